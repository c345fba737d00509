package com.nhn.android.calendar.ac.changelog;

import com.nhn.android.calendar.dao.TodoMemoChangeDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.model.TodoMemo;
import com.nhn.android.calendar.model.TodoMemoChange;

public class MemoSyncHandler implements ChangeLogger {
    TodoMemoChangeDao memoStore = new TodoMemoChangeDao();

    /**
     * Upsert keyed by memoId under the instance lock. An existing row only gets the new action and
     * a fresh modify stamp, keeping the ids and register stamp it was created with.
     */
    synchronized private boolean saveMemo(TodoMemo item, SyncAction action) {
        TodoMemoChange change = memoStore.getMemoChangeById(item.memoId);
        if (change == null) {
            // none
            change = new TodoMemoChange();
            change.todoMemoId = item.memoId;
            change.todoId = item.todoId;
            change.todoMemoServerId = item.memoServerId;
            change.changeStatus = action;
            change.registerDatetime = (new CalendarDate().toString());
            change.modifyDatetime = (change.registerDatetime);
            memoStore.insert(change);
        } else {
            change.changeStatus = action;
            change.modifyDatetime = (new CalendarDate().toString());
            memoStore.updateMemoChange(change);
        }
        return true;
    }

    @Override
    public boolean deleteChange(long changeId, boolean deleteThis) {
        memoStore.deleteByMemoId(changeId);
        return true;
    }

    @Override
    synchronized public boolean deleteChangeIfUnchanged(long changeId, boolean deleteThis, CalendarDate modifyDatetime) {
        TodoMemoChange change = memoStore.getMemoChangeById(changeId);
        if (change != null) {
            // The stored modify stamp is a string, so the caller's time is converted with toString
            // before comparing; a row saved again after that snapshot no longer matches and is
            // kept.
            if (modifyDatetime.toString().equals(change.modifyDatetime)) {
                deleteChange(changeId, deleteThis);
            }
        }
        return true;
    }

    @Override
    public boolean addChange(Object item) {
        return saveMemo((TodoMemo) item, SyncAction.CREATE);
    }

    @Override
    public boolean updateChange(Object before, Object item) {
        return saveMemo((TodoMemo)item, SyncAction.MOIDFY);
    }

    @Override
    public boolean removeChange(Object item) {
        TodoMemo memo = (TodoMemo)item;
        // A memoServerId of 0 marks a memo the server never received, so removing its row leaves
        // nothing to sync instead of queueing a REMOVE.
        if (0L == memo.memoServerId) {  // 이제 막 만들었는데
            return deleteChange(memo.memoId, true);// 서버에 등록되기 전에 삭제되는경우
        } else {
            return saveMemo((TodoMemo)item, SyncAction.REMOVE);
        }

    }
}
