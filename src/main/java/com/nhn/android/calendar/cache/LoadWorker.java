/*
 * Runs on EventContainer's executor thread, turning each queued LoadRequest into a start and end
 * date and posting it to the container's handler, with forceRefresh packed into arg1. It holds the
 * container's lock for each pass and releases it only inside awaits. Before taking the next
 * request it waits up to two seconds for a running LoadTask to finish.
 */
package com.nhn.android.calendar.cache;

import android.os.Message;
import android.util.Log;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;

import java.util.concurrent.TimeUnit;

// Waits for queued requests and posts the resulting date range to the main thread
class LoadWorker implements Runnable {
    final EventContainer container;

    LoadWorker(EventContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        // An interrupt ends the loop, because the InterruptedException handler restores the flag
        // that this check reads.
        while (!Thread.interrupted()) {
            this.container.lock.lock();
            try {
                // A signal sent while no worker is waiting is lost, so the queue is checked before
                // waiting.
                while (!hasRequest()) {
                    this.container.requestReady.await();
                }
                // The timed wait returns after two seconds even without a loadDone signal, so a
                // task that never finishes cannot block later requests.
                if (this.container.isLoading()) {
                    this.container.loadDone.await(2L, TimeUnit.SECONDS);
                }
                EventContainer.LoadRequest request;
                synchronized (this.container.requests) {
                    request = this.container.requests.pop();
                }
                // For WEEK the range starts and ends on the same day, and LoadTask extends the end
                // by a week when it queries.
                if (request.type == EventContainer.RangeType.WEEK) {
                    CalendarDate startDate = request.date.truncateToDay().copy();
                    CalendarDate endDate = startDate.copy();
                    Message message = this.container.handler.obtainMessage(0, new DateRange(startDate, endDate));
                    message.arg1 = request.forceRefresh ? 1 : 0;
                    this.container.handler.sendMessage(message);
                } else if (request.type == EventContainer.RangeType.MONTH) {
                    // For MONTH the range runs from the first of the month to the last day of the
                    // month after it. Both ends are shifted by setDayOfWeek(1) or
                    // moveToWeekday(1), depending on the week-start preference.
                    CalendarDate monthDate = request.date.truncateToDay();
                    boolean isWeekStartSunday = this.container.isWeekStartSunday();
                    CalendarDate start = monthDate.copy().setDayOfMonth(1);
                    CalendarDate nextMonth = monthDate.plusMonths(1);
                    CalendarDate end;
                    if (isWeekStartSunday) {
                        start.setDayOfWeek(1);
                        end = nextMonth.setDayOfMonth(nextMonth.getMaxDayOfMonth()).setDayOfWeek(1);
                    } else {
                        start.moveToWeekday(1);
                        end = nextMonth.setDayOfMonth(nextMonth.getMaxDayOfMonth()).moveToWeekday(1);
                    }
                    Message msg = this.container.handler.obtainMessage(0, new DateRange(start, end));
                    msg.arg1 = request.forceRefresh ? 1 : 0;
                    this.container.handler.sendMessage(msg);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                Log.d("EventContainer", "thread error=" + e.getMessage());
            } finally {
                this.container.lock.unlock();
            }
        }
    }

    private boolean hasRequest() {
        synchronized (this.container.requests) {
            return !this.container.requests.isEmpty();
        }
    }
}
