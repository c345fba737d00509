/*
 * Converts an ISO 8601 style duration such as "-P1DT2H" into signed milliseconds, or returns -1
 * for an empty or rejected string. parseDuration first checks the whole string against
 * DURATION_PATTERN. It then scans it one character at a time and hands each digit run with its
 * unit letter to parseComponent, which scales the run to milliseconds. It adds up those parts and
 * negates the sum when the string starts with a minus sign.
 */
package com.nhn.android.calendar.util;

import android.text.TextUtils;

public class DurationParser {

    public static final char DURATION_PERIOD = 'P';
    public static final char WEEK_UNIT = 'W';
    public static final char DAY_UNIT = 'D';
    public static final char TIME_SEPARATOR = 'T';
    public static final char HOUR_UNIT = 'H';
    public static final char MINUTE_UNIT = 'M';
    public static final char SECOND_UNIT = 'S';
    public static final char UTC_SUFFIX = 'Z';
    public static final char PLUS_SIGN = '+';
    public static final char MINUS_SIGN = '-';

    private static final String DIGIT_PATTERN = "^[0-9]$";
    public static final String DURATION_PATTERN = "^((\\-|\\+)?P([0-9]+(W|D))*(T([0-9]+(H|M|S))*)?)?([0-9]{8}T[0-9]{6}Z?)?$";


    // Returns the duration in milliseconds, or -1 for an invalid value
    public static long parseDuration(String durationString) {
        // Besides empty and non-matching input, a string whose 'Z' sits at index 15 is rejected: a
        // bare pattern date-time of 8 digits, 'T' and 6 digits puts its 'Z' exactly there.
        if (TextUtils.isEmpty(durationString) || (!durationString.matches(DurationParser.DURATION_PATTERN))
                || (durationString.indexOf(UTC_SUFFIX) == 15)) {
            return -1;
        }

        long result = 0L;
        // Scanning starts just past 'P', so a leading sign is skipped; with no 'P', indexOf gives
        // -1 and scanning starts at index 0.
        int start = durationString.indexOf(DURATION_PERIOD) + 1;
        int end = start;
        int len = durationString.length();

        for (int iIndex = start; iIndex < len; iIndex++) {
            char c = durationString.charAt(iIndex);
            // Digits are skipped so that start keeps pointing at the first digit of the current
            // run.
            if (String.valueOf(c).matches(DIGIT_PATTERN)) {
                continue;
            }
            if (c == TIME_SEPARATOR) {
                // 'T' only moves start past itself, so the next digit run begins after it.
                start = iIndex + 1;

            } else if (c == WEEK_UNIT || c == DAY_UNIT || c == HOUR_UNIT || c == MINUTE_UNIT || c == SECOND_UNIT) {
                // Each unit letter closes the digit run from start to here. Trace of "-P1DT2H":
                // "1" before 'D' gives 86,400,000, then "2" before 'H' gives 7,200,000, and the
                // total 93,600,000 is negated below. 'M' counts as minutes on either side of 'T'.
                end = iIndex;
                result += parseComponent(durationString, start, end, c);
                start = iIndex + 1;
            }
        }

        // Only a minus at index 0 flips the sign; the pattern allows a sign nowhere else.
        if (durationString.indexOf(MINUS_SIGN) == 0) {
            result *= -1L;
        }

        return result;
    }


    /**
     * Returns the digit run times the unit's millisecond size; an unlisted unit leaves 0.
     */
    private static long parseComponent(String durationString, int start, int end, char unitType) {
        long result = 0L;
        // A run longer than int range makes Integer.parseInt throw NumberFormatException, which
        // reaches the caller of parseDuration.
        int value = Integer.parseInt(TextUtils.substring(durationString, start, end));

        switch (unitType) {
            case WEEK_UNIT:
                // The L-suffixed constant makes the product long, so 3 weeks = 3 × 604,800,000 =
                // 1,814,400,000 without int overflow.
                result = value * (7 * 24 * 60 * 60 * 1000L);
                break;

            case DAY_UNIT:
                result = value * (24 * 60 * 60 * 1000L);
                break;

            case HOUR_UNIT:
                result = value * (60 * 60 * 1000L);
                break;

            case MINUTE_UNIT:
                result = value * (60 * 1000L);
                break;

            case SECOND_UNIT:
                result = value * 1000L;
                break;
        }
        return result;
    }

    public static long parse(String durationString) {
        return parseDuration(durationString);
    }
}
