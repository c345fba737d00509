/*
 * Common contract for sending a Message using an Android Context.
 */
package com.nhn.pwe.android.pweconnect.message;

import android.content.Context;

public interface MessageSender {
    void send(Context context, Message message);
}
