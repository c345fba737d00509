/*
 * Broadcast receiver that refreshes ReceiverStateHolder's shared state on each broadcast. It then
 * reports the previous and current state to the holder's static listener, and skips the report
 * when no listener is set.
 */
package com.nhn.android.calendar.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CalendarBroadcastReceiver
    extends BroadcastReceiver {
	/*
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		ReceiverStateHolder.update(context);

		if (ReceiverStateHolder.listener != null) {
			ReceiverStateHolder.listener.onStateChanged(ReceiverStateHolder.lastState, ReceiverStateHolder.currentState);
		}
	}
}
