package com.nhn.android.calendar.ui.write;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.sync3.SyncActions;

class TodoAccountReceiver extends BroadcastReceiver {
    final WriteTodoActivity activity;

    TodoAccountReceiver(WriteTodoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SyncActions.ACTION_SYNC_END.equals(intent.getAction())) {
            if (activity.todoData != null
                    && activity.todoData.todo != null
                    && TextUtils.isEmpty(activity.todoData.todo.todoPath)) {
                Todo todo = activity.todoManager.getTodo(activity.todoData.todo.todoId);
                if (todo != null && !TextUtils.isEmpty(todo.todoPath)) {
                    activity.todoData.todo.todoPath = todo.todoPath;
                }
            }
        }
    }
}
