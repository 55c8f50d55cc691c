/*
 * Exercises GatewayImpl through JUnit 3 test methods, most of which build a credential blob by
 * passing a tilde-separated plaintext to SimpleCrypto.encrypt and handing the result to a
 * GatewayImpl accessor. The assertions fix the field order: client ID, serial number, host
 * address, custom IP, device key, then a pipe-separated list of card types and one of transaction
 * types. Further tests cover card-type detection, account registration when the gateway is
 * unreachable, and Base64 encoding of image bytes. Each test checks one call and shares no state
 * with the others.
 */
package com.solralio.pwc;

import java.util.Map;

import junit.framework.TestCase;

public class TestGatewayImpl extends TestCase {

	GatewayImpl mGatewayImpl;

	/**
	 * JUnit 3 builds a new instance for each test method, so every test gets its own GatewayImpl
	 * and nothing carries over between tests.
	 */
	public TestGatewayImpl(String name) {
		super(name);
		mGatewayImpl = new GatewayImpl();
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

	public void testGatewayImpl() {
		assertNotNull(mGatewayImpl);
	}

	/**
	 * Field six "JCB|DISC" and field seven "SALE|CREDIT" turn on just those entries, while VISA
	 * and VOID stay present but false. So the map always holds all 22 enum keys rather than only
	 * the granted ones. The leading "M" is dropped from the client ID, and the serial number and
	 * device key come back masked while getDeviceKeyClear returns the raw key.
	 */
	public void testGetDecryptedCredentials() {
		
		try {
			String encrypted = SimpleCrypto.encrypt("android", "M0clientID~1serialNumber~2hostAddress~3customIP~4deviceKey~JCB|DISC~SALE|CREDIT~eight012345~nine012345");
			DecryptedCredentials dc = mGatewayImpl.getDecryptedCredentials(encrypted);
			assertEquals("0clientID", dc.getClientID());
			// The mask is "..." plus the last eight characters: "1serialNumber" keeps "alNumber".
			assertEquals("...alNumber", dc.getDeviceSerialNumber());
			assertEquals("2hostAddress", dc.getHostAddress());
			assertEquals("...eviceKey", dc.getDeviceKey());
			assertEquals("4deviceKey", dc.getDeviceKeyClear());
			assertEquals("3customIP", dc.getCustomIP());
			// No field in the plaintext supplies a device type, so "IPHONE" is the value the code
			// yields when none is given.
			assertEquals("IPHONE", dc.getDeviceType());
			assertEquals(22, dc.getAllowedTransactions().size());
			assertTrue(dc.getAllowedTransactions().containsKey(GatewayImpl.TRAN_TYPE.VISA));
			assertFalse(dc.getAllowedTransactions().get(GatewayImpl.TRAN_TYPE.VISA));
			assertTrue(dc.getAllowedTransactions().containsKey(GatewayImpl.TRAN_TYPE.JCB));
			assertTrue(dc.getAllowedTransactions().get(GatewayImpl.TRAN_TYPE.JCB));
			assertTrue(dc.getAllowedTransactions().containsKey(GatewayImpl.TRAN_TYPE.DISC));
			assertTrue(dc.getAllowedTransactions().get(GatewayImpl.TRAN_TYPE.DISC));
			assertTrue(dc.getAllowedTransactions().containsKey(GatewayImpl.TRAN_TYPE.VOID));
			assertFalse(dc.getAllowedTransactions().get(GatewayImpl.TRAN_TYPE.VOID));			
			assertTrue(dc.getAllowedTransactions().containsKey(GatewayImpl.TRAN_TYPE.SALE));
			assertTrue(dc.getAllowedTransactions().get(GatewayImpl.TRAN_TYPE.SALE));
			assertTrue(dc.getAllowedTransactions().containsKey(GatewayImpl.TRAN_TYPE.CREDIT));
			assertTrue(dc.getAllowedTransactions().get(GatewayImpl.TRAN_TYPE.CREDIT));

		} catch (Exception e) {
			// Any exception from encryption or parsing becomes a test failure that carries its
			// message, instead of an error.
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * Reads package-visible fields directly, which works only because this test sits in the same
	 * package as DecryptedCredentials.
	 */
	public void testDecryptCredentials() {
		try {
			String credentials = SimpleCrypto.encrypt("android", "Mone~two012345~three~four~five0123456~six~seven~eight~nine");
			DecryptedCredentials creds = mGatewayImpl.decryptCredentials(credentials);
			assertEquals("one", creds.clientID);
			assertEquals("five0123456", creds.deviceKey);
			assertEquals("IPHONE", creds.deviceType);
			assertEquals("two012345", creds.serialNumber);		
		} catch (Exception e) {
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGetDeviceSerialNumber() {
		try {
			String credentials = SimpleCrypto.encrypt("android", "one~two~three~four~five~six~seven~eight~nine");
			String ret = mGatewayImpl.getDeviceSerialNumber(credentials);
			// A three-character serial number is too short to mask and yields an empty string
			// rather than a partial value.
			assertEquals("", ret);
		} catch (Exception e) {
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGetDeviceSerialNumber_2() {
		try {
			String credentials = SimpleCrypto.encrypt("android", "one~two0123456~three~four~five~six~seven~eight~nine");
			String ret = mGatewayImpl.getDeviceSerialNumber(credentials);
			// "two0123456" keeps its last eight characters, "o0123456", behind the "..." prefix.
			assertEquals("...o0123456", ret);
		} catch (Exception e) {
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testDeviceSerialNumberClear() {
		try {
			String credentials = SimpleCrypto.encrypt("android", "one~two~three~four~five~six~seven~eight~nine");
			String ret = mGatewayImpl.deviceSerialNumberClear(credentials);
			assertEquals("two", ret);
		} catch (Exception e) {
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testDeviceSerialNumberClear_2() {
		try {
			String credentials = SimpleCrypto.encrypt("android", "one~two0123456~three~four~five~six~seven~eight~nine");
			String ret = mGatewayImpl.deviceSerialNumberClear(credentials);
			assertEquals("two0123456", ret);
		} catch (Exception e) {
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * This string-keyed variant keeps unknown names from fields six and seven as extra true
	 * entries. That makes 22 known keys plus "six" and "seven", 24 in all, while unlisted known
	 * types such as VISA map to false.
	 */
	public void testGetAllowedTransactions() {
		try {
			String credentials = SimpleCrypto.encrypt("android", "one~two~three~four~five~six~seven~eight~nine");
			Map<String, Boolean> ret = mGatewayImpl.getAllowedTransactions(credentials);
			assertEquals(24, ret.size());
			assertEquals(true, ret.get("six").booleanValue());
			assertEquals(true, ret.get("seven").booleanValue());
			assertEquals(false, ret.get("VISA").booleanValue());
		} catch (Exception e) {
			fail("Unhandled exception [" + e.getMessage() + "]");
		}	
	}

	public void testGetDeviceKey() {
		try {
			String credentials = SimpleCrypto.encrypt("android", "one~two~three~four~five~six~seven~eight~nine");
			String ret = mGatewayImpl.getDeviceKey(credentials);
			// As with the serial number, a short device key ("five") gives an empty string.
			assertEquals("", ret);
		} catch (Exception e) {
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGetDeviceKey_2() {
		try {
			String credentials = SimpleCrypto.encrypt("android", "one~two~three~four~five0123456~six~seven~eight~nine");
			String ret = mGatewayImpl.getDeviceKey(credentials);
			assertEquals("...e0123456", ret);
		} catch (Exception e) {
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGetClientID() {
		try {
			String credentials = SimpleCrypto.encrypt("android", "one~two~three~four~five~six~seven~eight~nine");
			String ret = mGatewayImpl.getClientID(credentials);
			assertEquals("one", ret);
		} catch (Exception e) {
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * Shows that the "M" prefix on the first field is stripped and does not shift the later
	 * fields.
	 */
	public void testGetClientID_2() {
		try {
			String credentials = SimpleCrypto.encrypt("android", "Mone~two~three~four~five~six~seven~eight~nine");
			String ret = mGatewayImpl.getClientID(credentials);
			assertEquals("one", ret);
		} catch (Exception e) {
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGetCustomIP() {
		try {
			String credentials = SimpleCrypto.encrypt("android", "one~two~three~4~five~six~seven~eight~nine");
			String ret = mGatewayImpl.getCustomIP(credentials);
			assertEquals("4", ret);
		} catch (Exception e) {
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGetCustomIP_2() {
		try {
			String credentials = SimpleCrypto.encrypt("android", "Mone~two~three~four~five~six~seven~eight~nine");
			String ret = mGatewayImpl.getCustomIP(credentials);
			assertEquals("four", ret);
		} catch (Exception e) {
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGetHostAddress() {
		try {
			String credentials = SimpleCrypto.encrypt("android", "one~two~3~4~five~six~seven~eight~nine");
			String ret = mGatewayImpl.getHostAddress(credentials);
			assertEquals("3", ret);
		} catch (Exception e) {
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	public void testGetHostAddress_2() {
		try {
			String credentials = SimpleCrypto.encrypt("android", "Mone~two~three~four~five~six~seven~eight~nine");
			String ret = mGatewayImpl.getHostAddress(credentials);
			assertEquals("three", ret);
		} catch (Exception e) {
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * validateCardType rejects a number whose last digit has changed: "4055011111111111" is VISA
	 * but "…112" is NOT_VALID. Plain prefix detection is not enough to pass.
	 */
	public void testValidateCardType() {
		GatewayImpl.CARD_TYPE ret = mGatewayImpl.validateCardType("5454545454545454");
		assertEquals(GatewayImpl.CARD_TYPE.MASTERCARD, ret);
	}

	public void testValidateCardType_2() {
		GatewayImpl.CARD_TYPE ret = mGatewayImpl.validateCardType("4055011111111111");
		assertEquals(GatewayImpl.CARD_TYPE.VISA, ret);
	}
	
	public void testValidateCardType_3() {
		GatewayImpl.CARD_TYPE ret = mGatewayImpl.validateCardType("4055011111111112");
		assertEquals(GatewayImpl.CARD_TYPE.NOT_VALID, ret);
	}

	/**
	 * A nine-digit number fails validation and returns NOT_VALID.
	 */
	public void testValidateCardType_4() {
		GatewayImpl.CARD_TYPE ret = mGatewayImpl.validateCardType("999999999");
		assertEquals(GatewayImpl.CARD_TYPE.NOT_VALID, ret);
	}

	public void testRegisterAccount() {
		String ret = mGatewayImpl.registerAccount("clientID", "userID", "password", "serialNumber", "gateway", "customIP");
		// With no gateway reachable, registerAccount returns an error string rather than throwing,
		// and the message ends with the customIP argument.
		assertEquals("ERROR: Cannot reach gateway- customIP", ret);
	}

	public void testConvertImageBase64Jpeg() {
		String ret = mGatewayImpl.convertImageBase64Jpeg(new byte[]{0, 0x1, 0xa, (byte) 0xff});
		// Standard padded Base64: the four bytes 00 01 0A FF make one full three-byte group
		// ("AAEK") and one leftover byte ("/w") padded with "==".
		assertEquals("AAEK/w==", ret);
	}
	
	/**
	 * CreditCardType detects the brand without validating the number, unlike validateCardType.
	 */
	public void testCreditCardType() {
		GatewayImpl.CARD_TYPE ret = mGatewayImpl.CreditCardType("5454545454545454");
		assertEquals(GatewayImpl.CARD_TYPE.MASTERCARD, ret);
	}

	public void testCreditCardType_2() {
		GatewayImpl.CARD_TYPE ret = mGatewayImpl.CreditCardType("4055011111111111");
		assertEquals(GatewayImpl.CARD_TYPE.VISA, ret);
	}
	
	public void testCreditCardType_3() {
		GatewayImpl.CARD_TYPE ret = mGatewayImpl.CreditCardType("4055011111111112");
		// The number that validateCardType rejects as NOT_VALID still comes back VISA here.
		assertEquals(GatewayImpl.CARD_TYPE.VISA, ret);
	}

	public void testCreditCardType_4() {
		GatewayImpl.CARD_TYPE ret = mGatewayImpl.CreditCardType("999999999");
		// An unrecognised prefix gives NOT_RECOGNIZED here, where validateCardType returns
		// NOT_VALID for the same input.
		assertEquals(GatewayImpl.CARD_TYPE.NOT_RECOGNIZED, ret);
	}

}
