/*
 * Receives widget broadcasts and queues a redraw of the affected widgets through WidgetUpdater,
 * using a TimeTableWidgetRenderer and a fresh time-table RemoteViews. This happens for the
 * sync-end, config-change, update, first-create, logout and per-widget init actions. The installed
 * widget ids and the AppWidgetManager sit in static fields, which loadWidgetIds refreshes before
 * each dispatch. Deleting a widget removes its saved image files and its stored time-table
 * calendar.
 */
package com.nhn.android.calendar.ui.widget;

import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.android.works.calendar.R;

import java.io.File;

public class CalendarWidgetProvider extends AppWidgetProvider {

	/**
	 * Shared across instances and broadcasts; fetched once and then reused.
	 */
	private static AppWidgetManager appWidgetManager;
	private static int[] widgetIds;

	private void loadWidgetIds(final Context context) {
		if (appWidgetManager == null) {
			appWidgetManager =  AppWidgetManager.getInstance(context);
		}
		widgetIds = appWidgetManager.getAppWidgetIds(
				new ComponentName(context, CalendarWidgetProvider.class));
	}
	
	private void removeWidgetFiles(final Context context, final int appWidgetId) {
		String fileName = WidgetPreferences.getWidgetFileName(appWidgetId);
		// The renderer stores names that start with "true" or "false". Stripping both leaves the
		// common remainder, so both alternating image files can be deleted, e.g.
		// "false_5_widget_day.png" becomes "_5_widget_day.png".
		fileName = fileName.replace("true", "");
		fileName = fileName.replace("false", "");
		
		File trueFile = context.getFileStreamPath("true" + fileName);
		File falseFile = context.getFileStreamPath("false" + fileName);
		
		// Any exception is swallowed; if one occurs before the last call, the stored file name is
		// kept.
		try {
			if (trueFile.exists()) {
				trueFile.delete();
			}
			if (falseFile.exists()) {
				falseFile.delete();
			}
			WidgetPreferences.removeWidgetFileName(appWidgetId);
		} catch (Exception e) {
		}
	}	

	private void updateWidgets(final Context context, final int[] widgetIds) {
		for( int widgetId : widgetIds ) {
			// Each widget id gets its own renderer and its own RemoteViews instance.
			WidgetUpdater.enqueue( widgetId, new TimeTableWidgetRenderer( context ), createRemoteViews(context));
		}
	}
	
	private RemoteViews createRemoteViews(final Context context) {
		return new RemoteViews(context.getPackageName(), R.layout.widget4x4_time_table);
	}


	@Override
	public void onDeleted(final Context context, final int[] appWidgetIds) {
		if (appWidgetIds != null) {
			for (int widgetId : appWidgetIds) {
				removeWidgetFiles(context, widgetId);
				WidgetPreferences.removeTimeTableCalendar(widgetId);
			}
		}

		super.onDeleted(context, appWidgetIds);
	}

    @Override
	public void onReceive(final Context context, final Intent intent ) {

		// Ids are reloaded on every broadcast, so widgets added or removed since the last one are
		// covered.
		loadWidgetIds(context);

        AuthManager.requestAuth();

		// Custom actions are handled only when at least one widget exists; super.onReceive below
		// still runs for the standard widget broadcasts.
		if (intent != null && widgetIds!= null && widgetIds.length > 0) {
			String action = intent.getAction();
			
			if (SyncActions.ACTION_SYNC_END.equals(action) 
					|| SyncActions.ACTION_CHANGE_CONFIG.equals(action)
					|| SyncActions.ACTION_UPDATE_WIDGET.equals(action)) {
				updateWidgets( context, widgetIds);
			} else if (SyncActions.ACTION_INIT_WIDGET.equals(action)) {
				String className = intent.getStringExtra(WidgetUtils.EVENT_MESSAGE_ACTION);
				// Init broadcasts carry the target provider's class name. Those meant for another
				// provider return early and also skip super.onReceive.
				if(!TextUtils.equals(className, getClass().getName())) {
					return;
				}
				// Only the single id in the extra is redrawn; a missing extra gives id 0.
				int widgetId = intent.getIntExtra("appWidgetId", 0);
				updateWidgets(context, new int[] { widgetId });
			} else if (SyncActions.ACTION_TIME_TABLE_FIRST_CREATE.equals(action)) {
				updateWidgets( context, widgetIds);
			} else if (SyncActions.ACTION_LOGOUT.equals(action)) {
				updateWidgets( context, widgetIds);
			} 
    	}
    	
    	super.onReceive(context, intent);
    }

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		// The update is skipped entirely, super.onUpdate included, while no user is logged in.
		if (AuthManager.getAuth().isLoggedIn()) {
			loadWidgetIds(context);
			updateWidgets(context, appWidgetIds);
			super.onUpdate(context, appWidgetManager, appWidgetIds);
		}
	}
	
}
