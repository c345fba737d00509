/*
 * Handles the result of the URL fetch that WriteShareCalendar.loadCalendarUrl starts. A cancel
 * either retries through the owner or reports its error, depending on the owner's clickCount. A
 * result marks the calendar shared, saves it, and shows a share message built from the calendar
 * name, the URL and a fixed link in both the edit text and the connect container.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.async.ShareUrlTask;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.works.calendar.R;

class ShareCalendarUrlCallback implements ShareUrlTask.Callback {
    final WriteShareCalendar owner;
    final boolean shared;

    ShareCalendarUrlCallback(WriteShareCalendar owner, boolean shared) {
        this.owner = owner;
        this.shared = shared;
    }

    // Retries once, then reports the error.
    @Override
    public void onCancel() {
        ++owner.clickCount;
        if (owner.clickCount > 1) {
            owner.showSendError();
        } else {
            owner.loadCalendarUrl(shared);
        }
    }

    @Override
    public void onResult(String openUrl) {
        // Resetting the count gives a later failed fetch its one retry again.
        owner.clickCount = 0;
        EventManager eventManager = new EventManager();
        owner.calendarInfo.shared = true;
        eventManager.saveEvent(owner.calendarInfo);
        String textContent = owner.context.getString(R.string.calendar_share_message, owner.calendarInfo.name, openUrl, "http://me2.do/calap");
        owner.shareEditText.setText(textContent);
        owner.connectViewContainer.setContent(textContent);
    }
}
