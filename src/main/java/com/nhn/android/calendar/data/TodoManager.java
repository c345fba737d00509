package com.nhn.android.calendar.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.cache.SyncCalendarCache;
import com.nhn.android.calendar.dao.LocalAlarmDao;
import com.nhn.android.calendar.dao.TodoCalendarRepository;
import com.nhn.android.calendar.dao.TodoDao;
import com.nhn.android.calendar.dao.TodoMemoDao;
import com.nhn.android.calendar.dao.TodoNotiDao;
import com.nhn.android.calendar.dao.TodoRepetitionDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.event.TodoCompleteState;
import com.nhn.android.calendar.event.TodoDateFilter;
import com.nhn.android.calendar.event.TodoSortOrder;
import com.nhn.android.calendar.model.SyncRecord;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoSummary;
import com.nhn.android.calendar.model.TodoAlarm;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.model.TodoHolder;
import com.nhn.android.calendar.model.TodoMemo;
import com.nhn.android.calendar.model.TodoRepeat;
import com.nhn.android.calendar.notification.type.ActionType;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class TodoManager {
    /**
     * Rows per page for the paged queries; getTodoMapByDate also uses it to detect the last page.
     */
    public static final int PAGE_SIZE = 30;
    private TodoDao todoStore = new TodoDao();
    private TodoCalendarRepository todoCalendarStore = new TodoCalendarRepository();
    private TodoRepetitionDao repetitionStore = new TodoRepetitionDao();
    private TodoMemoDao memoStore = new TodoMemoDao();
    private TodoNotiDao notiStore = new TodoNotiDao();
    private LocalAlarmDao localAlarmStore = new LocalAlarmDao();
    private SyncManager syncHelper = SyncManager.getInstance();

    public void onTodoChanged(long todoId, TodoGroup newGroup, SyncScope syncScope) {
    }

    private void deleteRelated(long todoId) {
        repetitionStore.deleteByTodoId(todoId);
        notiStore.deleteByTodoId(todoId);
        localAlarmStore.replace(new SyncRecord(todoId, NotificationType.TODO.getCode(), ActionType.REMOVE.getCode()));
    }

    public int countTodos(long calendarId, long importantType, TodoDateFilter dateFilter) {
        return todoStore.countTodos(calendarId, importantType, dateFilter);
    }

    public int deleteTodoById(long todoId, SyncScope syncScope) {
        Todo old = todoStore.getTodoById(todoId);
        if (old != null) {
            syncHelper.recordDeleteSync(old);
        }
        int result = todoStore.deleteById(todoId);
        deleteRelated(todoId);
        return result;
    }

    public int updateTodo(Todo old, Todo newItem, SyncScope syncScope) {
        // The scope ordinal is set on newItem before the write, so the updated row carries it.
        newItem.syncScope = syncScope.ordinal();
        int result = todoStore.updateTodo(newItem);
        if (newItem.completeType == TodoCompleteState.DONE) {
            localAlarmStore.insert(new SyncRecord(newItem.todoId, NotificationType.TODO.getCode(), ActionType.REMOVE.getCode()));
        } else {
            localAlarmStore.insert(new SyncRecord(newItem.todoId, NotificationType.TODO.getCode(), ActionType.ADD.getCode()));
        }

        syncHelper.recordModifyScoped(old, newItem, syncScope);
        return result;
    }

    public int deleteTodoByKey(String todoKey) {
        Todo old = getTodoByKey(todoKey);
        return old != null ? deleteTodoById(old.todoId, SyncScope.PERIOD) : 0;
    }


    public long addTodo(Todo todo) {
        todo.todoId = todoStore.insert(todo);
        syncHelper.recordAdd(todo);
        return todo.todoId;
    }

    public long addTodoWithMode(Todo todo, SyncScope syncScope) {
        long todoId = todoStore.insert(todo);
        todo.todoId = todoId;
        syncHelper.recordAddScoped(todo, syncScope);
        if (todo.notiYn) {
            localAlarmStore.insert(new SyncRecord(todoId, NotificationType.TODO.getCode(), ActionType.ADD.getCode()));
        }
        return todoId;
    }

    public long addTodoBundle(TodoHolder item, SyncScope syncScope) {
        long todoId = todoStore.insert(item.todo);
        if (item.todoRepeat != null) {
            item.todoRepeat.eventId = todoId;
            repetitionStore.insert(item.todoRepeat);
        }
        if (item.todoAlarm != null) {
            item.todoAlarm.todoId = todoId;
            notiStore.insertNoti(item.todoAlarm);
            localAlarmStore.insert(new SyncRecord(todoId, NotificationType.TODO.getCode(), ActionType.ADD.getCode()));
        }
        item.todo.todoId = todoId;
        if (item.memo != null) {
            item.memo.todoId = todoId;
            item.memo.memoId = memoStore.insert(item.memo);
            // memoOrder is set to the content length after the insert and before recordAdd; for
            // the content "buy milk" it becomes 8.
            item.memo.memoOrder = item.memo.content.length();
            syncHelper.recordAdd(item.memo);
        }
        syncHelper.recordAddScoped(item.todo, syncScope);
        return todoId;
    }

    public long addMemo(TodoMemo item, SyncScope syncScope) {
        // The chained assignment stores the generated id on the memo and also returns it.
        long memoId = item.memoId = memoStore.insert(item);
        syncHelper.recordAddScoped(item, syncScope);
        return memoId;
    }


    public long createTodo(String todoName, long calendarId, long sortType, Importance importanceType) {
        Todo todo = new Todo();
        // A null or empty name is replaced by the content_empty string resource.
        todo.content = TextUtils.isEmpty(todoName) ? ResourceUtils.getString(R.string.content_empty) : todoName;
        todo.masterUserId = AuthManager.getAuth().getUserId();
        todo.todoCalendarId = calendarId;
        todo.todoGroupServerId = sortType;
        todo.importantType = importanceType;
        todo.registerDatetime = CalendarDate.now().toString();
        return addTodoWithMode(todo, SyncScope.PENDING);
    }

    public Cursor getTodoCursorByDate(int pageIndex, CalendarDate dueDate) {
        return todoStore.getTodoCursorPage(pageIndex, dueDate.toString());
    }

    public Cursor getTodoCursorInRange(CalendarDate lastDate, CalendarDate firstDate) {
        SyncCalendarCache storage = SyncCalendarCache.getInstance();
        return todoStore.getTodoCursor(storage.getVisibleIds(), -1L, TodoSortOrder.REGIST_DATE, TodoDateFilter.ALL, true, lastDate, firstDate);
    }

    public Todo getTodo(long todoId) {
        return todoStore.getTodoById(todoId);
    }

    public ArrayList<TodoSummary> getTodoList() {
        return todoStore.getAllTodoSummaries();
    }

    public ArrayList<Todo> getTodosByGroup(long calendarId, int pageIndex, int pageSize) {
        return todoStore.getTodoPageByRegisterDate(pageIndex, pageSize, true, calendarId);
    }

    public ArrayList<TodoSummary> getTodoListByPeriod(long calendarId, long importantType, int pageIndex, int pageSize, TodoSortOrder sortOrder, TodoDateFilter dateFilter, boolean showCompleted, CalendarDate dueDate, CalendarDate doneDate) {
        // The single calendar id is wrapped in a list because the DAO query takes several group
        // ids.
        ArrayList<Long> groupIds = new ArrayList<Long>(Arrays.asList(calendarId));
        return todoStore.getTodoSummaryPage(groupIds, importantType, pageIndex, pageSize, sortOrder, dateFilter, showCompleted, dueDate, doneDate, true);
    }

    public ArrayList<TodoSummary> getTodoPage(long calendarId, long importantType, int sortOrder, TodoSortOrder sortType, TodoDateFilter dueFilter) {
        return getTodoListByPeriod(calendarId, importantType, sortOrder, PAGE_SIZE, sortType, dueFilter, false, null, null);
    }

    public ArrayList<Todo> getTodosOnDate(CalendarDate endDate, int pageIndex) {
        return todoStore.getTodoPageByEndDate(pageIndex, endDate.toString());
    }


    public ArrayList<TodoSummary> getTodoListByIds(ArrayList<Long> todoIds, CalendarDate dueDate, CalendarDate doneDate) {
        return todoStore.getTodoSummaryPage(todoIds, -1, 0, PAGE_SIZE, TodoSortOrder.REGIST_DATE, TodoDateFilter.ALL, true, dueDate, doneDate, false);
    }


    public void setTodoState(Todo item, TodoCompleteState completeState) {
        todoStore.updateCompleteState(item.todoId, completeState);
    }

    public void setTodoCategory(Todo item, Importance importance) {
        if (item.importantType != importance) {
            todoStore.updateImportance(item.getScheduleId(), importance);
        }
    }

    public void replaceTodoBundle(TodoHolder old, TodoHolder newItem, SyncScope syncScope) {
        todoStore.updateTodo(newItem.todo);
        if (newItem.todoRepeat != null) {
            newItem.todoRepeat.eventId = newItem.todo.todoId;
            repetitionStore.replace(newItem.todoRepeat);
        }
        if (newItem.memo != null) {
            // A new memo is always inserted, not updated. An insert result of -1 skips the id,
            // order and sync updates.
            long rowId = memoStore.insert(newItem.memo);
            if (-1 != rowId) {
                newItem.memo.memoId = rowId;
                newItem.memo.memoOrder = newItem.memo.content.length();
                syncHelper.recordAdd(newItem.memo);
            }
        } else {
            if (old != null) {
                ArrayList<TodoMemo> list = memoStore.getMemosByTodoId(old.todo.todoId);
                for (TodoMemo item : list) {
                    memoStore.deleteMemo(item);
                    syncHelper.recordDeleteSync(item);
                }
            }

        }
        ArrayList<TodoAlarm> alarms = notiStore.getNotisByTodoId(newItem.todo.todoId);
        // With stored alarms, a missing new alarm deletes them all. Exactly one stored alarm is
        // updated in place with the new alarm's actionType. Two or more are deleted and replaced,
        // so three stored alarms and one new alarm end as one row.
        if (alarms != null && !alarms.isEmpty()) {
            if (newItem.todoAlarm == null) {
                notiStore.deleteByTodoId(newItem.todo.todoId);
            } else {
                if (alarms.size() == 1) {
                    notiStore.updateNoti(newItem.todoAlarm, newItem.todoAlarm.actionType);
                } else {
                    notiStore.deleteByTodoId(newItem.todo.todoId);
                    notiStore.insertNoti(newItem.todoAlarm);
                }
            }

            if (newItem.todo.completeType == TodoCompleteState.DONE) {
                localAlarmStore.insert(new SyncRecord(newItem.todo.todoId, NotificationType.TODO.getCode(), ActionType.REMOVE.getCode()));
            } else {
                localAlarmStore.insert(new SyncRecord(newItem.todo.todoId, NotificationType.TODO.getCode(), ActionType.MODIFY.getCode()));
            }

        } else if (newItem.todoAlarm != null) {
            // With no stored alarms but a new one, it is inserted and the local record is REMOVE
            // for DONE and ADD otherwise. With no alarms on either side, no local record is
            // written.
            notiStore.insertNoti(newItem.todoAlarm);
            if (newItem.todo.completeType == TodoCompleteState.DONE) {
                localAlarmStore.insert(new SyncRecord(newItem.todo.todoId, NotificationType.TODO.getCode(), ActionType.REMOVE.getCode()));
            } else {
                localAlarmStore.insert(new SyncRecord(newItem.todo.todoId, NotificationType.TODO.getCode(), ActionType.ADD.getCode()));
            }
        }

        if (old == null) {
            syncHelper.recordModifyScoped(null, newItem.todo, syncScope);
        } else {
            syncHelper.recordModifyScoped(old.todo, newItem.todo, syncScope);
        }
    }

    public long saveTodo(Todo todo) {
        todo.todoId = todoStore.insert(todo);
        syncHelper.recordModify(null, todo);
        return todo.todoId;
    }

    public Todo getTodoByKey(String todoKey) {
        return todoStore.getTodoByPath(todoKey);
    }

    public HashMap<Long, ArrayList<Todo>> getTodoMapByDate(CalendarDate first, CalendarDate last) {
        HashMap<Long, ArrayList<Todo>> result = new HashMap<Long, ArrayList<Todo>>();
        ArrayList<Long> todoGroups = todoCalendarStore.findVisibleIds();

        if (todoGroups.size() == 0) {
            return result;
        }

        int pageIndex = 0;
        ArrayList<Todo> list;
        do {
            list = todoStore.getTodoPage(todoGroups, -1L, pageIndex, PAGE_SIZE, TodoSortOrder.REGIST_DATE, TodoDateFilter.ALL, true, first, last);
            for (Todo item : list) {
                if (item.endDatetime == null) {
                    continue;
                }
                CalendarDate calendarDate = new CalendarDate(item.endDatetime, "yyyyMMdd");
                long key = calendarDate.getStartMillis(true);

                if (result.containsKey(key)) {
                    ArrayList<Todo> data = result.get(key);
                    data.add(item);
                } else {
                    ArrayList<Todo> todoList = new ArrayList<Todo>();
                    todoList.add(item);
                    result.put(key, todoList);
                }
            }

            pageIndex++;
        } while (list.size() == PAGE_SIZE);

        return result;
    }

    public void deleteTodo(long calendarId) {
        ArrayList<Long> todoIds = getTodoIdsForGroup(calendarId);
        if (todoIds != null && todoIds.size() > 0) {
            repetitionStore.deleteByTodoIds(todoIds);
            notiStore.deleteByTodoIds(todoIds);
            for (Long todoId : todoIds) {
                localAlarmStore.replace(new SyncRecord(todoId, NotificationType.TODO.getCode(), ActionType.REMOVE.getCode()));
            }
        }
        todoStore.deleteByGroupId(calendarId);
    }

    public void removeTodoBundle(TodoHolder item, SyncScope syncScope) {
        replaceTodoBundle(null, item, syncScope);
    }

    public void deleteMemo(TodoMemo item, SyncScope syncScope) {
        memoStore.deleteByTodoMemoId(item.memoId);
        syncHelper.recordDeleteSync(item);
    }

    public void updateMemo(TodoMemo item, SyncScope syncScope) {
        memoStore.updateMemo(item);
        // The modify sync record carries no previous memo.
        syncHelper.recordModifyScoped(null, item, syncScope);
    }

    public long syncTodo(Todo todo) {
        todo.todoId = todoStore.insert(todo);
        // Takes the same steps as addTodo: insert, set the id, then record an add.
        syncHelper.recordAdd(todo);
        return todo.todoId;
    }

    public ArrayList<Todo> getTodoItemsForGroup(long groupId) {
        return todoStore.getTodosByGroupId(groupId);
    }

    public ArrayList<TodoSummary> searchTodos(String query) {
        ArrayList<TodoSummary> results = todoStore.searchTodoSummaries(query);
        for (TodoSummary item : results) {
            // Each result's yearMonth is set from its day in place before the list is returned.
            item.setYearMonth(item.day);
        }
        return results;
    }

    public long getTodoIdByKey(String todoKey) {
        Todo item = todoStore.getTodoByPath(todoKey);
        return item == null ? -1L : item.todoId;
    }

    public ArrayList<Long> getTodoIdsForGroup(long groupId) {
        return todoStore.getTodoIdsByGroupId(groupId);
    }

    public void updateTodoState(Todo item) {
        todoStore.updateCompleteState(item.todoId, item.completeType);
    }

    /**
     * Plain row update that writes no sync or local alarm records, unlike the scoped updateTodo
     * overload.
     */
    public int updateTodo(Todo item) {
        return todoStore.updateTodo(item);
    }

    public long getTodoIdByKeyword(String serverId) {
        Todo item = todoStore.getTodoByServerId(serverId);
        return item == null ? -1L : item.todoId;
    }

    public TodoHolder getTodoBundle(long todoId) {
        return todoStore.getTodoDetail(todoId);
    }

    public long insertTodo(Todo item) {
        return todoStore.insert(item);
    }

    public ArrayList<TodoMemo> getMemos(long todoId) {
        return memoStore.getMemosByTodoId(todoId);
    }

    public boolean deleteTodoByKeyword(String serverId) {
        if (serverId != null) {
            Todo item = todoStore.getTodoByPath(serverId);
            if (item != null) {
                deleteRelated(item.todoId);
                todoStore.deleteById(item.todoId);
            }
        }
        return true;
    }

    public TodoRepeat getTodoDetail(long todoId) {
        return repetitionStore.getRepetitionByTodoId(todoId);
    }

    public ArrayList<TodoAlarm> getAttachments(long todoId) {
        return notiStore.getNotisByTodoId(todoId);
    }

    public ArrayList<Todo> getTodoGroups(long calendarId) {
        return todoStore.getTodosByCalendarId(calendarId);
    }
}
