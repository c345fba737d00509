/*
 * Maps the numeric sharing levels of an event to constants. Unknown or null levels fall back to
 * NORMAL.
 */
package com.nhn.android.calendar.event;

// 분류 (0:기본 1:개인,2:비공개,3:기밀)
public enum Classification {
    NORMAL(0), PERSONAL(1), PRIVATE(2), CONFIDENTIAL(3);

    private int level;

    private Classification(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public static Classification fromLevel(int level) {
        for (Classification classification : Classification.values()) {
            if (classification.getLevel() == level) {
                return classification;
            }
        }

        return NORMAL;
    }

    public int getCode() {
        return level;
    }

    public static Classification fromCode(int code) {
        return fromLevel(code);
    }

    /**
     * Null gives NORMAL before unboxing, and an out-of-range value such as 5 also gives NORMAL.
     */
    public static Classification fromCode(Integer code) {
        return code == null ? NORMAL : fromLevel(code);
    }
}
