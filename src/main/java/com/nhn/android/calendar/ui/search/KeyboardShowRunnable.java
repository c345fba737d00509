/*
 * Posted by the activity with a delay; it focuses the search field and opens the soft keyboard.
 */
package com.nhn.android.calendar.ui.search;

class KeyboardShowRunnable implements Runnable {
    final SearchViewActivity activity;

    KeyboardShowRunnable(SearchViewActivity searchViewActivity) {
        activity = searchViewActivity;
    }

    @Override
    public void run() {
        activity.showKeyboard(activity.searchEditText);
    }
}
