package com.solralio.pwc;

import java.io.IOException;

import junit.framework.TestCase;

public class TestBase64 extends TestCase {

	protected static void setUpBeforeClass() throws Exception {
	}

	protected static void tearDownAfterClass() throws Exception {
	}

	/**
	 * Constructor
	 */
	public TestBase64(String name) {
		super(name);
	}

	/**
	 * Sets up the fixture. This method is called before a test is executed.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * Tears down the fixture. This method is called after a test is executed.
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Test encoding of a serializable object to Base64 String Format.
	 */
	public void testEncodeObjectSerializable() {
		try {

			// The resultant string we use to compare in the assert statement
			String ret = Base64.encodeObject("test");
			// "test" is serialized and then encoded. testDecodeToObjectString decodes this same
			// string back.
			assertEquals("rO0ABXQABHRlc3Q=", ret);
		} catch (IOException e) {
			// If the test passes through here then we have likely failed
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * Test encoding of a serializable object to Base64 String Format with various options available.
	 */
	public void testEncodeObjectSerializableInt() {
		try {

			// The resultant string we use to compare in the assert statement
			String testStr = "This is a very long test string to encode. It should wrap past 80 " + "characters once it has been encoded.";
			String ret = Base64.encodeObject(testStr, 0);
			// With option 0 the whole encoding stays on one line, however long.
			assertEquals("rO0ABXQAZlRoaXMgaXMgYSB2ZXJ5IGxvbmcgdGVzdCBzdHJpbmcgdG8gZW5jb2RlLiBJdCBzaG91bGQgd3JhcCBwYXN0IDgwIGNoYXJhY3RlcnMg"
					+ "b25jZSBpdCBoYXMgYmVlbiBlbmNvZGVkLg==", ret);
		} catch (IOException e) {
			// If the test passes through here then we have likely failed
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * Test encoding of a serializable object to Base64 String Format with various options available.
	 */
	public void testEncodeObjectSerializableInt_2() {
		try {

			// The resultant string we use to compare in the assert statement
			String testStr = "This is a very long test string to encode. It should wrap past 80 "
					+ "characters once it has been encoded.";
			String ret = Base64.encodeObject(testStr, 8);
			// With option 8 the expected text breaks after 76 characters (19 four-character
			// groups) with a single newline, and has no trailing newline.
			assertEquals("rO0ABXQAZlRoaXMgaXMgYSB2ZXJ5IGxvbmcgdGVzdCBzdHJpbmcgdG8gZW5jb2RlLiBJdCBzaG91\n" + "bGQgd3JhcCBwYXN0IDgwIGNoYXJhY3RlcnMgb25jZSBpdCBoYXMgYmVlbiBlbmNvZGVkLg==", ret);
		} catch (IOException e) {
			// If the test passes through here then we have likely failed
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * Test encoding of a byte array to Base64 String Format without any options.
	 */
	public void testEncodeBytesByteArray() {
		String ret = Base64.encodeBytes("test".getBytes());
		// Four bytes encode as one full group (3 bytes to 4 characters), then 1 byte to 2
		// characters plus two '=' pads, 8 characters in all.
		assertEquals("dGVzdA==", ret);
	}

	/**
	 * Test encoding of a byte array to Base64 String Format with various options available
	 */
	public void testEncodeBytesByteArrayInt() {
		try {

			// The resultant string we use to compare in the assert statement
			String testStr = "This is a very long test string to encode. It should wrap past 80" + " characters once it has been encoded.";
			String ret = Base64.encodeBytes(testStr.getBytes(), 0);
			// The 102-byte input is exactly 34 three-byte groups, so its 136 characters need no
			// padding.
			assertEquals(
					"VGhpcyBpcyBhIHZlcnkgbG9uZyB0ZXN0IHN0cmluZyB0byBlbmNvZGUuIEl0IHNob3VsZCB3cmFwIHBhc3QgODAgY2hhcmFjdGVycyBv"
							+ "bmNlIGl0IGhhcyBiZWVuIGVuY29kZWQu", ret);
		} catch (IOException e) {
			// If the test passes through here then we have likely failed
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * Test encoding of a byte array to Base64 String Format with various options available
	 */
	public void testEncodeBytesByteArrayInt_2() {
		try {

			// The resultant string we use to compare in the assert statement
			String testStr = "This is a very long test string to encode. It should wrap past 80" + " characters once it has been encoded.";
			String ret = Base64.encodeBytes(testStr.getBytes(), 8);
			assertEquals(
					"VGhpcyBpcyBhIHZlcnkgbG9uZyB0ZXN0IHN0cmluZyB0byBlbmNvZGUuIEl0IHNob3VsZCB3cmFw\n"
							+ "IHBhc3QgODAgY2hhcmFjdGVycyBvbmNlIGl0IGhhcyBiZWVuIGVuY29kZWQu", ret);
		} catch (IOException e) {
			// If the test passes through here then we have likely failed
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * Test encoding an array of bytes to Base64 String Format without an options available.
	 */
	public void testEncodeBytesByteArrayIntInt() {
		String testStr = "test";
		String ret = Base64.encodeBytes(testStr.getBytes(), 0, testStr.length());
		assertEquals("dGVzdA==", ret);
	}

	/**
	 * Test encoding an array of bytes to Base64 String Format without an options available.
	 */
	public void testEncodeBytesByteArrayIntInt_2() {
		String testStr = "test";
		// Offset 1, length 2 encodes only "es": two bytes give three characters and one '='.
		String ret = Base64.encodeBytes(testStr.getBytes(), 1, testStr.length() - 2);
		assertEquals("ZXM=", ret);
	}

	/**
	 * Test encoding an array of bytes to Base64 String Format with various options available.
	 */
	public void testEncodeBytesByteArrayIntIntInt() {
		try {

			// The resultant string we use to compare in the assert statement
			String testStr = "This is a very long test string to encode. It should wrap past 80" + " characters once it has been encoded.";
			// Explicit offset 0, full length and options 0 must give the same text as
			// encodeBytes(bytes, 0).
			String ret = Base64.encodeBytes(testStr.getBytes(), 0, testStr.length(), 0);
			assertEquals(
					"VGhpcyBpcyBhIHZlcnkgbG9uZyB0ZXN0IHN0cmluZyB0byBlbmNvZGUuIEl0IHNob3VsZCB3cmFwIHBhc3QgODAgY2hhcmFjdGVycyBv"
							+ "bmNlIGl0IGhhcyBiZWVuIGVuY29kZWQu", ret);
		} catch (IOException e) {
			// If the test passes through here then we have likely failed
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * Test encoding an array of bytes to Base64 String Format with various options available.
	 */
	public void testEncodeBytesByteArrayIntIntInt_2() {
		try {

			// The resultant string we use to compare in the assert statement
			String testStr = "This is a very long test string to encode. It should wrap past 80" + " characters once it has been encoded.";
			// Offset 1 and length 100 drop the first and last characters. 100 bytes make 33 full
			// groups plus one byte, so the output ends in "==" and is 136 characters, broken after
			// 76.
			String ret = Base64.encodeBytes(testStr.getBytes(), 1, testStr.length() - 2, 8);
			assertEquals(
					"aGlzIGlzIGEgdmVyeSBsb25nIHRlc3Qgc3RyaW5nIHRvIGVuY29kZS4gSXQgc2hvdWxkIHdyYXAg\n"
							+ "cGFzdCA4MCBjaGFyYWN0ZXJzIG9uY2UgaXQgaGFzIGJlZW4gZW5jb2RlZA==", ret);
		} catch (IOException e) {
			// If the test passes through here then we have likely failed
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * Test encoding an array of bytes to byte array without any options available.
	 */
	public void testEncodeBytesToBytesByteArray() {
		byte[] ret = Base64.encodeBytesToBytes("test".getBytes());
		// The expected values are the ASCII codes of "dGVzdA", and the length 8 includes the two
		// padding bytes.
		assertEquals(100, ret[0]);
		assertEquals(71, ret[1]);
		assertEquals(86, ret[2]);
		assertEquals(122, ret[3]);
		assertEquals(100, ret[4]);
		assertEquals(65, ret[5]);
		assertEquals(8, ret.length);
	}

	/**
	 * Test encoding an array of bytes to byte array with various options available.
	 */
	public void testEncodeBytesToBytesByteArrayIntIntInt() {
		try {

			String testStr = "test";
			byte[] ret = Base64.encodeBytesToBytes(testStr.getBytes(), 0, testStr.length(), 0);
			// Same expectation as testEncodeBytesToBytesByteArray, reached through the offset,
			// length and options overload with options 0.
			assertEquals(100, ret[0]);
			assertEquals(71, ret[1]);
			assertEquals(86, ret[2]);
			assertEquals(122, ret[3]);
			assertEquals(100, ret[4]);
			assertEquals(65, ret[5]);
			assertEquals(8, ret.length);
		} catch (IOException e) {
			// If the test passes through here then we have likely failed
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * Test decoding a string to byte array
	 */
	public void testDecodeByteArray() {
		try {

			String test = "dGVzdA==";
			byte[] ret = Base64.decode(test.getBytes());
			// The ASCII codes of "test"; the padding contributes no output bytes.
			assertEquals(116, ret[0]);
			assertEquals(101, ret[1]);
			assertEquals(115, ret[2]);
			assertEquals(116, ret[3]);
		} catch (IOException e) {
			// If the test passes through here then we have likely failed
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * Test decoding a string to byte array
	 */
	public void testDecodeByteArrayIntIntInt() {
		try {

			String test = "dGVzdA==";
			// Decodes all 8 input bytes with options 0 and must match decode(byte[]).
			byte[] ret = Base64.decode(test.getBytes(), 0, test.length(), 0);
			assertEquals(116, ret[0]);
			assertEquals(101, ret[1]);
			assertEquals(115, ret[2]);
			assertEquals(116, ret[3]);
		} catch (IOException e) {
			// If the test passes through here then we have likely failed
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * Test decoding a string to byte array
	 */
	public void testDecodeString() {
		try {

			String test = "dGVzdA==";
			byte[] ret = Base64.decode(test);
			assertEquals(116, ret[0]);
			assertEquals(101, ret[1]);
			assertEquals(115, ret[2]);
			assertEquals(116, ret[3]);
		} catch (IOException e) {
			// If the test passes through here then we have likely failed
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}

	/**
	 * Test decoding a serializable object from Base64 Format with no options available.
	 */
	public void testDecodeToObjectString() {
		try {

			String test = "rO0ABXQABHRlc3Q=";
			String ret = (String) Base64.decodeToObject(test);
			// Round trip of the output expected by testEncodeObjectSerializable.
			assertEquals("test", ret);
		} catch (IOException e) {
			// If the test passes through here then we have likely failed
			fail("Unhandled exception [" + e.getMessage() + "]");
		} catch (ClassNotFoundException e) {
			// If the test passes through here then we have likely failed
			fail("Unhandled exception [" + e.getMessage() + "]");
		}
	}
}
