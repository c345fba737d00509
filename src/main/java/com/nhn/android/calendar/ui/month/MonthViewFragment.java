/*
 * Shows a scrolling month calendar as a sectioned list of week rows and draws each week's event
 * bars, "+N" overflow counts and stickers straight onto the row canvas. MonthAdapter supplies the
 * rows: getEvents reads the per-day map from EventContainer, and drawEvents lays out bars through
 * WeekSlotTable via drawEvent and drawEventText, then calls drawOverflowCounts and drawStickers.
 * MonthScrollListener watches the top row; when the month under it changes, it updates calendar,
 * selectedDate, the highlighted row, the shared date in TimeZoneManager and the loaded month. The
 * adapter and list exist only after onCreateView, and the paints only after the adapter's
 * refreshLayout, so scrolling and drawing depend on both having run.
 */
package com.nhn.android.calendar.ui.month;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nhn.android.calendar.base.BaseFragment;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.cache.EventContainer;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.schedule.ScheduleItem;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.data.StickerItem;
import com.nhn.android.calendar.sync3.Callback;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.DayNavigationListener;
import com.nhn.android.calendar.ui.callback.CalendarViewRenderer;
import com.nhn.android.calendar.ui.callback.MainViewListener;
import com.nhn.android.calendar.ui.callback.NavigationListener;
import com.nhn.android.calendar.ui.control.TodayButtonHelper;
import com.nhn.android.calendar.ui.month.control.WeekdayTitleView;
import com.nhn.android.calendar.ui.month.support.StickerBitmapCache;
import com.nhn.android.calendar.ui.picker.PickerCallback;
import com.nhn.android.calendar.ui.picker.PickerItem;
import com.nhn.android.calendar.ui.picker.TwoDigitItem;
import com.nhn.android.calendar.ui.picker.YearItem;
import com.nhn.android.calendar.ui.setting.ExternalAccountFragment;
import com.nhn.android.calendar.ui.setting.SettingBaseFragment;
import com.nhn.android.calendar.ui.setting.SettingCloseListener;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.HourTextFormatter;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;
import com.nhn.pwe.android.common.stats.PWESplogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MonthViewFragment extends BaseFragment implements OnClickListener, DayNavigationListener, NavigationListener,
		PickerCallback {

	private static final String TAG = CalendarLog.getTag(MonthViewFragment.class);

	/**
	 * Preference store read for guides, the week start, the default day or week screen, the today
	 * button side and the swipe type, and written when the import banner is closed.
	 */
	CalendarPrefs settings = new CalendarPrefs();

	protected static final List<String> ACTIONS = Arrays.asList(SyncActions.ACTION_CHANGE_SCHEDULE,
			SyncActions.ACTION_CHANGE_TODO, SyncActions.ACTION_CHANGE_CALENDAR_COLOR,
			SyncActions.ACTION_CHANGE_CALENDAR_VISIBILITY, SyncActions.ACTION_REFRESH, SyncActions.ACTION_SYNC_END,
			SyncActions.ACTION_CHANGE_GROUP_COLOR, SyncActions.ACTION_CHANGE_COMPLETE_VISIBLE, SyncActions.ACTION_LOGOUT);

	/**
	 * Width of a week in columns; it divides the row width into day cells and wraps day offsets
	 * into the range 0..6.
	 */
	protected static final int DAYS_PER_WEEK = 7;

	/**
	 * Paints for event titles, sticker bitmaps, overflow counts, filled bars and outlined bars;
	 * all are created in MonthAdapter.refreshLayout and stay null until that runs.
	 */
	private Paint textPaint;
	private Paint bitmapPaint;
	private Paint overflowPaint;
	private Paint lineFillPaint;
	private Paint borderPaint;

	/**
	 * Created lazily by drawStickers on the first sticker that is not a resource, sized to
	 * iconSize.
	 */
	private StickerBitmapCache stickerLoader;
	/**
	 * Cleared by onResume once the shared date is past its default or a resume has already
	 * happened.
	 */
	private boolean firstLoad = true;
	protected MonthSectionedListView listView;

	/**
	 * Consumed by onResume, which re-scrolls to calendar once and resets the flag.
	 */
	boolean pendingRefresh = false;
	/**
	 * Set by onScroll when the first visible child is not a week row, for example a month header.
	 */
	boolean nonMonthChildSeen = false;
	/**
	 * Month last reached by scrolling; isSameMonth compares against it, and moveTo nulls it so the
	 * next scroll treats any month as new.
	 */
	CalendarDate selectedDate;
	protected MonthAdapter adapter;
	protected CalendarViewRenderer activityListener;
	protected MainViewListener pickerListener;
	/**
	 * Working calendar in the app's time zone; many methods change it in place and then hand it to
	 * setCalendar.
	 */
	protected Calendar calendar;
	protected DisplayMetrics displayMetrics;
	protected float density;
	/**
	 * One day inside CalendarDate's minimum and maximum; this range bounds the adapter's rows, and
	 * onScroll snaps to lastDate at the bottom end.
	 */
	protected CalendarDate firstDate;
	protected CalendarDate lastDate;

	MonthSectionedContainerRelativeLayout sectionedContainer;
	private FrameLayout edgeLeftView;
	private FrameLayout edgeRightView;

	/**
	 * Each listener and callback gets this fragment; layoutListener is removed in onDestroyView,
	 * and dateReceiver is registered in onActivityCreated and unregistered in onDestroyView.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GlobalLayoutListener(this);
	private BroadcastReceiver dateReceiver = new CalendarEventReceiver(this);
	Callback reloadListener = new ReloadListener(this);
	Callback dateChangeCallback = new DateChangeCallback(this);
	Callback listRefreshCallback = new ListRefreshCallback(this);
	Callback listInvalidateCallback = new ListInvalidateCallback(this);
	Callback todayCallback = new TodayCallback(this);
	Callback selectDateCallback = new SelectDateCallback(this);
	BitmapRenderer bitmapRenderer = new BitmapRenderer();

	private DrawableRenderer drawableRenderer = new DrawableRenderer();
	/**
	 * Set in setupList: iconSize is two twenty-firsts of the screen width, so 1080 px gives 102
	 * px.
	 */
	private int iconSize;
	private int iconSizeLarge;
	protected WeekdayTitleView weekdayTitle;
	/**
	 * Pixel sizes set in onCreate from density; at density 3 these give topOffset 57, rowHeight
	 * 42, headerHeight 36, rowGap 6, textSize 33.
	 */
	private int topOffset;
	private int rowHeight;
	private int headerHeight;
	private int textSize;
	private int smallTextSize;
	private int rowGap;

	SettingBaseFragment importFragment;

	public SettingCloseListener settingChangeListener = new SettingClosedListener(this);

	private MonthScrollListener scrollListener = new MonthScrollListener();

	/**
	 * Keeps the month title and shared date in step with the top visible week, and stops the list
	 * at either end of the date range with a toast.
	 */
	public class MonthScrollListener implements OnScrollListener {


		/**
		 * True in any scroll state other than idle; the end-of-range checks run only then, so
		 * onScroll calls caused by layout alone raise no toast.
		 */
		private boolean isScrolling = false;

		private int scrollState = SCROLL_STATE_IDLE;

		public int getScrollState() {
			return scrollState;
		}

		@Override
		public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

			if (isScrolling) {
				// The top is reached when row 0 is first visible, or when a fling began while
				// position 0 was first visible.
				if (firstVisibleItem == 0 || (scrollState == SCROLL_STATE_FLING && lastFirstVisiblePosition == 0)) {
					View child = view.getChildAt(0);
					// A top edge at or above zero means the user pushed past the first row, so the
					// list snaps to the first item after the header.
					if (child != null && child.getTop() <= 0) {
						listView.setSelectionAfterHeaderView();
						ToastUtil.showToast(getActivity(), R.string.impossible_view_prev_period, Toast.LENGTH_SHORT);
						return;
					}
				}

				// The last adapter item is on screen; its bottom sitting flush with the list
				// bottom marks the far end of the range.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					View child = view.getChildAt(view.getChildCount() - 1);
					if (child != null && child.getBottom() == view.getHeight()) {
						setMonthSelection(lastDate);
						ToastUtil.showToast(getActivity(), R.string.impossible_view_next_period, Toast.LENGTH_SHORT);
						return;
					}
				}
			}

			// At least three children are needed because the code falls back to child 1 and then
			// child 2 when it meets header views.
			if (view.getChildCount() >= 3) {
				View child = view.getChildAt(0);
				if (!(child instanceof BaseMonthAdapter.MonthWeekRow)) {
					nonMonthChildSeen = true;
				} else {
					// The probe y is the first row's height less topOffset, as a positive value; a
					// 300 px row with topOffset 57 probes at y 243.
					int offset = (child == null) ? 1 : child.getHeight() - topOffset;
					if (offset < 0) {
						offset *= -1;
					}

					int left = (child == null) ? 1 : child.getLeft();
					int position = view.pointToPosition(left, offset);
					CalendarDate date = adapter.getDateAtIndex(position);
					// Only a month change does the work below, so small scrolls within a month do
					// not reload events.
					if (!isSameMonth(date)) {
						calendar.setTimeInMillis(date.getTime());
						adapter.setHighlightedRow(date.getMonth());
						setMonthSelection(date);
						selectedDate = date;
						loadMonthEvents(selectedDate);
						sectionedContainer.setCurrentDatetime(date);

						// The next week row is invalidated so its highlight redraws; if child 1 is
						// a header, child 2 is used instead.
						View grandchild = view.getChildAt(1);

						if (grandchild instanceof BaseMonthAdapter.MonthWeekRow) {
							((BaseMonthAdapter.MonthWeekRow) grandchild).invalidate();
						} else {
							View lastChild = view.getChildAt(2);
							if (lastChild instanceof BaseMonthAdapter.MonthWeekRow) {
								((BaseMonthAdapter.MonthWeekRow) lastChild).invalidate();
							}
						}
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, final int scrollState) {
			// Stored for onScroll, which checks for SCROLL_STATE_FLING at the top edge.
			this.scrollState = scrollState;
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				isScrolling = false;
			} else {
				isScrolling = true;
			}

			// Recorded at every state change so that a later fling can be tested for having
			// started at position 0.
			lastFirstVisiblePosition = view.getFirstVisiblePosition();
		}
	}

	private int lastFirstVisiblePosition = -1;

	/**
	 * Clears the event cache and reloads the current month with the flag true before the adapter,
	 * the weekday title and the container switch to the new first day, since every week row is
	 * regrouped.
	 */
	void applyFirstDayOfWeek(int firstDayOfWeek) {
		EventContainer eventContainer = EventContainer.getInstance();
		eventContainer.clearCache();

		CalendarDate date = TimeZoneManager.getInstance().getCalendarDate();
		eventContainer.loadMonth(date, true);

		adapter.setFirstDayOfWeek(firstDayOfWeek);
		weekdayTitle.setFirstDayOfWeek(firstDayOfWeek);
		sectionedContainer.refresh();
	}

	/**
	 * Same month request as refreshView and applyFirstDayOfWeek, but with the flag false and
	 * without clearing the cache first.
	 */
	void loadMonthEvents(CalendarDate date) {
		EventContainer eventContainer = EventContainer.getInstance();
		eventContainer.loadMonth(date, false);
	}

	/**
	 * Draws "+N" for each day's count from WeekSlotTable, capped at 99, at the left of its column.
	 * The baseline is the row height minus half headerHeight plus 3, so a 300 px row with
	 * headerHeight 36 draws at y 285.
	 */
	private void drawOverflowCounts(Canvas canvas, WeekSlotTable weekSlots, Rect bounds) {
		int[] counts = weekSlots.getDayCounts();
		int horizontalStep = bounds.width() / 7;
		int verticalStep = bounds.height() - headerHeight / 2;
		int y = verticalStep + 3;
		for (int i = 0; i < counts.length; i++) {
			int count = Math.min(counts[i], 99);
			if (count > 0) {
				canvas.drawText("+" + String.valueOf(count), (horizontalStep * i) + 2, y, overflowPaint);
			}
		}
	}

	/**
	 * Finds the week column where the event starts (0..6) and how many more columns it spans,
	 * takes a free row from weekSlots, draws it and marks those slots. It returns the row, or -1
	 * when the row number is past the table. Here day is the week's first date.
	 */
	private int drawEvent(Canvas canvas, ScheduleItemView event, CalendarDate day, WeekSlotTable weekSlots, Rect bounds,
						  MonthPadding monthPadding) {
		EventType eventType = event.getType();
		int startDay;
		int endDay = 0;

		// To-dos and anniversaries keep endDay 0, so they always fill a single column.
		if (event.getType() == EventType.TODO || event.getType() == EventType.ANNIVERSARY) {
			// Across a month boundary the offset counts the days left in the week start's month.
			// With the week starting Jan 29 in a 31-day month and an event on Feb 2, 31 - 29 + 2
			// gives column 4.
			if (day.getMonth() != event.getStart().getMonth()) {
				startDay = Math.abs(day.getMaxDayOfMonth() - day.getDayOfMonth() + event.getStart().getDayOfMonth())
						% MonthViewFragment.DAYS_PER_WEEK;
			} else {
				startDay =
						Math.abs(day.getDayOfMonth() - event.getStart().getDayOfMonth()) % MonthViewFragment.DAYS_PER_WEEK;
			}
		} else {
			// Events that began on or before the week's first date start at the padding column,
			// and only their end date sets the span. With padding 0, a week starting the 3rd and
			// an end on the 6th, the span is 3, covering columns 0 to 3.
			if (event.getStart().getStartMillis(true) <= day.getStartMillis(true)) {
				startDay = monthPadding.getBefore();
				if (day.getMonth() != event.getStart().getMonth()) {
					endDay = Math.min(6, Math.abs(day.getMaxDayOfMonth() - day.getDayOfMonth() + event.getEnd().getDayOfMonth())
							- startDay);
				} else {
					endDay = Math.min(6, Math.abs(day.getDayOfMonth() - event.getEnd().getDayOfMonth()) - startDay);
				}
			} else {
				if (day.getMonth() != event.getStart().getMonth()) {
					startDay = Math.abs(day.getMaxDayOfMonth() - day.getDayOfMonth() + event.getStart().getDayOfMonth())
							% MonthViewFragment.DAYS_PER_WEEK;
					endDay = Math.abs(day.getMaxDayOfMonth() - day.getDayOfMonth() + event.getEnd().getDayOfMonth()) - startDay;
				} else {
					startDay =
							Math.abs(day.getDayOfMonth() - event.getStart().getDayOfMonth()) % MonthViewFragment.DAYS_PER_WEEK;
					endDay = Math.abs(day.getDayOfMonth() - event.getEnd().getDayOfMonth()) - startDay;
				}
			}
			// The span is clamped to lie between zero and the columns left before the
			// after-padding.
			endDay = Math.max(0, Math.min(monthPadding.getAfter() - startDay, endDay));
			// Anything spanning more than one column is allocated as an ALLDAY bar, whatever its
			// own type.
			if (endDay > 0) {
				eventType = EventType.ALLDAY;
			}
		}

		int row = weekSlots.allocateRow(startDay, endDay, eventType);
		if (row > weekSlots.getRowCount()) {
			return -1;
		}

		int lineColor = event.getLineColor();
		// Plain titles lie on the white day: they take the dark colour (getMonth), the bar text the text
		// colour of the fill.
		drawEventText(canvas, row, startDay, endDay, lineColor, event.getBarTextColor(), event.getMonth(), event.getTitle(),
				event.isStrikeThrough(), event.getEventType(), event.isMultiDay(), bounds);
		// Slots are marked only after drawing, so later events in the same week see this row as
		// taken.
		weekSlots.markSlot(startDay, endDay, row);
		return row;
	}

	/**
	 * Draws one event in grid row row from column startDay over endDay + 1 columns. The top is
	 * (rowHeight + rowGap) * row + topOffset plus a scaled 7 dp, so row 2 at density 3 starts at
	 * 96 + 57 plus that gap.
	 */
	private void drawEventText(Canvas canvas, int row, int startDay, int endDay, int lineColor, int barTextColor,
							   int textColor, String text, boolean strikeThroughText, EventType eventType, boolean isMultiDay, Rect bounds) {
		int cellWidth = bounds.width() / DAYS_PER_WEEK;
		int cellHeight = bounds.width() / DAYS_PER_WEEK;
		int x = cellWidth * startDay;
		int eventAreaWidth = cellHeight * (endDay + 1);
		int y = (rowHeight + rowGap) * row + topOffset + (int) DisplayUtils.toScaledDp(7);

		int maxWidth = eventAreaWidth;
		String textStr = TextUtils.isEmpty(text) ? ResourceUtils.getString(R.string.content_empty) : text;
		// breakText counts how many characters fit in the bar width, measured forward; only that
		// many are drawn, which cuts long titles at the bar edge.
		int lastText = textPaint.breakText(textStr, true, maxWidth, null);
		int length = textStr.length();
		if (lastText > length) {
			lastText = length;
		}

		// Single-day general events with no span, and ANNUAL events, draw text only in the
		// day-text colour; everything else gets a bar behind text in the bar colour.
		if ((eventType == EventType.GENERAL && endDay <= 0 && !isMultiDay) || eventType == EventType.ANNUAL) {
			textPaint.setColor(textColor);
		} else {
			textPaint.setColor(barTextColor);

			// -1 means no line color: only an outline is drawn
			if (lineColor == -1) {
				// The outline's top edge is set down by one density unit from the row top.
				canvas.drawRect(x + 1, y + density, x + eventAreaWidth - 1, y + rowHeight, borderPaint);
			} else {
				lineFillPaint.setColor(lineColor);
				canvas.drawRect(x + 1, y, x + eventAreaWidth - 1, y + rowHeight, lineFillPaint);
			}
		}

		// textPaint is shared by every event, so strike-through has to be set on every call or it
		// would carry over from the previous event.
		textPaint.setStrikeThruText(strikeThroughText);
		textStr = HourTextFormatter.format(textStr);
		// The baseline sits textSize + 1 px below the bar top, raised by 0.6 of the density.
		canvas.drawText(textStr, 0, lastText, x + 2, y + textSize + 1 - (int) (0.6 * density), textPaint);
	}

	/**
	 * 월뷰 스티커
	 */
	final void drawSticker(Canvas canvas, Object sticker, int columnWidth, int row, int day, int position, Rect bounds,
			Renderer renderer) {
		int x;
		int y;
		// A row of 0 or more means the sticker belongs to a drawn multi-day bar; it is drawn
		// large, right-aligned in its column, just under that bar row.
		boolean useLarge = row >= 0;

		if (useLarge) {

			// Here the margin is 3/5 of the column less the icon; a 154 px column with a 102 px
			// icon gives 92 - 102 = -10, so centred stickers start 10 px left of the column.
			int margin = columnWidth * 3 / 5 - iconSizeLarge;
			x = columnWidth * day + columnWidth - iconSizeLarge;
			// Row 1 with rowHeight 42 and rowGap 6 places the sticker 2.25 * 48 = 108 px below the
			// top, plus the margin.
			y = (int) (margin + bounds.top + (row + 1.25f) * (rowHeight + rowGap));
		} else {
			int margin = columnWidth * 3 / 5 - iconSize;
			// position: 1 bottom right, 2 top right, 3 centered
			switch (position) {
			case 2:
				x = (day) * columnWidth + columnWidth - iconSize;
				y = bounds.top + margin - iconSize / 3;
				break;
			case 3:
				x = day * columnWidth + margin;
				y = bounds.top + margin;
				break;
			case 1:
				x = (day) * columnWidth + columnWidth - iconSize;
				y = bounds.bottom - iconSize;
				break;
			default:
				x = 0;
				y = 0;
				break;
			}
		}

		// A negative inset grows the clip by a third of the icon above and below, so a 102 px icon
		// may overhang the cell by 34 px each way; restore drops that clip before the next
		// drawing.
		canvas.save();
		int offset = iconSize / 3 * -1;
		Rect r = canvas.getClipBounds();
		r.inset(0, offset);
		canvas.clipRect(r, Region.Op.INTERSECT);
		renderer.draw(canvas, sticker, x, y, useLarge);
		canvas.restore();
	}

	/**
	 * Draws at most one sticker per week column. Resource stickers are drawn at once through
	 * DrawableRenderer; the rest go to stickerLoader.loadBitmap with a BitmapDrawCallback holding
	 * the canvas, column and position.
	 */
	private void drawStickers(Canvas canvas, int[] stickerIds, int[] rows, Rect bounds) {
		Resources resources = getResources();
		if (stickerLoader == null) {
			stickerLoader = new StickerBitmapCache(iconSize, new DataChangeCallback(this));
		}

		int columnWidth = bounds.width() / DAYS_PER_WEEK;

		for (int i = 0; i < stickerIds.length; i++) {
			int stickerId = stickerIds[i];
			// These are the same no-sticker ids that drawEvents skips.
			if (stickerId == 1 || stickerId == 501) {
				continue;
			}

			StickerItem sticker = StickerManager.getInstance().getSticker(stickerId);
			if (sticker != null) {
				int position = sticker.getPosition();

				if (sticker.isFromResource()) {
					int resId = sticker.getResourceId(getActivity());
					// A resource id of 0 is not a valid Android resource, so nothing is drawn.
					if (resId != 0) {
						BitmapDrawable drawable = (BitmapDrawable) ResourcesCompat.getDrawable(resources, resId, null);
						if (drawable != null) {
							drawSticker(canvas, drawable, columnWidth, rows[i], i, position, bounds, drawableRenderer);
						}
					}

					continue;
				}
				stickerLoader.loadBitmap(sticker, rows[i], new BitmapDrawCallback(this, canvas, columnWidth, i, position, bounds));
			}
		}
	}

	/**
	 * Checks whether date lies within the first and last week rows on screen, inclusive. Headers
	 * and a partly hidden edge row are skipped, and the dates at the left and right edges of those
	 * rows give the bounds.
	 */
	private boolean isVisibleRange(CalendarDate date) {
		int firstPosition = listView.getFirstVisiblePosition();
		View child = listView.getChildAt(0);
		if (child == null) {
			return false;
		}

		// A flush top means the first child is itself visible, unless it is a header; otherwise
		// the partly hidden child is skipped, along with a header right after it.
		if (child.getTop() == 0) {
			if (adapter.isHeaderPosition(firstPosition)) {
				child = listView.getChildAt(1);
			}
		} else {
			if (adapter.isHeaderPosition(firstPosition + 1)) {
				child = listView.getChildAt(2);
			} else {
				child = listView.getChildAt(1);
			}
		}

		CalendarDate start = ((BaseMonthAdapter.MonthWeekRow) child).getDateAtX(1);

		// No date at x 1 means the leading cell is empty, so the bound becomes day 1 of the month
		// shown at the right edge.
		if (start == null) {
			start = ((BaseMonthAdapter.MonthWeekRow) child).getDateAtX(displayMetrics.widthPixels - 1).copy();
			start = start.setDayOfMonth(1);
		}

		int lastPosition = listView.getLastVisiblePosition();
		child = listView.getChildAt(listView.getChildCount() - 1);
		if (child.getBottom() == listView.getHeight()) {
			if (adapter.isHeaderPosition(lastPosition)) {
				child = listView.getChildAt(listView.getChildCount() - 2);
			}
		} else {
			if (adapter.isHeaderPosition(lastPosition - 1)) {
				child = listView.getChildAt(listView.getChildCount() - 3);
			} else {
				child = listView.getChildAt(listView.getChildCount() - 2);
			}
		}

		CalendarDate end = ((BaseMonthAdapter.MonthWeekRow) child).getDateAtX(displayMetrics.widthPixels - 10);

		// With no date near the right edge, the end becomes the last day of the month shown in the
		// first column.
		if (end == null) {
			end = ((BaseMonthAdapter.MonthWeekRow) child).getDateAtX(1);
			end = end.copy().setDayOfMonth(end.getMaxDayOfMonth());
		}
		return date.isNotBefore(start) && date.isNotAfter(end);
	}

	/**
	 * Nulling selectedDate first makes the next onScroll treat the current month as new and reload
	 * its events.
	 */
	private void moveTo(CalendarDate date, boolean updateAdapter) {
		calendar.setTimeInMillis(date.getTime());

		selectedDate = null;
		setCalendar(calendar, updateAdapter);
	}

	/**
	 * Moves the shared date to the given month, keeping today's day of month but clamping it to
	 * that month's length: today the 31st and a target of a 28-day February gives the 28th. The
	 * day is clamped before year and month are set, so the date never holds a day the target month
	 * lacks.
	 */
	private void setMonthSelection(CalendarDate date) {
		CalendarDate todayDate = TimeZoneManager.getInstance().getCalendarDate().copy();
		int year = date.getYear();
		int month = date.getMonth();

		// CalendarDate months here are zero-based, while getDaysInMonth is given month + 1.
		int maxDay = CalendarDate.getDaysInMonth(year, month + 1);
		if (maxDay < todayDate.getDayOfMonth()) {
			todayDate.setDayOfMonth(maxDay);
		}
		todayDate.setYear(year).setMonth(month);
		TimeZoneManager.getInstance().setCalendarDate(todayDate);
		// Null arguments make the activity refresh its title from the shared date just set.
		activityListener.setTitleText(null, null);
	}

	private boolean isSameMonth(CalendarDate date) {
		return selectedDate != null && selectedDate.getYear() == date.getYear() && selectedDate.getMonth() == date.getMonth();
	}

	private void initCalendars() {
		calendar = Calendar.getInstance(TimeZoneManager.getInstance().getTimeZone());

		firstDate = CalendarDate.createMinDate().shift(1);

		lastDate = CalendarDate.createMaxDate().shift(-1);
	}

	/**
	 * Shows the long-press guide only while its preference is on, aimed at a fixed cell. Months
	 * with fewer than 5 week rows use row 2, others row 3; a Sunday start uses column 2, others
	 * column 3. With a 1500 px list and 5 rows, y is 3 * 1500 / 5 = 900.
	 */
	final void showAddDialog() {
		if (settings.isEnabled(CalendarPrefs.GUIDE_MONTH_VIEW_LONG_PRESS)) {
			CalendarDate today = TimeZoneManager.getInstance().getCalendarDate();
			int weekStart = settings.getWeekStart();
			int rows = CalendarDate.getWeekRowCount(today, weekStart);
			// The guide points at a fixed cell of the current month
			int row = rows < 5 ? 2 : 3;
			int column = weekStart == Calendar.SUNDAY ? 2 : 3;

			CalendarDate selectedDate = CalendarDate.ofWeekOfMonth(today.getYear(), today.getMonth(), row, column, weekStart);

			float x = displayMetrics.widthPixels / MonthViewFragment.DAYS_PER_WEEK;
			float y = row * listView.getHeight() / rows;

			MonthAddDialogFragment dialogFragment = MonthAddDialogFragment.newInstance(x, y, true, true);
			dialogFragment.setDismissListener(new RefreshCallback(this));
			if (adapter != null) {
				// The local selectedDate hides the fragment field, so only the adapter's selection
				// changes here.
				adapter.selectedDate = selectedDate;
			}
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(dialogFragment, "MonthAddDialogFragment");
			// The commit is allowed after state is saved, so the dialog can be lost on restore.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Each of the three banner areas routes its clicks to onClick.
	 */
	final void showImportBanner() {
		View view = getView();
		if (view != null) {
			View importBanner = view.findViewById(R.id.month_import_view);
			importBanner.setVisibility(View.VISIBLE);
			importBanner.findViewById(R.id.banner_close).setOnClickListener(this);
			importBanner.findViewById(R.id.banner_area).setOnClickListener(this);
			importBanner.findViewById(R.id.banner_close_button).setOnClickListener(this);
		}
	}

	/**
	 * Rebuilds the date range, then stays on the month of the first visible row, unless its year
	 * differs from calendar's; then calendar wins and the mismatch is logged. Events are reloaded
	 * from an empty cache afterwards.
	 */
	final void refreshView() {
		initCalendars();
		adapter.setDateRange(firstDate, lastDate);

		CalendarDate coordinateDatetime = new CalendarDate(calendar);
		if (getCurrentMonth().getYear() != coordinateDatetime.getYear()) {
			CalendarLog.warn(TAG, "[WrongSelection] getCurrentMonth(" + getCurrentMonth().toString()
					+ "), coordinateDatetime(" + coordinateDatetime.toString() + ")");
		}
		moveTo(
				getCurrentMonth().getYear() == coordinateDatetime.getYear() ? getCurrentMonth()
						: coordinateDatetime, false);

		EventContainer eventContainer = EventContainer.getInstance();
		eventContainer.clearCache();
		eventContainer.loadMonth(TimeZoneManager.getInstance().getCalendarDate(), true);
	}

	private void showImportSettings() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		// The listener is added before the null check, so a null result from newInstance fails
		// here.
		importFragment = (SettingBaseFragment) ExternalAccountFragment.newInstance();

		importFragment.addRefreshListener(settingChangeListener);

		if (importFragment != null) {
			getActivity().findViewById(R.id.setting_fragment_container).setVisibility(View.VISIBLE);
			ft.replace(R.id.setting_fragment_container, importFragment, "setting_import_schedule_fragment");
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * The date comes from TimeZoneManager, which other screens and saveCurrentSelection set. If it
	 * is already on screen, only the adapter's selection moves; otherwise the list scrolls.
	 */
	private void scrollToToday() {
		CalendarDate today = TimeZoneManager.getInstance().getCalendarDate();
		if (isVisibleRange(today)) {
			adapter.setCalendar(today.getCalendar());
		} else {
			moveTo(today, true);
		}
	}

	/**
	 * Called when the fragment is hidden. It keeps the adapter's date if visible; otherwise it
	 * takes the top month with the same day of month.
	 */
	private void saveCurrentSelection() {
		if (isVisibleRange(adapter.getTodayDate())) {
			TimeZoneManager.getInstance().setCalendarDate(adapter.getTodayDate());
		} else {
			CalendarDate currentMonth = new CalendarDate(getCurrentMonth());
			TimeZoneManager.getInstance().setCalendarDate(currentMonth.setDayOfMonth(adapter.getTodayDate().getDayOfMonth()));
		}
	}

	/**
	 * The first visible position may be a header, and the result is whatever date the adapter maps
	 * to it.
	 */
	private CalendarDate getCurrentMonth() {
		int position = listView.getFirstVisiblePosition();
		return adapter.getDateAtIndex(position);
	}

	@Override
	protected IntentFilter registerActions() {
		// Six more actions are added to the inherited filter before the base class's result is
		// returned.
		intentFilter.addAction(SyncActions.ACTION_MONTH_VIEW_TYPE_CHANGE);
		intentFilter.addAction(SyncActions.ACTION_CHANGE_FIRST_DAY_OF_WEEK);
		intentFilter.addAction(SyncActions.ACTION_CHANGE_TIME_ZONE);
		intentFilter.addAction(SyncActions.ACTION_CHANGE_USER_ID);
		intentFilter.addAction(SyncActions.ACTION_MONTH_SECTIONED_SWIPE_CHANGE);
		intentFilter.addAction(SyncActions.ACTION_CHANGE_TODAY_DATE);
		return super.registerActions();
	}

	@Override
	public void onRangeChanged(PickerItem first, PickerItem second) {
		// Picker months are 1 to 12 and Calendar months 0 to 11, so picking 3 sets Calendar.MONTH
		// to 2.
		PWENclicksManager.getSharedInstance().sendData("mnl.change");
		YearItem yearItem = (YearItem) first;
		TwoDigitItem monthItem = (TwoDigitItem) second;
		calendar.set(Calendar.YEAR, yearItem.getCurrent());
		calendar.set(Calendar.MONTH, monthItem.getCurrent() - 1);
		setCalendar(calendar, true);
	}

	@Override
	public void notifyChanged() {
		// Clears the sticker id cache, so getStickerId reads ids from EventDao again on the next
		// draw.
		adapter.stickerIds.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Unlike onRangeChanged, month goes straight into Calendar.MONTH, so callers pass a zero-based
	 * month.
	 */
	public void setYearMonth(int year, int month) {
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		setCalendar(calendar, true);
	}

	protected void scrollToDate(CalendarDate date) {
		listView.setSelection(adapter.getPositionOf(date));
	}

	/**
	 * Stores the tapped date as the shared date and switches the main screen to the week or day
	 * view, as the preference says.
	 */
	protected void onDateChanged(Calendar newDate) {
		TimeZoneManager.getInstance().setCalendarDate(new CalendarDate(newDate));
		ScreenType screenType = settings.isWeekViewDefault() ? ScreenType.WEEK : ScreenType.DAY;
		pickerListener.onChangeMainView(screenType);
	}

	/**
	 * Over 500 ms it slides the list down by its own height and the weekday title up out of view,
	 * both at once.
	 */
	protected void animateHeader(Calendar newDate, int viewDirection) {
		AnimatorSet set = new AnimatorSet();
		ValueAnimator anim = ObjectAnimator.ofFloat(listView, "y", weekdayTitle.getHeight(), listView.getHeight()
				+ weekdayTitle.getHeight());
		anim.setDuration(500);
		ValueAnimator viewAnimator =
				ObjectAnimator.ofFloat(weekdayTitle, "y", 0, weekdayTitle.getHeight() * -1);
		viewAnimator.setDuration(500);
		set.playTogether(anim, viewAnimator);
		set.start();
	}

	/**
	 * With useCalendar false only the list scrolls; with true the adapter's selection moves first.
	 */
	protected void setCalendar(Calendar calendar, boolean useCalendar) {
		if (useCalendar) {
			adapter.setCalendar(calendar);
		}
		scrollToDate(new CalendarDate(calendar));
	}

	/**
	 * Must run after listView is found; the adapter it builds reads firstDate and lastDate, which
	 * onCreate sets.
	 */
	protected void setupList() {
		iconSize = displayMetrics.widthPixels * 2 / 21;
		iconSizeLarge = (int) DisplayUtils.toScaledDp(26.4f);
		adapter = new MonthAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(true);
		listView.setVerticalScrollBarEnabled(false);
		listView.setSmoothScrollbarEnabled(true);
		listView.setOnScrollListener(scrollListener);
	}

	@Override
	public void onPrevious() {
	}

	@Override
	public void onPrevRequested() {
	}

	/**
	 * Slides the list back under the weekday title over 200 ms, starting a third of the way home:
	 * y 900 with a 100 px title starts at about 633. Then calendar is resynced if the shared date
	 * has moved to another month.
	 */
	@Override
	public void onNext() {
		AnimatorSet set = new AnimatorSet();
		ValueAnimator anim = ObjectAnimator.ofFloat(listView, "y", listView.getY() - (listView.getY() - weekdayTitle.getHeight()) / 3, weekdayTitle.getHeight());
		anim.setDuration(200);
		ValueAnimator viewAnimator =
				ObjectAnimator.ofFloat(weekdayTitle, "y", 0);
		viewAnimator.setDuration(200);
		set.playTogether(anim, viewAnimator);
		set.start();
		CalendarDate d = TimeZoneManager.getInstance().getCalendarDate();
		if (d.getYear() != calendar.get(Calendar.YEAR) || d.getMonth() != calendar.get(Calendar.MONTH)) {
			calendar.setTimeInMillis(d.getMillis());
			setCalendar(calendar, true);
		}

		// The today button is placed again in case its side preference has changed.
		View today  = getView().findViewById(R.id.month_today_button);
		today.setX(TodayButtonHelper.getButtonX());
	}

	@Override
	public void onNextRequested() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is registered with the action set built by registerActions.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dateReceiver, registerActions());

		// 날짜 관련 설정 미리 세팅.
		loadMonthEvents(TimeZoneManager.getInstance().getTodayStartDate());
		scrollToDate(TimeZoneManager.getInstance().getTodayStartDate());
		adapter.notifyDataSetChanged();

		// LayoutReadyListener is added on top of layoutListener and is given the fragment for work
		// once layout is done.
		listView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.month_today_button) {
			// The button acts only while the adapter has a selected row that is not highlighted.
			if (adapter.selectedRow != null && !adapter.selectedRow.isHighlighted()) {
				// A list slid sideways by the container is returned to place before scrolling.
				if(listView.getX() != 0) {
					sectionedContainer.resetPosition();
				}

				PWENclicksManager.getSharedInstance().sendData("mnl.tday");
				moveToToday();
				resetCalendarDateToNow();
				// The clear is posted, so it runs after the scroll and reset above have been
				// handled.
				listView.post(new DeferredClearRunnable(this));
			}

		} else if (id == R.id.banner_area) {
			showImportSettings();
			getView().findViewById(R.id.month_import_view).setVisibility(View.GONE);
			// Writing "0" turns the banner off; the close buttons below write the same value.
			settings.setSetting(CalendarPrefs.SHOW_IMPORT_BANNER, "0");

		} else if (id == R.id.banner_close || id == R.id.banner_close_button) {
			getView().findViewById(R.id.month_import_view).setVisibility(View.GONE);
			settings.setSetting(CalendarPrefs.SHOW_IMPORT_BANNER, "0");
		}
	}

	/**
	 * Fixes the pixel sizes used by all drawing from the display density, and joins
	 * EventContainer's listeners; onDestroyView leaves again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCalendars();
		activityListener = (CalendarViewRenderer) getActivity();
		pickerListener = (MainViewListener) getActivity();
		displayMetrics = getResources().getDisplayMetrics();
		density = displayMetrics.density;
		topOffset = (int) (19 * density);
		rowHeight = (int) (14 * density);
		headerHeight = (int) (12 * density);
		rowGap = (int) (2 * density);
		textSize = (int) (11 * density);
		smallTextSize = (int) (10 * density);

		EventContainer.getInstance().addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PWESplogManager.getInstance().setCurPageName("MonthView");
		PWESplogManager.getInstance().willLoadData();
		View v = inflater.inflate(R.layout.sectioned_month_view, container, false);
		bindClick(v, R.id.add_btn, this);
		bindClick(v, R.id.month_today_button, this);

		View todayButton = v.findViewById(R.id.month_today_button);
		todayButton.setOnTouchListener(new TodayButtonHelper());
		// positionLeft is static, so it must be set before getButtonX reads it.
		TodayButtonHelper.positionLeft = settings.isEnabled(CalendarPrefs.TODAY_POSITION);

		todayButton.setX(TodayButtonHelper.getButtonX());

		weekdayTitle = (WeekdayTitleView) v.findViewById(R.id.weekday_title);
		weekdayTitle.setBackgroundColor(getResources().getColor(R.color.navi_plan_bg));

		listView = (MonthSectionedListView) v.findViewById(R.id.list);
		listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		setupList();

		sectionedContainer = (MonthSectionedContainerRelativeLayout) v.findViewById(R.id.month_sectioned_list_view_container);
		edgeLeftView = (FrameLayout) v.findViewById(R.id.month_list_edge_left_view);
		edgeRightView = (FrameLayout) v.findViewById(R.id.month_list_edge_right_view);
		// The container pages the list between the two edge views and takes its swipe type from
		// preferences.
		sectionedContainer.initPages(listView, edgeLeftView, edgeRightView);
		sectionedContainer.setSwipeOrdinal(settings.getIntSetting(CalendarPrefs.MONTH_SECTIONED_SWIPE_TYPE));
		sectionedContainer.setOnScrollDirection(new ContainerListenerAdapter(this));
		PWESplogManager.getInstance().didLoadData();

		Bundle args = getArguments();
		// With startAtFirst set, both tasks are posted, so they run after the views are first laid
		// out.
		if (args != null && args.getBoolean("startAtFirst")) {
			listView.post(new PositionBelowTask(this));
			weekdayTitle.post(new HideAboveTask(this));
		}

		return v;
	}

	@Override
	public void onDestroyView() {
		EventContainer.getInstance().removeListener(this);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dateReceiver);
		DisplayUtils.removeGlobalLayoutListener(listView, layoutListener);
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Hiding stores the visible selection; showing again first runs
		// receiverRegistry.runUntilHandled, then returns to the shared date.
		if (hidden) {
			saveCurrentSelection();
		} else {
			receiverRegistry.runUntilHandled();
			scrollToToday();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		PWESplogManager.getInstance().setPrevPageName("MonthView");
	}

	@Override
	public void onResume() {
		super.onResume();

		CalendarDate date = TimeZoneManager.getInstance().getCalendarDate();
		// Year 1900 with month 0 is taken as the default, unset date; on the very first resume
		// with that date pendingRefresh is left untouched.
		boolean yearInitialized = date.getYear() != 1900;
		boolean monthInitialized = date.getMonth() != 0;
		if (!firstLoad || yearInitialized || monthInitialized) {
			firstLoad = false;
			if (pendingRefresh) {
				pendingRefresh = false;
				setCalendar(calendar, false);
			}
		}
	}

	/**
	 * The date from new CalendarDate() has hour and minute zeroed before it becomes calendar's
	 * time.
	 */
	protected void moveToToday() {
		CalendarDate today = new CalendarDate().setHour(0).setMinute(0);
		calendar.setTimeInMillis(today.getMillis());
		setCalendar(calendar, true);
	}

	/**
	 * Draws a sticker object at its top-left x and y; useLarge selects the larger size.
	 */
	interface Renderer {

		public abstract void draw(Canvas canvas, Object sticker, int x, int y, boolean useLarge);
	}

	/**
	 * Draws the bitmap at its own size with bitmapPaint; useLarge plays no part.
	 */
	class BitmapRenderer implements Renderer {

		private BitmapRenderer() {
		}

		@Override
		public void draw(Canvas canvas, Object sticker, int x, int y, boolean useLarge) {
			canvas.drawBitmap((Bitmap) sticker, x, y, bitmapPaint);
		}
	}

	/**
	 * Scales the drawable to a square of iconSizeLarge or iconSize at x, y.
	 */
	private class DrawableRenderer implements Renderer {

		@Override
		public void draw(Canvas canvas, Object sticker, int x, int y, boolean useLarge) {
			BitmapDrawable drawable = (BitmapDrawable) sticker;
			int size = useLarge ? iconSizeLarge : iconSize;
			drawable.setBounds(x, y, x + size, y + size);

			drawable.draw(canvas);
		}
	}

	/**
	 * Supplies BaseMonthAdapter with day labels, event lists, per-week drawing, long-press
	 * handling and row heights, using the fragment's sizes and paints. It also closes the add
	 * dialog's selection when that dialog is dismissed.
	 */
	protected class MonthAdapter extends BaseMonthAdapter implements MonthAddDialogFragment.DismissListener {

		public MonthAdapter(Context context) {
			// Reads firstDate and lastDate, so initCalendars must have run, as onCreate does.
			super(context, firstDate, lastDate, false);
		}

		@Override
		protected String getDayText(CalendarDate date, boolean ignoreCalendar) {
			// Only lunar days 1 and 15 get a short lunar label; other days get an empty string.
			LunarDate lunarDate = date.toLunar();
			int day = lunarDate.getDay();
			if (day == 1 || day == 15) {
				return lunarDate.getShortMonthDay();
			}

			return "";
		}

		@Override
		protected ArrayList<ScheduleItemView> getEvents(CalendarDate date, int month, boolean isMonthOnly) {
			// Events are keyed by the day's millis. An absent or empty list returns null, not an
			// empty list.
			LongSparseArray<ArrayList<ScheduleItemView>> eventsByDay = EventContainer.getInstance().getEventsByDay();

			ArrayList<ScheduleItemView> events = eventsByDay.get(date.getMillis());

			if (events == null || events.size() == 0) {
				events = null;
			} else if (isMonthOnly) {
				ArrayList<ScheduleItemView> MonthOnlyItems = new ArrayList<ScheduleItemView>();
				for (ScheduleItemView event : events) {
					boolean isPrevMonth = event.getStart().getMonth() != month;
					boolean isNextMonth = event.getEnd().getMonth() != month;
					if (!isPrevMonth || !isNextMonth) {
						// The changes go to the object from copyView, not to the list entry shared
						// through EventContainer.
						ScheduleItemView monthItem = event.copyView();
						if (isPrevMonth) {
							monthItem.getStart().setDayOfMonth(1).addMonths(1);
						} else if (isNextMonth) {
							monthItem.getEnd().setDayOfMonth(1).addDays(-1);
						}
						MonthOnlyItems.add(monthItem);
					}
				}
				events = MonthOnlyItems;
			}

			return events;
		}

		// Sticker of each shown schedule by event id, read once from the stored event (1: none).
		private final LongSparseArray<Integer> stickerIds = new LongSparseArray<Integer>();

		/**
		 * Items that are not a ScheduleItem always get 1. Others are read by key from EventDao
		 * once and cached, with 1 stored when no entity is found.
		 */
		private int getStickerId(ScheduleItemView event) {
			if (!(event instanceof ScheduleItem)) {
				return 1;
			}
			Integer stickerId = stickerIds.get(event.getKey());
			if (stickerId == null) {
				ScheduleEntity schedule = new EventDao().findById(event.getKey());
				stickerId = schedule == null ? 1 : schedule.stickerId;
				stickerIds.put(event.getKey(), stickerId);
			}
			return stickerId;
		}

		@Override
		protected void drawEvents(Canvas canvas, ArrayList<ScheduleItemView> events, CalendarDate date, Rect bounds,
								  MonthPadding monthPadding) {
			// Bar rows that fit below the top offset and above the header band: a 300 px row with
			// topOffset 57, header 36 and 48 px per row fits 207 / 48 = 4.
			int rowCount = (bounds.height() - topOffset - headerHeight) / (rowHeight + rowGap);
			WeekSlotTable weekSlots = new WeekSlotTable(rowCount);

			// One sticker id and bar row per week column; 1 and -1 mean none.
			int[] stickerIds = new int[] { 1, 1, 1, 1, 1, 1, 1 };
			int[] stikerRows = new int[] { -1, -1, -1, -1, -1, -1, -1 };

			// date is the week's first day, and its day of week anchors the column arithmetic
			// below.
			int weekStartDay = date.getDayOfWeek();

			for (ScheduleItemView event : events) {
				// Each event is drawn first; its row then decides whether a multi-day sticker can
				// sit under its bar.
				int row = drawEvent(canvas, event, date, weekSlots, bounds, monthPadding);

				// sticker ids 1 and 501 carry no sticker
				if (getStickerId(event) == 1
						|| getStickerId(event) == 501 || !date.isNotAfter(event.getStart(), true)) {
					continue;
				}

				if (event.getType() == EventType.ANNIVERSARY) {
					// Columns wrap Calendar's day numbers from the week start: with Sunday (1)
					// first, a Tuesday (3) start lands in column 2. The first sticker a column
					// gets is kept.
					int day = (event.getStart().getDayOfWeek() - weekStartDay + 7) % 7;
					if (stickerIds[day] == 1) {
						stickerIds[day] = getStickerId(event);
					}
					continue;
				}

				if (event.isMultiDay()) {
					// A multi-day sticker goes in the end column only when the bar was drawn, and
					// it remembers the row so drawSticker places it under that bar.
					if (row >= 0) {
						int day = (event.getEnd().getDayOfWeek() - weekStartDay + 7) % 7;
						if (stickerIds[day] == 1) {

							// The last weekday is Saturday (7) for a Sunday start and Sunday (1)
							// otherwise.
							int lastDayOfWeek = (weekStartDay == Calendar.SUNDAY) ? 7 : 1;
							if (event.getStart().getDayOfWeek() == weekStartDay
									|| event.getEnd().getDayOfWeek() != event.getStart().getDayOfWeek()
									|| event.getStart().getDayOfWeek() == lastDayOfWeek
									|| event.getStart().getDayOfMonth() == event.getStart().getMaxDayOfMonth()
									|| event.getEnd().getDayOfMonth() == event.getEnd().getMinDayOfMonth()) {
								stickerIds[day] = getStickerId(event);
								stikerRows[day] = row;
							}
						}
					}
				} else {
					int day;
					day = (event.getStart().getDayOfWeek() - weekStartDay + 7) % 7;

					if (stickerIds[day] == 1) {
						stickerIds[day] = getStickerId(event);
					}
				}
			}
			// Counts and stickers are drawn after every bar, so they sit on top.
			drawOverflowCounts(canvas, weekSlots, bounds);
			drawStickers(canvas, stickerIds, stikerRows, bounds);
		}

		@Override
		void onDateLongPress(CalendarDate date, float x, float y) {
			if (date != null) {
				// Dates outside the selectable range only raise a toast.
				if (date.isBefore(CalendarDate.getFirstSelectableDate())) {
					ToastUtil.showToast(getActivity(), R.string.impossible_prev_period, Toast.LENGTH_SHORT);
					return;
				}
				if (date.isAfter(CalendarDate.getLastSelectableDate())) {
					ToastUtil.showToast(getActivity(), R.string.impossible_next_period, Toast.LENGTH_SHORT);
					return;
				}

				// 선택한 날짜
				PWENclicksManager.getSharedInstance().sendData("mnl.long");

				// newInstance first: a guide still showing is closed there, and its listener resets
				// the date to now
				MonthAddDialogFragment dialogFragment = MonthAddDialogFragment.newInstance(x, y, true);
				TimeZoneManager.getInstance().setCalendarDate(date.copy().truncateToDay());
				dialogFragment.setDismissListener(this);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(dialogFragment, "MonthAddDialogFragment");
				ft.commitAllowingStateLoss();
			}
		}

		@Override
		public void onDismiss() {
			clearSelectedDate();
		}

		/**
		 * Splits the list height evenly among the month's week rows: 1500 px over 5 rows gives
		 * 300.
		 */
		@Override
		protected int getDefaultRowHeight(CalendarDate date) {
			int weekRowCount = CalendarDate.getWeekRowCount(date, firstDayOfWeek);
			return listView.getHeight() / weekRowCount;
		}

		@Override
		protected void onCalendarChanged(Calendar newDate, float difference) {
			// Stores the date and switches screens before the header slide-out starts.
			onDateChanged(newDate);
			animateHeader(newDate, (int) difference);
			PWENclicksManager.getSharedInstance().sendData("mnl.sday");
		}

		@Override
		protected boolean hasEvents() {
			// False when the map is null or empty, so one event anywhere in the loaded range makes
			// this true.
			LongSparseArray<ArrayList<ScheduleItemView>> eventsByDay = EventContainer.getInstance().getEventsByDay();
			return eventsByDay != null && eventsByDay.size() > 0;
		}

		@Override
		protected void refreshLayout() {
			// Builds the paints the fragment uses for drawing; it must run before any row is
			// drawn.
			defaultPaint.setTextAlign(Paint.Align.RIGHT);

			// The fragment's own event text paint; the adapter's inherited static textPaint would
			// otherwise take the name.
			MonthViewFragment.this.textPaint = new Paint();
			MonthViewFragment.this.textPaint.setAntiAlias(true);
			MonthViewFragment.this.textPaint.setTextSize(textSize);
			MonthViewFragment.this.textPaint.setShadowLayer(1, 0, 1, 0x9affffff);

			bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(false);
			bitmapPaint.setDither(true);

			overflowPaint = new Paint();
			overflowPaint.setTextAlign(Paint.Align.LEFT);
			overflowPaint.setTextSize(smallTextSize);
			overflowPaint.setColor(Color.GRAY);
			overflowPaint.setTypeface(Typeface.DEFAULT_BOLD);
			overflowPaint.setAntiAlias(true);

			lineFillPaint = new Paint();
			lineFillPaint.setAntiAlias(true);
			lineFillPaint.setDither(true);

			borderPaint = new Paint();
			// Half the density, but never under 1 px: density 1.5 gives 0.75, raised to 1; density
			// 3 gives 1.5.
			float strokeWidth = density / 2;
			if (strokeWidth < 1) {
				strokeWidth = 1;
			}
			borderPaint.setStrokeWidth(strokeWidth);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(0xffbdbdbd);
		}

		/**
		 * Always returns 0.
		 */
		public int initMonthCalendar() {
			return 0;
		}
	}
}
