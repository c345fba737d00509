/*
 * Orders Invitee objects by reply status using a fixed rank table (master, accept, reject,
 * tentative, wait). Any pair it can't rank compares as equal.
 */
package com.nhn.android.calendar.schedule;

import com.nhn.android.calendar.model.Invitee;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AttendeeStatusComparator implements Comparator {
    /**
     * Rank for each status key, filled once in the static block. A lower rank sorts first.
     */
    private static Map<String, Integer> statusOrder;

    static {
        statusOrder = new HashMap<String, Integer>();
        statusOrder.put("master", 0);
        statusOrder.put("accept", 1);
        statusOrder.put("reject", 2);
        statusOrder.put("tentative", 3);
        statusOrder.put("wait", 4);
    }

    public int compareStatus(Invitee lhs, Invitee rhs) {
        int result = 0;

        if (lhs == null || rhs == null) {
            return result;
        }

        // A null invitee, a status code of -1, or a key missing from the table all give 0, so
        // under a stable sort such as Collections.sort those invitees keep their relative
        // positions.
        if (lhs.replyStatus.getCode() == -1 || rhs.replyStatus.getCode() == -1) {
            return result;
        }

        // The map is keyed by the status key, for example "accept".
        Integer leftInviteeStatusOrder = statusOrder.get(lhs.replyStatus.getKey());
        Integer rightInviteeStatusOrder = statusOrder.get(rhs.replyStatus.getKey());

        if (leftInviteeStatusOrder == null || rightInviteeStatusOrder == null) {
            return result;
        }

        // Example: accept (1) against wait (4) gives a negative result, so accept sorts before
        // wait.
        return leftInviteeStatusOrder.compareTo(rightInviteeStatusOrder);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareStatus((Invitee) o1, (Invitee) o2);
    }
}
