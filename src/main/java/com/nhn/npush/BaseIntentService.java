/*
 * Turns push intents into the four callbacks a subclass supplies. onHandleIntent runs on the
 * IntentService worker thread, one intent at a time; it tells registration results apart by their
 * boolean extras and passes a received message on whole, with the GCM sender id. The static
 * helpers name the subclass expected in the app's own package and start it with an explicit
 * intent.
 */
package com.nhn.npush;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.nhn.nni.Logger;
import com.nhn.npush.gcm.GcmInstanceHelper;

/**
 * The app's push intent service (<package>.NPushIntentService) extends this. REGISTRATION intents
 * become onRegistered, onUnregistered or onError, and RECEIVE intents (the message in the
 * "gcm_bundle" extra) become onMessage.
 */
public abstract class BaseIntentService extends IntentService {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    /**
     * Appended to the package name, so for package a.b the service must be a.b.NPushIntentService.
     */
    private static final String INTENT_SERVICE_NAME = ".NPushIntentService";
    private static final int ERROR_REGISTRATION_FAIL = 1;

    public BaseIntentService() {
        super("NPushIntentService");
    }

    protected abstract void onError(Context context, String registId, int errorCode);

    protected abstract void onMessage(Context context, Intent intent, String appId, int version);

    protected abstract void onRegistered(Context context, String registId, int version);

    protected abstract void onUnregistered(Context context, String registId, int version);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            String registId = intent.getStringExtra("registration_id");
            // fail is checked first, so an intent carrying both fail and unregistered goes to
            // onError; registId may then be null.
            if (intent.getBooleanExtra("fail", false)) {
                Logger.e("push registration failed: " + intent.getStringExtra("exception"));
                onError(context, registId, ERROR_REGISTRATION_FAIL);
            } else if (intent.getBooleanExtra("unregistered", false)) {
                onUnregistered(context, registId, NPushMessaging.PUSH_TYPE_GCM);
            } else {
                onRegistered(context, registId, NPushMessaging.PUSH_TYPE_GCM);
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            // Intents of any other action are ignored.
            onMessage(context, intent, GcmInstanceHelper.getGcmSenderId(context), NPushMessaging.PUSH_TYPE_GCM);
        }
    }

    public static String getIntentServiceClassName(Context context) {
        return context.getPackageName() + INTENT_SERVICE_NAME;
    }

    public static void runIntentInService(Context context, Intent intent, String className) {
        // Makes the intent explicit, aimed at the named class inside this app's package.
        intent.setClassName(context.getPackageName(), className);
        context.startService(intent);
    }
}
