package com.nhn.android.calendar.ui.manage;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nhn.android.calendar.data.TodoGroupManager;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

import java.util.ArrayList;

class TodoDeleteListener implements AlertDialogFragment.AlertListener {
    final ManageTodoActivity activity;

    TodoDeleteListener(ManageTodoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
        TodoGroupManager todoModifier = new TodoGroupManager();
        todoModifier.removeTodoGroup(activity.todoGroups.get(activity.selectedIndex).todoGroupId, SyncScope.PARTIAL);

        // Sent through LocalBroadcastManager, so only receivers registered in this app process get
        // it.
        Intent intent = new Intent(SyncActions.ACTION_CHANGE_TODO_GROUP);
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);

        ArrayList<TodoGroup> todoGroups = todoModifier.getTodoGroups();
        // Cleared and refilled in place, so the list object stays the same and only the adapter
        // refresh below is needed.
        activity.todoGroups.clear();
        for (TodoGroup todoGroup : todoGroups) {
            if (todoGroup.todoCalendarId == activity.calendarId) {
                activity.todoGroups.add(todoGroup);
            }
        }
        activity.todoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNeutral() {
    }
}
