package com.nhn.android.calendar.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailUtils {
	public static boolean isValidEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		} else {
			// The dot before the last group is unescaped, so it matches any character there.
			String emailPattern = "[!._#\\-a-zA-Z0-9]+@[._\\-a-zA-Z0-9]+(.[_a-z0-9-]+)";
			Pattern pattern = Pattern.compile(emailPattern);
			Matcher matcher = pattern.matcher(email);
			return matcher.matches();
		}
	}

	/**
	 * @param email
	 * @return true : 유효하지 않은 이메일, false : 유효한 이메일
	 */
	public static boolean isNotValidEmail(String email) {
		return !isValidEmail(email);
	}

	/**
	 * @param email
	 * @return 소문자로 바꾼 이메일 도메인, 유효하지 않으면 빈 문자열
	 */
	public static String getEmailDomain(String email) {
		// Invalid, null or @-less input all yield an empty string instead of throwing.
		if (isNotValidEmail(email) || email == null || email.indexOf("@") == -1) {
			return "";
		}

		String[] arrEmail = email.split("@");
		// More than one @ or an empty local part yields an empty string.
		if (arrEmail.length != 2 || TextUtils.isEmpty(arrEmail[0])) {
			return "";
		}

		return arrEmail[1].toLowerCase();
	}

	/**
	 * hidden constructor
	 */
	private EmailUtils() {
		// Blocks instantiation even through reflection.
		throw new AssertionError();
	}
}
