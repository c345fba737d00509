/*
 * Public entry point that dispatches register, unregister, token lookup and manifest checks by
 * push type (NNI or GCM). GCM work is handed to GcmInstanceHelper. NNI work goes through the
 * nested NNIMessaging class, which builds service intents, starts the NNI service and keeps an
 * hourly repeating alarm. The NNI service name is saved in private SharedPreferences on register
 * and read back on unregister, and a registered flag in NNIPreferences gates keep-alive requests.
 * Register therefore has to run before unregister or keep-alive can do anything.
 */
package com.nhn.npush;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.nhn.nni.Logger;
import com.nhn.nni.NNIConstant;
import com.nhn.nni.NNIIntent;
import com.nhn.nni.NNIPreferences;
import com.nhn.npush.gcm.GcmInstanceHelper;

import java.util.List;

public class NPushMessaging {
    /**
     * Name of the private preferences file for NNI data; GCM values live in a separate file so the
     * keys cannot collide.
     */
    protected static final String PREF_NAME_NPUSH = "com.nhn.android.nni";

    /**
     * Keys within PREF_NAME_NPUSH; the service name is written by registerNNI, and the target ID
     * is only read here.
     */
    static final String PREF_NNI_SERVICE_NAME    = "NNI Service Name";
    static final String PREF_NNI_SUBSCRIBE_LIST  = "NNI Subscribe List";
    static final String PREF_NNI_TARGET_ID       = "NNI Target ID";

    /**
     * Push type selectors; any other value makes checkManifest return PUSH_TYPE_NOT_VALID and
     * makes the other dispatchers throw.
     */
    public static final int PUSH_TYPE_NNI = 0x00000010;
    public static final int PUSH_TYPE_GCM = 0x00000011;
    private static final int PUSH_TYPE_NOT_VALID = 4;

    private static final int UNSUPPORTED_OPERATION_EXCEPTION = 5;

    private static final int MANIFEST_CHECK_SUCCESS = 0;
    private static final int MANIFEST_EXCEPTION_PERMISSION = 1;
    private static final int MANIFEST_EXCEPTION_RECEIVER = 2;
    private static final int MANIFEST_EXCEPTION_INTENTSERVICE = 3;


    /**
     * Unknown push types return PUSH_TYPE_NOT_VALID instead of throwing, unlike register,
     * unregister and getDeviceId.
     */
    public static int checkManifest(Context context, int push_type){
        int status = PUSH_TYPE_NOT_VALID;
        switch(push_type){
            case PUSH_TYPE_NNI:
                status = NPushCheckDevice.nniCheckManifest(context);
                break;
            case PUSH_TYPE_GCM:
                status = NPushCheckDevice.gcmCheckDevice(context);
                // gcmCheckDevice only returns 0 or UNSUPPORTED_OPERATION_EXCEPTION, so this keeps
                // its result, and the manifest is examined only on a supported device.
                if(status != 0) {
                    status = UNSUPPORTED_OPERATION_EXCEPTION;
                } else{
                    status = NPushCheckDevice.gcmCheckManifest(context);
                }
                break;
            default:
                break;
        }
        return status;
    }



    /**
     * Pure delegation; the timing is stored and used by NNIPreferences.
     */
    public static void setRestartTimeAfterDestroy(Context context, long millis) {
        NNIPreferences.setRestartTimeAfterDestory(context, millis);
    }

    /**
     * Passing null deletes the key rather than storing a null. commit() writes synchronously and
     * returns whether the write succeeded, which becomes the result.
     */
    protected static boolean setData(Context context, String key, String value) {
        boolean result;
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_NPUSH, Context.MODE_PRIVATE);

        if (value == null) {
            result = prefs.edit().remove(key).commit();
        } else {
            result = prefs.edit().putString(key, value).commit();
        }

        return result;
    }

    protected static String getData(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_NPUSH, Context.MODE_PRIVATE);
        // Returns null when the key was never stored or was removed by a null setData.
        return prefs.getString(key, null);
    }

    protected static final String PREF_NAME_GCM = "com.nhn.android.gcm";
    /**
     * Same null-removes and synchronous-commit behaviour as setData, against the GCM preferences
     * file.
     */
    protected static boolean setGCMData(Context context, String key, String value) {
        boolean result;
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_GCM, Context.MODE_PRIVATE);

        if (value == null) {
            result = prefs.edit().remove(key).commit();
        } else {
            result = prefs.edit().putString(key, value).commit();
        }

        return result;
    }

    protected static String getGCMData(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_GCM, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }


    /**
     * Returns the NNI subscription result, but for GCM it always returns true once the background
     * token request is started, so true does not mean a token exists yet.
     */
    public static boolean register(Context context, String serviceName, int push_type) {
        boolean result = false;

        switch(push_type){
            case PUSH_TYPE_NNI:
                result = registerNNI(context, serviceName);
                break;
            case PUSH_TYPE_GCM:
                GcmInstanceHelper.getGcmTokenInBackground(context, serviceName);
                result = true;
                break;
            default:
                // The message names only GCM, but NNI is also accepted above.
                throw new UnsupportedOperationException("The Push type is not valid. Only GCM are valid.");
        }

        return result;
    }

    public static void unregister(Context context, int _push_type){
        switch (_push_type){
            case PUSH_TYPE_NNI:
                unregisterNNI(context);
                break;
            case PUSH_TYPE_GCM:
                GcmInstanceHelper.deleteGcmTokeInBackground(context);
                break;
            default:
                throw new UnsupportedOperationException("The Push type is not valid");
        }
    }

    /**
     * For NNI this reads a stored target ID and returns null if none was saved; for GCM it asks
     * GcmInstanceHelper.
     */
    public static String getDeviceId(Context context, int _push_type){
        String pushToken = null;
        switch (_push_type){
            case PUSH_TYPE_NNI:
                pushToken = getData(context, NPushMessaging.PREF_NNI_TARGET_ID);
                break;
            case PUSH_TYPE_GCM:
                pushToken = GcmInstanceHelper.getGcmRegistrationId(context);
                break;
            default:
                throw  new UnsupportedOperationException("The Push type is not valid");
        }

        return pushToken;
    }


    /**
     * The name is saved before subscribing, so unregisterNNI can find it even if the subscription
     * request then fails.
     */
    static boolean registerNNI(Context context, String serviceName) {
        setData(context, PREF_NNI_SERVICE_NAME, serviceName);
        return NNIMessaging.requestSubscribe(context, serviceName);
    }

    static void unregisterNNI(Context context) {
        // If register never ran, this is null and requestUnsubscribe returns without sending
        // anything.
        String serviceName = getData(context, PREF_NNI_SERVICE_NAME);
        NNIMessaging.requestUnsubscribe(context, serviceName);
    }

    /**
     * Talks to the NNI service through started-service intents and keeps one repeating alarm.
     * requestSubscribe sets the registered flag and schedules the alarm; requestUnsubscribe clears
     * both.
     */
    static class NNIMessaging {
        /**
         * 3600000 ms = 60 × 60 × 1000, used both as the first delay and as the repeat period.
         */
        private static final long REQUEST_INTERVAL = 3600000; // 1hour


        /**
         * Sends a keep-alive register request only when subscribed, i.e. after requestSubscribe
         * set the registered flag. Returns false on null input, on an unresolvable service or on a
         * SecurityException.
         */
        static boolean requestCheckKeepAlive(Context context, String serviceId, String regId) {
            boolean isSuccess = false;

            if (context != null && serviceId != null && NNIPreferences.isRegistered(context)) {
                Intent intent = generateIntent(context, serviceId, NNIIntent.ACTION_REGISTER, true, true);
                if (intent != null) {
                    if (regId != null) {
                        // The registration ID is optional; without it the intent carries no target
                        // ID extra.
                        intent.putExtra(NNIIntent.EXTRA_TARGET_ID, regId);
                    }

                    try {
                        context.startService(intent);
                        isSuccess = true;
                    } catch (SecurityException se) {
                    }
                }
            }
            return isSuccess;
        }

        /**
         * Sends an explicit, non-keep-alive register request. Only if that start succeeds does it
         * replace the alarm and mark the app registered, so a refused start leaves both unchanged.
         */
        static boolean requestSubscribe(Context context, String serviceId) {
            boolean isSuccess = false;

            if (context != null && serviceId != null) {

                Intent intent = generateIntent(context, serviceId, NNIIntent.ACTION_REGISTER, false, true);
                if (intent != null) {
                    try {
                        context.startService(intent);
                    } catch (SecurityException se) {
                        return isSuccess;
                    }
                    // The old alarm is cancelled first so only one schedule remains. The alarm
                    // intent is built with isExplicit false, so it never runs the package lookup
                    // and is never null, and it carries the keep-alive flag.
                    stopRepeatRequest(context);
                    startRepeatRequest(context, generateIntent(context, serviceId, NNIIntent.ACTION_REGISTER, true, false));

                    // Set only after startService succeeded; requestCheckKeepAlive depends on this
                    // flag.
                    NNIPreferences.setRegistered(context, true);
                    isSuccess = true;
                }
            }
            return isSuccess;
        }

        static boolean requestUnsubscribe(Context context, String serviceId) {
            boolean isSuccess = false;

            if (context != null && serviceId != null) {
                // The four-argument overload sends isBackground false.
                Intent intent = generateIntent(context, serviceId, NNIIntent.ACTION_UNREGISTER, true);
                if (intent != null) {
                    try {
                        context.startService(intent);
                    } catch (SecurityException se) {
                        return isSuccess;
                    }
                    stopRepeatRequest(context);
                    // Cleared after the alarm is cancelled, so later keep-alive requests are
                    // skipped.
                    NNIPreferences.setRegistered(context, false);
                    isSuccess = true;
                }
            }
            return isSuccess;
        }

        /**
         * No result is returned; a null intent is skipped, but a SecurityException from
         * startService propagates to the caller.
         */
        static void requestState(Context context, String serviceId) {
            Intent intent = generateIntent(context, serviceId, NNIIntent.ACTION_GET_STATE, true);
            if (intent != null) {
                context.startService(intent);
            }
        }

        /**
         * Shorthand that always marks the request as not keep-alive.
         */
        private static Intent generateIntent(Context context, String serviceId, String action, boolean isExplicit) {
            return generateIntent(context, serviceId, action, false, isExplicit);
        }

        /**
         * Returns the intent to start, or null when an explicit target is required but no service
         * resolves; callers treat null as failure. With isExplicit false, or a target SDK below
         * LOLLIPOP, the implicit intent itself is returned.
         */
        private static Intent generateIntent(Context context, String serviceId, String action, boolean isBackground, boolean isExplicit) {
            Intent intent = new Intent(action);
            Intent serviceIntent = null;

            // An immutable broadcast PendingIntent scoped to this package travels with the
            // request, alongside the service ID and package name.
            intent.putExtra(NNIIntent.EXTRA_APPLICATION_PENDING_INTENT, PendingIntent.getBroadcast(context, 0, new Intent().setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
            intent.putExtra(NNIIntent.EXTRA_APPLICATION_SERVICE_ID, serviceId);
            intent.putExtra(NNIIntent.EXTRA_APPLICATION_PACKAGE_NAME, context.getPackageName());
            intent.putExtra(NNIIntent.EXTRA_APPLICATION_KEEPALIVE, isBackground);

            // setFlags replaces all flags; including stopped packages lets a service app that was
            // force-stopped still match.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            // Apps targeting LOLLIPOP or later cannot start services with implicit intents, so the
            // intent is copied and pointed at NNIConstant.SERVICE_CLASS in the best-resolving
            // package.
            if(NNIConstant.getTargetSdkVersion(context) >= Build.VERSION_CODES.LOLLIPOP && isExplicit){
                serviceIntent = new Intent(intent);
                String servicePkgName = getServicePackageName(context, intent);
                if(servicePkgName != null){
                    // Building an explicit intent has a side effect: NNI services running in any
                    // other package are stopped first.
                    runningNNIServiceStop(context, servicePkgName, action);
                    serviceIntent.setPackage(servicePkgName);
                    serviceIntent.setClassName(servicePkgName, NNIConstant.SERVICE_CLASS);
                } else {
                    serviceIntent = null;
                }
            } else {
                // The same implicit object is returned, with no package or component set.
                serviceIntent = intent;
            }

            return serviceIntent;
        }

        // Returns the package of the service that best resolves the intent, or null if none matches.
        private static String getServicePackageName(Context context, Intent intent){
            String pkgName = null;
            PackageManager pm = context.getPackageManager();

            // Queried first only to confirm at least one match, so resolveService below is called
            // only when something resolves.
            List<ResolveInfo> services = pm.queryIntentServices(intent, 0);

            if (services == null || services.size() == 0) {
                return pkgName;
            }

            // resolveService picks the single best match (its priority is logged); that package
            // becomes the target.
            ResolveInfo first_rInfo = pm.resolveService(intent, 0);
            pkgName = first_rInfo.serviceInfo.packageName;
            Logger.debug("pkg : " + pkgName + " / priority : " + first_rInfo.priority);

            return pkgName;
        }

        /**
         * Stops every running instance of the NNI service class that belongs to a package other
         * than servicePackageName, leaving the chosen one running. Only the first 200 running
         * services reported are examined.
         */
        private static void runningNNIServiceStop(Context context, String servicePackageName, String currentIntentAction){
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> services =  am.getRunningServices(200);    // 200 = max size of services
            String nniServiceName = NNIConstant.SERVICE_CLASS;

            for(ActivityManager.RunningServiceInfo service : services){
                // Services of any other class are ignored.
                if(!service.service.getClassName().equals(nniServiceName)) continue;

                Logger.debug("NNI Service info : " + service.service.getPackageName());
                if(servicePackageName.equals(service.service.getPackageName())) {
                    Logger.debug("NNI PackageName == service PackageName");
                    continue;
                }

                Logger.debug("NNI PackageName != service PackageName, thus call stopService()");
                // stopService targets by the explicit component; the action is carried along but
                // is not needed for the match.
                Intent stopIntent = new Intent(currentIntentAction);
                stopIntent.setPackage(service.service.getPackageName());
                stopIntent.setClassName(service.service.getPackageName(), nniServiceName);
                context.stopService(stopIntent);
            }
        }

        /**
         * RTC_WAKEUP wakes the device; the first alarm fires one hour from now, then every hour.
         * With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent has its
         * extras replaced rather than duplicated.
         */
        private static void startRepeatRequest(Context context, Intent intent) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REQUEST_INTERVAL, REQUEST_INTERVAL, pendingIntent);
            Logger.debug("NPushMessaging requestSubscribe : startRepeatRequest");
        }
        /**
         * PendingIntent matching ignores extras, so bare intents with the register and unregister
         * actions identify the alarm scheduled by startRepeatRequest. Both are cancelled.
         */
        private static void stopRepeatRequest(Context context) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent subscribeIntent = new Intent(NNIIntent.ACTION_REGISTER);
            Intent unsubscribeIntent = new Intent(NNIIntent.ACTION_UNREGISTER);

            alarmManager.cancel(PendingIntent.getService(context, 0, subscribeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            alarmManager.cancel(PendingIntent.getService(context, 0, unsubscribeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        /**
         * Performs the same checks, in the same order and with the same codes, as
         * NPushCheckDevice.nniCheckManifest: permission, receivers for two actions, then the
         * NPushIntentService component.
         */
        static int checkManifest(Context context) {
            int nni_status = MANIFEST_EXCEPTION_PERMISSION;

            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            // E.g. "com.example.app" requires "com.example.app.permission.NNI_MESSAGE" to be
            // defined by some installed package.
            String permissionName = packageName + ".permission.NNI_MESSAGE";

            // check permission to block it
            try {
                packageManager.getPermissionInfo(permissionName,
                        PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e1) {
                return MANIFEST_EXCEPTION_PERMISSION;
            }

            // Check Receiver
            PackageInfo receiverInfo;
            try {
                // GET_RECEIVERS fills the receivers array, which is null when none are declared.
                receiverInfo = packageManager.getPackageInfo(packageName,
                        PackageManager.GET_RECEIVERS);

            } catch (PackageManager.NameNotFoundException e) {
                return MANIFEST_EXCEPTION_RECEIVER;
            }

            ActivityInfo[] receivers = receiverInfo.receivers;
            if (receivers == null || receivers.length == 0) {
                return MANIFEST_EXCEPTION_RECEIVER;
            }

            Logger.debug("number of receivers for " + packageName + ": " + receivers.length);
            // Logging only; the names do not affect the result.
            for (int i=0; i<receivers.length; i++) {
                Logger.debug("receivers name : " + receivers[i].name);
            }

            // Check Registration Receiver
            if (checkReceiver(context, receivers, NNIIntent.ACTION_FROM_NNI_REGISTRATION) != MANIFEST_CHECK_SUCCESS) {
                return MANIFEST_EXCEPTION_RECEIVER;
            }

            // Check Message Receiver
            if (checkReceiver(context, receivers, NNIIntent.ACTION_FROM_NNI_MESSAGE) != MANIFEST_CHECK_SUCCESS) {
                return MANIFEST_EXCEPTION_RECEIVER;
            }

            // Check Service
            if (checkService(context) != MANIFEST_CHECK_SUCCESS) {
                return MANIFEST_EXCEPTION_INTENTSERVICE;
            }

            nni_status = MANIFEST_CHECK_SUCCESS;

            return nni_status;
        }

        // Check Receiver
        static int checkReceiver(Context context,
                                 ActivityInfo[] allowedReceivers, String action) {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            // The category must equal the app's package name. Success needs only one matching
            // receiver, and names are not compared.
            Intent intent = (new Intent(action)).addCategory(packageName);
            intent.setPackage(packageName);
            List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent,
                    PackageManager.GET_INTENT_FILTERS);
            // The declared receivers are listed in the log to show which ones failed to match the
            // action and category.
            if (receivers.isEmpty()) {
                String receiverLog = "";
                for (ActivityInfo receiver : allowedReceivers) {
                    receiverLog += " [Name : " + receiver.name + "]\n";
                }
                Logger.debug("Receiver List \n" + receiverLog);
                return MANIFEST_EXCEPTION_RECEIVER;
            }
            Logger.debug("Found " + receivers.size() + " receivers for action " + action);
            return MANIFEST_CHECK_SUCCESS;
        }

        static int checkService(Context context) {
            int status = MANIFEST_CHECK_SUCCESS;

            Intent serviceIntent = new Intent();
            serviceIntent.setPackage(context.getPackageName());
            // The explicit component must be "<package>.NPushIntentService", e.g.
            // "com.example.app.NPushIntentService"; if it does not resolve, the result is
            // MANIFEST_EXCEPTION_INTENTSERVICE.
            serviceIntent.setClassName(context.getPackageName(), context.getPackageName() + ".NPushIntentService");
            List<ResolveInfo> listSerive = context.getPackageManager().queryIntentServices(serviceIntent,
                    PackageManager.GET_INTENT_FILTERS);

            if(listSerive.isEmpty()){
                status = MANIFEST_EXCEPTION_INTENTSERVICE;
            }
            return status;
        }
    }
}
