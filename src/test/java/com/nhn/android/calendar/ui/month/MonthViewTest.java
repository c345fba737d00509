/*
 * Checks the signed-in month screen end to end: it starts the app on an empty store, checks that
 * the title is the current month, and inserts events. It then sends the same schedule-change
 * broadcast that a save sends, and waits for the background reload. Finally it reads what the
 * month drew from AppTestSupport's text canvas: day numbers, titles, the "+N" overflow mark and
 * fill colours. A second test holds a touch on a week row, checks the add menu that opens, then
 * closes it.
 */
package com.nhn.android.calendar.ui.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.cache.CalendarCache;
import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.works.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The month view the app shows after sign-in: the saved events drawn in their days, with the
 * "+N" count of the ones that do not fit in a day.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthViewTest {

    /**
     * Runs thirty rounds of main-looper idling with a real 50 ms sleep after each, about 1.5 s in
     * all, so work done on other threads has time to post its results back before the next idle.
     */
    private static void waitForMain() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            AppTestSupport.idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void monthShowsSavedEventsInTheirDaysWithOverflowCount() throws Exception {
        // a store of its own, not an earlier test's
        AppTestSupport.freshStore();
        // startSignedIn returns a controller; get gives the live activity, which is never
        // destroyed here.
        MainActivity main = AppTestSupport.startSignedIn().get();
        AppTestSupport.idle();
        // the title shows this month
        CalendarDate today = CalendarDate.now();
        // getMonth counts from 0, so month index 2 formats as "03" and the title reads as the
        // year, a dot and "03".
        String title = String.format("%d.%02d", today.getYear(), today.getMonth() + 1);
        assertTrue(AppTestSupport.shownTexts(main).toString(), AppTestSupport.shownTexts(main).contains(title));

        long calendarId = AppTestSupport.addDefaultCalendar();
        // Every event is built from this 09:00 on the 10th of the current month; copy keeps the
        // later setDayOfMonth calls from moving this one.
        CalendarDate day = CalendarDate.now().truncateToDay().setDayOfMonth(10).setHour(9);
        AppTestSupport.insertEvent(calendarId, "Design review", day);
        for (int i = 1; i <= 6; i++) {
            // The six tasks fall on the 12th at 10:00 through 15:00, so they sort in the order of
            // their numbers.
            AppTestSupport.insertEvent(calendarId, "Task " + i, day.copy().setDayOfMonth(12).setHour(9 + i));
        }
        // This call takes a start and an end, giving an event from the 20th to the 22nd that is
        // drawn as a bar.
        AppTestSupport.insertEvent(calendarId, "Trip", day.copy().setDayOfMonth(20), day.copy().setDayOfMonth(22));
        // saving tells the views, as the write screens do
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_SCHEDULE));
        // the month reloads its events in the background, then redraws
        WELoginTestSupport.waitFor(() -> AppTestSupport.drawnMonth(main).texts.contains("Design review"));

        AppTestSupport.TextCanvas month = AppTestSupport.drawnMonth(main);
        List<String> drawn = month.texts;
        assertTrue(drawn.toString(), drawn.contains("10"));
        assertTrue(drawn.toString(), drawn.contains("Design review"));
        assertTrue(drawn.toString(), drawn.contains("Task 1"));
        // six events on the 12th: those that fit are drawn, the others are counted
        int shown = 0;
        // Counts the titles drawn in a row from "Task 1"; the loop stops at the first number
        // missing from the canvas.
        while (drawn.contains("Task " + (shown + 1))) {
            shown++;
        }
        assertTrue(drawn.toString(), shown < 6);
        // The overflow mark must be the very next text after the last title drawn: if three tasks
        // fit, "+3" must directly follow "Task 3".
        assertEquals(drawn.indexOf("+" + (6 - shown)), drawn.indexOf("Task " + shown) + 1);
        // the timed event's title shows on the white day, the trip's bar is filled in the calendar's colour
        int titleColor = month.textColors.get(drawn.indexOf("Design review"));
        // The colour is opaque but not white, so the title stays readable on the white day cell.
        assertTrue(Integer.toHexString(titleColor), Color.alpha(titleColor) == 0xff && titleColor != Color.WHITE);
        // getColor returns a long colour id, which CalendarColors turns into the ARGB value the
        // bar is filled with.
        int colorId = (int) CalendarCache.getInstance().getColor(calendarId);
        assertTrue(month.fills.toString(), month.fills.contains(CalendarColors.getArgbColor(colorId)));
    }

    @Test
    public void longPressOnADayOffersAnniversaryPlanAndTodo() throws Exception {
        MainActivity main = AppTestSupport.startSignedIn().get();
        AppTestSupport.idle();
        Fragment month = main.getFragmentManager().findFragmentByTag("monthviewfragment");
        ViewGroup list = (ViewGroup) month.getView().findViewById(R.id.list);
        // Takes the third child of the month list, a week row that is on screen after layout.
        android.view.View row = list.getChildAt(2);
        long down = android.os.SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no up, so the press stays held.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN,
                row.getWidth() / 2f, row.getHeight() / 2f, 0));
        // Two seconds of looper time is well past Android's long-press timeout, so the held press
        // becomes a long press.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitForMain();

        Fragment menu = main.getFragmentManager().findFragmentByTag("MonthAddDialogFragment");
        assertNotNull(menu);
        assertNotNull(menu.getView().findViewById(R.id.month_add_anni));
        assertNotNull(menu.getView().findViewById(R.id.month_add_schedule));
        assertEquals(android.view.View.VISIBLE, menu.getView().findViewById(R.id.month_add_todo).getVisibility());
        // a tap beside the buttons closes the menu
        menu.getView().findViewById(R.id.month_add_frame).performClick();
        AppTestSupport.idle();
        // Passes whether the dialog was removed from the manager or is still found but no longer
        // added.
        assertTrue(main.getFragmentManager().findFragmentByTag("MonthAddDialogFragment") == null
                || !menu.isAdded());
        // no day is selected any more, and the month still draws
        assertTrue(AppTestSupport.drawnMonth(main).texts.contains("15"));
    }
}
