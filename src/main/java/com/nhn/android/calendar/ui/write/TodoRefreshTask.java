package com.nhn.android.calendar.ui.write;

class TodoRefreshTask implements Runnable {
    final WriteTodoActivity activity;

    TodoRefreshTask(WriteTodoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshPanels();
    }
}
