/*
 * Lists the runtime permission groups the app asks for, each with a request code, rationale and
 * denied message resources, and the Android permission names. BasePermissionActivity maps request
 * codes back through fromCode to pick the messages, and isGranted checks all names against the
 * application context.
 */
package com.nhn.android.calendar.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.works.calendar.R;

public enum PermissionType {
    /**
     * A message resource of 0 means no message; CONTACTS has none, and LOCATION has no denied
     * message.
     */
    CALENDAR(0, R.string.permission_read_calendar, R.string.permission_no_read_calendar,
            Manifest.permission.READ_CALENDAR),
    CONTACTS(1, 0, 0, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS),
    LOCATION(2, R.string.permission_location, 0, Manifest.permission.ACCESS_FINE_LOCATION),
    PHONE(3, R.string.permission_call_phone, R.string.permission_no_call_phone, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE),
    STORAGE(4, R.string.permission_storage, R.string.permission_no_storage,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);

    private int code;

    @StringRes
    private int rationaleMessageRes;

    @StringRes
    private int deniedMessageRes;

    private String[] permissions;

    PermissionType(int code, @StringRes int rationaleMessageRes, @StringRes int deniedMessageRes,
            String... permissions) {
        this.code = code;
        this.rationaleMessageRes = rationaleMessageRes;
        this.deniedMessageRes = deniedMessageRes;
        this.permissions = permissions;
    }

    public static PermissionType fromCode(int code) {
        // Linear search over the constants; a code that matches none, such as 5, returns null.
        for (PermissionType type : PermissionType.values()) {
            if (type.code == code) {
                return type;
            }
        }

        return null;
    }

    public String[] getPermissions() {
        // Returns the constant's own array, so a caller that modifies it changes it for every
        // later use.
        return permissions;
    }

    public int getCode() {
        return code;
    }

    @StringRes
    public int getRationaleMessageRes() {
        return rationaleMessageRes;
    }

    @StringRes
    public int getDeniedMessageRes() {
        return deniedMessageRes;
    }

    public boolean isGranted() {
        // A single missing permission is enough to return false; the check uses the application
        // instance instead of an activity.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(CalendarApplication.getInstance(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
