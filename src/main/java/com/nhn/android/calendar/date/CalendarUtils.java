/*
 * Converts between Gregorian dates and Korean lunar dates by running ICU's DangiCalendar in GMT,
 * and parses lunar date text. Every conversion pins the instant to noon GMT of the requested day
 * and reads or writes fields in that one zone, so results depend only on the date fields and never
 * on the device zone. YEAR_OFFSET, fixed once at class load, turns ICU's extended year into the
 * Gregorian-style year LunarDate uses. lunarToSolarMillis rejects any lunar date that ICU would
 * quietly normalize into another day.
 */
package com.nhn.android.calendar.date;

import android.icu.util.ChineseCalendar;
import android.icu.util.DangiCalendar;
import android.icu.util.ULocale;

import com.nhn.android.calendar.n.CodedException;
import com.nhn.android.calendar.n.ErrorCode;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Solar/lunar conversion (Korean lunisolar calendar, through ICU's DangiCalendar) and lunar date
 * text parsing. Lunar months and days are 1-based.
 */
public class CalendarUtils {

    private static final TimeZone UTC = TimeZone.getTimeZone("GMT");
    private static final android.icu.util.TimeZone ICU_UTC = android.icu.util.TimeZone.getTimeZone("GMT");

    /** DangiCalendar's EXTENDED_YEAR minus the Gregorian year in which that lunar year begins. */
    private static final int YEAR_OFFSET;

    static {
        // July 1 lies after every lunar new year, so the Dangi year at that instant is the one
        // that began in 2000, and the difference holds for all years.
        DangiCalendar dangi = new DangiCalendar(ICU_UTC, ULocale.US);
        GregorianCalendar mid = new GregorianCalendar(UTC, Locale.US);
        mid.clear();
        mid.set(2000, Calendar.JULY, 1);
        dangi.setTimeInMillis(mid.getTimeInMillis());
        YEAR_OFFSET = dangi.get(android.icu.util.Calendar.EXTENDED_YEAR) - 2000;
    }

    private CalendarUtils() {
    }

    /** Lunar year, month, day and leap flag of a solar date (its calendar day in its own zone). */
    private static int[] solarToLunarFields(int year, int month0, int day) {
        GregorianCalendar solar = new GregorianCalendar(UTC, Locale.US);
        solar.clear();
        // Noon keeps the instant in the middle of the day; month0 is 0-based, as
        // java.util.Calendar expects.
        solar.set(year, month0, day, 12, 0, 0);
        DangiCalendar dangi = new DangiCalendar(ICU_UTC, ULocale.US);
        dangi.setTimeInMillis(solar.getTimeInMillis());
        // ICU's 0-based MONTH is shifted to 1-based, and subtracting YEAR_OFFSET means a solar
        // date in early January, before the lunar new year, gets the previous year; the last
        // element is 1 for a leap month, else 0.
        return new int[]{
                dangi.get(android.icu.util.Calendar.EXTENDED_YEAR) - YEAR_OFFSET,
                dangi.get(android.icu.util.Calendar.MONTH) + 1,
                dangi.get(android.icu.util.Calendar.DAY_OF_MONTH),
                dangi.get(ChineseCalendar.IS_LEAP_MONTH)};
    }

    /** UTC noon millis of the solar day of a lunar date, or -1 if that lunar date does not exist. */
    private static long lunarToSolarMillis(int year, int month, int day, boolean leap) {
        // A cheap range check before building a calendar; 30 is the most days a lunar month has,
        // so day 31 is refused here.
        if (month < 1 || month > 12 || day < 1 || day > 30) {
            return -1;
        }
        DangiCalendar dangi = new DangiCalendar(ICU_UTC, ULocale.US);
        dangi.clear();
        dangi.set(android.icu.util.Calendar.EXTENDED_YEAR, year + YEAR_OFFSET);
        dangi.set(android.icu.util.Calendar.MONTH, month - 1);
        dangi.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
        dangi.set(android.icu.util.Calendar.DAY_OF_MONTH, day);
        dangi.set(android.icu.util.Calendar.HOUR_OF_DAY, 12);
        // Reading the millis makes ICU resolve the fields, leniently rolling an impossible date
        // forward, for example day 30 of a 29-day month into day 1 of the next month.
        long millis = dangi.getTimeInMillis();
        // Setting the millis back recomputes every field from the instant, so any field that
        // changed during resolution shows the requested date does not exist.
        dangi.setTimeInMillis(millis);
        if (dangi.get(android.icu.util.Calendar.EXTENDED_YEAR) != year + YEAR_OFFSET
                || dangi.get(android.icu.util.Calendar.MONTH) != month - 1
                || dangi.get(ChineseCalendar.IS_LEAP_MONTH) != (leap ? 1 : 0)
                || dangi.get(android.icu.util.Calendar.DAY_OF_MONTH) != day) {
            return -1;
        }
        return millis;
    }

    public static boolean isValidLunarDate(int year, int month, int day, boolean leap) {
        return lunarToSolarMillis(year, month, day, leap) >= 0;
    }

    /**
     * Reads "yyyy-MM-dd[ HH:mm:ss]" (any separators, or "yyyyMMdd") into year, month, day, hour,
     * minute and second, and checks that the lunar date exists.
     *
     * @throws CodedException INVALID_DATE for a lunar date that does not exist
     */
    public static int[] parseFields(String text, boolean leap) {
        int[] fields = new int[6];
        String s = text == null ? "" : text.trim();
        int count = 0;
        // An all-digit string of at least 8 characters is read as yyyyMMdd: "20240115" gives 2024,
        // 1 and 15, and digits after the eighth are ignored.
        if (s.length() >= 8 && s.matches("\\d+")) {
            fields[0] = Integer.parseInt(s.substring(0, 4));
            fields[1] = Integer.parseInt(s.substring(4, 6));
            fields[2] = Integer.parseInt(s.substring(6, 8));
            count = 3;
        } else {
            // Splitting on runs of non-digits takes "2024-01-15 10:30" to 2024, 1, 15, 10, 30 and
            // leaves the second at 0; a leading separator's empty part is skipped and numbers past
            // the sixth are dropped.
            for (String part : s.split("\\D+")) {
                if (part.length() > 0 && count < 6) {
                    fields[count++] = Integer.parseInt(part);
                }
            }
        }
        // Fewer than three numbers, including null or blank text, is a format error, kept apart
        // from the INVALID_DATE thrown below for a well-formed date that does not exist.
        if (count < 3) {
            throw new CodedException(ErrorCode.INVALID_DATE_FORMAT);
        }
        if (!isValidLunarDate(fields[0], fields[1], fields[2], leap)) {
            throw new CodedException(ErrorCode.INVALID_DATE);
        }
        return fields;
    }

    /** The solar date of a lunar date, with its time of day, in the default zone. */
    public static CalendarDate toSolarDate(LunarDate lunar) {
        long millis = lunarToSolarMillis(lunar.getYear(), lunar.getMonth(), lunar.getDay(), lunar.isLeap());
        if (millis < 0) {
            throw new CodedException(ErrorCode.INVALID_DATE);
        }
        GregorianCalendar solar = new GregorianCalendar(UTC, Locale.US);
        // Reading back in GMT gives the same day the noon instant was built for; the month passed
        // on stays 0-based.
        solar.setTimeInMillis(millis);
        return new CalendarDate(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH), solar.get(Calendar.DAY_OF_MONTH),
                lunar.getHour(), lunar.getMinute()).setSecond(lunar.getSecond());
    }

    /** The lunar date of a solar date (its calendar day in its own zone), keeping the time of day. */
    public static LunarDate toLunar(CalendarDate date) {
        int[] f = solarToLunarFields(date.getYear(), date.getMonth(), date.getDayOfMonth());
        LunarDate lunar = new LunarDate(f[0], f[1], f[2], f[3] == 1);
        lunar.setTime(date.getHour(), date.getMinute(), date.getSecond());
        return lunar;
    }
}
