/*
 * Used as SerialLoader's delegate: it wraps each load task in a new Thread object and calls that
 * thread's run method.
 */
package com.nhn.android.calendar.ui.todo;

import java.util.concurrent.Executor;

class ThreadExecutor implements Executor {
    private final TodoFragment fragment;
    ThreadExecutor(TodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute(Runnable command) {
        new Thread(command).run();
    }
}
