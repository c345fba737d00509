/*
 * Runnable that ManualLoginFragment hands to runOnUiThread; when run, it puts focus in the
 * fragment's id field and shows the keyboard.
 */
package com.nhn.android.calendar.ui.setting;

class FocusRunnable implements Runnable{

    final ManualLoginFragment owner;
    
    FocusRunnable(ManualLoginFragment owner){
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.focusAndShowKeyboard(owner.idInput);
    }
}
