/*
 * Shared helpers for JUnit 3 tests: a suite that gathers nine test classes, byte-array assertions
 * that print readable mismatches, and builders that wrap a payload in the STX/ETX/LRC frame the
 * tests compare against. The framing helpers return a ByteArrayOutputStream, so callers can pass
 * the result straight to the stream overload of compareByteArrays, which unwraps it with
 * toByteArray.
 */
package com.solralio;

import com.solralio.api.TestAudioReader;
import com.solralio.api.TestBluetoothChatService;
import com.solralio.api.TestHeadphoneCheck;
import com.solralio.api.TestXPI;
import com.solralio.api.TestXPIBarcode;
import com.solralio.api.XPI;
import com.solralio.pwc.TestBase64;
import com.solralio.pwc.TestDecryptedCredentials;
import com.solralio.pwc.TestGateway;
import com.solralio.pwc.TestGatewayImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase {

	public static Test suite() {
		TestSuite suite = new TestSuite(AllTests.class.getName());
		suite.addTestSuite(TestAudioReader.class);
		suite.addTestSuite(TestBluetoothChatService.class);
		suite.addTestSuite(TestHeadphoneCheck.class);
		suite.addTestSuite(TestXPI.class);
		suite.addTestSuite(TestXPIBarcode.class);
		suite.addTestSuite(TestBase64.class);
		suite.addTestSuite(TestGateway.class);
		suite.addTestSuite(TestGatewayImpl.class);
		suite.addTestSuite(TestDecryptedCredentials.class);
		return suite;
	}
	
	/**
	 * A null expected passes only for a null actual. Otherwise the lengths must match, and the
	 * first differing index fails with both bytes and the whole actual array printed.
	 */
	public static void compareByteArrays(byte[] expected, byte[] actual) {
		if (expected != null) {
			assertNotNull(actual);
		}
		if (expected == null) {
			assertNull(actual);
		} else {
			// Formatted once here, after the null check above guarantees actual is non-null, and
			// reused in every message.
			String actualString = prettyFormat(actual);
			assertEquals("Response String = {" + actualString + "} length", expected.length, actual.length);
			for (int i=0; i < expected.length; i++) {
				if (expected[i] != actual[i]) {
					fail("i = " + i + " expected = [" + prettyFormat(expected[i]) + "] actual =["
							+ prettyFormat(actual[i]) + "] Response String = {" + actualString + "}");
				}
			}
		}
	}

	/**
	 * Bytes are signed, so only 32..127 print as quoted characters; for example 65 gives 'A', 10
	 * gives 10 and 0xff gives -1.
	 */
	public static String prettyFormat(byte c) {
		return (c >= ' ' && c <= 127) ? "'" + ((char)c) + "'" : ("" + (int)c);
	}
	
	/**
	 * Joins the entries with ", " and returns an empty string for an empty array; a null array
	 * throws on b.length.
	 */
	public static String prettyFormat(byte[] b) {
		String ret = "";
		boolean first = true;
		for(int i=0; i < b.length; i++) {
			if (!first) {
				ret += ", ";
			} else {
				first = false;
			}
			ret += prettyFormat(b[i]);
		}
		return ret;
	}
	
	public static void compareByteArrays(ByteArrayOutputStream expected, byte[] actual) {
		compareByteArrays(expected.toByteArray(), actual);
	}
	
	public static void compareByteArrays(String expected, byte[] actual) {
		// getBytes uses the platform default charset, so expectations with non-ASCII text depend
		// on it.
		compareByteArrays(expected.getBytes(), actual);
	}
	
	// Frames the payload as STX (2), data, ETX (3), LRC
	public static ByteArrayOutputStream encloseString(String str) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(2);
		try {
			b.write(str.getBytes());
		} catch (IOException e) {
			fail("Unhandled exception" + e.getMessage());
		}
		b.write(3);
		// The LRC covers only the payload bytes, not the STX or ETX markers.
		b.write(XPI.calculateLRC(str.getBytes()));
		return b;
	}
	
	public static ByteArrayOutputStream encloseByteArray(byte[] ba)
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(2);
		try {
			b.write(ba);
		} catch (IOException e) {
			fail("Unhandled exception" + e.getMessage());
		}
		b.write(3);
		b.write(XPI.calculateLRC(ba));
		return b;
	}
	
}
