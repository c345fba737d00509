/*
 * Lets one thread block in waitAndRun until another calls notifyWaiter, using a ReentrantLock and
 * its Condition; the AtomicBoolean decides whether waitAndRun waits at all.
 */
package com.nhn.android.calendar.sync2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class SyncLock {
    private AtomicBoolean running = new AtomicBoolean(false);
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private ReentrantLock lock = new ReentrantLock();
    private Condition condition = lock.newCondition();

    /**
     * signal needs the lock held. A signal sent while no thread is in await is not remembered, so
     * notifyWaiter has to come after waitAndRun has started waiting.
     */
    public void notifyWaiter() {
        lock.lock();
        try {
            condition.signal();
        } finally {
            lock.unlock();
        }
    }

    public void waitAndRun(boolean isSilentSync) {
        // compareAndSet(true, true) leaves running unchanged and succeeds only when it is already
        // true, so the wait happens only while running is false.
        if (!running.compareAndSet(true, true)) {
            lock.lock();
            try {
                condition.await();
                executor.execute(null);
                running.set(false);
            } catch (InterruptedException e) {
            } finally {
                lock.unlock();
            }
        }
    }
}
