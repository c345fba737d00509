/*
 * Dialog listener whose cancel callback deletes the current calendar row on a parallel task.
 * Confirm and neutral do nothing.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

class FinishAfterDeleteListener implements AlertDialogFragment.AlertListener {
    final WriteCalendarActivity activity;

    FinishAfterDeleteListener(WriteCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
        new DeleteScheduleTask(this).executeParallel(new Long[]{this.activity.calendar.rowId});
        // The activity finishes at once, without waiting for the delete task to end.
        this.activity.finish();
    }

    @Override
    public void onNeutral() {
    }
}
