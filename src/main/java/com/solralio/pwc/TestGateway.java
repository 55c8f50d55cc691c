package com.solralio.pwc;

import java.util.Map;

import junit.framework.TestCase;

public class TestGateway extends TestCase {
	/**
	 * JUnit 3 builds a new TestCase instance for each test method, so every test gets a fresh
	 * Gateway and field changes do not leak between tests.
	 */
	Gateway mGateway = new Gateway();

	public TestGateway(String name) {
		super(name);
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

	public void testEraseCardData() {
		// Fill in all of the card data fields
		mGateway.MaskedPAN_VR1 = "not empty";
		mGateway.CardholderFirstName_VR1 = "not empty";
		mGateway.CardholderLastName_VR1 = "not empty";
		mGateway.EncodedTrack2 = new byte[1];
		mGateway.EncodedTrack2 [0] = 1;
		mGateway.EncodedTrack2_String = "not empty";
		mGateway.KSN_VR1 = new byte[1];
		mGateway.KSN_VR1 [0] = 1;
		mGateway.KSN_VR1_String = "not empty";
		
		// Check they are not empty
		assertFalse("" == mGateway.MaskedPAN_VR1);
		assertFalse("" == mGateway.CardholderFirstName_VR1);
		assertFalse("" == mGateway.CardholderLastName_VR1);
		assertNotNull(mGateway.EncodedTrack2);
		assertFalse("" == mGateway.EncodedTrack2_String);
		assertNotNull(mGateway.KSN_VR1);
		assertFalse("" == mGateway.KSN_VR1_String);
		
		// Clear them
		mGateway.eraseCardData();

		// Test that all of the strings are cleared
		assertEquals("", mGateway.MaskedPAN_VR1);
		assertEquals("", mGateway.CardholderFirstName_VR1);
		assertEquals("", mGateway.CardholderLastName_VR1);
		// After erasure the byte arrays are expected to be null rather than empty, unlike the
		// string fields, which become "".
		assertNull(mGateway.EncodedTrack2);
		assertEquals("", mGateway.EncodedTrack2_String);
		assertNull(mGateway.KSN_VR1);
		assertEquals("", mGateway.KSN_VR1_String);
	}

	public void testGetDecryptedCredentials() {
		try {
			// Encrypt a credential string so the decryption has valid data
			String encryptedCredentials = SimpleCrypto.encrypt("android","M0clientID~1serialNumber~2hostAddress~3customIP~4deviceKey~JCB|DISC~SALE|CREDIT~eight012345~nine012345");
			// The text is encrypted with the seed "android", and every assertion below relies on
			// the gateway reading it back. The "M" prefix is dropped from the client ID, and the
			// device type comes out as IPHONE although no field carries it.
			DecryptedCredentials dc = mGateway.getDecryptedCredentials(encryptedCredentials);
			
			// Validate against the iPhone credential test data
			assertEquals("0clientID",dc.getClientID());
			// Serial number and device key are masked to "..." plus their last eight characters.
			// getDeviceKeyClear returns the full key.
			assertEquals("...alNumber", dc.getDeviceSerialNumber());
			assertEquals("2hostAddress", dc.getHostAddress());
			assertEquals("...eviceKey", dc.getDeviceKey());
			assertEquals("4deviceKey", dc.getDeviceKeyClear());
			assertEquals("3customIP", dc.getCustomIP());
			assertEquals("IPHONE", dc.getDeviceType());
			
			// Test the allowed transactions in parts, verifying number of elements expected
			assertEquals(22, dc.getAllowedTransactions().size());
			
			// Test the allowed transactions in parts, verifying specific elements values
			assertTrue(dc.getAllowedTransactions().containsKey(GatewayImpl.TRAN_TYPE.VISA));
			assertFalse(dc.getAllowedTransactions().get(GatewayImpl.TRAN_TYPE.VISA));
			assertTrue(dc.getAllowedTransactions().containsKey(GatewayImpl.TRAN_TYPE.JCB));
			assertTrue(dc.getAllowedTransactions().get(GatewayImpl.TRAN_TYPE.JCB));
			assertTrue(dc.getAllowedTransactions().containsKey(GatewayImpl.TRAN_TYPE.DISC));
			assertTrue(dc.getAllowedTransactions().get(GatewayImpl.TRAN_TYPE.DISC));
			// "SALE|CREDIT" does not name VOID, so VOID is present but false.
			assertTrue(dc.getAllowedTransactions().containsKey(GatewayImpl.TRAN_TYPE.VOID));
			assertFalse(dc.getAllowedTransactions().get(GatewayImpl.TRAN_TYPE.VOID));
			assertTrue(dc.getAllowedTransactions().containsKey(GatewayImpl.TRAN_TYPE.SALE));
			assertTrue(dc.getAllowedTransactions().get(GatewayImpl.TRAN_TYPE.SALE));
			assertTrue(dc.getAllowedTransactions().containsKey(GatewayImpl.TRAN_TYPE.CREDIT));
			assertTrue(dc.getAllowedTransactions().get(GatewayImpl.TRAN_TYPE.CREDIT));
		}
		catch(Exception e) {
			// Fail the test in the event of any exception
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testDecryptCredentials() {
		try {
			// Create an encrypted credential for the given test
			String encryptedCredentials = SimpleCrypto.encrypt("android","one~two~three~four~five~six~seven~eight~nine");
			// Fields map by position: the first is the client ID, the second the serial number and
			// the fifth the device key.
			DecryptedCredentials dc = mGateway.decryptCredentials(encryptedCredentials);
			
			// Verify decrypted credential vs. original credential string above
			assertEquals("one",dc.clientID);
			assertEquals("five",dc.deviceKey);
			assertEquals("IPHONE",dc.deviceType);
			assertEquals("two",dc.serialNumber);
		}
		catch(Exception e) {
			// Fail the test in the event of any exception
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGateway() {
		// Stupidly simple, just create a Gateway
		assertNotNull(mGateway);
	}
	
	public void testDictResponse() {
		// A freshly built Gateway has an empty response dictionary, and testXMLResponse expects an
		// empty XML response.
		assertEquals(0, mGateway.dictResponse().size());
	}
	
	public void testXMLResponse() {
		String ret = mGateway.XMLResponse();
		assertEquals("", ret);
	}
	
	public void testGetAllowedTransactions() {
		try {
			// Encrypt a credential string, then decrypt it to get the values
			String encryptedCredentials = SimpleCrypto.encrypt("android","one~two~three~four~five~six~seven~eight~nine");
			// This map is expected to hold 24 entries, two more than the 22 in
			// DecryptedCredentials. The unnamed strings "six" and "seven" come back as keys set to
			// true.
			Map<String, Boolean> ret = mGateway.getAllowedTransactions(encryptedCredentials);
	
			// Verify 24 allowed transactions
			assertEquals(24, ret.size()); 
	
			// Test individual transaction types values returned
			assertEquals(true, ret.get("six").booleanValue());
			assertEquals(true, ret.get("seven").booleanValue());
			// Verify a card type not named in the credential is not allowed
			assertEquals(false, ret.get("VISA").booleanValue());
		}
		catch(Exception e) {
			// Fail the test in the event of any exception
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}
	
	public void testGetDeviceKey() {
		try {
			// Encrypt a credential string, then decrypt it to get the values
			String encryptedCredentials = SimpleCrypto.encrypt("android","one~two~three~four~five~six~seven~eight~nine");
			String ret = mGateway.getDeviceKey(encryptedCredentials);
			// A device key as short as "five" masks to an empty string rather than to "..." plus a
			// suffix.
			assertEquals("", ret);
		}
		catch(Exception e) {
			// Fail the test in the event of any exception
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}
	
	// Check that the deviceKey handling for long strings works
	public void testGetDeviceKey_2() {
		try {
			// Encrypt a credential string, then decrypt it to get the values
			String encryptedCredentials = SimpleCrypto.encrypt("android","one~two~three~four~five0123456~six~seven~eight~nine");
			String ret = mGateway.getDeviceKey(encryptedCredentials);
			// "five0123456" is 11 characters long, and its last eight, "e0123456", follow the
			// "...".
			assertEquals("...e0123456", ret);
		}
		catch(Exception e) {
			// Fail the test in the event of any exception
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}
	
	public void testGetDeviceSerialNumber() {
		try {
			// Encrypt a credential string, then decrypt it to get the values
			String encryptedCredentials = SimpleCrypto.encrypt("android","one~two~three~four~five~six~seven~eight~nine");
			String ret = mGateway.getDeviceSerialNumber(encryptedCredentials);
			// A three-character serial number also masks to "", the same rule as for the device
			// key.
			assertEquals("", ret);
		}
		catch(Exception e) {
			// Fail the test in the event of any exception
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGetDeviceSerialNumber_2() {
		try {
			// Encrypt a credential string, then decrypt it to get the values
			String encryptedCredentials = SimpleCrypto.encrypt("android","one~two0123456~three~four~five~six~seven~eight~nine");
			String ret = mGateway.getDeviceSerialNumber(encryptedCredentials);
			assertEquals("...o0123456", ret);
		}
		catch(Exception e) {
			// Fail the test in the event of any exception
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGetClientID() {
		try {
			// Encrypt a credential string, then decrypt it to get the values
			String encryptedCredentials = SimpleCrypto.encrypt("android","one~two~three~four~five~six~seven~eight~nine");
			String ret = mGateway.getClientID(encryptedCredentials);
			// With no leading "M", the first field is used as it is.
			assertEquals("one", ret);
		}
		catch(Exception e) {
			// Fail the test in the event of any exception
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGetClientID_2() {
		try {
			// Encrypt a credential string, then decrypt it to get the values
			String encryptedCredentials = SimpleCrypto.encrypt("android","Mone~two~three~four~five~six~seven~eight~nine");
			String ret = mGateway.getClientID(encryptedCredentials);
			// The leading "M" is stripped, so "Mone" gives "one".
			assertEquals("one", ret);
		}
		catch(Exception e) {
			// Fail the test in the event of any exception
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}
	
	public void testGetCustomIP() {
		try {
			// Encrypt a credential string, then decrypt it to get the values
			String encryptedCredentials = SimpleCrypto.encrypt("android","one~two~three~4~five~six~seven~eight~nine");
			String ret = mGateway.getCustomIP(encryptedCredentials);
			assertEquals("4", ret);
		}
		catch(Exception e) {
			// Fail the test in the event of any exception
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGetCustomIP_2() {
		try {
			// Encrypt a credential string, then decrypt it to get the values
			String encryptedCredentials = SimpleCrypto.encrypt("android","Mone~two~three~four~five~six~seven~eight~nine");
			// The "M" prefix on the first field does not shift the other fields, so the custom IP
			// is still the fourth field.
			String ret = mGateway.getCustomIP(encryptedCredentials);
			assertEquals("four", ret);
		}
		catch(Exception e) {
			// Fail the test in the event of any exception
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGetHostAddress() {
		try {
			// Encrypt a credential string, then decrypt it to get the values
			String encryptedCredentials = SimpleCrypto.encrypt("android","one~two~3~4~five~six~seven~eight~nine");
			String ret = mGateway.getHostAddress(encryptedCredentials);
			assertEquals("3", ret);
		}
		catch(Exception e) {
			// Fail the test in the event of any exception
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGetHostAddress_2() {
		try {
			// Encrypt a credential string, then decrypt it to get the values
			String encryptedCredentials = SimpleCrypto.encrypt("android","Mone~two~three~four~five~six~seven~eight~nine");
			String ret = mGateway.getHostAddress(encryptedCredentials);
			assertEquals("three", ret);
		}
		catch(Exception e) {
			// Fail the test in the event of any exception
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}
	
	public void testValidateCardType() {
			String ret = mGateway.validateCardType("5454545454545454");
			assertEquals("MASTERCARD", ret);
	}

	public void testValidateCardType_2() {
			String ret = mGateway.validateCardType("4055011111111111");
			assertEquals("VISA", ret);
	}

	public void testValidateCardType_3() {
			// Changing only the last digit shifts a Luhn digit sum by one, so the sum can no
			// longer be a multiple of ten.
			String ret = mGateway.validateCardType("4055011111111112");	// Copy of above, with last digit being an illegal increment
			assertEquals("NOT VALID", ret);
	}

	public void testValidateCardType_4() {
			String ret = mGateway.validateCardType("999999999");
			assertEquals("NOT VALID", ret);
	}

	public void testGetValidatedCardType() {
			// These use the same inputs as the validateCardType tests. This method returns the
			// enum where that one returns a string, and NOT_VALID there is spelled "NOT VALID".
			GatewayImpl.CARD_TYPE ret = mGateway.getValidatedCardType("5454545454545454");
			assertEquals(GatewayImpl.CARD_TYPE.MASTERCARD, ret);
	}

	public void testGetValidatedCardType_2() {
			GatewayImpl.CARD_TYPE ret = mGateway.getValidatedCardType("4055011111111111");
			assertEquals(GatewayImpl.CARD_TYPE.VISA, ret);
	}
	
	public void testGetValidatedCardType_3() {
			GatewayImpl.CARD_TYPE ret = mGateway.getValidatedCardType("4055011111111112"); // Copy of above, with last digit being an illegal increment
			assertEquals(GatewayImpl.CARD_TYPE.NOT_VALID, ret);
	}

	public void testGetValidatedCardType_4() {
			GatewayImpl.CARD_TYPE ret = mGateway.getValidatedCardType("999999999");
			assertEquals(GatewayImpl.CARD_TYPE.NOT_VALID, ret);
	}

	public void testRegisterAccount() {
			// The expected message ends with the last argument. The test also depends on the host
			// "customIP" not being reachable from the test machine.
			String ret = mGateway.registerAccount("clientID", "userID", "password", "serialNumber", "gateway", "customIP");
			assertEquals("ERROR: Cannot reach gateway- customIP", ret);
	}
	
	public void testConvertImageBase64Jpeg() {
			// The four bytes encode as one full three-byte group ("AAEK") plus one leftover byte
			// ("/w") padded with "==".
			String ret = mGateway.convertImageBase64Jpeg(new byte [] {0x00, 0x01, 0x0A, (byte)0xFF});
			assertEquals("AAEK/w==", ret);
	}
	
	public void testRegisterAccountMultiUser() {
			// This has the same unreachable-host expectation as testRegisterAccount.
			String ret = mGateway.registerAccountMultiUser("clientID", "userID", "password", "serialNumber", "gateway", "customIP");
			assertEquals("ERROR: Cannot reach gateway- customIP", ret);
	}
}
