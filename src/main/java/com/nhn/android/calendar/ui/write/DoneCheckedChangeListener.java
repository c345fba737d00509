/*
 * Each time the done checkbox toggles, sends the "scm.done" click statistic and then passes the
 * new checked state to the activity's completeModify.
 */
package com.nhn.android.calendar.ui.write;

import android.widget.CompoundButton;

import com.nhn.pwe.android.common.stats.PWENclicksManager;

class DoneCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final AbstractWriteActivity owner;

    DoneCheckedChangeListener(AbstractWriteActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The statistic goes out for both checking and unchecking, before the state is applied.
        PWENclicksManager.getSharedInstance().sendData("scm.done");
        owner.completeModify(isChecked);
    }
}
