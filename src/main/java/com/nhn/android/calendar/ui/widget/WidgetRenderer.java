/*
 * Fills a RemoteViews for one widget; WidgetUpdater calls it from doInBackground.
 */
package com.nhn.android.calendar.ui.widget;

import android.widget.RemoteViews;

public interface WidgetRenderer {
	public void render(RemoteViews rv, int appWidgetId);
}
