/*
 * Keeps per-day schedule items for the calendar views and loads them in the background on demand.
 * loadWeek and loadMonth only queue a LoadRequest and wake LoadWorker, which runs on the
 * single-thread executor started by the constructor. The worker turns each request into a date
 * range and posts it through MainHandler, which calls startTask on the main looper. Each LoadTask
 * trims the range against cached days, fetches events through EventBO and merges them into
 * dayEvents, then notifies the listeners. The lock owns two conditions: requestReady wakes the
 * worker for new requests, and loadDone releases a worker that is waiting on the running task.
 */
package com.nhn.android.calendar.cache;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.async.ParallelAsyncTask;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventBO;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.ui.DayNavigationListener;
import com.nhn.android.calendar.util.BoundedStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class EventContainer {
    private static EventContainer instance = null;
    /**
     * Keyed by each day's millisecond value. getEventsByDay hands out this same map, so readers
     * see merges and clearCache directly.
     */
    private LongSparseArray<ArrayList<ScheduleItemView>> dayEvents = new LongSparseArray<>();
    ReentrantLock lock = new ReentrantLock();
    private ArrayList<DayNavigationListener> listeners = new ArrayList<>();
    Condition loadDone = this.lock.newCondition();
    Condition requestReady = this.lock.newCondition();
    BoundedStack<LoadRequest> requests = new BoundedStack<>(2);
    Handler handler = new MainHandler(this, Looper.getMainLooper());
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private LoadTask task;

    class LoadRequest {
        boolean forceRefresh;
        CalendarDate date;
        RangeType type;

        public LoadRequest(CalendarDate date, RangeType type, boolean forceRefresh) {
            this.date = date;
            this.type = type;
            this.forceRefresh = forceRefresh;
        }
    }

    enum RangeType {
        WEEK,
        MONTH
    }

    private class LoadTask extends ParallelAsyncTask {
        public CalendarDate endDate;
        public boolean forceRefresh;
        public CalendarDate startDate;

        /**
         * Wakes a worker waiting on loadDone, and also signals requestReady while requests are
         * still queued so they do not wait for the next enqueue.
         */
        private void notifyWaiters() {
            EventContainer.this.lock.lock();
            try {
                EventContainer.this.loadDone.signal();
                if (EventContainer.this.requests.size() > 0) {
                    EventContainer.this.requestReady.signal();
                }
            } finally {
                EventContainer.this.lock.unlock();
            }
        }

        /**
         * Returns null, so nothing is merged, when no credential is stored, the user is not
         * authorized, or onPreExecute moved the start past the end. The query end is pushed one
         * week minus one second past endDate so that the last week is covered.
         */
        protected HashMap<Long, ArrayList<ScheduleItemView>> loadInBackground(CalendarDate... params) {
            if (TextUtils.isEmpty(AuthManager.getAuth().getCredential()) || !CalendarApplication.getInstance().getAuthManager().isAuthorized()) {
                return null;
            }
            if (this.startDate.isAfter(this.endDate)) {
                return null;
            }
            return EventContainer.this.loadEvents(new CalendarDate[]{this.startDate, this.endDate.plusWeeks(1).addSeconds(-1)});
        }

        /**
         * Signals waiters first, so the worker is released even when the result is null. Each
         * returned day replaces any list already stored for that day, and listeners are told only
         * when a result arrived.
         */
        protected void deliverResult(HashMap<Long, ArrayList<ScheduleItemView>> result) {
            notifyWaiters();
            if (result != null) {
                for (Long day : result.keySet()) {
                    ArrayList<ScheduleItemView> events = result.get(day);
                    EventContainer.this.dayEvents.put(day.longValue(), events);
                }
                if (EventContainer.this.listeners != null) {
                    for (DayNavigationListener listener : EventContainer.this.listeners) {
                        listener.notifyChanged();
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            int i = 0;
            super.onPreExecute();
            // Narrow the range by skipping weeks already cached at either end
            if (EventContainer.this.dayEvents.size() != 0 && !this.forceRefresh) {
                for (int i2 = 0; i2 < 6; i2++) {
                    if (EventContainer.this.dayEvents.get(this.startDate.getMillis()) != null) {
                        this.startDate.addWeeks(1);
                    } else {
                        break;
                    }
                }
                // Steps endDate back a week at a time while that week is cached, at most six
                // times. At the first uncached week it is moved to one second before the following
                // week and the method returns.
                while (i < 6) {
                    if (EventContainer.this.dayEvents.get(this.endDate.getMillis()) == null) {
                        this.endDate.addWeeks(1).addSeconds(-1);
                        return;
                    }
                    this.endDate.addWeeks(-1);
                    i++;
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation also signals, so a worker blocked on loadDone does not wait out its
            // full timeout.
            notifyWaiters();
        }

        @Override
        protected void onPostExecute(Object obj) {
            deliverResult((HashMap) obj);
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return loadInBackground((CalendarDate[]) objArr);
        }
    }

    /**
     * The worker starts together with the first instance and loops until its thread is
     * interrupted.
     */
    private EventContainer() {
        this.executor.execute(new LoadWorker(this));
    }

    public static synchronized EventContainer getInstance() {
        EventContainer eventContainer;
        synchronized (EventContainer.class) {
            if (instance == null) {
                instance = new EventContainer();
            }
            eventContainer = instance;
        }
        return eventContainer;
    }

    public void addListener(DayNavigationListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(DayNavigationListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Returns true while a task exists and has not reached FINISHED, including a task that is
     * still pending.
     */
    final boolean isLoading() {
        if (this.task == null || this.task.getStatus() == AsyncTask.Status.FINISHED) {
            return false;
        }
        return true;
    }

    final boolean isWeekStartSunday() {
        return new CalendarPrefs().getWeekStart() == 1;
    }

    /**
     * A request for a date that is already queued is merged rather than duplicated, and merging
     * can only raise its forceRefresh flag. A new request is pushed and then requestReady is
     * signalled under the lock, which the worker holds while it awaits.
     */
    private void enqueue(CalendarDate target, RangeType type, boolean forceRefresh) {
        boolean exists = false;
        synchronized (this.requests) {
            Iterator<LoadRequest> iterator = this.requests.iterator();
            while (iterator.hasNext()) {
                LoadRequest r = iterator.next();
                if (r.date.equals(target)) {
                    exists = true;
                    if (forceRefresh) {
                        r.forceRefresh = true;
                    }
                    break;
                }
            }
        }
        if (!exists) {
            this.requests.push(new LoadRequest(target, type, forceRefresh));
            this.lock.lock();
            try {
                this.requestReady.signal();
            } finally {
                this.lock.unlock();
            }
        }
    }

    /**
     * Replaces the task that isLoading checks; MainHandler calls this on the main looper. The task
     * keeps its own references to start and end, which onPreExecute may move.
     */
    void startTask(CalendarDate start, CalendarDate end, boolean forceRefresh) {
        this.task = new LoadTask();
        this.task.startDate = start;
        this.task.endDate = end;
        this.task.forceRefresh = forceRefresh;
        this.task.executeParallel(new CalendarDate[]{start, end});
    }

    protected HashMap<Long, ArrayList<ScheduleItemView>> loadEvents(CalendarDate... dates) {
        CalendarDate startDate = dates[0];
        CalendarDate endDate = dates[1];
        if (startDate.isAfter(endDate)) {
            return null;
        }
        return new EventBO().getEventsByDay(startDate, endDate);
    }

    public LongSparseArray<ArrayList<ScheduleItemView>> getEventsByDay() {
        return this.dayEvents;
    }

    public void loadWeek(CalendarDate date, boolean forceRefresh) {
        enqueue(date, RangeType.WEEK, forceRefresh);
    }

    public void loadMonth(CalendarDate date, boolean forceRefresh) {
        enqueue(date, RangeType.MONTH, forceRefresh);
    }

    public void clearCache() {
        this.dayEvents.clear();
    }
}
