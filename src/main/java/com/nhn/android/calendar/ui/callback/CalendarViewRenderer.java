package com.nhn.android.calendar.ui.callback;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * What the main screen offers its view fragments: the title, the toolbar buttons and the
 * navigation bar.
 */
public interface CalendarViewRenderer {
	void setVisible(boolean visible);
	void setEnabled(boolean enable);
	void setToolbarViewVisible(int viewId, boolean visible);
	void setTitleText(String year, String month);
	Canvas drawOverlay(Canvas canvas, Paint paint);
	public void reset();
	public int getNavigationHeight();
	void setContentExpanded(boolean expanded);
	void changeEditMode(boolean editing);
	void onAddClick();
	void setAnimating(boolean animating);
	void setLocked(boolean locked);
	void updateTitleText(String mainTitle, String subTitle);
}
