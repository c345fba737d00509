/*
 * Caches the device language code in a static field and answers language checks against it.
 * setContext stores the context and reads the language, falling back to Korean's code on any
 * failure, for example a null context. getLanguage fills the cache lazily in the same way. The is*
 * checks read the field directly, so each returns false while it is still null.
 */
package com.nhn.android.calendar.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtil {

	protected static Context appContext;

	private static String languageCode; 

	private static String countryCode;

	public static void setContext(Context context) {
		appContext = context;

		try {
			Resources rs = appContext.getResources();
			Configuration config = rs.getConfiguration();
			languageCode = config.locale.getLanguage();
		} catch(Exception e) {
			languageCode = Locale.KOREA.getLanguage();
		}
	}

	public static String getLanguage() {
		if(languageCode == null) {
			try {
				languageCode = appContext.getResources().getConfiguration().locale.getLanguage();
			} catch(Exception e) {
				languageCode = Locale.KOREA.getLanguage();
			}
		}
		return languageCode;
	}

	/**
	 * Checks run in this order. A zh code matches isChinese first and yields Locale.CHINA. A null
	 * or unmatched code, such as vi, falls through to Locale.US.
	 */
	public static Locale getLocale() {
		return isJapanese() ? Locale.JAPAN : 
			   isChinese() ? Locale.CHINA :
			   isTaiwanese() ? Locale.TAIWAN :
		       isKorean() ? Locale.KOREA : Locale.US;
	}

	public static boolean isKorean() {
		return TextUtils.equals(languageCode, Locale.KOREA.getLanguage());
	}

	public static boolean isJapanese() {
		return TextUtils.equals(languageCode, Locale.JAPAN.getLanguage());
	}

	public static boolean isChinese() {
		return TextUtils.equals(languageCode, Locale.CHINA.getLanguage());
	}

	public static boolean isTaiwanese() {
		return TextUtils.equals(languageCode, Locale.TAIWAN.getLanguage());
	}

	public static boolean isVietnamese() {
		return TextUtils.equals(languageCode, "vi");
	}

	public static boolean isEnglish() {
		return TextUtils.equals(languageCode, Locale.US.getLanguage());
	}

	public static boolean isEastAsian() {
		return isKorean() || isJapanese() || isVietnamese() || isChinese();
	}
}
