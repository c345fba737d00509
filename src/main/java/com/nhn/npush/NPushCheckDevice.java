/*
 * Checks whether the device and the app's own manifest are set up for the two push types,
 * returning an int status code (0 on success, otherwise the code of the first check that failed).
 * For GCM, callers first run gcmCheckDevice and then gcmCheckManifest. gcmCheckManifest requires a
 * custom permission, then receivers guarded by the C2D SEND permission, then the two allowed GCM
 * service classes. For each action, checkReceiver and checkService require that every component
 * the PackageManager resolves is in the allowed set. The NNI check requires its own permission,
 * category-filtered receivers for two actions, and an NPushIntentService class in the app package.
 */
package com.nhn.npush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.nhn.nni.Logger;
import com.nhn.nni.NNIIntent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks device support and manifest configuration for the push types.
 */
public class NPushCheckDevice {

    /**
     * Package whose presence is the only device-level requirement gcmCheckDevice tests.
     */
    private static final String GSF_PACKAGE = "com.google.android.gsf";
    /**
     * Status codes shared by every check here; the same numbers are declared in NPushMessaging,
     * which returns these results unchanged to its callers.
     */
    private static final int CHECK_SUCCESS = 0;
    private static final int MANIFEST_EXCEPTION_PERMISSION = 1;
    private static final int MANIFEST_EXCEPTION_RECEIVER = 2;
    private static final int MANIFEST_EXCEPTION_INTENTSERVICE = 3;
    private static final int MANIFEST_EXCEPTION_SERVICE = 4;
    private static final int UNSUPPORTED_OPERATION_EXCEPTION = 5;

    /**
     * Returns CHECK_SUCCESS only when the platform is FROYO or later and the GSF package is
     * installed; in every other case it returns UNSUPPORTED_OPERATION_EXCEPTION, so those are its
     * only two results.
     */
    public static int gcmCheckDevice(Context context){
        // Default status for PUSH TYPE GCM is not supported.
        int status = UNSUPPORTED_OPERATION_EXCEPTION;
        // Check that the package 'com.google.android.gsf' is installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            PackageManager manager = context.getPackageManager();
            try {
                // Only existence matters, so flags are 0 and the result is discarded; a missing
                // package throws NameNotFoundException, which leaves the status unchanged.
                manager.getPackageInfo(GSF_PACKAGE, 0);
                status = CHECK_SUCCESS;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return status;
    }

    /**
     * Runs the checks in a fixed order and returns at the first failure, so a missing permission
     * hides any receiver or service problem. Service failures are reported as
     * MANIFEST_EXCEPTION_SERVICE, never MANIFEST_EXCEPTION_INTENTSERVICE.
     */
    public static int gcmCheckManifest(Context context) {

        int gcm_status;
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // The permission name is derived from the app's package, e.g. "com.example.app" gives
        // "com.example.app.permission.C2D_MESSAGE".
        String permissionName = packageName + ".permission.C2D_MESSAGE";


        // check permission to block it
        try {
            // This only proves that some installed package defines the permission; the returned
            // info is ignored and NameNotFoundException is the failure signal.
            packageManager.getPermissionInfo(permissionName,
                    PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e1) {
            return MANIFEST_EXCEPTION_PERMISSION;
        }

        // Check Receiver
        PackageInfo receiverInfo;
        try {
            // GET_RECEIVERS is what fills receiverInfo.receivers; without it the array would be
            // null.
            receiverInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_RECEIVERS);

        } catch (PackageManager.NameNotFoundException e) {
            return MANIFEST_EXCEPTION_RECEIVER;
        }

        ActivityInfo[] receivers = receiverInfo.receivers;
        // The array is null when the manifest declares no receivers at all, so both null and empty
        // count as failure.
        if (receivers == null || receivers.length == 0) {
            return MANIFEST_EXCEPTION_RECEIVER;
        }

        Logger.verbose("[GCMRegistrar] number of receivers for " + packageName
                + ": " + receivers.length);
        Set<String> allowedReceivers = new HashSet<String>();
        // Receivers are allowed by class name only when their manifest entry requires the C2D SEND
        // permission; receivers without it never enter the set.
        for (ActivityInfo receiver : receivers) {
            if ("com.google.android.c2dm.permission.SEND"
                    .equals(receiver.permission)) {
                allowedReceivers.add(receiver.name);
            }
        }
        if (allowedReceivers.isEmpty()) {
            return MANIFEST_EXCEPTION_RECEIVER;
        }
        // Both actions must resolve, and to allowed receivers only. For example, an extra
        // unprotected receiver that also handles ACTION_RECEIVE makes this step fail.
        if (checkReceiver(context, allowedReceivers,
                BaseIntentService.ACTION_REGISTRATION) != CHECK_SUCCESS) {
            return MANIFEST_EXCEPTION_RECEIVER;
        }
        if (checkReceiver(context, allowedReceivers,
                BaseIntentService.ACTION_RECEIVE) != CHECK_SUCCESS) {
            return MANIFEST_EXCEPTION_RECEIVER;
        }

        // Check Service
        PackageInfo serviceInfo;
        try {
            // GET_SERVICES is needed for serviceInfo.services to be filled.
            serviceInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SERVICES);

        } catch (PackageManager.NameNotFoundException e) {
            return MANIFEST_EXCEPTION_SERVICE;
        }

        ServiceInfo[] services = serviceInfo.services;
        if (services == null || services.length == 0) {
            return MANIFEST_EXCEPTION_SERVICE;
        }

        Logger.verbose("[GCMRegistrar] number of services for " + packageName
                + ": " + services.length);

        Set<String> allowedServices = new HashSet<String>();
        // Only these two fully qualified class names are accepted; any other service the app
        // declares is ignored here.
        for (ServiceInfo item : services) {
            if ("com.nhn.npush.gcm.GcmService".equals(item.name)
                    || "com.nhn.npush.gcm.GcmInstanceIDService".equals(item.name)) {
                allowedServices.add(item.name);
            }
        }
        if (allowedServices.isEmpty()) {
            return MANIFEST_EXCEPTION_SERVICE;
        }
        // As with receivers, each action must resolve to at least one service and to no service
        // outside the allowed set.
        if (checkService(context, allowedServices,
                BaseIntentService.ACTION_RECEIVE) != CHECK_SUCCESS) {
            return MANIFEST_EXCEPTION_SERVICE;
        }
        if (checkService(context, allowedServices,
                "com.google.android.gms.iid.InstanceID") != CHECK_SUCCESS) {
            return MANIFEST_EXCEPTION_SERVICE;
        }

        gcm_status = CHECK_SUCCESS;

        return gcm_status;
    }

    /**
     * Resolves the action against this app's own receivers and fails if nothing matches or if any
     * match is outside allowedReceivers; names are compared as class names from activityInfo.
     */
    private static int checkReceiver(Context context,
                                     Set<String> allowedReceivers, String action) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        Intent intent = new Intent(action);
        // Restricting to the app's package keeps other apps' receivers out of the result.
        intent.setPackage(packageName);
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent,
                PackageManager.GET_INTENT_FILTERS);
        if (receivers.isEmpty()) {
            return MANIFEST_EXCEPTION_RECEIVER;
        }
        Logger.verbose("[GCMRegistrar] Found " + receivers.size() + " receivers for action " + action);
        // make sure receivers match
        for (ResolveInfo receiver : receivers) {
            String name = receiver.activityInfo.name;
            if (!allowedReceivers.contains(name)) {
                return MANIFEST_EXCEPTION_RECEIVER;
            }
        }
        return CHECK_SUCCESS;
    }

    /**
     * Mirror of checkReceiver for services, comparing serviceInfo.name against allowedServices.
     */
    private static int checkService(Context context,
                                    Set<String> allowedServices, String action) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        List<ResolveInfo> services = pm
                .queryIntentServices(intent, PackageManager.GET_INTENT_FILTERS);
        if (services.isEmpty()) {
            return MANIFEST_EXCEPTION_SERVICE;
        }
        Logger.verbose("[GCMRegistrar] Found " + services.size() + " services for action " + action);
        // make sure services match
        for (ResolveInfo service : services) {
            String name = service.serviceInfo.name;
            if (!allowedServices.contains(name)) {
                return MANIFEST_EXCEPTION_SERVICE;
            }
        }
        return CHECK_SUCCESS;
    }


    /**
     * Same early-return pattern as the GCM check, but the receiver test only needs some matching
     * receiver to exist, and a missing service maps to MANIFEST_EXCEPTION_INTENTSERVICE.
     */
    static int nniCheckManifest(Context context) {
        int nni_status;

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // E.g. "com.example.app" requires "com.example.app.permission.NNI_MESSAGE" to be defined.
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
        // Every declared receiver name is logged for diagnostics; the list is not filtered.
        for (int i=0; i<receivers.length; i++) {
            Logger.debug("receivers name : " + receivers[i].name); 
        }

        // Check Registration Receiver
        if (nniCheckReceiver(context, receivers, NNIIntent.ACTION_FROM_NNI_REGISTRATION) != CHECK_SUCCESS) {
            return MANIFEST_EXCEPTION_RECEIVER;
        }

        // Check Message Receiver
        if (nniCheckReceiver(context, receivers, NNIIntent.ACTION_FROM_NNI_MESSAGE) != CHECK_SUCCESS) {
            return MANIFEST_EXCEPTION_RECEIVER;
        }

        // Check Service
        if (nniCheckService(context) != CHECK_SUCCESS) {
            return MANIFEST_EXCEPTION_INTENTSERVICE;
        }

        nni_status = CHECK_SUCCESS;

        return nni_status;
    }

    // Check Receiver
    private static int nniCheckReceiver(Context context,
                                        ActivityInfo[] allowedReceivers, String action) {
        // Builds the action with the app's package name as its category, so a receiver passes only
        // if its filter declares that category. Names are not compared: allowedReceivers is used
        // only to log what was declared when nothing matches.
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        Intent intent = (new Intent(action)).addCategory(packageName);
        intent.setPackage(packageName);
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent,
                PackageManager.GET_INTENT_FILTERS);
        // On failure the declared receivers are logged so a mismatch between manifest and filter
        // can be seen.
        if (receivers.isEmpty()) {
            String receiverLog = "";
            for (ActivityInfo receiver : allowedReceivers) {
                receiverLog += " [Name : " + receiver.name + "]\n";
            }
            Logger.debug("Receiver List \n" + receiverLog);
            return MANIFEST_EXCEPTION_RECEIVER;
        }
        Logger.debug("Found " + receivers.size() + " receivers for action " + action);
        return CHECK_SUCCESS;
    }

    /**
     * Passes when the explicit component "<package>.NPushIntentService" resolves, e.g.
     * "com.example.app.NPushIntentService"; the class must sit directly in the app's package, not
     * a subpackage.
     */
    private static int nniCheckService(Context context) {
        int status = CHECK_SUCCESS;

        Intent serviceIntent = new Intent();
        serviceIntent.setPackage(context.getPackageName());
        serviceIntent.setClassName(context.getPackageName(), context.getPackageName() + ".NPushIntentService");
        List<ResolveInfo> listSerive = context.getPackageManager().queryIntentServices(serviceIntent,
                PackageManager.GET_INTENT_FILTERS);

        // An empty result means no such service is declared (or it cannot be resolved), reported
        // as MANIFEST_EXCEPTION_INTENTSERVICE.
        if(listSerive.isEmpty()){
            status = MANIFEST_EXCEPTION_INTENTSERVICE;
        }
        return status;
    }
}
