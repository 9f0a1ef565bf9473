/*
 * Hashes a string to a 32-character lower-case hex MD5 digest.
 */
package com.valrovo.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

	// MD5 of the UTF-8 bytes, as lower-case hex
	public static String hash(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff makes the byte unsigned, so byte -1 prints as "ff" and not as a
				// negative number; %02x keeps the leading zero.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both failures are wrapped as unchecked, since Java platforms must provide MD5 and
			// UTF-8.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
