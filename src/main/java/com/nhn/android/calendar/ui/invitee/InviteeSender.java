/*
 * Launches the dialer for one number or a message composer for several. Both methods build an
 * intent and hand it to start, which adds FLAG_ACTIVITY_NEW_TASK when the held context is not an
 * Activity, because Android needs that flag to start an activity from elsewhere.
 */
package com.nhn.android.calendar.ui.invitee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Hands a phone number to the dialer, or a list of numbers to the messaging app, for the invitees
 * of a schedule.
 */
public class InviteeSender {

    private final Context context;

    public InviteeSender(Context context) {
        this.context = context;
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public void makeCall(String number) {
        start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Opens a new message to all the numbers at once.
     */
    public void sendSms(ArrayList<String> numbers) {
        // Numbers are joined with semicolons, so a list of "1" and "2" gives smsto:1;2.
        start(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", numbers))));
    }

    private void start(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
