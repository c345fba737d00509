package com.nhn.android.calendar.ui.todo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.sync3.SyncActions;

class TodoReceiver extends BroadcastReceiver {
    private final TodoFragment fragment;
    TodoReceiver(TodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are compared by reference, so they match only when the intent carries the same
        // constant string instance.
        if (intent.getAction() == SyncActions.ACTION_SYNC_END) {
            fragment.refreshNotificationCount();
            fragment.reload();
        } else if (intent.getAction() == SyncActions.ACTION_CHANGE_TODO) {
            fragment.reload();
        } else if (intent.getAction() == SyncActions.ACTION_CHANGE_COMPLETE_VISIBLE) {
            fragment.reload();
        } else if (intent.getAction() == SyncActions.ACTION_CHANGE_TODO_GROUP) {
            // 변경된 그룹리스트 적용 처리
            // 기존에 선택중인 그룹이 없는 경우 전체 그룹으로 갱신
            if (!TodoFragment.selectedGroup.hasGroup()) {
                TodoFragment.selectedGroup = new TodoFragment.GroupFilter();
                fragment.onPrevious();
            }
            fragment.groupManager.refreshTitle();
            // 리스트 갱신
            fragment.contentCallback.onRangeChanged(null, fragment.getSecondaryItems(), null, null);
            // 서브타이틀 변경
            fragment.updateSubtitle(TodoFragment.collectType, TodoFragment.selectedGroup);
        } else if (intent.getAction() == SyncActions.ACTION_LOGOUT) {
            fragment.items.clear();
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
