/*
 * Splits an href on '/' and runs every segment through a decode-then-encode pass. For example,
 * "/cal/a b.ics" becomes "/cal/a%20b.ics", with the empty segment before the first slash left as
 * is.
 */
package com.nhn.android.calendar.sync2.caldav.data.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Encodes each segment of an href path (UTF-8), leaving the slashes. An href that is already
 * encoded is decoded first, so encoding twice gives the same result.
 */
public final class HrefEncoder {

    private HrefEncoder() {
    }

    public static String encode(String href) {
        if (href == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int start = 0;
        // The test uses <= so that a trailing slash yields a final empty segment: "a/" gives "a",
        // then "/", then "", and the loop stops.
        while (start <= href.length()) {
            int slash = href.indexOf('/', start);
            int end = slash < 0 ? href.length() : slash;
            sb.append(encodeSegment(href.substring(start, end)));
            if (slash < 0) {
                break;
            }
            sb.append('/');
            start = slash + 1;
        }
        return sb.toString();
    }

    private static String encodeSegment(String segment) {
        if (segment.isEmpty()) {
            return segment;
        }
        try {
            String decoded;
            try {
                // A '+' is first protected as %2B, so the decoder keeps it as a plus instead of
                // turning it into a space.
                decoded = URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
            } catch (IllegalArgumentException e) {
                // A malformed escape, such as a lone '%', leaves the segment undecoded, and the
                // encoder then writes that '%' as %25.
                decoded = segment;
            }
            // URLEncoder writes a space as '+', so spaces are turned into %20. The characters '@'
            // and ':' are put back as literals.
            return URLEncoder.encode(decoded, "UTF-8").replace("+", "%20").replace("%40", "@").replace("%3A", ":");
        } catch (UnsupportedEncodingException e) {
            return segment;
        }
    }
}
