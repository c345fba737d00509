/*
 * Fetches sticker category metadata from fixed plain-text files and opens raw streams with a set
 * user agent and timeouts. The works service reads its own version and count files, and every
 * other mode reads the default ones. Each getter strips its label prefix and parses the rest as an
 * integer.
 */
package com.nhn.android.calendar.sticker;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.util.HttpFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class StickerCategoryClient {

	public final static String STICKER_CATEGORY_VERSION_URL = "https://static.calendar-cdn.example/pwe/st/sticker-category-version.txt";
	public final static String STICKER_CATEGORY_COUNT_URL = "https://static.calendar-cdn.example/pwe/st/sticker-category-count.txt";
	public final static String WORKS_CATEGORY_VERSION_URL = "https://static.calendar-cdn.example/pwe/st/works/sticker-category-version.txt";
	public final static String WORKS_CATEGORY_COUNT_URL = "https://static.calendar-cdn.example/pwe/st/works/sticker-category-count.txt";

	/**
	 * Used for both connect and read, so each phase fails after ten seconds of stalling.
	 */
	private static final int TIMEOUT_MS = 10 * 1000;
	public static final String USER_AGENT = "User-Agent";
	private static final String APP_USER_AGENT = "CalendarApp";

	private static StickerCategoryClient instance = null;

	private StickerCategoryClient() {
	}

	/**
	 * Lazily created without locking; the client holds no instance state, so an extra instance
	 * from a race would behave the same.
	 */
	public static StickerCategoryClient getInstance() {
		if (instance == null) {
			instance = new StickerCategoryClient();
		}

		return instance;
	}

	public InputStream openStream(String url) throws IOException {
		URL u = new URL(url);
		URLConnection urlc = u.openConnection();

		urlc.setReadTimeout(TIMEOUT_MS);
		urlc.setConnectTimeout(TIMEOUT_MS);
		urlc.setRequestProperty(USER_AGENT, APP_USER_AGENT);
		// The caller owns the returned stream and must close it.
		return urlc.getInputStream();
	}

	public int getCategoryVersion() throws IOException {
		HttpFetcher httpFetcher = new HttpFetcher();
		String s;

		if (CalendarApp.isWorksService()) {
			s = httpFetcher.fetchText(WORKS_CATEGORY_VERSION_URL);
		} else {
			s = httpFetcher.fetchText(STICKER_CATEGORY_VERSION_URL);
		}
		// 앞의 Version: 문자열 제거.
		s = s.replaceFirst("Version: ", "");
		// For the text Version: 12 the prefix removal leaves 12 and this returns 12; any other
		// text, including trailing whitespace, throws NumberFormatException.
		return Integer.valueOf(s);
	}

	public int getCategoryCount() throws IOException {
		HttpFetcher httpFetcher = new HttpFetcher();
		String s;

		if (CalendarApp.isWorksService()) {
			s = httpFetcher.fetchText(WORKS_CATEGORY_COUNT_URL);
		} else {
			s = httpFetcher.fetchText(STICKER_CATEGORY_COUNT_URL);
		}
		// 앞의 Count: 문자열 제거.
		s = s.replaceFirst("Count: ", "");
		// Same parsing as the version: Count: 7 becomes 7.
		return Integer.valueOf(s);
	}
}
