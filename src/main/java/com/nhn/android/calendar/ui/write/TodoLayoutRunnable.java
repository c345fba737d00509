package com.nhn.android.calendar.ui.write;

/**
 * Posted after layout so the scroll view's offset and height are measured values.
 */
class TodoLayoutRunnable implements Runnable {
    final WriteTodoActivity activity;

    TodoLayoutRunnable(WriteTodoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.headerHeight = (int) activity.scrollView.getY();
        activity.scrollPosition = activity.scrollView.getHeight();
    }
}
