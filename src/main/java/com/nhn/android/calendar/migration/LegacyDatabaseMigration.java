/*
 * Runs once per old database file: it returns false at once when the file is absent, otherwise
 * runs the migrators in a fixed order, renames the file and reports the outcome by local
 * broadcast.
 */
package com.nhn.android.calendar.migration;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.database.helper.CalendarDatabaseHelper;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.util.CalendarLog;

import java.io.File;

/**
 * 과거 버전 앱의 DB(DATABASE_NAME)가 남아 있으면, 계정 확인 뒤 캘린더 목록을 받기 전에 사용자 DB로 옮긴다.
 * The old file is opened through its own helper (which runs the olddb_upgrade_db_<n> scripts up to
 * its last version). Calendars go first (those without a server id are made on the server and
 * their new id is written back into the old table), then colour groups, which the schedule
 * migration maps by, then schedules, then task groups and todos into the server's default task
 * calendar. The file is then kept as BACKUP_NAME, which the widget migration and the failure
 * report read. What the migrators queue goes up with this sync, and the calendar download then
 * finds the migrated calendars by their paths.
 */
public class LegacyDatabaseMigration {
	private static final String TAG = CalendarLog.getTag(LegacyDatabaseMigration.class);

	public static boolean runIfPresent(Context context) {
		File oldFile = context.getDatabasePath(CalendarDatabaseHelper.DATABASE_NAME);
		if (!oldFile.exists()) {
			return false;
		}

		// Only the schedule migrator's result decides success; the other migrators report nothing
		// back, and any exception leaves this false.
		boolean result = false;
		CalendarDatabaseHelper oldDbHelper = new CalendarDatabaseHelper(context, CalendarDatabaseHelper.DATABASE_NAME);
		try {
			SQLiteDatabase oldDb = oldDbHelper.getWritableDatabase();
			CalendarSettings settings = CalendarSettings.getInstance();
			// The client's base path is set before the default task calendar id is fetched, and
			// that id must be numeric or Long.parseLong throws, stopping the migration before any
			// table is moved.
			settings.getClient().setBasePath(settings.getPathBase().getBasePath());
			long taskCalendarId = Long.parseLong(settings.getClient().getDefaultTaskCalendarId(settings.getExecutor()));
			new CalendarMigration(oldDb).migrate();
			new ColorGroupMigration(oldDb).migrate();
			boolean scheduleResult = new LegacyDbMigrator(oldDb).migrate();
			new TodoGroupMigrator(oldDb).migrate(taskCalendarId);
			new TodoMigrator(oldDb).migrate(taskCalendarId);
			result = scheduleResult;
		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "legacy migration failed", e);
		} finally {
			// The helper is closed on every path, before the file is renamed below.
			oldDbHelper.close();
		}

		// The rename happens even after a failure, so a later call finds no file and returns false
		// instead of migrating again.
		oldFile.renameTo(context.getDatabasePath(CalendarDatabaseHelper.BACKUP_NAME));
		new WidgetPrefMigrator(context).migrateWidgetPrefs(AuthManager.getAuth().getUserId());

		CalendarApplication.getLocalBroadcastManager().sendBroadcast(
				new Intent(result ? SyncActions.ACTION_MIGRATION_SUCCESS : SyncActions.ACTION_MIGRATION_FAIL));
		return result;
	}
}
