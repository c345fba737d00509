package com.nhn.android.calendar.ui.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.works.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The month view the app shows after sign-in: the saved events drawn in their days, with the
 * "+N" count of the ones that do not fit in a day.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthViewTest {

    /** Records the texts and bitmaps a view draws. */
    static class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        int bitmaps;

        RecordingCanvas() {
            super(Bitmap.createBitmap(1080, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            texts.add(text.substring(start, end));
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            texts.add(text.subSequence(start, end).toString());
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            texts.add(new String(text, index, count));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            bitmaps++;
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            bitmaps++;
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmaps++;
        }
    }


    private static void save(ScheduleService service, long calendarId, String title, CalendarDate start) {
        ScheduleEntity event = new ScheduleEntity();
        event.calendarId = calendarId;
        event.content = title;
        event.startTimezone = TimeZone.getDefault().getID();
        event.endTimezone = event.startTimezone;
        event.startDate = start.copy();
        event.endDate = start.copy().setHour(start.getHour() + 1);
        service.insertSchedule(event);
    }

    private static void waitForMain() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            AppTestSupport.idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void monthShowsSavedEventsInTheirDaysWithOverflowCount() throws Exception {
        MainActivity main = AppTestSupport.startSignedIn().get();
        AppTestSupport.idle();
        // the title shows this month
        CalendarDate today = CalendarDate.now();
        String title = String.format("%d.%02d", today.getYear(), today.getMonth() + 1);
        assertTrue(AppTestSupport.shownTexts(main).toString(), AppTestSupport.shownTexts(main).contains(title));

        CalendarEntity calendar = new CalendarEntity();
        calendar.name = "My calendar";
        calendar.path = "/calendars/kim/default/";
        calendar.defaultCalendar = true;
        new CalendarDao().insert(calendar);
        long calendarId = new CalendarDao().getDefaultCalendar().rowId;
        ScheduleService service = new ScheduleService();
        CalendarDate day = CalendarDate.now().truncateToDay().setDayOfMonth(10).setHour(9);
        save(service, calendarId, "Design review", day);
        for (int i = 1; i <= 6; i++) {
            save(service, calendarId, "Task " + i, day.copy().setDayOfMonth(12).setHour(9 + i));
        }
        // saving tells the views, as the write screens do
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_SCHEDULE));
        waitForMain();

        Fragment month = main.getFragmentManager().findFragmentByTag("monthviewfragment");
        assertNotNull(month);
        ViewGroup list = (ViewGroup) month.getView().findViewById(R.id.list);
        RecordingCanvas canvas = new RecordingCanvas();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).draw(canvas);
        }
        List<String> drawn = canvas.texts;
        assertTrue(drawn.toString(), drawn.contains("10"));
        assertTrue(drawn.toString(), drawn.contains("Design review"));
        assertTrue(drawn.toString(), drawn.contains("Task 1"));
        // six events on the 12th: those that fit are drawn, the others are counted
        int shown = 0;
        while (drawn.contains("Task " + (shown + 1))) {
            shown++;
        }
        assertTrue(drawn.toString(), shown < 6);
        assertEquals(drawn.indexOf("+" + (6 - shown)), drawn.indexOf("Task " + shown) + 1);
    }

    @Test
    public void longPressOnADayOffersAnniversaryPlanAndTodo() throws Exception {
        MainActivity main = AppTestSupport.startSignedIn().get();
        AppTestSupport.idle();
        Fragment month = main.getFragmentManager().findFragmentByTag("monthviewfragment");
        ViewGroup list = (ViewGroup) month.getView().findViewById(R.id.list);
        android.view.View row = list.getChildAt(2);
        long down = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN,
                row.getWidth() / 2f, row.getHeight() / 2f, 0));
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
        assertTrue(main.getFragmentManager().findFragmentByTag("MonthAddDialogFragment") == null
                || !menu.isAdded());
    }
}
