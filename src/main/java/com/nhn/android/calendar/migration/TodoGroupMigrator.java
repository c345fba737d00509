package com.nhn.android.calendar.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nhn.android.calendar.dao.TodoCalendarRepository;
import com.nhn.android.calendar.dao.TodoGroupDao;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.TodoGroupManager;
import com.nhn.android.calendar.cursor.TodoGroupCursorMapper;
import com.nhn.android.calendar.cursor.TodoGroupChangeCursorMapper;
import com.nhn.android.calendar.database.entity.TodoGroupRecord;
import com.nhn.android.calendar.database.entity.TodoGroupChangeRecord;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.MemberGrade;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.List;

public class TodoGroupMigrator {
    private static final String logTag = CalendarLog.getTag(TodoGroupMigrator.class);

    private SQLiteDatabase database = null;
    private String basePath = "";
    private String userId = "";

    private long unusedGroupId = -1;
    /**
     * Id of the to-do calendar that new groups are attached to; it stays 0 when no default
     * calendar exists and none could be created.
     */
    private long currentGroupId = 0;

    private TodoCalendarRepository todoCalendarStore = new TodoCalendarRepository();
    private TodoGroupManager todoGroupManager = new TodoGroupManager();
    private TodoGroupDao todoGroupStore = new TodoGroupDao();

    private SyncManager syncManager = SyncManager.getInstance();

    public TodoGroupMigrator(SQLiteDatabase source) {
        this.database = source;
    }

    private boolean saveGroupChange(TodoGroupRecord legacyGroup) {
        boolean success = false;
        TodoGroup todoGroup = new TodoGroup();

        try {
            todoGroup.todoCalendarId = currentGroupId;
            // Server ids carry a "TA:" prefix that is stripped before parsing, so "TA:123" becomes
            // 123; a non-numeric remainder throws, is logged below and makes the method return
            // false.
            if (!TextUtils.isEmpty(legacyGroup.serverTodoGroupId)) {
                String id = legacyGroup.serverTodoGroupId.replace("TA:", "");
                todoGroup.groupServerId = Long.valueOf(id);
            } else {
                todoGroup.groupServerId = -1L;
                syncManager.recordAdd(todoGroup);
            }
            todoGroup.name = legacyGroup.todoGroupName;
            todoGroup.registerUserId = userId;
            todoGroup.registerDatetime = new CalendarDate().toString();
            todoGroup.modifyUserId = userId;
            todoGroup.modifyDatetime = todoGroup.registerDatetime;
            todoGroup.sortOrder = Integer.valueOf(legacyGroup.sortOrder);

            // insert returns -1 on failure, which is the only case besides an exception that
            // yields false.
            long todoId = todoGroupStore.insert(todoGroup);
            if (-1 != todoId) {
                success = true;
            }
        } catch (Exception e) {
            CalendarLog.errorWithException(logTag, "", e);
        }
        return success;
    }

    private void loadGroupId(long localGroupId) {
        TodoCalendar group = todoCalendarStore.findDefault();
        // When no default calendar exists, one is created from localGroupId; if that fails,
        // currentGroupId keeps its previous value.
        if (null == group) {
            createDefaultGroup(localGroupId);
        } else {
            currentGroupId = group.todoCalendarId;
        }
    }

    private boolean updateGroupChanges() {
        List<TodoGroup> collection = todoGroupStore.getAllGroups();

        for (TodoGroup todoGroup : collection) {
            // The check covers every group the store returns, not only those created in this run.
            if (todoGroup.groupServerId == -1) {
                syncManager.recordAdd(todoGroup);
            }
        }
        return true;
    }

    private void migrateGroupChanges() {
        Cursor c = database.rawQuery("SELECT * from todoGroupChange", null);
        if (null == c) {
            return;
        }

        TodoGroupChangeCursorMapper mapper = new TodoGroupChangeCursorMapper();
        try {
            if (c.moveToFirst()) {
                do {
                    TodoGroupChangeRecord group = mapper.toTodoGroupChange(c);
                    if (null == group) {
                        continue;
                    }

                    // Only change rows with status "2" and a non-empty server id are handled; all
                    // other rows are passed over.
                    if (TextUtils.equals(group.status, "2")) {
                        if (TextUtils.isEmpty(group.serverTodoGroupId) == false) {
                            String id = group.serverTodoGroupId.replace("TA:", "");
                            long groupId = (Long.valueOf(id));
                            if (groupId != -1L) {
                                TodoGroup todoGroup = todoGroupStore.findGroupByServerIdText(id);
                                // continue inside a do-while jumps to the moveToNext check, so a
                                // group missing from the new store simply moves the scan on to the
                                // next row.
                                if (null == todoGroup) {
                                    continue;
                                }

                                syncManager.recordModify(null, todoGroup);
                            }
                        }
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // An exception ends the whole scan rather than just the current row; the finally block
            // closes the cursor either way.
            CalendarLog.errorWithException(logTag, "", e);
        } finally {
            c.close();
        }
    }

    private boolean createDefaultGroup(long groupId) {
        boolean success = false;
        // With no usable local group id, no calendar is created and false is returned.
        if (-1 == groupId) {
            return success;
        }

        // The path is the home-set path followed by the group id and a slash, so group id 7 gives
        // a path ending in "7/".
        String path = basePath + groupId + "/";

        TodoCalendar todoCalendar = new TodoCalendar();
        todoCalendar.color = 26;
        todoCalendar.name = "내 할 일";
        todoCalendar.path = path;
        todoCalendar.type = CalendarKind.NEWTODO;
        todoCalendar.domainName = "";
        todoCalendar.domainId = "0";
        todoCalendar.gradeCode = MemberGrade.MASTER;
        todoCalendar.actionType = AlarmType.NONE;
        todoCalendar.openYn = false;
        todoCalendar.openUrl = "";
        todoCalendar.ownerId = userId;
        todoCalendar.shareYn = false;
        todoCalendar.syncToken = new CalendarDate().toString();
        todoCalendar.visibleYn = true;
        todoCalendar.ctag = "";


        long id = todoCalendarStore.insert(todoCalendar);
        // currentGroupId changes only on a successful insert.
        if (-1 != id) {
            currentGroupId = id;
            success = true;
        }
        return success;
    }

    public boolean migrateGroups() {
        // Returns false only when the query yields no cursor; failed group saves are not reflected
        // in the result.
        boolean success = true;

        Cursor c = database.rawQuery("SELECT * from todoGroup", null);
        if (null == c) {
            success = false;
            return success;
        }

        TodoGroupCursorMapper mapper = new TodoGroupCursorMapper();
        try {
            if (c.moveToFirst()) {
                do {
                    TodoGroupRecord group = mapper.toTodoGroup(c);
                    // An exception while mapping or saving is swallowed by the outer catch, and
                    // the remaining rows are skipped.
                    saveGroupChange(group);
                } while (c.moveToNext());
            }
        } catch (Exception ignore) {
        } finally {
            c.close();
        }
        return success;
    }

    public boolean migrate(long localGroupId) {
        boolean success = false;

        CalendarPrefs prefs = new CalendarPrefs();
        // These must be set before loadGroupId, because createDefaultGroup builds the calendar's
        // path and owner from them.
        basePath = prefs.getSetting(CalendarPrefs.CALDAV_USER_HOMESET);
        userId = prefs.getSetting(CalendarPrefs.CALDAV_USER_NAME);

        loadGroupId(localGroupId);

        // Group changes are replayed only after both earlier steps report success; migrateGroups
        // can still report success after copying only some rows.
        if (migrateGroups() && updateGroupChanges()) {
            migrateGroupChanges();
            success = true;
        }
        return success;
    }
}
