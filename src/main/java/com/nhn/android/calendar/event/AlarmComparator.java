/*
 * Orders alarm options by their numeric code, so sorting a list puts lower codes first.
 */
package com.nhn.android.calendar.event;

import java.util.Comparator;

final class AlarmComparator implements Comparator<AlarmOption> {

    @Override
    public int compare(AlarmOption lhs, AlarmOption rhs) {
        return compareByRank(lhs, rhs);
    }

    /**
     * Returns 1 when the left code is greater and -1 otherwise, including when the codes are
     * equal.
     */
    public int compareByRank(AlarmOption lhs, AlarmOption rhs) {
        int lhsRank = lhs.getCode();
        int rhsRank = rhs.getCode();
        return lhsRank > rhsRank ? 1 : -1;
    }

}
