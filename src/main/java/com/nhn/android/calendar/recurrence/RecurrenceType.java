package com.nhn.android.calendar.recurrence;

import java.util.EnumSet;

/**
 * interval is a type code (0 to 3, 100, 1000), not a step count.
 */
public enum RecurrenceType {
    DAY("day", 0),
    WEEK("week", 1),
    MONTH("month", 2),
    YEAR("year", 3),
    DAY100("100", 100),
    DAY1000("1000", 1000);

    private final String label;
    private final int interval;

    private RecurrenceType(String label, int interval) {
        this.label = label;
        this.interval = interval;
    }

    /**
     * Throws IllegalArgumentException when no type matches, never returns null.
     */
    public static RecurrenceType fromInterval(int interval) {
        for (RecurrenceType type : values()) {
            if (type.interval == interval) {
                return type;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Throws on an unknown or null label.
     */
    public static RecurrenceType fromLabel(String label) {
        for (RecurrenceType type : values()) {
            if (type.label.equals(label)) {
                return type;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * 반복 규칙 타입의 코드 값을 반환합니다.
     *
     * <p>
     *     0~3 : 일, 주, 월, 년
     *     100 : 100일
     *     1000 : 1000일
     * </p>
     *
     * @return interval - 반복 규칙 타입의 코드 값
     */
    public int getInterval() {
        return interval;
    }

    /**
     * <pre>
     * 해당 타입이 100일 또는 1000일 단위의 반복 타입인가를 리턴합니다.
     * </pre>
     *
     * @return 100일/1000일 단위 여부
     */
    public boolean isHundredBased() {
        return EnumSet.of(DAY100, DAY1000).contains(this);
    }
}
