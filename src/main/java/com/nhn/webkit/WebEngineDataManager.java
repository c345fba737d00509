/*
 * Copies browser data between the two web engines' on-device stores, rebuilds expiry strings for
 * cookies, and checks whether SQLite tables exist. syncAll runs syncCookie and stops exceptions
 * there. syncCookie clears the CookieManager, then replays the persistent rows of the active
 * engine's Cookies database into it. syncLocalStorage copies one local-storage ItemTable from the
 * active engine's folder to the other engine's folder. The shared static paths and the engine type
 * from WebEngine pick which side is the source.
 */
package com.nhn.webkit;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.nhn.android.log.Logger;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class WebEngineDataManager {
    public static String mUrlLog = " none";
    public static boolean mClearPageOnError = false;

    /**
     * Root of the app data folder. LSTORAGE_PATH is built from it when the class is initialised,
     * so changing DATA_PATH later does not change those two paths.
     */
    public static String DATA_PATH = "/data/data/com.nhn.android.search";
    /**
     * Indexed by engine type: index 0 is the app_webview store and index 1 is the content_shell
     * store.
     */
    public static String[] LSTORAGE_PATH = {
            DATA_PATH + "/app_webview/Local Storage",
            DATA_PATH + "/app_content_shell/content_shell/Local Storage" };

    /**
     * Closes each database only when it is non-null and still open, so it can be called on any
     * early-exit path.
     */
    static void closeLocalStorageDB(SQLiteDatabase dbWebView, SQLiteDatabase dbContentShell)
    {
        if (dbWebView != null && dbWebView.isOpen()) {
            dbWebView.close();
        }

        if (dbContentShell != null && dbContentShell.isOpen()) {
            dbContentShell.close();
        }
    }

    /**
     * Copies every row of tableName from input into output, one insert per row, and returns 0 when
     * it copies and when the table is missing. Columns named encrypted_value are never copied. The
     * switch has no case for NULL or FLOAT fields, so those columns are also left out of the row
     * and take the output table's defaults.
     */
    @SuppressLint("NewApi") public static int copyTable(Context context, SQLiteDatabase input, String tableName,
                                            SQLiteDatabase output, boolean createTable) {
        if (isTableExist(input, tableName) == false)
            return 0;

        Cursor cursor = input.rawQuery("SELECT * FROM " + tableName + ";", null);

        String[] columnNames = cursor.getColumnNames();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ContentValues values = new ContentValues(columnNames.length);
            for (int i = 0; i < columnNames.length; i++) {
                if (columnNames[i].equals("encrypted_value"))
                    continue;

                final int type = cursor.getType(i);
                switch (type) {
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(columnNames[i], cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    values.put(columnNames[i], cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(columnNames[i], cursor.getBlob(i));
                    break;
                }
            }
            output.insert(tableName, null, values);
            cursor.moveToNext();
        }
        return 0;
    }

    /**
     * Builds a cookie expires value aDay days from now, formatted in GMT with US month and day
     * names. aDay is cast to int before Calendar.add.
     */
    public static String getExpire(long aDay) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());

        cal.add(Calendar.DATE, (int) aDay);
        return sdf.format(cal.getTime()) + " GMT";
    }

    /**
     * Converts a stored cookie timestamp in milliseconds to the same GMT expires format that
     * getExpire produces.
     */
    public static String getExpireFromGregorianMill(long mills) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Timestamp(mills));
        cal.add(Calendar.YEAR, -369); // the stored time counts from 1601, shift it back to 1970

        return sdf.format(cal.getTime()) + " GMT";
    }

    public static boolean hasCustomErrorPage() {
        return mClearPageOnError;
    }

    /**
     * Counts sqlite_master entries of type table with the given name. It returns false when the
     * cursor is empty, the count is 0, or the query throws.
     */
    public static boolean isTableExist(SQLiteDatabase db, String table) {
        final String query = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' and name=?";
        boolean bRet = true;
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[] { table });
            if (c == null || !c.moveToFirst() || c.getCount() <= 0 || c.getInt(0) <= 0)
                bRet = false;
        } catch (Exception e) {
            bRet = false;
            e.printStackTrace();
            return bRet;
        }
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    public static void syncAll(Context context) {
        try {
            syncCookie(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Engine type 0 reads the content_shell Cookies database and any other type reads the
     * app_webview one. Because removeAllCookie runs first, non-persistent cookies do not survive
     * the call.
     */
    public static void syncCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        SQLiteDatabase db = null;

        if (WebEngine.getEngineType() == 0) {
            db = context.openOrCreateDatabase(DATA_PATH + "/app_content_shell/Cookies", Context.MODE_PRIVATE, null);
        } else {
            db = context.openOrCreateDatabase(DATA_PATH + "/app_webview/Cookies", Context.MODE_PRIVATE, null);
        }

        if (db == null)
            return;

        Cursor cursor = db.rawQuery("SELECT * FROM cookies;", null);
        cursor.moveToFirst();

        // The helper is built once from the cursor, and its fields are then refreshed for each row
        // by setData.
        CookieTable cookieData = new CookieTable(cursor);

        while (!cursor.isAfterLast()) {
            cookieData.setData(cursor);

            if (cookieData.persistent == 1) {
                StringBuffer cookieSetter = new StringBuffer(4096);
                cookieSetter.append(cookieData.name);
                cookieSetter.append('=');
                cookieSetter.append(cookieData.value);
                cookieSetter.append("; expires=");

                // The SVC_LIST cookie gets a fixed lifetime of 5 * 365 days from now instead of
                // its stored expiry.
                if (cookieData.name.equals("SVC_LIST")) {
                    /* special key .. now 5 years */ 
                    cookieSetter.append(getExpire(5 * 365));
                } else {
                    // expires_utc is divided by 1000 before it is treated as milliseconds.
                    cookieSetter.append(getExpireFromGregorianMill(cookieData.expires_utc / 1000));
                }

                String url = null;
                if (cookieData.host_key.startsWith(".")) {
                    cookieSetter.append("; domain=");
                    cookieSetter.append(cookieData.host_key);
                    cookieSetter.append("; path=");
                    cookieSetter.append(cookieData.path);

                    url = "http://m" + cookieData.host_key;
                } else {
                    url = "http://" + cookieData.host_key;
                    cookieSetter.append("; path=/");
                }

                if (cookieData.secure > 0) {
                    cookieSetter.append("; secure");
                }

                if (cookieData.httponly > 0) {
                    cookieSetter.append("; httpOnly");
                }

                String value = cookieSetter.toString();
                Logger.e("COOKIE", url + "[]" + cookieData.name);
                CookieManager.getInstance().setCookie(url, value);
                // Syncs after each cookie rather than once at the end.
                CookieSyncManager.getInstance().sync();
            }

            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        try {
            // Waits 500 ms after the last sync before returning to the caller.
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Direction comes from the engine type: the source is LSTORAGE_PATH[type] and the destination
     * is the other entry. For example, type 0 copies from app_webview into content_shell, and type
     * 1 copies the other way.
     */
    public static void syncLocalStorage(Context context) {
        String srcPath = LSTORAGE_PATH[WebEngine.getEngineType()];
        String dstPath = LSTORAGE_PATH[(WebEngine.getEngineType() + 1) % 2];

        File src = new File(srcPath + "/http_m.search.naver.com_0.localstorage");
        if (!src.exists())
            return;

        File file = new File(dstPath);
        // Creates the destination folder so openOrCreateDatabase can create the file there. The
        // result of mkdirs is not acted on.
        if (file.mkdirs() == false);

        SQLiteDatabase inputDB = context.openOrCreateDatabase(srcPath + "/http_m.search.naver.com_0.localstorage",
                Context.MODE_PRIVATE, null);
        SQLiteDatabase outputDB = context.openOrCreateDatabase(dstPath + "/http_m.search.naver.com_0.localstorage",
                Context.MODE_PRIVATE, null);

        if (isTableExist(inputDB, "ItemTable") == false) {
            closeLocalStorageDB(inputDB, outputDB);
            return;
        }

        // The destination table is created if absent and then emptied with the always-true where
        // clause "1". This makes the destination an exact copy of the source rows rather than a
        // merge.
        outputDB.execSQL("CREATE TABLE IF NOT EXISTS "
                + "ItemTable (key TEXT UNIQUE ON CONFLICT REPLACE, value BLOB NOT NULL ON CONFLICT FAIL)");
        outputDB.delete("ItemTable", "1", null);
        
        Cursor cursor = inputDB.rawQuery("SELECT * FROM ItemTable;", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Column 0 is read as the key and column 1 as the value blob.
            String key = cursor.getString(0);
            byte[] value = cursor.getBlob(1);

            try {
                // Logs each value decoded as a String. A decode failure is printed and does not
                // stop the copy.
                Logger.d("HHTP", new String(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
            SQLiteStatement statement = outputDB
                    .compileStatement("INSERT OR REPLACE INTO ItemTable(key,value) VALUES(?,?); ");
            statement.bindString(1, key);
            statement.bindBlob(2, value);
            statement.executeInsert();
            statement.close();

            cursor.moveToNext();
        }
        cursor.close();

        closeLocalStorageDB(inputDB, outputDB);
    }

}
