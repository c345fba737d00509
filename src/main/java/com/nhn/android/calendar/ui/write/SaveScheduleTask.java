/*
 * Background task that writes a new or edited schedule through the activity's DAOs, then finishes
 * the activity with a broadcast. doWork runs saveSchedule, which leaves the new or kept local id
 * in savedId. onPostExecute passes the Boolean result to onSaveResult, which also reads savedId to
 * decide whether to show the failure toast.
 */
package com.nhn.android.calendar.ui.write;

import android.widget.Toast;

import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.async.TransactionalAsyncTask;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.works.calendar.R;

class SaveScheduleTask extends TransactionalAsyncTask {
    final AbstractWriteActivity activity;
    final EventBundle schedule;
    /**
     * Stays 0 unless a save succeeds; onSaveResult treats any value below 1 as a failure.
     */
    long savedId = 0L;

    SaveScheduleTask(AbstractWriteActivity target, EventBundle item) {
        this.activity = target;
        this.schedule = item;
    }

    protected void onSaveResult(Boolean result) {
        // The activity finishes with a broadcast in every case; only the toast depends on the
        // outcome.
        if ((result == null) || (result == Boolean.FALSE) || (savedId < 1L)) {
            ToastUtil.showToast(activity.getApplicationContext(), R.string.save_schedule_failed, Toast.LENGTH_LONG);
        }
        activity.finishWithBroadcast();
    }

    protected void saveSchedule(Void... params) {
        int stickerId = schedule.getSchedule().stickerId;
        // Sticker history is written before the schedule itself and is kept whatever the save
        // result.
        if (!StickerManager.getInstance().isPlaceholderId(stickerId)) {
            activity.stickerHistoryDao.saveHistory(String.valueOf(stickerId));
        }
        // New schedules are saved as they are; edits either move to another account's calendar or
        // apply a repeat change in place.
        if (activity.isNewMode()) {
            savedId = activity.scheduleDao.saveSchedule(schedule, SyncScope.PARTIAL);
        }
        else {
            long localId = activity.schedule.getSchedule().localId;
            // moving to a calendar of another book: save as a new schedule and delete the old one
            if (activity.eventDao.findEventById(activity.schedule.getSchedule().calendarId).accountIdValue
                    != activity.eventDao.findEventById(schedule.getSchedule().calendarId).accountIdValue) {
                // Path and id are blanked so the copy is written as a new schedule rather than
                // over the old one.
                schedule.getSchedule().schedulePath = "";
                schedule.getSchedule().scheduleId = "";
                // When the original had attendees, the copy's attendee list is emptied and its
                // role set to GENERAL.
                if (!ListUtils.isNullOrEmpty(activity.schedule.getAttendees())) {
                    schedule.getAttendees().clear();
                    schedule.getSchedule().appointmentType = MeetingRole.GENERAL;
                }
                savedId = activity.scheduleDao.saveSchedule(schedule, SyncScope.PARTIAL);
                // The old schedule is removed only after the copy got a positive id, so a failed
                // save keeps the original.
                if (savedId > 0L) {
                    activity.scheduleDao.removeScheduleById(localId, SyncScope.PARTIAL);
                }
            }
            else {
                // Same account: the change is applied with the activity's edit scope, and any
                // affected row counts as success, keeping the original local id.
                long savedRows = activity.scheduleDao.applyRepeatChange(schedule, activity.schedule, activity.editScope, SyncScope.PARTIAL);
                if (savedRows > 0L) {
                    savedId = activity.schedule.getSchedule().localId;
                }
            }
        }
    }

    @Override
    protected void doWork(Object[] param) {
        this.saveSchedule((Void[]) param);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onSaveResult((Boolean) result);
    }
}
