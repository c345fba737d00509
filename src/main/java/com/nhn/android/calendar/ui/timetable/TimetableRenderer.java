/*
 * Lays out and paints a week timetable on an Android Canvas: period rows with number and time
 * labels, lunch and cleaning rows, day column lines, and event cells with title, memo and sticker.
 * A caller first runs setData or setOverlayData, which loads the period slots, gives each row a
 * top, and turns the events into placed cells with a pixel left, top, width and height. It also
 * stores the content height. draw then paints the grid and the cells from a given origin.
 * Vertically, one period row spans columnWidth pixels, which stands for sixty minutes. Overlay
 * mode hides the lunch and cleaning rows, shrinks text and stickers and tints fills.
 */
package com.nhn.android.calendar.ui.timetable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.model.PlaceItem;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.data.StickerItem;
import com.nhn.android.calendar.ui.widget.skin.BlackSkin;
import com.nhn.android.calendar.ui.widget.skin.PurpleBoldWidgetTheme;
import com.nhn.android.calendar.ui.widget.skin.WidgetSkin;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.HourTextFormatter;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds the layout state between setData and draw: the periods, the placed cells, the mode flags
 * and the time offset. Each setData call replaces this state.
 */
public class TimetableRenderer {
	private Context context;
	private Paint backgroundPaint;
	private Paint textPaint;
	private Paint linePaint;
	private Paint fillPaint;
	private Paint strokePaint;
	private Paint customTextPaint;
	private Paint shadowPaint;
	/**
	 * Period slots from the last loadPeriods call, with tops set by layoutPeriodOffsets. draw
	 * paints them and computeColumnWidth reads their count.
	 */
	private ArrayList<TimeSlot> periods;
	/**
	 * Placed cells keyed by day number from 1, produced by layoutEvents and painted by draw.
	 */
	private SortedMap<Integer, ArrayList<PlaceItem>> eventsByDay = new TreeMap<Integer, ArrayList<PlaceItem>>();

	private LayoutInflater inflater;

	private boolean isUniversity;
	/**
	 * The given rowHeight in overlay mode, otherwise the sum from computeHeight.
	 */
	private float contentHeight;

	private static final int MINUTES_PER_HOUR = 60;
	private static final int COLOR_BACKGROUND_WHITE = R.color.background_white;
	private static final int COLOR_TIMETABLE_LINE = R.color.timetable_line;
	private static final float EVENT_PADDING_TOP_DP = 2.02f;
	private static final float EVENT_PADDING_BOTTOM_DP = 2.02f;
	private static final float EVENT_PADDING_DP = 2.02f;
	private static final float TEXT_PADDING_TOP_DP = 2.02f;
	private static final float TEXT_PADDING_BOTTOM_DP = 2.02f;
	private static final float TEXT_PADDING_DP = 2.02f;
	private static final float TIME_TEXT_SIZE_DP = 18.7f;
	private static final float SUB_TEXT_SIZE_DP = 9.9f;
	private static final float DEFAULT_TEXT_SIZE_DP = 11f;
	private static final float SMALL_TEXT_DP = 9f;
	private static final float SMALLER_TEXT_DP = 7.5f;
	private static final float HEADER_TOP_DP = 25f;
	private static final float HEADER_BOTTOM_DP = 52.67f;
	private static final float FOOTER_DP = 19.33f;
	private static final float SMALL_GAP_DP = 9f;
	private static final float MINOR_GAP_DP = 2f;
	private static final float BORDER_DP = 2f;
	private static final float LUNCH_ROW_HEIGHT_DP = 29.7f;
	private static final float CLEAN_ROW_HEIGHT_DP = 29.7f;
	private static final float STROKE_DP = 1f;
	private static final float WEEKDAY_TEXT_SIZE_DP = 12.1f;

	/**
	 * Sticker size in dp, which the constructor resets to 21.33 in overlay mode or 33 otherwise.
	 * getStickerSpace and drawSticker multiply it by density.
	 */
	private float stickerWidthDp = 21.33f;
	private float stickerHeightDp = 21.33f;
	private static final int STICKER_ID_OFFSET = 500;

	private static final int MAX_DAYS_PER_WEEK = 7;
	private static final int MIN_COLUMN_COUNT = 2;
	private static final int LUNCH_LINE_COUNT = 4;
	private static final int ZERO_OFFSET = 0;
	private static final int MIN_EVENT_MINUTES = 30;

	private float density;
	private Paint largeTextPaint = null;
	private Paint smallTextPaint = null;
	private Paint cellPaint = null;
	private Paint weekdayPaint = null;

	private boolean overlayMode = false;
	private WidgetSkin overlayDecorator;

	/**
	 * Drawing origin set by draw. Being static, it is shared by every instance, so the last draw
	 * call on any renderer moves it for all of them.
	 */
	private static float offsetX = 0;
	private static float offsetY = 0;

	/**
	 * Minutes added by toMinutesWithOffset, copied from restMinute in setData.
	 */
	private int timeOffset;
	/**
	 * Fill and shadow strength in percent. Only setOverlayData assigns it, so it stays 0
	 * otherwise.
	 */
	private int alphaPercent;

	private static final String TAG = CalendarLog.getTag(TimetableRenderer.class);

	public TimetableRenderer(Context context) {
		this(context, false);
	}

	/**
	 * initResources must run before initPaints, because text sizes are multiplied by density,
	 * which stays 0 until initResources reads it.
	 */
	public TimetableRenderer(Context context, boolean isOverlay) {
		this.context = context;
		overlayMode = isOverlay;
		if (isOverlay) {
			stickerWidthDp = 21.33f;
			stickerHeightDp = 21.33f;
		} else {
			stickerWidthDp = 33f;
			stickerHeightDp = 33f;
		}
		initResources();
		initPaints();
	}

	/**
	 * 일정 셀을 주어진 Canvas에 그린다.
	 */
	private void drawEvent(Canvas canvas, PlaceItem place, float cellWidth) {
		// The order matters: the background goes first, then the border over it, then the text,
		// and the sticker last on top. cellWidth is not read here.
		drawEventBackground(canvas, place);
		drawEventStroke(canvas, place);
		drawEventText(canvas, place);
		drawSticker(canvas, place);
	}

	/**
	 * 날짜별 일정 셀들의 위치와 크기를 잡는다.
	 */
	private SortedMap<Integer, ArrayList<PlaceItem>> layoutEvents(
			SortedMap<Integer, ArrayList<ScheduleItemView>> eventsByDay,
			TimetableSettings settingsData, ArrayList<TimetableHitPoint> hitPoints,
			float columnWidth, boolean removeUnused, ArrayList<TimeSlot> purePeriods) {
		// eventsByDay를 PlaceItem 객체로 변경한다.
		SortedMap<Integer, ArrayList<PlaceItem>> placedEventsByDay = new TreeMap<Integer, ArrayList<PlaceItem>>();

		// Pixels per minute, with one row standing for sixty minutes. A columnWidth of 120 gives 2
		// px per minute.
		float pixelMinuteRatio = columnWidth / MINUTES_PER_HOUR;
		// Days are read by the keys 1 through the map size. Entries under other keys are not laid
		// out.
		int dayCount = eventsByDay.size();

		TimeSlot lunchPeriod = null;
		TimeSlot cleanPeriod = null;

		// 중식/청소 Period를 찾는다.
		if (!isUniversity) {
			for (TimeSlot range : purePeriods) {
				if (range.getColumn() == 2) {
					lunchPeriod = range;
				} else if (range.getColumn() == 3) {
					cleanPeriod = range;
				}
			}
		}

		for (int i = 1; i <= dayCount; i++) {
			ArrayList<ScheduleItemView> dayEvents = eventsByDay.get(i);
			if (ListUtils.isNullOrEmpty(dayEvents)) {
				continue;
			}

			ArrayList<PlaceItem> renderListOfDay = new ArrayList<PlaceItem>();

			for (ScheduleItemView event : dayEvents) {
				// Hit points are indexed one above the day key, with day 7 wrapping to index 1.
				// Events with no matching hit point are left out of the day.
				TimetableHitPoint hitPoint = findItemByIndex(hitPoints, (i + 1) == 8 ? 1 : i + 1);
				float adjustSize = computeTop(pixelMinuteRatio, event, lunchPeriod, cleanPeriod,
						purePeriods);

				PlaceItem cell = (PlaceItem) event;
				if (hitPoint != null) {
					// The margins hold geometry, not spacing. The left edge comes from the hit
					// point's y and the width (right margin) from its x. The top margin holds the
					// top and the bottom margin holds the height.
					cell.setLeftMargin(hitPoint.y);
					cell.setTopMargin(adjustSize);
					cell.setRightMargin(hitPoint.x);
					if (!isUniversity) {
						// Non-university cells are one full row tall whatever their length.
						// University cells scale with their duration.
						cell.setBottomMargin(columnWidth);
					} else {
						cell.setBottomMargin(computeMinHeight(event, pixelMinuteRatio));
					}
					renderListOfDay.add(cell);
				}
			}

			// Overlapping cells of the day are split side by side before the list is stored.
			arrangeColumns(renderListOfDay);
			placedEventsByDay.put(i, renderListOfDay);
		}

		return placedEventsByDay;
	}

	// 일정 시작 시간이 Period 시작 시간과 같거나 그 이후인 마지막 Period를 기준으로 일정의 세로 위치를 계산한다.
	private float computeTop(float pixelMinuteRatio, ScheduleItemView event, TimeSlot lunchPeriod,
			TimeSlot cleanPeriod, ArrayList<TimeSlot> periods) {
		// Periods are scanned in list order, and each one starting at or before the event
		// overwrites the result. With 2 px per minute, an event at 13:20 in a period starting
		// 13:00 at top 400 gets 20 × 2 + 400 = 440. An event before every period gets top 0.
		// lunchPeriod and cleanPeriod are not read.
		float periodTop = 0;
		int minuteGap = 0;
		for (TimeSlot range : periods) {
			int startHour = range.getRange().getStart().getHour();
			int startMinute = range.getRange().getStart().getMinute();
			if (event.getStart().isAfter(startHour, startMinute)
					|| event.getStart().isSameTime(startHour, startMinute)) {
				periodTop = range.getTop();
				// The gap counts hours as well as minutes, so an event at 10:05 in a period
				// starting 9:50 gives a gap of 15 minutes.
				minuteGap = toMinutes(event.getStart()) - (startHour * MINUTES_PER_HOUR + startMinute);
			}
		}
		return minuteGap * pixelMinuteRatio + periodTop;
	}

	// 일정 셀의 최소 높이를 계산한다. 일정 길이가 30분 미만인 것들은 30분으로 잡고 높이를 계산한다.
	private float computeMinHeight(ScheduleItemView event, float pixelMinuteRatio) {
		// The end includes timeOffset but the start does not. With an offset of 10 and 2 px per
		// minute, 9:00 to 9:15 counts as 25 minutes, is raised to 30 and gives 60 px. 9:00 to
		// 10:00 counts as 70 minutes and gives 140 px.
		int eventTime = toMinutesWithOffset(event.getEnd()) - toMinutes(event.getStart());
		float minHeight = ((eventTime < MIN_EVENT_MINUTES) ? MIN_EVENT_MINUTES : eventTime)
				* pixelMinuteRatio;
		return minHeight;
	}

	/** 스티커가 차지하는 높이를 반환한다. */
	private float getStickerSpace(PlaceItem event) {
		// Looks up the stored schedule on every call, so each text layout outside overlay mode
		// costs one lookup. Ids under 500 are shifted up by 500 before the test. Space is reserved
		// only when the cell is at least as wide as the sticker. With density 2 and a 33 dp
		// sticker, any cell 66 px wide or wider loses 66 px of text height.
		float margin = 0;
		// The sticker is read from the stored schedule (1: none).
		ScheduleEntity schedule = new EventDao().findById(event.getKey());
		int stickerId = schedule == null ? 1 : schedule.stickerId;
		if (stickerId < STICKER_ID_OFFSET) {
			stickerId += STICKER_ID_OFFSET;
		}

		if (stickerId > 1) {
			if (event.getRightMargin() >= stickerWidthDp * density) {
				// The value returned is in pixels, as drawEventText subtracts it from a pixel
				// height.
				margin = stickerHeightDp * density;
			}
		}
		return margin;
	}

	// 시간을 분으로 변환한다.
	private int toMinutes(CalendarDate time) {
		int minutes = time.getHour() * MINUTES_PER_HOUR;
		minutes += time.getMinute();
		return minutes;
	}

	// 시간을 분(+Offset)으로 변환한다.
	private int toMinutesWithOffset(CalendarDate time) {
		int minutes = time.getHour() * MINUTES_PER_HOUR;
		minutes += time.getMinute();
		minutes += timeOffset;
		return minutes;
	}

	/** Period 사이의 구분선을 그린다. */
	private void drawDividers(float columnWidth, float rowHeight, ArrayList<TimeSlot> periods,
			Canvas canvas) {
		// 경계선을 그린다.
		for (TimeSlot range : periods) {
			// Each period row gets a line at its top. Lunch and cleaning rows get theirs one fixed
			// row height lower, at their bottom, and get no line in overlay mode, where these rows
			// take no height. rowHeight is not read.
			float lineY = range.getTop();
			if (range.getColumn() == 3) {
				if (overlayMode) {
					continue;
				}
				lineY += density * CLEAN_ROW_HEIGHT_DP;
			} else if (range.getColumn() == 2) {
				if (overlayMode) {
					continue;
				}
				lineY += density * LUNCH_ROW_HEIGHT_DP;
			}
			canvas.drawLine(offsetX, offsetY + lineY, offsetX + columnWidth, offsetY + lineY,
					linePaint);
		}
	}

	/** Period 텍스트를 그린다. */
	private void drawPeriodLabels(float columnWidth, float rowHeight, LayoutInflater inflater,
			Canvas canvas, int count, TimeSlot range) {
		// The width is cut to an int before halving, so a width of 75.6 gives a centre of 37.
		int renderXPos = (int) (columnWidth) / 2;
		int renderYPos = (int) (offsetY + range.getTop() + rowHeight / 2);

		// A custom text paint, when one is set, is copied as is and replaces the default black
		// 18.7 dp number paint, size and colour included.
		Paint periodPaint = new Paint(textPaint);
		if (customTextPaint != null) {
			periodPaint = new Paint(customTextPaint);
		} else {
			periodPaint.setColor(CalendarApplication.getInstance().getResources()
					.getColor(com.nhn.android.welogin.R.color.black));
			periodPaint.setTextSize((int) (TIME_TEXT_SIZE_DP * density));
		}

		Paint ampmPaint = new Paint(textPaint);
		Paint timePaint = new Paint(textPaint);
		// When both a shadow paint and an overlay skin are set, the two smaller lines take the
		// skin's text colour and the shadow paint's size, with the shadow layer cleared.
		if (shadowPaint != null && overlayDecorator != null) {
			ampmPaint = new Paint(shadowPaint);
			ampmPaint.setColor(overlayDecorator.getTextColor());
			ampmPaint.setShadowLayer(0, 0, 0, 0);

			timePaint = new Paint(shadowPaint);
			timePaint.setColor(overlayDecorator.getTextColor());
			timePaint.setShadowLayer(0, 0, 0, 0);
		} else {
			ampmPaint.setTextSize(SUB_TEXT_SIZE_DP * density);
			ampmPaint.setColor(CalendarApplication.getInstance().getResources()
					.getColor(R.color.gray_5f));
			ampmPaint.setAlpha(102);

			timePaint.setTextSize(SUB_TEXT_SIZE_DP * density);
			timePaint.setColor(CalendarApplication.getInstance().getResources()
					.getColor(R.color.gray_5f));
			ampmPaint.setAlpha(102);
		}

		// Each of the two smaller lines adds a 2 dp gap to its text size.
		float periodTextHeight = periodPaint.getTextSize();
		float ampmTextHeight = timePaint.getTextSize() + MINOR_GAP_DP * density;
		float timeTextHeight = timePaint.getTextSize() + MINOR_GAP_DP * density;

		float totalHeight = periodTextHeight + ampmTextHeight + timeTextHeight;
		// The third slot is kept only on every fourth period row (counts 0, 4, 8 and so on) and
		// only if all three slots fit. At density 2 the heights are 37 + 23.8 + 23.8 = 84.6 px. A
		// 70 px row on count 4 therefore drops to two slots, 60.8 px.
		if ((count % LUNCH_LINE_COUNT) != 0 || totalHeight > rowHeight) {
			totalHeight -= timeTextHeight;
			timeTextHeight = 0;
		}

		// If the number and the second slot still do not fit, the second slot is dropped too, and
		// the block is centred on the number alone.
		if ((periodTextHeight + ampmTextHeight) > rowHeight) {
			totalHeight -= ampmTextHeight;
			ampmTextHeight = 0;
		}

		// 텍스트 시작 높이
		float yPos1 = (renderYPos - totalHeight / 2) + periodTextHeight;

		// 텍스트 시작 높이 (위치 조정 포함)
		float yPos2 = (renderYPos - totalHeight / 2) + periodTextHeight + timeTextHeight;

		// 텍스트 끝 높이
		float yPos3 = (renderYPos - totalHeight / 2) + periodTextHeight + timeTextHeight
				+ ampmTextHeight;

		// The large text is the slot's day value. The smaller lines come from the slot's start
		// time.
		String periodString = String.valueOf(range.getDay());
		String apString = String.valueOf(range.getRange().getStart().getAmPmLabel());

		String timeString = String.valueOf(range.getRange().getStart().formatPattern("h:mm"));

		canvas.drawText(periodString, offsetX + renderXPos - periodPaint.measureText(periodString)
				/ 2, yPos1, periodPaint);

		// With all three slots kept, the lines read number, am/pm, time. With the third slot
		// dropped, the am/pm label is skipped and the time sits right under the number. Both
		// smaller lines use ampmPaint.
		if (timeTextHeight > 0) {
			canvas.drawText(apString, offsetX + renderXPos - ampmPaint.measureText(apString) / 2,
					yPos2, ampmPaint);
		}

		if (ampmTextHeight > 0) {
			canvas.drawText(timeString, offsetX + renderXPos - ampmPaint.measureText(timeString)
					/ 2, yPos3, ampmPaint);
		}
	}

	/** 일정이 있는 날이 있으면, 일정과 겹치지 않는 Period를 목록에서 삭제한다. */
	private void removeHiddenPeriods(ArrayList<TimeSlot> purePeriod, TimetableSettings settingsData,
			SortedMap<Integer, ArrayList<ScheduleItemView>> eventsByDay) {
		// Collects, through getPeriodsBetween, the period numbers that each event spans, for days
		// keyed 1 to the map size. A day counts as having events when its list is non-empty, even
		// if every entry is null.
		int dayCount = eventsByDay.size();
		ArrayList<Integer> hiddenPeriods = new ArrayList<Integer>();
		boolean hasEvent = false;

		for (int j = 1; j <= dayCount; j++) {
			ArrayList<ScheduleItemView> eventsOfDay = eventsByDay.get(j);
			if (ListUtils.isNotEmpty(eventsOfDay)) {
				int eventsOfDayCount = eventsOfDay.size();
				for (int i = 0; i < eventsOfDayCount; i++) {
					ScheduleItemView event = (ScheduleItemView) eventsOfDay.get(i);
					if (event != null) {
						hiddenPeriods.addAll(settingsData.getPeriodsBetween(event.getStart(),
								event.getEnd()));
					}
				}
				hasEvent = true;
			}
		}

		// The set removes duplicates when events share periods. Each collected number is logged at
		// error level.
		Set<Integer> periodSet = new LinkedHashSet<Integer>();
		for (Integer hidden : hiddenPeriods) {
			CalendarLog.error(TAG, "timetable remove period :" + hidden);
			periodSet.add(hidden);
		}

		// If no day has events, every period stays. Otherwise, slots whose day value is not among
		// the collected numbers are removed in place from the caller's list. For example, events
		// covering periods 2 and 3 leave only the slots with day value 2 or 3.
		if (hasEvent) {
			// 일정과 겹치지 않는 Period 삭제
			ArrayList<TimeSlot> removeList = new ArrayList<TimeSlot>();
			for (TimeSlot range : purePeriod) {
				if (!periodSet.contains(range.getDay())) {
					removeList.add(range);
				}
			}

			if (!removeList.isEmpty()) {
				purePeriod.removeAll(removeList);
			}
		}
	}

	/** Timetable의 이벤트를 그린다. */
	private void drawEvents(SortedMap<Integer, ArrayList<PlaceItem>> eventsByDay,
			float cellWidth, Canvas canvas) {
		// Days are painted in ascending key order, and cells in list order within a day.
		if (eventsByDay == null) {
			return;
		}

		// Column 순회
		for (Map.Entry<Integer, ArrayList<PlaceItem>> entry : eventsByDay.entrySet()) {
			ArrayList<PlaceItem> eventsOfDay = entry.getValue();
			if (ListUtils.isNotEmpty(eventsOfDay)) {
				// 일정 순회
				for (PlaceItem event : eventsOfDay) {
					drawEvent(canvas, event, cellWidth);
				}
			}
		}
	}

	private boolean overlapsAny(ArrayList<PlaceItem> eventBulk, PlaceItem eventCheck) {
		// Only the checked event is raised to a 30-minute minimum, and it is read without
		// timeOffset. Cells already in the bulk use toMinutesWithOffset for both ends. Two cells
		// overlap when each starts before the other ends, so touching ends do not overlap. With
		// offset 0, a checked 10:00–10:10 becomes 10:00–10:30 and overlaps a cell at 10:20–11:00.
		// An empty bulk returns false.
		int eventCheckStartMinutes = toMinutes(eventCheck.getStart());
		int eventCheckEndMinutes = toMinutes(eventCheck.getEnd());

		// 입력된 bulk 일정과 비교한다.
		for (PlaceItem eventInBulk : eventBulk) {
			if ((eventCheckEndMinutes - eventCheckStartMinutes) < 30) {
				eventCheckEndMinutes = eventCheckStartMinutes + MIN_EVENT_MINUTES;
			}
			int bulkEventStartMinutes = toMinutesWithOffset(eventInBulk.getStart());
			int bulkEventEndMinutes = toMinutesWithOffset(eventInBulk.getEnd());
			// 두 일정이 겹치는 경우 true 리턴
			if (bulkEventStartMinutes < eventCheckEndMinutes
					&& bulkEventEndMinutes > eventCheckStartMinutes) {
				return true;
			}
		}
		return false;
	}

	/** 겹치는 일정들을 Column별로 보여주기 위해서 넓이를 나누고 옆으로 이동시킨다. */
	private void spreadColumns(ArrayList<ArrayList<PlaceItem>> overlappedEvents) {
		// 각각의 겹침 그룹을 돌면서 일정마다 가로 폭만큼 이동시킨다.
		for (ArrayList<PlaceItem> bulk : overlappedEvents) {
			// overlapping한 일정을 나열한다.
			int index = 0;
			// Each cell's width is divided by the bulk size, and its left edge moves right by the
			// new width times its place in the bulk. Three cells 90 px wide at left 40 become 30
			// px wide at lefts 40, 70 and 100. A single-cell bulk is left unchanged.
			for (PlaceItem event : bulk) {
				event.setRightMargin(event.getRightMargin() / bulk.size());
				// 이전에 있는 일정들의 폭만큼 left 좌표를 이동한다.
				event.setLeftMargin(event.getLeftMargin() + (event.getRightMargin() * index));

				index++;
			}
		}
	}

	/** 겹치는 일정이 있을 경우 배치를 위한 정렬을 실행한다. */
	private void arrangeColumns(ArrayList<PlaceItem> overlappedEvents) {
		// Cells are grouped in list order. The first cell starts a bulk, and each later cell joins
		// the first bulk holding a cell it overlaps, or else starts a new bulk.
		if (ListUtils.isNullOrEmpty(overlappedEvents)) {
			return;
		}

		ArrayList<ArrayList<PlaceItem>> bulks = new ArrayList<ArrayList<PlaceItem>>();

		// 오버랩이 있는 일정들 중, 겹침 그룹별로 bulk 구성
		for (PlaceItem event : overlappedEvents) {
			if (bulks.isEmpty()) {
				ArrayList<PlaceItem> newBulk = new ArrayList<PlaceItem>();
				newBulk.add(event);
				bulks.add(newBulk);
			} else {
				int bulkCount = bulks.size();
				boolean isOverlapped = false;
				// An event is added only to the first bulk it overlaps, so its width is divided and
				// its left edge shifted once.
				for (int i = 0; i < bulkCount; i++) {
					ArrayList<PlaceItem> bulk = bulks.get(i);
					if (overlapsAny(bulk, event)) {
						isOverlapped = true;
						bulk.add(event);
						break;
					}
				}
				if (!isOverlapped) {
					ArrayList<PlaceItem> newBulk = new ArrayList<PlaceItem>();
					newBulk.add(event);
					bulks.add(newBulk);
				}
			}
		}

		// 겹침 그룹들을 각각 이동시킨다.
		spreadColumns(bulks);
	}

	/**
	 * Draws one full-height line per hit point at offsetX plus the hit point's y, the same value
	 * layoutEvents uses as a cell's left edge.
	 */
	private void drawVerticalLines(ArrayList<TimetableHitPoint> hitPoints, float columnHeight,
			Canvas canvas) {
		for (TimetableHitPoint hitPoint : hitPoints) {
			canvas.drawLine(offsetX + hitPoint.y, offsetY, offsetX + hitPoint.y, offsetY
					+ columnHeight, linePaint);
		}
	}

	/**
	 * 주어진 index를 가진 hitPoint를 찾는다. 없으면 null을 반환한다.
	 */
	private TimetableHitPoint findItemByIndex(ArrayList<TimetableHitPoint> hitPoints, int index) {
		// A linear scan returning the first match, so duplicate indexes resolve to the earliest
		// hit point in the list.
		Iterator<TimetableHitPoint> iterator = hitPoints.iterator();
		while (iterator.hasNext()) {
			TimetableHitPoint hitPoint = iterator.next();
			if (hitPoint.index == index) {
				return hitPoint;
			}
		}
		return null;
	}

	/**
	 * The end drops its am/pm marker when it shares the start's marker. A 12:00–12:50 slot reads
	 * like PM 12:00 ~ 12:50, while 11:30–12:30 keeps both markers. The marker text comes from the
	 * date formatter.
	 */
	private String formatTimeRange(TimeSlot range) {
		StringBuilder labelBuffer = new StringBuilder();
		DateRange timeRange = range.getRange();
		labelBuffer.append(timeRange.getStart().formatPattern("a hh:mm"));
		labelBuffer.append(" ~ ");
		if (timeRange.getStart().getAmPmLabel().equals(timeRange.getEnd().getAmPmLabel())) {
			labelBuffer.append(timeRange.getEnd().formatPattern("hh:mm"));
		} else {
			labelBuffer.append(timeRange.getEnd().formatPattern("a hh:mm"));
		}
		return labelBuffer.toString();
	}

	// 텍스트를 maxWidth 너비의 줄로 나눈다. 최대 maxLine개의 줄바꿈까지 처리하며, 텍스트가 비어 있으면 null을 반환한다.
	private ArrayList<String> splitTextLines(String text, int maxWidth, int maxLine, Paint paint) {
		// Grows a prefix one character at a time and measures it. Once the prefix is wider than
		// maxWidth, the text before its last character becomes a line, and the next line starts at
		// that character. The remainder is added only when the end of the text is reached before
		// maxLine breaks. So maxLine 0 yields an empty list, and text needing three lines under
		// maxLine 2 returns just the first two.
		ArrayList<String> result = null;
		if (!TextUtils.isEmpty(text)) {
			result = new ArrayList<String>();
			int idx = 0;
			int count = 0;
			for (int i = idx + 1; i <= text.length(); i++) {
				Rect bounds = new Rect();
				paint.getTextBounds(text, idx, i, bounds);
				if (bounds.width() > maxWidth) {
					result.add(String.copyValueOf(text.toCharArray(), idx, i - 1 - idx).toString());
					idx = i - 1;
					count += 1;
				}

				if (count == maxLine) {
					break;
				}

				if (i == text.length()) {
					result.add(String.copyValueOf(text.toCharArray(), idx, i - idx).toString());
				}
			}
		}
		return result;
	}

	/**
	 * 일정 셀의 텍스트를 그린다.
	 */
	private void drawEventText(Canvas canvas, PlaceItem event) {
		// Title and memo share the cell's height. Whichever needs less than half gets just what it
		// needs, with the title tested first, and the other takes the rest. If neither needs less
		// than half, each gets half.
		String mainText = event.getTitle();
		String subText = event.getMemo();

		// These paints are fields shared by all cells. The colour, and once alphaPercent reaches
		// 40 the shadow and bold face, stay set for the cells drawn after this one.
		largeTextPaint.setColor(event.getTextColor());
		smallTextPaint.setColor(event.getTextColor());

		if (alphaPercent >= 40) {
			largeTextPaint.setShadowLayer(1, 0, 1, 0x1affffff);
			largeTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
			smallTextPaint.setShadowLayer(1, 0, 1, 0x1affffff);
		}

		// The cell width minus the padding on each side, cut to ints. At density 2 a 120 px cell
		// gives 120 − 2 × 4 = 112 px.
		int lineWidth = (int) (event.getRightMargin() - 2 * (int) (EVENT_PADDING_DP * density));

		// Outside overlay mode, any reserved sticker height is taken off the text area.
		float cellHeight = overlayMode ? event.getBottomMargin() : event.getBottomMargin() - getStickerSpace(event);

		float largeTextHeight = largeTextPaint.getFontSpacing();
		float smallTextHeight = smallTextPaint.getFontSpacing();
		// Line needs are estimated from the one-line width. A 250 px title in 112 px lines needs
		// ceil(2.23) = 3 lines.
		int largeTextLines = (mainText != null) ? (int) Math.ceil(largeTextPaint
				.measureText(mainText) / lineWidth) : 0;
		int smallTextLines = (subText != null) ? (int) Math.ceil(smallTextPaint
				.measureText(subText) / lineWidth) : 0;
		float largeTextCellHeight = largeTextHeight * largeTextLines + EVENT_PADDING_DP * density;
		float smallTextCellHeight = smallTextHeight * smallTextLines + EVENT_PADDING_DP * density;

		float largeLineBlocksHeight;
		float smallLineBlocksHeight;

		if (largeTextCellHeight < (cellHeight / 2)) {
			largeLineBlocksHeight = largeTextCellHeight;
			smallLineBlocksHeight = cellHeight - largeLineBlocksHeight;
		} else if (smallTextCellHeight < (cellHeight / 2)) {
			smallLineBlocksHeight = smallTextCellHeight;
			largeLineBlocksHeight = cellHeight - smallLineBlocksHeight;
		} else {
			largeLineBlocksHeight = cellHeight / 2;
			smallLineBlocksHeight = cellHeight / 2;
		}

		// Each block height becomes a whole line count, with the padding taken off first. The
		// title always keeps at least one line, while the memo count is left as computed.
		int largeTextLine = (int) ((largeLineBlocksHeight - EVENT_PADDING_DP * density) / largeTextHeight);
		int smallTextLine = (int) ((smallLineBlocksHeight - EVENT_PADDING_DP * density) / smallTextHeight);

		if (largeTextLine <= 0) {
			largeTextLine = 1;
		}

		// Recomputed from the final title line count, this value is where the memo's first
		// baseline is measured from.
		largeTextCellHeight = largeTextLine * largeTextHeight + EVENT_PADDING_DP * density;
		smallTextCellHeight = smallTextLine * smallTextHeight + EVENT_PADDING_DP * density;

		ArrayList<String> largeTextList = splitTextLines(mainText, lineWidth, largeTextLine,
				largeTextPaint);
		ArrayList<String> smallTextList = splitTextLines(subText, lineWidth, smallTextLine,
				smallTextPaint);

		if (largeTextList != null) {
			for (int i = 0; i < largeTextList.size(); i++) {
				String text = largeTextList.get(i);
				// Baselines step by the text size, not the font spacing, starting one text size
				// below the top padding. Title lines pass through HourTextFormatter before they
				// are drawn.
				canvas.drawText(HourTextFormatter.format(text), offsetX + event.getLeftMargin()
						+ (int) (EVENT_PADDING_DP * density), offsetY + event.getTopMargin()
						+ (int) ((EVENT_PADDING_DP * density))
						+ largeTextPaint.getTextSize() * (i + 1), largeTextPaint);
			}
		}

		if (smallTextList != null) {
			for (int i = 0; i < smallTextList.size(); i++) {
				String text = smallTextList.get(i);
				canvas.drawText(text, offsetX + event.getLeftMargin() + (int) ((EVENT_PADDING_DP * density)),
						offsetY + event.getTopMargin() + largeTextCellHeight
								+ smallTextPaint.getTextSize() * (i + 1), smallTextPaint);
			}
		}
	}

	/**
	 * 일정 셀에 스티커를 그린다.
	 */
	private void drawSticker(Canvas canvas, PlaceItem event) {
		// The cell must be taller than the sticker plus a 1 dp stroke. At density 2 a 33 dp
		// sticker needs more than 68 px.
		float cellHeight = event.getBottomMargin();
		float stickerHeight = stickerHeightDp * density + (STROKE_DP * density);

		// 셀의 높이가 스티커 영역 높이보다 클 때만 스티커를 그린다.
		if ((cellHeight - stickerHeight) > 0) {
			// The sticker is read from the stored schedule (1: none).
			ScheduleEntity schedule = new EventDao().findById(event.getKey());
			int stickerId = schedule == null ? 1 : schedule.stickerId;
			if (stickerId < STICKER_ID_OFFSET) {
				stickerId += STICKER_ID_OFFSET;
			}
			// Drawing needs all of the following: an id above 501 after the shift, a sticker known
			// to the manager, a loaded bitmap, and a cell at least as wide as the sticker. If any
			// of these fails, the cell gets no sticker.
			if (stickerId > 501) {
				StickerManager stickerManager = StickerManager.getInstance();
				StickerItem sticker = stickerManager.getSticker(stickerId);

				if (sticker == null) {
					// 스티커가 없으면 스티커를 불러온 뒤 다시 조회한다.
					stickerManager.updateStickers(context, true);
					sticker = stickerManager.getSticker(stickerId);
				}

				if (sticker != null) {
					Bitmap bitmap = sticker.getBitmap(context);
					if (bitmap == null) {
						return;
					}

					// 셀의 폭이 스티커의 넓이보다 좁으면 그리지 않는다.
					if (event.getRightMargin() < stickerWidthDp * density) {
						return;
					}

					// The box is centred horizontally and sits one stroke width above the cell's
					// bottom edge. At density 2 with a zero origin, a cell at left 100, width 120
					// and bottom 400 gets a 66 px box starting at x 127, y 332.
					Rect clipBounds = new Rect();

					// 셀 안에서 가로로 가운데에, 세로로 셀의 아래쪽에 스티커를 그린다.
					int stickerX = (int) (offsetX + event.getLeftMargin() + (event.getRightMargin() / 2) - (stickerWidthDp
							* density / 2));
					int stickerY = (int) (offsetY + event.getTopMargin() + event.getBottomMargin() - (stickerHeight));
					clipBounds.set(stickerX, stickerY,
							stickerX + (int) (stickerWidthDp * density), stickerY
									+ (int) (stickerHeightDp * density));
					canvas.drawBitmap(bitmap, null, clipBounds, textPaint);
				}
			}
		}
	}

	/**
	 * 일정 셀의 배경을 그린다.
	 */
	private void drawEventBackground(Canvas canvas, PlaceItem event) {
		// Outside overlay mode, the fill keeps whatever alpha the event's colour carries. Only
		// overlay mode sets the alpha here.
		fillPaint.setColor(event.getBackgroundColor());
		float alpha = 70f;
		float alpha2 = 0.7f;
		if (!overlayMode) {
			alpha = alphaPercent;
		} else {
			// Unless the skin is an instance of both types, the percentage is scaled by 0.7. The
			// result is raised to at least 70 and mapped to the 0–255 range. For example, 50
			// percent gives 35, is raised to 70 and becomes alpha 178.
			if (overlayDecorator instanceof PurpleBoldWidgetTheme
					&& overlayDecorator instanceof BlackSkin) {
				alpha = alphaPercent;
			} else {
				alpha = alpha2 * alphaPercent;
			}
			if (alpha < 70) {
				alpha = 70;
			}
			fillPaint.setAlpha((int) (alpha * 2.55f));
		}

		// 오버레이에서 오른쪽 아래 끝에 걸친 셀은 둥근 모서리로 그린다.
		if (overlayMode && exceedsRight(canvas, event) && exceedsBottom(canvas, event)) {
			drawRoundedEvent(canvas, event);
		} else {
			// 일정 배경의 사각형을 그린다.
			float left = event.getLeftMargin() + offsetX;
			float top = event.getTopMargin() + offsetY;
			float right = offsetX + event.getLeftMargin() + event.getRightMargin();
			float bottom = event.getBottomMargin() + (offsetY + event.getTopMargin());

			canvas.drawRect(left, top, right, bottom, fillPaint);
		}
	}

	private boolean exceedsRight(Canvas canvas, PlaceItem event) {
		// True when the cell's right edge comes within 2 dp of the canvas width. exceedsBottom
		// does the same with the height.
		return (event.getLeftMargin() + event.getRightMargin()) > (canvas.getWidth() - 2 * density);
	}

	private boolean exceedsBottom(Canvas canvas, PlaceItem event) {
		return (event.getTopMargin() + event.getBottomMargin()) > (canvas.getHeight() - 2 * density);
	}

	/**
	 * 일정 셀의 테두리를 그린다.
	 */
	private void drawEventStroke(Canvas canvas, PlaceItem event) {
		// Outlines the same rectangle as the plain background, using strokePaint in the timetable
		// line colour.
		float left = event.getLeftMargin() + offsetX;
		float top = event.getTopMargin() + offsetY;
		float right = offsetX + event.getLeftMargin() + event.getRightMargin();
		float bottom = event.getBottomMargin() + (offsetY + event.getTopMargin());

		canvas.drawRect(left, top, right, bottom, strokePaint);
	}

	private void drawRoundedEvent(Canvas canvas, PlaceItem event) {
		GradientDrawable gd;
		// On API 12 (HONEYCOMB_MR1) and later the right-bottom rounded shape is used, and below
		// that the left-bottom one. The bounds come straight from the cell's margins.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			gd = (GradientDrawable) ResourcesCompat.getDrawable(context.getResources(),
					R.drawable.shape_timetable_round_right_bottom, null);
		} else {
			gd = (GradientDrawable) ResourcesCompat.getDrawable(context.getResources(),
					R.drawable.shape_timetable_round_left_bottom, null);
		}
		gd.setColor(event.getBackgroundColor());
		gd.setDither(true);
		gd.setBounds((int) (event.getLeftMargin()), (int) (event.getTopMargin()), (int) (event.getLeftMargin() + event.getRightMargin()),
				(int) (event.getTopMargin() + event.getBottomMargin()));
		gd.draw(canvas);
	}

	/**
	 * LayoutInflater와 화면 밀도를 초기화한다.
	 */
	private void initResources() {
		inflater = LayoutInflater.from(context);
		density = context.getResources().getDisplayMetrics().density;
	}

	private void initPaints() {
		// 배경 색상을 설정한다.
		if (backgroundPaint == null) {
			backgroundPaint = new Paint();
			backgroundPaint.setColor(context.getResources().getColor(COLOR_BACKGROUND_WHITE));
		}

		// 선 색상을 설정한다.
		if (linePaint == null) {
			linePaint = new Paint();
			linePaint.setColor(context.getResources().getColor(COLOR_TIMETABLE_LINE));
		}

		if (fillPaint == null) {
			fillPaint = new Paint();
			fillPaint.setStyle(Style.FILL);
			fillPaint.setDither(true);
		}

		if (strokePaint == null) {
			strokePaint = new Paint();
			strokePaint.setColor(context.getResources().getColor(COLOR_TIMETABLE_LINE));
			strokePaint.setStyle(Style.STROKE);
		}

		// 텍스트의 기본 Paint를 설정한다.
		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setDither(true);
		}

		if (largeTextPaint == null) {
			// The derived paints copy textPaint only when they are first created. Later changes to
			// textPaint do not reach them.
			largeTextPaint = new Paint(textPaint);
			// Overlay mode uses 9 dp titles and 7.5 dp memos; otherwise titles are 11 dp and memos
			// 9 dp.
			largeTextPaint.setTextSize(overlayMode ? SMALL_TEXT_DP * density
					: DEFAULT_TEXT_SIZE_DP * density);
		}

		if (smallTextPaint == null) {
			smallTextPaint = new Paint(textPaint);
			smallTextPaint.setTextSize(overlayMode ? SMALLER_TEXT_DP * density
					: SMALL_TEXT_DP * density);
		}

		if (cellPaint == null) {
			cellPaint = new Paint(fillPaint);
			cellPaint.setColor(context.getResources().getColor(R.color.gray_f3f3f5));
		}

		// 식사/청소 시간 타이틀의 Paint를 설정한다.
		if (weekdayPaint == null) {
			weekdayPaint = new Paint(textPaint);
			weekdayPaint.setTextSize(WEEKDAY_TEXT_SIZE_DP * density);
			weekdayPaint.setColor(context.getResources().getColor(R.color.gray_9a));
		}
	}

	/**
	 * 식사 또는 청소 시간 Row에 타이틀을 출력하고 구분선 Line을 그린다.
	 */
	private void drawLunchOrClean(float columnWidth, LayoutInflater inflater, Canvas canvas,
			TimeSlot range) {
		// Column 2 is drawn as the lunch row and any other column as the cleaning row. Each gets a
		// gray band 29.7 dp tall, a title built from a string resource and formatTimeRange, and a
		// line along its top.
		int cellHeight = 0;
		String titleText = null;

		if (range.getColumn() == 2) {
			cellHeight = (int) (LUNCH_ROW_HEIGHT_DP * density);
			titleText = String.format(context.getString(R.string.format_timetable_lunch),
					formatTimeRange(range));
		} else {
			cellHeight = (int) (CLEAN_ROW_HEIGHT_DP * density);
			titleText = String.format(context.getString(R.string.format_timetable_clean),
					formatTimeRange(range));
		}

		canvas.drawRect(offsetX, offsetY + range.getTop(), offsetX + columnWidth, offsetY
				+ range.getTop() + cellHeight, cellPaint);
		// The baseline sits half a text size below the band's middle, which roughly centres the
		// text vertically.
		canvas.drawText(titleText, offsetX + (columnWidth / 2) - (weekdayPaint.measureText(titleText) / 2), offsetY
				+ range.getTop() + (cellHeight / 2) + (weekdayPaint.getTextSize() / 2), weekdayPaint);

		float lineOffset = range.getTop() + offsetY;
		canvas.drawLine(offsetX, lineOffset, offsetX + columnWidth, offsetY + range.getTop(),
				linePaint);
	}

	/**
	 * 각 Period Row의 세로 위치를 잡는다.
	 */
	private void layoutPeriodOffsets(ArrayList<TimeSlot> purePeriods, float rowHeight) {
		// 각각의 Period Row와 Lunch Row를 배치한다.
		float currentCost = 0;
		// Tops accumulate in list order. Period rows add rowHeight, while lunch and cleaning rows
		// add their fixed height outside overlay mode and nothing inside it. At density 2 with
		// rowHeight 100, the slots period, period, lunch, period get tops 0, 100, 200 and 259.4.
		for (TimeSlot range : purePeriods) {
			if (range.getColumn() == 2) {
				range.setTop(currentCost);
				if (!overlayMode) {
					currentCost += (LUNCH_ROW_HEIGHT_DP * density);
				}
			} else if (range.getColumn() == 3) {
				range.setTop(currentCost);
				if (!overlayMode) {
					currentCost += (CLEAN_ROW_HEIGHT_DP * density);
				}
			} else {
				range.setTop(currentCost);
				currentCost += rowHeight;
			}
		}
	}

	/**
	 * 주어진 크기를 일수로 나눈다.
	 */
	public float getDayWidth(TimetableSettings settingsData, float columnWidth) {
		// A day count of zero gives float infinity rather than an exception.
		return columnWidth / settingsData.getDayCount();
	}

	/**
	 * Period Row와 식사/청소 Row를 포함한 전체 높이를 계산한다.
	 */
	public float computeHeight(TimetableSettings settingsData, float rowHeight,
			ArrayList<TimeSlot> currentPeriods) {
		int periodCount = 0;
		int extraHeight;
		// The extra rows follow the lunchAfterLesson and cleanAfterLesson settings (0 or more),
		// with each step cut to an int. Only column 0 slots count as period rows. At density 2,
		// six 100 px periods with both extra rows give 600 + 118 = 718.
		if (settingsData.lunchAfterLesson >= 0) {
			// 중식 Row 높이만큼 높이를 조정해준다.
			extraHeight = (int) (0 + density * LUNCH_ROW_HEIGHT_DP);
		} else {
			extraHeight = 0;
		}
		if (settingsData.cleanAfterLesson >= 0) {
			extraHeight = (int) (extraHeight + density * CLEAN_ROW_HEIGHT_DP);
		}

		for (TimeSlot range : currentPeriods) {
			if (range.getColumn() == 0) {
				periodCount++;
			}
		}

		return periodCount * rowHeight + extraHeight;
	}

	/**
	 * 사용 가능한 화면 높이를 표시할 개수(최대 7)로 나누어 각 Period Row의 높이를 계산한다.
	 */
	public float computeColumnWidth(TimetableSettings settingsData, boolean onlyTimetableDay) {
		// Divides the available height by the day count, capped at 7. For a university timetable
		// shown by day, it divides by the number of loaded periods instead. It reads the periods
		// field, so loadPeriods must run first, as setData does. For example, 1726 px over 5 days
		// gives 345.2 px per row.
		return (computeAvailableHeight() / Math.min(
				(onlyTimetableDay && isUniversity) ? periods.size() : settingsData.getDayCount(),
				MAX_DAYS_PER_WEEK));
	}

	private float computeAvailableHeight() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Header and footer take 97 dp together. At density 2 on a 1920 px tall screen, that
		// leaves 1726 px.
		float headerHeight = HEADER_TOP_DP * density + HEADER_BOTTOM_DP * density + FOOTER_DP
				* density;
		return (metrics.heightPixels - headerHeight);
	}

	/**
	 * 주어진 위치를 기준으로 Timetable을 Canvas에 그린다.
	 */
	public void draw(Canvas canvas, ArrayList<TimetableHitPoint> hitPoints,
			float left, float top, float columnWidth, float columnHeight,
			float rowWidth, float rowHeight) {
		// Uses the state from the last setData call. It sets the shared origin and rebuilds any
		// paint left null. It then paints the day lines, dividers, and row labels and bands, and
		// the cells last, so they cover the grid.
		offsetX = left;
		offsetY = top;
		initPaints();

		drawVerticalLines(hitPoints, columnHeight, canvas);
		drawDividers(columnWidth, rowHeight, periods, canvas);
		drawPeriodRows(columnWidth, rowWidth, rowHeight, inflater, periods, canvas);
		drawEvents(eventsByDay, columnHeight, canvas);
	}

	private void drawPeriodRows(float columnWidth, float rowWidth, float rowHeight,
			LayoutInflater inflater, ArrayList<TimeSlot> periods,
			Canvas canvas) {
		// 각각의 Period Row와 식사/청소 Row를 그린다.
		int periodCount = 0;
		for (TimeSlot range : periods) {
			if (range.getColumn() == 0) {
				drawPeriodLabels(rowWidth, rowHeight, inflater, canvas, periodCount++, range);
			} else {
				if (!overlayMode) {
					drawLunchOrClean(columnWidth, inflater, canvas, range);
				}
			}
		}
	}

	public void setBackgroundPaint(Paint backgroundPaint) {
		this.backgroundPaint = backgroundPaint;
	}

	public void setData(SortedMap<Integer, ArrayList<ScheduleItemView>> eventsByDay,
			float width, float height, TimetableSettings settingsData,
			ArrayList<TimetableHitPoint> hitPoints, boolean onlyTimetableDay, float rowHeight) {
		// isUniversity and timeOffset are set first, because loadPeriods, computeColumnWidth and
		// layoutEvents read them. loadPeriods must also come before computeColumnWidth, which
		// reads the periods field it fills.
		isUniversity = (settingsData.timetableType == CalendarCategory.UNIVERSITY);
		timeOffset = settingsData.restMinute;
		boolean keepParentTimeRange = onlyTimetableDay && !overlayMode;
		ArrayList<TimeSlot> periods = loadPeriods(settingsData, eventsByDay, onlyTimetableDay);

		float columnWidth;
		// This value becomes both the pixel height of a period row and of sixty minutes. In
		// overlay mode it is the given rowHeight split by the day count; otherwise it comes from
		// the screen height.
		if (overlayMode) {
			columnWidth = getDayWidth(settingsData, rowHeight);
		} else {
			columnWidth = computeColumnWidth(settingsData, onlyTimetableDay);
		}
		layoutPeriodOffsets(periods, columnWidth);
		this.eventsByDay = layoutEvents(eventsByDay, settingsData, hitPoints, columnWidth,
				keepParentTimeRange, periods);

		// In overlay mode the content height is the given rowHeight.
		if (overlayMode) {
			contentHeight = rowHeight;
		} else {
			contentHeight = computeHeight(settingsData, columnWidth, periods);
		}
	}

	public void setOverlayData(SortedMap<Integer, ArrayList<ScheduleItemView>> eventsByDay,
			float width, float height, TimetableSettings settingsData,
			ArrayList<TimetableHitPoint> hitPoints, boolean onlyTimetableDay, float rowHeight,
			WidgetSkin decorator, int alphaPercent) {

		// Overlay mode stays on for any later setData call on this renderer.
		overlayMode = true;

		// A percentage outside 0–100 becomes 100, not the nearest bound, so both 120 and −5 give
		// 100.
		this.alphaPercent = (alphaPercent > 100 || alphaPercent < 0) ? 100 : alphaPercent;
		overlayDecorator = decorator;
		setData(eventsByDay, width, height, settingsData, hitPoints, onlyTimetableDay, rowHeight);
	}

	/**
	 * The replacement paint draws the day lines, the dividers and the lines atop lunch and
	 * cleaning rows.
	 */
	public void setLinePaint(Paint linePaint) {
		this.linePaint = linePaint;
	}

	public void setFillPaint(Paint fillPaint) {
		this.fillPaint = fillPaint;
	}

	public void setStrokePaint(Paint strokePaint) {
		this.strokePaint = strokePaint;
	}

	public void setCustomTextPaint(Paint customTextPaint) {
		this.customTextPaint = customTextPaint;
	}

	/**
	 * Used for the smaller label lines only when an overlay skin is also set.
	 */
	public void setShadowPaint(Paint shadowPaint) {
		this.shadowPaint = shadowPaint;
	}

	public ArrayList<TimeSlot> loadPeriods(TimetableSettings settingsData,
			SortedMap<Integer, ArrayList<ScheduleItemView>> eventsByDay,
			boolean onlyTimetableDay) {
		// Also stores the list in the periods field read by draw and computeColumnWidth. For a
		// university timetable shown by day, periods that no event covers are removed from the
		// list returned by the settings.
		periods = settingsData.getTimetableItems();
		if (onlyTimetableDay) {
			// 대학 Timetable의 경우 일정과 겹치지 않는 Period를 삭제한다.
			if (isUniversity) {
				removeHiddenPeriods(periods, settingsData, eventsByDay);
			}
		}
		return periods;
	}

	public float getContentHeight() {
		return contentHeight;
	}

	/**
	 * Returns the field's own map, not a copy.
	 */
	public SortedMap<Integer, ArrayList<PlaceItem>> getEvents() {
		return eventsByDay;
	}

	public ArrayList<TimeSlot> getPeriods() {
		return periods;
	}
}
