package com.nhn.android.calendar.ac.changelog;

import com.nhn.android.calendar.dao.TodoGroupChangeDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.model.TodoGroupChange;

public class ReminderSyncHandler implements ChangeLogger {
    TodoGroupChangeDao todoGroupChangeStore = new TodoGroupChangeDao();
    @Override
    public boolean addChange(Object item) {
        return saveGroup((TodoGroup)item, SyncAction.CREATE);
    }

    /**
     * Upsert under the instance lock. A new row copies the group, calendar and server ids. An
     * existing row only takes the new action and a new modify stamp, so a later REMOVE replaces an
     * earlier CREATE or MOIDFY on the same row.
     */
    synchronized private boolean saveGroup(TodoGroup item, SyncAction action) {
        TodoGroupChange change;
        change = todoGroupChangeStore.getGroupChangeById(item.todoGroupId);
        if (change == null) {
            // none
            change = new TodoGroupChange();
            change.todoGroupId = item.todoGroupId;
            change.todoCalendarId = item.todoCalendarId;
            change.groupServerId = item.groupServerId;
            change.changeStatus = action;
            change.registerDatetime =(new CalendarDate().toString());
            change.modifyDatetime = (item.registerDatetime);
            todoGroupChangeStore.insert(change);
        } else {
            change.changeStatus = (action);
            change.modifyDatetime = (new CalendarDate().toString());
            todoGroupChangeStore.updateGroupChange(change);
        }
        return true;
    }


    @Override
    public boolean updateChange(Object before, Object item) {
        return saveGroup((TodoGroup)item, SyncAction.MOIDFY);
    }
    @Override
    public boolean removeChange(Object item) {
        TodoGroup group = (TodoGroup)item;
        // groupServerId 0 means the group was never registered on the server, so its pending row
        // is deleted rather than marked REMOVE.
        if (0L == group.groupServerId) {  // 이제 막 만들었는데
            return deleteChange(group.todoGroupId, true);// 서버에 등록되기 전에 삭제되는경우
        } else {
            return saveGroup((TodoGroup)item, SyncAction.REMOVE);
        }
    }

    @Override
    public boolean deleteChange(long changeId, boolean deleteThis) {
        todoGroupChangeStore.deleteByGroupId(changeId);
        return true;
    }

    @Override
    synchronized public boolean deleteChangeIfUnchanged(long changeId, boolean deleteThis, CalendarDate modifyDatetime) {
        TodoGroupChange change = todoGroupChangeStore.getGroupChangeById(changeId);
        if (change != null) {
            // Matching is by the string form of the stamp; a row saved after the caller's snapshot
            // carries a different string and is left in place.
            if (modifyDatetime.toString().equals(change.modifyDatetime)) {
                deleteChange(changeId, deleteThis);
            }
        }
        return true;
    }
}
