/*
 * Turns each received broadcast into one onExecute call, ignoring the context and intent;
 * subclasses supply the work.
 */
package com.nhn.android.calendar.service;

import android.content.Context;
import android.content.Intent;

/**
 * Runs onExecute on every broadcast it is registered for, until it is unregistered.
 */
public abstract class PeriodicTask extends TickListener {

    protected abstract void onExecute();

    @Override
    public void onReceive(Context context, Intent intent) {
        onExecute();
    }
}
