/*
 * Refreshes the locally stored holiday and annual-event table for one country code on a background
 * thread. doInBackground calls updateAnnualEvents, which asks the calendar server for its latest
 * update stamp and compares it with the stamp saved in PreferenceStore. Only when the stamps
 * differ does it download the full event list and rewrite the annualEvent table in one
 * transaction. onPostExecute passes the outcome to applyResult, which saves or clears the stamp
 * and sends broadcasts. The countryCode and updateDate fields are written in the background step
 * and read in the post step, so applyResult depends on updateAnnualEvents having run first.
 */
package com.nhn.android.calendar.annual;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.data.EventYearCache;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.HolidayType;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.async.ParallelAsyncTask;
import com.nhn.android.calendar.util.BroadcastSender;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.HttpFetcher;
import com.nhncorp.nelo2.android.NeloLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnualEventUpdateTask extends ParallelAsyncTask<String, Void, AnnualEventUpdateTask.UpdateResult> {

    /**
     * Six placeholders are bound in this order: id, holiday type code, name, date, lunar date and
     * country code. No column list is given, so this order must match the table's column order.
     */
    private static final String INSERT_SQL = "INSERT OR REPLACE INTO annualEvent VALUES (?, ?, ?, ?, ?, ?)";
    /**
     * Clears every row, not only this country's, so after a successful update the table holds only
     * the loaded country's events.
     */
    private static final String DELETE_ALL_SQL = "DELETE from annualEvent";

    private String countryCode;
    private String updateDate;
    private HttpFetcher httpFetcher = new HttpFetcher();

    private static final String TAG = CalendarLog.truncateTag("AnnualEventUpdateTask");

    /**
     * SUCCESS clears the year cache and saves the stamp, FAIL clears the saved stamp, and
     * NO_NEED_UPDATE leaves state unchanged; all three still send the category broadcast.
     */
    enum UpdateResult {
        SUCCESS, FAIL, NO_NEED_UPDATE
    }

    private UpdateResult insertAnnualEvents(String countryCode, SQLiteDatabase db, String preUpdateDate, String updateDate, String annualDataRes) {
        String msg = "updateAnnualEventDataOnDB: countryCode(" + countryCode +
                "), preUpdateDate(" + preUpdateDate +
                "), recentlyUpdateDate(" + updateDate + ")";
        NeloLog.info(TAG, msg);
        // Stays FAIL unless every row is inserted and the transaction is marked successful.
        UpdateResult result = UpdateResult.FAIL;
        try {
            db.beginTransaction();

            SQLiteStatement annualEventsStmt = db.compileStatement(INSERT_SQL);
            // The delete runs inside the same transaction as the inserts. If parsing or any insert
            // throws, endTransaction runs without setTransactionSuccessful, the work rolls back
            // and the previous rows remain.
            db.execSQL(DELETE_ALL_SQL);

            JSONArray annualEventsJson = new JSONArray(annualDataRes);
            int annualEventsSize = annualEventsJson.length();
            JSONObject eachEvent;
            for (int i = 0; i < annualEventsSize; i++) {
                // getJSONObject throws when an element is not an object, and the catch below then
                // aborts the whole update.
                eachEvent = annualEventsJson.getJSONObject(i);

                // The compiled statement is reused for each element. All six parameters are
                // rebound before every execute, so no value carries over from the previous row; a
                // missing id binds as 0 through optLong.
                annualEventsStmt.bindLong(1, eachEvent.optLong("id"));
                // The server's type name is mapped through HolidayType to its numeric code, which
                // is stored as text.
                annualEventsStmt.bindString(2, String.valueOf(HolidayType.fromName(eachEvent.optString("type")).getCode()));
                annualEventsStmt.bindString(3, eachEvent.optString("name"));
                annualEventsStmt.bindString(4, eachEvent.optString("date"));
                annualEventsStmt.bindString(5, emptyIfNull(eachEvent.optString("lunarDate")));
                annualEventsStmt.bindString(6, countryCode);

                annualEventsStmt.execute();
            }
            db.setTransactionSuccessful();

            String message = countryCode + " annualEvents insert completed. " + "TotalSize(" + annualEventsSize + ")";
            NeloLog.info(TAG, message);
            result = UpdateResult.SUCCESS;
        } catch (Exception e) {
            NeloLog.error(e, TAG, "updateAnnualEventDataOnDB failed, preUpdateDate(" +
                    preUpdateDate + "), updateDate(" + updateDate + ")");
        } finally {
            // Runs on both paths, so the transaction opened above is always closed; it commits
            // only if setTransactionSuccessful was reached.
            db.endTransaction();
        }
        return result;
    }

    @Nullable
    private String fetchAnnualEventsJson(String countryCode) {
        // Null signals a fetch error, and updateAnnualEvents turns it into FAIL.
        String annualData = null;
        try {
            annualData = httpFetcher.fetchText(buildAnnualEventUrl(countryCode));
        } catch (Exception e) {
            NeloLog.error(e, TAG, "getAnnualDataToJson failed");
        }
        return annualData;
    }

    private boolean isRecent(String preUpdateDate, String updateDate) {
        // With no saved stamp the data is never considered recent. A saved stamp equal to the
        // server stamp, or sorting after it, skips the download. The comparison is by character,
        // so both stamps need a layout in which text order matches time order.
        return preUpdateDate != null && preUpdateDate.compareTo(updateDate) >= 0;
    }

    @Nullable
    private String fetchLastUpdateDate(String countryCode) {
        String updateData = null;
        try {
            updateData = httpFetcher.fetchText(buildLastUpdateUrl(countryCode));
        } catch (Exception e) {
            NeloLog.error(e, TAG, "getAnnualUpdateDate failed");
        }
        return updateData;
    }

    private String emptyIfNull(String date) {
        // optString renders a JSON null as the text "null". That text becomes an empty string, so
        // events without a lunar date store "" in that column.
        return date.equals("null") ? "" : date;
    }

    private String buildLastUpdateUrl(String countryCode) {
        String baseUrl = CalendarApp.getEnvironment().getCalendarHost();
        String url = "https://" + baseUrl + "/info/holiday/lastupdate?countryCode=%s";
        return String.format(url, countryCode);
    }

    private String buildAnnualEventUrl(String countryCode) {
        String baseUrl = CalendarApp.getEnvironment().getCalendarHost();
        // The requested window runs from the day after CalendarDate.getMinDate to the day before
        // getMaxDate. addDays is applied to the copy() results rather than to the returned values
        // themselves.
        String url = "https://" + baseUrl + "/info/holiday?startDate=%s&endDate=%s&countryCode=%s";
        return String.format(url,
                CalendarDate.getMinDate().copy().addDays(1).toIsoDate(),
                CalendarDate.getMaxDate().copy().addDays(-1).toIsoDate(),
                countryCode);
    }

    protected UpdateResult updateAnnualEvents(String... params) {
        // Only the first parameter is used. It is kept in a field because applyResult reads it
        // after the background work.
        countryCode = params[0];
        SQLiteDatabase db = CalendarApplication.getInstance().databaseHelper.getDatabase();

        // Holds the stamp saved after the last successful load; it is null after a failure or
        // before any load.
        String preUpdateDate = PreferenceStore.getHolidayDownloadYn(countryCode);
        updateDate = fetchLastUpdateDate(countryCode);
        UpdateResult result;

        // A null or empty stamp means the server check failed, so nothing is downloaded and the
        // result is FAIL.
        if (TextUtils.isEmpty(updateDate)) {
            CalendarLog.debug(TAG, "updateDate empty countryCode=" + countryCode);
            result = UpdateResult.FAIL;
        } else if (isRecent(preUpdateDate, updateDate)) {
            String msg = countryCode + " already recent version! preUpdateDate=" + preUpdateDate + "/updateDate=" + updateDate;
            CalendarLog.debug(TAG, msg);
            result = UpdateResult.NO_NEED_UPDATE;
        } else {
            String annualData = fetchAnnualEventsJson(countryCode);
            // A failed download yields FAIL without touching the table; otherwise the table is
            // rewritten and the insert result decides.
            result = annualData == null ? UpdateResult.FAIL :
                    insertAnnualEvents(countryCode, db, preUpdateDate, updateDate, annualData);
        }
        return result;
    }

    protected void applyResult(UpdateResult result) {
        if (result == UpdateResult.SUCCESS) {
            // The yearly event caches were built from the old rows, so they are dropped once the
            // new data is stored.
            EventYearCache.clearCache();
            // Saving the new stamp makes isRecent skip later downloads until the server stamp
            // changes.
            PreferenceStore.setHolidayDownloadYn(countryCode, updateDate);
            // Reuses the time-zone-change action on the local broadcast manager to notify its
            // receivers after new data is stored.
            CalendarApplication.getLocalBroadcastManager()
                    .sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_TIME_ZONE));
        } else if (result == UpdateResult.FAIL) {
            // Clearing the stamp forces the next run to download again, even when the server stamp
            // is unchanged.
            PreferenceStore.setHolidayDownloadYn(countryCode, null);
        }

        // Sent for every result, including NO_NEED_UPDATE.
        BroadcastSender.sendCategoryBroadcast(CalendarApplication.getInstance(), BroadcastSender.BroadcastScope.GLOBAL);
    }

    @Override
    protected UpdateResult doInBackground(String... params) {
        return updateAnnualEvents(params);
    }

    @Override
    protected void onPostExecute(UpdateResult updateResult) {
        applyResult(updateResult);
    }
}
