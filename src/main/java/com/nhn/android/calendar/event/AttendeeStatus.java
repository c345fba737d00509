/*
 * Lists the reply states an attendee can have. Each state carries a server key, a numeric code, a
 * fixed label, the free/busy kind it implies and a sort priority. Lookups by code or key throw
 * CodedException with INVALID_REPLY_STATUS when nothing matches. toString returns the key, which
 * fromValue (that is, fromKey) turns back into the same constant.
 */
package com.nhn.android.calendar.event;

import com.nhn.android.calendar.n.CodedException;
import com.nhn.android.calendar.n.ErrorCode;

public enum AttendeeStatus {
    /**
     * Priority runs MASTER 0, ACCEPT 1, REJECT 2, TENTATIVE 3, WAIT 4. Only ACCEPT and MASTER
     * count as BUSY; the other states are TENTATIVE.
     */
    WAIT("wait", 0, "대기", FreeBusyStatus.TENTATIVE, 4),
    TENTATIVE("tentative", 1, "미정", FreeBusyStatus.TENTATIVE, 3),
    ACCEPT("accept", 2, "수락", FreeBusyStatus.BUSY, 1),
    REJECT("reject", 3, "거절", FreeBusyStatus.TENTATIVE, 2),
    MASTER("master", 10, "master", FreeBusyStatus.BUSY, 0);


    private String key;
    private int code;
    private String label;
    private FreeBusyStatus kind;
    private int priority;

    private AttendeeStatus(String key, int code, String label, FreeBusyStatus freeBusyKind, int priority) {
        this.key = key;
        this.code = code;
        this.label = label;
        this.kind = freeBusyKind;
        this.priority = priority;
    }

    public int getCode() {
        return code;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public FreeBusyStatus getKind() {
        return kind;
    }

    public int getPriority() {
        return priority;
    }

    public static AttendeeStatus fromCode(int codeValue) {
        for (AttendeeStatus replyCode : AttendeeStatus.values()) {
            if (replyCode.getCode() == codeValue) {
                return replyCode;
            }
        }

        throw new CodedException(ErrorCode.INVALID_REPLY_STATUS);
    }

    /**
     * A null key matches nothing, because equals(null) is false, so it throws instead of returning
     * null.
     */
    public static AttendeeStatus fromKey(final String key) {
        for (AttendeeStatus replyCode : AttendeeStatus.values()) {
            if (replyCode.getKey().equals(key)) {
                return replyCode;
            }
        }

        throw new CodedException(ErrorCode.INVALID_REPLY_STATUS);
    }

    public boolean differs(AttendeeStatus other) {
        return !matches(other);
    }

    public boolean matches(AttendeeStatus other) {
        return equals(other);
    }

    @Override
    public String toString() {
        return String.valueOf(key);
    }

    public static AttendeeStatus fromValue(String value) {
        return fromKey(value);
    }
}
