/*
 * ContextCallback whose execute ignores the Context it is given and asks the owning
 * ExternalAccountFragment to open its schedule import screen.
 */
package com.nhn.android.calendar.ui.setting;

import android.content.Context;

import com.nhn.android.calendar.importer.CalendarInfo;
import com.nhn.android.calendar.permission.callback.ContextCallback;

/**
 * Opens the schedule import once the context callback fires.
 */
class ShowImportCallback implements ContextCallback{

    /**
     * Owning fragment that execute delegates to; it is fixed at construction.
     */
    final ExternalAccountFragment outer;
    
    ShowImportCallback(ExternalAccountFragment outer){
        this.outer = outer;
    }
    
    @Override
    public void execute(Context context) {
        // Opens it with zero, the normal source type and -1, the same fixed values on every call.
        outer.showImportFragment(0, CalendarInfo.SourceType.NORMAL, -1);
    }
}
