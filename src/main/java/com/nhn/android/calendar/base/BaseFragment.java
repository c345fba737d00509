/*
 * Base fragment that holds calendar preferences, an optional invitation badge, and a callback
 * queue that defers work until the fragment is visible. runOrDefer runs a callback at once when
 * the fragment is visible and queues it otherwise, and onResume drains that queue. registerActions
 * fills a shared intent filter with the sync broadcast actions. refreshNotificationCount stores
 * the current notification count and then updates the badge from it. The picker, payload and edit
 * methods return null or do nothing here, as defaults.
 */
package com.nhn.android.calendar.base;

import android.app.Fragment;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;

import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.notification.NotificationHelper;
import com.nhn.android.calendar.schedule.Schedule;
import com.nhn.android.calendar.sync3.Callback;
import com.nhn.android.calendar.sync3.CallbackQueue;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.picker.PickerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseFragment extends Fragment implements SelectionListener {

	/**
	 * Lists the actions that count as data refreshes. It is a subset of registerActions, leaving
	 * out completion visibility, sync end, logout, weather and sync-already-running.
	 */
	protected static final List<String> refreshActions = Arrays.asList(
			SyncActions.ACTION_CHANGE_SCHEDULE,
			SyncActions.ACTION_CHANGE_TODO,
			SyncActions.ACTION_REFRESH,
			SyncActions.ACTION_CHANGE_CONFIG,
			SyncActions.ACTION_CHANGE_CALENDAR_COLOR,
			SyncActions.ACTION_CHANGE_CALENDAR_VISIBILITY,
			SyncActions.ACTION_FONT_SIZE_CHANGE);

	public CalendarPrefs prefs = new CalendarPrefs();
	/**
	 * Stays null unless something assigns it; while it is null, badge updates do nothing.
	 */
	protected ImageView badgeView;


	// broadcast receiver
	protected CallbackQueue receiverRegistry = new CallbackQueue();
	/**
	 * registerActions adds its actions to this one instance and returns it, rather than building a
	 * new filter each time.
	 */
	protected IntentFilter intentFilter = new IntentFilter();
	/**
	 * When run, this listener re-reads the notification count and updates the badge.
	 */
	public Callback refreshListener = new RefreshListener(this);

	/**
	 * resId에 해당하는 view를 찾아 리스너를 연결한다.
	 */
	protected <T extends View> T bindClick(View parent, int resId, View.OnClickListener listener) {
		// Returns null when resId is not found under parent. The unchecked cast means a wrong T
		// fails only where the caller uses the result.
		View view = parent.findViewById(resId);
		if (view != null)
			view.setOnClickListener(listener);
		return (T)view;
	}

	// Shows the badge while the stored invitation count exceeds the last seen count.
	private void updateBadgeVisibility() {
		if (this.badgeView != null) {
			int lastNotiCount = PreferenceStore.getLastInviteCount();
			// Parses the decimal count that refreshNotificationCount stores.
			int invlCount = Integer.parseInt(this.prefs.getSetting(CalendarPrefs.INVL_CNT));
			// For example, a stored count of 3 against 2 last seen shows the badge, while 2
			// against 2 hides it.
			if (invlCount > lastNotiCount) {
				this.badgeView.setVisibility(View.VISIBLE);
			} else {
				this.badgeView.setVisibility(View.GONE);
			}
		}
	}

	protected void onDataChanged(Schedule schedule) {
	}

	public void addRefreshListener(Callback cb) {
		// Order 1 appends the callback to the back of the queue, so it runs after any callbacks
		// deferred with order 0.
		this.runOrDefer(cb, 1);
	}

	/**
	 * When the fragment is visible the order is ignored and the callback runs immediately.
	 * Otherwise order 0 puts it at the front of the queue and any other value puts it at the back.
	 */
	protected void runOrDefer(Callback cb, int order) {
		if (this.isVisible()) {
			cb.handle();
		} else {
			if (order == 0) {
				this.receiverRegistry.addCallbackFirst(cb);
			} else {
				this.receiverRegistry.addCallback(cb);
			}
		}
	}

	public ArrayList<PickerItem> getPickerItems() {
		return null;
	}

	public ArrayList<PickerItem> getSecondaryItems() {
		return null;
	}

	public Object getPayload() {
		return null;
	}

	public Object getExtra() {
		return null;
	}

	public View.OnClickListener getPrimaryClickListener() {
		return null;
	}

	public View.OnClickListener getSecondaryClickListener() {
		return null;
	}

	@Override
	public void onSelectionChanged(PickerItem prev, PickerItem current) {
	}

	protected IntentFilter registerActions() {
		this.intentFilter.addAction(SyncActions.ACTION_CHANGE_SCHEDULE);
		this.intentFilter.addAction(SyncActions.ACTION_CHANGE_TODO);
		this.intentFilter.addAction(SyncActions.ACTION_REFRESH);
		this.intentFilter.addAction(SyncActions.ACTION_CHANGE_CONFIG);
		this.intentFilter.addAction(SyncActions.ACTION_CHANGE_CALENDAR_COLOR);
		this.intentFilter.addAction(SyncActions.ACTION_CHANGE_CALENDAR_VISIBILITY);
		this.intentFilter.addAction(SyncActions.ACTION_CHANGE_COMPLETE_VISIBLE);
		this.intentFilter.addAction(SyncActions.ACTION_FONT_SIZE_CHANGE);
		this.intentFilter.addAction(SyncActions.ACTION_SYNC_END);
		this.intentFilter.addAction(SyncActions.ACTION_LOGOUT);
		this.intentFilter.addAction(SyncActions.ACTION_CHANGE_WEATHER);
		this.intentFilter.addAction(SyncActions.ACTION_SYNC_ALREADY_RUNNING);
		return this.intentFilter;
	}

	protected void resetCalendarDateToNow() {
		TimeZoneManager.getInstance().setCalendarDate(new CalendarDate());
	}

	public void refreshNotificationCount(){
		// Stores the count as a string, which updateBadgeVisibility parses back to decide badge visibility.
		this.prefs.setSetting(CalendarPrefs.INVL_CNT, Integer.toString(NotificationHelper.getNotificationCount()));
		// Runs after the setting is written, so the badge check reads the new count.
		this.updateBadgeVisibility();
	}

	public void onEditConfirm() {
	}

	public void onEditCancel() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs the callbacks that runOrDefer queued while the fragment was not visible.
		this.receiverRegistry.runUntilHandled();
	}
}
