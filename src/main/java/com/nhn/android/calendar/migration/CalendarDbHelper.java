/*
 * Runs versioned SQL upgrade scripts, stored as raw resources, against a SQLite database opened
 * under a fixed name and version. runUpgradeScripts steps through each version after the old one
 * and uses reflection to find the raw resource named for that version. It hands that resource to
 * executeRawResource, which reads the whole text with readStream, splits it into statements and
 * executes them one at a time. The open-helper callbacks do nothing, so upgrades happen only when
 * a caller invokes runUpgradeScripts with a database it already holds.
 */
package com.nhn.android.calendar.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nhn.android.works.calendar.R;
import com.nhn.android.calendar.util.CalendarLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class CalendarDbHelper extends SQLiteOpenHelper {
    private static final String logTag = CalendarLog.getTag(CalendarDbHelper.class);

    public static final String DB_NAME = "NaverCalendar.db";
    public static final int DB_VERSION = 21;

    private Context context;

    public CalendarDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads in 256-byte chunks until read returns -1, then decodes all collected bytes with the
     * platform default charset.
     */
    private String readStream(BufferedInputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[256];
        int len = 0;
        while (-1 != (len = stream.read(data))) {
            buffer.write(data, 0, len);
        }
        return buffer.toString();
    }

    private boolean executeRawResource(SQLiteDatabase db, int resourceId) {
        boolean fOk = false;
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(context.getResources().openRawResource(resourceId));

            String sql = readStream(inputStream);
            if (TextUtils.isEmpty(sql) == false) {
                // The pattern removes a semicolon plus any whitespace ending in a newline or
                // carriage return, so "CREATE A;\nDROP B;\n" yields "CREATE A" and "DROP B"; a
                // semicolon followed by more text on the same line does not split.
                String[] sqls = sql.split(";(\\s)*[\n\r]");
                for (String s : sqls) {
                    // A failing statement is logged and skipped, so later statements still run and
                    // the method can still return true.
                    try {
                        db.execSQL(s);
                    } catch (Throwable e) {
                        CalendarLog.error(logTag, "Error occured with " + s);
                    }
                }
            }
            fOk = true;
        } catch (IOException e) {
            CalendarLog.errorWithException(logTag, "Error occured with " + String.valueOf(resourceId), e);
        } catch (Exception e) {
            CalendarLog.error(logTag, "Error occured with " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fOk;
    }

    public void runUpgradeScripts(SQLiteDatabase db, int oldVersion, int newVersion) throws IllegalAccessException, NoSuchFieldException {
        // Runs one script per version, from the one after oldVersion up to newVersion inclusive:
        // 19 to 21 runs olddb_upgrade_db_20 then olddb_upgrade_db_21, and nothing runs when
        // oldVersion is not below newVersion.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            // getField throws NoSuchFieldException when a version has no resource, which stops the
            // loop after earlier versions have already been applied.
            Field field = R.raw.class.getField("olddb_upgrade_db_" + i);
            if (field == null) {
                throw new RuntimeException("raw resource not exist");
            }
            boolean runOk = executeRawResource(db, field.getInt(null));
            if (runOk == false) {
                throw new RuntimeException("Database Upgrade Fail");
            }
        }
    }
}
