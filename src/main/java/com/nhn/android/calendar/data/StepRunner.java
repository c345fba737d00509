package com.nhn.android.calendar.data;

public class StepRunner {
    /** 수행 */
    public void run() {
        // Subclasses rely on prepare always running before finish.
        prepare();
        finish();
    }

    /** 사전 처리 */
    public void prepare() {
    }

    /** 사후 처리 */
    public void finish() {
    }
}
