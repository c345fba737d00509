/*
 * Holds three importance levels. Levels map back to constants with NORMAL as the fallback, and
 * next() cycles through them.
 */
package com.nhn.android.calendar.event;

public enum Importance {
    NORMAL(0),
    IMPORTANT(1),
    VERY_IMPORTANT(2);

    private int level;

    private Importance(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelString() {
        return String.valueOf(level);
    }

    public static Importance fromLevel(int level) {
        for (Importance importance : values()) {
            if (importance.getLevel() == level) {
                return importance;
            }
        }

        return NORMAL;
    }

    /**
     * True skips IMPORTANT and goes straight to VERY_IMPORTANT.
     */
    public static Importance fromFlag(boolean flag) {
        return flag ? VERY_IMPORTANT : NORMAL;
    }

    /**
     * Steps in declaration order and wraps around: NORMAL, then IMPORTANT, then VERY_IMPORTANT,
     * then NORMAL again.
     */
    public Importance next() {
        return ordinal() < (values().length - 1) ? values()[ordinal() + 1] : NORMAL;
    }

    public int getCode() {
        return level;
    }

    public int getValue() {
        return level;
    }

    public static Importance fromCode(int code) {
        return fromLevel(code);
    }
}
