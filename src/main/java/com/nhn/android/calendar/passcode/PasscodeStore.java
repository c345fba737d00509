/*
 * Keeps the passcode in private shared preferences as a Base64 SHA-256 hash, with a separate used
 * flag. save sets both and clear unsets both, while matches hashes the input and compares it with
 * the stored hash.
 */
package com.nhn.android.calendar.passcode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.nhn.android.calendar.CalendarApplication;

import java.security.MessageDigest;

public class PasscodeStore {
	private static final String PREFS_NAME = "preferences.pwepasscode";
	private static final String KEY_USED = "preferences.pwepasscode_used";
	private static final String KEY_VALUE = "preferences.pwepasscode_value";
	/**
	 * The constructor always replaces this default with its argument.
	 */
	private Context context = CalendarApplication.getInstance();

	public PasscodeStore(Context ctx) {
		this.context = ctx;
	}

	private void setUsed(boolean used) {
		this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_USED, used)
			.apply();
	}

	private String hash(String passcode) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(passcode.getBytes());
			// Flag 2 is Base64.NO_WRAP, so the text has no line breaks; on any exception the
			// method returns null.
			return Base64.encodeToString(md.digest(), 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void saveHash(String passcode) {
		this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
			.putString(KEY_VALUE, hash(passcode))
			.apply();
	}

	public String getStoredHash() {
		return this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_VALUE, null);
	}

	public boolean matches(String passcode) {
		// Empty input, a missing stored hash or a failed hash all give false.
		if (TextUtils.isEmpty(passcode)) {
			return false;
		}
		String hashCode = hash(passcode);
		String storedCode = getStoredHash();
		if ((hashCode != null) && (storedCode != null)) {
			// Both sides are trimmed before comparing, so whitespace around the stored text does
			// not cause a mismatch.
			String temp1 = hashCode.trim();
			String temp2 = storedCode.trim();
			if (temp1.equals(temp2)) {
				return true;
			}
		}
		return false;
	}

	public void save(String passcode) {
		// isUsed reads this flag, so it stays false until save has run and becomes false again
		// after clear.
		setUsed(true);
		saveHash(passcode);
	}

	public boolean isUsed() {
		return this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_USED, false);
	}

	public void clear() {
		setUsed(false);
		this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
			.remove(KEY_VALUE)
			.apply();
	}
}
