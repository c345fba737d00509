/*
 * Once confirmed, deletes the activity's schedule with RecurrenceScope.ALL's code as the scope
 * argument.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.event.RecurrenceScope;

class DefaultSelectionCallback implements OnConfirmListener {
    final AbstractWriteActivity owner;

    DefaultSelectionCallback(AbstractWriteActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onConfirm() {
        this.owner.deleteSchedule(RecurrenceScope.ALL.getCode());
    }
}
