// Stand-in for Play services GoogleCloudMessaging: the scope constant and an upstream send that only logs.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public void send(String to, String msgId, Bundle data) throws IOException {
        if (to == null || to.length() == 0) {
            throw new IOException("Missing 'to'");
        }
        // Only logs, unlike Play services, which queues the message for upstream delivery.
        Log.i("GoogleCloudMessaging", "upstream " + msgId + " to " + to + ": " + data);
    }
}
