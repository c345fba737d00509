/*
 * Holds distinct callbacks in order and runs them as one batch. Both add methods skip a callback
 * the list already contains (by equals). runUntilHandled stops at the first callback that returns
 * true and then empties the list.
 */
package com.nhn.android.calendar.sync3;

import java.util.Iterator;
import java.util.LinkedList;

public class CallbackQueue {

    private LinkedList<Callback> callbacks = new LinkedList<Callback>();

	public void addCallback(Callback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

    public boolean hasCallbacks() {
        return callbacks.size() > 0;
    }

    public void runUntilHandled() {
        boolean sync = false;
        Iterator iterator = callbacks.iterator();
        while (iterator.hasNext() && !sync) {
            sync = ((Callback) iterator.next()).handle();
        }
        // Clearing after the loop also drops callbacks that an earlier true result skipped, so
        // they never run.
        callbacks.clear();
    }

	public void addCallbackFirst(Callback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.addFirst(callback);
		}
	}
}
