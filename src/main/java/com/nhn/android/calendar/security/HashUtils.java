/*
 * Produces MD5 or SHA-256 digests of strings or bytes as hex text. The string methods map null to
 * an empty string. The byte methods look up a MessageDigest and hand it to digestToHex, which
 * returns an empty string when the lookup failed.
 */
package com.nhn.android.calendar.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
	public static String md5Hex(String text) {
		// getBytes uses the platform default charset, so digests of non-ASCII text depend on it.
		return null == text ? "" : md5(text.getBytes());
	}

	private static String digestToHex(MessageDigest messageDigest, byte[] data) {
		if (messageDigest != null) {
			messageDigest.reset();
			byte[] encrypt = messageDigest.digest(data);

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < encrypt.length; i++) {
				sb.append(Integer.toHexString((char)encrypt[i] & 0xFF));
			}

			return sb.toString();
		}

		return "";

	}

	public static String md5(byte[] data) {
		MessageDigest digestInstance = null;
		try {
			digestInstance = MessageDigest.getInstance("md5"); // MD5 is not safe
		} catch (NoSuchAlgorithmException e) {
		}
		return digestToHex(digestInstance, data);
	}

	public static String sha256Hex(String text) {
		return null == text ? "" : sha256(text.getBytes());
	}

	public static String sha256(byte[] data) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
		}
		return digestToHex(digest, data);
	}
}
