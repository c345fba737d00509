package com.nhn.android.calendar.ui.manage;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.dialog.EditDialogFragment;

import java.util.ArrayList;

class TodoTitleSaver implements EditDialogFragment.OnSubmitListener {

    final ManageTodoActivity activity;
    final boolean isCreate;
    final TodoGroup todoItem;

    TodoTitleSaver(ManageTodoActivity act, boolean makeNew, TodoGroup item) {
        activity = act;
        isCreate = makeNew;
        todoItem = item;
    }

    @Override
    public void onSubmit(String input) {
       if (isCreate) {
            TodoGroup tgi = new TodoGroup();
            tgi.todoCalendarId = activity.calendarId;
            tgi.name = input;
            tgi.registerUserId = AuthManager.getAuth().getUserId();
            tgi.registerDatetime = new CalendarDate().toString();
            // The new server id is the current group count plus one. For example, 4 stored groups
            // gives 5.
            tgi.groupServerId = activity.todoRepository.countGroups() + 1;
            tgi.sortOrder = -1;

            long result = activity.todoRepository.addTodoGroup(tgi, SyncScope.PARTIAL);
            // A positive result means the insert succeeded. The activity's list is then cleared
            // and rebuilt from every stored group, keeping only those whose calendar id matches
            // the activity's.
            if (result > 0) {
                ArrayList<TodoGroup> tl = activity.todoRepository.getTodoGroups();
                activity.todoGroups.clear();

                for (TodoGroup t : tl) {
                    if(t.todoCalendarId == activity.calendarId) {
                        activity.todoGroups.add(t);
                    }
                }
                activity.todoAdapter.notifyDataSetChanged();
            } else if (result == ErrorCode.EXCEED_CREATE_TODO_GROUP.getNegatedCode()) {
                activity.showExceedLimitDialog();
            }
        } else { // on update
            // The name is assigned before the update call. The in-memory group keeps the new text
            // even when the update returns 0 or less; only the adapter refresh is skipped then.
            todoItem.name = input;
            if (activity.todoRepository.updateTodoGroup(todoItem, SyncScope.PARTIAL) > 0) {
                activity.todoAdapter.notifyDataSetChanged();
            }
        }

        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(
                    new Intent(SyncActions.ACTION_CHANGE_TODO_GROUP));
    }
}
