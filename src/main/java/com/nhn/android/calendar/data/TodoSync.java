package com.nhn.android.calendar.data;

import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.dao.TodoRepository;
import com.nhn.android.calendar.db.DbTransaction;
import com.nhn.android.calendar.db.ContentRepository.StorageType;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoExceptionChange;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.ListUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TodoSync {
    private static final String TAG = CalendarLog.truncateTag("TodoSyncBO");

    private TodoManager todoStore;
    private CalendarSettings syncClient;

    public TodoSync() {
        this.syncClient = CalendarSettings.getInstance();
        this.todoStore = new TodoManager();
    }

    private void removeMissingTodos(long groupId, List<String> hrefList) {
        TodoRepository todoRepository = new TodoRepository();
        List<Todo> oldList = todoStore.getTodoGroups(groupId);
        for (Todo old : oldList) {
            boolean isExist = false;
            for (String href : hrefList) {
                if (StringUtils.equals(href, old.todoPath)) {
                    isExist = true;
                }
            }

            if (isExist == false) {
                TodoExceptionChange todoExceptionChange = todoRepository.findByTodoId(old.todoId);
                if (todoExceptionChange != null && todoExceptionChange.changeStatus == SyncAction.CREATE) {
                    continue;
                }
                todoStore.deleteTodoByKeyword(old.todoPath);
            }
        }
    }

    /**
     * True when the list has entries.
     */
    private boolean isNotEmptyList(List<String> syncHrefList) {
        return ListUtils.isNotEmpty(syncHrefList);
    }

    public double getDayOffset() {
        // One more than monthsBetween from a fixed start date to now, e.g. a result of 10 gives
        // 11; the value is passed to getTodoList.
        double dayOffset = 1 + new CalendarDate("2011-01-01").monthsBetween(CalendarDate.now());
        return dayOffset;
    }

    public void syncTodoPage(long groupId, String groupHref, int paging) throws ApiException {
        DbTransaction transaction = new DbTransaction(StorageType.USER);
        try {
            transaction.begin();

            List<String> allTodo = new ArrayList<String>();
            double dayOffset = this.getDayOffset();
            List<CalDavResponse> responseList = this.syncClient.getTodoList(groupHref, dayOffset);
            List<String> syncTodoList = new ArrayList<String>();
            for (CalDavResponse task : responseList) {
                String href = task.getHref();
                // Every listed href goes into allTodo, including non-OK responses, so
                // removeMissingTodos keeps those to-dos.
                allTodo.add(href);

                if (HttpURLConnection.HTTP_OK == task.getStatusCode()){
                    Todo todo = todoStore.getTodoByKey(href);
                    // Queued when the to-do is not stored, stored without an eTag, or stored with
                    // an eTag that differs from the response's calendar data.
                    if (todo == null) {
                        syncTodoList.add(task.getHref());
                    } else if (todo.eTag == null) {
                        syncTodoList.add(task.getHref());
                    } else if (!todo.eTag.equals(task.getCalendarData())) {
                        syncTodoList.add(task.getHref());
                    }

                    // Flushes each time the queue reaches paging; with paging 0 or below it never
                    // matches after an add, so everything goes in the final flush.
                    if (paging == syncTodoList.size()) {
                        TodoDetailSync.getInstance().syncTodoDetails(groupId, groupHref, syncTodoList);
                        syncTodoList.clear();
                    }
                }
            }

            if (isNotEmptyList(syncTodoList)) {
                TodoDetailSync.getInstance().syncTodoDetails(groupId, groupHref, syncTodoList);
                syncTodoList.clear();
            }

            // Runs after the detail syncs and inside the same transaction, using the full href
            // list rather than only the queued ones.
            removeMissingTodos(groupId, allTodo);

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }
}
