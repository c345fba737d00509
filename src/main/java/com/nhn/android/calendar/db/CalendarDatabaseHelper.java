/*
 * Opens a per-user SQLite database whose file name is the MD5 hex of the signed-in user id plus
 * ".db". On first open it creates all user tables, and on upgrade it replays one asset script per
 * version step. Each script is read whole, split into statements and run one at a time. Lines
 * starting with DATASET are parsed instead, and can expand into one SQL statement per stored
 * preference. The user id is captured when the helper is built, so isUserChanged can later detect
 * a different login and close the database.
 */
package com.nhn.android.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.security.HashUtils;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.database.table.TableCreator;
import com.nhn.android.calendar.util.CalendarLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class CalendarDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes onUpgrade run the asset script
     * for each new step.
     */
    public static final int VERSION = 6;

    /**
     * User id read once at construction; isUserChanged compares it with the current login.
     */
    String userId = AuthManager.getAuth().getUserId();

    /**
     * Script path is prefix + version + suffix, e.g. version 5 gives upgrade_db/upgrade_db_5.txt
     * in the app assets.
     */
    private static final String UPGRADE_SCRIPT_PREFIX = "upgrade_db/upgrade_db_";
    private static final String UPGRADE_SCRIPT_SUFFIX = ".txt";

    private static final String TAG = CalendarLog.getTag(CalendarDatabaseHelper.class);

    private Context context;

    public CalendarDatabaseHelper(Context context) {
        // getDbName is static because it must run before the super constructor, so the database
        // name depends on who is logged in at this moment.
        super(context, getDbName(), null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableCreator.createAllTables(db, ContentRepository.StorageType.USER); // this method will call when application
                              // start first time...
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs every step between the versions in order, e.g. oldVersion 3 to newVersion 6 runs
        // scripts 4, 5 and 6.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            String fileName = UPGRADE_SCRIPT_PREFIX + version + UPGRADE_SCRIPT_SUFFIX;
            // a failed script does not stop the remaining upgrades
            if (!runUpgradeScript(db, fileName)) {
            }
        }
    }

    /**
     * Returns true once the file was read, even when single statements failed, because those
     * failures are caught and logged per statement; returns false only when opening or reading the
     * asset throws.
     */
    private boolean runUpgradeScript(SQLiteDatabase db, String fileName) {
        BufferedInputStream fileStream = null;
        boolean isSuccess = false;

        try {
            fileStream = new BufferedInputStream(context.getAssets().open(fileName));
            String sql = readStream(fileStream);

            if (!TextUtils.isEmpty(sql)) {
                // Splits at a semicolon followed by optional whitespace and a line break,
                // consuming the separator; a semicolon inside a line does not split, and a last
                // statement without a line break keeps its semicolon.
                String[] statements = sql.split(";(\\s)*[\n\r]");

                for (String statement : statements) {
                    try {
                        // DATASET lines are not SQL; executeDataset parses them into a template
                        // applied to each stored preference.
                        if (statement.startsWith("DATASET")) {
                            executeDataset(db, statement);
                        } else {
                            db.execSQL(statement);
                        }
                    } catch (Throwable e) {
                        CalendarLog.error(TAG, "Error occured with " + statement);
                    }
                }
            }
            isSuccess = true;
        } catch (IOException e) {
            CalendarLog.errorWithException(TAG, "Error occured with " + fileName, e);
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "Error occured with ", e);
        } finally {
            // Closing in finally releases the asset stream on both success and failure; a close
            // error is ignored.
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                }
            }
        }
        return isSuccess;
    }

    /**
     * Copies the stream in 256-byte chunks until read returns -1, then decodes the bytes with the
     * platform default charset.
     */
    private String readStream(BufferedInputStream fileStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int readByte;
        byte[] buffer = new byte[256];

        while (true) {
            readByte = fileStream.read(buffer);
            if (readByte == -1) {
                break;
            }
            baos.write(buffer, 0, readByte);
        }

        return baos.toString();
    }

    private static String getDbName() {
        String userId = AuthManager.getAuth().getUserId();
        return getDbFileName(userId);
    }

    /**
     * The same user id always maps to the same file name; public so callers can locate a user's
     * database file without opening it.
     */
    public static String getDbFileName(String userId) {
        return HashUtils.md5Hex(userId) + ".db";
    }

    /**
     * Tokens are split at colons: DATASET:Settings:getUpdateDataSet:F yields item Settings, key
     * getUpdateDataSet and format F. The format must hold no colon, since each later token
     * overwrites format.
     */
    private void executeDataset(SQLiteDatabase db, String statement) {
        String[] tokens = statement.split(":");

        String itemName = null;
        String keyName = null;
        String format = null;

        // the first two tokens name the item and key, the last later token is the format
        for (String token : tokens) {
            try {
                if (token.equals("DATASET")) {
                    continue;
                }

                if (TextUtils.isEmpty(keyName)) {
                    keyName = token;
                } else {
                    if (TextUtils.isEmpty(itemName)) {
                        itemName = keyName;
                        keyName = token;
                    } else {
                        format = token;
                    }
                }
            } catch (Throwable e) {
                CalendarLog.error(TAG, "Error occured with " + statement);
            }
        }

        // Fewer than three usable tokens leaves a field empty, and the line is skipped without
        // logging.
        if (TextUtils.isEmpty(itemName) || TextUtils.isEmpty(keyName) || TextUtils.isEmpty(format)) {
            return;
        }

        // Only this item and key pair has an action; any other DATASET line is parsed and ignored.
        if (itemName.equals("Settings") && keyName.equals("getUpdateDataSet")) {
            applyDatasetUpdate(db, format);
        }
    }

    /**
     * Formats the template with each preference key as the first argument and its value as the
     * second, and runs each result as SQL, giving one statement per preference. An execSQL error
     * propagates to the per-statement catch in runUpgradeScript, ending the rest of this dataset.
     */
    private void applyDatasetUpdate(SQLiteDatabase db, String format) {

        Map<String, ?> allPreference = CalendarPrefs.getAllPreferences();
        Set<String> keys = allPreference.keySet();

        for (String key : keys) {
            db.execSQL(String.format(format, key, allPreference.get(key)));
        }

    }

    /**
     * Synchronized so concurrent callers see one comparison and one close. The stored userId is
     * not updated here, so later calls keep returning true while the other user stays logged in.
     */
    synchronized boolean isUserChanged() {
        boolean changed = !userId.equals(AuthManager.getAuth().getUserId());
        if (changed) {
            close();
        }

        return changed;
    }

}
