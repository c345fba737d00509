/*
 * Builds the day-list home-screen widget into a RemoteViews. The constructor sizes the widget in
 * pixels using WidgetLayoutMetrics, and derives the row step that picks between two item layouts.
 * populateDayList does the work: it applies the skin and alpha from WidgetPreferences and loads
 * schedules from WidgetDataProvider when signed in. It then shows either an empty-state message or
 * a window of maxVisibleItems rows starting at the given index. Each row comes from
 * buildEventItem, which reads the event's saved record for its sticker and place. Scroll buttons
 * are wired only when the list is longer than the window, and they broadcast the current index
 * under the up and down action names.
 */
package com.nhn.android.calendar.ui.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.data.StickerItem;
import com.nhn.android.calendar.ui.widget.config.SkinFactory;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.android.calendar.ui.widget.skin.WidgetSkin;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.List;

public class DayListWidgetViews implements WidgetRenderer {
	/**
	 * Threshold for rowStep below which the compact item layout is used; it holds what
	 * DisplayUtils.dpToPx returns, so it is compared directly with the pixel-based rowStep.
	 */
	final private float minRowDp = DisplayUtils.dpToPx(38.0f);

	/**
	 * Subtracted from itemHeight before the height is split into row steps.
	 */
	final private float rowPaddingDp = DisplayUtils.dpToPx(42.0f);
	final private int minItemsPerRow = 2;
	final private int maxItemsPerRow = 3;

	private Context context;

	private final boolean isDetailed;
	private final int appWidgetId;
	private WidgetType layoutType;
	private long calendarId;
	private CalendarKind period;
	private String upActionName, downActionName;

	/**
	 * Number of row slots populateDayList fills on every render, whether or not there are that
	 * many events.
	 */
	private int maxVisibleItems;

	private float density;
	private float scaledDensity;

	private int rows;
	private int columns;

	private int itemWidth;
	private int itemHeight;
	/**
	 * Share of the usable item height per step; only buildDayListLayout reads it, so the layout
	 * choice is fixed for the life of the instance.
	 */
	private float rowStep;

	public DayListWidgetViews(Context context, boolean isDetailed, int appWidgetId, WidgetType phoneLayoutType, long selectedCal, CalendarKind period, String up, String down, final int maxVisibleItems) {
		this.context = context;
		this.isDetailed = isDetailed;
		this.appWidgetId = appWidgetId;
		this.layoutType = phoneLayoutType;
		this.calendarId = selectedCal;
		this.period = period;
		this.upActionName = up;
		this.downActionName = down;
		this.maxVisibleItems = maxVisibleItems;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		scaledDensity = metrics.scaledDensity;

		// LIST4_2 gets 4 columns by 2 rows, LIST4_4 gets 4 by 4, and every other type is laid out
		// as 5 columns by 4 rows.
		if (phoneLayoutType == WidgetType.LIST4_2) {
			rows = 2;
			columns = 4;
		} else if (phoneLayoutType == WidgetType.LIST4_4) {
			rows = 4;
			columns = 4;
		} else {
			rows = 4;
			columns = 5;
		}

		WidgetGridSize dims = WidgetLayoutMetrics.computeLayoutMetrics(context, columns, rows);

		// computeLayoutMetrics never returns fewer grid columns than requested, so the min is
		// always columns and itemWidth is totalWidth * columns / columnCount, converted from dp to
		// pixels: a 400 dp screen has 5 grid columns, giving 400 / 5 * 4 = 320 dp, or 960 px at
		// density 3, for a 4-column widget.
		itemWidth = (int) ((dims.totalWidth / dims.columnCount * Math.min(columns, dims.columnCount)) * density);
		float rowHeight = dims.totalHeight / dims.rowCount;
		// Height works the same way: with 616 dp usable (6 grid rows), a 2-row widget gets 616 / 6
		// * 2 ≈ 205.3 dp, which is 616 px at density 3.
		itemHeight = (int) ((rowHeight * Math.min(rows, dims.rowCount)) * density);

		// Two-row widgets divide by 4 and all others by 10; for example itemHeight 616 with
		// rowPaddingDp 126 gives (616 - 126) / 4 = 122.5.
		rowStep = (float) ((itemHeight - rowPaddingDp) / (rows == 2 ? 4.0 : 10.0));
	}

	/**
	 * Returns the compact item layout when a row step is smaller than minRowDp, otherwise the
	 * regular one; blank slots use it too, so they match the event rows.
	 */
	private RemoteViews buildDayListLayout() {
		RemoteViews views;

		if (rowStep < minRowDp) {
			views = new RemoteViews(context.getPackageName(), R.layout.widget4x2_day_list_event_lower);
		} else {
			views = new RemoteViews(context.getPackageName(), R.layout.widget4x2_day_list_event);
		}

		return views;
	}

	private ScheduleEntity scheduleOf(ScheduleItemView item) {
		if (EventType.TODO == item.getEventType()) {
			return null;
		}
		EventBundle bundle = WidgetDataProvider.getInstance(context).getEventBundle(item.getId());
		return bundle != null ? bundle.getSchedule() : null;
	}

	/**
	 * True only when the schedule's calendar exists and is a timetable calendar; a null schedule
	 * gives false.
	 */
	private boolean isSubject(ScheduleEntity schedule) {
		if (schedule == null) {
			return false;
		}
		CalendarEntity calendar = WidgetDataProvider.getInstance(context).getCalendarById(schedule.calendarId);
		return calendar != null && calendar.isTimetable();
	}

	@SuppressWarnings("deprecation")
	private RemoteViews buildEventItem(WidgetSkin dayListSkin, ScheduleItemView item, final int index, WidgetType layoutType, int appWidgetId) {
		RemoteViews views = buildDayListLayout();

		views.setInt(R.id.schedule_body, "setBackgroundResource", dayListSkin.getEventBgRes());

		views.setTextColor(R.id.start_date_text, dayListSkin.getWeekendBgColor());
		views.setTextColor(R.id.content, dayListSkin.getTitleTextColor());

		views.setTextViewText(R.id.start_date_text,
				EventType.ANNIVERSARY.equals(item.getEventType()) ? item.getStartDate().getDateText() + " " + context.getString(R.string.anniversary) : (EventType.ALLDAY.equals(item.getEventType()) ? item.getStartDate().getDateText() + " " + context.getString(R.string.allday_msg) : (EventType.TODO.equals(item.getEventType()) ? item.getStartDate().getDateText() + " " + context.getString(R.string.todo) : item.getStartDate().getDateTimeText())));

		// The sticker, place and calendar of an event are read from its saved record; todos carry none.
		ScheduleEntity schedule = scheduleOf(item);
		int sid = schedule != null ? schedule.stickerId : 1;
		boolean isRealSticker = !StickerManager.getInstance().isPlaceholderId(sid);
		// Non-placeholder ids under 500 are shifted up by 500 before lookup, so sticker 12 is
		// looked up as 512.
		if (isRealSticker && sid < 500) {
			sid += 500;
		}
		if (isRealSticker) {
			StickerItem sticker = StickerManager.getInstance().getSticker(sid);
			// A missing sticker triggers checkForUpdates and a single retry; if it is still
			// missing, the sticker view keeps whatever visibility the layout gives it.
			if (sticker == null) {
				StickerManager.getInstance().checkForUpdates(context);
				sticker = StickerManager.getInstance().getSticker(sid);
			}

			if (sticker != null) {

				if (sticker.isFromResource()) {
					int resId = sticker.getResourceId(context);
					// A resource id of 0 is skipped, so the image view keeps its layout default.
					if (resId != 0) {
						views.setImageViewResource(R.id.sticker, resId);
					}
				} else {
					views.setImageViewBitmap(R.id.sticker, sticker.getBitmap(context));
				}
				views.setViewVisibility(R.id.sticker, View.VISIBLE);
			}
		} else {
			views.setViewVisibility(R.id.sticker, View.GONE);
		}


		Intent action = null;
		int requestCode = -1;
		if (EventType.TODO == item.getEventType()) {
			requestCode = WidgetUtils.makeRequestCodeWithSuffix(152, appWidgetId, index);
			action = WidgetUtils.createTodoViewIntent(context, item.getId(), layoutType);
		} else {
			requestCode = WidgetUtils.makeRequestCodeWithSuffix(151, appWidgetId, index);
			action = WidgetUtils.createScheduleViewIntent(context, item.getId(), item.getStartDate().toString(), layoutType);
			action.putExtra("scheduleType", item.getEventType().getCode());
			action.putExtra("viewSubject", isSubject(schedule));
			action.putExtra("calendarId", calendarId);
		}

		// FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so the
		// per-widget, per-slot request codes keep rows from overwriting one another's targets.
		views.setOnClickPendingIntent(R.id.schedule_body, PendingIntent.getActivity(context, requestCode, action, PendingIntent.FLAG_UPDATE_CURRENT));
		views.setTextViewText(R.id.content, item.getTitle());

		// Completed items get the skin's strike background; for all other items, 0 sets no
		// background.
		if (item.isCompleted()) {
			views.setInt(R.id.content, "setBackgroundResource", dayListSkin.getStrikeRes());
		} else {
			views.setInt(R.id.content, "setBackgroundResource", 0);
		}


		// The place row is shown only for a non-empty place, which only items with a saved
		// schedule can have.
		String place = schedule != null ? schedule.place : null;
		boolean hasPlace = !TextUtils.isEmpty(place);
		if (hasPlace) {
			views.setViewVisibility(R.id.place, View.VISIBLE);
			views.setTextViewText(R.id.place_text, place);
			views.setTextColor(R.id.place_text, dayListSkin.getMoreColor());
			views.setInt(R.id.place_line, "setBackgroundColor", dayListSkin.getButtonBgColor());
		} else {
			views.setViewVisibility(R.id.place, View.GONE);
		}

		return views;
	}

	/**
	 * Fills the whole widget for the window that starts at index and returns this.appWidgetId;
	 * later steps overwrite earlier ones on the same views, so the order of the calls below
	 * matters.
	 */
	private Integer populateDayList(RemoteViews remoteViews, int index, WidgetType layoutType, int appWidgetId, long calendarId, CalendarKind period) {

		applyOrientationVisibility(context, remoteViews);

		WidgetSettings settings = WidgetPreferences.getSkinInfo(layoutType.getProviderClass(), appWidgetId);
		WidgetSkin skin = SkinFactory.createSkin(settings.getSkinType());

		remoteViews.setInt(R.id.day_list_widget_image_bg, "setImageResource", skin.getDefaultBgRes());
		// Alpha is stored as a percentage; multiplying by 2.55 maps it to 0..255, so 40 becomes
		// 102 and 100 becomes 255.
		remoteViews.setInt(R.id.day_list_widget_image_bg, "setAlpha", (int) (settings.getAlpha() * 2.55f));

		CalendarDate today = WidgetUtils.getGlobalToday();
		// Schedules are requested starting from midnight of yesterday.
		CalendarDate yesterday = today.plusDays(-1).truncateToDay();

		List<ScheduleItemView> todayScheduleList = null;

		// When signed out, todayScheduleList stays null, which leads into the empty-state branch
		// below.
		if (AuthManager.getAuth().isLoggedIn()) {
			List<Long> selectedCalendars = new ArrayList<Long>();

			if (calendarId == -10) {  // 통합 캘린더일 경우

				ArrayList<Long> calendarIds = WidgetDataProvider.getInstance(context).getVisibleCalendarIds();
				// If no calendars are visible, the -10 id itself is passed on as the only entry.
				if (ListUtils.isNullOrEmpty(calendarIds)) {
					selectedCalendars.add(calendarId);
				} else {
					selectedCalendars.addAll(calendarIds);
				}
			} else {
				selectedCalendars.add(calendarId);
			}

			todayScheduleList = WidgetDataProvider.getInstance(context).getSchedules(new ArrayList<Long>(selectedCalendars), period, yesterday, 40);
		}

		// The header is bound before the list so that applyScrollButtonState can show the scroll
		// controls again after bindHeaderActions hides them in non-detailed mode.
		bindHeaderActions(settings, skin, today, remoteViews, layoutType);

		if (ListUtils.isNullOrEmpty(todayScheduleList)) {
			remoteViews.setViewVisibility(R.id.today_no_schedule, View.VISIBLE);
			remoteViews.setTextColor(R.id.today_no_schedule_text, skin.getTitleTextColor());

			remoteViews.setViewVisibility(R.id.today_schedule_list, View.GONE);

			CalendarEntity calendar = null;
			if (AuthManager.getAuth().isLoggedIn()) {
				WidgetDataProvider widgetDataProvider = WidgetDataProvider.getInstance(context);
				calendar = calendarId == 0 ? widgetDataProvider.getDefaultCalendar() : widgetDataProvider.getCalendarById(calendarId);
			}
			// Calendar id 0 resolves to the default calendar; for example, a signed-out widget
			// bound to calendar 5 finds no calendar and shows the invalid-calendar text, while -10
			// always gets the empty-list text.
			if ((calendarId != -10) && (calendar == null)) {
				remoteViews.setTextViewText(R.id.today_no_schedule_text, context.getString(R.string.day_invalid_calendar));
			} else {
				remoteViews.setTextViewText(R.id.today_no_schedule_text, context.getString(R.string.day_empty_list));
			}

			remoteViews.setOnClickPendingIntent(R.id.today_no_schedule, PendingIntent.getActivity(context, 101, WidgetUtils.createWriteScheduleIntent(context, layoutType), PendingIntent.FLAG_UPDATE_CURRENT));

		} else {
			// schedule list
			remoteViews.setViewVisibility(R.id.today_no_schedule, View.GONE);
			remoteViews.setViewVisibility(R.id.today_schedule_list, View.VISIBLE);
			// Old rows are removed first because addView appends to the container.
			remoteViews.removeAllViews(R.id.today_schedule_list);

			int listSize = todayScheduleList.size();
			// A negative start index is clamped to 0; an index past the end of the list just
			// yields blank slots.
			index = index < 0 ? 0 : index;

			boolean isListUp = false;
			boolean isListDown = false;

			// Exactly maxVisibleItems slots are added so the list keeps its height; slots beyond
			// the end get a blank row that opens the month screen.
			for (int j = 0; j < maxVisibleItems; j++) {
				int realIndex = index + j;
				if (realIndex < listSize && listSize > 0) {
					ScheduleItemView item = null;
					if (todayScheduleList.size() > realIndex && realIndex >= 0) {
						item = todayScheduleList.get(realIndex);
					}

					RemoteViews dayListView = item != null ? buildEventItem(skin, item, j, layoutType, appWidgetId) : new RemoteViews(context.getPackageName(), R.layout.widget4x2_day_list_event);
					remoteViews.addView(R.id.today_schedule_list, dayListView);

					// isListUp records that the window shows the first item, and isListDown the
					// last; with 7 items, 3 slots and index 4, slots 4 to 6 set only isListDown,
					// so only the up button stays enabled.
					isListUp = !isListUp && realIndex == 0 ? true : isListUp;
					if (!isListDown && realIndex == (listSize - 1)) {
						isListDown = true;
					}

				} else {
					RemoteViews dayListView = buildDayListLayout();
					// Every blank slot uses the same request code and intent, so they all share
					// one PendingIntent.
					dayListView.setOnClickPendingIntent(R.id.schedule_body, PendingIntent.getActivity(context, R.id.schedule_body, WidgetUtils.createTargetExecuteIntent(context, layoutType, ScreenType.MONTH, Long.valueOf(-1L)), PendingIntent.FLAG_UPDATE_CURRENT));
					remoteViews.addView(R.id.today_schedule_list, dayListView);
				}
			}

			// bind scroll buttons
			if (listSize > maxVisibleItems) {
				// Runs only when the list overflows the window; otherwise the scroll controls keep
				// the state the layout or bindHeaderActions left them in.
				bindScrollButtons(remoteViews, index, appWidgetId);
				applyScrollButtonState(remoteViews, settings, skin, isListUp, isListDown);
			}
		}

		// This runs after applyScrollButtonState, so a fully transparent widget ends with
		// zero-alpha button backgrounds and hidden dividers, whatever that method set.
		if (settings.getAlpha() == 0) {
			remoteViews.setInt(R.id.widget_event_up_btn, "setBackgroundColor", 0x00FFFFFF);
			remoteViews.setInt(R.id.widget_event_down_btn, "setBackgroundColor", 0xFFFFFF);
			remoteViews.setViewVisibility(R.id.widget_scroll_divider, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_scroll_divider_2, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_scroll_btn_divider, View.GONE);
		}

		remoteViews.setOnClickPendingIntent(R.id.today_write_btn, PendingIntent.getActivity(context, 116, WidgetUtils.createWriteScheduleIntent(context, layoutType), PendingIntent.FLAG_UPDATE_CURRENT));

		// The settings request code and config intent both carry the widget id, so each widget
		// opens configuration for itself.
		remoteViews.setOnClickPendingIntent(R.id.daylist_setting_btn, PendingIntent.getActivity(context, WidgetUtils.makeRequestCode(139, appWidgetId), WidgetUtils.createConfigIntent(context, appWidgetId, layoutType), PendingIntent.FLAG_UPDATE_CURRENT));

		return this.appWidgetId;
	}

	private void applyOrientationVisibility(Context context, RemoteViews remoteViews) {

		// In landscape the settings button is hidden; otherwise it is shown.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			remoteViews.setViewVisibility(R.id.daylist_setting_btn, View.GONE);
		} else {
			remoteViews.setViewVisibility(R.id.daylist_setting_btn, View.VISIBLE);
		}
	}

	/**
	 * Both broadcasts are restricted to this app's package and carry the current start index and
	 * widget id under the action names given to the constructor.
	 */
	private void bindScrollButtons(RemoteViews remoteViews, int index, int appWidgetId) {
		Intent intent = new Intent();
		intent.setAction(upActionName);
		intent.setPackage(context.getPackageName());
		intent.putExtra("index", index);
		intent.putExtra("appWidgetId", appWidgetId);
		// The up and down buttons use different base codes, each combined with the widget id.
		remoteViews.setOnClickPendingIntent(R.id.widget_event_up_btn, PendingIntent.getBroadcast(context, WidgetUtils.makeRequestCode(112, appWidgetId), intent, PendingIntent.FLAG_UPDATE_CURRENT));

		Intent nextIntent = new Intent();
		nextIntent.setAction(downActionName);
		nextIntent.setPackage(context.getPackageName());
		nextIntent.putExtra("index", index);
		nextIntent.putExtra("appWidgetId", appWidgetId);
		remoteViews.setOnClickPendingIntent(R.id.widget_event_down_btn, PendingIntent.getBroadcast(context, WidgetUtils.makeRequestCode(113, appWidgetId), nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/**
	 * Shows both scroll buttons, then disables the one at an end of the list: a disabled button
	 * gets the skin's icon images and shadow alpha, an enabled one gets the button images and full
	 * alpha 0xFF.
	 */
	private void applyScrollButtonState(RemoteViews remoteViews, WidgetSettings settings, WidgetSkin skin, boolean isListUp, boolean isListDown) {

		remoteViews.setViewVisibility(R.id.widget_scroll_btn_area, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_event_up_btn, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_event_down_btn, View.VISIBLE);

		// Dividers are drawn only when the widget is not fully transparent; skin type 3 adds the
		// second divider.
		if (settings.getAlpha() > 0) {
			remoteViews.setViewVisibility(R.id.widget_scroll_divider, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_scroll_btn_divider, View.VISIBLE);
			remoteViews.setInt(R.id.widget_scroll_divider, "setBackgroundColor", skin.getTodoTextColor());
			remoteViews.setInt(R.id.widget_scroll_btn_divider, "setBackgroundColor", skin.getTodoTextColor());

			if (settings.getSkinType() == 3) {
				remoteViews.setViewVisibility(R.id.widget_scroll_divider_2, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.widget_scroll_divider_2, View.GONE);
			}
		}

		if (isListUp) {
			remoteViews.setBoolean(R.id.widget_event_up_btn, "setEnabled", false);
			remoteViews.setImageViewResource(R.id.widget_event_up_btn, skin.getScrollUpImageRes());
			remoteViews.setInt(R.id.widget_event_up_btn, "setBackgroundResource", skin.getDayScrollUpIconRes());
			remoteViews.setInt(R.id.widget_event_up_btn, "setAlpha", skin.getShadowAlpha());
		} else {
			remoteViews.setBoolean(R.id.widget_event_up_btn, "setEnabled", true);
			remoteViews.setImageViewResource(R.id.widget_event_up_btn, skin.getScrollUpButtonRes());
			remoteViews.setInt(R.id.widget_event_up_btn, "setBackgroundResource", skin.getDayScrollUpButtonRes());
			remoteViews.setInt(R.id.widget_event_up_btn, "setAlpha", 0xFF);
		}

		if (isListDown) {
			remoteViews.setBoolean(R.id.widget_event_down_btn, "setEnabled", false);
			remoteViews.setImageViewResource(R.id.widget_event_down_btn, skin.getScrollDownImageRes());
			remoteViews.setInt(R.id.widget_event_down_btn, "setAlpha", skin.getShadowAlpha());
			remoteViews.setInt(R.id.widget_event_down_btn, "setBackgroundResource", skin.getScrollDownIconRes());
		} else {
			remoteViews.setBoolean(R.id.widget_event_down_btn, "setEnabled", true);
			remoteViews.setImageViewResource(R.id.widget_event_down_btn, skin.getScrollDownBtnBgRes());
			remoteViews.setInt(R.id.widget_event_down_btn, "setAlpha", 0xFF);
			remoteViews.setInt(R.id.widget_event_down_btn, "setBackgroundResource", skin.getScrollDownButtonRes());
		}
	}

	/**
	 * Sunday, or a day with an annual event, uses the highlight color; Saturday uses the pressed
	 * color; other days use the scroll tint for the number and the dim color for the weekday.
	 */
	private void applyTodayHeader(CalendarDate today, WidgetSkin skin, RemoteViews remoteViews) {

		remoteViews.setTextViewText(R.id.today_date_text, today.toYearMonthDotted());
		remoteViews.setTextColor(R.id.today_date_text, skin.getEventTextColor());

		remoteViews.setTextViewText(R.id.today_day_text, Integer.toString(today.getDayOfMonth()));
		remoteViews.setTextViewText(R.id.today_weekday_text, today.getWeekdayNameShort());

		if (today.isSunday() || WidgetDataProvider.getInstance(context).hasAnnualEvent(today)) {
			remoteViews.setTextColor(R.id.today_day_text, skin.getHighlightColor(true));
			remoteViews.setTextColor(R.id.today_weekday_text, skin.getHighlightColor(true));
		} else if (today.isSaturday()) {
			remoteViews.setTextColor(R.id.today_day_text, skin.getPressedColor(true));
			remoteViews.setTextColor(R.id.today_weekday_text, skin.getPressedColor(true));
		} else {
			remoteViews.setTextColor(R.id.today_day_text, skin.getScrollTint());
			remoteViews.setTextColor(R.id.today_weekday_text, skin.getDimColor());

		}
	}

	/**
	 * Wires the date area to the month screen and applies the skin to the write and settings
	 * buttons and the division lines.
	 */
	private void bindHeaderActions(WidgetSettings settings, WidgetSkin skin, CalendarDate today, RemoteViews remoteViews, WidgetType layoutType) {

		remoteViews.setOnClickPendingIntent(R.id.today_date_area, PendingIntent.getActivity(context, 130,
				WidgetUtils.createTargetExecuteIntent(context, layoutType, ScreenType.MONTH, Long.valueOf(-1L)), PendingIntent.FLAG_UPDATE_CURRENT));

		// write and setting buttons
		remoteViews.setInt(R.id.today_write_btn, "setBackgroundResource", skin.getAddButtonBgRes());
		remoteViews.setImageViewResource(R.id.today_write_btn, skin.getAddButtonRes());

		remoteViews.setInt(R.id.daylist_setting_btn, "setBackgroundResource", skin.getSettingButtonBgRes());
		remoteViews.setImageViewResource(R.id.daylist_setting_btn, skin.getSettingButtonRes());
		remoteViews.setInt(R.id.vertical_division_line, "setBackgroundColor", skin.getHeaderColor());

		//  show/hide div lines depending on skin
		if (settings.getSkinType() == 2) {
			remoteViews.setViewVisibility(R.id.vertical_division_line, View.GONE);
			remoteViews.setViewVisibility(R.id.vertical_division_line_2, View.GONE);
		} else if (settings.getSkinType() == 2) {
			remoteViews.setViewVisibility(R.id.vertical_division_line, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.vertical_division_line_2, View.VISIBLE);
		} else {
			remoteViews.setViewVisibility(R.id.vertical_division_line, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.vertical_division_line_2, View.GONE);
		}

		// In the non-detailed form the date header is filled and every scroll control is hidden.
		if (!isDetailed) {
			applyTodayHeader(today, skin, remoteViews);

			remoteViews.setViewVisibility(R.id.widget_scroll_btn_area, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_event_up_btn, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_event_down_btn, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_scroll_divider, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_scroll_divider_2, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_scroll_btn_divider, View.GONE);
		}
	}

	/**
	 * Called from WidgetUpdater's task, and builds into the views it is handed.
	 */
	@Override
	public void render(RemoteViews views, int appWidgetId) {

		populateDayList(views, this.appWidgetId, layoutType, appWidgetId, calendarId, period);

	}

}
