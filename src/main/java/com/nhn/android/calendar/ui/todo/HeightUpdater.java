package com.nhn.android.calendar.ui.todo;

/**
 * Caches the list height once the list has been laid out.
 */
class HeightUpdater implements Runnable {
    private final TodoFragment f;
    HeightUpdater(TodoFragment f) {
        this.f = f;
    }

    @Override
    public void run() {
        f.listHeight = f.listView.getHeight();
    }
}
