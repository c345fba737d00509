/*
 * Holds one queued widget refresh: the widget id, the renderer that fills the views, and the
 * RemoteViews to push.
 */
package com.nhn.android.calendar.ui.widget;

import android.widget.RemoteViews;

public class PendingWidgetUpdate {

	public PendingWidgetUpdate(int appWidgetId, WidgetRenderer renderer, RemoteViews views) {

		this.appWidgetId = appWidgetId;
		this.renderer = renderer;
		this.views = views;
	}

	public int appWidgetId;

	public WidgetRenderer renderer;

	public RemoteViews views;
}
