/*
 * Handles a choice in the recurrence-scope dialog. The row position selects a key, and the key
 * selects a RecurrenceScope from the map. The activity stores that scope and resets its repeat
 * state before the optional callback runs with the anchor view.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;
import android.widget.AdapterView;

import com.nhn.android.calendar.event.RecurrenceScope;

import java.util.HashMap;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final AbstractWriteActivity activity;
    final HashMap itemMap;
    final String[] itemKeys;
    final AbstractWriteController.OnDialogItemClickListener callback;
    final View anchorView;

    DialogItemClickListener(AbstractWriteActivity target, HashMap items, String[] keys, AbstractWriteController.OnDialogItemClickListener listener, View anchor) {
        this.activity = target;
        this.itemMap = items;
        this.itemKeys = keys;
        this.callback = listener;
        this.anchorView = anchor;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that arrive while the activity is finishing are ignored entirely.
        if (activity.isFinishing()) {
            return;
        }
        // itemKeys must follow the dialog rows in order, since the position indexes it directly.
        activity.setRecurrenceScope((RecurrenceScope)itemMap.get(itemKeys[position]));
        activity.resetRepeatState();
        if (callback != null) {
            callback.onClickDialogItem(anchorView);
        }
    }
}
