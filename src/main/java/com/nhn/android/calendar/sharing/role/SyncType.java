/*
 * Enumerates sync entity kinds with consecutive codes 0 to 15, each labelled with its own constant
 * name except notset, whose label is empty. labelOf turns a numeric code back into that label.
 */
package com.nhn.android.calendar.sharing.role;

public enum SyncType {
    notset(0, ""),
    calendar(1, "calendar"),
    colorGroup(2, "colorGroup"),
    invitee(3, "invitee"),
    rejectReason(4, "rejectReason"),
    repeatException(5, "repeatException"),
    schedule(6, "schedule"),
    timetable(7, "timetable"),
    todo(8, "todo"),
    todoCalendar(9, "todoCalendar"),
    todoGroup(10, "todoGroup"),
    calendarChange(11, "calendarChange"),
    colorGroupChange(12, "colorGroupChange"),
    scheduleChange(13, "scheduleChange"),
    todoChange(14, "todoChange"),
    todoGroupChange(15, "todoGroupChange");

    private int code = 0;
    private String label;

    private SyncType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Linear scan over values(); for example, labelOf(13) gives "scheduleChange". A code that
     * matches no constant yields an empty string, the same label notset carries, so the label
     * alone cannot tell an unknown code from 0.
     */
    public static String labelOf(int code) {
        for (SyncType value : SyncType.values()) {
            if (code == value.code) {
                return value.label;
            }
        }
        return "";
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

}
