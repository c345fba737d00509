/*
 * Drives the calendar app under Robolectric the way a device would. launch builds MainActivity
 * from the manifest's launcher intent, passSplash and signIn run the splash and login activities
 * and hand their results back through the shadow, and startSignedIn chains the three. The sync
 * helpers reset singletons an earlier test left in this JVM, then run or wait for SyncTask and
 * SyncManager, while a JUnit rule serves the stub CalDAV server around each test. The rest reads
 * screens, by visible texts or through a recording canvas, taps days in the month view, moves the
 * main looper's clock, and stores calendars and events through the app's own data classes.
 */
package com.nhn.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhn.android.calendar.ac.changelog.ChangeLoggerFactory;
import com.nhn.android.calendar.appointment.update.RepeatManager;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.config.AppConfig;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.data.CalDavSyncManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.data.TodoDetailSync;
import com.nhn.android.calendar.data.VEventFactory;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.db.UserRepository;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.TimedAlarm;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.passcode.PasscodeActivity;
import com.nhn.android.calendar.service.CalendarService;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.sync2.SyncTask;
import com.nhn.android.calendar.sync2.SyncTrigger;
import com.nhn.android.calendar.ui.month.BaseMonthAdapter;
import com.nhn.android.calendar.ui.todo.TodoListModel;
import com.nhn.android.calendar.ui.widget.WidgetKindsTest;
import com.nhn.android.welogin.R;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.welogin.ui.WELoginActivity;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;

import stubserver.CalDavServer;

/**
 * Starts the app as the host does (the manifest's Application, the launcher intent) and takes it
 * through the splash and the sign-in with the login stand-in's user; and what the tests share
 * besides: the calendar server's stand-in and the first sync, waits, the texts a screen shows or
 * draws, and the calendars and events a test starts from.
 */
public final class AppTestSupport {

    /**
     * The same credentials WELoginTestSupport holds; signIn types these into the login screen.
     */
    public static final String USER = WELoginTestSupport.USER;
    public static final String PASSWORD = WELoginTestSupport.PASSWORD;
    /** The host the calendar server's stand-in answers as. */
    public static final String CALDAV_HOST = "caldav.calendar.example";

    private AppTestSupport() {
    }

    /**
     * The calendar server's stand-in for one test, as a rule: it answers as CALDAV_HOST and as the
     * external accounts' calendar servers, the app is pointed at it, and when the test ends the
     * syncs still running end against it before it stops.
     */
    public static final class CalDavStandIn extends CalDavServer implements TestRule {
        /**
         * Order matters: every host is served before AppConfig.caldavHost points the app at
         * CALDAV_HOST and before the test runs. The finally block waits until neither SyncManager
         * nor SyncTask reports a sync before stopping, so a sync still running, even after a
         * failed test, never meets a stopped server.
         */
        @Override
        public Statement apply(Statement test, Description description) {
            return new Statement() {
                @Override
                public void evaluate() throws Throwable {
                    startOn(CALDAV_HOST);
                    for (String host : ACCOUNT_HOSTS) {
                        startOn(host);
                    }
                    AppConfig.caldavHost = CALDAV_HOST;
                    try {
                        test.evaluate();
                    } finally {
                        WELoginTestSupport.waitFor(() -> !SyncManager.getInstance().isSyncing() && !SyncTask.isRunning());
                        stop();
                    }
                }
            };
        }
    }

    /**
     * The launcher's intent for this app, as the home screen sends it.
     */
    public static Intent launcherIntent() {
        // getLaunchIntentForPackage resolves the manifest's launcher activity; null means the
        // manifest declares none.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        return intent;
    }

    /**
     * Starts the stand-in servers and the main screen from the launcher intent. The splash it
     * starts is still open.
     */
    public static ActivityController<MainActivity> launch() throws Exception {
        WELoginTestSupport.startProcess();
        // a new process: the widget providers keep no widget manager of an earlier app of this run
        WidgetKindsTest.forgetEarlierApp();
        // nor a passcode screen an earlier test left open
        ReflectionHelpers.setStaticField(PasscodeActivity.class, "sAlive", false);
        Intent intent = launcherIntent();
        // The launcher must be MainActivity; a manifest change fails here instead of at the first
        // cast or view lookup.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so MainActivity has already
        // asked for its splash when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Lets the splash the main screen started run its time and hands its result back.
     */
    public static void passSplash(MainActivity main) {
        // Taking the start removes it from the shadow's queue, so each started activity is handled
        // once.
        ShadowActivity.IntentForResult splash = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("no splash started", splash);
        assertEquals(SplashActivity.class.getName(), splash.intent.getComponent().getClassName());
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash.intent).setup().get();
        // The main looper's clock moves 3 seconds, running the splash's tasks that fall due in
        // that time, so the splash has set its result before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // receiveResult matches the intent to main's request and calls its onActivityResult with
        // the splash's code and data.
        shadowOf(main).receiveResult(splash.intent, shadowOf(splashActivity).getResultCode(),
                shadowOf(splashActivity).getResultIntent());
        idle();
    }

    /**
     * Waits for the main screen to open the login screen and returns its start.
     */
    public static ShadowActivity.IntentForResult waitForLoginScreen(MainActivity main) throws Exception {
        final ShadowActivity shadow = shadowOf(main);
        // Peeking leaves the start queued, so the wait only polls. The login start has to be first
        // in the queue: any earlier unhandled start stays in front and keeps the condition false.
        WELoginTestSupport.waitFor(() -> isLoginScreen(shadow.peekNextStartedActivityForResult()));
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertNotNull("no login screen started", login);
        assertEquals(WELoginActivity.class.getName(), login.intent.getComponent().getClassName());
        return login;
    }

    private static boolean isLoginScreen(ShadowActivity.IntentForResult started) {
        // Starts without an explicit component, such as implicit intents, count as not the login
        // screen.
        return started != null && started.intent.getComponent() != null
                && WELoginActivity.class.getName().equals(started.intent.getComponent().getClassName());
    }

    /**
     * Signs in on the login screen the main screen opened and hands its result back.
     */
    public static void signIn(MainActivity main, ShadowActivity.IntentForResult login) throws Exception {
        final WELoginActivity loginActivity = Robolectric.buildActivity(WELoginActivity.class, login.intent).setup().get();
        ((TextView) loginActivity.findViewById(R.id.welogin_id_edit)).setText(USER);
        ((TextView) loginActivity.findViewById(R.id.welogin_password_edit)).setText(PASSWORD);
        loginActivity.findViewById(R.id.welogin_login_btn).performClick();
        // The login finishes only some time after the click, so the result code is read only once
        // the activity is finishing.
        WELoginTestSupport.waitFor(() -> loginActivity.isFinishing());
        shadowOf(main).receiveResult(login.intent, shadowOf(loginActivity).getResultCode(),
                shadowOf(loginActivity).getResultIntent());
        idle();
    }

    /**
     * The app started from the launcher, past the splash and signed in: the main screen.
     */
    public static ActivityController<MainActivity> startSignedIn() throws Exception {
        // Each step consumes the activity start that the step before it queued: first the splash,
        // then the login.
        ActivityController<MainActivity> main = launch();
        passSplash(main.get());
        signIn(main.get(), waitForLoginScreen(main.get()));
        return main;
    }

    /**
     * A new process opens its own store: the store singleton an earlier test left open in this
     * JVM is dropped, so the app opens the database of this test's files, and no sync runs yet.
     */
    public static void freshStore() throws Exception {
        ReflectionHelpers.setStaticField(UserRepository.class, "instance", null);
        // nor do the store's writers and caches, made once a process, keep an earlier test's store
        ReflectionHelpers.callConstructor(ChangeLoggerFactory.class);
        // Each listed class must have a static field named instance; setStaticField throws if one
        // is missing, failing the test before the app starts.
        for (Class<?> writer : new Class<?>[] {VEventFactory.class, CalDavSyncManager.class, RepeatManager.class,
                TodoDetailSync.class}) {
            ReflectionHelpers.setStaticField(writer, "instance", null);
        }
        ReflectionHelpers.setStaticField(TodoListModel.class, "sharedCalendarMap", null);
        // nor is a sync of an earlier test still taken as running
        ReflectionHelpers.setStaticField(SyncTask.class, "running", false);
    }

    /**
     * The first sync after sign-in, run as the app runs it; a sync the app started itself may be
     * running at the same time, so this waits until one has recorded its time and the calendars.
     */
    public static void firstSync() throws InterruptedException {
        // Runs up to three syncs, re-reading both markers from storage each round. For example,
        // when the app's own sync has already stored a time and a default calendar, no sync runs
        // here. After three rounds it stops even if a marker is still missing, leaving the check
        // to the caller.
        for (int i = 0; i < 3 && (TextUtils.isEmpty(new CalendarPrefs().getSetting(CalendarPrefs.LAST_SYNC_TIME))
                || new CalendarDao().getDefaultCalendar() == null); i++) {
            sync();
        }
        idle();
    }

    /** A sync as the app runs it, once the one the app may have started is done. */
    public static void sync() throws InterruptedException {
        // Waiting first keeps this run from being turned away by a sync the app started; waiting
        // afterwards means the caller sees a finished sync.
        WELoginTestSupport.waitFor(() -> !SyncTask.isRunning());
        new SyncTask(SyncTrigger.MANUAL).run();
        WELoginTestSupport.waitFor(() -> !SyncTask.isRunning());
    }

    /**
     * On a fresh store, the app signed in against the stand-in, which keeps the user's home, and
     * its first sync done: the main screen.
     */
    public static MainActivity startSynced(CalDavServer server) throws Exception {
        // freshStore comes before sign-in so the app opens this test's database. ensureUser needs
        // the user id, known only after sign-in, and must run before firstSync so the server keeps
        // the user's home before the first sync asks for it.
        freshStore();
        MainActivity main = startSignedIn().get();
        server.ensureUser(AuthManager.getAuth().getUserId());
        firstSync();
        return main;
    }

    /** The app started and signed in against the stand-in, the first sync it starts itself done. */
    public static MainActivity startWithFirstSync() throws Exception {
        // a sync an earlier test left running would refuse this one as already running
        waitForSync();
        MainActivity main = startSignedIn().get();
        // the main screen asks for the first sync half a second after sign-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric records service starts without running them, so the CalendarService starts
        // queued during that second are run by hand here.
        runStartedServices();
        waitForSync();
        return main;
    }

    /** Runs the sync service the app started, as the host would. */
    public static void runStartedServices() {
        // Drains every queued CalendarService start, each on a new service instance through create
        // and then startCommand with flags 0 and start id 1.
        for (Intent started; (started = startedService(CalendarService.class)) != null; ) {
            Robolectric.buildService(CalendarService.class, started).create().startCommand(0, 1);
        }
    }

    /** The next start of the service the app asked for (the starts before it are passed over), or null. */
    public static Intent startedService(Class<?> service) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent started;
        do {
            started = app.getNextStartedService();
        } while (started != null && !service.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /** Waits for the sync the app started to end. */
    public static void waitForSync() throws InterruptedException {
        // At most 600 polls 50 ms apart, about 30 seconds, before the assertion fails the test.
        for (int i = 0; i < 600 && SyncManager.getInstance().isSyncing(); i++) {
            Thread.sleep(50);
        }
        assertFalse(SyncManager.getInstance().isSyncing());
        // the screens reload on the sync's broadcasts
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    /**
     * Runs what the main thread has queued.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets loads in the background, the main thread and the animations run, in rounds of 100 ms. */
    public static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Each round moves the looper clock 100 ms and sleeps 20 ms of real time so background
            // threads can post; settle(10) covers one second of looper time and about 200 ms of
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main thread frame by frame for the time: a wheel's scroller posts its next step at
     * once until its animation time has passed, and idle() never moves the clock, so it would run
     * that step forever: each frame runs what is due, then moves the clock 10 ms.
     */
    public static void runFor(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // One frame per 10 ms, so runFor(300) runs 30 frames.
        for (long t = 0; t < millis; t += 10) {
            // A next-task time of zero is taken as an empty queue. At most 100 due tasks run per
            // frame, so a task that reposts itself for the present moment cannot stop the loop
            // from moving the clock.
            for (int i = 0; i < 100 && looper.getNextScheduledTaskTime().toMillis() != 0
                    && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); i++) {
                looper.runOneTask();
            }
            // Moving the system clock makes tasks posted for the next 10 ms due in the following
            // frame.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    /**
     * The texts of the text views the screen shows, top to bottom.
     */
    public static List<String> shownTexts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the text views shown in a view, top to bottom. */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE, whether INVISIBLE or GONE, is skipped with its whole
        // subtree; only visibility is checked, not whether the view lies inside the screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses such as Button and EditText count too; empty texts are left out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // Children are walked depth first, in their order in the group.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The text view in a view that holds the text, or null. */
    public static TextView findText(View view, String text) {
        // contentEquals compares the characters only, ignoring spans, and must match the whole
        // text exactly, case included.
        return (TextView) findView(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first view in a view (itself, then its children in order, depth first) that matches, or null. */
    public static View findView(View view, Predicate<View> match) {
        // The view itself is tested before its children, so an outer match wins over one inside
        // it.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Records the texts a view draws and their colours, the colours of filled boxes, and counts the bitmaps. */
    public static final class TextCanvas extends Canvas {
        /**
         * texts and textColors grow together, one entry per drawText call, so index i of one list
         * belongs to index i of the other.
         */
        public final List<String> texts = new ArrayList<>();
        public final List<Integer> textColors = new ArrayList<>();
        /**
         * fills holds the paint colour of each FILL-style drawRect; STROKE and FILL_AND_STROKE
         * rects are not recorded.
         */
        public final List<Integer> fills = new ArrayList<>();
        public int bitmaps;

        public TextCanvas(int height) {
            // The canvas is backed by a bitmap 1080 pixels wide and of the given height; the
            // overridden calls record what is drawn instead of painting it into that bitmap.
            super(Bitmap.createBitmap(1080, height, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            textColors.add(paint.getColor());
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            // start is inclusive and end exclusive, so the recorded text is exactly the part
            // drawn.
            texts.add(text.substring(start, end));
            textColors.add(paint.getColor());
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            if (paint.getStyle() == Paint.Style.FILL) {
                fills.add(paint.getColor());
            }
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            texts.add(text.subSequence(start, end).toString());
            textColors.add(paint.getColor());
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            texts.add(new String(text, index, count));
            textColors.add(paint.getColor());
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            // Each drawBitmap call counts once, whatever bitmap or size it draws.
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

    private static ViewGroup monthRows(Activity main) {
        // The month view is the fragment tagged monthviewfragment, and its week rows are the
        // children of its view with the list id.
        return (ViewGroup) main.getFragmentManager().findFragmentByTag("monthviewfragment").getView()
                .findViewById(com.nhn.android.works.calendar.R.id.list);
    }

    /** What the week rows of the main screen's month view draw. */
    public static TextCanvas drawnMonth(Activity main) {
        // Every row draws into the same canvas, so texts, colours and fills from all weeks collect
        // in child order.
        ViewGroup list = monthRows(main);
        TextCanvas canvas = new TextCanvas(400);
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).draw(canvas);
        }
        return canvas;
    }

    /** Taps the day in the main screen's month view. */
    public static void tapDayInMonth(Activity main, CalendarDate day) {
        ViewGroup list = monthRows(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof BaseMonthAdapter.MonthWeekRow) {
                BaseMonthAdapter.MonthWeekRow row = (BaseMonthAdapter.MonthWeekRow) list.getChildAt(i);
                for (int d = 0; d < 7; d++) {
                    // x is the centre of column d: for a 1080-pixel row, d = 0 gives about 77 and
                    // d = 3 gives 540.
                    float x = row.getWidth() * (d + 0.5f) / 7;
                    CalendarDate date = row.getDateAtX(x);
                    if (date != null && date.isSameDate(day, true)) {
                        long now = SystemClock.uptimeMillis();
                        // A down and an up at the same point, at the row's mid-height and 50 ms
                        // apart, dispatched to the row directly rather than through the window.
                        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, row.getHeight() / 2f, 0));
                        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, row.getHeight() / 2f, 0));
                        return;
                    }
                }
            }
        }
        // Reached only when no week row shows the day at any of its seven column centres.
        throw new AssertionError("day not shown: " + day);
    }

    /** The signed-in user's own calendar, as the first sync makes it: its row id. */
    public static long addDefaultCalendar() {
        CalendarEntity calendar = new CalendarEntity();
        calendar.name = "My calendar";
        calendar.path = "/calendars/kim/default/";
        // Marked as the default so that getDefaultCalendar, which the return uses to read back the
        // new row id, finds it.
        calendar.defaultCalendar = true;
        new CalendarDao().insert(calendar);
        return new CalendarDao().getDefaultCalendar().rowId;
    }

    /** A calendar of the name, as the app records one: its row id. */
    public static long addCalendar(String name) {
        CalendarEntity calendar = new CalendarEntity();
        calendar.name = name;
        // insertEventRecord returns the new row id, which is also written back into the entity.
        calendar.rowId = new EventManager().insertEventRecord(calendar);
        return calendar.rowId;
    }

    /** An event of an hour from the start, stored as it is. */
    public static void insertEvent(long calendarId, String title, CalendarDate start) {
        // The end is a copy with the hour moved on by one, leaving start untouched; a start of
        // 9:30 gives an end of 10:30.
        insertEvent(calendarId, title, start, start.copy().setHour(start.getHour() + 1));
    }

    /** An event from start to end, stored as it is. */
    public static void insertEvent(long calendarId, String title, CalendarDate start, CalendarDate end) {
        ScheduleEntity event = new ScheduleEntity();
        event.calendarId = calendarId;
        event.content = title;
        // Both zones are the JVM's default zone, and the dates are copies, so later changes to the
        // caller's dates don't reach the stored event.
        event.startTimezone = TimeZone.getDefault().getID();
        event.endTimezone = event.startTimezone;
        event.startDate = start.copy();
        event.endDate = end.copy();
        new ScheduleService().insertSchedule(event);
    }

    /** An event saved as the write screen saves one: notification on, reminded 10 minutes before. */
    public static long saveRemindedEvent(long calendarId, String title, CalendarDate start) {
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.calendarId = calendarId;
        schedule.content = title;
        // Unlike insertEvent, the zone comes from the app's TimeZoneManager, and only the start
        // zone is set.
        schedule.startTimezone = TimeZoneManager.getInstance().getTimeZone().getID();
        schedule.setStartDate(start);
        schedule.setEndDate(start.plusHours(1));
        // repeatEnd is set to the same time as the end, one hour after the start.
        schedule.repeatEnd = start.plusHours(1);
        schedule.scheduleType = EventType.GENERAL;
        schedule.notification = true;
        EventAlarm reminder = new EventAlarm();
        reminder.scheduleTime = TimedAlarm.BEFORE_10M.getValue();
        ArrayList<EventAlarm> reminders = new ArrayList<EventAlarm>();
        reminders.add(reminder);
        // The bundle carries the schedule, an empty master, an empty event ref and the single
        // reminder.
        EventBundle bundle = new EventBundle();
        bundle.setSchedule(schedule);
        bundle.setMaster(new EventMaster());
        bundle.setAlarms(reminders);
        bundle.setEventRef(new EventRef());
        // addSchedule stores the bundle with a PARTIAL sync scope, and its long result is returned
        // as is.
        return new ScheduleService().addSchedule(bundle, SyncScope.PARTIAL);
    }
}
