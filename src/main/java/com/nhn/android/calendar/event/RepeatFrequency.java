/*
 * Describes how a schedule repeats; each constant carries a stored code, a detail code separating
 * variants that share a code, and two counts read through getters. fromCode folds a stored code
 * back to a base frequency, while findEqual and find look a constant up by identity.
 */
package com.nhn.android.calendar.event;

/**
 * code groups the variants (WEEKLY and WEEKLY_DAY share 1, the MONTHLY pair 2, the YEARLY pair 3).
 * detailCode tells them apart.
 */
public enum RepeatFrequency {
    DAILY(0, 0, 1, 3),
    WEEKLY(1, 1, 3, 2), WEEKLY_DAY(1, 1, 2, 2), MONTHLY(2, 2, 4, 2), MONTHLY_NTH(2, 3, 4, 2), YEARLY(3, 5, 5, 2),
    YEARLY_NTH(3, 6, 5, 2),

    DAILY_100(100, 100, 2, 0),
    DAILY_1000(1000, 1000, 3, 0),
    ;

    /**
     * Read both by getCode and by getValue.
     */
    private int code;
    private int detailCode;
    /**
     * Read both by getRangeSize and by getMaxLength.
     */
    private int rangeSize;
    private int extraCount;

    private RepeatFrequency(int code, int detailCode, int rangeSize, int extraCount) {
        this.code = code;
        this.detailCode = detailCode;
        this.rangeSize = rangeSize;
        this.extraCount = extraCount;
    }

    public int getCode() {
        return code;
    }

    public int getDetailCode() {
        return detailCode;
    }

    public int getExtraCount() {
        return extraCount;
    }

    public int getRangeSize() {
        return rangeSize;
    }

    /**
     * The first declared constant with the code wins, then NTH variants fold to their base. So 1
     * gives WEEKLY, 2 gives MONTHLY and 3 gives YEARLY. An unknown code gives DAILY.
     */
    public static RepeatFrequency fromCode(int code) {
        // Only code is matched, never detailCode, so WEEKLY_DAY, MONTHLY_NTH and YEARLY_NTH never
        // come out of here, while 100 and 1000 give DAILY_100 and DAILY_1000.
        for (RepeatFrequency repeatType : RepeatFrequency.values()) {
            if (repeatType.code == code) {
                return toBaseType(repeatType);
            }
        }

        return DAILY;
    }

    /**
     * Returns the argument itself for any constant, and null for null.
     */
    public static RepeatFrequency findEqual(RepeatFrequency repeatType) {
        for (RepeatFrequency frequency : RepeatFrequency.values()) {
            if (frequency == repeatType) {
                return frequency;
            }
        }

        return null;
    }

    /**
     * MONTHLY_NTH becomes MONTHLY and YEARLY_NTH becomes YEARLY. Everything else passes through.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private static RepeatFrequency toBaseType(RepeatFrequency repeatType) {
        RepeatFrequency result = repeatType;

        if (repeatType == MONTHLY_NTH) {
            result = MONTHLY;
        } else if (result == YEARLY_NTH) {
            result = YEARLY;
        }

        return result;
    }

    public int getValue() {
        return code;
    }

    public int getMaxLength() {
        return rangeSize;
    }

    /**
     * Same as findEqual: the argument comes back unchanged.
     */
    public static RepeatFrequency find(RepeatFrequency repeatType) {
        return findEqual(repeatType);
    }
}
