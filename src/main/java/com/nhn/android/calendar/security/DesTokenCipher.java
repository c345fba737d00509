/*
 * Builds request tokens of the form "<hex ciphertext>@<id>_caldavApp". The plaintext comes either
 * from buildUniqueToken (a random UUID, the user id and the current millisecond time) or from an
 * import name. buildCaldavId encrypts that text through desEncrypt and appends the id.
 * buildAuthToken and buildImportName take the user id or the id from AuthManager and CalendarApp's
 * environment.
 */
package com.nhn.android.calendar.security;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.auth.AuthManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class DesTokenCipher {

	/**
	 * The id is the environment's LCS request value, so the result looks like "<hex>@<that
	 * value>_caldavApp".
	 */
	public static String buildAuthToken() {
		String userId = AuthManager.getAuth().getUserId();
		final String manServerLCI = CalendarApp.getEnvironment().getLcsRequest();
		return buildCredential(userId, manServerLCI);
	}

	/**
	 * ECB with PKCS5 padding rounds the token up to a multiple of 8 bytes; for example, a 20-byte
	 * token yields 24 bytes, or 48 hex characters. Listed JCE exceptions print a stack trace and
	 * return null, but a null token throws NullPointerException, which is not caught.
	 */
	private static String desCipher(int cipherMode, String token) {
		SecretKey key = null;
		try {
			key = KeyGenerator.getInstance("DES").generateKey();
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

			cipher.init(cipherMode, key);
			byte[] cipherByte = cipher.doFinal(token.getBytes());

			return toHex(cipherByte);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String desEncrypt(String token) {
		return desCipher(Cipher.ENCRYPT_MODE, token);
	}

	public static String desDecrypt(String token) {
		return desCipher(Cipher.DECRYPT_MODE, token);
	}

	/**
	 * Encrypts only the unique token, without the "@" suffix that buildCredential adds.
	 */
	public static String buildEncryptedToken() {
		String userId = AuthManager.getAuth().getUserId();

		String uniqToken = buildUniqueToken(userId);

		return encryptToken(uniqToken);
	}

	/**
	 * Each nibble is written with Integer.toString in base 16, giving two lowercase digits per
	 * byte. (abyte & 0xf0) >> 4 stays within 0 to 15 even for negative bytes, so -1 gives "ff".
	 */
	private static String toHex(byte[] bytes) {
		if (bytes == null) { return null; }
		StringBuilder sb = new StringBuilder();

		for (byte abyte : bytes) {
			sb.append(Integer.toString((abyte & 0xf0) >> 4, 16));
			sb.append(Integer.toString(abyte & 0xf, 16));
		}

		return sb.toString();
	}

	public static String buildCredential(String userId, String evtID) {

		String uniqToken = buildUniqueToken(userId);
		return buildCaldavId(uniqToken, evtID);
	}

	/**
	 * The parts are joined by '_'. A null userId appears as the text "null" because StringBuilder
	 * appends it that way.
	 */
	private static String buildUniqueToken(String userId) {
		UUID uuid = UUID.randomUUID();
		StringBuilder sb = new StringBuilder();
		sb.append(uuid.toString()).append("_").append(userId).append("_")
		.append(System.currentTimeMillis());

		return sb.toString();
	}

	/**
	 * If desEncrypt returns null, the text "null" is written before the '@'.
	 */
	private static String buildCaldavId(String rawToken, String evtID) {
		String uniqToken = desEncrypt(rawToken);

		StringBuilder sb = new StringBuilder();
		sb.append(uniqToken).append("@").append(evtID).append("_").append("caldavApp");

		return sb.toString();
	}

	/**
	 * The millisecond time follows "import" with no separator between them.
	 */
	public static String buildImportName(String calendarName, String userId) {
		StringBuilder sb = new StringBuilder();
		sb.append(calendarName).append("_").append(userId).append("_").append("import")
		.append(System.currentTimeMillis());

		String evtID = CalendarApp.getEnvironment().getLcsRequest();

		return buildCaldavId(sb.toString(), evtID);
	}

	private static String encryptToken(String uniqToken) {
		return desEncrypt(uniqToken);
	}
}
