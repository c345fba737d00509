package com.nhn.android.calendar.ui.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.config.AppConfig;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.db.UserRepository;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.event.AllDayAlarmTrigger;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.schedule2.ScheduleDetail;
import com.nhn.android.calendar.sync2.SyncTask;
import com.nhn.android.calendar.sync2.SyncTrigger;
import com.nhn.android.calendar.ui.util.EventWriteLauncher;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.CalDavServer;

/**
 * The event write screen, opened from the main screen after sign-in and the first sync: written,
 * edited and deleted through its own views, then read back from the month view and the store.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteEventScreenTest {

    private static final String HOST = "caldav.calendar.example";
    private CalDavServer server;
    private MainActivity main;

    /** Records the texts a view draws. */
    static class TextCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();

        TextCanvas() {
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
    }

    @Before
    public void setUp() throws Exception {
        WriteEventScreenTest.freshStore();
        server = new CalDavServer().startOn(HOST);
        AppConfig.caldavHost = HOST;
        main = AppTestSupport.startSignedIn().get();
        server.ensureUser(AuthManager.getAuth().getUserId());
        WriteEventScreenTest.firstSync();
        AppTestSupport.idle();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A new process opens its own store: the store singleton an earlier test left open in this
     * JVM is dropped, so the app opens the database of this test's files, and no sync runs yet.
     */
    static void freshStore() throws Exception {
        java.lang.reflect.Field instance = UserRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // nor is a sync of an earlier test still taken as running
        java.lang.reflect.Field running = SyncTask.class.getDeclaredField("running");
        running.setAccessible(true);
        running.set(null, false);
    }

    /**
     * The first sync after sign-in, run as the app runs it; a sync the app started itself may be
     * running at the same time, so this waits until one has recorded its time and the calendars.
     */
    static void firstSync() throws InterruptedException {
        for (int i = 0; i < 3 && (TextUtils.isEmpty(new CalendarPrefs().getSetting(CalendarPrefs.LAST_SYNC_TIME))
                || new CalendarDao().getDefaultCalendar() == null); i++) {
            waitFor(() -> !SyncTask.isRunning());
            new SyncTask(SyncTrigger.MANUAL).run();
            waitFor(() -> !SyncTask.isRunning());
        }
        AppTestSupport.idle();
    }

    static Intent nextStarted(Activity from, Class<?> type) {
        Intent started;
        while ((started = shadowOf(from).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName() + " (" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppTestSupport.idle();
            Thread.sleep(50);
        }
        AppTestSupport.idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppTestSupport.idle();

    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Saves with the header's save button and waits for the screen to close. */
    static void save(final Activity write) throws InterruptedException {
        click(write, R.id.write_add);
        waitFor(write::isFinishing);
        assertTrue("the screen stays open", write.isFinishing());
    }

    /** Taps an item of the list dialog the screen shows. */
    static void chooseInListDialog(Activity activity, String item) {
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("ListDialogFragment");
        assertNotNull("no list dialog", dialog);
        ListView list = (ListView) ((DialogFragment) dialog).getDialog().findViewById(R.id.dialog_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                AppTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Taps the confirming button of the alert the screen shows. */
    static void confirmAlert(Activity activity) {
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("AlertDialogFragment");
        assertNotNull("no alert", dialog);
        ((DialogFragment) dialog).getDialog().findViewById(R.id.alert_dialog_button2).performClick();
        AppTestSupport.idle();
    }

    private Activity openNewEvent() {
        main.findViewById(R.id.add_btn).performClick();
        AppTestSupport.idle();
        Activity write = Robolectric.buildActivity(WriteEventActivity.class,
                nextStarted(main, WriteEventActivity.class)).setup().get();
        AppTestSupport.idle();
        return write;
    }

    /** Opens a saved event the way the day list opens it. */
    private Activity openEvent(ScheduleDetail event, String date) {
        EventWriteLauncher.startWriteActivity(main, event.getSchedule().localId, event.getSchedule().scheduleType,
                event.getSchedule().scheduleType.isAllDay(), date, null);
        Activity write = Robolectric.buildActivity(WriteEventActivity.class,
                nextStarted(main, WriteEventActivity.class)).setup().get();
        AppTestSupport.idle();
        return write;
    }

    private static List<ScheduleDetail> savedEvents() {
        return new ScheduleService().getSchedulesForCalendar(new CalendarDao().getDefaultCalendar().rowId);
    }

    /** The saved events of the given title (the store outlives one test). */
    private static List<ScheduleDetail> saved(String title) {
        List<ScheduleDetail> found = new ArrayList<>();
        for (ScheduleDetail event : savedEvents()) {
            if (title.equals(event.getSchedule().content)) {
                found.add(event);
            }
        }
        return found;
    }

    private static EventBundle bundle(ScheduleDetail event) {
        return new ScheduleService().getScheduleDetail(event.getSchedule().localId);
    }

    private List<String> monthTexts() throws InterruptedException {
        waitFor(() -> false);
        Fragment month = main.getFragmentManager().findFragmentByTag("monthviewfragment");
        ViewGroup list = (ViewGroup) month.getView().findViewById(R.id.list);
        TextCanvas canvas = new TextCanvas();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).draw(canvas);
        }
        return canvas.texts;
    }

    @Test
    public void eventWrittenWithItsDetailsIsShownInTheMonth() throws Exception {
        Activity write = openNewEvent();
        type(write, R.id.write_content, "Design review");
        // all-day, from the date picker's toggle
        click(write, R.id.write_start_date_layer);
        click(write, R.id.allday);
        click(write, R.id.write_add);
        click(write, R.id.write_place_view_layer);
        type(write, R.id.write_place_edit, "Room 3");
        click(write, R.id.write_memo_view_layer);
        type(write, R.id.write_memo_edit, "Bring slides");
        click(write, R.id.write_reminder_view_layer);
        click(write, R.id.write_reminder_today_time_noon);
        click(write, R.id.write_add);
        save(write);

        List<ScheduleDetail> events = saved("Design review");
        assertEquals(1, events.size());
        EventBundle saved = bundle(events.get(0));
        assertEquals("Design review", saved.getSchedule().content);
        assertEquals(EventType.ALLDAY, saved.getSchedule().scheduleType);
        assertEquals("Room 3", saved.getSchedule().place);
        assertEquals("Bring slides", saved.getMaster().memoContent);
        List<Object> alarms = new ArrayList<>();
        for (EventAlarm alarm : saved.getAlarms()) {
            alarms.add(alarm.notifyType);
        }
        assertTrue(alarms.toString(), alarms.contains(AllDayAlarmTrigger.MIDDAY_DAY));
        assertTrue(monthTexts().toString(), monthTexts().contains("Design review"));
    }

    @Test
    public void eventIsEditedThenDeletedAndEmptyTitleGetsThePlaceholder() throws Exception {
        Activity write = openNewEvent();
        save(write);
        List<ScheduleDetail> untitled = saved(write.getString(R.string.content_empty));
        assertEquals(1, untitled.size());
        ScheduleDetail event = untitled.get(0);

        String day = event.getSchedule().startDate.toIsoDate();
        write = openEvent(event, day);
        assertTrue(AppTestSupport.shownTexts(write).contains(write.getString(R.string.content_empty)));
        click(write, R.id.write_content);
        type(write, R.id.write_content, "Lunch with Lee");
        save(write);
        assertEquals(1, saved("Lunch with Lee").size());
        assertEquals(0, saved(write.getString(R.string.content_empty)).size());
        assertTrue(monthTexts().contains("Lunch with Lee"));

        write = openEvent(saved("Lunch with Lee").get(0), day);
        click(write, R.id.write_remove_icon);
        confirmAlert(write);
        waitFor(write::isFinishing);
        assertEquals(0, saved("Lunch with Lee").size());
    }

    @Test
    public void editOfOneOccurrenceAsksTheScopeAndLeavesTheSeries() throws Exception {
        Activity write = openNewEvent();
        type(write, R.id.write_content, "Stand-up");
        click(write, R.id.write_repeat_view_layer);
        click(write, R.id.write_repeat_tab_every_day);
        click(write, R.id.write_add);
        save(write);
        ScheduleDetail series = saved("Stand-up").get(0);
        assertEquals(RepeatType.REPEAT, series.getSchedule().repeatCompositionType);

        String later = series.getSchedule().startDate.copy().addDays(2).toIsoDate();
        write = openEvent(series, later);
        click(write, R.id.write_content);
        chooseInListDialog(write, write.getString(R.string.schedule_repeat_edit_this));
        type(write, R.id.write_content, "Stand-up moved");
        save(write);

        List<String> titles = new ArrayList<>();
        for (ScheduleDetail event : savedEvents()) {
            titles.add(event.getSchedule().content + "/" + event.getSchedule().repeatCompositionType);
        }
        assertTrue(titles.toString(), titles.contains("Stand-up/" + RepeatType.REPEAT));
        assertTrue(titles.toString(), titles.contains("Stand-up moved/" + RepeatType.EXCEPT));
    }
}
