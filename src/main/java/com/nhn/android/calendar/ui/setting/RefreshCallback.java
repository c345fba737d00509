/*
 * SettingCloseListener that, on close, calls pressBack on the fragment and then has a
 * RefreshRunnable reload the external account list at the stored index.
 */
package com.nhn.android.calendar.ui.setting;

class RefreshCallback implements SettingCloseListener{
    
    final ExternalAccountFragment outer;
    final int index;
    
    RefreshCallback(ExternalAccountFragment outer, int index){
        this.outer = outer;
        this.index = index;
    }

    @Override
    public void close() {
        outer.pressBack();
        outer.getActivity().runOnUiThread(new RefreshRunnable(this));
    }
}
