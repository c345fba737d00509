/*
 * Drives the month view on the main screen the way a user does. swipe sends synthetic touch drags,
 * and swipeToAnotherMonth repeats them until the title changes, while title and monthTitle compare
 * the shown month with today's. The one test first runs the sticker updater service the main
 * screen started, adds an event with a sticker and waits for the month to draw more bitmaps. It
 * then closes any first-start guide or notice before swiping back, tapping today and swiping
 * forward. resetState clears the shared view state before and after the test.
 */
package com.nhn.android.calendar.ui.month;

import static com.nhn.android.calendar.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.StickerUpdaterService;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/**
 * Moving through the month view: a swipe (up or down, the default) to the next and previous month, the today
 * button back, and the stickers of the events drawn on their days.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthNavigationTest {

    @Before
    @After
    public void resetState() throws Exception {
        ViewTestState.reset();
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.view_title)).getText().toString();
    }

    /**
     * Formats the date as year.month with a two-digit month; getMonth is zero-based here, so index
     * 0 gives .01. Years of equal length make these strings sort in calendar order, which the
     * compareTo checks rely on.
     */
    private static String monthTitle(CalendarDate date) {
        return String.format("%d.%02d", date.getYear(), date.getMonth() + 1);
    }

    /** A finger dragging the month up (to the next month) or down (to the previous one). */
    private static void swipe(View view, boolean toNext) throws InterruptedException {
        // The drag runs down the middle of the view. Toward the next month it starts at 60% of the
        // height and moves up; toward the previous month it starts at 10% and moves down. Each
        // step covers 8% of the height.
        float x = view.getWidth() / 2f;
        float from = toNext ? view.getHeight() * 0.6f : view.getHeight() * 0.1f;
        float step = (toNext ? -1 : 1) * view.getHeight() * 0.08f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        // 14 moves, 200 ms apart, carry the finger 112% of the height; going up, it travels from
        // 0.6 to -0.52 of the height. The release comes 3 s after the touch-down.
        for (int i = 1; i <= 14; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 200, MotionEvent.ACTION_MOVE, x, from + step * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 3000, MotionEvent.ACTION_UP, x, from + step * 14, 0));
        settle(15);
    }

    /** Swipes, as a user does, until another month shows (a short drag may settle back). */
    private static void swipeToAnotherMonth(MainActivity main, View pages, boolean toNext) throws InterruptedException {
        String shown = title(main);
        // At most four swipes; it stops as soon as the title differs from the one shown at the
        // start.
        for (int i = 0; i < 4 && shown.equals(title(main)); i++) {
            swipe(pages, toNext);
        }
    }

    @Test
    public void swipesBetweenMonthsReturnsTodayAndDrawsStickers() throws Exception {
        MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
        settle(15);
        // The month fragment, found by its tag; its view holds the swipeable pages and the today
        // button.
        Fragment month = main.getFragmentManager().findFragmentByTag("monthviewfragment");
        CalendarDate today = CalendarDate.now();
        assertEquals(monthTitle(today), title(main));

        // the sticker updater the main screen started loads the bundled stickers
        Intent updater;
        // Skips every other started service until it reaches the sticker updater's intent, or null
        // once none is left.
        while ((updater = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !StickerUpdaterService.class.getName().equals(updater.getComponent().getClassName())) {
        }
        assertTrue(updater != null);
        // Robolectric only records started services, so the updater is created and started here by
        // hand.
        Robolectric.buildService(StickerUpdaterService.class, updater).create().startCommand(0, 1);
        // Waits up to 5 s, 100 ms at a time, for sticker 503 to be loaded.
        for (int i = 0; i < 50 && StickerManager.getInstance().getSticker(503) == null; i++) {
            Thread.sleep(100);
        }
        settle(15);

        // an event with a sticker on the 15th
        int before = AppTestSupport.drawnMonth(main).bitmaps;
        ScheduleEntity event = new ScheduleEntity();
        event.calendarId = AppTestSupport.addDefaultCalendar();
        event.content = "Birthday party";
        event.stickerId = 503;
        event.startTimezone = TimeZone.getDefault().getID();
        event.endTimezone = event.startTimezone;
        // On the 15th of the current month, from 18:00 to 20:00, so it falls in the month shown
        // now.
        event.startDate = today.copy().truncateToDay().setDayOfMonth(15).setHour(18);
        event.endDate = event.startDate.copy().setHour(20);
        new ScheduleService().insertSchedule(event);
        // The event was inserted directly, so the schedule-change broadcast is sent, as after a
        // sync, for the month to redraw.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_SCHEDULE));
        // Allows up to ten settles for the drawn bitmap count to grow.
        for (int i = 0; i < 10 && AppTestSupport.drawnMonth(main).bitmaps <= before; i++) {
            settle(15);
        }
        assertTrue(before + " " + AppTestSupport.drawnMonth(main).bitmaps, AppTestSupport.drawnMonth(main).bitmaps > before);

        // the first-start guide and notice are closed first, as a user does
        View pages = month.getView().findViewById(R.id.month_sectioned_list_view_container);
        Fragment guide = main.getFragmentManager().findFragmentByTag("MonthAddDialogFragment");
        if (guide != null) {
            guide.getView().findViewById(R.id.month_add_frame).performClick();
            settle(15);
        }
        Fragment notice = main.getFragmentManager().findFragmentByTag("AlertDialogFragment");
        // Only a notice whose view has a first button is closed.
        if (notice != null && notice.getView() != null && notice.getView().findViewById(R.id.alert_dialog_button1) != null) {
            notice.getView().findViewById(R.id.alert_dialog_button1).performClick();
            settle(15);
        }
        // dragging the month down goes back to earlier months, the today button returns,
        // dragging up goes on to later months
        swipeToAnotherMonth(main, pages, false);
        // An earlier month's title sorts before today's; after the forward swipe, a later one must
        // sort after it.
        assertTrue(title(main), title(main).compareTo(monthTitle(today)) < 0);
        month.getView().findViewById(R.id.month_today_button).performClick();
        settle(15);
        assertEquals(monthTitle(today), title(main));
        swipeToAnotherMonth(main, pages, true);
        assertTrue(title(main), title(main).compareTo(monthTitle(today)) > 0);
    }
}
