/*
 * Lists the actions a calendar member may take and maps a member grade to its allowed actions.
 * getPermissions relies on switch fall-through: each grade adds its own permissions and then those
 * of every case below it down to ONLY_INQUIRY. The admin and department flags hold back some
 * entries.
 */
package com.nhn.android.calendar.model;

import java.util.ArrayList;
import java.util.List;

public enum CalendarPermission {
    // @formatter:off
    SCHEDULE_READ,
    SCHEDULE_CREATE,
    SCHEDULE_MODIFY,
    SCHEDULE_DELETE,


    CALENDAR_READ,
    CALENDAR_INVITE,
    CALENDAR_MODIFY,
    CALENDAR_WITHDRAWAL,
    CALENDAR_DELETE,
    CALENDAR_MODIFY_DETAIL,
    CALENDAR_MASTER_CHANGE,
    ;

    /**
     * Example: MASTER with both flags false gets MASTER_CHANGE, MODIFY_DETAIL, DELETE, MODIFY,
     * INVITE, the three schedule writes and both reads, but no WITHDRAWAL; a SUBSCRIBER gets the
     * two reads plus WITHDRAWAL. Grades matched by default get an empty list.
     */
    public static List<CalendarPermission> getPermissions(MemberGrade grade, boolean isAdmin, boolean isDepartment) {
        final List<CalendarPermission> permissionGroups = new ArrayList<CalendarPermission>();

        switch (grade) {
            case MASTER:
                permissionGroups.add(CalendarPermission.CALENDAR_MASTER_CHANGE);
                permissionGroups.add(CalendarPermission.CALENDAR_MODIFY_DETAIL);

                // A master of an admin or department calendar gets no CALENDAR_DELETE.
                if (!isAdmin && !isDepartment) {
                    permissionGroups.add(CalendarPermission.CALENDAR_DELETE);
                }

            case MANAGER:
                permissionGroups.add(CalendarPermission.CALENDAR_MODIFY);

            case DELEGATER:
                if (!isAdmin) {
                    permissionGroups.add(CalendarPermission.CALENDAR_INVITE);
                }

            case MEMBER:
                permissionGroups.add(CalendarPermission.SCHEDULE_CREATE);
                permissionGroups.add(CalendarPermission.SCHEDULE_MODIFY);
                permissionGroups.add(CalendarPermission.SCHEDULE_DELETE);

            case ASSOCIATE:
            case SUBSCRIBER:
                permissionGroups.add(CalendarPermission.SCHEDULE_READ);
                permissionGroups.add(CalendarPermission.CALENDAR_READ);

            case ONLY_INQUIRY:
                // MASTER falls through to here too, so this check keeps WITHDRAWAL out of its
                // list.
                if (grade != MemberGrade.MASTER) {
                    permissionGroups.add(CalendarPermission.CALENDAR_WITHDRAWAL);
                }
                break;

            default:
                break;
        }
        return permissionGroups;
    }
}
