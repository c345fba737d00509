/*
 * Orders numbers by their truncated int values, so 2.9 and 2.1 compare as equal (2 - 2 = 0).
 */
package com.nhn.android.calendar.sticker;

import java.util.Comparator;

public class NumberComparator implements Comparator<Number> {

    @Override
    public int compare(Number lhs, Number rhs) {
        return compareNumbers(lhs, rhs);
    }

    public int compareNumbers(Number first, Number second) {
        return first.intValue() - second.intValue();
    }
}
