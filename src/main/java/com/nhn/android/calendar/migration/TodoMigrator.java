package com.nhn.android.calendar.migration;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.TodoCalendarRepository;
import com.nhn.android.calendar.dao.TodoDao;
import com.nhn.android.calendar.dao.TodoNotiDao;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.cursor.TodoGroupSyncCursorMapper;
import com.nhn.android.calendar.cursor.TodoRecordCursorMapper;
import com.nhn.android.calendar.database.entity.TodoGroupSyncRecord;
import com.nhn.android.calendar.database.entity.TodoRecord;
import com.nhn.android.calendar.annual.ScheduleNotificationHelper;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.db.ContentRepository;
import com.nhn.android.calendar.db.DbTransaction;
import com.nhn.android.calendar.model.MemberGrade;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoAlarm;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.TodoCompleteState;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TodoMigrator {
    private static final String logTag = CalendarLog.getTag(TodoMigrator.class);

    /**
     * Name of the shared-preferences file the constructor reads uuid from.
     */
    private String preferenceName = "navercalendar_config_pref";
    private TodoDao todoStore = new TodoDao();
    private SyncManager todoChangeStore = SyncManager.getInstance();
    private CalendarPrefs calendarConfig = new CalendarPrefs();
    private TodoCalendarRepository todoCalendarStore = new TodoCalendarRepository();
    private ScheduleNotificationHelper notificationHelper = new ScheduleNotificationHelper();

    private SQLiteDatabase database = null;
    private String calendarPath = "";
    /**
     * Derived from calendarPath in migrate and empty until then, so the remote lookups that prefix
     * paths with it depend on migrate setting it first.
     */
    private String legacyPath = "";
    private long localGroupId = -1;
    /**
     * Id of the target to-do calendar; it stays 0 when none could be found or created.
     */
    private long groupId = 0;

    private String userId = "";
    private String uuid = "";
    private String calendarId = "";
    
    /**
     * Largest number of paths passed to the fetcher in a single call.
     */
    private static final int BATCH_SIZE = 50;
    
    /**
     * Assigned by relinkTodoIds; applyTodoChanges also reads it for status-2 rows.
     */
    private Map<String, CalendarSummary> remoteTodos = null;

    public TodoMigrator(SQLiteDatabase source) {
        this.database = source;

        SharedPreferences pref = CalendarApplication.getInstance().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

        CalendarPrefs config = new CalendarPrefs();
        calendarPath = config.getSetting(CalendarPrefs.CALDAV_USER_HOMESET);
        userId = config.getSetting(CalendarPrefs.CALDAV_USER_NAME);

        // Falls back to the user name when no uuid is stored.
        uuid = pref.getString("uuid", "");
        if (uuid.length() == 0) {
            uuid = userId;
        }
        calendarId = config.getSetting(CalendarPrefs.CALDAV_USER_ADDRESS);
    }

    private Map<String, CalendarSummary> fetchRemoteTodosByPath(ArrayList<Todo> childTodos) throws ApiException {
        // An empty list returns null, which callers treat as having no remote matches.
        if (0 == childTodos.size()) {
            return null;
        }

        String groupIdText = String.valueOf(localGroupId);

        List<String> ids = new ArrayList<String>();
        for (Todo todo : childTodos) {
            if (TextUtils.isEmpty(todo.serverId)) {
                continue;
            }
            // Only server ids with at least three colon-separated parts are queried, keyed by
            // local group id and the third part: with localGroupId 5, "a:b:c" yields "5/c".
            String parts[] = TextUtils.split(todo.serverId, ":");
            if (parts.length < 3) {
                continue;
            }

            String oldServerId = parts[1];
            String queryPath = groupIdText + "/" + parts[2];
            // Duplicate paths are dropped so each one is fetched only once.
            if (-1 == ids.indexOf(queryPath)) {
                ids.add(queryPath);
            }
        }

        return fetchRemoteTodos(ids);
    }
    
    private Map<String, CalendarSummary> fetchRemoteTodos(List<String> ids) throws ApiException {
        CalendarFetcher fetcher = new CalendarFetcher();
        Map<String, CalendarSummary> results = null;
        // Without a home-set path nothing is fetched, and null is returned.
        if (0 == calendarPath.length()) {
            return results;
        }

        results = new HashMap<String, CalendarSummary>();

        List<String> pathSet = new ArrayList<String>();
        for (String id : ids) {
            // Each non-empty id is prefixed with legacyPath before it is sent.
            if (0 != id.length()) {
                pathSet.add(legacyPath + id);
            }

            // A batch is sent as soon as it reaches BATCH_SIZE, so 120 ids produce calls carrying
            // 50, 50 and then 20 paths; null summaries are dropped when merging results.
            if (pathSet.size() >= BATCH_SIZE) {
                Map<String, CalendarSummary> warningList = fetcher.fetchByIds(pathSet, false);
                pathSet.clear();
                Set<String> keys = warningList.keySet();
                for (String key : keys) {
                    CalendarSummary summary = warningList.get(key);
                    if (summary != null) {
                        results.put(key, summary);
                    }
                }
            }
        }

        // Sends the final partial batch, if any remains.
        if (pathSet.size() > 0) {
            Map<String, CalendarSummary> warningList = fetcher.fetchByIds(pathSet, false);
            pathSet.clear();
            Set<String> keys = warningList.keySet();
            for (String key : keys) {
                CalendarSummary summary = warningList.get(key);
                if (summary != null) {
                    results.put(key, summary);
                }
            }
        }

        return results;
    }

    private boolean insertPopup(long todoId, String occursDate) {
        boolean ret = false;
        // Without a time, no alarm is stored.
        if (null == occursDate) {
            return ret;
        }

        TodoNotiDao todoNotiDao = new TodoNotiDao();
        TodoAlarm todoAlarm = new TodoAlarm();
        todoAlarm.actionType = AlarmType.POPUP;
        todoAlarm.todoId = todoId;
        todoAlarm.scheduleTime = occursDate;

        long id = todoNotiDao.insert(todoAlarm);
        if (-1 != id) {
            ret = true;
        }
        return ret;
    }

    private boolean insertTodo(TodoRecord legacyTodo) {
        boolean success = true;

        Todo todo = new Todo();
        try {
            todo.todoCalendarId = groupId;

            if (null != legacyTodo.serverTodoGroupId && legacyTodo.serverTodoGroupId.length() != 0) {
                // The "TA:" prefix is stripped before parsing, so "TA:42" becomes 42; a
                // non-numeric value throws, and the catch below returns false.
                String serverTodoGroupId = legacyTodo.serverTodoGroupId.replace("TA:", "");
                todo.todoGroupServerId = Long.valueOf(serverTodoGroupId);
            }

            if (!TextUtils.isEmpty(legacyTodo.serverTodoId)) {
                // The legacy server id is kept as is; relinkTodoIds later replaces it once a
                // remote match is found.
                todo.serverId = legacyTodo.serverTodoId;

                todo.todoPath = "";
            } else {
                todo.serverId = "";
                todo.todoPath = "";
            }

            todo.content = legacyTodo.todoContent;
            todo.description = legacyTodo.todoMemo;
            todo.svcId = 0;

            // 구세대에서 시작일 없으니 마이그레이션도 시작일은 지원하지 않음.
            todo.startDatetime = "";
            // Legacy end dates are read in GMT and stored in compact form; an empty one leaves the
            // to-do with no end date.
            if (!TextUtils.isEmpty(legacyTodo.endDate)) {
                CalendarDate endDate = new CalendarDate(legacyTodo.endDate, TimeZoneManager.GMT_ZONE);
                todo.endDatetime = endDate.toCompactDate();
            } else {
                todo.endDatetime = null;
            }

            // Calling equals on these legacy flags throws when a flag is null, and the catch below
            // turns that into a failed insert.
            if (legacyTodo.completeYN.equals("1")) {
                todo.completeType = TodoCompleteState.DONE;
            } else {
                todo.completeType = TodoCompleteState.TODO;
            }

            // Only "0" and "1" map to the two lower levels; any other value becomes
            // VERY_IMPORTANT.
            if (legacyTodo.importantType.equals("0")) {
                todo.importantType = Importance.NORMAL;
            } else if (legacyTodo.importantType.equals("1")) {
                todo.importantType = Importance.IMPORTANT;
            } else {
                todo.importantType = Importance.VERY_IMPORTANT;
            }

            todo.repeatCompositionType = RepeatType.NONE;
            todo.repeatEndYmd = legacyTodo.endDate;

            todo.scrapTitle = legacyTodo.scrapTitle;
            todo.scrapLink = legacyTodo.scrapLink;
            todo.notiYn = false;
            todo.notiType = 0;
            todo.notiDatetime = "";

            todo.registerDatetime = legacyTodo.registerDatetime;
            todo.modifyUserId = "";
            todo.modifyName = "";
            todo.modifyDatetime = legacyTodo.modifyDatetime;
            todo.assigneeUserId = "";
            todo.assigneeName = "";
            // masterUserId takes uuid, which equals userId when no uuid was stored.
            todo.masterUserId = uuid;
            todo.masterName = userId;
            todo.masterEmail = calendarId;

            if (legacyTodo.alarmUseYN.equals("1")) {
                todo.alarmUseYN = true;
            } else {
                todo.alarmUseYN = false;
            }

            todo.alarmMediaType = 0;
            todo.alarmDatetime = "";
            todo.createDate = todo.registerDatetime;
            todo.lastSyncDatetime = legacyTodo.lastSyncDatetime;

            long id = todoStore.insert(todo);
            // The legacy alarm time is read as Seoul time and converted to GMT before the popup
            // alarm is stored; a failed popup insert does not change the result.
            if (-1 != id) {
                if (legacyTodo.alarmUseYN.equals("1")) {
                    CalendarDate converter = new CalendarDate(legacyTodo.alarmDatetime, TimeZoneManager.SEOUL_ZONE);
                    String occursDate = converter.setTimeZone(TimeZoneManager.GMT_ZONE).toString();
                    insertPopup(id, occursDate);
                }
            } else {
                success = false;
            }
        } catch (Exception e) {
            success = false;
            CalendarLog.errorWithException(logTag, "", e);
        }
        return success;
    }

    private void loadMigrationGroup(long localGroupId) {
        // Uses the default to-do calendar when one exists; otherwise it creates one from
        // localGroupId, and groupId stays 0 if that fails.
        TodoCalendar group = todoCalendarStore.findDefault();
        if (null == group) {
            createMigrationGroup(localGroupId);
        } else {
            groupId = group.todoCalendarId;
        }
    }

    private boolean relinkTodoIds() throws ApiException {
        boolean success = true;

        ArrayList<Todo> childTodos = todoStore.getAllTodos();
        // Also stores the map in the field, which applyTodoChanges consults.
        remoteTodos = fetchRemoteTodosByPath(childTodos);

        // This local copy turns "migration" back into "calendar", so new to-do paths point under
        // the home-set path while the lookups below still use the field's migration form.
        String legacyPath = this.legacyPath.replace("migration", "calendar");
        String[] parts;
        CalendarSummary warning;

        for (Todo todo : childTodos) {
            // A non-empty server id without a colon is already in the new form and is left alone,
            // although the update loop below still writes it back.
            if (todo.serverId.length() > 0 && !todo.serverId.contains(":")) {
                continue;
            }

            warning = null;
            todo.todoCalendarId = groupId;

            String path = legacyPath + localGroupId + "/";
            // To-dos with no server id, a malformed one, or no remote match lose their link and
            // are queued as new additions.
            if (TextUtils.isEmpty(todo.serverId)) {
                todo.serverId = "";
                todo.todoPath = "";

                todoChangeStore.recordAdd(todo);
            } else {
                parts = TextUtils.split(todo.serverId, ":");
                if (parts.length < 3) {
                    todo.serverId = "";
                    todo.todoPath = "";

                    todoChangeStore.recordAdd(todo);
                    continue;
                }

                String oldServerId = parts[1];
                String queryPath = parts[2];
                queryPath = this.legacyPath + localGroupId + "/" + queryPath;

                if (null != remoteTodos) {
                    warning = remoteTodos.get(queryPath);
                }

                if (null == warning) {
                    // 구세대에서 로컬에 없는데 동기화된 연동정보가 남아있는 경우 연동정보를 원복 후 새 일정 추가됨.
                    todo.serverId = "";
                    todo.todoPath = "";

                    todoChangeStore.recordAdd(todo);
                    continue;
                }

                if (TextUtils.isEmpty(warning.getColor())) {
                    CalendarLog.error(logTag, "queryPath : " + queryPath);
                }

                // On a match, the remote summary's getColor value becomes the server id, and the
                // path becomes the group folder plus that value and ".ics"; with localGroupId 5
                // and value "x", the path ends in "/5/x.ics".
                todo.serverId = warning.getColor();
                todo.todoPath = path + todo.serverId + ".ics";
            }
        }

        // All to-dos are written back in one transaction; markSuccessful is reached only when
        // every update returns without throwing.
        DbTransaction transactionDao = new DbTransaction(ContentRepository.StorageType.USER);
        try {
            transactionDao.begin();

            for (Todo todo : childTodos) {
                todoStore.updateTodo(todo);
            }
            transactionDao.markSuccessful();
        } finally {
            transactionDao.end();
        }

        // Returns true unless an exception propagates, such as an ApiException from the remote
        // fetch.
        return success;
    }
    
    private Map<String, CalendarSummary> queryTodoChanges() throws ApiException {
        Map<String, CalendarSummary> results = null;
        // Only change rows with status 3 are collected; their remote summaries back the deletion
        // step in applyTodoChanges.
        Cursor changeCursor = database.rawQuery("SELECT * from todoChange where status=3", null);
        if (null == changeCursor) {
            return results;
        }

        TodoGroupSyncCursorMapper mapper = new TodoGroupSyncCursorMapper();
        List<String> ids = new ArrayList<String>();

        try {
            // With no rows, null is returned; the finally block still closes the cursor.
            if (!changeCursor.moveToFirst()) {
                return results;
            }
            do {
                TodoGroupSyncRecord change = mapper.readRow(changeCursor);
                if (null == change) {
                    continue;
                }

                if (!TextUtils.isEmpty(change.serverTodoId)) {
                    String parts[] = TextUtils.split(change.serverTodoId, ":");
                    if (parts.length < 3) {
                        continue;
                    }

                    // Ids are added without de-duplication, unlike in fetchRemoteTodosByPath.
                    ids.add(localGroupId + "/" + parts[2]);
                }
            } while (changeCursor.moveToNext());
        } catch (Exception e) {
            // An exception ends collection, but the ids gathered so far are still fetched below.
            CalendarLog.errorWithException(logTag, "", e);
        } finally {
            changeCursor.close();
        }

        results = fetchRemoteTodos(ids);
        return results;
    }

    private boolean createMigrationGroup(long groupId) {
        boolean success = false;
        if (-1 == groupId) {
            return success;
        }

        // The path is the home-set setting followed by the group id and a slash.
        String path = calendarConfig.getSetting(CalendarPrefs.CALDAV_USER_HOMESET) + groupId + "/";

        // 새로운 달력 DB를 등록한다.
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
        if (-1 != id) {
            // Sets the field, not the parameter of the same name, so later inserts attach to-dos
            // to the new calendar.
            this.groupId = id;
            success = true;
        }
        return success;
    }

    private void applyTodoChanges() throws ApiException {
        Cursor changeCursor = database.rawQuery("SELECT * from todoChange", null);
        if (null == changeCursor) {
            return;
        }

        // Fetched before the loop so that deletions can be matched to remote items; the map may be
        // null.
        Map<String, CalendarSummary> remoteTodos = queryTodoChanges();
        CalendarSummary warning;
        TodoGroupSyncCursorMapper mapper = new TodoGroupSyncCursorMapper();

        String parts[];
        String[] where = new String[1];
        ContentValues values = new ContentValues();
        long separator = 20000;

        try {
            if (false == changeCursor.moveToFirst()) {
                return;
            }

            do {
                TodoGroupSyncRecord change = mapper.readRow(changeCursor);
                if (null == change) {
                    continue;
                }

                // A non-numeric status throws, and the outer catch then ends the whole scan; rows
                // with status 1 need no action.
                long status = Long.valueOf(change.status);
                if (status == 1) {
                    continue;
                }
                where[0] = change.localTodoId;

                values.clear();
                if (TextUtils.isEmpty(change.serverTodoId)) {
                    Cursor itemCursor = database.rawQuery("SELECT serverTodoId from todo WHERE localTodoId=?", where);
                    if (itemCursor.getCount() > 0) {
                        itemCursor.moveToFirst();
                        values.put("serverTodoId", itemCursor.getString(0));
                    }
                    itemCursor.close();
                }

                // Status-2 rows are marked as 1 in the legacy table.
                if (status == 2) {
                    values.put("status", 1);
                }

                if (values.size() > 0) {
                    database.update("todoChange", values, "localTodoId=?", where);
                }

                warning = null;
                String queryPath;
                // This check uses the server id read from the row, so a row whose id was only just
                // copied above goes no further in this pass.
                if (!TextUtils.isEmpty(change.serverTodoId)) {
                    parts = TextUtils.split(change.serverTodoId, ":");
                    if (parts.length < 3) {
                        continue;
                    }
                    queryPath = parts[2];

                    queryPath = legacyPath + this.localGroupId + "/" + queryPath;

                    // Any status other than 2 is matched against the status-3 summaries; rows
                    // without a match are skipped.
                    if (status != 2) {
                        if (null == remoteTodos) {
                            continue;
                        }

                        warning = remoteTodos.get(queryPath);
                        if (null == warning) {
                            continue;
                        }

                        if (TextUtils.isEmpty(warning.getColor())) {
                            CalendarLog.error(logTag, "queryPath : " + queryPath);
                        }

                        // The deletion entry carries synthetic ids and a path built from
                        // calendarPath, the local group id and the remote value, for example
                        // ending in "/5/x.ics".
                        Todo todo = new Todo();
                        todo.todoCalendarId = groupId;
                        todo.todoGroupServerId = separator;
                        todo.todoId = separator;
                        todo.todoPath = calendarPath + this.localGroupId + "/" + warning.getColor() + ".ics";

                        todoChangeStore.recordDelete(todo);
                        separator++;
                    } else {
                        // Reads the field map, which is null until relinkTodoIds runs, so the row
                        // is skipped when migrate calls this method before that.
                        if (null != this.remoteTodos) {
                            warning = this.remoteTodos.get(queryPath);
                        }
                        if (null != warning) {
                            Todo todo = todoStore.getTodoByServerId(warning.getColor());
                            if (null != todo) {
                                todoChangeStore.recordModify(null, todo);

                                continue;
                            }
                        }
                    }
                }
            } while (changeCursor.moveToNext());
        } catch (Exception e) {
            CalendarLog.errorWithException(logTag, "", e);
        } finally {
            changeCursor.close();
        }

    }

    /**
     * Each row is handled in its own try block, so one bad row only sets the MIGRATION_FAIL flag
     * and the remaining rows still run.
     */
    public boolean migrateTodos() {
        boolean success = true;

        Cursor changeCursor = database.rawQuery("SELECT * from todo", null);
        // Returns false only when the query yields no cursor.
        if (null == changeCursor) {
            success = false;

            return success;
        }

        TodoRecordCursorMapper mapper = new TodoRecordCursorMapper();
        try {
            if (changeCursor.moveToFirst()) {
                do {
                    try {
                        TodoRecord group = mapper.toTodo(changeCursor);
                        String log = "todo Migration : " + group.toLogString();
                        if (insertTodo(group)) {
                            // Deleting the legacy row after a successful insert keeps a later run
                            // from inserting it again.
                            database.execSQL("DELETE from todo where localTodoId=?", new Object[]{group.localTodoId});
                        } else {
                            calendarConfig.setSetting(CalendarPrefs.MIGRATION_FAIL, "1");
                        }
                    } catch(Exception e) {
                        calendarConfig.setSetting(CalendarPrefs.MIGRATION_FAIL, "1");
                        CalendarLog.errorWithException(logTag, "", e);
                    }
                } while (changeCursor.moveToNext());
            }
        } finally {
            changeCursor.close();
        }

        return success;
    }

    public boolean migrate(long localGroupId) throws ApiException {
        this.localGroupId = localGroupId;

        loadMigrationGroup(localGroupId);

        // Every "calendar" in the home-set path is replaced with "migration"; this must happen
        // before applyTodoChanges, because the remote lookups build their paths from legacyPath.
        legacyPath = calendarPath;
        legacyPath = legacyPath.replace("calendar", "migration");

        applyTodoChanges();

        boolean success = false;

        success = migrateTodos();
        if (!success) {
            CalendarLog.error(logTag, "migrationLegacyDBToCalDAVDB fail");
            return false;
        }

        // The relinking result is only logged; migrate returns true once migrateTodos has
        // succeeded.
        success = relinkTodoIds();
        if (!success) {
            CalendarLog.error(logTag, "changeLegacyTodoIDtoCalDAVID fail");
        }

        // Every to-do in the store is passed to the notification helper, not only those migrated
        // in this run.
        List<Todo> todos = todoStore.getAllTodos();
        for (Todo todo : todos) {
            notificationHelper.onTodoRegistered(todo);
        }

        return true;
    }
}
