/*
 * Parses a single Set-Cookie header value into one Cookie and writes it back out. parse splits on
 * semicolons, takes the first segment as name=value and reads the known attributes
 * case-insensitively, ignoring all others. Expires goes through parseDate, which tries several
 * date formats in GMT. toString rebuilds the header and writes Expires instead of Max-Age when
 * both are set.
 */
package com.nhn.android.welogin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

/**
 * One cookie of a Set-Cookie header line: name, value and the attributes the login code reads
 * (Domain, Path, Expires, Max-Age). toString() writes it back as a Set-Cookie line.
 */
public class Cookie {

	/**
	 * Tried in this order by parseDate; the first pattern is also the one toString writes.
	 */
	private static final String[] DATE_PATTERNS = {"EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd-MMM-yyyy HH:mm:ss zzz",
			"EEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM dd HH:mm:ss yyyy"};

	private String name;
	private String value;
	private String domain;
	private String path;
	private Date expires;
	/**
	 * -1 marks Max-Age as absent; 0 is a real value and is written back by toString.
	 */
	private long maxAge = -1;
	private boolean secure;
	private boolean httpOnly;

	/**
	 * Parses one Set-Cookie line. The result holds the cookie of the line, or is empty when the
	 * line has no name=value pair.
	 */
	public static List<Cookie> parse(String setCookie) {
		// A list is returned, but one line gives at most one cookie.
		List<Cookie> cookies = new ArrayList<Cookie>();
		if (StringUtils.isBlank(setCookie)) {
			return cookies;
		}

		String[] parts = setCookie.split(";");
		int eq = parts[0].indexOf('=');
		// eq <= 0 rejects a segment with no '=' and also an empty name such as "=abc".
		if (eq <= 0) {
			return cookies;
		}

		Cookie cookie = new Cookie();
		cookie.name = parts[0].substring(0, eq).trim();
		cookie.value = parts[0].substring(eq + 1).trim();

		for (int i = 1; i < parts.length; i++) {
			String part = parts[i].trim();
			int idx = part.indexOf('=');
			// Flag attributes such as Secure have no '=', so the whole part becomes the key and
			// the value is empty.
			String key = idx < 0 ? part : part.substring(0, idx).trim();
			String val = idx < 0 ? "" : part.substring(idx + 1).trim();

			if ("domain".equalsIgnoreCase(key)) {
				cookie.domain = val;
			} else if ("path".equalsIgnoreCase(key)) {
				cookie.path = val;
			} else if ("expires".equalsIgnoreCase(key)) {
				// A date that fits none of the patterns leaves expires null.
				cookie.expires = parseDate(val);
			} else if ("max-age".equalsIgnoreCase(key)) {
				try {
					cookie.maxAge = Long.parseLong(val);
				} catch (NumberFormatException e) {
					// A non-numeric Max-Age counts as absent rather than failing the parse.
					cookie.maxAge = -1;
				}
			} else if ("secure".equalsIgnoreCase(key)) {
				cookie.secure = true;
			} else if ("httponly".equalsIgnoreCase(key)) {
				cookie.httpOnly = true;
			}
		}

		cookies.add(cookie);
		return cookies;
	}

	private static Date parseDate(String text) {
		for (String pattern : DATE_PATTERNS) {
			// Locale.US fixes the English day and month names whatever the device locale is.
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				// parse(String) reads from the start and accepts trailing text, so the first
				// pattern that fits a prefix wins.
				return format.parse(text);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getDomain() {
		return domain;
	}

	public String getPath() {
		return path;
	}

	public Date getExpires() {
		return expires;
	}

	public void setExpires(Date expires) {
		this.expires = expires;
	}

	/**
	 * Max-Age in seconds, -1 when not given.
	 */
	public long getMaxAge() {
		return maxAge;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(name).append('=').append(value);
		if (domain != null) {
			builder.append("; Domain=").append(domain);
		}
		if (path != null) {
			builder.append("; Path=").append(path);
		}
		if (expires != null) {
			// Written in the first pattern and in GMT, which parseDate reads back.
			SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERNS[0], Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			builder.append("; Expires=").append(format.format(expires));
		} else if (maxAge >= 0) {
			builder.append("; Max-Age=").append(maxAge);
		}
		if (secure) {
			builder.append("; Secure");
		}
		if (httpOnly) {
			builder.append("; HttpOnly");
		}
		return builder.toString();
	}
}
