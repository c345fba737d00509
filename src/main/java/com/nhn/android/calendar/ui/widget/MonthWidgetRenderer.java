/*
 * Draws the calendar widgets into bitmaps, writes each one as a PNG in app-private storage and
 * points the RemoteViews' month_background image at that file. renderMonthWidget builds a 150dp
 * square month grid through drawCalendar: background, date title, optional lunar text, weekday
 * header, and day numbers coloured by weekday or event. renderDayWidget builds a 72dp square
 * showing today's year-month, day and weekday through drawWidgetBitmap. The grid helpers read the
 * monthHelper field that renderMonthWidget sets. saveImageName alternates each widget's file name
 * between two variants stored in WidgetPreferences.
 */
package com.nhn.android.calendar.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.MonthDisplayHelper;
import android.widget.RemoteViews;

import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventYearCache;
import com.nhn.android.calendar.annual.DayScheduleCache;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.schedule2.SortableSchedule;
import com.nhn.android.calendar.ui.widget.config.SkinFactory;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.android.calendar.ui.widget.skin.WidgetSkin;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.works.calendar.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class MonthWidgetRenderer {

	private static final String LOG_TAG = CalendarLog.getTag(MonthWidgetRenderer.class);

	public final static int ALIGN_START = 1;
	public final static int ALIGN_END = 2;
	public final static int SKIN_TRANSPARENT = 0;
	public final static int SKIN_LIGHT = 1;
	public final static int SKIN_PURPLE = 2;

	/**
	 * Pixel sizes filled in by updateSizes from the density; they stay zero until it runs.
	 */
	int gridTopOffset;
	int headerHeight;
	int weekdayTextSize;
	int dateTextSize;
	int lunarTextSize;
	int lunarTextSizeSmall;
	int titleOffset;
	int marginBottom;

	int rowSpacing;
	int cellPadding;
	int weekdayTextHeight;
	int dayTextSize;

	private static final int DAYS_IN_WEEK = 7;

	private CalendarPrefs preferenceStore ;

	/**
	 * Month layout for the grid. It is assigned in renderMonthWidget and read by cellCount and
	 * dateForCell, so the grid code needs it set first.
	 */
	private MonthDisplayHelper monthHelper;

	/**
	 * Pixels per dp, read from the R.dimen.dp resource in the constructor; the drawing offsets are
	 * multiplied by it.
	 */
	private float density = 0;
	private EventYearCache eventRepository;

	private String fileSuffix = "_widget_day.png";

	private String dayFileSuffix = "_widget_day.png";
	private Context context;

	/**
	 * 위젯 렌더러 초기화
	 */
	public MonthWidgetRenderer(Context context) {
		this.context = context;
		density = context.getResources().getDimension(R.dimen.dp);
		updateSizes(density);
		eventRepository = new EventYearCache();
		preferenceStore  = new CalendarPrefs();
	}

	/**
	 * The column argument receives the day digit from getDigitsForRow, not a column index, and the
	 * month is shifted by those digits. A digit above 7 in the first row belongs to the previous
	 * month, which is December of the prior year when the month is January. Digits below 7 in the
	 * last row belong to the following month. Example: if the first row reads 29, 30, 1, 2, the
	 * cell 30 maps to day 30 of the month before.
	 */
	private CalendarDate dateForCell(int row, int column) {
		int year = monthHelper.getYear();
		int month = monthHelper.getMonth();
		// Number of grid rows, e.g. an offset of 5 plus 31 days gives 36 cells and ceil(36 / 7) =
		// 6 rows.
		int rows = (int) Math.ceil(cellCount() / 7f);

		if (row == 0 && column > 7 && --month == -1) {
			month = 11;
			--year;
		}
		if (row == rows - 1 && column < 7 && ++month == 12) {
			month = 1;
			++year;
		}
		
		return new CalendarDate(year, month, column).truncateToDay();
	}

	/**
	 * Picks "true" or "false" at random as the name prefix and flips it if the result matches the
	 * widget's stored name, so each render writes and stores a name different from the last one.
	 * Example for widget 5: with "true_5_widget_day.png" stored, a random true gives the same
	 * name, so "false_5_widget_day.png" is used.
	 */
	private String saveImageName(Context context, int appWidgetId, String prefix, String fileSuffix) {
		boolean isFirst = new Random().nextBoolean();
		
		String oldImageName = WidgetPreferences.getWidgetFileName(appWidgetId);
		String newImageName = buildImageName(isFirst, prefix, appWidgetId, fileSuffix);
		
		if (TextUtils.equals(newImageName, oldImageName)) {
			newImageName = buildImageName(!isFirst, prefix, appWidgetId, fileSuffix);
		}
		
		WidgetPreferences.setWidgetFileName(newImageName, appWidgetId);
		
		return newImageName;
	}
	
	private String buildImageName(boolean isFirst, String prefix, int appWidgetId, String fileSuffix) {
		return isFirst + prefix + appWidgetId + fileSuffix;
	}

	/**
	 * Day-widget drawing: clears the bitmap, draws the skin's widget background at the given
	 * alpha, then the date text. A zero width or height draws nothing.
	 */
	private void drawWidgetBitmap(Bitmap bitmap, int width, int height, CalendarDate today, WidgetSkin skin,
			int alpha) {
		if (width == 0 || height == 0) {
			return;
		}
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			new Canvas(bitmap);
		}

		clearBitmap(bitmap);
		Canvas canvas = new Canvas(bitmap);

		drawBackground(canvas, width, height, skin.getWidgetBgRes(), skin, alpha);

		drawDateText(canvas, today, width, height, skin);
	}

	/**
	 * Draws seven weekday labels centred in equal cells that start at the padding offset. It uses
	 * the Monday-first label array when the week-start preference is Calendar.MONDAY and the
	 * Sunday-first array otherwise.
	 */
	private void drawWeekdayHeader(Canvas canvas, int padding, int width, int top, CalendarDate today, WidgetSkin skin) {
		final int cellWidth = width / DAYS_IN_WEEK;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(weekdayTextHeight);

		String[] weekdaysNames;

		int dayOfWeekCount=  DAYS_IN_WEEK;

		int startIndex = preferenceStore.getWeekStartIndex();

		if (startIndex == Calendar.MONDAY )  {
			weekdaysNames = context.getResources().getStringArray(R.array.week_start_monday_array);
		}else {
			weekdaysNames = context.getResources().getStringArray(R.array.week_start_sunday_array);
		}

		for (int i = 0; i < dayOfWeekCount; i++) {
			paint.setColor(skin.getBorderStrokeColor());

			int x = padding + (cellWidth * i) + cellWidth / 2;
			int y = top + weekdayTextHeight;
			canvas.drawText(weekdaysNames[i],  x, y, paint);

		}
	}

	private void drawBackground(Canvas canvas, int width, int height, int widgetBgRes, WidgetSkin skin, int alpha) {
		// Fills the canvas with fully transparent black before the skin drawable is drawn over it.
		canvas.drawARGB(0, 0, 0, 0);

		Drawable topBackground = ResourcesCompat.getDrawable(context.getResources(), widgetBgRes, null);
		// The drawable's alpha is set from the 0-100 value before it is sized to the whole canvas.
		drawAlphaBackground(topBackground, alpha);
		topBackground.setBounds(0, 0, width, height);
		topBackground.draw(canvas);
	}

	private void drawLunarAndDate(final Canvas canvas, final int width, final CalendarDate today, final WidgetSkin skin) {
		drawMonthTitle(canvas, today, skin);

		drawLunarText(canvas, width, today, skin);
	}

	/**
	 * 일간 위젯 배경 이미지 설정
	 * @param canvas
	 * @param today 오늘 날짜
	 */
	private void drawDateText(final Canvas canvas, final CalendarDate today, final int width, final int height, final WidgetSkin skin) {
		// All positions are dp values scaled by density. The skin's corner radius pushes the month
		// text down and lifts the day and weekday text up.
		float textMonthTop = 13.33f * density;
		float textMonthSize = 10.67f * density;
		float textDayTop = 5.0f * density;
		float textDateSize = 29.33f *  density;
		float trackTop = 12.0f * density;

		// 상단 년월 문자 출력 세팅
		Paint calendarMonth = new Paint();
		calendarMonth.setAntiAlias(true);
		calendarMonth.setTypeface(Typeface.DEFAULT_BOLD);
		calendarMonth.setTextAlign(Paint.Align.CENTER);
		calendarMonth.setColor(skin.getTodayTextColor());
		calendarMonth.setTextSize(textMonthSize);

		// 날짜 출력 세팅
		Paint calendarDay = new Paint();
		calendarDay.setAntiAlias(true);
		calendarDay.setTypeface(Typeface.DEFAULT_BOLD);
		calendarDay.setTextAlign(Paint.Align.CENTER);
		calendarDay.setColor(skin.getTitleBarColor());
		calendarDay.setTextSize(textDateSize);

		// yyyy.M 형식으로 오늘 날짜 값을 가져와 표시함.
		canvas.drawText(today.formatPattern("yyyy.M"), width/2.0f, textMonthTop + textMonthSize/2.0f + skin.getCornerRadius() * density, calendarMonth);

		// 색상 설정
		calendarMonth.setColor(skin.getEmptyCellColor());
		// Sundays and days with an annual event get the line colours and Saturdays get the today
		// colours; other days keep the title-bar and empty-cell colours.
		if (WidgetDataProvider.getInstance(context).hasAnnualEvent(today) || today.isSunday()) {
			calendarDay.setColor(skin.getLineColor(false));
			calendarMonth.setColor(skin.getLineColor(true));
		}else if (today.isSaturday()) {
			calendarDay.setColor(skin.getTodayColor(false));
			calendarMonth.setColor(skin.getTodayColor(true));
		}

		// date 표시.
		canvas.drawText(today.formatPattern("d"), width/2.0f, textDateSize/2.0f + height/2 - textDayTop - skin.getCornerRadius() * 0.85f * density, calendarDay);

		// track 표시.
		canvas.drawText(today.getWeekdayNameShort(), width/2.0f, height - trackTop - ( skin.getCornerRadius() * density)/3, calendarMonth);

	}

	private void drawMonthTitle(final Canvas canvas, final CalendarDate today, final WidgetSkin skin) {
		Paint calendarMonth = new Paint();
		calendarMonth.setAntiAlias(true);
		calendarMonth.setTypeface(Typeface.DEFAULT_BOLD);
		calendarMonth.setTextAlign(Paint.Align.LEFT);
		calendarMonth.setColor(skin.getTextColor());
		calendarMonth.setTextSize(skin.scaleValue(density));

		final float DEFAULT_OFFSET = 8f * density;
		canvas.drawText(today.formatPattern("M.d"), 14f * density, DEFAULT_OFFSET + skin.scaleValue(density), calendarMonth);
	}

	private boolean isLunarEnabled() {
		// Any stored value other than "0" turns the lunar text on.
		return !preferenceStore.getSettingDefault(CalendarPrefs.IS_SHOW_ETC_INFO).equals("0");
	}

	private int cellCount() {
		// Leading cells before the first day plus the number of days in this month.
		return monthHelper.getOffset() + monthHelper.getNumberOfDaysInMonth();
	}

	private void drawLunarText(final Canvas canvas, final int widgetWidth, final CalendarDate today, final WidgetSkin skin) {
		if (!isLunarEnabled()) {
			return;
		}

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setColor(skin.getSeparatorColor());
		paint.setTextSize(lunarTextSizeSmall);

		// Exceptions from the lunar conversion or the drawing are swallowed, so rendering
		// continues without the lunar line.
		try {
			String lunar = context.getString(R.string.widget_month_2x2_lunar_title) + today.toLunar().getDisplayText();
			// Right-aligned 4dp past the reduced width; from drawCalendar, with its 8dp padding on
			// each side, the text ends 12dp inside the bitmap's right edge.
			canvas.drawText(lunar, widgetWidth + (int) (4 * density), 8f * density + skin.scaleValue(density), paint);
		} catch (Exception e) {

		}

	}

	/**
	 * Converts fixed dp sizes to whole pixels by truncating: with density 2, gridTopOffset is
	 * (int) 93.34 = 93 and headerHeight is (int) 33.34 = 33. Weekday and day text share the 12dp
	 * height.
	 */
	void updateSizes(final float density) {
		final int headerTextHeight = (int) (12f * density);
		gridTopOffset = (int) (46.67 * density);
		headerHeight = (int) (16.67 * density);
		weekdayTextSize = (int) (12.33 * density);
		dateTextSize = (int) (17f * density);
		lunarTextSizeSmall = (int) (10.67 * density);
		titleOffset = (int) (26.67 * density);
		weekdayTextHeight = headerTextHeight;
		dayTextSize = headerTextHeight;
	}

	public void renderMonthWidget(final Context context, final RemoteViews views, final int appWidgetId,
			final CalendarDate today,
			final int skinIdx, final int alpha, final boolean isHide) {
		// Bitmap size here uses a density read from the passed context, while the drawing helpers
		// use the density stored by the constructor.
		float density = context.getResources().getDimension(R.dimen.dp);

		int height = (int) (150f * density);
		int width = (int) (150f * density);
		final WidgetSkin skin = SkinFactory.createSkin(skinIdx);
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		int weekStartIndex = preferenceStore.getWeekStartIndex();

		CalendarDate date = new CalendarDate();

		// The displayed month comes from the current clock date, not from the today argument. The
		// week-start preference decides which weekday fills the first column.
		monthHelper = new MonthDisplayHelper(date.getYear(),
				date.getMonth(), weekStartIndex);

		// Padding is 8dp on each side of the grid.
		drawCalendar(bitmap, width, height, 8, monthHelper, today, skin, alpha);

		FileOutputStream out = null;
		try {
			String imageName = saveImageName(context, appWidgetId, "_", fileSuffix);

			out = context.openFileOutput(imageName, Context.MODE_PRIVATE);
			// The bitmap is compressed before it is recycled; recycling first would leave nothing
			// to write.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			bitmap.recycle();
			// The image view is pointed at the new file, whose name differs from the one used by
			// the previous render.
			WidgetUtils.setImageFile(views, R.id.month_background,
					Uri.fromFile(context.getFileStreamPath(imageName)));
		} catch (FileNotFoundException e) {
			CalendarLog.errorWithException(LOG_TAG, "FileNotFoundException", e);
		} finally {
			// The stream is flushed and closed whether or not writing succeeded; errors on close
			// are ignored.
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
				}

			}
		}
	}

	private void drawAlphaBackground(Drawable drawable, int alpha) {
		// Alpha is a percentage: 100 becomes 255 and 40 becomes 102.
		float realAlpha = alpha * 2.55f;
		drawable.setAlpha((int) realAlpha);

	}


	public void clearBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// Erases to fully transparent, so a reused bitmap starts empty.
			bitmap.eraseColor(0);
		}
	}



	/**
	 * Month-widget drawing order: background, then date title and lunar text, then the weekday
	 * header at gridTopOffset, then the day grid below the header. The monthHelper field must
	 * already be set, because the grid reads it rather than the helper argument.
	 */
	public void drawCalendar(Bitmap bitmap, int width,
			int height, final int padding, final MonthDisplayHelper helper, final CalendarDate today,
			final WidgetSkin skin, final int alpha) {
		if (width == 0 || height == 0) {
			return;
		}
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			new Canvas(bitmap);
		}

		clearBitmap(bitmap);
		final Canvas canvas = new Canvas(bitmap);

		int topBgRes = skin.getBackgroundRes(false);
		drawBackground(canvas, width, height, topBgRes, skin, alpha);


		final int widgetTopPadding = (int) (padding * density);
		// Width becomes the inner width between the two paddings, e.g. 150px with 8px padding on
		// each side at density 1 leaves 134px.
		width = width - (widgetTopPadding * 2);

		drawLunarAndDate(canvas, width, today, skin);

		final int top = gridTopOffset;
		drawWeekdayHeader(canvas, widgetTopPadding, width, top, today, skin);
		
		final int days = top + headerHeight;
		// Height left for the day rows: the full height minus the bottom padding, header, grid top
		// and 2dp. At density 1 with a 150px bitmap that is 150 - 8 - 16 - 46 - 2 = 78px.
		final int remain = height - widgetTopPadding - headerHeight - top - (int) (2 * density);

		drawDayGrid(canvas, widgetTopPadding, days, width, remain, helper, skin);
	}

	void fillRect(final Canvas canvas, final int width, final int height, final int color) {
		if (width == 0 || height == 0) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawRect(0, 0, width, height, paint);
	}

	void drawDayGrid(final Canvas canvas, final int padding, final int top, final int width, final int height,
			final MonthDisplayHelper helper, final WidgetSkin skin) {
		// Cells split the inner width into seven and the remaining height into the row count; 134
		// x 78 with 6 rows gives cells of 19 x 13 pixels.
		final int cellWidth = width / DAYS_IN_WEEK;
		final int weeks = (int) Math.ceil(cellCount() / 7f);
		final int cellHeight = height / weeks;
		final int cellIconPadding = cellWidth / 2;

		Paint paint;
		int x, y;

		// Today is taken from the clock here, separately from the caller's date.
		final CalendarDate today = new CalendarDate();
		// Events for the whole displayed year, looked up per cell by the day's getTime() value.
		LongSparseArray<ArrayList<SortableSchedule>> data = eventRepository.getEventsByYear(helper.getYear());

		paint = new Paint();
		paint.setTextSize(dayTextSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);

		int weekStartIndex = preferenceStore.getWeekStartIndex();
		for (int i = 0; i < weeks; i++) {
			int row[] = helper.getDigitsForRow(i);

			for (int j = 0; j < row.length; j++) {
				CalendarDate cellDate = dateForCell(i, row[j]);

				// True for every cell in the current month, not only today. Only those cells get
				// their number drawn, so days spilling over from neighbouring months stay blank.
				boolean isToday = cellDate.getMonth() == today.getMonth();

				ArrayList<SortableSchedule> events = data.get(cellDate.getTime());

				x = padding + (j % DAYS_IN_WEEK) * cellWidth;
				y = top + i * cellHeight;

				// Only the cell that matches today's date gets the skin's stroke background, sized
				// to one cell.
				final boolean hasStroke= cellDate.isSameDate(today, true);
				if (hasStroke) {
					GradientDrawable drawable = SkinFactory.createBackground(skin.getStrokeStyle());
					int borderPadding = 0;

					int borderHeight = height / weeks - borderPadding * 2;
					drawable.setBounds(new Rect(x + borderPadding, y + borderPadding, x + cellWidth - borderPadding * 2
							, y + borderHeight + borderPadding));
					drawable.draw(canvas);

				}

				// Days with a visible event use the holiday colour whatever their weekday.
				if (DayScheduleCache.hasVisibleEvent(events)) {
					paint.setColor(skin.getHolidayColor());
				} else {
					// Maps the column to a weekday where 0 is Sunday and 6 is Saturday. With a
					// Sunday start (Calendar.SUNDAY = 1), column 0 gives 0; with a Monday start
					// (2), column 6 gives 0 and column 5 gives 6.
					int colorOffset = (weekStartIndex - 1 + j) % DAYS_IN_WEEK;
					switch (colorOffset) {
					case 0:
						paint.setColor(skin.getHolidayColor());
						break;
					case 6:
						paint.setColor(skin.getBlueColor());
						break;
					default:
						paint.setColor(skin.getTitleBarColor());
						break;
					}
				}

				if (isToday) {
					String text = String.valueOf(cellDate.getDayOfMonth());
					// The number is centred horizontally in the cell, with its baseline one text
					// height below the cell top.
					canvas.drawText(text, x + cellIconPadding, y + dayTextSize, paint);
				}
			}
		}
	}
	
	/**
	 * Renders the 72dp day widget and saves it under an alternating file name. It then points the
	 * view at that file and also records the name under the "1x1" preference key. Any Throwable
	 * while saving is logged rather than thrown.
	 */
	public void renderDayWidget(final Context context, final RemoteViews remoteViews, final int appWidgetId,
			final CalendarDate today,
			final int skinIdx, final int alpha, final boolean isHide) {
		WidgetSkin skin =SkinFactory.createSkin(skinIdx);
		int height = (int) (context.getResources().getDimension(R.dimen.dp) *72f);
		int width = (int) (context.getResources().getDimension(R.dimen.dp) *72f);
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		drawWidgetBitmap(bitmap, width, height, today, skin, alpha);

		FileOutputStream out = null;
		try {
			String imageName = saveImageName(context, appWidgetId, "_", dayFileSuffix);
			
			out = context.openFileOutput(imageName, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			bitmap.recycle();

			WidgetUtils.setImageFile(remoteViews, R.id.month_background,
					Uri.fromFile(context.getFileStreamPath(imageName)));

			WidgetPreferences.setWidgetValue("1x1", imageName);

		} catch (Throwable e) {
			CalendarLog.errorWithException(LOG_TAG, "widget 생성 실패 ", e);
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
				}

			}
		}
	}

}
