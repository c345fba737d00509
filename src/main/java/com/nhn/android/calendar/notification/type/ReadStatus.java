/*
 * Converts read state to and from codes 1 and 2 through a table built once at class load.
 */
package com.nhn.android.calendar.notification.type;

import android.util.SparseArray;

public enum ReadStatus {
    STATSREAD(1), STATSNOTREAD(2);

    private int code;
    private static SparseArray<ReadStatus> lookup = new SparseArray<ReadStatus>();

    static {
        for (ReadStatus readStatus : ReadStatus.values()) {
            lookup.append(readStatus.getCode(), readStatus);
        }
    }

    private ReadStatus(int code) {
        this.code = code;
    }

    /**
     * Any code other than 1 or 2 throws IllegalArgumentException.
     */
    public static ReadStatus fromCode(int code) {
        if (lookup.get(code) == null) {
            throw new IllegalArgumentException("not defined value");
        }
        return lookup.get(code);
    }

    public int getCode() {
        return code;
    }
}
