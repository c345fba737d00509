/*
 * Runs widget refreshes one after another from a shared static queue. enqueue appends a
 * PendingWidgetUpdate and calls startNextUpdate, which starts a WidgetUpdateTask only while the
 * updating flag is clear. The task renders in doInBackground and pushes the views in
 * onPostExecute. It then takes the next queued entry, or clears the flag when the queue is empty.
 */
package com.nhn.android.calendar.ui.widget;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.async.ParallelAsyncTask;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WidgetUpdater {

	private static final String TAG = CalendarLog.getTag(WidgetUpdater.class);

	private WidgetUpdater() {
	}

	private static List<PendingWidgetUpdate> pendingUpdates = new ArrayList<PendingWidgetUpdate>();

	/**
	 * Set when a task chain starts; only markIdle clears it, once the queue has been drained.
	 */
	private static AtomicBoolean updating = new AtomicBoolean(false);

	static void markIdle() {
		updating.set(false);
	}

	public static boolean enqueue(int appWidgetId, WidgetRenderer widgetRenderer, RemoteViews rv) {

		if (null == widgetRenderer) {
			return false;
		}

		// 큐 등록
		synchronized (pendingUpdates) {
			PendingWidgetUpdate update = new PendingWidgetUpdate(appWidgetId, widgetRenderer, rv);
			if (pendingUpdates.contains(update)) {
				pendingUpdates.remove(update);
			}
			pendingUpdates.add(update);
		}

		// 등록된 큐 작업 수행
		startNextUpdate();

		return false;
	}

	private static void startNextUpdate() {

		// 갱신 중이라 대기
		if (updating.get()) {
			return;
		}

		// 등록된 작업이 없음
		if (pendingUpdates.isEmpty()) {
			return;
		}

		updating.set(true);
		synchronized (pendingUpdates) {
			// Entries are taken oldest first.
			PendingWidgetUpdate pending = pendingUpdates.remove(0);
			new WidgetUpdateTask().executeParallel(pending);
		}
	}

	private static PendingWidgetUpdate pollNextUpdate() {
		synchronized (pendingUpdates) {
			return pendingUpdates.isEmpty() ? null : pendingUpdates.remove(0);
		}
	}

	public static class WidgetUpdateTask extends ParallelAsyncTask<PendingWidgetUpdate, Void, PendingWidgetUpdate> {
		@Override
		protected PendingWidgetUpdate doInBackground(PendingWidgetUpdate... params) {
			// Only the first parameter is rendered; the result is passed to onPostExecute for the
			// push.
			if (params != null && params.length > 0) {
				PendingWidgetUpdate pending = params[0];
				pending.renderer.render(pending.views, pending.appWidgetId);
				return params[0];
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(PendingWidgetUpdate pending) {
			// 실제 위젯 업데이트 수행
			try {
				// A failed push is only logged so that the code below still runs; an exception
				// escaping here would leave updating set and stall every later update.
				WidgetUtils.updateWidget(AppWidgetManager.getInstance(CalendarApplication.getInstance()), new int[]{pending.appWidgetId}, pending.views);
			} catch (Exception e) {
				CalendarLog.errorWithException(TAG, "위젯 위젯 갱신중 오류 발생", e);
			}

			// 다음 작업 수행
			PendingWidgetUpdate next = pollNextUpdate();
			if (null != next) {
				new WidgetUpdateTask().executeParallel(next);
			} else {
				markIdle();
			}
		}
	}
}
