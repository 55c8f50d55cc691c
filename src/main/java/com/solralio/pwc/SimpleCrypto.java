/*
 * Seals a string and opens it again with a key made from a seed string. encrypt and decrypt both
 * build their Cipher through cipher, so a text opens only with the seed it was sealed with. The
 * bytes behind the hex are the nonce, then the ciphertext with GCM's 16-byte tag appended.
 */
package com.solralio.pwc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored gateway credentials: AES-GCM under the SHA-256 of the seed, a random nonce
 * in front, all as upper-case hex. Decrypting anything that is not such a text throws.
 */
public class SimpleCrypto {

	private static final int NONCE = 12;

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] nonce = new byte[NONCE];
		new SecureRandom().nextBytes(nonce);
		// With a 128-bit tag, a 3-byte cleartext seals to 19 bytes, so out is 31 bytes and the hex
		// text 62 characters.
		byte[] sealed = cipher(Cipher.ENCRYPT_MODE, seed, nonce).doFinal(cleartext.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[NONCE + sealed.length];
		System.arraycopy(nonce, 0, out, 0, NONCE);
		System.arraycopy(sealed, 0, out, NONCE, sealed.length);
		StringBuilder hex = new StringBuilder();
		for (byte b : out)
			hex.append(String.format("%02X", b & 0xff));
		return hex.toString();
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		// Each byte takes two hex digits, so an odd length, or 24 characters or fewer (nothing
		// beyond the nonce), is refused before parsing.
		if (encrypted.length() % 2 != 0 || encrypted.length() / 2 <= NONCE)
			throw new IllegalArgumentException("not an encrypted text");
		byte[] in = new byte[encrypted.length() / 2];
		for (int i = 0; i < in.length; i++)
			in[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
		byte[] nonce = new byte[NONCE];
		System.arraycopy(in, 0, nonce, 0, NONCE);
		// A wrong seed or an altered text fails the tag check here and throws instead of returning
		// garbled text.
		byte[] clear = cipher(Cipher.DECRYPT_MODE, seed, nonce).doFinal(in, NONCE, in.length - NONCE);
		return new String(clear, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String seed, byte[] nonce) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
		return c;
	}
}
