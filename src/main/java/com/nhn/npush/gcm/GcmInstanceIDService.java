/*
 * Requests a fresh GCM token with the stored sender id whenever the instance ID service signals a
 * token refresh.
 */
package com.nhn.npush.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.nhn.nni.Logger;

public class GcmInstanceIDService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Logger.d("GCM TokenRefresh");
        GcmInstanceHelper.getGcmTokenInBackground(this, GcmInstanceHelper.getGcmSenderId(this));
    }
}
