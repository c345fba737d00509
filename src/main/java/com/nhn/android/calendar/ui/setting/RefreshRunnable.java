/*
 * Runnable, run through runOnUiThread, that reloads the fragment's EXTERNAL account list at the
 * index held by its RefreshCallback.
 */
package com.nhn.android.calendar.ui.setting;

import com.nhn.android.calendar.importer.CalendarInfo;

class RefreshRunnable implements Runnable{
    
    final RefreshCallback owner;
    
    RefreshRunnable(RefreshCallback owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.outer.refreshAccountList(CalendarInfo.SourceType.EXTERNAL, owner.index);
    }

}
