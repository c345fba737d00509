/*
 * Opens whatever app handles smsto: with the message text as the draft; only the content is passed
 * along.
 */
package com.nhn.pwe.android.pweconnect.message;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens the messaging app with the message text filled in.
 */
public class SMSMessageSender implements MessageSender {

    private static final String TAG = SMSMessageSender.class.getSimpleName();

    @Override
    public void send(Context context, Message message) {
        // An smsto: URI with no number leaves the recipient for the user to fill in, and sms_body
        // carries the text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", message.getContent());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no messaging app", e);
        }
    }
}
