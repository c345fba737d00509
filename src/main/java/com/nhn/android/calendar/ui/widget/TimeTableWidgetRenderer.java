/*
 * Renders the 4x4 timetable widget: `render` wires the click targets from the calendar key stored
 * for the widget, reads skin and opacity, and hands off to `buildWidgetViews`. That method draws
 * everything onto an offscreen bitmap: the skin background, a header line, day titles and the
 * timetable grid, or a three-line empty message when no calendar entity is set. Schedules reach
 * the grid through `loadScheduleItems` and `groupSchedulesByDay`, which move repeating subjects
 * onto their weekday and clip them to the display hours. The bitmap is then written as a PNG under
 * a name that alternates between renders, and its URI is set on the widget's background image.
 * Pixel sizes are computed once from display metrics, while the shared `timetableLayout` gets
 * fresh paints on every draw.
 */
package com.nhn.android.calendar.ui.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.event.WeekDayFlag;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.PlaceItem;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.sort.EventComparator;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.ui.timetable.ColumnFactory;
import com.nhn.android.calendar.ui.timetable.TimetableHitPoint;
import com.nhn.android.calendar.ui.timetable.TimetableRenderer;
import com.nhn.android.calendar.ui.widget.config.SkinFactory;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.android.calendar.ui.widget.skin.WidgetSkin;
import com.nhn.android.works.calendar.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 시간표 위젯 렌더러
 */
public class TimeTableWidgetRenderer implements WidgetRenderer {
	/**
	 * Stored calendar key meaning that no calendar is chosen; `render` handles it the same way as
	 * an empty key and shows the empty widget.
	 */
	private static final String NO_SCHEDULE_ID = "-1";
	private static final String IMAGE_FILE_SUFFIX = "_widget_time_table.png";
	/**
	 * Black at alpha 0x7F, about half opacity; it goes through `skin.applyAlpha` before it colours
	 * the semester range text.
	 */
	private static final int TRANSLUCENT_BLACK = 0x7F000000;

	private Context context;
	/**
	 * One renderer is kept for the lifetime of this object, and `drawTimetable` replaces its
	 * paints and overlay data on every render.
	 */
	private TimetableRenderer timetableLayout;
	private float density;
	private float scaledDensity;

	/** 캘린더 이름, 반복범위 표시영역 높이 */
	private final float headerHeight;
	/** 시간 표시영역 가로 길이 */
	private final float columnStartX;
	/** 타임 테이블 윗 여백 길이 */
	private final float rowPadding;
	/** 시간표 텍스트 폰트 사이즈 */
	private final float smallTextSize;
	/** 시간표 보조 텍스트 폰트 사이즈 */
	private final float subTextSize;
	/** 요일 text폰트 사이즈 */
	private final float dayTitleTextSize;
	/** empty 안내문 text 폰트 사이즈 */
	private final float emptyMessageTextSize;
	/** empty 안내문 라인 간격 */
	private final float lineSpacing;
	/** 좌측 여백 */
	private final float contentLeft;
	/** 하단 여백 */
	private final float contentBottom;

	public TimeTableWidgetRenderer(Context context) {
		this.context = context;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		scaledDensity = dm.scaledDensity;

		timetableLayout = new TimetableRenderer(context, true);

		// Layout lengths are dp values scaled by `density`, and text sizes are sp values scaled by
		// `scaledDensity`; with density 2, `headerHeight` is 86px and `columnStartX` is 92px.
		headerHeight = 43f * density;
		columnStartX = 46f * density;
		rowPadding = 16.33f * density;
		smallTextSize = 13.33f * scaledDensity;
		subTextSize = 8.33f * scaledDensity;
		dayTitleTextSize = 9.33f * scaledDensity;
		emptyMessageTextSize = 13.44f * scaledDensity;
		lineSpacing = 3f * density;
		contentLeft = density * 5f;
		contentBottom = density * 5f;
	}

	private Uri saveBitmapToUri(int appWidgetId, Bitmap bitmap) {
		Uri imgUri = null;
		FileOutputStream out = null;
		// The name is chosen before the file is opened so it can differ from the previous render's
		// file; see `createImageFileName`.
		String fileName = createImageFileName(context, appWidgetId, "_");

		try {
			File file = context.getFileStreamPath(fileName);
			if (file == null) {
				file = new File(context.getFilesDir() + "/" + fileName);
			}

			// The file stays private: the image is decoded here and handed to the widget host as a
			// bitmap (see WidgetUtils.setImageFile).
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// The bitmap is recycled right after compressing, so callers must not draw on it once
			// this method has been called.
			bitmap.recycle();

			imgUri = Uri.fromFile(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}

		// This is null when the file could not be opened; `buildWidgetViews` then leaves the
		// background image unset.
		return imgUri;
	}

	/**
	 * 비트맵을 저장할 때마다 이전에 저장한 파일과 다른 이름을 만든다.
	 */
	private String createImageFileName(Context context, int appWidgetId, String split) {
		String fileName;
		String preFileName;
		boolean nextBool = new Random().nextBoolean();

		preFileName = WidgetPreferences.getWidgetFileName(appWidgetId);
		fileName = formatFileName(nextBool, split, appWidgetId, IMAGE_FILE_SUFFIX);

		// The prefix is a random "true" or "false", and it is flipped if it would repeat the
		// stored name. For widget 12 after "true_12_widget_time_table.png", the result is always
		// "false_12_widget_time_table.png".
		if (TextUtils.equals(fileName, preFileName)) {
			fileName = formatFileName(!nextBool, split, appWidgetId, IMAGE_FILE_SUFFIX);
		}
		WidgetPreferences.setWidgetFileName(fileName, appWidgetId);

		return fileName;
	}

	private String formatFileName(boolean nextBool, String split, int appWidgetId, String suffix) {
		return new StringBuilder().append(nextBool).append(split).append(appWidgetId).append(suffix).toString();
	}

	private float textCenterOffset(Paint textPaint) {
		// Gives the baseline offset below `headerHeight` that centres text in the day-title band
		// of height `rowPadding`. With density 2 and a 18.66px font, the offset is 16.33 + 9.33 =
		// 25.66px.
		return (rowPadding / 2f) + (textPaint.getTextSize() / 2f);
	}

	private int dayTextColor(TimetableHitPoint point, WidgetSkin skin) {
		int color;
		// Index 7 takes the skin's Sunday colour, index 1 the day header colour, and every other
		// index the cell colour.
		if (point.index == 7)
			color = skin.getSundayColor();
		else {
			if (point.index == 1)
				color = skin.getDayHeaderColor();
			else
				color = skin.getCellColor();
		}
		return color;
	}

	private Paint createClearPaint() {
		Paint p = new Paint();
		p.setColor(Color.TRANSPARENT);
		p.setAlpha(0);
		return p;
	}

	private Paint createDitheredPaint(int color) {
		Paint p = new Paint();
		p.setAntiAlias(false);
		p.setDither(true);
		return p;
	}

	private Paint createStrokePaint(int alpha, WidgetSkin skin) {
		Paint p = new Paint();
		p.setAlpha(alpha);
		p.setStrokeWidth(0f);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(skin.getSaturdayColor());
		return p;
	}

	private Paint createLinePaint(WidgetSkin skin) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(skin.getSaturdayColor());
		return p;
	}

	private ArrayList<TimetableHitPoint> layoutColumns(int w, TimetableSettings timetable) {
		ArrayList<TimetableHitPoint> hitPoints = ColumnFactory.createColumns(timetable.endDayType.getDayCount());
		// All columns share the width left after the time label area. For example, (600 - 92) / 5
		// gives 101.6px per column.
		float day_width = (w - columnStartX) / hitPoints.size();
		for (TimetableHitPoint h : hitPoints) {
			// day_index -> 0:월요일, 1:화요일 ... 5:토요일, 6:일요일
			int day_index = h.index - 2 < 0 ? 6 : h.index - 2;

			h.x = day_width;
			h.y = columnStartX;
			// `x` holds the column width and `y` holds its left edge, placed by weekday slot
			// rather than list position. With the numbers above, index 4 (slot 2) starts at 92 + 2
			// × 101.6 = 295.2.
			h.y = (day_width) * (day_index) + columnStartX;
		}
		return hitPoints;
	}

	private ArrayList<PlaceItem> loadScheduleItems(long calendarId, CalendarDate startDate) {
		WidgetDataProvider dataProvider = WidgetDataProvider.getInstance(context);
		ArrayList<ScheduleEntity> scheduleEntities = dataProvider.getScheduleList(calendarId);
		ArrayList<CalendarEntity> calendarEntities = dataProvider.getCalendars();
		ArrayList<ColorGroupEntity> colorGroupEntities = dataProvider.getColorGroups();

		ArrayList<PlaceItem> items = new ArrayList<PlaceItem>();
		for (ScheduleEntity scheduleEntity : scheduleEntities) {
			long colorId = dataProvider.resolveColor(calendarEntities, colorGroupEntities, scheduleEntity.colorGroupId, scheduleEntity.calendarId);
			// A subject's fixed weekday is the day (bit flag) of its weekly repeat rule; -1 means none.
			RepeatRule repeatRule = dataProvider.getRepeatRule(scheduleEntity.localId);
			final int settingWeekday = repeatRule != null ? repeatRule.repeatDay : -1;
			// Entities are only moved when a repeat rule exists and its weekday flag differs from
			// the weekday flag of the entity's own start date.
			if (settingWeekday != -1 && WeekDayFlag.weekDayOf(scheduleEntity.getStartDate().getDayOfWeek()) != settingWeekday) {
				final int currentWeekday = startDate.getDayOfWeek();
				final int targetWeekday = WeekDayFlag.toDayOfWeek(settingWeekday);
				int afterDay;
				// Counts the days forward from `startDate` to the next target weekday, wrapping
				// past the week's end. A current weekday of 5 and a target of 2 give 2 + 7 - 5 =
				// 4; a current weekday of 2 and a target of 5 give 3.
				if (targetWeekday < currentWeekday) {
					afterDay = targetWeekday + 7 - currentWeekday;
				} else {
					afterDay = targetWeekday - currentWeekday;
				}

				CalendarDate startDateTemp = startDate.copy().plusDays(afterDay).setHour(scheduleEntity.getStartDate().getHour())
						.setMinute(scheduleEntity.getStartDate().getMinute());
				CalendarDate endDateTemp = startDate.copy().plusDays(afterDay).setHour(scheduleEntity.getEndDate().getHour())
						.setMinute(scheduleEntity.getEndDate().getMinute());

				// The entity itself is changed, so both the start and the end move to the same
				// computed day while keeping their original hour and minute.
				scheduleEntity.setStartDate(startDateTemp);
				scheduleEntity.setEndDate(endDateTemp);
			}
			items.add(new PlaceItem(scheduleEntity, colorId, context));
		}

		return items;
	}

	/**
	 * Buckets visible occurrences by the Monday-based weekday of their clipped start, and sorts
	 * each bucket with `EventComparator`.
	 */
	private SortedMap<Integer, ArrayList<ScheduleItemView>> groupSchedulesByDay(long calendarId, TimetableSettings timetable) {
		SortedMap<Integer, ArrayList<ScheduleItemView>> dayToEvents = new TreeMap<Integer, ArrayList<ScheduleItemView>>();
		// All seven keys are created up front, so an empty day still has a list and the map always
		// has seven entries.
		for (int i = 1; i <= 7; i += 1) {
			dayToEvents.put(i, new ArrayList<ScheduleItemView>());
		}

		ArrayList<PlaceItem> items = loadScheduleItems(calendarId, timetable.semesterStartDate);
		if (items.isEmpty())
			return dayToEvents;

		// Only the first seven days from the semester start are scanned, from the start of that
		// day to the end of day six.
		DateRange semesterRange = new DateRange(timetable.semesterStartDate.truncateToDay(), timetable.semesterStartDate.plusDays(6)
				.setEndOfDay());

		for (PlaceItem item : items) {
			if (!item.hasAttachment()) {
				continue;
			}

			List<DateRange> occurrences = item.attachment.collectNext(semesterRange);
			if (occurrences == null || occurrences.isEmpty()) {
				continue;
			}

			for (DateRange range : occurrences) {
				DateRange displayRange = range.copy();
				int displayStartHour = timetable.getDisplayStart().getHour();
				int displayStartMinute = timetable.getDisplayStart().getMinute();
				// Each occurrence copy is clamped to the display window. With a 09:00–18:00
				// window, an 08:00–10:00 class becomes 09:00–10:00.
				if (displayRange.getStart().isBeforeTime(displayStartHour, displayStartMinute)) {
					displayRange.getStart().setHour(displayStartHour);
					displayRange.getStart().setMinute(displayStartMinute);
				}
				int displayEndHour = timetable.getDisplayEnd().getHour();
				int displayEndMinute = timetable.getDisplayEnd().getMinute();
				if (displayRange.getEnd().isAfterTime(displayEndHour, displayEndMinute)) {
					displayRange.getEnd().setHour(displayEndHour);
					displayRange.getEnd().setMinute(displayEndMinute);
				}

				// Occurrences left with no visible span are dropped. With an 18:00–19:00 class in
				// the same window, the end clamps to 18:00, the start is at 18:00, and the class
				// is skipped.
				if (displayRange.getStart().isAtTime(displayEndHour, displayEndMinute)
						|| displayRange.getStart().isAfterTime(displayEndHour, displayEndMinute)
						|| displayRange.getEnd().isAtTime(displayStartHour, displayStartMinute)
						|| displayRange.getEnd().isBeforeTime(displayStartHour, displayStartMinute)) {
					continue;
				}

				item.setPeriod(displayRange);
				dayToEvents.get(displayRange.getStart().getWeekdayMondayBased()).add(item);
			}
		}

		// Reordering events.
		for (Map.Entry<Integer, ArrayList<ScheduleItemView>> entry : dayToEvents.entrySet()) {
			if (entry.getValue() == null || entry.getValue().isEmpty()) {
				continue;
			}
			Collections.sort(entry.getValue(), new EventComparator());
		}

		return dayToEvents;
	}

	private void drawTimetable(int alpha, WidgetSkin skin, int width, int height, long calendarId, TimetableSettings timetable,
			ArrayList<TimetableHitPoint> hitPoints, Paint linePaint, Canvas canvas, float left, float top) {
		timetableLayout.setBackgroundPaint(createClearPaint());
		timetableLayout.setLinePaint(createStrokePaint(alpha, skin));
		timetableLayout.setCustomTextPaint(createRangePaint(skin));
		timetableLayout.setShadowPaint(createSubTextPaint(skin));
		timetableLayout.setStrokePaint(linePaint);

		// The grid height excludes the header band and the day-title row.
		float remainingHeight = height - headerHeight - rowPadding;

		SortedMap<Integer, ArrayList<ScheduleItemView>> dayToEvents = groupSchedulesByDay(calendarId, timetable);
		// The current-time marker is never drawn on the widget.
		boolean bDrawCurrentTime = false;

		timetableLayout.setOverlayData(dayToEvents, width, columnStartX, timetable, hitPoints, bDrawCurrentTime, remainingHeight, skin, alpha);
		// The overlay data is set first, and this value is then passed as the per-day size to
		// `draw`.
		float dayHeight = timetableLayout.getDayWidth(timetable, remainingHeight);
		timetableLayout.draw(canvas, hitPoints, left, top, width, remainingHeight, columnStartX, dayHeight);
	}

	private void drawDayTitles(int width, ArrayList<TimetableHitPoint> hitPoints, Canvas canvas, Paint linePaint, WidgetSkin skin) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(dayTitleTextSize);
		String[] widgetDayTitles = context.getResources().getStringArray(R.array.timetable_day_title);

		for (TimetableHitPoint hit : hitPoints) {
			// Draws each column's left separator through the day-title band only, from
			// `headerHeight` down to `headerHeight + rowPadding`.
			canvas.drawLine(contentLeft + hit.y, headerHeight, contentLeft + hit.y, rowPadding + headerHeight, linePaint);

			// day_index -> 0:월요일, 1:화요일 ... 5:토요일, 6:일요일
			int day_index = hit.index - 2 < 0 ? 6 : hit.index - 2;
			p.setColor(dayTextColor(hit, skin));
			// Title text is centred horizontally in the column (left edge plus half the width) and
			// vertically in the band through `textCenterOffset`.
			canvas.drawText(widgetDayTitles[day_index], hit.y + (hit.x / 2) + contentLeft, headerHeight + textCenterOffset(p), p);
		}
	}

	private void drawBackground(Canvas canvas, int width, int height, WidgetSkin skin, int alpha) {
		// Clears to fully transparent, so any area the skin drawable leaves uncovered stays
		// see-through.
		canvas.drawARGB(0x00, 0x00, 0x00, 0x00);

		Resources resources = context.getResources();
		final Drawable background = ResourcesCompat.getDrawable(resources, skin.getBackgroundRes(true), null);
		if (background != null) {
			background.setBounds(0, 0, width, height);
			// Maps an opacity percentage to a 0–255 alpha value; for example, 50 × 2.55 = 127.5
			// truncates to 127.
			background.setAlpha((int) (alpha * 2.55));
			background.draw(canvas);
		}
	}

	private void buildWidgetViews(RemoteViews remoteViews, int appWidgetId, CalendarEntity calendarEntity, int skinType, int opacity) {
		final WidgetSkin skin = SkinFactory.createSkin(skinType);
		final WidgetGridSize gridSize = WidgetLayoutMetrics.computeLayoutMetrics(context, 4, 4);
		// One grid cell's width times at most four cells, converted to pixels. With a total width
		// of 320, four columns and density 2, this is 80 × 4 × 2 = 640px; five columns over 400
		// also give 640.
		final int width = (int) (gridSize.totalWidth / gridSize.columnCount * Math.min(4, gridSize.columnCount) * density);
		final float rowHeight = gridSize.totalHeight / gridSize.rowCount;
		final int height = (int) (Math.min(4, gridSize.rowCount) * rowHeight * density);

		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.getWidth();
		bitmap.getHeight();
		final Canvas canvas = new Canvas(bitmap);
		drawBackground(canvas, width, height, skin, opacity);
		// The grid is inset by `contentLeft` on both sides and by `contentBottom` at the bottom.
		int gridWidth = (int) (width - (contentLeft * 2));
		int gridHeight = (int) (height - contentBottom);
		Paint linePaint = createLinePaint(skin);

		canvas.drawLine(contentLeft, headerHeight, contentLeft + gridWidth, headerHeight, linePaint);

		if (calendarEntity != null) {
			final TimetableSettings timetable = WidgetDataProvider.getInstance(context).getTimetable(calendarEntity.rowId);

			// Returning here skips saving the bitmap, so the background image is not updated on
			// this pass.
			if (timetable == null) {
				return;
			}

			ArrayList<TimetableHitPoint> hitPoints = layoutColumns(gridWidth, timetable);
			drawDayTitles(gridWidth, hitPoints, canvas, linePaint, skin);
			drawTimetable(opacity, skin, gridWidth, gridHeight, calendarEntity.rowId, timetable, hitPoints, linePaint, canvas, contentLeft,
					headerHeight + rowPadding + 1f);

			remoteViews.setTextViewText(R.id.timetable_title, calendarEntity.name);
			remoteViews.setTextColor(R.id.timetable_title, skin.getTextColor());
			// `TextView.setTextSize(float)` reads this value as sp, so it matches the sp-based
			// sizes used on the canvas.
			remoteViews.setFloat(R.id.timetable_title, "setTextSize", 13.44f);

			String formatRange = DateRange.formatCompact(timetable.semesterStartDate, timetable.semesterEndDate);
			remoteViews.setTextViewText(R.id.timetable_range, formatRange);
			// The semester range text uses the translucent black adjusted by the skin, not the
			// title colour.
			remoteViews.setTextColor(R.id.timetable_range, skin.applyAlpha(TRANSLUCENT_BLACK));
			remoteViews.setFloat(R.id.timetable_range, "setTextSize", 9.33f);

			remoteViews.setInt(R.id.add_btn, "setBackgroundResource", skin.getAddButtonBgRes());
			remoteViews.setImageViewResource(R.id.add_btn, skin.getAddButtonRes());

			remoteViews.setInt(R.id.setting_btn, "setBackgroundResource", skin.getSettingButtonBgRes());
			remoteViews.setImageViewResource(R.id.setting_btn, skin.getSettingButtonRes());
		} else {
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setTypeface(Typeface.DEFAULT_BOLD);
			p.setTextAlign(Paint.Align.CENTER);
			p.setTextSize(emptyMessageTextSize);
			p.setColor(skin.getCellColor());

			canvas.drawText(context.getString(R.string.time_table_empty_widget_msg1), gridWidth / 2, gridHeight / 2, p);
			// The second line sits one text height plus `lineSpacing` below the first line's
			// baseline.
			canvas.drawText(context.getString(R.string.time_table_empty_widget_msg2), gridWidth / 2, (gridHeight / 2) + p.getTextSize()
					+ lineSpacing, p);
			// The third line's offset is three text heights plus `lineSpacing`, which leaves a
			// wider gap above it than above the second line.
			canvas.drawText(context.getString(R.string.time_table_empty_widget_msg3), gridWidth / 2, (gridHeight / 2)
					+ (p.getTextSize() * 3f) + lineSpacing, p);
			remoteViews.setTextViewText(R.id.timetable_title, context.getString(R.string.time_table_widget_empty_title));
		}

		// The image is only attached when the PNG was written; otherwise the view keeps whatever
		// image it already had.
		Uri bgUri = saveBitmapToUri(appWidgetId, bitmap);
		if (bgUri != null) {
			WidgetUtils.setImageFile(remoteViews, R.id.time_table_background, bgUri);
		}
	}

	private Paint createSubTextPaint(WidgetSkin skin) {
		Paint p = new Paint();
		p.setTextSize(subTextSize);
		return p;
	}

	private Paint createRangePaint(WidgetSkin skin) {
		Paint p = new Paint();
		p.setTextSize(smallTextSize);
		p.setColor(skin.getTitleBarColor());
		return p;
	}

	@Override
	public void render(RemoteViews remoteViews, int appWidgetId) {
		String calendarId = WidgetPreferences.getTimeTableCalendar(appWidgetId);
		CalendarEntity calendarEntity = null;

		// Only a non-empty key other than `NO_SCHEDULE_ID` shows the add and settings buttons; the
		// key is then parsed as a number for the intents.
		if (!TextUtils.isEmpty(calendarId) && !NO_SCHEDULE_ID.equals(calendarId)) {
			calendarEntity = WidgetDataProvider.getInstance(context).getCalendarByKey(calendarId);
			remoteViews.setViewVisibility(R.id.add_btn, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.setting_btn, View.VISIBLE);

			// 글씨나 바탕을 누르면 시간표 화면 실행
			Intent targetIntent = WidgetUtils.createTargetExecuteIntent(context, WidgetType.TIME_TABLE4_4, ScreenType.TIMETABLE,
					Long.valueOf(Long.parseLong(calendarId)));
			// Request codes are derived from the calendar id (for example, id 12 gives 12145 and
			// 12146), so the open and add intents don't replace each other under
			// `FLAG_UPDATE_CURRENT`.
			PendingIntent targetSettingsPendingIntent = PendingIntent.getActivity(context,
					Integer.parseInt(calendarId) * 1000 + 145, targetIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.widget, targetSettingsPendingIntent);

			// 더하기 버튼을 누르면 과목 추가 화면
			Intent settingIntent = WidgetUtils.createAddSubjectIntent(context, Long.parseLong(calendarId), WidgetType.TIME_TABLE4_4);
			PendingIntent addDiaryPendingIntent = PendingIntent.getActivity(context, Integer.parseInt(calendarId) * 1000 + 146,
					settingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.add_btn, addDiaryPendingIntent);

			// 톱니바퀴 버튼을 누르면 위젯 설정 화면
			Intent config = WidgetUtils.createConfigIntent(context, appWidgetId, WidgetType.TIME_TABLE4_4);
			PendingIntent configurePendingIntent = PendingIntent.getActivity(context,
					WidgetUtils.makeRequestCode(147, appWidgetId), config,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.setting_btn, configurePendingIntent);
		} else {
			remoteViews.setViewVisibility(R.id.add_btn, View.GONE);
			remoteViews.setViewVisibility(R.id.setting_btn, View.GONE);

			// 글씨나 바탕을 누르면 시간표 추가 화면으로 이동
			Intent emptyViewIntent = WidgetUtils.createAddTimeTableIntent(context, WidgetType.TIME_TABLE4_4);
			// With no calendar, a tap anywhere opens the add-timetable screen, and the buttons are
			// hidden.
			PendingIntent emptyViewPendingIntent = PendingIntent.getActivity(context, 146,
					emptyViewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.widget, emptyViewPendingIntent);
		}

		// 스킨과 투명도 설정을 가져온다.
		final WidgetSettings settings = WidgetPreferences.getSkinInfo(CalendarWidgetProvider.class, appWidgetId);
		final int skinType = settings.getSkinType();
		final int opacity = settings.getAlpha();

		// Drawing happens after the click targets are set, and the calendar entity passed here may
		// be null, which selects the empty layout.
		buildWidgetViews(remoteViews, appWidgetId, calendarEntity, skinType, opacity);
	}
}
