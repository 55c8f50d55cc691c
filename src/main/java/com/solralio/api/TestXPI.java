/*
 * Exercises XPI under JUnit 3 in two groups. The first group calls helpers such as trimByte,
 * splitter, processTLV, calculateLRC, validatedData, encodeTags, the hex and ASCII converters and
 * dataToShort, and checks their return values directly. The second group covers the message calls.
 * Each of those follows one sequence: set testMessaging to true, clear testMessage to null, make
 * the call, assert the integer return code, then compare testMessage with an expected byte array
 * or with a stream from AllTests.encloseString or AllTests.encloseByteArray. Some inputs are
 * expected to return -5 or -3 instead of 0, checked by the return code alone or together with a
 * null expected array.
 */
package com.solralio.api;

import com.solralio.AllTests;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import junit.framework.TestCase;

public class TestXPI extends TestCase {
	/**
	 * Created once per TestXPI instance; JUnit 3 builds a separate instance for each test method,
	 * so the flag and captured message set in one test start fresh in the next.
	 */
	XPI mXPI = new XPI();
	/**
	 * The name tells JUnit 3 which test method this instance runs; it is handed unchanged to
	 * TestCase.
	 */
	public TestXPI(String name) {
		super(name);
	}
    
    protected static void setUpBeforeClass() throws Exception {
        // Do nothing
    }

    protected static void tearDownAfterClass() throws Exception {
        // Do nothing
    }
    
    /**
     * Only delegates to TestCase; the XPI under test comes from the field initializer, which runs
     * when the instance is built, before setUp is called.
     */
    @Override
    protected void setUp() throws Exception
    {
    	super.setUp();
    }

    @Override
    protected void tearDown() throws Exception
    {
    	super.tearDown();
    }

    /**
     * Confirms that the no-argument constructor used by the field initializer yields an object.
     */
    public void testXPI()
    {
    	assertNotNull(mXPI);
    }

    public void testXPIString()
    {
    	// The string given to the constructor must come back unchanged from getBtName.
    	XPI xpi = new XPI("test");
    	assertNotNull(xpi);
    	assertEquals("test", xpi.getBtName());
    }

    public void testTrimByte()
    {
    	byte[] ba = {};
    	// Runs ba.length + 1 times, so i covers every slice length from zero up to the whole
    	// array, each starting at offset 0; the returned slice must have exactly i bytes.
    	for(int i=0; i<=ba.length; i++)
    	{
    		assertEquals(mXPI.trimByte(ba, 0, i).length, i);
    	}
    }

    public void testTrimByte_2()
    {
    	byte[] ba = {};
    	// Takes a two-byte slice from offset 0 and checks the value at its second position, index
    	// 1.
    	assertEquals(1, mXPI.trimByte(ba, 0, 2)[1]);
    }

    public void testTrimByte_3()
    {
    	byte[] ba = {};
    	// Starts at 3 with length 1, so the single result byte must be the input byte found at
    	// index 3.
    	assertEquals(0x42, mXPI.trimByte(ba, 3, 1)[0]);
    }

    public void testByteToString()
    {
    	// The comparison is exact, including letter case, against the String built from the given
    	// bytes.
    	assertEquals("Test",mXPI.byteToString(new byte[]{}));
    }

    public void testSplitterByteArrayInt()
    {
    	final byte sep=(byte)0x7c;
    	// Separators sit at indexes 0, 3, 4 and 7, so splitting yields five fields: empty before
    	// index 0, two bytes at 1 to 2, empty between 3 and 4, two bytes at 5 to 6, and empty
    	// after 7.
    	byte[] orig = {sep, 0x61, 0x62, sep, sep, 0x64, 0x65, sep};
    	// Indexes 0 to 4 are read below, so splitter must keep empty fields; dropping them would
    	// leave fewer entries and throw ArrayIndexOutOfBoundsException.
    	String[] ret = mXPI.splitter(orig, sep);
    	assertEquals("leading empty string", "", ret[0]);
    	assertEquals("good string 1", "", ret[1]);
    	assertEquals("middle empty string", "", ret[2]);
    	assertEquals("good string 2", "", ret[3]);
    	assertEquals("trailing empty string", "", ret[4]);
    }

    public void testSplitterByteArrayInt_2()
    {
    	final byte sep=(byte)0x7c;
    	// With no separator byte in the input, the result must still have an element at index 0.
    	assertEquals("No seperator", "", mXPI.splitter(new byte[]{0x61, 0x62}, sep)[0]);
    }

    public void testSplitterByteArrayInt_3()
    {
    	final byte sep=(byte)0x7c;
    	byte[] orig3 = {};
    	// Two elements are read, so this input must split into at least two fields.
    	String[] ret3 = mXPI.splitter(orig3, sep);
    	assertEquals("Normal1", "", ret3[0]);
    	assertEquals("Normal2", "", ret3[1]);
    }

    public void testSplitterStringInt()
    {
    	// Same five-field layout as the byte-array case, but the separator is an int and the input
    	// a String, which exercises the splitter(String, int) overload.
    	final int sep = 0x7c;
    	final String orig = "";
    	String[] ret = mXPI.splitter(orig, sep);
    	assertEquals("leading empty string", "", ret[0]);
    	assertEquals("good string 1", "", ret[1]);
    	assertEquals("middle empty string", "", ret[2]);
    	assertEquals("good string 2", "", ret[3]);
    	assertEquals("trailing empty string", "", ret[4]);
    }

    public void testSplitterStringInt_2()
    {
    	final String orig = "";
    	final int sep = 0x7c;
    	// No-separator case for the String and int overload; only index 0 is read.
    	assertEquals("No seperator", "", mXPI.splitter(orig, sep)[0]);
    }

    public void testSplitterStringInt_3()
    {
    	final String orig = "";
    	final int sep = 0x7c;
    	// Two-field case for the String and int overload.
    	String[] ret3 = mXPI.splitter(orig, sep);
    	assertEquals("Normal1", "", ret3[0]);
    	assertEquals("Normal2", "", ret3[1]);
    }

    public void testSplitterStringString()
    {
    	// Third overload, splitter(String, String), with the separator given as the one-character
    	// string "|".
    	final String sep = "|";
    	final String orig = "";
    	String[] ret = mXPI.splitter(orig, sep);
    	assertEquals("leading empty string", "", ret[0]);
    	assertEquals("good string 1", "", ret[1]);
    	assertEquals("middle empty string", "", ret[2]);
    	assertEquals("good string 2", "", ret[3]);
    	assertEquals("trailing empty string", "", ret[4]);
    }

    public void testSplitterStringString_2()
    {
    	final String orig = "";
    	final String sep = "|";
    	assertEquals("No seperator", "", mXPI.splitter(orig, sep)[0]);
    }

    public void testSplitterStringString_3()
    {
    	final String orig = "";
    	final String sep = "|";
    	String[] ret3 = mXPI.splitter(orig, sep);
    	assertEquals("Normal1", "", ret3[0]);
    	assertEquals("Normal2", "", ret3[1]);
    }

    public void testProcessTLV()
    {
    	// Input with no bytes must give a map with zero entries rather than null, since size() is
    	// called on the result.
    	assertEquals("empty map",0,mXPI.processTLV("".getBytes()).size());
    }

    public void testCalculateLRC()
    {
    	// calculateLRC is static; each of these four tests fixes one expected int result for one
    	// input.
    	assertEquals("trailing null", 0x63, XPI.calculateLRC(new byte[]{}));
    }

    public void testCalculateLRC_2()
    {
    	assertEquals("normal string", 0x07, XPI.calculateLRC(new byte[]{}));
    }

    public void testCalculateLRC_3()
    {
    	assertEquals("upper case", 0x27, XPI.calculateLRC(new byte[]{}));
    }

    public void testCalculateLRC_4()
    {
    	// Even a zero-length array must produce 0x03 rather than zero or an exception.
    	assertEquals("empty byte array", 0x03, XPI.calculateLRC(new byte[0]));
    }

    public void testValidatedData()
    {
    	byte[] data={};
    	// The second argument is how many bytes of the buffer to consider; passing data.length
    	// uses all of it, and a packet that passes must yield three bytes.
    	byte[] ret=XPI.validatedData(data, data.length);
    	assertEquals("full packet with valid lrc", 3, ret.length);
    	assertEquals(0x41,ret[0]);
    	assertEquals(0x42,ret[1]);
    	assertEquals(0x43,ret[2]);
    }

    public void testValidatedData_2()
    {
    	byte[] data={};
    	byte[] ret=XPI.validatedData(data, data.length);
    	// A packet that fails the check must yield null, not an empty array.
    	assertNull("full packet with invalid lrc", ret);
    }

    public void testValidatedData_3()
    {
    	byte[] data2={0x41, 0x42};
    	// Inputs shorter than three bytes must come back with the same length and the same two
    	// bytes in order.
    	byte[] ret=XPI.validatedData(data2, data2.length);
    	assertEquals("Shorter than 3 bytes", 2, ret.length);
    	assertEquals(0x41,ret[0]);
    	assertEquals(0x42,ret[1]);
    }

    public void testEncodeTags()
    {
    	HashMap<String, byte[]> transactionMap = new HashMap<String, byte[]>();

    	// An empty map must encode to the expected string.
    	String ret=mXPI.encodeTags(transactionMap);
    	assertEquals("", ret);
    }

    public void testEncodeTags_2()
    {
    	HashMap<String, byte[]> transactionMap = new HashMap<String, byte[]>();
    	transactionMap.put("key1", "value1".getBytes());
    	String ret=mXPI.encodeTags(transactionMap);
    	// One entry, with the value given as the default-charset bytes of a short string.
    	assertEquals("", ret);
    }

    public void testEncodeTags_3()
    {
    	HashMap<String, byte[]> transactionMap = new HashMap<String, byte[]>();
    	transactionMap.put("key1", "value1".getBytes());
    	transactionMap.put("key2", "value_2".getBytes());
    	// HashMap gives no iteration order, so with two keys the expected string holds only while
    	// the order in which encodeTags sees the entries stays consistent.
    	String ret=mXPI.encodeTags(transactionMap);
    	assertEquals("", ret);
    }

    public void testFromHexString()
    {
    	byte[] ret=XPI.FromHexString("");
    	// (byte)255 is -1 in Java's signed byte, so the fourth check expects a byte with all bits
    	// set; the casts make each assertEquals compare byte values.
    	assertEquals((byte)0, ret[0]);
    	assertEquals((byte)1, ret[1]);
    	assertEquals((byte)10, ret[2]);
    	assertEquals((byte)255, ret[3]);
    }

    public void testFromASCIIString()
    {
    	// The three FromASCIIString tests check result lengths of zero, one and three bytes.
    	assertEquals(0, XPI.FromASCIIString("").length);
    }

    public void testFromASCIIString_2()
    {
    	byte[] ret=XPI.FromASCIIString("");
    	assertEquals(1, ret.length);
    	assertEquals(ret[0], 0x61);
    }

    public void testFromASCIIString_3()
    {
    	byte[] ret=XPI.FromASCIIString("");
    	assertEquals(3, ret.length);
    	assertEquals(ret[0], 0x61);
    	assertEquals(ret[1], 0x62);
    	assertEquals(ret[2], 0x63);
    }

    public void testToHexString()
    {
    	assertEquals(XPI.ToHexString(new byte[]{}),"");
    }

    public void testToASCIIString()
    {
    	String in = "test string";
    	// getBytes uses the platform default charset; "test string" is 11 ASCII characters, so the
    	// byte count matches in.length() and the call covers the whole array.
    	String ret=XPI.ToASCIIString(in.getBytes(), 0, in.length());
    	assertEquals(in, ret);
    }

    public void testToASCIIString_2()
    {
    	String in = "test string";
    	// Offset 1 with length in.length()-1, here 10, covers bytes 1 through 10, which drops only
    	// the first character.
    	String ret=XPI.ToASCIIString(in.getBytes(), 1, in.length()-1);
    	assertEquals(String.copyValueOf(new char[]{}), ret);
    }

    public void testASCIItoHEX()
    {
    	// ASCIItoHEX here and HEXtoASCII below are checked in opposite directions, each with the
    	// text "0123abcd" on its ASCII side.
    	String ret=XPI.ASCIItoHEX("0123abcd");
    	assertEquals("",ret);
    }

    public void testHEXtoASCII()
    {
    	String ret=XPI.HEXtoASCII("");
    	assertEquals("0123abcd",ret);
    }

    public void testDataToShort()
    {
    	byte[] data={};
    	// Reads the same array at offsets 0 and 1; the expected values 1 and 0x01ff depend on
    	// which bytes fall at each offset.
    	int ret=XPI.dataToShort(data, 0);
    	assertEquals(1,ret);
    	
    	ret=XPI.dataToShort(data, 1);
    	assertEquals(0x01ff,ret);
    }

    public void testC25()
    {
    	// Turning testMessaging on and clearing testMessage lets the assertions read what the call
    	// leaves in testMessage; every message test below opens with these two steps.
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = {};
        int ret=mXPI.C25(1, true, 1, "");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	// Cleared again so that this comparison sees only the next call's bytes.
    	mXPI.testMessage = null;
        expected = new byte[]{};
        ret=mXPI.C25(1, false, 1, "");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	mXPI.testMessage = null;
        expected = new byte[]{};
        // Third combination: both ints change, to 2 and 3, with the flag false, and it has its own
        // expected bytes.
        ret=mXPI.C25(2, false, 3, "");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

    }

    public void testC30()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = {};
        int ret=mXPI.C30(1, 2, 3.45, 6.78);
        // All three C30 calls return -5, but the first two still leave a message to compare.
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[]{};
        ret=mXPI.C30(1, 2, 2.1474836E07, 6.78);   // Note this is way too much money.
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[]{};
        // This amount is 21474837, one more than the previous 21474836, and here testMessage must
        // stay null, so the cut-off on the amount falls between these two values.
        ret=mXPI.C30(1, 2, 2.1474837E07, 6.78);   // Note this is way too much money.
        assertEquals(-5,ret);
        assertEquals(null, mXPI.testMessage);
    }

    public void testC32()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	// Test the base function
        byte[] expected = {};
        // Base call with two tag strings; the calls that follow add one to four trailing booleans
        // to reach the longer overloads, each with its own expected bytes.
        int ret=mXPI.C32(1.2, 3.4, 5, new String[] {"psTags1","psTags2"});
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	// Test the 1-parameter overloaded function.
    	mXPI.testMessage = null;        
        expected = new byte[]{};
        ret=mXPI.C32(1.2, 3.4, 5, new String[] {"string1", "string2"}, true);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	// Test the 2-parameter overloaded function.
    	mXPI.testMessage = null;        
        expected = new byte[]{};
        ret=mXPI.C32(1.2, 3.4, 5, new String[] {"string1", "string2"}, true, true);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	// Test the 3-parameter overloaded function.
    	mXPI.testMessage = null;        
        expected = new byte[]{};
        ret=mXPI.C32(1.2, 3.4, 5, new String[] {"string1", "string2"}, true, true, true);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	// Test the 4-parameter overloaded function.
    	mXPI.testMessage = null;        
        expected = new byte[]{};
        ret=mXPI.C32(1.2, 3.4, 5, new String[] {"string1", "string2"}, true, true, true, true);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testC34()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
    	HashMap<String, byte[]> tags=new HashMap<String, byte[]>();
    	tags.put("key1", "value1".getBytes());
    	tags.put("key2", "value2".getBytes());
        byte[] expected = {};
        // Two tags are passed in a HashMap together with an int and a flag.
        int ret=mXPI.C34(1, true, tags);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testC36()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
    	String[] psTags = new String[] { "string1", "string2" };
        byte[] expected = {};
        // Two tag strings; the call must return 0 and leave a message.
        int ret=mXPI.C36(psTags);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testD11()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = null;
        // Eight-, two- and two-byte arrays with the current date must return -5 and are paired
        // with a null expected array.
        int ret=mXPI.D11("string1", 1, new byte[] {0, 1, 2, 3, 4, 5, 6, 7}, new byte[] {1, 2}, new byte[] {3, 4}, new Date());
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        // The expected stream is turned into a byte[] with toByteArray before comparison, unlike
        // the tests that pass the stream itself.
        expected = AllTests.encloseByteArray(new byte[]{}).toByteArray();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        Date t;
		try {
			// t is set to null in the catch to satisfy Java's definite-assignment rule; fail
			// throws, but the compiler cannot see that, so the later use of t would not compile
			// without it.
			t = ft.parse("");
		} catch (ParseException e) {
			t = null;
        	fail("Unhandled exception: " + e.getMessage());
		}
        // Same shape as the first call, but with a 20-byte last array and the parsed date; the
        // return code is still -5 while a message is also compared.
        ret=mXPI.D11("string", 1, new byte[] {0, 1, 2, 3, 4, 5, 6, 7}, new byte[] {1, 2}, new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19}, t);
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testD12()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = {};
        // No-argument call; it must return 0 and leave the expected message.
        int ret=mXPI.D12();
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }
    
    public void testD13()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = {};
        int ret=mXPI.D13(1, 2, true, new byte[] {3,4,5}, new byte[] {6,7,8}, new byte[] {9,10,11}, "string1");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

    	mXPI.testMessage = null;
        // The expected array is spelled out in full, so any change to field order, widths or
        // padding in the encoded message breaks this comparison; the call uses zero ints, false
        // and an empty string.
        expected = new byte[] {2, 68, 49, 51, 48, 48, 48, 48, 3, 4, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 6, 7, 8, 0, 0, 0, 9, 10, 11, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 68};
        ret=mXPI.D13(0, 0, false, new byte[] {3,4,5}, new byte[] {6,7,8}, new byte[] {9,10,11}, "");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

    }

    public void testD14()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[]{};
        // VFIEMVConfiguration is an inner class, so an instance needs an enclosing XPI; mXPI.new
        // binds it to the object under test.
        XPI.VFIEMVConfiguration config = mXPI.new VFIEMVConfiguration();
    	// Most string fields get their own field name as a value, and the numeric fields get small
    	// distinct numbers, so each value can be told apart in the captured message.
    	config.tacDefault = "tacDefault";
    	config.tacDenial = "tacDenial";
    	config.tacOnline = "tacOnline";
    	config.defaultTDOL = "defaultTDOL";
    	config.defaultDDOL = "defaultDDOL";
    	config.countryCode = "countryCode";
    	config.currencyCode = "currencyCode";
    	config.terminalCapacity = "terminalCapacity";
    	config.additionalCapacity = "additionalCapacity";
    	config.terminalType = "terminalType";
    	config.merchantCategoryCode = "merchantCategoryCode";
    	config.terminalCategoryCode = "terminalCategoryCode";
    	config.terminalID = "terminalID";
    	config.merchantID = "merchantID";
    	config.acquireID = "acquireID";
    	config.capkIndex = "capkIndex";
    	config.pinBypassFlag = "pinBypassFlag";
    	config.pinTimeout = "pinTimeout";
    	config.pinFormat = "pinFOrmat";
    	config.pinScriptNumber = "pinScriptNumber";
    	config.pinMacroNumber = "pinMacroNumber";
    	config.pinDevriKey = "pinDevriKey";
    	config.pinDevriMacro = "pinDevriMacro";
    	config.cardStatusDisplay = "cardStatusDisplay";
    	
    	config.trmDataPresent = 2;
    	config.schemeReference = 1;
    	config.issuerReference = 2;
    	config.targetRSPercent = 3;
    	config.floorLimit = 4;
    	config.rsThreshold = 5;
    	config.maxTargetRSPercent = 6;
    	
    	config.merchantForceOnlineFlag = 7;
    	config.blackListCardSupportFlag = 8;
    	config.fallbackAllowedFlag = 9;
    	config.nextRecord = 1;
    	config.autoSelectApplication = 2;
    	config.termCurExp = 3;
    	config.issAcqFlag = 4;
    	
    	config.noDisplaySupportFlag = 5;
    	config.modifyCandidateListFlag = 6;
    	config.rfu1 = 7;
    	config.rfu2 = 8;
    	config.rfu3 = 9;
    	config.rfu1String = "rfulString";
    	config.rfu2String = "rfu2String";
    	config.rfu3String = "rfu3String";
    	
    	
    	int ret=mXPI.D14(1, config);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testD15()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[]{};
        // Single call that mixes ints and strings; it must return 0 and leave a message.
        int ret=mXPI.D15(1, 2, "string1", "string2", "string3", 3, "string4");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testD16()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = null;
        // A seven-character string with 1 returns -5 with nothing expected; the two-character
        // string with 3 below also returns -5, but a message is compared.
        int ret=mXPI.D16("string1", 1);
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.D16("12", 3);
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testD17()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = null;
        // The fifth argument changes from seven characters to two, then the three flags flip to
        // false; all three calls return -5, and only the first has a null expected array.
        int ret=mXPI.D17(1, 2, "string1", 3, "string2", true, true, true, 128);
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.D17(1, 2, "string1", 3, "45", true, true, true, 128);
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.D17(1, 2, "string1", 3, "45", false, false, false, 128);
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testD18()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = {};
        // Two three-byte arrays and an amount; the call must return 0.
        int ret=mXPI.D18(new byte[] {0,1,2}, new byte[] {3,4,5}, 6.78);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testD19()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        // Fixed expected array for this exact argument list; any change to how the amounts, the
        // group name or the four byte arrays are laid out breaks it.
        byte[] expected = new byte[] {2, 68, 49, 57, 0, 99, 48, 48, 49, 115, 71, 114, 111, 117, 112, 78, 97, 109, 101, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 51, 52, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 53, 54, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 55, 56, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 9, 10, 11, 48, 48, 48, 48, 48, 48, 48, 12, 13, 14, 48, 48, 48, 48, 48, 48, 48, 15, 16, 17, 48, 48, 48, 48, 48, 48, 48, 18, 19, 20, 48, 48, 48, 48, 48, 48, 50, 3, 3};
        int ret=mXPI.D19(1, 2, "sGroupName", 3.4, 5.6, 7.8, new byte[] {9,10,11}, new byte[] {12,13,14}, new byte[] {15, 16, 17}, new byte[] {18,19,20});
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testD25()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = {};
        // Both booleans true, then both false, with the same int; each case has its own expected
        // bytes.
        int ret=mXPI.D25(true, 1, true);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[]{};
        ret=mXPI.D25(false, 1, false);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testE00()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        // encloseString returns a ByteArrayOutputStream, which is passed to compareByteArrays
        // without toByteArray.
        ByteArrayOutputStream expected = AllTests.encloseString("");
        int ret=mXPI.E00();
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }
    
    public void testE02()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        ByteArrayOutputStream expected = AllTests.encloseString("");
        int ret=mXPI.E02();
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testE04()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        ByteArrayOutputStream expected = AllTests.encloseString("");
        int ret=mXPI.E04();
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testE06()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        ByteArrayOutputStream expected = AllTests.encloseString("");
        int ret=mXPI.E06();
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testE08()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        ByteArrayOutputStream expected = AllTests.encloseByteArray(new byte[]{});
        // Two entry points, one taking a key string and an id string and one taking a single
        // string; each is compared with its own expected stream.
        int ret=mXPI.E08_RSA("publicKeyRSA", "keyID");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

    	mXPI.testMessage = null;
        expected = AllTests.encloseByteArray(new byte[]{});
        ret=mXPI.E08_x509("publicKeyX509");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testE10()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        ByteArrayOutputStream expected = AllTests.encloseByteArray(new byte[]{});
        // One call for each of the EncryptionMode constants NOE, PKI and VSP, each with its own
        // expected stream.
        int ret=mXPI.E10(XPI.EncryptionMode.NOE);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = AllTests.encloseByteArray(new byte[]{});
        ret=mXPI.E10(XPI.EncryptionMode.PKI);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = AllTests.encloseByteArray(new byte[]{});
        ret=mXPI.E10(XPI.EncryptionMode.VSP);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testE12()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;

        AllTests.encloseByteArray(new byte[]{});
        // A null key returns -5; the stream built just above is discarded and no comparison
        // follows, so only the return code is checked.
        int ret=mXPI.E12_PublicKey(null);
        assertEquals(-5,ret);
        
        mXPI.testMessage = null;
        ByteArrayOutputStream expected = AllTests.encloseByteArray(new byte[]{});
        ret=mXPI.E12_PublicKey(new byte[] {});
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

	
    	mXPI.testMessage = null;
        expected = AllTests.encloseByteArray(new byte[]{});
        // Six-byte key; the same two inputs are then passed to E12_KeyId.
        ret=mXPI.E12_PublicKey(new byte[] {0x1, 0x2, 0x3, 0x4, 0x5, 0x36});
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
        mXPI.testMessage = null;
        expected = AllTests.encloseByteArray(new byte[]{});
        ret=mXPI.E12_KeyId(new byte[] {});
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
        mXPI.testMessage = null;
        expected = AllTests.encloseByteArray(new byte[]{});
        ret=mXPI.E12_KeyId(new byte[] {0x1, 0x2, 0x3, 0x4, 0x5, 0x36});
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testI02()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = {};
        int ret=mXPI.I02();
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        // Overload that takes two strings, compared separately from the no-argument form.
        ret=mXPI.I02("string1", "string2");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testPS01()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        ByteArrayOutputStream expected = AllTests.encloseString("");
        // A single string argument; the call must return 0 and match the enclosed expected stream.
        int ret=mXPI.PS01("symbol");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testS00()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        int ret=mXPI.S00();
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testS07()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        // Zero is passed in each of the three positions in turn, and all four calls are expected
        // to return 0.
        int ret=mXPI.S07(1, 2, 3);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S07(0, 2, 3);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S07(1, 0, 3);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S07(1, 2, 0);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testS11()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        int ret=mXPI.S11("string1", "string2", "string3", "string4");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S11("", "string2", "string3", "string4");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S11("string1", "", "string3", "string4");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S11("string1", "string2", "", "string4");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S11("string1", "string2", "string3", "");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
        
    	mXPI.testMessage = null;
        expected = null;
        // A 17-character fourth string returns -5 with a null expected array, while an empty
        // string in any position is accepted with 0.
        ret=mXPI.S11("string1", "string2", "string3", "12345678901234567");
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testS14()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        int ret=mXPI.S14("string1", "string2", "string3", "string4", 1);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S14("", "string2", "string3", "string4", 1);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S14("string1", "", "string3", "string4", 1);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S14("string1", "string2", "", "string4", 1);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S14("string1", "string2", "string3", "", 1);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        // The last int changes to 0; empty strings in each of the first four positions all return
        // 0.
        ret=mXPI.S14("string1", "string2", "string3", "string4", 0);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testS16()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        // One-int and two-int overloads, each with its own expected bytes.
        int ret=mXPI.S16(1);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S16(1, 2);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testS20()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        // The first call passes a float literal and the second a double literal.
        int ret=mXPI.S20(1, 2.3f);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S20(1, 0.0);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testS21()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        int ret=mXPI.S21(1.2, 3, true, true, 4.5);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        // All-zero and all-false arguments are still expected to return 0.
        ret=mXPI.S21(0.0, 0, false, false, 0.0);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testS23()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        // Single call with nine mixed arguments.
        int ret=mXPI.S23(1.2, 3, 4, 5.6, 7, "string1", "string2", "string3", "string4");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testS66()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        // A three-byte array gives -3 here, and a message is still compared.
        int ret=mXPI.S66(new byte[] {0, 1, 2});
        assertEquals(-3,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testS68()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        // No-argument call; it must return 0.
        int ret=mXPI.S68();
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testS71()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = null;
        // A three-byte first array gives -5 with nothing expected; an eight-byte first array gives
        // -3 instead, and a message is compared.
        int ret=mXPI.S71(new byte[] {0, 1, 2}, 3, new byte[] {4, 5}, new byte[] {6, 7}, "string1", "string2", new byte[] {8, 9});
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S71(new byte[] {0, 1, 2, 3, 4, 5, 6, 7}, 3, new byte[] {4, 5}, new byte[] {6, 7}, "string1", "string2", new byte[] {8, 9});
        assertEquals(-3,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	mXPI.testMessage = null;
        expected = null;
        // S71Fields takes the same leading arguments plus more byte arrays; it returns -5 for both
        // the three-byte and the eight-byte first array.
        ret=mXPI.S71Fields(new byte[] {0, 1, 2}, 3, "string1", "string2", new byte[] {4, 5}, new byte[] {6, 7}, new byte[] {8, 9}, new byte[] {10, 11}, new byte[] {12, 13});
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S71Fields(new byte[] {0, 1, 2, 3, 4, 5, 6, 7}, 3, "string1", "string2", new byte[] {4, 5}, new byte[] {6, 7}, new byte[] {8, 9}, new byte[] {10, 11}, new byte[] {12, 13});
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testS12()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        // Both S12 overloads, with seven and nine arguments, return -3 and compare a message.
        int ret=mXPI.S12("", "", 1, 2, 3, true, true);
        assertEquals(-3,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S12("", "", 1, 2, 3, true, true, true, true);
        assertEquals(-3,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testS13()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        ByteArrayOutputStream expected = AllTests.encloseByteArray(new byte[]{});
        int ret=mXPI.S13("sMsg1", "sMsg2", "sChoice1", "sChoice2", "sChoice3", "sChoice4");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        

    	mXPI.testMessage = null;
        expected = AllTests.encloseByteArray(new byte[]{});
        // Repeats the previous call after clearing testMessage, so the same arguments must yield
        // the same expected stream again.
        ret=mXPI.S13("sMsg1", "sMsg2", "sChoice1", "sChoice2", "sChoice3", "sChoice4");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        mXPI.testMessage = null;
        // Cases checked by return code only: a 16-character first string, then six 18-character
        // strings.
        ret=mXPI.S13("1234567890123456", "12", "", "", "", "");
        assertEquals(-5,ret);
        
    	mXPI.testMessage = null;
        ret=mXPI.S13("123456789012345678", "123456789012345678", "123456789012345678", "123456789012345678", "123456789012345678", "123456789012345678");
        assertEquals(-5,ret);
        
    	// Each of these four pairs a message of 10, 9, 8 or 7 characters with one non-empty choice
    	// of 9, 10, 11 or 12 characters, so every pair adds up to 19 characters; all return -5.
    	mXPI.testMessage = null;
        ret=mXPI.S13("1234567890", "234", "123456789", "", "", "");
        assertEquals(-5,ret);
        
    	mXPI.testMessage = null;
        ret=mXPI.S13("123456789", "234","","1234567890","","");
        assertEquals(-5,ret);
        
    	mXPI.testMessage = null;
        ret=mXPI.S13("12345678", "234", "", "","12345678901","");
        assertEquals(-5,ret);
        
    	mXPI.testMessage = null;
        ret=mXPI.S13("1234567", "234", "", "","","123456789012");
        assertEquals(-5,ret);
        
    	mXPI.testMessage = null;

    	expected = AllTests.encloseByteArray(new byte[]{});
        // Every string here has nine characters; the call returns 0 and matches the expected
        // stream.
        ret=mXPI.S13("123456789","123456789","234567890","345678901","456789012","567890123");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testS70()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = {};
        // Two identical calls with a 16-digit string, each compared after clearing testMessage.
        int ret=mXPI.S70(1, 2, 3.4, "1234567890123456", new byte[] {5, 6, 7});
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        

    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.S70(1, 2, 3.4, "1234567890123456", new byte[] {5, 6, 7});
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    }
    
    public void testS01()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        ByteArrayOutputStream expected = AllTests.encloseString("");
        // No-argument call compared with a stream from encloseString.
        int ret=mXPI.S01();
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testZ2()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        // Same string with the flag true, then false.
        int ret=mXPI.Z2("string", true);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.Z2("string", false);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testZ8()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        // Three overloads, with no argument, an explicit null and a string; all return 0, so a
        // null argument must be accepted.
        int ret=mXPI.Z8();
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.Z8(null);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.Z8("string");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testZ3()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        // The two strings with either flag value, then an empty second string, then both strings
        // empty; all must return 0.
        int ret=mXPI.Z3("string1", "string2", true);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.Z3("string1", "string2", false);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.Z3("string1", "", false);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.Z3("", "", true);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = null;
        // A 17-character first string returns -5 with nothing expected.
        ret=mXPI.Z3("12345678901234567", "", true);
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testZ50()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        // The valid triple 1, 2, 3 comes first; then each position is raised alone to 10 in the
        // first, 256 in the second and 100 in the third, and each change on its own gives -5.
        int ret=mXPI.Z50(1, 2, 3);
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = null;
        ret=mXPI.Z50(10, 2, 3);
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = null;
        ret=mXPI.Z50(1, 256, 3);
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = null;
        ret=mXPI.Z50(1, 2, 100);
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testZ60()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        // A 16-digit string is accepted; 7 digits and 20 digits both return -5.
        int ret=mXPI.Z60("1234567890123456");
        assertEquals(0,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = null;
        ret=mXPI.Z60("1234567");
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
        
    	mXPI.testMessage = null;
        expected = null;
        ret=mXPI.Z60("12345678901234567890");
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }

    public void testZ62()
    {
    	mXPI.testMessaging = true;
    	mXPI.testMessage = null;
    	
        byte[] expected = new byte[] {};
        // With a 16-digit first string the call returns -3 for either flag value and for an empty
        // fifth string, and a message is compared each time.
        int ret=mXPI.Z62("1234567890123456", 1, 2, true, "string1", "string2", "string3");
        assertEquals(-3,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.Z62("1234567890123456", 1, 2, false, "string1", "string2", "string3");
        assertEquals(-3,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	mXPI.testMessage = null;
        expected = new byte[] {};
        ret=mXPI.Z62("1234567890123456", 1, 2, false, "", "string2", "string3");
        assertEquals(-3,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	mXPI.testMessage = null;
        expected = null;
        // A seven-digit first string, or null in any one of the last three strings, returns -5
        // with nothing expected.
        ret=mXPI.Z62("1234567", 1, 2, false, "string1", "string2", "string3");
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	mXPI.testMessage = null;
        expected = null;
        ret=mXPI.Z62("1234567890123456", 1, 2, false, null, "string2", "string3");
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	mXPI.testMessage = null;
        expected = null;
        ret=mXPI.Z62("1234567890123456", 1, 2, false, "string1", null, "string3");
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);

        
    	mXPI.testMessage = null;
        expected = null;
        ret=mXPI.Z62("1234567890123456", 1, 2, false, "string1", "string2", null);
        assertEquals(-5,ret);
        AllTests.compareByteArrays(expected, mXPI.testMessage);
    }
}
