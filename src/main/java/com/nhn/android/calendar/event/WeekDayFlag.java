/*
 * Translates week days between java.util.Calendar constants (1 = Sunday ... 7 = Saturday), single
 * bits in a day mask and enum constants, and tests and splits such masks. Each constant's
 * Monday-first bitFlag is what every lookup, test and conversion reads; the Sunday-first flag is
 * reached only through its getter and fromSundayFirstBitFlag. Lookups by flag scan the constants
 * in declaration order, so the first match wins wherever two share a value. Many public methods
 * are plain aliases of another.
 */
package com.nhn.android.calendar.event;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Each day carries two layouts. bitFlag runs Monday = 0x1 to Sunday = 0x40, and sundayFirstBitFlag
 * runs Sunday = 0x1, Monday = 0x2, up to Saturday = 0x40.
 */
public enum WeekDayFlag {

    MON(0x1, 0x2),
    TUE(0x2, 0x4),
    WED(0x4, 0x8),
    THU(0x8, 0x10),
    FRI(0x10, 0x20),
    SAT(0x20, 0x40),
    SUN(0x40, 0x1),
    /**
     * LAST_DAY shares bitFlag 0x20 with SAT, so fromBitFlag(0x20) returns SAT, which is declared
     * first. Its Sunday-first flag 0x7F has all seven days set. EVERY_DAY sets every bit, -1 as an
     * int.
     */
    LAST_DAY(0x20, 0x7F),
    EVERY_DAY(0xFFFFFFFF, 0xFFFFFFFF);

    // Monday-first bit flag
    private int bitFlag;
    // Sunday-first bit flag
    private int sundayFirstBitFlag;

    WeekDayFlag(int bitFlag, int sundayFirstBitFlag) {
        this.bitFlag = bitFlag;
        this.sundayFirstBitFlag = sundayFirstBitFlag;
    }

    /**
     * getCode, getMask, getBit and getValue all return this same Monday-first value, for example
     * 0x10 for FRI and -1 for EVERY_DAY.
     */
    public int getBitFlag() {
        return bitFlag;
    }

    public int getSundayFirstBitFlag() {
        return sundayFirstBitFlag;
    }

    /**
     * Monday to Friday only: 0x1 + 0x2 + 0x4 + 0x8 + 0x10 = 0x1F (31).
     */
    public int getCode() {
        return bitFlag;
    }

    public int getMask() {
        return bitFlag;
    }

    public int getBit() {
        return bitFlag;
    }

    public int getValue() {
        return bitFlag;
    }

    /** The Calendar day of week (1 = Sunday) of this day. */
    public int getDayOfWeek() {
        // LAST_DAY shares SAT's flag and so gives SATURDAY; EVERY_DAY matches no single day and
        // gives MONDAY.
        return toCalendarDay(bitFlag);
    }

    public static WeekDayFlag valueOfDayOfWeek(int calendarDay) {
        // Calendar.SATURDAY (7) becomes 0x20 and then SAT; an out-of-range day becomes MON through
        // toBitFlag, so this never returns null.
        return fromBitFlag(toBitFlag(calendarDay));
    }

    public static WeekDayFlag fromDayOfWeek(int calendarDay) {
        return valueOfDayOfWeek(calendarDay);
    }

    public static int toDayOfWeek(int bitFlag) {
        return toCalendarDay(bitFlag);
    }

    /** The bit flag of a Calendar day of week. */
    public static int weekDayOf(int calendarDay) {
        return toBitFlag(calendarDay);
    }

    /** Monday-first index (0 = Monday ... 6 = Sunday) of a single-day bit flag, or -1. */
    public static int indexOf(int bitFlag) {
        WeekDayFlag day = fromBitFlag(bitFlag);
        // Only the seven real days count: indexOf(0x4) is 2 for WED and indexOf(0x20) is 5 because
        // SAT precedes LAST_DAY, while -1 finds EVERY_DAY, whose ordinal is past SUN, and a
        // combined mask finds nothing, both giving -1.
        return day == null || day.ordinal() > SUN.ordinal() ? -1 : day.ordinal();
    }

    /** Whether the mask names at least one day and nothing else. */
    public static boolean isValidDay(int mask) {
        // Bits 0x1 to 0x40 are the seven days, so 0x41 passes while 0, 0x80 and -1 fail.
        return mask != 0 && (mask & ~0x7F) == 0;
    }

    public static boolean contains(int holder, WeekDayFlag value) {
        // Delegates to isSet: contains(0x1F, WED) is true and contains(0x1F, SUN) is false.
        return isSet(holder, value);
    }

    public static int weekdaysMask() {
        return allWeekdaysMask();
    }

    public static int getWeekdayMask() {
        return allWeekdaysMask();
    }

    public static int getWeekdaysValue() {
        return allWeekdaysMask();
    }

    public static boolean isWeekdays(int bitFlag) {
        // Delegates to isEveryDay, so it holds only for the exact Monday-to-Friday mask 0x1F.
        return isEveryDay(bitFlag);
    }

    public static int allWeekdaysMask() {
        // Sums to 0x1F (31); weekdaysMask, getWeekdayMask and getWeekdaysValue all return this.
        return MON.getBitFlag() + TUE.getBitFlag() + WED.getBitFlag() + THU.getBitFlag()
            + FRI.getBitFlag();
    }

    /**
     * First match in declaration order wins. No match gives null.
     */
    public static WeekDayFlag fromBitFlag(int bitFlag) {
        for (WeekDayFlag day : WeekDayFlag.values()) {
            if (day.getBitFlag() == bitFlag) {
                return day;
            }
        }
        return null;
    }

    /**
     * Takes java.util.Calendar day constants. Any other value maps to the Monday flag.
     */
    public static int toBitFlag(int calendarDay) {
        // Monday is the fallback, so 0 or 8 yields 0x1, indistinguishable from a real Monday.
        switch (calendarDay) {
            case Calendar.SUNDAY:
                return SUN.getBitFlag();
            case Calendar.MONDAY:
                return MON.getBitFlag();
            case Calendar.TUESDAY:
                return TUE.getBitFlag();
            case Calendar.WEDNESDAY:
                return WED.getBitFlag();
            case Calendar.THURSDAY:
                return THU.getBitFlag();
            case Calendar.FRIDAY:
                return FRI.getBitFlag();
            case Calendar.SATURDAY:
                return SAT.getBitFlag();
            default:
                return MON.getBitFlag();
        }
    }

    /**
     * 0x7F gives LAST_DAY and 0xFFFFFFFF gives EVERY_DAY. No match gives null.
     */
    public static WeekDayFlag fromSundayFirstBitFlag(int sundayFirstBitFlag) {
        for (WeekDayFlag day : WeekDayFlag.values()) {
            // Scanning in order, Sunday-first 0x2 gives MON and 0x40 gives SAT, while a mask of
            // several days other than 0x7F gives null.
            if (day.getSundayFirstBitFlag() == sundayFirstBitFlag) {
                return day;
            }
        }
        return null;
    }

    /**
     * Expects a single day flag. Combined masks and unknown values give MONDAY.
     */
    public static int toCalendarDay(int bitFlag) {
        if (bitFlag == SUN.getBitFlag()) {
            return Calendar.SUNDAY;
        } else if (bitFlag == MON.getBitFlag()) {
            return Calendar.MONDAY;
        } else if (bitFlag == TUE.getBitFlag()) {
            return Calendar.TUESDAY;
        } else if (bitFlag == WED.getBitFlag()) {
            return Calendar.WEDNESDAY;
        } else if (bitFlag == THU.getBitFlag()) {
            return Calendar.THURSDAY;
        } else if (bitFlag == FRI.getBitFlag()) {
            return Calendar.FRIDAY;
        } else if (bitFlag == SAT.getBitFlag()) {
            return Calendar.SATURDAY;
        } else {
            return Calendar.MONDAY;
        }
    }

    /**
     * True only for exactly 0x1F. Adding SAT or SUN to the mask makes it false.
     */
    public static boolean isEveryDay(int bitFlag) {
        return bitFlag == allWeekdaysMask();
    }

    /**
     * Every bit of value must be set in holder, so EVERY_DAY passes only when holder is -1.
     */
    public static boolean isSet(int holder, WeekDayFlag value) {
        // For a day constant this tests one bit: isSet(0x41, SUN) is true because 0x40 & 0x41 is
        // 0x40, and LAST_DAY tests the same bit as SAT.
        return value.getBitFlag() == (value.getBitFlag() & holder);
    }

    /**
     * The result is always Sunday-first, whatever the bit order. For example, 0x41 (SUN | MON)
     * gives [SUNDAY, MONDAY]. Bits above 0x40 are ignored.
     */
    public static ArrayList<Integer> toDayList(int dayBitFlag) {
        // Each bit is checked and then subtracted, and the list order follows the checks rather
        // than the input; 0x7F yields all seven days from SUNDAY to SATURDAY, and 0 an empty list.
        ArrayList<Integer> dayList = new ArrayList<Integer>();

        if ((dayBitFlag & SUN.bitFlag) != 0) {
            dayBitFlag -= SUN.bitFlag;
            dayList.add(Calendar.SUNDAY);
        }

        if ((dayBitFlag & MON.bitFlag) != 0) {
            dayBitFlag -= MON.bitFlag;
            dayList.add(Calendar.MONDAY);
        }

        if ((dayBitFlag & TUE.bitFlag) != 0) {
            dayBitFlag -= TUE.bitFlag;
            dayList.add(Calendar.TUESDAY);
        }

        if ((dayBitFlag & WED.bitFlag) != 0) {
            dayBitFlag -= WED.bitFlag;
            dayList.add(Calendar.WEDNESDAY);
        }

        if ((dayBitFlag & THU.bitFlag) != 0) {
            dayBitFlag -= THU.bitFlag;
            dayList.add(Calendar.THURSDAY);
        }

        if ((dayBitFlag & FRI.bitFlag) != 0) {
            dayBitFlag -= FRI.bitFlag;
            dayList.add(Calendar.FRIDAY);
        }

        if ((dayBitFlag & SAT.bitFlag) != 0) {
            dayBitFlag -= SAT.bitFlag;
            dayList.add(Calendar.SATURDAY);
        }

        return dayList;
    }
}
