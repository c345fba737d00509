/*
 * Draws a month as a grid of day cells straight onto the canvas. setMonth builds an Android
 * MonthDisplayHelper for the chosen year, month and stored week start, and works out how many week
 * rows the month needs. Each draw walks those rows and the seven columns to paint row separators,
 * day numbers and a short label per cell. The label is the day's annual event from
 * DayScheduleCache when there is one, otherwise the lunar month-day on lunar days 1 and 15. Text
 * is drawn only for cells inside the current month.
 */
package com.nhn.android.calendar.ui.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.View;

import com.nhn.android.calendar.dao.AnnualEventDao;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.annual.DayScheduleCache;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.schedule2.HolidayInfo;
import com.nhn.android.calendar.ui.util.MonthCellDateHelper;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.DisplayUtils;

public class MonthGridView extends View {
	private final static String TAG = CalendarLog.getTag(MonthGridView.class);

	private float density;
	private int dayTextSize;
	private int lunarTextSize;
	private int labelTextSize;

	private Paint dayTextPaint;
	private Paint lunarTextPaint;
	private Paint gridPaint;
	private Paint shadowPaint;
	private Paint borderPaint;

	/**
	 * Rebuilt by setMonth; drawDays reads rows, digits and in-month tests from it.
	 */
	private MonthDisplayHelper displayHelper;
	private CalendarDate today;
	private CalendarDate currentDate;
	private int firstDayOfWeek;
	private AnnualEventDao annualEventDao;

	/**
	 * Number of week rows for currentDate's month, also the divisor for cell height.
	 */
	private int rowCount;

	private final int DAYS_IN_WEEK = 7;
	private final int WEEK_ROWS = 4;
	private final int MIN_ROW_COUNT = 3;

	private int weekdayColor = 0xFFDB0107;
	private int sundayColor = 0xFF458BB9;
	private int saturdayColor = 0xFF333333;

	public MonthGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MonthGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MonthGridView(Context context) {
		super(context);
		init();
	}

	/**
	 * Paints are created on the first call only, so the text sizes set in initSizes are fixed into
	 * them at the first draw.
	 */
	private void drawDays(Canvas canvas, int width, int height) {
		// setup paint
		if (gridPaint == null) {
			gridPaint = new Paint();
			// Grid lines are never wider than 2 pixels, whatever the density.
			gridPaint.setStrokeWidth(Math.min(density, 2));
			gridPaint.setColor(0xffe5e5e5);
			gridPaint.setStyle(Style.STROKE);
		}

		if (borderPaint == null) {
			borderPaint = new Paint();
			borderPaint.setStyle(Style.STROKE);
			borderPaint.setColor(0xff000000);
			borderPaint.setStrokeWidth(density * 2);
		}

		if (dayTextPaint == null) {
			dayTextPaint = new Paint();
			dayTextPaint.setTextSize(dayTextSize);
			dayTextPaint.setTypeface(Typeface.DEFAULT);
			dayTextPaint.setAntiAlias(true);
		}

		if (lunarTextPaint == null) {
			lunarTextPaint = new Paint();
			lunarTextPaint.setTextSize(lunarTextSize);
			lunarTextPaint.setAntiAlias(true);
			lunarTextPaint.setColor(Color.GRAY);
			lunarTextPaint.setTextAlign(Align.RIGHT);
		}

		if (shadowPaint == null) {
			shadowPaint = new Paint();
			shadowPaint.setAntiAlias(true);
			shadowPaint.setTextSize(labelTextSize);
			shadowPaint.setShadowLayer(1, 0, 1, 0x9affffff);
		}

		
		// Integer division: a 1080-pixel-wide canvas gives 154-pixel columns and leaves 2 pixels
		// unused at the right edge.
		int cellWidth = width / DAYS_IN_WEEK;
		int cellHeight = height / rowCount;
		
		// draw labels
		for (int i = 0; i < rowCount; i++) {
			int[] digits = displayHelper.getDigitsForRow(i);

			for (int j = 0; j < digits.length; j++) {
				// Each cell's date is resolved through MonthCellDateHelper, so leading and
				// trailing cells of neighbouring months also get real dates for the holiday and
				// label lookups.
				CalendarDate day = MonthCellDateHelper.getCellDate(displayHelper, i, digits[j], rowCount);

				int x = j * cellWidth;
				int y = i * cellHeight;
				
				LunarDate lunar = null;

				HolidayInfo status = DayScheduleCache.getDayStatusFor(day);
				int dayOfWeek = day.getDayOfWeek();

				// Day 1 or any holiday gets weekdayColor, day 7 gets sundayColor and every other
				// day gets saturdayColor. setColor with these opaque ARGB values also restores
				// full alpha after a dimmed previous cell.
				if (dayOfWeek == 1 || status.isHoliday) {
					this.dayTextPaint.setColor(this.weekdayColor);
				} else if (dayOfWeek == 7) {
					this.dayTextPaint.setColor(this.sundayColor);
				} else {
					this.dayTextPaint.setColor(this.saturdayColor);
				}

				// set alpha for paint
				boolean inCurrentMonth = displayHelper.isWithinCurrentMonth(i, j);
				if (!inCurrentMonth) {
					if (dayOfWeek != 1 && dayOfWeek != 7 && status.annualEvent != null) {
						// SUN=1, SAT=7
						dayTextPaint.setAlpha(0x33);
					} else {
						dayTextPaint.setAlpha(0x66);
					}
				}

				if (j == 0) {
					// One horizontal separator per row, drawn at the first column across the full
					// width, one density unit above the row's top.
					canvas.drawLine(0, y - density, width, y - density, gridPaint);
				}

				String lunarString = "";
				int endIndex = 0;
				
				int offset = 0;
				// Single-digit day numbers are narrower, so the label gets 5 density units more
				// room; at density 3 the offset is -15 pixels.
				if (day.getDayOfMonth() < 10) {
					offset = (int) (-5 * density);
				}
				if (status.annualEvent != null) {
					String event = status.annualEvent;
					// breakText returns how many characters of the event fit in the width left
					// after the day number; the event is drawn in place of the lunar label.
					lunarString = event;
					// With cellWidth 154, dayTextSize 42, density 3 and a single-digit day,
					// maxWidth is 154 - (-15 + 42 + 3) = 124 pixels.
					float maxWidth = cellWidth - (offset + dayTextSize + density);
					endIndex = lunarTextPaint.breakText(event, true, maxWidth, null);
				} else {
					// A lunar conversion failure is logged and leaves the cell without a label,
					// and the rest of the grid is still drawn.
					try {
						lunar = day.toLunar();
						int lunarDay = lunar.getDay();

						if ((lunarDay == 1) || (lunarDay == 15)) {
							lunarString = lunar.getShortMonthDay();
						}
						// Days other than lunar 1 and 15 keep the empty string, so endIndex is 0
						// and no label is drawn.
						endIndex = lunarString == null ? 0 : lunarString.length();
					} catch (Exception ex) {
						CalendarLog.errorWithException(TAG, "Lunar Exception : ", ex);
					}
				}

				if (inCurrentMonth) {
					lunarTextPaint.setColor(Color.GRAY);
					String dayString = String.valueOf(day.getDayOfMonth());
					float textX = x + 6f * density;
					// ascent() is negative, so subtracting it adds the text height; the baseline
					// sits at half of textSize plus that height, plus 3 density units below the
					// row top.
					float textY = (dayTextSize - dayTextPaint.ascent()) / 2f + 3f * density + y;

					canvas.drawText(dayString, textX, textY, dayTextPaint);					

					if (!TextUtils.isEmpty(lunarString)) {
						// lunarTextPaint aligns right, so the label ends at the cell's right edge,
						// one density unit above the day baseline, and only its first endIndex
						// characters are drawn.
						canvas.drawText( lunarString, 0, endIndex, x + cellWidth, textY - density, lunarTextPaint);					
					}
				}
			}

		}

	}

	private void init() {
		initSizes();

		today = CalendarDate.now();
		// loadFirstDayOfWeek must run before setMonth, which reads firstDayOfWeek to build the
		// display helper.
		loadFirstDayOfWeek();
		annualEventDao = new AnnualEventDao();
		setMonth(today);
	}

	private void initSizes() {
		density = getResources().getDisplayMetrics().density;
		// Day and lunar sizes follow both screen density and DisplayUtils.scaleFactor, while
		// labelTextSize follows density only.
		dayTextSize = (int) (14 * density * DisplayUtils.scaleFactor);
		lunarTextSize = (int) (8 * density * DisplayUtils.scaleFactor);

		labelTextSize = (int) (11 * density);
	}

	public void loadFirstDayOfWeek() {
		firstDayOfWeek = new CalendarPrefs().getWeekStart();
	}

	public void setMonth(CalendarDate date) {
		this.currentDate = date;

		displayHelper = new MonthDisplayHelper(this.currentDate.getYear(), this.currentDate.getMonth(), firstDayOfWeek);

		// getRowOf gives the zero-based row of the month's last day, so adding 1 yields the row
		// count: a last day in the fifth row gives 5 rows.
		rowCount = displayHelper.getRowOf(displayHelper.getNumberOfDaysInMonth()) + 1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// draw days
		drawDays(canvas, canvas.getWidth(), canvas.getHeight());
		// Cells are drawn first so any child views paint over them.
		super.dispatchDraw(canvas);
	}
}
