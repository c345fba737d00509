/*
 * Loads a raw resource line by line into a table through one compiled statement. Each
 * comma-separated field is bound as a string to the matching placeholder. Failures are logged, not
 * thrown.
 */
package com.nhn.android.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.nhn.android.calendar.util.CalendarLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawFileImporter {
    private static final String SEPARATOR = ",";
    private static final String LOG_TAG = CalendarLog.getTag(RawFileImporter.class);

    static void importRawFile(Context c, int resId, SQLiteDatabase db, final String sql) {
        BufferedReader buffer = null;
        try {

            InputStream inputStream = c.getResources().openRawResource(resId);

            buffer = new BufferedReader(new InputStreamReader(inputStream));
            SQLiteStatement dml = db.compileStatement(sql);

            String line;
            while ((line = buffer.readLine()) != null) {

                // split drops trailing empty fields, so "a,b," binds two values; fields cannot
                // contain commas because there is no quoting.
                String[] s = line.split(SEPARATOR);
                // Clearing first keeps a shorter line from reusing the previous line's values;
                // unbound placeholders become NULL.
                dml.clearBindings();

                for (int i = 0; i < s.length; i++) {
                    // SQLite parameters are numbered from 1.
                    dml.bindString(i + 1, s[i]);
                }
                dml.execute();
            }
            return;
        } catch (Exception e) {
            CalendarLog.errorWithException(LOG_TAG, "fileToDB initialize failed!!", e);
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e1) {
                }
            }
        }
    };
}
