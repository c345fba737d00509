/*
 * Sync outcomes with numeric codes: failures 0 to 3, progress states 100 to 102, and partial
 * failure 1000.
 */
package com.nhn.android.calendar.sync2;

public enum SyncResult {
    FAIL(0),
    FAIL_AUTH(1),
    SERVER_OVERWORK(2),
    CLIENT_NETWORK_ERROR(3),
    DO(100),
    DOING(101),
    DONE(102),
    FAIL_PARTIAL(1000),
    ;

    private int code;

    SyncResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
