package com.nhn.android.calendar.ui.write;

class TodoRefreshCallback implements OnConfirmListener {
    final WriteTodoActivity activity;

    TodoRefreshCallback(WriteTodoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.deleteTodo();
    }
}
