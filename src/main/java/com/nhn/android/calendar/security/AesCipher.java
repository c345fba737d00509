/*
 * Encrypts a string under a passphrase with AES and returns uppercase hex, and reverses that. Both
 * public methods pass the passphrase bytes to deriveKey, which seeds a SHA1PRNG generator and has
 * a KeyGenerator draw a 128-bit key from it, so encrypt and decrypt only agree when they derive
 * the key the same way. encryptBlock and decryptBlock run the cipher, while bytesToHex and
 * hexToBytes convert between bytes and text. Any failure is logged and returned as null, never
 * thrown.
 */
package com.nhn.android.calendar.security;

import android.os.Build;

import com.nhn.android.calendar.util.CalendarLog;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES Encrypt & decrypt
 */
public class AesCipher {

	// Hex 변환 변수
	private static final String HEX_DIGITS = "0123456789ABCDEF";

	private static final String TAG = CalendarLog.getTag(AesCipher.class);

	/**
	 * Key and text bytes use the platform default charset. Any exception is caught here, including
	 * a null argument or a null key from deriveKey that SecretKeySpec rejects, so callers must
	 * check for null.
	 */
	public static String encrypt(String key, String cleartext) {
		String result = null;
		try {
			result = bytesToHex(encryptBlock(deriveKey(key.getBytes()), cleartext.getBytes()));
		} catch (Exception e) {
            CalendarLog.errorWithException(TAG, "encrypt failed", e);
		}
		return result;
	}

	/**
	 * Expects hex as produced by encrypt. A non-hex pair throws inside the try and gives null, and
	 * a wrong key usually fails on padding the same way.
	 */
	public static String decrypt(String key, String ciphertext) {
		String result = null;
		try {
			result = new String(decryptBlock(deriveKey(key.getBytes()), hexToBytes(ciphertext)));
		} catch (Exception e) {
		    CalendarLog.errorWithException(TAG, "cleartext = " + ciphertext, e);
		}
		return result;
	}

	private static String bytesToHex(byte[] data) {
		String payload = "";
		if (data != null) {
			StringBuilder buf = new StringBuilder(data.length * 2);
			for (byte b : data) {
				appendHexByte(buf, b);
			}
			payload = buf.toString();
		}
		return payload;
	}

	private static void appendHexByte(StringBuilder buf, byte data) {
		// Masking after the shift keeps negative bytes in range: -1 >> 4 is -1, and & 0xf gives
		// 15, so byte 0xFF becomes "FF".
		buf.append(HEX_DIGITS.charAt((data >> 4) & 0xf)).append(HEX_DIGITS.charAt((data) & 0xf));
	}

	/**
	 * Integer division drops an odd trailing digit, so "A0F" yields one byte. "FF" parses to 255
	 * and byteValue wraps it to -1.
	 */
	private static byte[] hexToBytes(String hex) {
		int len = hex.length() / 2;
		byte[] data = new byte[len];

		for (int i = 0; i < len; i++) {
			data[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		return data;
	}

	/**
	 * SHA1PRNG 방식으로 KEY 를 추출한다.
	 *
	 * @throws NoSuchProviderException
	 */
	private static byte[] deriveKey(byte[] seed) throws NoSuchProviderException {
		KeyGenerator kgen = null;
		byte[] encodedKey = null;
		try {
			kgen = KeyGenerator.getInstance("AES");

			SecureRandom sr = null;
			// From API 17 the generator is requested from the provider named "Crypto". If that
			// provider is absent, NoSuchProviderException reaches the caller.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
				sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			}else {
				sr = SecureRandom.getInstance("SHA1PRNG");
			}
			sr.setSeed(seed);
			kgen.init(128, sr);
		} catch (NoSuchAlgorithmException e) {
		}

		// kgen is null only when the AES KeyGenerator lookup itself failed, and then this returns
		// null.
		if (kgen != null) {
			SecretKey skey = kgen.generateKey();
			encodedKey = skey.getEncoded();
		}
		return encodedKey;
	}

	private static byte[] encryptBlock(byte[] key, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException,
	BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		// Both block methods use the bare "AES" transformation, so the provider's default mode and
		// padding apply and must match on each side.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	private static byte[] decryptBlock(byte[] key, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException,
	BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encrypted);
	}

}
