package com.nhn.android.calendar.ui.month;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.sync3.Callback;

class DateChangeCallback implements Callback {

    final MonthViewFragment owner;

    DateChangeCallback(MonthViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean handle() {
        // Loads today's month whenever the callback fires; returning false is the reported result.
        owner.loadMonthEvents(TimeZoneManager.getInstance().getTodayDate());
        return false;
    }
}
