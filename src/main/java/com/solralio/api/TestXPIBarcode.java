package com.solralio.api;

import com.solralio.AllTests;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

public class TestXPIBarcode extends TestCase {
	XPI mXPI;

	public TestXPIBarcode(String name) {
		super(name);
		mXPI = new XPI();
	}

	protected static void setUpBeforeClass() throws Exception {
	}

	protected static void tearDownAfterClass() throws Exception {
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	public void testWrap() {
		// Give data = {} with 3.
		byte expected[] = {};
		byte ret[] = mXPI.wrap(new byte[]{},3);
		// Compare return byte[] with expected result.
		AllTests.compareByteArrays(expected, ret);
		// Give data = {} with 3.
		byte expected1[] = {};
		ret = mXPI.wrap(new byte[]{},3);
		// Compare return byte[] with expected result.
		AllTests.compareByteArrays(expected1, ret);
		// Give data = {} with 2.
		byte expected2[] = {};
		ret = mXPI.wrap(new byte[]{},2);
		// Compare return byte[] with expected result.
		AllTests.compareByteArrays(expected2, ret);
		// Give data = {} with 2.
		byte expected3[] = {};
		ret = mXPI.wrap(new byte[]{},2);
		// Compare return byte[] with expected result.
		AllTests.compareByteArrays(expected3, ret);
	}

	public void testDataLinkEscape() {
		// Give data = {}
		byte expected[] = {};
		byte ret[] = mXPI.dataLinkEscape(new byte[]{});
		// Compare return byte[] with expected result.
		AllTests.compareByteArrays(expected, ret);
	}

	public void testCalculateISCPChecksum() {
		// Give data = {}
		byte expected[] = {11,116};
		byte ret[] = mXPI.calculateISCPChecksum(new byte[]{});
		// Compare return byte[] with expected result.
		AllTests.compareByteArrays(expected, ret);
		// Give data = {}
		byte expected1[] = {10,42};
		ret = mXPI.calculateISCPChecksum(new byte[]{});
		// Compare return byte[] with expected result.
		AllTests.compareByteArrays(expected1, ret);
		// Give data = {}
		byte expected2[] = {0,0};
		ret = mXPI.calculateISCPChecksum(new byte[]{});
		// Compare return byte[] with expected result.
		AllTests.compareByteArrays(expected2, ret);
	}

	public void testWrapISCP() {
		// Give data = {}
		byte expected[] = {};
		byte ret[] = mXPI.wrapISCP(new byte[]{});
		// Compare return byte[] with expected result.
		AllTests.compareByteArrays(expected, ret);
	}

	public void testDataLinkUnEscape() {	// Give data = {}
		try {
			ByteArrayOutputStream data = null;
			data = new ByteArrayOutputStream();
			data.write(new byte[]{});
			byte expected[] = {};
			byte ret[] = mXPI.dataLinkUnEscape(data);
			// Compare return byte[] with expected result.
			AllTests.compareByteArrays(expected, ret);
		} catch ( IOException e) {
			fail("Unexpected exception " + e.getMessage());
		}
	}

	/**
	 * This method tests the following cases: <br>
	 * {} and it does not throw exception
	 * {} to throws Exception whose error code = 0
	 * {} to throws Exception whose error code = 1
	 * {} to throws Exception whose error code = 2
	 */
	public void textUnWrapISCP() {
		byte[] ret = null;
		byte expected[]={};

		// 1-) Give data  = {} and mXPI without Exception.
		try {
			ret=mXPI.unWrapISCP(new byte[]{});
		} catch (XPI.ParseISCPException e) {
			fail("Unexpected Exception: " + e.message);
		}
		// Compare return byte[] with expected result.
		AllTests.compareByteArrays(expected, ret);

		// 2-) Give data  = {} and mXPI with Exception whose code ==0
		expected=new byte[]{};
		try {
			ret = mXPI.unWrapISCP(new byte[]{}); // Throws Exception whose code==0
			fail("The above line should have thrown an exception");
		} catch (XPI.ParseISCPException e) {
			assertEquals(0, e.code);
		}
		// Compare return byte[] with expected result.
		AllTests.compareByteArrays(expected, ret);

		// 3-) Give data  = {} and mXPI with Exception whose code ==1
		expected=new byte[]{};
		try {
			ret = mXPI.unWrapISCP(new byte[]{}); // Throws Exception whose code==1
			fail("The above line should have thrown an exception");
		} catch (XPI.ParseISCPException e) {
			assertEquals(1, e.code);
		}
		// Compare return byte[] with expected result.
		AllTests.compareByteArrays(expected, ret);

		// 4-) Give data  = {} and mXPI with Exception whose code ==2
		expected=new byte[]{};
		try {
			ret = mXPI.unWrapISCP(new byte[]{}); // Throws Exception whose code==2
			fail("The above line should have thrown an exception");
		} catch (XPI.ParseISCPException e) {
			assertEquals(2, e.code);
		}
		// Compare return byte[] with expected result.
		AllTests.compareByteArrays(expected, ret);
	}

	/**
	 * This method tests the following cases: <br>
	 * Call abortScan() method and check the return.
	 */
	public void testAbortScan() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected=mXPI.wrap(new byte[]{},3);
		mXPI.abortScan();
		assertEquals(0, mXPI.responseCode);
		//compare expected with case
		AllTests.compareByteArrays(expected,mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  true to changeable parameter <br>
	 *  false to changeable parameter <br>
	 */
	public void testBarcodeTypeEnabled() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		//Test with true to changeable.
		mXPI.barcodeTypeEnabled(true);
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
		//Test with false to changeable.
		mXPI.testMessage=null;
		expected  = mXPI.wrap(new byte[]{},3);
		mXPI.barcodeTypeEnabled(false);
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  true to changeable parameter <br>
	 *  false to changeable parameter <br>
	 */
	public void testBeepOnParsedScan() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		//Test with true to changeable.
		mXPI.beepOnParsedScan(true);
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
		//Test with false to changeable.
		mXPI.testMessage=null;
		expected  = mXPI.wrap(new byte[]{},3);
		mXPI.beepOnParsedScan(false);
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  Create T_BEEP_DEF and call configureBeep method.<br>
	 */
	public void testConfigureBeep() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		XPI mXPIInner =mXPI;
		XPI.T_BEEP_DEF beep_spec_cfg = mXPIInner.new T_BEEP_DEF(mXPIInner.new T_BEEP(1,2), 3, mXPIInner.new T_BEEP(4,5));
		mXPI.configureBeep(beep_spec_cfg);
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected,mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  BARCODE_TYPE barcodeType <br>
	 */
	public void testExcludeBarcodeType() {
		mXPI.includeAllBarcodeTypes();
		//Test for BC_CODE128 default values.
		assertEquals(true, mXPI.barcodeDictionary.get(XPI.BARCODE_TYPE.BC_CODE128).booleanValue());
		//Test for BC_INTERLEAVED_2_OF_5 default values.
		assertEquals(true, mXPI.barcodeDictionary.get(XPI.BARCODE_TYPE.BC_INTERLEAVED_2_OF_5).booleanValue());
		mXPI.excludeBarcodeType(XPI.BARCODE_TYPE.BC_CODE128);
		mXPI.excludeBarcodeType(XPI.BARCODE_TYPE.BC_INTERLEAVED_2_OF_5);
		/*
		* Test for BC_CODE128 changed values.
		* barcodeDictionary.get(BARCODE_TYPE.BC_CODE128) != true so we test for false.
		*/
		assertEquals(false, mXPI.barcodeDictionary.get(XPI.BARCODE_TYPE.BC_CODE128).booleanValue());
		/*
		* Test for BC_INTERLEAVED_2_OF_5 changed values.
		* barcodeDictionary.get(BARCODE_TYPE.BC_INTERLEAVED_2_OF_5) != true so we test for false.
		*/
		assertEquals(false, mXPI.barcodeDictionary.get(XPI.BARCODE_TYPE.BC_INTERLEAVED_2_OF_5).booleanValue());
		//Test BC_CODABAR remains unchanged.
		assertEquals(true, mXPI.barcodeDictionary.get(XPI.BARCODE_TYPE.BC_CODABAR).booleanValue());
	}

	/**
	 * This method tests the following cases: <br>
	 *  Call getBeep() method.<br>
	 */
	public void testGetBeep() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.getBeep();
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}
	
	/**
	 * This method tests the following cases: <br>
	 *  Call getVersion() method.<br>
	 */
	public void testGetVersion() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.getVersion();
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  Call this method and check the result for BC_CODE128 and BC_INTERLEAVED_2_OF_5.<br>
	 */
	public void testIncludeAllBarcodeTypes() {
		mXPI.excludeBarcodeType(XPI.BARCODE_TYPE.BC_CODE128);
		mXPI.excludeBarcodeType(XPI.BARCODE_TYPE.BC_INTERLEAVED_2_OF_5);
		//Test for BC_CODE128 changed values.
		assertEquals(false, mXPI.barcodeDictionary.get(XPI.BARCODE_TYPE.BC_CODE128).booleanValue());
		//Test for BC_INTERLEAVED_2_OF_5 changed values.
		assertEquals(false, mXPI.barcodeDictionary.get(XPI.BARCODE_TYPE.BC_INTERLEAVED_2_OF_5).booleanValue());
		mXPI.includeAllBarcodeTypes();
		//Test for BC_CODE128 default values.
		assertEquals(true, mXPI.barcodeDictionary.get(XPI.BARCODE_TYPE.BC_CODE128).booleanValue());
		//Test for BC_INTERLEAVED_2_OF_5 default values.
		assertEquals(true, mXPI.barcodeDictionary.get(XPI.BARCODE_TYPE.BC_INTERLEAVED_2_OF_5).booleanValue());

	}

	/**
	 * This method tests the following cases: <br>
	 *  Call this method and check the result for BC_CODE128 and BC_INTERLEAVED_2_OF_5.<br>
	 */
	public void testIncludeBarcodeType() {
		mXPI.excludeBarcodeType(XPI.BARCODE_TYPE.BC_CODE128);
		mXPI.excludeBarcodeType(XPI.BARCODE_TYPE.BC_INTERLEAVED_2_OF_5);
		//Test for BC_CODE128 changed values.
		assertEquals(false, mXPI.barcodeDictionary.get(XPI.BARCODE_TYPE.BC_CODE128).booleanValue());
		//Test for BC_INTERLEAVED_2_OF_5 changed values.
		assertEquals(false, mXPI.barcodeDictionary.get(XPI.BARCODE_TYPE.BC_INTERLEAVED_2_OF_5).booleanValue());
		mXPI.includeBarcodeType(XPI.BARCODE_TYPE.BC_CODE128);
		mXPI.includeBarcodeType(XPI.BARCODE_TYPE.BC_INTERLEAVED_2_OF_5);
		//Test for BC_CODE128 default values.
		assertEquals(true, mXPI.barcodeDictionary.get(XPI.BARCODE_TYPE.BC_CODE128).booleanValue());
		//Test for BC_INTERLEAVED_2_OF_5 default values.
		assertEquals(true, mXPI.barcodeDictionary.get(XPI.BARCODE_TYPE.BC_INTERLEAVED_2_OF_5).booleanValue());

	}

	/**
	 * This method tests the following cases: <br>
	 *  Call resetScannerToFactoryDefaults() method.<br>
	 */
	public void testResetScannerToFactoryDefaults() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.resetScannerToFactoryDefaults();
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  Create T_BEEP_DEF and call sendBeep() method.<br>
	 */
	public void testSendBeep() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
        XPI mXPIInner =mXPI;
		XPI.T_BEEP_DEF beep_spec_cfg = mXPIInner.new T_BEEP_DEF(mXPIInner.new T_BEEP(1,2), 3, mXPIInner.new T_BEEP(4,5));
		mXPI.sendBeep(beep_spec_cfg);
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  true to changeable parameter <br>
	 *  false to changeable parameter <br>
	 */
	public void testSendTriggerEvent() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		//Test with true to changeable.
		mXPI.sendTriggerEvent(true);
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
		//Test with false to changeable.
		mXPI.testMessage=null;
		expected  = mXPI.wrap(new byte[]{},3);
		mXPI.sendTriggerEvent(false);
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}
	
	/**
	 * This method tests the following cases: <br>
	 *  Call setBeepOff() method.<br>
	 */
	public void testSetBeepOff() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.setBeepOff();
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  Call setBeepOn() method.<br>
	 */
	public void testSetBeepOn() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.setBeepOn();
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  Call setLevel() method.<br>
	 */
	public void testSetLevel() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.setLevel();
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  Call setEdge() method.<br>
	 */
	public void testSetEdge() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.setEdge();
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  Call setPassive() method.<br>
	 */
	public void testSetPassive() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.setPassive();
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  true to triggerON and changeable. <br>
	 *  false to triggerON changeable. <br>
	 */
	public void testSetScanButtonMode() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		
		// Give mXPI.triggerON = false, method does nothing.
		mXPI.triggerON=false;
		mXPI.setScanButtonMode(true);
		assertEquals(0, mXPI.responseCode);
		assertNull(mXPI.testMessage);
		
		// Give mXPI.triggerON = true and changeable = true. 
		mXPI.testMessage=null;
		mXPI.triggerON=true;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.setScanButtonMode(true);
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
		
		// Give mXPI.triggerON = false, method does nothing.
		mXPI.testMessage=null;
		mXPI.triggerON=false;
		mXPI.setScanButtonMode(false);
		assertEquals(0, mXPI.responseCode);
		assertNull(mXPI.testMessage);
		
		// Give mXPI.triggerON = true and changeable = false. 
		mXPI.testMessage=null;
		mXPI.triggerON=true;
		expected = mXPI.wrap(new byte[]{},3);
		mXPI.setScanButtonMode(false);
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}
	
	/**
	 * This method tests the following cases: <br>
	 *  Call setSoft() method.<br>
	 */
	public void testSetSoft() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.setSoft();
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  Call setMultiScan() method.<br>
	 */
	public void testSetMultiScan() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.setMultiScan();
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  Call setScanner1D() method.<br>
	 */
	public void testSetScanner1D() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.setScanner1D();
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  Call setScanner2D() method.<br>
	 */
	public void testSetScanner2D() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.setScanner2D();
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  0 to time parameter.<br>
	 *  100 to time parameter.<br>
	 *  10000 to time parameter.<br>
	 */
	public void testSetScanTimeout() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		//Test for timeout 0.
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.setScanTimeout(0);
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
		//Test for timeout 100.
		mXPI.testMessage=null;
		expected = mXPI.wrap(new byte[]{},3);
		mXPI.setScanTimeout(100);
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
		//Test for timeout 10000.
		mXPI.testMessage=null;
		expected = mXPI.wrap(new byte[]{},3);
		mXPI.setScanTimeout(10000);
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  Call setSingleScan() method.<br>
	 */
	public void testSetSingleScan() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.setSingleScan();
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}

	/**
	 * This method tests the following cases: <br>
	 *  Call startScan() method.<br>
	 */
	public void testStartScan() {
		mXPI.testMessaging=true;
		mXPI.testMessage=null;
		byte[] expected = mXPI.wrap(new byte[]{},3);
		mXPI.startScan();
		assertEquals(0, mXPI.responseCode);
		AllTests.compareByteArrays(expected, mXPI.testMessage);
	}
}
