package com.nhn.npush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.gcm.GcmReceiver;
import com.nhn.npush.gcm.GcmService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The push library on the GCM stand-ins: registering hands the token to the app's push intent
 * service as a REGISTRATION intent, and a GCM message reaches it as a RECEIVE intent carrying
 * "gcm_bundle".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GcmRegistrationTest {

    /** Stands for the app's <package>.NPushIntentService and records what it was handed. */
    static class RecordingService extends BaseIntentService {
        String registered;
        String unregistered;
        Bundle message;

        @Override
        protected void onError(Context context, String registId, int errorCode) {
        }

        @Override
        protected void onMessage(Context context, Intent intent, String appId, int version) {
            message = intent.getBundleExtra("gcm_bundle");
        }

        @Override
        protected void onRegistered(Context context, String registId, int version) {
            registered = registId;
        }

        @Override
        protected void onUnregistered(Context context, String registId, int version) {
            unregistered = registId;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private Intent nextIntentFor(String className) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedService();
        assertNotNull(next);
        assertEquals(className, next.getComponent().getClassName());
        return next;
    }

    @Test
    public void registerAndUnregisterReachTheAppsPushService() {
        assertTrue(NPushMessaging.register(app, "sender-1", NPushMessaging.PUSH_TYPE_GCM));
        Intent registration = nextIntentFor(app.getPackageName() + ".NPushIntentService");
        assertEquals(BaseIntentService.ACTION_REGISTRATION, registration.getAction());

        RecordingService service = Robolectric.buildService(RecordingService.class).create().get();
        service.onHandleIntent(registration);
        assertNotNull(service.registered);
        assertEquals(service.registered, NPushMessaging.getDeviceId(app, NPushMessaging.PUSH_TYPE_GCM));

        // the same sender gets the same token again
        NPushMessaging.register(app, "sender-1", NPushMessaging.PUSH_TYPE_GCM);
        assertEquals(service.registered, nextIntentFor(app.getPackageName() + ".NPushIntentService")
                .getStringExtra("registration_id"));

        NPushMessaging.unregister(app, NPushMessaging.PUSH_TYPE_GCM);
        service.onHandleIntent(nextIntentFor(app.getPackageName() + ".NPushIntentService"));
        assertEquals(service.registered, service.unregistered);
        assertEquals("", NPushMessaging.getDeviceId(app, NPushMessaging.PUSH_TYPE_GCM));
    }

    @Test
    public void missingSenderIsReportedAsAFailure() {
        NPushMessaging.register(app, "", NPushMessaging.PUSH_TYPE_GCM);
        Intent registration = nextIntentFor(app.getPackageName() + ".NPushIntentService");
        assertTrue(registration.getBooleanExtra("fail", false));
        RecordingService service = Robolectric.buildService(RecordingService.class).create().get();
        service.onHandleIntent(registration);
        assertEquals(null, service.registered);
    }

    @Test
    public void gcmMessageIsHandedOnInGcmBundle() {
        Intent receive = new Intent(BaseIntentService.ACTION_RECEIVE);
        receive.putExtra("from", "sender-1");
        receive.putExtra("uid", "event-1");
        receive.putExtra("nType", "sr");

        new GcmReceiver().onReceive(app, receive);
        Intent toGcmService = nextIntentFor(GcmService.class.getName());
        Robolectric.buildService(GcmService.class, toGcmService).create().startCommand(0, 1);

        Intent push = nextIntentFor(app.getPackageName() + ".NPushIntentService");
        RecordingService service = Robolectric.buildService(RecordingService.class).create().get();
        service.onHandleIntent(push);
        assertEquals("event-1", service.message.getString("uid"));
        assertEquals("sr", service.message.getString("nType"));
        assertFalse(service.message.containsKey("from"));
    }
}
