package com.nhn.android.calendar.ui.write;

class TodoUpdateTask implements Runnable {
    final WriteTodoActivity activity;
    final int position;

    TodoUpdateTask(WriteTodoActivity writetodoactivity, int position) {
        this.activity = writetodoactivity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.handleClick(position);
    }
}
