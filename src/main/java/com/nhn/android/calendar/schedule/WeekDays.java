/*
 * Holds a set of weekdays as seven flags and converts between several encodings. setWeekDay takes
 * 1 to 7 counted from Monday and clears the other days. addDay adds one day numbered 1 to 7
 * counted from Sunday. setDaysFromString reads comma-separated numbers counted from 0 at Sunday.
 * toBooleanArray returns either week order, and toDayString sums WeekDayFlag bits. Because the
 * numbering differs by method, the same number can select different days.
 */
package com.nhn.android.calendar.schedule;

import android.text.TextUtils;

import com.nhn.android.calendar.event.WeekDayFlag;

public class WeekDays {
    private boolean sunday = false;
    private boolean monday = false;
    private boolean tuesday = false;
    private boolean wednesday = false;
    private boolean thursday = false;
    private boolean friday = false;
    private boolean saturday = false;

    public WeekDays() {
    }

    public WeekDays(boolean sunday, boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday) {
        this.sunday = sunday;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
    }

    /**
     * Clears every flag first, so at most one day is set afterwards, and a value outside 1..7
     * leaves all days false. Example: 7 selects Sunday only.
     */
    public void setWeekDay(int day) {
        sunday = false;
        monday = false;
        tuesday = false;
        wednesday = false;
        thursday = false;
        friday = false;
        saturday = false;
        switch (day) {
            case 1:
                monday = true;
                break;

            case 2:
                tuesday = true;
                break;

            case 3:
                wednesday = true;
                break;

            case 4:
                thursday = true;
                break;

            case 5:
                friday = true;
                break;

            case 6:
                saturday = true;
                break;

            case 7:
                sunday = true;
                break;
        }
    }

    /**
     * Adds to the current flags without clearing them. Each item is shifted by one before addDay,
     * so "0,6" sets Sunday and Saturday. A null or empty string does nothing.
     */
    public void setDaysFromString(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        // Items are not trimmed. "0, 6" or an empty item from "0,,6" throws NumberFormatException
        // after the earlier items were already applied.
        String[] days = value.split("[,]");
        for (String day : days) {
            addDay(Integer.parseInt(day) + 1);
        }
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    public boolean isSunday() {
        return sunday;
    }

    /**
     * Numbers outside 1..7 are ignored, and a day that is already set stays set.
     */
    public void addDay(int day) {
        if (1 == day) {
            sunday = true;
        } else if (2 == day) {
            monday = true;
        } else if (3 == day) {
            tuesday = true;
        } else if (4 == day) {
            wednesday = true;
        } else if (5 == day) {
            thursday = true;
        } else if (6 == day) {
            friday = true;
        } else if (7 == day) {
            saturday = true;
        }
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public boolean isMonday() {
        return monday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public boolean isFriday() {
        return friday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    /**
     * Order doesn't affect the count, so the Monday-first array is used. The result is between 0
     * and 7.
     */
    public int countDays() {
        int count = 0;
        for (boolean day : toBooleanArray(true)) {
            if (day) {
                count++;
            }
        }
        return count;
    }

    /**
     * true gives Monday to Sunday and false gives Sunday to Saturday. Each call builds a new
     * array, so changing it leaves the flags untouched.
     */
    public boolean[] toBooleanArray(boolean mondayFirst) {
        return mondayFirst ? new boolean[]{monday, tuesday, wednesday, thursday, friday, saturday, sunday}
                : new boolean[]{sunday, monday, tuesday, wednesday, thursday, friday, saturday};
    }

    /**
     * Sums the WeekDayFlag bits of the set days and returns the sum as a decimal string. No days
     * gives "0".
     */
    public String toDayString() {
        int weekBitMask = 0;

        if (sunday) {
            weekBitMask += WeekDayFlag.SUN.getBit();
        }
        if (monday) {
            weekBitMask += WeekDayFlag.MON.getBit();
        }
        if (tuesday) {
            weekBitMask += WeekDayFlag.TUE.getBit();
        }
        if (wednesday) {
            weekBitMask += WeekDayFlag.WED.getBit();
        }
        if (thursday) {
            weekBitMask += WeekDayFlag.THU.getBit();
        }
        if (friday) {
            weekBitMask += WeekDayFlag.FRI.getBit();
        }
        if (saturday) {
            weekBitMask += WeekDayFlag.SAT.getBit();
        }
        return String.valueOf(weekBitMask);
    }

}
