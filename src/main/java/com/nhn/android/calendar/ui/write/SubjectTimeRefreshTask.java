/*
 * Keeps the editor, not its host, and reads the editor's host field only when the task runs on the
 * handler.
 */
package com.nhn.android.calendar.ui.write;

/**
 * Posted so that the host refresh runs later on the handler's thread instead of inline.
 */
class SubjectTimeRefreshTask implements Runnable {

    final SubjectTimeEditor host;

    SubjectTimeRefreshTask(SubjectTimeEditor host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.host.refreshPanels();
    }
}
