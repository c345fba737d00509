/*
 * Shows a timetable's name and semester dates and requests a share URL for it. The calendar and
 * its settings are loaded by the id passed in the intent, then ShareUrlTask runs with the calendar
 * path. UrlRequestCallback fills in the message, retries once on cancel, or reports failure. The
 * fields the callback writes are package-visible.
 */
package com.nhn.android.calendar.ui.timetable;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.async.ShareUrlTask;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.works.calendar.R;

public class TimetableSenderActivity extends Activity {

    String shareUrl;
    /**
     * Counts consecutive cancels; reset to 0 when a URL arrives.
     */
    int retryCount;
    CalendarEntity calendar;
    private TimetableSettings calendarData;

    final void requestTimetableUrl() {
        ShareUrlTask task = new ShareUrlTask(this,
                ShareUrlTask.UrlType.GET_TIMETABLE_URL,
                new UrlRequestCallback(this));
        // The task is keyed by the calendar's path and reports to UrlRequestCallback.
        task.execute(calendar.path);
    }

    /**
     * Shows the last sync error if one is stored, otherwise a generic send failure, and then
     * closes the screen.
     */
    final void showSendResult() {
        String errorMessage = new CalendarPrefs().getSyncErrorMessage(this);
        // A duration of 1 is Toast.LENGTH_LONG.
        ToastUtil.showToast(this,
                TextUtils.isEmpty(errorMessage) ? getString(R.string.fail_network_calendar_send) : errorMessage,
                1);
        finish();
    }

    /**
     * Copies whatever shareUrl holds, which is still null before the first result arrives.
     */
    public void onCopy(View v) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("openUrl", shareUrl));
        ToastUtil.showToast(this, R.string.time_table_url_copy, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_table_sender_activity);
        // An intent without the extra gives -1.
        long calendarId = getIntent().getLongExtra("calendarId", -1);
        EventManager manager = new EventManager();
        calendar = manager.findEventById(calendarId);
        calendarData = manager.findEventGroup(calendarId);
        ((TextView) findViewById(R.id.detail)).setText(calendar.name + " | "
                + calendarData.semesterStartDate.toDottedDate()
                + " - " + calendarData.semesterEndDate.toDottedDate());
        requestTimetableUrl();
    }

    public void onFinish(View v) {
        finish();
    }
}
