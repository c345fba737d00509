package com.nhn.android.calendar.ui.write;

/**
 * Posted so that the host refresh runs later on the handler's thread instead of inline.
 */
class DelayedRefreshTask2 implements Runnable {

    final SubjectTimeEditor host;

    DelayedRefreshTask2(SubjectTimeEditor host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.host.refreshPanels();
    }
}
