/*
 * Forwards each GCM message into the same intent path as older pushes: the data bundle is put in a
 * RECEIVE intent under "gcm_bundle" and handed to GcmInstanceHelper, which starts the app's push
 * service, and that service's onMessage then handles it.
 */
package com.nhn.npush.gcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.nhn.nni.Logger;
import com.nhn.npush.BaseIntentService;

/**
 * Receives GCM messages and hands each one, in the "gcm_bundle" extra, to the app's push intent
 * service.
 */
public class GcmService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Logger.d("GCM message from " + from);
        Intent intent = new Intent(BaseIntentService.ACTION_RECEIVE);
        intent.putExtra("gcm_bundle", data);
        GcmInstanceHelper.runIntentService(this, intent);
    }
}
