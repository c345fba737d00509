/*
 * Background task that deletes one event by row id through EventManager, using SyncScope.PARTIAL.
 * FinishAfterDeleteListener starts it with the calendar's rowId.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.async.TransactionalAsyncTask;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.sync2.SyncScope;

class DeleteScheduleTask extends TransactionalAsyncTask<Long, Integer> {
    final FinishAfterDeleteListener listener;

    DeleteScheduleTask(FinishAfterDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result != null && result == Boolean.FALSE) {
        }
    }

    @Override
    protected void doWork(Long... params) {
        // Only the first parameter is read: further ids are ignored, and an empty array throws.
        new EventManager().deleteEventWithMode(params[0].longValue(), SyncScope.PARTIAL);
    }
}
