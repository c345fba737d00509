/*
 * Pushes local to-do memo changes to the server and pulls server memos into the local database.
 * applyPendingChanges walks the pending change records, sends each one as a create, update or
 * delete through the CalendarSettings client, and drops a record only after the call returns true.
 * syncCalendarItems lists the memos under groupHref, requests the full memos in batches bounded by
 * summed size, then hands all responses to applyRemoteItems. applyRemoteItems compares those memos
 * by memoServerId with the stored memos of the to-do and inserts, updates or deletes rows to
 * match.
 */
package com.nhn.android.calendar.data;

import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.dao.TodoDao;
import com.nhn.android.calendar.dao.TodoMemoChangeDao;
import com.nhn.android.calendar.dao.TodoMemoDao;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoMemo;
import com.nhn.android.calendar.model.TodoMemoChange;

import java.util.ArrayList;
import java.util.List;

public class LocalSyncApplier {
    /**
     * Upper bound on the summed memoOrder values of one batch request: 128 * 1024 = 131072.
     */
    private static final int BATCH_LIMIT = 128 * 1024;

    private CalendarSettings syncClient = CalendarSettings.getInstance();

    String getItemTitle(long todoId) {
        Todo todo = new TodoDao().getTodoById(todoId);
        return todo != null ? todo.todoPath : null;
    }

    public void applyPendingChanges() throws ApiException {
        TodoMemoChangeDao todoMemoChangeDao = new TodoMemoChangeDao();
        TodoMemoDao todoMemoDao = new TodoMemoDao();
        TodoMemo memo = null;
        for (TodoMemoChange memoChange : todoMemoChangeDao.getAllMemoChanges()) {
            if (SyncAction.REMOVE != memoChange.changeStatus) {
                // 삭제가 아닌 경우에는 DB에 객채가 존재해야한다
                TodoMemo tmpMemo = todoMemoDao.getMemoByTodoMemoId(memoChange.todoMemoId);
                if (tmpMemo != null) {
                    memo = tmpMemo;
                } else {
                    // The change record is kept when its memo row is gone.
                    continue;
                }
            }

            String itemTitle = getItemTitle(memoChange.todoId);
            // Changes whose to-do is missing or has an empty path are skipped and stay pending.
            if (itemTitle == null || itemTitle.length() == 0) {
                continue;
            }

            // A false result leaves the record in place so a later run retries it; an ApiException
            // ends the loop and leaves the remaining records pending.
            if (SyncAction.CREATE == memoChange.changeStatus) {
                if (true == this.syncClient.createMemo(memo, itemTitle)) {
                    todoMemoChangeDao.deleteByMemoId(memoChange.todoMemoId);
                }
            } else if (SyncAction.MOIDFY == memoChange.changeStatus) {
                if (true == this.syncClient.updateMemo(memo, itemTitle)) {
                    todoMemoChangeDao.deleteByMemoId(memoChange.todoMemoId);
                }
            } else if (SyncAction.REMOVE == memoChange.changeStatus) {
                if (true == this.syncClient.deleteMemo(memoChange.todoMemoServerId, itemTitle)) {
                    todoMemoChangeDao.deleteByMemoId(memoChange.todoMemoId);
                }
            }
        }
    }

    public void syncCalendarItems(long groupId, String groupHref) throws ApiException {
        List<CalDavResponse> responseList = new ArrayList<CalDavResponse>();
        List<Long> syncMemoIdList = new ArrayList<Long>();
        for (CalDavResponse item : this.syncClient.getMemoList(groupHref)) {
            // Size is counted per response item, and each item's ids are fetched before the next
            // item starts.
            int tmp_byte_size = 0;
            for (TodoMemo memo : item.getTaskMemos()) {
                // 누적 크기가 BATCH_LIMIT을 넘으면 모아둔 메모를 먼저 조회한다
                if (LocalSyncApplier.BATCH_LIMIT < (tmp_byte_size + memo.memoOrder)) {
                    if (syncMemoIdList.size() != 0) {
                        List<CalDavResponse> memoList = this.syncClient.getMemos(groupHref, syncMemoIdList);
                        responseList.addAll(memoList);
                        tmp_byte_size = 0;
                        syncMemoIdList.clear();
                    }
                }
                tmp_byte_size += memo.memoOrder;
                syncMemoIdList.add(memo.memoServerId);
            }

            // Ids still pending after the last flush are fetched here; all batches are applied once below.
            if (syncMemoIdList.size() != 0) {
                responseList.addAll(this.syncClient.getMemos(groupHref, syncMemoIdList));
                syncMemoIdList.clear();
            }
        }
        applyRemoteItems(groupId, responseList);
    }

    public void applyRemoteItems(long groupId, List<CalDavResponse> responses) {
        // responses : caldav report를 통해 조회된 서버로부터 데이터
        TodoMemoDao localDao = new TodoMemoDao();
        // No server memos means every stored memo of this to-do is deleted.
        if (responses == null || responses.size() == 0) {
            localDao.deleteByTodoId(groupId);
        } else {
            // memos : DB에 저장되어 있는 해당 todo의 메모
            List<TodoMemo> memos = localDao.getMemosByTodoId(groupId);
            List<TodoMemo> insertMemos = new ArrayList<TodoMemo>();
            List<TodoMemo> updateMemos = new ArrayList<TodoMemo>();
            List<TodoMemo> deleteMemos = new ArrayList<TodoMemo>();

            // The memos of all responses are merged first, so the comparison with memos runs once
            // against the whole server set.
            List<TodoMemo> responseMemos = new ArrayList<TodoMemo>();
            for (CalDavResponse response : responses) {
                responseMemos.addAll(response.getTaskMemos());
            }
            {

                /***** (1) DB에서 삭제해야하는 메모 *****/
                for (TodoMemo orMemo : memos) {
                    // Matching is done in nested loops, so the work grows with the stored count
                    // times the server count.
                    boolean isExist = false;
                    for (TodoMemo memo : responseMemos) {
                        if (memo.memoServerId == orMemo.memoServerId) {
                            isExist = true;
                            break;
                        }
                    }

                    if (isExist == false) {
                        deleteMemos.add(orMemo);
                    }
                }

                /***** (2) DB에서 추가 또는 수정해야하는 메모 *****/
                for (TodoMemo memo : responseMemos) {
                    boolean isExist = false;
                    for (TodoMemo orMemo : memos) {
                        if (orMemo.memoServerId == memo.memoServerId) {
                            memo.todoId = groupId;
                            // Reusing the local memoId makes updateMemo target the existing row
                            // while every other field comes from the server copy.
                            memo.memoId = orMemo.memoId;
                            updateMemos.add(memo);
                            isExist = true;
                            break;
                        }
                    }

                    // Server memos sharing a memoServerId each pass through here, so duplicates
                    // are each inserted or updated.
                    if (isExist == false) {
                        memo.todoId = groupId;
                        insertMemos.add(memo);
                    }
                }

                // Inserts, updates and deletes run in that order, only after both comparisons are
                // complete.
                for (TodoMemo orMemo : insertMemos) {
                    localDao.insert(orMemo);
                }

                for (TodoMemo orMemo : updateMemos) {
                    localDao.updateMemo(orMemo);
                }

                for (TodoMemo orMemo : deleteMemos) {
                    localDao.deleteMemo(orMemo);
                }
            }
        }
    }

    /**
     * Counts every pending memo change record, whatever its action.
     */
    public int countPendingChanges() {
        List<TodoMemoChange> memoChanges = new TodoMemoChangeDao().getAllMemoChanges();
        return memoChanges.size();
    }
}
