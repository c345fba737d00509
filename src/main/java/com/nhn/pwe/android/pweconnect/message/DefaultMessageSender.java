/*
 * Builds a plain-text ACTION_SEND intent from a Message, optionally tied to one package, and
 * starts it; a missing target app is only logged.
 */
package com.nhn.pwe.android.pweconnect.message;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Shares the message text with one app (by package name) through ACTION_SEND.
 */
public class DefaultMessageSender implements MessageSender {

    private static final String TAG = DefaultMessageSender.class.getSimpleName();

    /**
     * A null value leaves the intent open to any app that takes text/plain.
     */
    private final String packageName;

    public DefaultMessageSender(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void send(Context context, Message message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject extra is added only for a non-null title.
        if (message.getTitle() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, message.getTitle());
        }
        intent.putExtra(Intent.EXTRA_TEXT, message.getContent());
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        // Needed because the context passed in may not be an Activity, and starting an activity
        // from a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app to share with: " + packageName, e);
        }
    }
}
