/*
 * Runnable that makes the subject screen refresh its panels each time it is run.
 */
package com.nhn.android.calendar.ui.write;

class SubjectRefreshTask implements Runnable {
    final WriteSubjectActivity activity;

    SubjectRefreshTask(WriteSubjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshPanels();
    }
}
