package com.nhn.android.calendar.ui.setting;

import android.content.Context;

import com.nhn.android.calendar.importer.CalendarInfo;
import com.nhn.android.calendar.permission.callback.ContextCallback;

/**
 * Runs a full reload of the fragment once the context callback fires.
 */
class ReloadCallback implements ContextCallback{

    final ExternalAccountFragment outer;
    
    ReloadCallback(ExternalAccountFragment outer){
        this.outer = outer;
    }
    
    @Override
    public void execute(Context context) {
        // Reload with zero, the normal source type and -1, the same fixed values on every call.
        outer.showImportFragment(0, CalendarInfo.SourceType.NORMAL, -1);
    }
}
