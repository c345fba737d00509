package com.nhn.android.calendar.ui.callback;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Rendering contract for a calendar cell view; getState reports whatever state the setters last
 * applied.
 */
public interface CalendarViewRenderer {
	void setVisible(boolean visible);
	void setEnabled(boolean enable);
	void setDayState(int kind, boolean selected);
	void setTitleText(String year, String month);
	Canvas drawOverlay(Canvas canvas, Paint paint);
	public void reset();
	public int getState();
	void setContentExpanded(boolean expanded);
	void changeEditMode(boolean editing);
	void onAddClick();
	void setAnimating(boolean animating);
	void setLocked(boolean locked);
	void setTitleColor(String year, String month);
}
