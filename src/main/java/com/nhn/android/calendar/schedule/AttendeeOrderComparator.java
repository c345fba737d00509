/*
 * Orders Invitee objects by name and, when names are equal, by email, for use as a raw Comparator
 * when sorting attendee lists.
 */
package com.nhn.android.calendar.schedule;

import com.nhn.android.calendar.model.Invitee;

import java.util.Comparator;

public class AttendeeOrderComparator implements Comparator {
    public AttendeeOrderComparator() {
    }

    public int compareByDateThenName(Invitee lhs, Invitee rhs) {
        int result = 0;
        if (lhs == null || rhs == null) {
            return result;
        }

        // Null names are replaced with the empty string on the Invitee objects themselves, so
        // comparing changes the inputs. A null Invitee on either side compares as equal (0).
        if (lhs.name == null) {
            lhs.name = "";
        }
        if (rhs.name == null) {
            rhs.name = "";
        }

        result = lhs.name.compareTo(rhs.name);
        if (result == 0) {
            result = lhs.email.compareTo(rhs.email);
        }
        return result;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // The casts are unchecked, so a non-Invitee element throws ClassCastException.
        return compareByDateThenName((Invitee) o1, (Invitee) o2);
    }
}
