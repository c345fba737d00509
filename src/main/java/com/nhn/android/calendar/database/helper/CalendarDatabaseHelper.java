/*
 * Opens the app's SQLite database and upgrades it by running SQL scripts stored as raw resources,
 * one script per version step. onUpgrade calls executeUpgradeScripts, which finds each script
 * through a resource field name built from the version number. executeScriptResource then reads
 * that script, splits it into statements and runs them one by one. A script that cannot be found
 * or read stops the upgrade with an exception.
 */
package com.nhn.android.calendar.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nhn.android.works.calendar.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class CalendarDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "NaverCalendar.db";
    public static final String BACKUP_NAME = "NaverCalendar.bak";
    /**
     * Raising this number requires a raw resource named olddb_upgrade_db_ followed by the new
     * number, or opening an older database will fail.
     */
    public static final int DATABASE_VERSION = 21;
    private Context context;

    public CalendarDatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Checked reflection exceptions are wrapped in RuntimeException. Throwing out of onUpgrade
        // leaves the stored version unchanged, so the upgrade is tried again on the next open.
        try {
            executeUpgradeScripts(db, oldVersion, newVersion);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Collects all the bytes first and decodes them once with the platform default charset, so a
     * multi-byte character split across two 256-byte reads is not broken.
     */
    private String readStreamToString(BufferedInputStream bufferedInputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] byteBuffer = new byte[256];

        int readBytes = 0;
        while (true) {
            readBytes = bufferedInputStream.read(byteBuffer);

            if (readBytes == -1) {
                break;
            }

            byteArrayOutputStream.write(byteBuffer, 0, readBytes);
        }
        return byteArrayOutputStream.toString();
    }

    private boolean executeScriptResource(SQLiteDatabase db, int resourceId) {
        BufferedInputStream bufferedInputStream = null;
        boolean result = false;
        try {
            bufferedInputStream = new BufferedInputStream(context.getResources().openRawResource(resourceId));

            String queryListText = readStreamToString(bufferedInputStream);
            if (!TextUtils.isEmpty(queryListText)) {
                // Splits wherever a semicolon is followed by optional whitespace and then a line
                // break. For the text A; CR LF B; LF the pieces are A and B, because split drops
                // the trailing empty piece. A semicolon in the middle of a line stays inside its
                // statement.
                String[] queries = queryListText.split(";(\\s)*[\n\r]");

                for (String query : queries) {
                    // a failing statement does not stop the script
                    try {
                        db.execSQL(query);
                    } catch (Throwable ignore) {
                    }
                }
            }
            // true means only that the script was read. Statements that failed inside the loop do
            // not change it, and an empty script also counts as success.
            result = true;
        } catch (IOException e) {
            result = false;
        } catch (Exception e) {
            result = false;
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public void executeUpgradeScripts(SQLiteDatabase db, int oldVersion, int newVersion) throws IllegalAccessException, NoSuchFieldException {
        // Runs each step from oldVersion + 1 up to newVersion in order; going from 19 to 21 runs
        // olddb_upgrade_db_20 and then olddb_upgrade_db_21. getField throws NoSuchFieldException
        // when a step's resource is absent.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            Field field = R.raw.class.getField("olddb_upgrade_db_" + version);
            if (field != null) {
                boolean success = executeScriptResource(db, field.getInt(null));
                if (!success) {
                    throw new RuntimeException("Database Upgrade Fail");
                }
            } else {
                throw new RuntimeException("raw resource not exist");
            }
        }
    }
}
