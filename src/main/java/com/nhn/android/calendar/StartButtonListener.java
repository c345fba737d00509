package com.nhn.android.calendar;

import android.os.AsyncTask;
import android.view.View;

import com.nhn.android.calendar.date.CalendarDate;

class StartButtonListener implements View.OnClickListener {

    final CalendarDbTestActivity mainActivity;

    StartButtonListener(CalendarDbTestActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        // Two null dates are passed because the task ignores its arguments; a task that has already
        // started is not executed again.
        if (mainActivity.loader.getStatus() == AsyncTask.Status.PENDING) {
            mainActivity.loader.execute(new CalendarDate[]{null, null});
        }
    }

}
