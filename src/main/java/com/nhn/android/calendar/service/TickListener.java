package com.nhn.android.calendar.service;

import android.content.BroadcastReceiver;

/**
 * A receiver of the recurring broadcasts (sync ends) that a screen keeps registered while it waits
 * for work to be done again.
 */
public abstract class TickListener extends BroadcastReceiver {
}
