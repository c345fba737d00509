/*
 * Runnable that, when run, calls the fragment's handleClick with the view id captured at
 * construction, so a click can be handled later from a posted message.
 */
package com.nhn.android.calendar.ui.setting;

/**
 * Replays a click on the fragment, by view id, when posted to a thread.
 */
class DeferredClickRunnable implements Runnable{
    
    final ExternalAccountFragment outer;
    final int viewId;
    
    DeferredClickRunnable(ExternalAccountFragment outer, int viewId){
        this.outer = outer;
        this.viewId = viewId;
    }

    @Override
    public void run() {
        outer.handleClick(viewId);
    }
}
