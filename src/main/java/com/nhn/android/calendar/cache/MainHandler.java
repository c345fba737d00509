/*
 * Receives the date ranges that LoadWorker posts and starts the load on the main looper's thread,
 * reading arg1 == 1 as forceRefresh.
 */
package com.nhn.android.calendar.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nhn.android.calendar.date.DateRange;

class MainHandler extends Handler {
    final EventContainer container;

    MainHandler(EventContainer container, Looper looper) {
        super(looper);
        this.container = container;
    }

    @Override
    public void handleMessage(Message msg) {
        DateRange range = (DateRange) msg.obj;
        this.container.startTask(range.getStart(), range.getEnd(), msg.arg1 == 1);
    }
}
