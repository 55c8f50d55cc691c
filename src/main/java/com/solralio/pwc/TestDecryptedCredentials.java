package com.solralio.pwc;

import junit.framework.TestCase;

/**
 * Tests for DecryptedCredentials. They cover the direct field reset done by Clear(), and the
 * parsing and masking of a '~'-separated credential string.
 */
public class TestDecryptedCredentials extends TestCase {

	public TestDecryptedCredentials(String name) {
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
	
	public void testClear() {
		DecryptedCredentials dc = new DecryptedCredentials();

		// Test if the Clear() call will reset all the member variables to null
		
		// Set up member variables
		dc.clientID = "clientID";
		dc.deviceKey = "deviceKey";
		dc.deviceType = "deviceType";
		dc.serialNumber = "serialNumber";
		
		// Verify testing setup to make sure that the member variables have values, and are not null
		assertNotNull(dc.clientID);
		assertNotNull(dc.deviceKey);
		assertNotNull(dc.deviceType);
		assertNotNull(dc.serialNumber);

		// Clear the member variables, to try and set them back to null
		dc.Clear();
		
		// Verify the member variables were actually set to null, by checking
		assertNull(dc.clientID);
		assertNull(dc.deviceKey);
		assertNull(dc.deviceType);
		assertNull(dc.serialNumber);
	}

	public void testClear_2() {
		try {
			// Create an encrypted Android credential
			String encryptedCredentials = SimpleCrypto.encrypt("android","Mone0123456789~two0123456~three012345~four0123456~five012345~JCB|DISC~SALE|CREDIT~eight01234~nine01234");
			// The string's fields, in order, are client ID (a leading "M" is dropped), serial
			// number, host address, custom IP, device key, card types and transaction types. The
			// last two are split on '|'.
			DecryptedCredentials dc = new DecryptedCredentials(encryptedCredentials, "IPHONE");
			
			// Validate against the Android credential test data - make sure the credential looks as it is setup above
			assertEquals("one0123456789",dc.getClientID());
			// Masked getters return "..." plus the last eight characters, so "five012345" gives
			// "...ve012345".
			assertEquals("...ve012345", dc.getDeviceKey());
			assertEquals("IPHONE", dc.getDeviceType());
			assertEquals("...o0123456", dc.getDeviceSerialNumber());
			assertEquals("four0123456", dc.getCustomIP());
			assertEquals("two0123456", dc.deviceSerialNumberClear());
			assertEquals("five012345", dc.getDeviceKeyClear());
			assertEquals("three012345", dc.getHostAddress());

			// Test the allowed transactions in parts, verifying number of elements expected
			assertEquals(22, dc.getAllowedTransactions().size());
			
			// Test the allowed transactions in parts, verifying specific elements values
			assertTrue(dc.getAllowedTransactions().containsKey(GatewayImpl.TRAN_TYPE.VISA));
			// VISA and VOID are present but false because "JCB|DISC" and "SALE|CREDIT" do not name
			// them. The map has 22 entries, so it also holds types that were not granted.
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
			
			// After Clear() every getter, including the allowed-transactions map, returns null.
			dc.Clear();
			assertNull(dc.getClientID());
			assertNull(dc.getDeviceKey());
			assertNull(dc.getDeviceType());
			assertNull(dc.getDeviceSerialNumber());
			assertNull(dc.getCustomIP());
			assertNull(dc.deviceSerialNumberClear());
			assertNull(dc.getDeviceKeyClear());
			assertNull(dc.getHostAddress());
			assertNull(dc.getAllowedTransactions());
		}
		catch(Exception e) {
			// Any exception, including one from encryption, becomes a test failure that carries
			// its message.
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}
}
