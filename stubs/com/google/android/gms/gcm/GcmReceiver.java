// Stand-in for Play services GcmReceiver: hands a received GCM broadcast to the app's service that handles the same action.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(intent.getAction());
        serviceIntent.setPackage(context.getPackageName());
        if (intent.getExtras() != null) {
            serviceIntent.putExtras(intent.getExtras());
        }
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services == null || services.isEmpty()) {
            return;
        }
        serviceIntent.setClassName(context.getPackageName(), services.get(0).serviceInfo.name);
        // Starts the service without the wake lock that Play services' receiver holds while it
        // runs.
        context.startService(serviceIntent);
    }
}
