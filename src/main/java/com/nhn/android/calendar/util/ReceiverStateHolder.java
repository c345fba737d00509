/*
 * Holds static, process-wide network state. Each update shifts currentState into lastState and
 * reads connectivity again, so the pair always shows the latest transition.
 */
package com.nhn.android.calendar.util;

import android.content.Context;

/**
 * Network state seen by CalendarBroadcastReceiver: the state before and after the last broadcast,
 * and the listener told about each change.
 */
final class ReceiverStateHolder {

    static final int STATE_UNKNOWN = -1;
    static final int STATE_DISCONNECTED = 0;
    static final int STATE_CONNECTED = 1;

    interface StateListener {
        void onStateChanged(int lastState, int currentState);
    }

    static StateListener listener;
    /**
     * Both fields start as STATE_UNKNOWN. After one update lastState is still -1; a connected
     * reading followed by a disconnected one leaves 1 and 0.
     */
    static int lastState = STATE_UNKNOWN;
    static int currentState = STATE_UNKNOWN;

    private ReceiverStateHolder() {
    }

    static void update(Context context) {
        lastState = currentState;
        currentState = NetworkUtils.isNetworkAvailable(context) ? STATE_CONNECTED : STATE_DISCONNECTED;
    }
}
