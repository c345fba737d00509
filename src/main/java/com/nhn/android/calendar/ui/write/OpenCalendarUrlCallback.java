/*
 * Handles the result of the URL fetch that WriteOpenCalendar.loadCalendarUrl starts, and writes
 * straight into the owner's package-private fields. A cancelled fetch either starts another fetch
 * of the same kind or shows the owner's error. A result marks the calendar public, stores and
 * saves its URL, and puts the formatted message in both the edit text and the connect container.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.async.ShareUrlTask;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.works.calendar.R;

class OpenCalendarUrlCallback implements ShareUrlTask.Callback {
    final WriteOpenCalendar owner;
    /**
     * Kept so that a retry asks for the same URL type as the fetch that failed.
     */
    final boolean shared;

    OpenCalendarUrlCallback(WriteOpenCalendar owner, boolean shared) {
        this.owner = owner;
        this.shared = shared;
    }

    // Retries once, then reports the error.
    @Override
    public void onCancel() {
        // The count is kept on the owner because each retry builds a new callback: it is 1 after
        // the first cancel and 2 after the second.
        ++owner.clickCount;
        if (owner.clickCount > 1) {
            owner.showSendError();
        } else {
            owner.loadCalendarUrl(shared);
        }
    }

    @Override
    public void onResult(String openUrl) {
        EventManager eventManager = new EventManager();
        owner.calendarInfo.open = true;
        owner.calendarInfo.openUrl = openUrl;
        // The URL is written through updateOpenUrl by path, and then the whole entity is saved
        // with open now true.
        eventManager.updateOpenUrl(owner.calendarInfo.path, owner.calendarInfo.openUrl);
        eventManager.saveEvent(owner.calendarInfo);
        owner.openEditText.setText(owner.context.getString(R.string.calendar_open_message, owner.calendarInfo.name, openUrl));
        owner.connectViewContainer.setContent(owner.context.getString(R.string.calendar_open_message, owner.calendarInfo.name, openUrl));
    }
}
