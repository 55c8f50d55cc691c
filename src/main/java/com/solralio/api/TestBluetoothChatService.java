/*
 * Unit tests that call the static reply parsers of BluetoothChatService one at a time, each named
 * processXXX, with hand-built byte arrays, and check what each parser writes into a shared XPI
 * object. Each case first puts a sentinel such as Integer.MAX_VALUE or an empty string into the
 * fields it will assert on. It then calls the parser and asserts either that the sentinel
 * survived, meaning the reply was rejected or ignored, or that it was replaced by a value taken
 * from the input bytes. Parsers that also take the reply as text get it through the local
 * byteToString helper, which turns a null conversion into an empty string. Barcode replies go
 * through processBarcode together with the test's own Handler.
 */
package com.solralio.api;

import android.os.Handler;
import android.test.mock.MockContext;

import com.solralio.AllTests;

import junit.framework.TestCase;

/**
 * A JUnit 3 test case. JUnit 3 builds a new instance for every test method it runs, so the field
 * initializers below give each test method its own Handler, service and XPI. The cases inside one
 * test method share those objects, though, so each case resets the fields it checks before calling
 * the parser.
 */
public class TestBluetoothChatService extends TestCase {

	/**
	 * Handler given both to the service constructor and to every processBarcode call, so the
	 * barcode tests use the same handler the service was built with.
	 */
	Handler mHandler = new Handler();
	/**
	 * Built with a MockContext so the service can be constructed without a running Android
	 * context. Only testBluetoothChatService uses this instance; every parser below is called
	 * statically and takes its state from xpi instead.
	 */
	BluetoothChatService mBluetoothChatService = new BluetoothChatService(new MockContext(), mHandler);
	/**
	 * Single result object that every parser in a test method writes into. A value written by one
	 * case is still there for the next case, so a case that skips a reset would see an earlier
	 * result rather than the one under test.
	 */
	XPI xpi = new XPI();
	
	/**
	 * JUnit 3 uses this name to pick, by reflection, which test method this instance runs.
	 */
	public TestBluetoothChatService(String name) {
		super(name);
	}

	protected static void setUpBeforeClass() throws Exception {

	}

	protected static void tearDownAfterClass() throws Exception {

	}

	/**
	 * Nothing extra to prepare, because all fixture state is created by the field initializers,
	 * which run again for each test instance.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();

	}

	/**
	 * Nothing to release; it only hands control to the base class.
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Passes as long as construction with a MockContext and the shared Handler finished and left a
	 * non-null reference; no parser is involved.
	 */
	public void testBluetoothChatService(){
		assertNotNull(mBluetoothChatService);
	}

	/**
	 * A two-byte reply of the ASCII digits '1' and '2' must come back as response code 12. That is
	 * the decimal number the two characters spell, not their byte values 49 and 50.
	 */
	public void testProcess00(){
		byte []Data = {'1', '2'};
		// Integer.MAX_VALUE works as a sentinel. A parser that never writes responseCode leaves it
		// in place, so the asserts in these tests can tell a rejected reply from an accepted one.
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.process00(Data, xpi);
		assertEquals(12, xpi.responseCode);
	}
	
	/**
	 * Of the three reply lengths tried here, only the five-byte reply is expected to set the code.
	 * Two bytes and six bytes both leave the sentinel in place.
	 */
	public void testProcessC18(){
		byte []Data = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processC18(Data, xpi);
		assertEquals(Integer.MAX_VALUE, xpi.responseCode);
		
		// In "12345" the expected code 45 is the pair of digits at indexes 3 and 4. The leading
		// "123" plays no part in the asserted result.
		byte []Data1 = {'1', '2', '3', '4', '5'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processC18(Data1, xpi);
		assertEquals(45, xpi.responseCode);
		
		// One byte longer than the accepted reply, and the sentinel must still survive. So, among
		// these lengths, only exactly five bytes counts as a valid reply, not five or more.
		byte []Data2 = {'1', '2', '3', '4', '5', '6'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processC18(Data2, xpi);
		assertEquals(Integer.MAX_VALUE, xpi.responseCode);
	}

	
	/**
	 * Each case clears getEMVTagResponse to an empty array and checks that it is still empty
	 * afterwards. Only the response code is expected to change, and only for the seven- and
	 * twelve-byte replies.
	 */
	public void testProcessC20(){
		// Four bytes are not enough for this parser, so the code keeps its sentinel.
		byte []Data = {'1', '2', '3', '4'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.getEMVTagResponse = new byte[]{};
		BluetoothChatService.processC20(Data, xpi, byteToString(Data));
		assertEquals(Integer.MAX_VALUE, xpi.responseCode);
		AllTests.compareByteArrays(new byte[]{}, xpi.getEMVTagResponse);
		
		// In "1234567" the expected 45 again comes from the digits at indexes 3 and 4, the same
		// position that testProcessC18 relies on.
		byte []Data1 = {'1', '2', '3', '4', '5', '6', '7'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.getEMVTagResponse = new byte[]{};
		BluetoothChatService.processC20(Data1, xpi, byteToString(Data1));
		assertEquals(45, xpi.responseCode);
		AllTests.compareByteArrays(new byte[]{}, xpi.getEMVTagResponse);
		
		// Twelve digits give the same code, 45 from indexes 3 and 4. None of the remaining bytes
		// are expected to reach getEMVTagResponse in this case.
		byte []Data2 = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.getEMVTagResponse = new byte[]{};
		BluetoothChatService.processC20(Data2, xpi, byteToString(Data2));
		assertEquals(45, xpi.responseCode);
		AllTests.compareByteArrays(new byte[]{}, xpi.getEMVTagResponse);
	}
	
	/**
	 * A four-byte reply is expected to give -4, and a seven-byte reply 45. In neither case is the
	 * account number replaced, which the "1" sentinel in accountNumber detects.
	 */
	public void testProcessC30(){
		byte arrByte[] = {'1', '2', '3', '4'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCardData.accountNumber = "1";
		BluetoothChatService.processC30(arrByte, xpi);
		assertEquals(-4, xpi.responseCode);
		assertEquals("1", xpi.vfiCardData.accountNumber);
		
		// From "1234567" the code 45 is once more the digits at indexes 3 and 4.
		byte arrByte1[] = {'1', '2', '3', '4', '5', '6', '7'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCardData.accountNumber = "1";
		BluetoothChatService.processC30(arrByte1, xpi);
		assertEquals(45, xpi.responseCode);
		assertEquals("1", xpi.vfiCardData.accountNumber);
		
		byte arrByte2[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCardData.accountNumber = "1";
		// An empty reply may throw ArrayIndexOutOfBoundsException. The asserts after the catch run
		// whether or not it is thrown, so they check what processC30 has already written by the
		// time it stops: code 0 and a null account number.
		try{
			BluetoothChatService.processC30(arrByte2, xpi);
		}catch(ArrayIndexOutOfBoundsException e){
			//thrown for an empty response
		}
		assertEquals(0, xpi.responseCode);
		assertEquals(null, xpi.vfiCardData.accountNumber);
	}
	
	/**
	 * The four-byte reply is rejected with -4 and leaves pinSuccessful at its sentinel. The second
	 * case expects code 21 and pinSuccessful 5 from the same call.
	 */
	public void testProcessC32(){
		byte arrByte[] = {'1', '2', '3', '4'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiEMVAuthorization.pinSuccessful = Integer.MAX_VALUE;
		BluetoothChatService.processC32(arrByte, xpi);
		// pinSuccessful keeping Integer.MAX_VALUE shows that a rejected reply writes nothing
		// beyond the response code.
		assertEquals(-4, xpi.responseCode);
		assertEquals(Integer.MAX_VALUE, xpi.vfiEMVAuthorization.pinSuccessful);
		
		byte arrByte1[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiEMVAuthorization.pinSuccessful = Integer.MAX_VALUE;
		BluetoothChatService.processC32(arrByte1, xpi);
		assertEquals(21, xpi.responseCode);
		assertEquals(5, xpi.vfiEMVAuthorization.pinSuccessful);
	}
	
	/**
	 * Four bytes are rejected with -4. The second case has the same form as the empty-reply case
	 * of testProcessC30.
	 */
	public void testProcessC34(){
		byte arrByte[] = {'1', '2', '3', '4'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processC34(arrByte, xpi);
		assertEquals(-4, xpi.responseCode);
		
		byte arrByte1[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		// The exception is tolerated, and code 0 must be in responseCode whether or not processC34
		// throws it.
		try{
			BluetoothChatService.processC34(arrByte1, xpi);
		}catch(ArrayIndexOutOfBoundsException e){
			//thrown for an empty response
		}
		assertEquals(0, xpi.responseCode);
	}

	public void testProcessC36(){
		byte arrByte[] = {'1', '2', '3', '4'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processC36(arrByte, xpi);
		assertEquals(-4, xpi.responseCode);
		
		byte arrByte1[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		// Same tolerance as in testProcessC34: the assert below runs on whatever processC36 wrote
		// before any exception.
		try{
			BluetoothChatService.processC36(arrByte1, xpi);
		}catch(ArrayIndexOutOfBoundsException e){
			//thrown for an empty response
		}
		assertEquals(0, xpi.responseCode);
	}
	 
	/**
	 * The first two digits become the response code, and the rest becomes sCAPKFile when more than
	 * the code is present.
	 */
	public void testProcessD11(){
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.sCAPKFile = "";
		// processD11 takes both the bytes and their text form. byteToString supplies "" if the
		// conversion yields null.
		BluetoothChatService.processD11(arrByte, xpi, byteToString(arrByte));
		// With only the two code digits there is no file name, so sCAPKFile must stay at the "" it
		// was reset to.
		assertEquals(12, xpi.responseCode);
		assertEquals("", xpi.sCAPKFile);
		
		// In "01234" the digits '0','1' give code 1 and the trailing "234" is the file name, three
		// characters after the two-character code.
		byte arrByte1[] = {'0', '1', '2', '3', '4'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.sCAPKFile = "";
		BluetoothChatService.processD11(arrByte1, xpi, byteToString(arrByte1));
		assertEquals(1, xpi.responseCode);
		assertEquals("234", xpi.sCAPKFile);
	}
	
	/**
	 * Unlike process00, processE00 answers a bare two-digit reply "12" with -4 rather than 12.
	 */
	public void testProcessE00(){
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE00(arrByte, xpi);
		assertEquals(-4, xpi.responseCode);
		
		// Each later case resets only responseCode. The codes expected in turn are 2, 1, 0, 2 and
		// finally -4.
		byte arrByte1[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE00(arrByte1, xpi);
		assertEquals(2, xpi.responseCode);
		
		byte arrByte2[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE00(arrByte2, xpi);
		assertEquals(1, xpi.responseCode);
		
		byte arrByte3[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE00(arrByte3, xpi);
		assertEquals(0, xpi.responseCode);
		
		byte arrByte4[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE00(arrByte4, xpi);
		assertEquals(2, xpi.responseCode);
		
		byte arrByte5[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE00(arrByte5, xpi);
		assertEquals(-4, xpi.responseCode);
	}
	
	/**
	 * A one-byte reply gives -4, while two digits "12" are accepted as code 12. The text form from
	 * byteToString is passed alongside the bytes.
	 */
	public void testProcessE02(){
		byte arrByte[] = {'1'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE02(arrByte, xpi, byteToString(arrByte));
		assertEquals(-4, xpi.responseCode);
		
		byte arrByte1[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE02(arrByte1, xpi, byteToString(arrByte1));
		assertEquals(12, xpi.responseCode);
		
		// EParms is reset to "" before each later case, so an expected "12345" can only have been
		// written by this call and not carried over from an earlier one.
		xpi.EParms = "";
		byte arrByte2[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE02(arrByte2, xpi, byteToString(arrByte2));
		assertEquals(0, xpi.responseCode);
		assertEquals("", xpi.EParms);
		
		xpi.EParms = "";
		byte arrByte3[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE02(arrByte3, xpi, byteToString(arrByte3));
		// Code 0 must go together with EParms being filled. In the case before it, code 0 left
		// EParms as "".
		assertEquals(0, xpi.responseCode);
		assertEquals("12345", xpi.EParms);
	}
	
	/**
	 * Follows testProcessE02 with TGKData as the text field. One byte gives -4, "12" gives 12, and
	 * the later cases check TGKData after it is reset to "".
	 */
	public void testProcessE04(){
		byte arrByte[] = {'1'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE04(arrByte, xpi, byteToString(arrByte)); 
		assertEquals(-4, xpi.responseCode);
		
		byte arrByte1[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE04(arrByte1, xpi, byteToString(arrByte1)); 
		assertEquals(12, xpi.responseCode);
		
		// Resetting TGKData ahead of each case means the expected "12345" further down must come
		// from processE04 itself.
		xpi.TGKData = "";
		byte arrByte2[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE04(arrByte2, xpi, byteToString(arrByte2)); 
		assertEquals(0, xpi.responseCode);
		assertEquals("", xpi.TGKData);
		
		xpi.TGKData = "";
		byte arrByte3[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE04(arrByte3, xpi, byteToString(arrByte3)); 
		assertEquals(0, xpi.responseCode);
		assertEquals("12345", xpi.TGKData);
	}

	/**
	 * A two-digit reply is rejected with -4. Longer replies fill vfiCipheredData field by field.
	 */
	public void testProcessE06(){
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE06(arrByte, xpi);
		assertEquals(-4, xpi.responseCode);
		
		// From these fifteen ASCII digits the test expects code 0, encryption type 1 and key ID
		// "234". The key ID is the run '2','3','4' at indexes 6 to 8, and the last six digits
		// appear in none of the asserted fields.
		byte arrByte1[] = {'1', '2', '0', '0', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCipheredData.encryptionType = Integer.MAX_VALUE;
		xpi.vfiCipheredData.keyID = "";
		BluetoothChatService.processE06(arrByte1, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals(1, xpi.vfiCipheredData.encryptionType);
		assertEquals("234", xpi.vfiCipheredData.keyID);
		
		// Each later case resets one more vfiCipheredData field (dataType, then encryptedBlob_1,
		// then encryptedBlob_2) and adds one more assert. Every step therefore re-checks all the
		// fields checked before it, as well as the new one.
		byte arrByte2[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCipheredData.encryptionType = Integer.MAX_VALUE;
		xpi.vfiCipheredData.keyID = "";
		xpi.vfiCipheredData.dataType = Integer.MAX_VALUE;
		BluetoothChatService.processE06(arrByte2, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals(1, xpi.vfiCipheredData.encryptionType);
		assertEquals("234", xpi.vfiCipheredData.keyID);
		// dataType is expected to be 81 once the reply carries it, with code 0 unchanged.
		assertEquals(81, xpi.vfiCipheredData.dataType);
		
		byte arrByte3[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCipheredData.encryptionType = Integer.MAX_VALUE;
		xpi.vfiCipheredData.keyID = "";
		xpi.vfiCipheredData.dataType = Integer.MAX_VALUE;
		xpi.vfiCipheredData.encryptedBlob_1 = "";
		BluetoothChatService.processE06(arrByte3, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals(1, xpi.vfiCipheredData.encryptionType);
		assertEquals("234", xpi.vfiCipheredData.keyID);
		assertEquals(81, xpi.vfiCipheredData.dataType);
		assertEquals("blob1", xpi.vfiCipheredData.encryptedBlob_1);
		
		byte arrByte4[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCipheredData.encryptionType = Integer.MAX_VALUE;
		xpi.vfiCipheredData.keyID = "";
		xpi.vfiCipheredData.dataType = Integer.MAX_VALUE;
		xpi.vfiCipheredData.encryptedBlob_1 = "";
		xpi.vfiCipheredData.encryptedBlob_2 = "";
		BluetoothChatService.processE06(arrByte4, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals(1, xpi.vfiCipheredData.encryptionType);
		assertEquals("234", xpi.vfiCipheredData.keyID);
		assertEquals(81, xpi.vfiCipheredData.dataType);
		assertEquals("blob1", xpi.vfiCipheredData.encryptedBlob_1);
		assertEquals("blob2", xpi.vfiCipheredData.encryptedBlob_2);
	}
	
	/**
	 * A two-digit reply is rejected with -4. The two later cases each expect code 34 with
	 * _keyLoadErrorCode "5".
	 */
	public void testProcessE08(){
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE08(arrByte, xpi);
		assertEquals(-4, xpi.responseCode);
				
		byte arrByte1[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		// _keyLoadErrorCode is reset to "" so that the asserted "5" proves processE08 wrote it in
		// this call.
		xpi._keyLoadErrorCode = "";
		BluetoothChatService.processE08(arrByte1, xpi);
		assertEquals(34, xpi.responseCode);
		assertEquals("5", xpi._keyLoadErrorCode);
		
		byte arrByte2[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi._keyLoadErrorCode = "";
		BluetoothChatService.processE08(arrByte2, xpi);
		assertEquals(34, xpi.responseCode);
		assertEquals("5", xpi._keyLoadErrorCode);
	}
	
	/**
	 * Same order of expected codes as testProcessE00: -4 for the two-digit reply, then 2, 1, 0, 2
	 * and -4.
	 */
	public void testProcessE10(){
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE10(arrByte, xpi);
		assertEquals(-4, xpi.responseCode);
		
		byte arrByte1[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE10(arrByte1, xpi);
		assertEquals(2, xpi.responseCode);
		
		byte arrByte2[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE10(arrByte2, xpi);
		assertEquals(1, xpi.responseCode);
		
		byte arrByte3[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE10(arrByte3, xpi);
		assertEquals(0, xpi.responseCode);
		
		byte arrByte4[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE10(arrByte4, xpi);
		assertEquals(2, xpi.responseCode);
		
		byte arrByte5[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE10(arrByte5, xpi);
		assertEquals(-4, xpi.responseCode);
	}
	
	/**
	 * A two-digit reply gives -4. The next two cases expect 0 and then 12.
	 */
	public void testProcessE12(){
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE12(arrByte, xpi);
		assertEquals(-4, xpi.responseCode);
		
		byte arrByte1[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE12(arrByte1, xpi);
		assertEquals(0, xpi.responseCode);
		
		byte arrByte2[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processE12(arrByte2, xpi);
		assertEquals(12, xpi.responseCode);
	}
	
	/**
	 * Two bytes are too short to hold the version fields, so nothing is written and the sentinel
	 * code survives.
	 */
	public void testProcessG00(){
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processG00(arrByte, xpi, byteToString(arrByte));
		assertEquals(Integer.MAX_VALUE, xpi.responseCode);
		
		// After the leading 0 byte, fourteen digits split into seven two-character fields in
		// order: "12" app major, "34" minor, "56" build, "78" OS platform, "90" OS ID, "01" OS
		// version, "23" sub-version. The trailing bytes 15 and 16 appear in no field.
		byte arrByte1[] = {0, '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '0', '1', '2', '3', 15, 16};
		xpi.responseCode = Integer.MAX_VALUE;
		// Every version field is reset to "" so that each expected pair proves a write in this
		// call.
		xpi.vfiSoftwareVersion.AppMajor = "";
		xpi.vfiSoftwareVersion.AppMinor = "";
		xpi.vfiSoftwareVersion.AppBuild = "";
		xpi.vfiSoftwareVersion.OSPlatform = "";
		xpi.vfiSoftwareVersion.OSID = "";
		xpi.vfiSoftwareVersion.OSVersion = "";
		xpi.vfiSoftwareVersion.OSSubVersion = "";
		BluetoothChatService.processG00(arrByte1, xpi, byteToString(arrByte1));
		assertEquals(0, xpi.responseCode);
		assertEquals("12", xpi.vfiSoftwareVersion.AppMajor);
		assertEquals("34", xpi.vfiSoftwareVersion.AppMinor);
		assertEquals("56", xpi.vfiSoftwareVersion.AppBuild);
		assertEquals("78", xpi.vfiSoftwareVersion.OSPlatform);
		assertEquals("90", xpi.vfiSoftwareVersion.OSID);
		assertEquals("01", xpi.vfiSoftwareVersion.OSVersion);
		assertEquals("23", xpi.vfiSoftwareVersion.OSSubVersion);
		
		// The same bytes without the leading 0 must produce the same seven fields. The parse
		// therefore has to give the same result whether or not that zero byte is present.
		byte arrByte2[] = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '0', '1', '2', '3', 15, 16};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiSoftwareVersion.AppMajor = "";
		xpi.vfiSoftwareVersion.AppMinor = "";
		xpi.vfiSoftwareVersion.AppBuild = "";
		xpi.vfiSoftwareVersion.OSPlatform = "";
		xpi.vfiSoftwareVersion.OSID = "";
		xpi.vfiSoftwareVersion.OSVersion = "";
		xpi.vfiSoftwareVersion.OSSubVersion = "";
		BluetoothChatService.processG00(arrByte2, xpi, byteToString(arrByte2));
		assertEquals(0, xpi.responseCode);
		assertEquals("12", xpi.vfiSoftwareVersion.AppMajor);
		assertEquals("34", xpi.vfiSoftwareVersion.AppMinor);
		assertEquals("56", xpi.vfiSoftwareVersion.AppBuild);
		assertEquals("78", xpi.vfiSoftwareVersion.OSPlatform);
		assertEquals("90", xpi.vfiSoftwareVersion.OSID);
		assertEquals("01", xpi.vfiSoftwareVersion.OSVersion);
		assertEquals("23", xpi.vfiSoftwareVersion.OSSubVersion);
	}
	
	/**
	 * Two bytes again leave the sentinel, since there is no room for the keypad version fields.
	 */
	public void testProcessG03(){
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processG03(arrByte, xpi, byteToString(arrByte));
		assertEquals(Integer.MAX_VALUE, xpi.responseCode);
		
		// After the leading 0, the ten digits give five two-character fields: "12" processor, "34"
		// and "56" bootloader major and minor, "78" and "90" firmware major and minor.
		byte arrByte1[] = {0, '1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiKeypadVersion.Processor = "";
		xpi.vfiKeypadVersion.BootloaderMajor = "";
		xpi.vfiKeypadVersion.BootloaderMinor = "";
		xpi.vfiKeypadVersion.FirmwareMajor = "";
		xpi.vfiKeypadVersion.FirmwareMinor = "";		
		BluetoothChatService.processG03(arrByte1, xpi, byteToString(arrByte1));
		assertEquals(0, xpi.responseCode);
		assertEquals("12", xpi.vfiKeypadVersion.Processor);
		assertEquals("34", xpi.vfiKeypadVersion.BootloaderMajor);
		assertEquals("56", xpi.vfiKeypadVersion.BootloaderMinor);
		assertEquals("78", xpi.vfiKeypadVersion.FirmwareMajor);
		assertEquals("90", xpi.vfiKeypadVersion.FirmwareMinor);
		
		// Without the leading zero byte the same five fields are expected, just as testProcessG00
		// expects for the software version.
		byte arrByte2[] = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiKeypadVersion.Processor = "";
		xpi.vfiKeypadVersion.BootloaderMajor = "";
		xpi.vfiKeypadVersion.BootloaderMinor = "";
		xpi.vfiKeypadVersion.FirmwareMajor = "";
		xpi.vfiKeypadVersion.FirmwareMinor = "";
		BluetoothChatService.processG03(arrByte2, xpi, byteToString(arrByte2));
		assertEquals(0, xpi.responseCode);
		assertEquals("12", xpi.vfiKeypadVersion.Processor);
		assertEquals("34", xpi.vfiKeypadVersion.BootloaderMajor);
		assertEquals("56", xpi.vfiKeypadVersion.BootloaderMinor);
		assertEquals("78", xpi.vfiKeypadVersion.FirmwareMajor);
		assertEquals("90", xpi.vfiKeypadVersion.FirmwareMinor);
	}
	
	/**
	 * A two-byte reply is ignored: neither responseCode nor batteryPercent changes from
	 * Integer.MAX_VALUE.
	 */
	public void testProcessG08(){
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.batteryPercent = Integer.MAX_VALUE;
		BluetoothChatService.processG08(arrByte, xpi);
		assertEquals(Integer.MAX_VALUE, xpi.responseCode);
		assertEquals(Integer.MAX_VALUE, xpi.batteryPercent);
		
		// The single byte is read as a number, not as a digit: 'c' has the value 99, which is the
		// expected battery percent. batteryPercent is not reset here, but 99 differs from the
		// sentinel left by the case before.
		byte arrByte1[] = {'c'};//0x63
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processG08(arrByte1, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals(99, xpi.batteryPercent);
		
		// 127 is above 100, yet the expected percent is 100, so larger readings are capped at 100.
		// The earlier 99 differs from 100, so this assert still shows a new write.
		byte arrByte2[] = {127};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processG08(arrByte2, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals(100, xpi.batteryPercent);
	}
	
	/**
	 * Only one-byte replies are accepted; two bytes leave both fields as set. Of the values 0, 1
	 * and 2, only 1 is expected to turn hostPowerMode on. A non-zero check would fail the {2}
	 * case.
	 */
	public void testProcessG09(){
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		// hostPowerMode starts false in every case, so only the {1} case can show a change.
		xpi.hostPowerMode = false;
		BluetoothChatService.processG09(arrByte, xpi);
		assertEquals(Integer.MAX_VALUE, xpi.responseCode);
		assertEquals(false, xpi.hostPowerMode);
		
		byte arrByte1[] = {0};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.hostPowerMode = false;
		BluetoothChatService.processG09(arrByte1, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals(false, xpi.hostPowerMode);
		
		byte arrByte2[] = {1};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.hostPowerMode = false;
		BluetoothChatService.processG09(arrByte2, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals(true, xpi.hostPowerMode);
		
		byte arrByte3[] = {2};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.hostPowerMode = false;
		BluetoothChatService.processG09(arrByte3, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals(false, xpi.hostPowerMode);
	}
	
	/**
	 * Replies are two bytes, and the first byte decides the keypad state: 1 is expected to mean
	 * on, while 0 or 2 mean off. A one-byte reply leaves the code at its sentinel.
	 */
	public void testProcessG13(){
		byte arrByte[] = {'1'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.keypadStateON = "00";
		BluetoothChatService.processG13(arrByte, xpi);
		assertEquals(Integer.MAX_VALUE, xpi.responseCode);
		assertEquals(false, xpi.keypadStateON);
		
		byte arrByte1[] = {0, 0};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.keypadStateON = "00";
		BluetoothChatService.processG13(arrByte1, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals(false, xpi.keypadStateON);//off
		
		byte arrByte2[] = {1, 0};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.keypadStateON = "00";
		BluetoothChatService.processG13(arrByte2, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals(true, xpi.keypadStateON);//on
		
		byte arrByte3[] = {2, 0};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.keypadStateON = "00";
		BluetoothChatService.processG13(arrByte3, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals(false, xpi.keypadStateON);
	}
	
	/**
	 * One byte is ignored and keeps the sentinel. "1234" is expected to give response code 4.
	 */
	public void testProcessI02(){
		byte arrByte[] = {'1'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processI02(arrByte, xpi);
		assertEquals(Integer.MAX_VALUE, xpi.responseCode);
		
		byte arrByte1[] = {'1', '2', '3', '4'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processI02(arrByte1, xpi);
		assertEquals(4, xpi.responseCode);
	}
	
	/**
	 * One byte gives -4. From "12345" the code 45 is the digits at indexes 3 and 4, the same
	 * position that processC18 uses.
	 */
	public void testProcessS11(){
		byte arrByte[] = {'1'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processS11(arrByte, xpi);
		assertEquals(-4, xpi.responseCode);
		
		byte arrByte1[] = {'1', '2', '3', '4', '5'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processS11(arrByte1, xpi);
		assertEquals(45, xpi.responseCode);
	}

	/**
	 * The first two characters form the code, and what follows forms promptResponse. A one-byte
	 * reply gives -4 and leaves the prompt as "".
	 */
	public void testProcessS12(){
		byte arrByte[] = {'1'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.promptResponse = "";
		BluetoothChatService.processS12(arrByte, xpi, byteToString(arrByte));
		assertEquals(-4, xpi.responseCode);
		assertEquals("", xpi.promptResponse);
		
		byte arrByte1[] = {'1', '2', '3', '4', '5'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.promptResponse = "";
		BluetoothChatService.processS12(arrByte1, xpi, byteToString(arrByte1));
		assertEquals(12, xpi.responseCode);//removing the first two chars
		assertEquals("345", xpi.promptResponse); 
		
		// The trailing byte 28 is not copied: "123456" followed by 28 yields code 12 and the
		// prompt "3456".
		byte arrByte2[] = {'1', '2', '3', '4', '5', '6', 28};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.promptResponse = "";
		BluetoothChatService.processS12(arrByte2, xpi, byteToString(arrByte2));
		assertEquals(12, xpi.responseCode);
		assertEquals("3456", xpi.promptResponse);
	}
	
	/**
	 * One byte gives -4. "64" maps directly to code 64, so here the two digits make up the whole
	 * reply.
	 */
	public void testProcessS13(){
		byte arrByte[] = {'1'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processS13(arrByte, xpi);
		assertEquals(-4, xpi.responseCode);
		
		byte arrByte1[] = {'6', '4'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processS13(arrByte1, xpi);
		assertEquals(64, xpi.responseCode);
	}
	
	/**
	 * One byte gives -4 with nothing else written.
	 */
	public void testProcessS16(){
		byte arrByte[] = {'1'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processS16(arrByte, xpi);
		assertEquals(-4, xpi.responseCode);
		
		// From "1234" the code is 12 and the account number is the remaining "34".
		byte arrByte1[] = {'1', '2', '3', '4'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCardData.accountNumber = "";
		BluetoothChatService.processS16(arrByte1, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("34", xpi.vfiCardData.accountNumber);
		
		// Later cases also reset expiryDate, then track2, then track1, and check one more field
		// each time. Track fields are byte arrays and are compared through
		// AllTests.compareByteArrays.
		byte arrByte2[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCardData.accountNumber = "";
		xpi.vfiCardData.expiryDate = "";
		BluetoothChatService.processS16(arrByte2, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("345", xpi.vfiCardData.accountNumber);
		assertEquals("0112", xpi.vfiCardData.expiryDate);
		
		byte arrByte3[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCardData.accountNumber = "";
		xpi.vfiCardData.expiryDate = "";
		xpi.vfiCardData.track2 = "".getBytes();
		BluetoothChatService.processS16(arrByte3, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("345", xpi.vfiCardData.accountNumber);
		AllTests.compareByteArrays("track2", xpi.vfiCardData.track2);
		
		byte arrByte4[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCardData.accountNumber = "";
		xpi.vfiCardData.expiryDate = "";
		xpi.vfiCardData.track2 = "".getBytes();
		xpi.vfiCardData.track1 = "".getBytes();
		BluetoothChatService.processS16(arrByte4, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("345", xpi.vfiCardData.accountNumber);
		AllTests.compareByteArrays("track2", xpi.vfiCardData.track2);
		AllTests.compareByteArrays("track1", xpi.vfiCardData.track1);
	}
	
	/**
	 * One byte gives -4. Each later case resets all three tracks to empty arrays and checks how
	 * many of them the call filled.
	 */
	public void testProcessS20(){
		byte arrByte[] = {'1'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processS20(arrByte, xpi);
		assertEquals(-4, xpi.responseCode);
		
		byte arrByte1[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCardData.track2 = "".getBytes();
		xpi.vfiCardData.track1 = "".getBytes();
		xpi.vfiCardData.track3 = "".getBytes();
		BluetoothChatService.processS20(arrByte1, xpi);
		// Here track2 is expected to be filled while track1 and track3 come back null. A track
		// missing from the reply is therefore cleared rather than left as the reset value.
		assertEquals(12, xpi.responseCode);
		AllTests.compareByteArrays("track2", xpi.vfiCardData.track2);
		assertNull(xpi.vfiCardData.track1);
		assertNull(xpi.vfiCardData.track3);
		
		
		byte arrByte2[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCardData.track2 = "".getBytes();
		xpi.vfiCardData.track1 = "".getBytes();
		xpi.vfiCardData.track3 = "".getBytes();
		BluetoothChatService.processS20(arrByte2, xpi);
		assertEquals(12, xpi.responseCode);
		AllTests.compareByteArrays("track2", xpi.vfiCardData.track2);
		AllTests.compareByteArrays("track1", xpi.vfiCardData.track1);
		assertNull(xpi.vfiCardData.track3);
		
		
		byte arrByte3[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCardData.track2 = "".getBytes();
		xpi.vfiCardData.track1 = "".getBytes();
		xpi.vfiCardData.track3 = "".getBytes();
		BluetoothChatService.processS20(arrByte3, xpi);
		assertEquals(12, xpi.responseCode);
		AllTests.compareByteArrays("track2", xpi.vfiCardData.track2);
		AllTests.compareByteArrays("track1", xpi.vfiCardData.track1);
		AllTests.compareByteArrays("track3", xpi.vfiCardData.track3);

		
		// isTapped is added to the reset and to the asserts from this case on. It must stay false
		// here and turn true in the next case.
		byte arrByte4[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCardData.track2 = "".getBytes();
		xpi.vfiCardData.track1 = "".getBytes();
		xpi.vfiCardData.track3 = "".getBytes();
		xpi.vfiCardData.isTapped = false;
		BluetoothChatService.processS20(arrByte4, xpi);
		assertEquals(12, xpi.responseCode);
		AllTests.compareByteArrays("track2", xpi.vfiCardData.track2);
		AllTests.compareByteArrays("track1", xpi.vfiCardData.track1);
		AllTests.compareByteArrays("track3", xpi.vfiCardData.track3);
		assertEquals(false, xpi.vfiCardData.isTapped);
		
		
		byte arrByte5[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiCardData.track2 = "".getBytes();
		xpi.vfiCardData.track1 = "".getBytes();
		xpi.vfiCardData.track3 = "".getBytes();
		xpi.vfiCardData.isTapped = false;
		BluetoothChatService.processS20(arrByte5, xpi);
		assertEquals(12, xpi.responseCode);
		AllTests.compareByteArrays("track2", xpi.vfiCardData.track2);
		AllTests.compareByteArrays("track1", xpi.vfiCardData.track1);
		AllTests.compareByteArrays("track3", xpi.vfiCardData.track3);
		assertEquals(true, xpi.vfiCardData.isTapped);
	}
	
	/**
	 * One byte gives -4.
	 */
	public void testProcessS21(){
		byte arrByte[] = {'1'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processS21(arrByte, xpi);
		assertEquals(-4, xpi.responseCode);
		
		// "12" alone gives code 12 and leaves tipAmount as "", since no amount follows the code.
		byte arrByte1[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDataEntry.tipAmount = "";
		BluetoothChatService.processS21(arrByte1, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("", xpi.vfiDataEntry.tipAmount);
					
		// In this case tipAmount is expected to be cleared to null even though the code is still
		// 12.
		byte arrByte2[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDataEntry.tipAmount = "";
		BluetoothChatService.processS21(arrByte2, xpi);
		assertEquals(12, xpi.responseCode);
		assertNull(xpi.vfiDataEntry.tipAmount);
						
		// Amounts are expected as decimal strings with two fraction digits, "0.12" for the tip and
		// "3.45" for cashback, together with code 0.
		byte arrByte3[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDataEntry.tipAmount = "";
		xpi.vfiDataEntry.cashbackAmount = "";
		BluetoothChatService.processS21(arrByte3, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals("0.12", xpi.vfiDataEntry.tipAmount);
		assertEquals("3.45", xpi.vfiDataEntry.cashbackAmount);
		
		byte arrByte4[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDataEntry.tipAmount = "";
		// surchargeSelected is compared with 'C', character value 67, so it holds a character
		// value and not a parsed digit.
		xpi.vfiDataEntry.surchargeSelected = Short.MAX_VALUE;
		BluetoothChatService.processS21(arrByte4, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals("0.12", xpi.vfiDataEntry.tipAmount);
		assertEquals("3.45", xpi.vfiDataEntry.cashbackAmount);
		assertEquals('C', xpi.vfiDataEntry.surchargeSelected);//C from 67
	}

	/**
	 * Exercises processS23. One byte gives -4, and "12" alone gives 12.
	 */
	public void testProcessS31(){
		byte arrByte[] = {'1'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processS23(arrByte, xpi);
		assertEquals(-4, xpi.responseCode);
		
		byte arrByte1[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processS23(arrByte1, xpi);
		assertEquals(12, xpi.responseCode);
		
		// Every later case resets all nine vfiDataEntry fields, then asserts one more of them than
		// the case before. The order is serial number, amount confirmed, account selected, PIN
		// block, cashback selected, cashback amount, tip selected, tip amount and surcharge
		// selected.
		byte arrByte2[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDataEntry.serialNumber = "";
		xpi.vfiDataEntry.amountConfirmed = Integer.MAX_VALUE;
		xpi.vfiDataEntry.accountSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.pinBlock = "";
		xpi.vfiDataEntry.cashbackSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.cashbackAmount = "";
		xpi.vfiDataEntry.tipSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.tipAmount = "";
		xpi.vfiDataEntry.surchargeSelected = Integer.MAX_VALUE;
		BluetoothChatService.processS23(arrByte2, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("345", xpi.vfiDataEntry.serialNumber);
		
		byte arrByte3[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDataEntry.serialNumber = "";
		xpi.vfiDataEntry.amountConfirmed = Integer.MAX_VALUE;
		xpi.vfiDataEntry.accountSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.pinBlock = "";
		xpi.vfiDataEntry.cashbackSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.cashbackAmount = "";
		xpi.vfiDataEntry.tipSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.tipAmount = "";
		xpi.vfiDataEntry.surchargeSelected = Integer.MAX_VALUE;
		BluetoothChatService.processS23(arrByte3, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("345", xpi.vfiDataEntry.serialNumber);
		// amountConfirmed must be 0 here; any value left from the reset would still be
		// Integer.MAX_VALUE.
		assertEquals(0, xpi.vfiDataEntry.amountConfirmed);
		
		byte arrByte4[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDataEntry.serialNumber = "";
		xpi.vfiDataEntry.amountConfirmed = Integer.MAX_VALUE;
		xpi.vfiDataEntry.accountSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.pinBlock = "";
		xpi.vfiDataEntry.cashbackSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.cashbackAmount = "";
		xpi.vfiDataEntry.tipSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.tipAmount = "";
		xpi.vfiDataEntry.surchargeSelected = Integer.MAX_VALUE;
		BluetoothChatService.processS23(arrByte4, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("345", xpi.vfiDataEntry.serialNumber);
		assertEquals(0, xpi.vfiDataEntry.amountConfirmed);
		assertEquals(1, xpi.vfiDataEntry.accountSelected);
		
		byte arrByte5[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDataEntry.serialNumber = "";
		xpi.vfiDataEntry.amountConfirmed = Integer.MAX_VALUE;
		xpi.vfiDataEntry.accountSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.pinBlock = "";
		xpi.vfiDataEntry.cashbackSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.cashbackAmount = "";
		xpi.vfiDataEntry.tipSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.tipAmount = "";
		xpi.vfiDataEntry.surchargeSelected = Integer.MAX_VALUE;
		BluetoothChatService.processS23(arrByte5, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("345", xpi.vfiDataEntry.serialNumber);
		assertEquals(0, xpi.vfiDataEntry.amountConfirmed);
		assertEquals(1, xpi.vfiDataEntry.accountSelected);
		// pinBlock "678" is checked together with all the fields before it, so a shift in any
		// earlier field would show up here too.
		assertEquals("678", xpi.vfiDataEntry.pinBlock);
		
		byte arrByte6[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDataEntry.serialNumber = "";
		xpi.vfiDataEntry.amountConfirmed = Integer.MAX_VALUE;
		xpi.vfiDataEntry.accountSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.pinBlock = "";
		xpi.vfiDataEntry.cashbackSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.cashbackAmount = "";
		xpi.vfiDataEntry.tipSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.tipAmount = "";
		xpi.vfiDataEntry.surchargeSelected = Integer.MAX_VALUE;
		BluetoothChatService.processS23(arrByte6, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("345", xpi.vfiDataEntry.serialNumber);
		assertEquals(0, xpi.vfiDataEntry.amountConfirmed);
		assertEquals(1, xpi.vfiDataEntry.accountSelected);
		assertEquals("678", xpi.vfiDataEntry.pinBlock);
		assertEquals(2, xpi.vfiDataEntry.cashbackSelected);
		
		byte arrByte7[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDataEntry.serialNumber = "";
		xpi.vfiDataEntry.amountConfirmed = Integer.MAX_VALUE;
		xpi.vfiDataEntry.accountSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.pinBlock = "";
		xpi.vfiDataEntry.cashbackSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.cashbackAmount = "";
		xpi.vfiDataEntry.tipSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.tipAmount = "";
		xpi.vfiDataEntry.surchargeSelected = Integer.MAX_VALUE;
		BluetoothChatService.processS23(arrByte7, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("345", xpi.vfiDataEntry.serialNumber);
		assertEquals(0, xpi.vfiDataEntry.amountConfirmed);
		assertEquals(1, xpi.vfiDataEntry.accountSelected);
		assertEquals("678", xpi.vfiDataEntry.pinBlock);
		assertEquals(2, xpi.vfiDataEntry.cashbackSelected);
		assertEquals("901", xpi.vfiDataEntry.cashbackAmount);
		
		byte arrByte8[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDataEntry.serialNumber = "";
		xpi.vfiDataEntry.amountConfirmed = Integer.MAX_VALUE;
		xpi.vfiDataEntry.accountSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.pinBlock = "";
		xpi.vfiDataEntry.cashbackSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.cashbackAmount = "";
		xpi.vfiDataEntry.tipSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.tipAmount = "";
		xpi.vfiDataEntry.surchargeSelected = Integer.MAX_VALUE;
		BluetoothChatService.processS23(arrByte8, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("345", xpi.vfiDataEntry.serialNumber);
		assertEquals(0, xpi.vfiDataEntry.amountConfirmed);
		assertEquals(1, xpi.vfiDataEntry.accountSelected);
		assertEquals("678", xpi.vfiDataEntry.pinBlock);
		assertEquals(2, xpi.vfiDataEntry.cashbackSelected);
		assertEquals("901", xpi.vfiDataEntry.cashbackAmount);
		assertEquals(1, xpi.vfiDataEntry.tipSelected);
		
		byte arrByte9[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDataEntry.serialNumber = "";
		xpi.vfiDataEntry.amountConfirmed = Integer.MAX_VALUE;
		xpi.vfiDataEntry.accountSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.pinBlock = "";
		xpi.vfiDataEntry.cashbackSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.cashbackAmount = "";
		xpi.vfiDataEntry.tipSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.tipAmount = "";
		xpi.vfiDataEntry.surchargeSelected = Integer.MAX_VALUE;
		BluetoothChatService.processS23(arrByte9, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("345", xpi.vfiDataEntry.serialNumber);
		assertEquals(0, xpi.vfiDataEntry.amountConfirmed);
		assertEquals(1, xpi.vfiDataEntry.accountSelected);
		assertEquals("678", xpi.vfiDataEntry.pinBlock);
		assertEquals(2, xpi.vfiDataEntry.cashbackSelected);
		assertEquals("901", xpi.vfiDataEntry.cashbackAmount);
		assertEquals(1, xpi.vfiDataEntry.tipSelected);
		assertEquals("2345", xpi.vfiDataEntry.tipAmount);
		
		byte arrByte10[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDataEntry.serialNumber = "";
		xpi.vfiDataEntry.amountConfirmed = Integer.MAX_VALUE;
		xpi.vfiDataEntry.accountSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.pinBlock = "";
		xpi.vfiDataEntry.cashbackSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.cashbackAmount = "";
		xpi.vfiDataEntry.tipSelected = Integer.MAX_VALUE;
		xpi.vfiDataEntry.tipAmount = "";
		xpi.vfiDataEntry.surchargeSelected = Integer.MAX_VALUE;
		BluetoothChatService.processS23(arrByte10, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("345", xpi.vfiDataEntry.serialNumber);
		assertEquals(0, xpi.vfiDataEntry.amountConfirmed);
		assertEquals(1, xpi.vfiDataEntry.accountSelected);
		assertEquals("678", xpi.vfiDataEntry.pinBlock);
		assertEquals(2, xpi.vfiDataEntry.cashbackSelected);
		assertEquals("901", xpi.vfiDataEntry.cashbackAmount);
		assertEquals(1, xpi.vfiDataEntry.tipSelected);
		assertEquals("2345", xpi.vfiDataEntry.tipAmount);
		// The last case checks all nine fields, ending with surchargeSelected 2.
		assertEquals(2, xpi.vfiDataEntry.surchargeSelected);
	}

	/**
	 * One byte gives -4.
	 */
	public void testProcessS66(){
		byte arrByte[] = {'1'};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processS66(arrByte, xpi, byteToString(arrByte));
		assertEquals(-4, xpi.responseCode);
		
		// Two digits give code 12 and leave macBlock and serialNumber as they were reset.
		byte arrByte1[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiEncryptionData.macBlock = "".getBytes();
		xpi.vfiEncryptionData.serialNumber = "";
		
		BluetoothChatService.processS66(arrByte1, xpi, byteToString(arrByte1));
		assertEquals(12, xpi.responseCode);
		AllTests.compareByteArrays("", xpi.vfiEncryptionData.macBlock);
		assertEquals("", xpi.vfiEncryptionData.serialNumber);
		
		// From ten digits, macBlock is the eight characters "34567890" after the two-digit code.
		// With nothing left for a serial number, serialNumber is expected to be null.
		byte arrByte2[] = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiEncryptionData.macBlock = "".getBytes();
		xpi.vfiEncryptionData.serialNumber = "";
		
		BluetoothChatService.processS66(arrByte2, xpi, byteToString(arrByte2));
		assertEquals(12, xpi.responseCode);
		AllTests.compareByteArrays("34567890", xpi.vfiEncryptionData.macBlock);
		assertEquals(null, xpi.vfiEncryptionData.serialNumber);
		
		// Bytes after the MAC change the expected serialNumber from null to "", while macBlock
		// stays "34567890".
		byte arrByte3[] = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'a', 'b', 'c'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiEncryptionData.macBlock = "".getBytes();
		xpi.vfiEncryptionData.serialNumber = "";
		
		BluetoothChatService.processS66(arrByte3, xpi, byteToString(arrByte3));
		assertEquals(12, xpi.responseCode);
		AllTests.compareByteArrays("34567890", xpi.vfiEncryptionData.macBlock);
		assertEquals("", xpi.vfiEncryptionData.serialNumber);
	}
	
	/**
	 * A bare code "12" still sets code 12 and leaves pinBlock empty.
	 */
	public void testProcessS68(){
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiEncryptionData.pinBlock = "".getBytes();
		BluetoothChatService.processS68(arrByte, xpi);
		assertEquals(12, xpi.responseCode);
		AllTests.compareByteArrays("", xpi.vfiEncryptionData.pinBlock);
		
		// From eighteen digits, pinBlock is the sixteen characters after the two-digit code:
		// "3456789012345678".
		byte arrByte1[] = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '1', '2', '3', '4', '5', '6', '7', '8'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiEncryptionData.pinBlock = "".getBytes();
		BluetoothChatService.processS68(arrByte1, xpi);
		assertEquals(12, xpi.responseCode);
		AllTests.compareByteArrays("3456789012345678", xpi.vfiEncryptionData.pinBlock);
	}
	
	public void testProcessS70(){
		// A bare code "12" is accepted as 12 but writes none of the four fields, which keep their
		// sentinels.
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiEncryptionData.accountSelection = Integer.MAX_VALUE;
		xpi.vfiEncryptionData.macBlock = "".getBytes();
		xpi.vfiEncryptionData.pinBlock = "".getBytes();
		xpi.vfiEncryptionData.serialNumber = "";
		BluetoothChatService.processS70(arrByte, xpi, byteToString(arrByte));
		assertEquals(12, xpi.responseCode);
		assertEquals(Integer.MAX_VALUE,xpi.vfiEncryptionData.accountSelection );
		AllTests.compareByteArrays("", xpi.vfiEncryptionData.macBlock);
		AllTests.compareByteArrays("", xpi.vfiEncryptionData.pinBlock);
		assertEquals("", xpi.vfiEncryptionData.serialNumber);
		
		// Fifty digits, "1234567890" five times, traced: indexes 0 to 1 "12" are the code, index 2
		// '3' is the account selection, 3 to 10 are the eight-character MAC "45678901", and 11 to
		// 26 are the sixteen-character PIN block "2345678901234567".
		byte arrByte1[] = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0',
				'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 
				'1', '2', '3', '4', '5', '6', '7', '8', '9', '0',
				'1', '2', '3', '4', '5', '6', '7', '8', '9', '0',
				'1', '2', '3', '4', '5', '6', '7', '8', '9', '0',};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiEncryptionData.accountSelection = Integer.MAX_VALUE;
		xpi.vfiEncryptionData.macBlock = "".getBytes();
		xpi.vfiEncryptionData.pinBlock = "".getBytes();
		xpi.vfiEncryptionData.serialNumber = "";
		BluetoothChatService.processS70(arrByte1, xpi, byteToString(arrByte1));
		assertEquals(12, xpi.responseCode);
		assertEquals(3,xpi.vfiEncryptionData.accountSelection );
		AllTests.compareByteArrays("45678901", xpi.vfiEncryptionData.macBlock);
		AllTests.compareByteArrays("2345678901234567", xpi.vfiEncryptionData.pinBlock);
		// The serial number "89012345678901234567890" has 23 characters, indexes 27 to 49, and
		// runs to the end of the fifty-byte array.
		assertEquals("89012345678901234567890", xpi.vfiEncryptionData.serialNumber);
	}
	
	/**
	 * "12" sets code 12 but leaves all six strings as "".
	 */
	public void testProcessS95(){
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDiagnostics.xpiVersion = "";
		xpi.vfiDiagnostics.vxciVersion = "";		
		xpi.vfiDiagnostics.emvVersion = "";
		xpi.vfiDiagnostics.pinpadSerialNumber = "";
		xpi.vfiDiagnostics.ctlsReaderFirmwareVersion = "";
		xpi.vfiDiagnostics.osversion = "";
		BluetoothChatService.processS95(arrByte, xpi);
		assertEquals(12, xpi.responseCode);
		assertEquals("", xpi.vfiDiagnostics.xpiVersion);
		assertEquals("", xpi.vfiDiagnostics.vxciVersion);
		assertEquals("", xpi.vfiDiagnostics.emvVersion);
		assertEquals("", xpi.vfiDiagnostics.pinpadSerialNumber);
		assertEquals("", xpi.vfiDiagnostics.ctlsReaderFirmwareVersion);
		assertEquals("", xpi.vfiDiagnostics.osversion);
		
		// "00" sets code 0 and clears all six diagnostics strings to null, so a success reply with
		// no body leaves no earlier values behind.
		byte arrByte1[] = {'0', '0'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDiagnostics.xpiVersion = "";
		xpi.vfiDiagnostics.vxciVersion = "";		
		xpi.vfiDiagnostics.emvVersion = "";
		xpi.vfiDiagnostics.pinpadSerialNumber = "";
		xpi.vfiDiagnostics.ctlsReaderFirmwareVersion = "";
		xpi.vfiDiagnostics.osversion = "";
		BluetoothChatService.processS95(arrByte1, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals(null, xpi.vfiDiagnostics.xpiVersion);
		assertEquals(null, xpi.vfiDiagnostics.vxciVersion);
		assertEquals(null, xpi.vfiDiagnostics.emvVersion);
		assertEquals(null, xpi.vfiDiagnostics.pinpadSerialNumber);
		assertEquals(null, xpi.vfiDiagnostics.ctlsReaderFirmwareVersion);
		assertEquals(null, xpi.vfiDiagnostics.osversion);
		
		// The remaining cases each add the field named in their trailing comment. xpiVersion is
		// expected as "1.23", with a dot between its digits.
		byte arrByte2[] = {};//xpi version
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDiagnostics.xpiVersion = "";
		xpi.vfiDiagnostics.vxciVersion = "";		
		xpi.vfiDiagnostics.emvVersion = "";
		xpi.vfiDiagnostics.pinpadSerialNumber = "";
		xpi.vfiDiagnostics.ctlsReaderFirmwareVersion = "";
		xpi.vfiDiagnostics.osversion = "";
		BluetoothChatService.processS95(arrByte2, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals("1.23", xpi.vfiDiagnostics.xpiVersion);
		assertEquals(null, xpi.vfiDiagnostics.vxciVersion);
		assertEquals(null, xpi.vfiDiagnostics.emvVersion);
		assertEquals(null, xpi.vfiDiagnostics.pinpadSerialNumber);
		assertEquals(null, xpi.vfiDiagnostics.ctlsReaderFirmwareVersion);
		assertEquals(null, xpi.vfiDiagnostics.osversion);
		
		byte arrByte3[] = {};//vxci version
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDiagnostics.xpiVersion = "";
		xpi.vfiDiagnostics.vxciVersion = "";		
		xpi.vfiDiagnostics.emvVersion = "";
		xpi.vfiDiagnostics.pinpadSerialNumber = "";
		xpi.vfiDiagnostics.ctlsReaderFirmwareVersion = "";
		xpi.vfiDiagnostics.osversion = "";
		BluetoothChatService.processS95(arrByte3, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals("1.23", xpi.vfiDiagnostics.xpiVersion);
		// Once the VXCI part is present, vxciVersion, emvVersion and pinpadSerialNumber become ""
		// instead of null. ctlsReaderFirmwareVersion and osversion stay null.
		assertEquals("", xpi.vfiDiagnostics.vxciVersion);
		assertEquals("", xpi.vfiDiagnostics.emvVersion);
		assertEquals("", xpi.vfiDiagnostics.pinpadSerialNumber);
		assertEquals(null, xpi.vfiDiagnostics.ctlsReaderFirmwareVersion);
		assertEquals(null, xpi.vfiDiagnostics.osversion);
		
		byte arrByte4[] = {};//emv version
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDiagnostics.xpiVersion = "";
		xpi.vfiDiagnostics.vxciVersion = "";		
		xpi.vfiDiagnostics.emvVersion = "";
		xpi.vfiDiagnostics.pinpadSerialNumber = "";
		xpi.vfiDiagnostics.ctlsReaderFirmwareVersion = "";
		xpi.vfiDiagnostics.osversion = "";
		BluetoothChatService.processS95(arrByte4, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals("1.23", xpi.vfiDiagnostics.xpiVersion);
		assertEquals("012345678", xpi.vfiDiagnostics.vxciVersion);
		assertEquals("", xpi.vfiDiagnostics.emvVersion);
		assertEquals("", xpi.vfiDiagnostics.pinpadSerialNumber);
		assertEquals(null, xpi.vfiDiagnostics.ctlsReaderFirmwareVersion);
		assertEquals(null, xpi.vfiDiagnostics.osversion);
		
		byte arrByte5[] = {};//pin pad serial number
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDiagnostics.xpiVersion = "";
		xpi.vfiDiagnostics.vxciVersion = "";		
		xpi.vfiDiagnostics.emvVersion = "";
		xpi.vfiDiagnostics.pinpadSerialNumber = "";
		xpi.vfiDiagnostics.ctlsReaderFirmwareVersion = "";
		xpi.vfiDiagnostics.osversion = "";
		BluetoothChatService.processS95(arrByte5, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals("1.23", xpi.vfiDiagnostics.xpiVersion);
		assertEquals("012345678", xpi.vfiDiagnostics.vxciVersion);
		assertEquals("901234567", xpi.vfiDiagnostics.emvVersion);
		assertEquals("8", xpi.vfiDiagnostics.pinpadSerialNumber);
		assertEquals(null, xpi.vfiDiagnostics.ctlsReaderFirmwareVersion);
		assertEquals(null, xpi.vfiDiagnostics.osversion);
		
		byte arrByte6[] = {};//ctls reader version
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDiagnostics.xpiVersion = "";
		xpi.vfiDiagnostics.vxciVersion = "";		
		xpi.vfiDiagnostics.emvVersion = "";
		xpi.vfiDiagnostics.pinpadSerialNumber = "";
		xpi.vfiDiagnostics.ctlsReaderFirmwareVersion = "";
		xpi.vfiDiagnostics.osversion = "";
		BluetoothChatService.processS95(arrByte6, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals("1.23", xpi.vfiDiagnostics.xpiVersion);
		assertEquals("012345678", xpi.vfiDiagnostics.vxciVersion);
		assertEquals("901234567", xpi.vfiDiagnostics.emvVersion);
		assertEquals("8", xpi.vfiDiagnostics.pinpadSerialNumber);
		assertEquals("", xpi.vfiDiagnostics.ctlsReaderFirmwareVersion);
		assertEquals("", xpi.vfiDiagnostics.osversion);
		
		byte arrByte7[] = {};//os version
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDiagnostics.xpiVersion = "";
		xpi.vfiDiagnostics.vxciVersion = "";		
		xpi.vfiDiagnostics.emvVersion = "";
		xpi.vfiDiagnostics.pinpadSerialNumber = "";
		xpi.vfiDiagnostics.ctlsReaderFirmwareVersion = "";
		xpi.vfiDiagnostics.osversion = "";
		BluetoothChatService.processS95(arrByte7, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals("1.23", xpi.vfiDiagnostics.xpiVersion);
		assertEquals("012345678", xpi.vfiDiagnostics.vxciVersion);
		assertEquals("901234567", xpi.vfiDiagnostics.emvVersion);
		assertEquals("8", xpi.vfiDiagnostics.pinpadSerialNumber);
		assertEquals("", xpi.vfiDiagnostics.ctlsReaderFirmwareVersion);
		assertEquals("123456789", xpi.vfiDiagnostics.osversion);
		
		// The last case checks all six fields, ending with the contactless reader version
		// "01234567890".
		byte arrByte8[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiDiagnostics.xpiVersion = "";
		xpi.vfiDiagnostics.vxciVersion = "";		
		xpi.vfiDiagnostics.emvVersion = "";
		xpi.vfiDiagnostics.pinpadSerialNumber = "";
		xpi.vfiDiagnostics.ctlsReaderFirmwareVersion = "";
		xpi.vfiDiagnostics.osversion = "";
		BluetoothChatService.processS95(arrByte8, xpi);
		assertEquals(0, xpi.responseCode);
		assertEquals("1.23", xpi.vfiDiagnostics.xpiVersion);
		assertEquals("012345678", xpi.vfiDiagnostics.vxciVersion);
		assertEquals("901234567", xpi.vfiDiagnostics.emvVersion);
		assertEquals("8", xpi.vfiDiagnostics.pinpadSerialNumber);
		assertEquals("01234567890", xpi.vfiDiagnostics.ctlsReaderFirmwareVersion);
		assertEquals("123456789", xpi.vfiDiagnostics.osversion);
	}
	
	/**
	 * Two bytes give -4 and leave sStringResponse as "".
	 */
	public void testProcessZ50()
	{
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.sStringResponse = "";
		BluetoothChatService.processZ50(arrByte, xpi, byteToString(arrByte));
		assertEquals(-4, xpi.responseCode);
		assertEquals("", xpi.sStringResponse);
		
		// From "1234" the code is 0 and sStringResponse is "4", the single character after the
		// first three.
		byte arrByte1[] = {'1', '2', '3', '4'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.sStringResponse = "";
		BluetoothChatService.processZ50(arrByte1, xpi, byteToString(arrByte1));
		assertEquals(0, xpi.responseCode);
		assertEquals("4", xpi.sStringResponse);
	}
	
	/**
	 * Two bytes give -4 and leave all three encryption fields as they were reset.
	 */
	public void testProcessZ60()
	{
		byte arrByte[] = {'1', '2'};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiEncryptionData.serialNumber = "";
		xpi.vfiEncryptionData.pinBlockStr = "";
		xpi.vfiEncryptionData.pinBlock = "".getBytes();
		BluetoothChatService.processZ60(arrByte, xpi, byteToString(arrByte));
		assertEquals(-4, xpi.responseCode);
		assertEquals("", xpi.vfiEncryptionData.serialNumber);
		assertEquals("", xpi.vfiEncryptionData.pinBlockStr);
		AllTests.compareByteArrays("", xpi.vfiEncryptionData.pinBlock);
		
		// Here the expected values are serial "4", pinBlockStr still "" and pinBlock "01234567".
		byte arrByte1[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		xpi.vfiEncryptionData.serialNumber = "";
		xpi.vfiEncryptionData.pinBlockStr = "";
		xpi.vfiEncryptionData.pinBlock = "".getBytes();
		BluetoothChatService.processZ60(arrByte1, xpi, byteToString(arrByte1));
		assertEquals(0, xpi.responseCode);
		assertEquals("4", xpi.vfiEncryptionData.serialNumber);
		assertEquals("", xpi.vfiEncryptionData.pinBlockStr);
		AllTests.compareByteArrays("01234567", xpi.vfiEncryptionData.pinBlock);
	}
	
	/**
	 * processBarcode also takes the shared Handler. These four calls expect 0 first and then -4
	 * three times.
	 */
	public void testProcessBcsSimple()
	{
		byte tempByteArray[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
		
		byte tempByteArray2[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray2, xpi, mHandler);
		assertEquals(-4, xpi.responseCode);
		
		byte tempByteArray3[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray3, xpi, mHandler);
		assertEquals(-4, xpi.responseCode);
		
		byte tempByteArray4[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray4, xpi, mHandler);
		assertEquals(-4, xpi.responseCode);
	}
	
	/**
	 * The first call is rejected with -4. The second must both succeed and fill the five beep
	 * settings.
	 */
	public void testProcessBcsGetBeepConfig()
	{
		byte tempByteArray5[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray5, xpi, mHandler);
		assertEquals(-4, xpi.responseCode);
		
		byte tempByteArray6[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray6, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
		// The five beep values b1f, b1d, bp, b2f and b2d are expected as 4, 8, 12, 16 and 20,
		// rising in steps of four.
		assertEquals(4, xpi.b1f);
		assertEquals(8, xpi.b1d);
		assertEquals(12, xpi.bp);
		assertEquals(16, xpi.b2f);
		assertEquals(20, xpi.b2d);
	}

	/**
	 * _enableSoftTrigger is set before every call, true except in the fourth case. The flag lives
	 * on the shared XPI, so without this it would carry over from the case before.
	 */
	public void testProcessBcsButtonStatus(){
		xpi._enableSoftTrigger = true;
		byte tempByteArray7[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray7, xpi, mHandler);
		assertEquals(-4, xpi.responseCode);
		
		xpi._enableSoftTrigger = true;
		byte tempByteArray8[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray8, xpi, mHandler);
		assertEquals(0, xpi.responseCode);	
		
		xpi._enableSoftTrigger = true;
		byte tempByteArray9[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray9, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
		
		// With the soft trigger turned off, the call is still expected to finish with code 0.
		xpi._enableSoftTrigger = false;
		byte tempByteArray10[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray10, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
		
		xpi._enableSoftTrigger = true;
		byte tempByteArray11[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray11, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
		
		xpi._enableSoftTrigger = true;
		byte tempByteArray12[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray12, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
		
		xpi._enableSoftTrigger = true;
		byte tempByteArray13[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray13, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
	}
	
	/**
	 * _barcodeVersion is set to null before each call, so the expected "" proves processBarcode
	 * wrote it in that call.
	 */
	public void testProcessBcsApplicationVersion(){	
		xpi._barcodeVersion = null;
		// Twelve bytes, all zero except 6 at index 7, must give code 0 and an empty version
		// string.
		byte tempByteArray14[] = {0, 0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 0};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray14, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
		assertEquals("", xpi._barcodeVersion);
		
		xpi._barcodeVersion = null;
		byte tempByteArray15[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray15, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
		assertEquals("", xpi._barcodeVersion);
		
		xpi._barcodeVersion = null;
		byte tempByteArray16[] = {};
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(tempByteArray16, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
		assertEquals("", xpi._barcodeVersion);
	}
	
	/**
	 * testMessaging is turned on and testMessage is cleared before the call. The input is built by
	 * XPI.wrap with 3 as its second argument rather than written out byte by byte.
	 */
	public void testProcessBcsIscpPacket(){
		xpi.testMessaging = true;
		xpi.testMessage = null;
		byte in[] = XPI.wrap(new byte[]{}, 3);
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(in, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
		
		// This second call has no assertion; it passes as long as processBarcode returns without
		// throwing.
		xpi.testMessage = null;
		in = XPI.wrap(new byte[]{}, 3);
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(in, xpi, mHandler);
	}
	
	/**
	 * testMessage is cleared before each call and must equal "123456" afterwards. Each of the four
	 * calls is therefore checked on what it leaves in testMessage, not on what an earlier call
	 * left.
	 */
	public void testProcessBcsRawScanData(){
		xpi.testMessaging = true;
		xpi.testMessage = null;
		byte in[] = XPI.wrap(new byte[]{}, 3);
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(in, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
		AllTests.compareByteArrays("123456", xpi.testMessage);
		
		xpi.testMessage = null;
		in = XPI.wrap(new byte[]{}, 3);
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(in, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
		AllTests.compareByteArrays("123456", xpi.testMessage);
		
		xpi.testMessage = null;
		in = XPI.wrap(new byte[]{}, 3);
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(in, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
		AllTests.compareByteArrays("123456", xpi.testMessage);
		
		xpi.testMessage = null;
		in = XPI.wrap(new byte[]{}, 3);
		xpi.responseCode = Integer.MAX_VALUE;
		BluetoothChatService.processBarcode(in, xpi, mHandler);
		assertEquals(0, xpi.responseCode);
		AllTests.compareByteArrays("123456", xpi.testMessage);
	}
	
	/**
	 * Helper for parsers that also take the reply as text. A null result from xpi.byteToString
	 * becomes "", so those parsers never get null from these tests.
	 */
	private String byteToString(byte[] data){
		String str = xpi.byteToString(data);
		str = str == null ?"":str;
		 return str;
	}
}
