/*
 * Thin wrappers over Base64Codec that convert between Strings and Base64 text, using the platform
 * default charset for text input and for the decoded string.
 */
package com.nhn.android.calendar.security;

/**
 * Base64 encode/decode.
 */
public class Base64Utils {
	/**
	 * Encode string.
	 * @param text string
	 * @return encoded String
	 */
	public static String encodeText(String text) {
		return new String(Base64Codec.encode(text.getBytes()));
	}

	/**
	 * Encode bytes.
	 * @param bt bytes
	 * @return encoded String
	 */
	public static String encodeBytes(byte[] bt) {
		return new String(Base64Codec.encode(bt));
	}

	/**
	 * Decode to bytes.
	 * @param text string
	 * @return bytes
	 */
	public static byte[] decodeToBytes(String text) {
		return Base64Codec.decode(text);
	}

	/**
	 * Decode to string.
	 * @param text string
	 * @return decoded string
	 */
	public static String decodeText(String text) {
		// Bytes that don't form valid characters in the default charset are replaced when the
		// String is built.
		return new String(Base64Codec.decode(text));
	}
}
