/*
 * Push notification kinds, each keyed by the short code in the payload's type field and holding an
 * optional string resource used as a title prefix; zero means no prefix.
 */
package com.nhn.android.calendar.push;

import android.text.TextUtils;

import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public enum NotificationType {
    SCHEDULE_REMINDER("sr", 0),
    TASK_REMINDER("tr", 0),
    APPOINTMENT_INVITE("ai", R.string.appointment_invite),
    APPOINTMENT_UPDATE("au", R.string.appointment_update),
    APPOINTMENT_CANCEL("ac", R.string.appointment_cancel),
    ;

    private String label;
    private int stringResId;

    NotificationType(String label, int stringResourceId) {
        this.label = label;
        this.stringResId = stringResourceId;
    }

    public String getKey() {
        return this.label;
    }

    /**
     * Scans the values in order; an unknown or null key returns null.
     */
    public static NotificationType fromKey(String keyString) {
        for (NotificationType type : values()) {
            if (TextUtils.equals(type.getKey(), keyString)) {
                return type;
            }
        }

        return null;
    }

    public static String titlePrefix(NotificationType type) {
        // Example: APPOINTMENT_CANCEL yields its label in brackets followed by a space, while both
        // reminder types yield an empty string. The type must not be null.
        return type.getResId() == 0 ? "" : "[" + ResourceUtils.getString(type.getResId()) + "] ";
    }

    public int getResId() {
        return stringResId;
    }

    public static boolean isAppointment(NotificationType type) {
        // A null type yields false.
        return type == APPOINTMENT_INVITE
                || type == APPOINTMENT_UPDATE
                || type == APPOINTMENT_CANCEL;
    }

}
