/*
 * Static pass-throughs to net.iharder.Base64 with the same names and arguments, so callers depend
 * only on this class. Each overload taking off and len works on the len bytes of source starting
 * at off. The overloads that declare IOException pass the library's exception on unchanged.
 */
package com.solralio.pwc;

import java.io.IOException;
import java.io.Serializable;

/**
 * Base64 as the SDK names it, handed on to the public-domain net.iharder.Base64 (options: 0 none,
 * 8 breaks lines at 76 characters).
 */
public class Base64 {

	public static String encodeObject(Serializable o) throws IOException {
		return net.iharder.Base64.encodeObject(o);
	}

	public static String encodeObject(Serializable o, int options) throws IOException {
		return net.iharder.Base64.encodeObject(o, options);
	}

	public static String encodeBytes(byte[] source) {
		return net.iharder.Base64.encodeBytes(source);
	}

	public static String encodeBytes(byte[] source, int options) throws IOException {
		return net.iharder.Base64.encodeBytes(source, options);
	}

	public static String encodeBytes(byte[] source, int off, int len) {
		return net.iharder.Base64.encodeBytes(source, off, len);
	}

	public static String encodeBytes(byte[] source, int off, int len, int options) throws IOException {
		return net.iharder.Base64.encodeBytes(source, off, len, options);
	}

	public static byte[] encodeBytesToBytes(byte[] source) {
		return net.iharder.Base64.encodeBytesToBytes(source);
	}

	public static byte[] encodeBytesToBytes(byte[] source, int off, int len, int options) throws IOException {
		return net.iharder.Base64.encodeBytesToBytes(source, off, len, options);
	}

	public static byte[] decode(byte[] source) throws IOException {
		return net.iharder.Base64.decode(source);
	}

	public static byte[] decode(byte[] source, int off, int len, int options) throws IOException {
		return net.iharder.Base64.decode(source, off, len, options);
	}

	public static byte[] decode(String s) throws IOException {
		return net.iharder.Base64.decode(s);
	}

	/**
	 * Reads back a Java-serialized object from text made by encodeObject; its class must be
	 * loadable, else ClassNotFoundException.
	 */
	public static Object decodeToObject(String encodedObject) throws IOException, ClassNotFoundException {
		return net.iharder.Base64.decodeToObject(encodedObject);
	}
}
