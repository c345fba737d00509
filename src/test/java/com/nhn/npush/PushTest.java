package com.nhn.npush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.notification.NotificationHelper;
import com.nhn.android.calendar.push.NotificationType;
import com.nhn.android.calendar.push.NPushTokenCommand;
import com.nhn.android.calendar.service.DrawingRequestService;
import com.nhn.android.calendar.sync2.CalendarSyncTest;
import com.nhn.android.calendar.ui.notification.NotificationIntentActivity;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.works.calendar.R;
import com.nhn.android.works.calendar.NPushIntentService;
import com.nhn.npush.gcm.GcmInstanceHelper;
import com.nhn.npush.gcm.GcmService;
import com.google.android.gms.gcm.GcmReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Push: the token is registered with the (stand-in) GCM and stored; a GCM message runs a sync and
 * shows a notification; a tapped one opens its event once the sync brings it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();
    private Application app;
    /**
     * Kept so tapPush can hand it new intents and the last test can read the activities it starts.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void signIn() throws Exception {
        // Signed-in start with the main screen running, used by every test.
        main = AppTestSupport.startSignedIn();
        app = RuntimeEnvironment.getApplication();
        // the GCM helper's background tasks run at once
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void reset() {
        // Drops the inline executor set in signIn, so it does not carry into other tests.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Runs the push services the previous steps started, in order, as the system would, and
     * returns every service start it saw.
     */
    private List<Intent> runStartedServices() {
        List<Intent> seen = new ArrayList<>();
        Intent next;
        // Loops until the queue is empty, so services that start other services are run in the
        // same pass; intents without a component are recorded with the name "" and not run.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            seen.add(next);
            String name = next.getComponent() == null ? "" : next.getComponent().getClassName();
            if (NPushIntentService.class.getName().equals(name)) {
                // onHandleIntent is called directly, so its work ends before the loop reads the
                // next start; any other service, DrawingRequestService included, is only recorded.
                Robolectric.buildService(NPushIntentService.class, next).create().get().onHandleIntent(next);
            } else if (GcmService.class.getName().equals(name)) {
                // GcmService goes through startCommand, with flags 0 and start id 1, so its
                // onStartCommand reads the RECEIVE intent as the system would deliver it.
                Robolectric.buildService(GcmService.class, next).create().startCommand(0, 1);
            }
        }
        return seen;
    }

    @Test
    public void tokenRegistrationStoresTheToken() {
        NPushTokenCommand.getInstance().register();
        // Runs work that register posted to the main looper, which can queue the GCM service
        // starts drained next.
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();

        String token = GcmInstanceHelper.getGcmRegistrationId(app);
        assertNotNull(token);
        // The token the GCM helper holds must be the one stored under N_PUSH_TOKEN.
        assertEquals(token, new CalendarPrefs().getSetting(CalendarPrefs.N_PUSH_TOKEN));
    }

    @Test
    public void gcmMessageStartsASyncAndShowsANotification() {
        // Alarms on; messagesWithAlarmsOffShowNothing sets "0" and expects no notification.
        new CalendarPrefs().setSetting(CalendarPrefs.NOTI_ALARM, "1");
        Bundle message = new Bundle();
        message.putString("from", "sender");
        // A uid not in the local calendar; the notification is still expected.
        message.putString("uid", "unknown-event@calendar");
        message.putString("summary", "Design review");
        message.putString("nType", "ai");
        message.putString("dtMillis", String.valueOf(System.currentTimeMillis()));
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Limits the broadcast query below to this app's receivers.
        receive.setPackage(app.getPackageName());
        receive.putExtras(message);

        // the manifest routes GCM's broadcast to the GCM receiver, which only GCM may send to
        assertEquals(GcmReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(receive, 0).get(0).activityInfo.name);
        // Called directly; the receiver only starts the matching service, which runStartedServices
        // then runs.
        new GcmReceiver().onReceive(app, receive);
        List<Intent> started = runStartedServices();
        // Runs work the services posted to the main looper, which may start more services; the
        // second drain below checks those too.
        shadowOf(Looper.getMainLooper()).idle();

        boolean syncStarted = false;
        for (Intent intent : started) {
            syncStarted |= intent.getComponent() != null
                    && DrawingRequestService.class.getName().equals(intent.getComponent().getClassName());
        }
        // Either pass may hold the DrawingRequestService start, so both are searched.
        for (Intent intent : runStartedServices()) {
            syncStarted |= intent.getComponent() != null
                    && DrawingRequestService.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue(syncStarted);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // "android.title" is the notification title extra; the check only needs it to end with the
        // summary, so a prefix may come before it.
        CharSequence title = shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.title");
        assertTrue(String.valueOf(title).endsWith("Design review"));
    }

    @Test
    public void messagesWithAlarmsOffShowNothing() {
        new CalendarPrefs().setSetting(CalendarPrefs.NOTI_ALARM, "0");
        Bundle message = new Bundle();
        message.putString("uid", "x");
        message.putString("summary", "quiet");
        message.putString("nType", "sr");
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Skips the receiver and hands NPushIntentService the message under "gcm_bundle", without
        // "from" or dtMillis, so this test reaches only the service.
        push.putExtra("gcm_bundle", message);
        push.setClassName(app, NPushIntentService.class.getName());

        Robolectric.buildService(NPushIntentService.class, push).create().get().onHandleIntent(push);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With NOTI_ALARM "0" nothing may be posted.
        assertFalse(shadowOf(nm).getAllNotifications().size() > 0);
    }

    /** Taps the notification of a push for the event, as the push service builds it, and lets the sync it starts end. */
    private void tapPush(String uid) throws InterruptedException {
        // Builds the pending intent the push service would give the notification; getSavedIntent
        // yields the intent a tap would send.
        PendingIntent tap = NotificationHelper.getNPushPendingIntent(app, uid, NotificationType.SCHEDULE_REMINDER, "");
        // The forwarding activity starts the main screen, and its next started activity is handed
        // to the running MainActivity as a new intent.
        Activity forward = Robolectric.buildActivity(NotificationIntentActivity.class, shadowOf(tap).getSavedIntent()).setup().get();
        main.newIntent(shadowOf(forward).getNextStartedActivity());
        // The tap starts a sync, and the callers' checks need it to have ended.
        AppTestSupport.waitForSync();
    }

    /**
     * True while any shown dialog still showing has the sync_normal_run text somewhere in its
     * views.
     */
    private boolean loadingShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppTestSupport.findText(dialog.getWindow().getDecorView(),
                    app.getString(R.string.sync_normal_run)) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tappedPushOpensTheEventTheSyncBringsOrGivesUp() throws Exception {
        server.ensureUser(AuthManager.getAuth().getUserId());
        AppTestSupport.firstSync();
        String day = CalendarDate.now().formatPattern("yyyyMMdd");
        // Put after the first sync, so only the sync started by the tap can bring it; the event
        // runs from 10:00 to 11:00 today in local time.
        server.putResource(new CalendarDao().getDefaultCalendar().path, "review.ics",
                CalendarSyncTest.ics("review", "Design review", day + "T100000", day + "T110000"));

        // the event comes with the sync the tap starts: once it ends the event's screen opens
        tapPush("review");
        // the main screen may start other screens first (a notice, say): the event's is among those it starts
        Intent[] opened = new Intent[1];
        List<Intent> started = new ArrayList<Intent>();
        // Each poll takes one started activity: the event screen ends the wait, and any other
        // screen is kept so a failure can list it.
        WELoginTestSupport.waitFor(() -> {
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && WriteEventActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next;
            } else if (next != null) {
                started.add(next);
            }
            return opened[0] != null;
        });
        // On failure the message lists the screens started instead of the event's.
        assertNotNull(started.toString(), opened[0]);
        Activity event = Robolectric.buildActivity(WriteEventActivity.class, opened[0]).setup().get();
        // Lets the event screen load its data before its text is searched.
        AppTestSupport.idle();
        assertNotNull(AppTestSupport.findText(event.getWindow().getDecorView(), "Design review"));

        // one the sync never brings: the loading dialog goes once the sync has ended
        tapPush("gone");
        // "gone" was never put on the server, so the test only needs the loading dialog to go once
        // the sync ends.
        WELoginTestSupport.waitFor(() -> !loadingShown());
        assertFalse(loadingShown());
    }
}
