package com.nhn.android.calendar.ui.setting;

/**
 * Refreshes one account row on the fragment, by list position, when posted to a thread.
 */
class IndexRunnable implements Runnable{
    
    final ExternalAccountFragment outer;
    final int index;
    
    IndexRunnable(ExternalAccountFragment outer, int index){
        this.outer = outer;
        this.index = index;
    }

    @Override
    public void run() {
        outer.handleClick(index);
    }
}
