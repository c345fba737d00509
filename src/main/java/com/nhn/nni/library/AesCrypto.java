/*
 * AES in ECB mode over byte arrays, with the key built from a string. With enable set, the string
 * is parsed as a base-36 number and its two's-complement bytes become the key; otherwise the
 * string's platform-charset bytes are used directly.
 */
package com.nhn.nni.library;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/** Byte 데이터의 AES 암호화/복호화 **/
public class AesCrypto {
	private static final String TRANSFORM_AES = "AES";
	private static final String TRANSFORM_PKCS5 = "AES/ECB/PKCS5Padding";
	private static final String TRANSFORM_NOPADDING = "AES/ECB/NoPadding";
	private static final int CRYPT_BLOCK_SIZE = 16;

	/**
	 * Gives the bytes needed to reach the next 16-byte boundary, with 0 for an exact multiple. For
	 * example, 20 gives 16 - 4 = 12, and 32 gives 16 - 0 = 16, which becomes 0.
	 */
	public static int GetPaddingSize(int len){
		int nPaddingSize = 0;
		nPaddingSize =(CRYPT_BLOCK_SIZE - (len % CRYPT_BLOCK_SIZE));

		if( CRYPT_BLOCK_SIZE == nPaddingSize )
			nPaddingSize = 0;
		return nPaddingSize;
	}

	public static byte[] decrypt(byte[] cipherText, String ranKey, boolean enable)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(128);
		
		// Encoding 상태가 아니면 원본 키를 이용함
		byte[] ranKeyByte = enable ? new BigInteger(ranKey, 36).toByteArray()
				: ranKey.getBytes();

		// The key bytes must total 16, 24 or 32, or cipher.init throws InvalidKeyException.
		// BigInteger.toByteArray can add or drop a leading byte, depending on the value.
		SecretKeySpec skeySpec = new SecretKeySpec(ranKeyByte, "AES");
		// With NoPadding the input length must be a multiple of 16, or doFinal throws
		// IllegalBlockSizeException. Any padding bytes stay in the output, and the caller trims
		// them using its own length prefix.
		Cipher cipher = Cipher.getInstance(TRANSFORM_NOPADDING);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decryptedText = cipher.doFinal(cipherText);
		return decryptedText;
	}

	public static byte[] encrypt(byte[] plainText, String ranKey, int nPaddingSize, boolean enable)
		throws InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(128);
		
		// Encoding 상태가 아니면 원본 키를 이용
		byte[] ranKeyByte = enable ? new BigInteger(ranKey, 36).toByteArray() : ranKey.getBytes();
				
		SecretKeySpec skeySpec = new SecretKeySpec(ranKeyByte, "AES");
		Cipher cipher;
		// PKCS5 fills a partial last block, so a 20-byte input yields 32 bytes. An input that is
		// already a multiple of 16 uses NoPadding, which avoids an extra full block of padding.
		if(nPaddingSize > 0)
			cipher = Cipher.getInstance(TRANSFORM_PKCS5);
		else
			cipher = Cipher.getInstance(TRANSFORM_NOPADDING);
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encryptedText = cipher.doFinal(plainText);
		return encryptedText;
	}
}
