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
        if (SyncActions.ACTION_SYNC_END.equals(intent.getAction())) {
            // The end of a sync also refreshes the notification count before the reload.
            fragment.refreshNotificationCount();
            fragment.reload();
        } else if (SyncActions.ACTION_CHANGE_TODO.equals(intent.getAction())) {
            fragment.reload();
        } else if (SyncActions.ACTION_CHANGE_COMPLETE_VISIBLE.equals(intent.getAction())) {
            fragment.reload();
        } else if (SyncActions.ACTION_CHANGE_TODO_GROUP.equals(intent.getAction())) {
            // 변경된 그룹리스트 적용 처리
            // 기존에 선택중인 그룹이 없는 경우 전체 그룹으로 갱신
            if (!TodoFragment.selectedGroup.hasGroup()) {
                // Falls back to the all-groups filter and persists it, so the missing group is not
                // restored from preferences next time.
                TodoFragment.selectedGroup = new TodoFragment.GroupFilter();
                fragment.saveFilterState();
            }
            fragment.groupManager.refreshTitle();
            // 리스트 갱신
            fragment.contentCallback.onRangeChanged(null, fragment.getSecondaryItems(), null, null);
            // 서브타이틀 변경
            fragment.updateSubtitle(TodoFragment.collectType, TodoFragment.selectedGroup);
        } else if (SyncActions.ACTION_LOGOUT.equals(intent.getAction())) {
            // Only the in-memory list is cleared. The next loadInitialIfNeeded finds it empty and
            // loads again once the user is logged in.
            fragment.items.clear();
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
