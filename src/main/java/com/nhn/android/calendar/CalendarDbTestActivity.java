/*
 * Debug screen that lists the locally stored non-timetable calendars as plain text. Tapping the
 * start button runs the activity's single CalendarLoadTask. The task loads the calendars in
 * doInBackground, and onPostExecute formats each one into a multi-line string, appends it to
 * calendarItems and notifies the adapter, which wraps that same list. The lifecycle overrides add
 * nothing beyond the superclass.
 */
package com.nhn.android.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.nhn.android.calendar.async.ParallelAsyncTask;
import com.nhn.android.calendar.database.table.CalendarTable;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class CalendarDbTestActivity extends Activity {

    Button startButton;
    ListView calendarListView;
    /**
     * The adapter is backed by this list, so rows appear only after items are added here and
     * notifyDataSetChanged is called.
     */
    ArrayList<String> calendarItems;
    ArrayAdapter calendarAdapter;

    /**
     * One task instance is created along with the activity. StartButtonListener starts it only
     * while its status is PENDING, so the list is filled at most once for each activity instance.
     */
    CalendarLoadTask loader = new CalendarLoadTask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar_db_test_layout);

        startButton = findViewById(R.id.event_select_btn);

        calendarListView = findViewById(R.id.event_select_listview);

        calendarItems = new ArrayList<String>();

        // Each formatted calendar string becomes one row of simple_list_item_1, and its embedded
        // line breaks show as several text lines.
        calendarAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, calendarItems);

        calendarListView.setAdapter(calendarAdapter);

        // The listener holds the activity so it can reach the loader field.
        startButton.setOnClickListener(new StartButtonListener(this));
    }

    /**
     * This override, and the lifecycle overrides after it, only call through to the superclass.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Takes CalendarDate arguments, reports no progress and returns the list of loaded calendars.
     */
    class CalendarLoadTask extends ParallelAsyncTask<CalendarDate, Void, ArrayList<CalendarEntity>> {

        /**
         * The dates are ignored. Each call creates a new CalendarDao and returns its non-timetable
         * calendars.
         */
        protected ArrayList<CalendarEntity> loadCalendars(CalendarDate... dates) {
            return new CalendarDao().getNonTimetableCalendars();
        }

        /**
         * New rows are appended to the existing items rather than replacing them. The list must
         * not be null, or the for-each loop throws.
         */
        protected void showCalendars(ArrayList<CalendarEntity> calendars) {

            for (CalendarEntity each : calendars) {
                calendarItems.add(formatCalendar(each));
            }
            calendarAdapter.notifyDataSetChanged();
        }

        /**
         * Builds one "[column] value" line per field, joined with newlines. The labels come from
         * the CalendarTable column names, so they match the database. For example, rowId 5 gives a
         * first line of "[" plus the CALENDAR_ID name plus "] 5". A null field prints as "null".
         */
        private String formatCalendar(CalendarEntity entity) {
            StringBuffer formatBuffer = new StringBuffer();
            formatBuffer.append("[").append(CalendarTable.CalendarColumn.CALENDAR_ID.getName()).append("] ").append(entity.rowId);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.CALENDAR_PATH.getName()).append("] ").append(entity.path);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.CALENDAR_NAME.getName()).append("] ").append(entity.name);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.CALENDAR_DESC.getName()).append("] ").append(entity.description);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.CALENDAR_COLOR.getName()).append("] ").append(entity.color);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.CALENDAR_TYPE.getName()).append("] ").append(entity.calendarKind);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.SHARE_YN.getName()).append("] ").append(entity.shared);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.GRADE_CODE.getName()).append("] ").append(entity.grade);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.VISIBLE_YN.getName()).append("] ").append(entity.visible);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.ACTION_TYPE.getName()).append("] ").append(entity.actionType);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.SCHEDULE_NOTI_TIME.getName()).append("] ").append(entity.scheduleNotiTime);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.ANNIVERSARY_NOTI_TIME.getName()).append("] ").append(entity.anniversaryNotiTime);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.DEFAULT_CALENDAR_YN.getName()).append("] ").append(entity.defaultCalendar);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.OWNER_ID.getName()).append("] ").append(entity.ownerId);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.OPEN_URL.getName()).append("] ").append(entity.openUrl);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.OPEN_YN.getName()).append("] ").append(entity.open);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.IS_DOMAIN_CALENDAR.getName()).append("] ").append(entity.domainCalendar);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.DOMAIN_NAME.getName()).append("] ").append(entity.domainName);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.IMPORT_ID.getName()).append("] ").append(entity.importId);
            formatBuffer.append("\n")
                        .append("[").append(CalendarTable.CalendarColumn.C_TAG.getName()).append("] ").append(entity.cTag);
            return formatBuffer.toString();
        }

        /**
         * Runs off the main thread, so the database read does not block the UI.
         */
        @Override
        protected ArrayList<CalendarEntity> doInBackground(CalendarDate... params) {
            return loadCalendars(params);
        }

        /**
         * Runs on the main thread, which is where the adapter and its list may be changed.
         */
        @Override
        protected void onPostExecute(ArrayList<CalendarEntity> calendars) {
            showCalendars(calendars);
        }
    }

}
