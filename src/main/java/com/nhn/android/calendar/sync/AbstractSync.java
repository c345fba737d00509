package com.nhn.android.calendar.sync;

import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.EventSync;
import com.nhn.android.calendar.data.TodoItemManager;
import com.nhn.android.calendar.data.TodoSync;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.config.ServerConfig;
import com.nhn.android.calendar.dao.TimetableRepository;
import com.nhn.android.calendar.dao.TodoGroupDao;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.TodoGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSync implements UpdateProcessor {

    public static final int SYNC_VERSION = 3;

    /**
     * This value is passed as the batch size to every syncRemoteEvents, syncLocalEvents and
     * syncTodoPage call in the subclasses.
     */
    public static final int FETCH_BATCH_SIZE = ServerConfig.DEFAULT_TIMEOUT;

    CalendarSettings calendarProperty = CalendarSettings.getInstance();

    EventManager eventStore = new EventManager();

    EventSync eventSync = new EventSync();

    TodoSync todoSync = new TodoSync();

    TimetableRepository timetableStore = new TimetableRepository();

    TodoItemManager todoCalendarManager = new TodoItemManager();

    boolean isTimetable(CalendarEntity event) {
        return CalendarKind.TIMETABLE == event.calendarKind;
    }

    boolean processTodoGroupList(List<TodoGroup> groupList, long todoCalendarId) {
        TodoGroupDao todoGroup = new TodoGroupDao();

        List<TodoGroup> todoGroupLocalList = todoGroup.getGroupsByCalendarId(todoCalendarId);
        List<Long> deleteGroupList = new ArrayList<>();

        // local groups of this calendar that the server no longer has are deleted
        for (TodoGroup localGroup : todoGroupLocalList) {
            boolean flag = false;

            for (TodoGroup e : groupList) {
                if (localGroup.groupServerId == e.groupServerId
                        && todoCalendarId == localGroup.todoCalendarId) {
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                if (todoCalendarId == localGroup.todoCalendarId) {
                    deleteGroupList.add(localGroup.todoGroupId);
                }

            }
        }

        List<TodoGroup> updateGroupList = new ArrayList<>();
        List<TodoGroup> insertGroupList = new ArrayList<>();

        for (TodoGroup updateGroup : groupList) {
            boolean flag = false;

            for (TodoGroup localGroup : todoGroupLocalList) {
                if (updateGroup.groupServerId == localGroup.groupServerId) {
                    // Copying the local row id makes updateGroup write to the existing row instead
                    // of creating a second one.
                    updateGroup.todoGroupId = localGroup.todoGroupId;
                    flag = true;

                    break;
                }
            }

            // This is set after matching so that both inserted and updated groups are tied to the
            // calendar being synced.
            updateGroup.todoCalendarId = todoCalendarId;

            if (!flag) {
                insertGroupList.add(updateGroup);
            } else {
                updateGroupList.add(updateGroup);
            }
        }

        // Deletes run before updates and inserts, so removed groups are gone before new rows are
        // added.
        for (long todoGroupId : deleteGroupList) {
            todoGroup.deleteByGroupId(todoGroupId);
        }

        for (TodoGroup updateGroup : updateGroupList) {
            todoGroup.updateGroup(updateGroup);
        }

        for (TodoGroup insertGroup : insertGroupList) {
            todoGroup.insert(insertGroup);
        }

        return true;
    }

    boolean isNewTodo(CalendarEntity event) {
        return CalendarKind.NEWTODO == event.calendarKind;
    }
}
