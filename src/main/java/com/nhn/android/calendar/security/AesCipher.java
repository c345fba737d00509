/*
 * Encrypts and decrypts strings with AES-GCM under a key derived from a password string, and
 * encodes the result as uppercase hex. The encoded layout is salt (16 bytes), then IV (12 bytes),
 * then GCM ciphertext with its 16-byte tag. Encryption draws a fresh salt and IV on each call, and
 * decryption reads both back from the same positions.
 */
package com.nhn.android.calendar.security;

import com.nhn.android.calendar.util.CalendarLog;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES Encrypt & decrypt
 */
public class AesCipher {

	// Hex 변환 변수
	private static final String HEX_DIGITS = "0123456789ABCDEF";

	// KEY 추출(PBKDF2) 변수, salt 는 암호문 앞에 붙는다
	private static final int SALT_SIZE = 16;
	/**
	 * Both directions must use the same count, or the derived keys differ and decryption fails.
	 */
	private static final int ITERATION_COUNT = 10000;

	// 암호화 방식, IV 는 암호 블록 앞에 붙는다
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_SIZE = 12;

	private static final String TAG = CalendarLog.getTag(AesCipher.class);

	/**
	 * Returns null instead of throwing when any step fails. Example: a 5-byte cleartext gives 16 +
	 * 12 + 5 + 16 = 49 bytes, so 98 hex characters.
	 */
	public static String encrypt(String key, String cleartext) {
		String result = null;
		try {
			byte[] salt = new byte[SALT_SIZE];
			new SecureRandom().nextBytes(salt);
			result = bytesToHex(salt) + bytesToHex(encryptBlock(deriveKey(key, salt), cleartext.getBytes()));
		} catch (Exception e) {
            CalendarLog.errorWithException(TAG, "encrypt failed", e);
		}
		return result;
	}

	/**
	 * Returns null on any failure, including a wrong key or altered data, because the GCM tag
	 * check then throws. Decoding uses the platform default charset, the same one encrypt uses to
	 * encode.
	 */
	public static String decrypt(String key, String ciphertext) {
		String result = null;
		try {
			byte[] data = hexToBytes(ciphertext);
			result = new String(decryptBlock(deriveKey(key, Arrays.copyOf(data, SALT_SIZE)), Arrays.copyOfRange(data, SALT_SIZE, data.length)));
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
		// The mask undoes sign extension: byte -1 shifted right by 4 is still -1, and masking
		// gives 15, so the byte prints as "FF".
		buf.append(HEX_DIGITS.charAt((data >> 4) & 0xf)).append(HEX_DIGITS.charAt((data) & 0xf));
	}

	private static byte[] hexToBytes(String hex) {
		// A trailing odd character is ignored. "FF" parses to 255, and byteValue() wraps it to -1.
		int len = hex.length() / 2;
		byte[] data = new byte[len];

		for (int i = 0; i < len; i++) {
			data[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		return data;
	}

	/**
	 * PBKDF2 방식으로 KEY 를 추출한다.
	 */
	private static byte[] deriveKey(String key, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		// A 128-bit output means AES-128 is used.
		return factory.generateSecret(new PBEKeySpec(key.toCharArray(), salt, ITERATION_COUNT, 128)).getEncoded();
	}

	private static byte[] encryptBlock(byte[] key, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException,
	BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidAlgorithmParameterException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		byte[] iv = new byte[IV_SIZE];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new GCMParameterSpec(128, iv));
		byte[] encrypted = cipher.doFinal(clear);
		// Prefixing the IV lets decryptBlock recover it without storing it anywhere else.
		byte[] result = Arrays.copyOf(iv, IV_SIZE + encrypted.length);
		System.arraycopy(encrypted, 0, result, IV_SIZE, encrypted.length);
		return result;
	}

	private static byte[] decryptBlock(byte[] key, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException,
	BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidAlgorithmParameterException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The IV is taken from the first 12 bytes, and the tag length must match encrypt's 128
		// bits.
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new GCMParameterSpec(128, encrypted, 0, IV_SIZE));
		return cipher.doFinal(encrypted, IV_SIZE, encrypted.length - IV_SIZE);
	}

}
