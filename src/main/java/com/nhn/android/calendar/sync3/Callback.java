/*
 * Single-method hook that CallbackQueue invokes in order.
 */
package com.nhn.android.calendar.sync3;

/**
 * Returning true stops the remaining callbacks of a {@link CallbackQueue}.
 */
public interface Callback {
    boolean handle();
}
