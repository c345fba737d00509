package com.nhn.android.calendar.ui.todo;

/**
 * Caches the list height once the list has been laid out.
 */
class HeightUpdater implements Runnable {
    private final TodoFragment fragment;
    HeightUpdater(TodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listHeight = fragment.listView.getHeight();
    }
}
