/*
 * Renders a month calendar home-screen widget into a PNG bitmap and hands its file Uri to a
 * RemoteViews image. render picks the skin and calls buildWidgetImageUri. That method fills the
 * shared month state (monthHelper, rowCount, firstCellDate, lastCellDate), sizes the bitmap and
 * calls createMonthBitmap. createMonthBitmap draws the background, date header, weekday header and
 * day grid, then lays out each week's schedules, overflow counts and stickers. drawBackground must
 * run before drawSchedules, because it sets cellWidth, which drawScheduleBar uses. The finished
 * bitmap is written to an app-private file whose name alternates between two variants per widget.
 */
package com.nhn.android.calendar.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.MonthDisplayHelper;
import android.widget.RemoteViews;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.schedule2.HolidayInfo;
import com.nhn.android.calendar.schedule2.SortableSchedule;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.data.StickerItem;
import com.nhn.android.calendar.ui.month.WeekSlotTable;
import com.nhn.android.calendar.ui.util.MonthCellDateHelper;
import com.nhn.android.calendar.ui.widget.config.SkinFactory;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.android.calendar.ui.widget.skin.PurpleBoldWidgetTheme;
import com.nhn.android.calendar.ui.widget.skin.WidgetSkin;
import com.nhn.android.calendar.util.HourTextFormatter;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class MonthWidgetDrawable implements WidgetRenderer {
    private static final String TAG = "WidgetMonthScheduleDrawable";

    /**
     * Number of columns in the grid; also the modulus for every day-to-column conversion below.
     */
    private static final int DAYS_PER_WEEK = 7;

    /**
     * Appended to every image file name built by buildFileName.
     */
    private static final String FILE_SUFFIX = "_widget_month_schedule.png";

    /**
     * Pixel sizes derived from density in scaleDimensions; headerHeight is the date title band and
     * topMargin is the gap above the weekday header.
     */
    private int headerHeight;
    private int topMargin;
    private int rowHeight;
    private int gridTopOffset;
    private int footerHeight;

    /**
     * Pixel width of one day column, set by drawBackground from the grid width; it stays 0 until
     * drawBackground has drawn a grid.
     */
    private int cellWidth;
    private Context context;

    /**
     * Number of week rows the current month occupies (5 or 6 in a typical month), set in
     * buildWidgetImageUri.
     */
    private int rowCount;

    /**
     * Dates of the top-left and bottom-right cells, which may fall in the neighbouring months;
     * they bound the schedule query and the week loop.
     */
    private CalendarDate firstCellDate;
    private CalendarDate lastCellDate;
    private Class<? extends BaseWidgetProvider> providerClass;

    private int widgetWidth;
    private int widgetHeight;
    private MonthDisplayHelper monthHelper;

    private int scheduleTextSize;
    private int dateTextSize;
    private int lunarTextSize;
    private int dayNumberTextSize;
    private int weekdayTextSize;
    private int titleTextSize;
    private int overflowTextSize;

    /**
     * Display density read once in the constructor; every dp-style constant in this class is
     * multiplied by it.
     */
    private float density = 0.0f;

    private Paint gridPaint;
    private Paint selectionPaint;
    private Paint dayNumberPaint;
    private Paint annotationPaint;

    private int stickerSize;
    private Paint placeholderPaint;

    /**
     * The width and height given here are later clamped against the layout grid's column and row
     * counts, so they are used as grid cell counts, not pixels.
     */
    public MonthWidgetDrawable(final Context context, final int widgetWidth, final int widgetHeight,
            Class<? extends BaseWidgetProvider> provider) {
        this.context = context;

        this.widgetWidth = widgetWidth;
        this.widgetHeight = widgetHeight;
        this.providerClass = provider;
        this.density = context.getResources().getDisplayMetrics().density;

        // All pixel dimensions are fixed here, so a density change needs a new instance.
        scaleDimensions(this.density);
    }

    /**
     * 일정을 그리며 그려진 Row를 리턴한다
     */
    private int placeScheduleCell(Canvas canvas, ScheduleItemView scheduleItem, CalendarDate referenceDate,
            WeekSlotTable slotTable, WidgetSkin skin, int topOffset, int leftOffset) {
        // Finds the starting column and the extra days covered (span 0 means one day) for one item
        // within the week that begins on referenceDate, reserves a slot row, and draws the bar.
        int displayRow = -1;
        int startColumn = 0;
        int scheduleSpan = 0;

        EventType eventType = scheduleItem.getEventType();

        if (scheduleItem.getEventType() == EventType.TODO || scheduleItem.getEventType() == EventType.ANNIVERSARY) {
            startColumn = (int) (Math.abs(referenceDate.getStartMillis(true) - scheduleItem.getStartDate().getStartMillis(true)) / (24 * 60 * 60 * 1000))
                    % DAYS_PER_WEEK;
        } else {
            // compute start column
            if (scheduleItem.getStartDate().getStartMillis(true) <= referenceDate.getStartMillis(true)) {
                startColumn = 0;
                // 일정이 주 시작일 이전에 시작된 경우
                if (referenceDate.getMonth() == scheduleItem.getStartDate().getMonth() && referenceDate.getMonth() == scheduleItem.getOriginEnd().getMonth()) {
                    // Start and original end are in the reference month: span is the day-of-month
                    // gap, capped at 6. Example: reference 10th, end 12th gives span 2, covering
                    // columns 0 to 2.
                    scheduleSpan = Math.abs(referenceDate.getDayOfMonth()
                            - scheduleItem.getEndDate().getDayOfMonth()) - startColumn;
                    scheduleSpan = Math.min(DAYS_PER_WEEK - 1, scheduleSpan);
                } else {
                    // The item ends in the next month, so the days left in this month are added to
                    // the end day before capping at 6.
                    int dayDiff = Math.abs(referenceDate.getMaxDayOfMonth() - referenceDate.getDayOfMonth()
                            + scheduleItem.getEndDate().getDayOfMonth())
                            - startColumn;
                    scheduleSpan = Math.min(DAYS_PER_WEEK - 1, dayDiff);
                }
            } else {
                if (referenceDate.getMonth() == scheduleItem.getStartDate().getMonth()
                        && referenceDate.getMonth() == scheduleItem.getOriginEnd().getMonth()) {
                    // Example: reference 3rd, start 5th, end 8th gives column 2 and dayDiff 3. The
                    // span becomes min(6 - 2, 3) = 3, so the bar covers columns 2 to 5.
                    startColumn = Math.abs(referenceDate.getDayOfMonth()
                            - scheduleItem.getStartDate().getDayOfMonth()) % DAYS_PER_WEEK;
                    int dayDiff = Math.abs(referenceDate.getDayOfMonth()
                            - scheduleItem.getEndDate().getDayOfMonth())
                            - startColumn;

                    // The cap 6 - startColumn keeps the bar inside the week; max(0, ...) stops a
                    // negative span when the end comes before the computed column.
                    scheduleSpan = Math.max(0, Math.min(DAYS_PER_WEEK - 1 - startColumn, dayDiff));
                } else {
                    // 이전, 또는 다음 달 시작과 같은 주의 겹칠 경우
                    if (referenceDate.getMonth() == scheduleItem.getStartDate().getMonth()) {
                        startColumn = scheduleItem.getStartDate().getDayOfMonth() - referenceDate.getDayOfMonth();
                    } else {
                        // The week starts in the previous month and the item starts in the next.
                        // Example: reference 29th of a 31-day month, item on the 2nd gives (31 -
                        // 29 + 2) % 7 = 4.
                        startColumn = Math.abs(referenceDate.getMaxDayOfMonth()
                                - referenceDate.getDayOfMonth()
                                + scheduleItem.getStartDate().getDayOfMonth())
                                % DAYS_PER_WEEK;
                    }

                    // Continuing that example with an end on the 3rd: dayDiff = (31 - 29 + 3) - 4
                    // = 1, and span = min(6 - 4, 1) = 1.
                    int dayDiff = Math.abs(referenceDate.getMaxDayOfMonth()
                            - referenceDate.getDayOfMonth()
                            + scheduleItem.getEndDate().getDayOfMonth())
                            - startColumn;

                    scheduleSpan = Math.max(0, Math.min(DAYS_PER_WEEK - 1 - startColumn, dayDiff));

                }
            }

            // Multi-day bars are allocated as ALLDAY, while drawScheduleBar still receives the
            // item's own event type for styling.
            if (scheduleSpan > 0) {
                eventType = EventType.ALLDAY;
            }
        }

        displayRow = slotTable.allocateRow(startColumn, scheduleSpan, eventType);

        // Only a row index greater than the table's row count is rejected; in that case nothing is
        // drawn and nothing is marked.
        if (displayRow > slotTable.getRowCount()) {
            return -1;
        } else {
            this.drawScheduleBar(canvas, displayRow, startColumn, scheduleSpan, scheduleItem.getYear(),
                    scheduleItem.getTextColor(), Typeface.NORMAL, scheduleItem.getTitle(), scheduleItem.isCompleted(),
                    scheduleItem.getEventType(), scheduleItem.getStartDate().isBefore(referenceDate), skin, topOffset, leftOffset);
            // Marking the columns after drawing makes later items in the same week take a
            // different row.
            slotTable.markSlot(startColumn, scheduleSpan, displayRow);
        }

        return displayRow;
    }

    /**
     * Paints created lazily on the first drawScheduleBar call and reused afterwards; textPaint
     * keeps the title size and bold face set at creation.
     */
    Paint textPaint;
    Paint blockPaint;
    Paint strokePaint;

    /**
     * Draws one bar in slot row `row` of a week. Example: cellWidth 40, col 2, leftOffset 10 gives
     * x = 90; span 1 gives width 80. Each slot row is rowHeight plus 3 pixels below the day-number
     * band (gridTopOffset).
     */
    private void drawScheduleBar(Canvas canvas, int row, int col, int span, int color,
            int fontColor, int fontWeight, String title, boolean isStrikedThroughTitle,
            EventType eventType, boolean isInvisiblePrevious, WidgetSkin skin, int topOffset,
            int leftOffset) {
        col = col * cellWidth + leftOffset;
        int w = cellWidth * (1 + span);
        int h = rowHeight;
        int y = row * (h + 3) + gridTopOffset + topOffset;

        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(titleTextSize);
        }

        if (blockPaint == null) {
            blockPaint = new Paint();
            blockPaint.setAntiAlias(true);
            blockPaint.setDither(true);
        }

        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeWidth(density);
            strokePaint.setStyle(Paint.Style.STROKE);
        }

        // Text inset of about 2.67dp from the bar's left edge; the same amount is taken off the
        // width when measuring how many characters fit.
        int blockMargin = (int) (2.67 * this.density);

        int fitCount = 0;
        if (!TextUtils.isEmpty(title)) {
            // breakText gives how many leading characters fit in the bar, and only that many are
            // drawn, so long titles are cut rather than wrapped.
            fitCount = textPaint.breakText(title, true, w - blockMargin, null);
        }

        int blockInset = (int) (1 * density);

        // Single-day general events that do not start before this week, and annual events, are
        // drawn as text only in the skin border colour. All other items get a filled block in
        // `color`.
        if (eventType == EventType.GENERAL && span <= 0 && !isInvisiblePrevious
                || eventType == EventType.ANNUAL) {
            textPaint.setColor(skin.getBorderColor());
            textPaint.setShadowLayer(0.0f, 1.0f, 1.0f, 0xFF000000);
        } else {
            textPaint.setShadowLayer(1.0f, 0.0f, 1.0f, 0x9AFFFFFF);
            textPaint.setColor(fontColor);

            blockPaint.setColor(color);

            canvas.drawRect(col + blockInset, y, col + w - blockInset, y + h, blockPaint);
            // A pure white block would vanish on a light background, so it gets an outline in the
            // font colour.
            if (color == 0xFFFFFFFF) {
                strokePaint.setColor(fontColor);
                canvas.drawRect(col + blockInset, y, col + w - blockInset, y + h, strokePaint);
            }
        }

        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.content_empty);
        }

        // Completed items are drawn struck through; the flag is set on every call because the
        // paint is shared between bars.
        textPaint.setStrikeThruText(isStrikedThroughTitle);

        canvas.drawText(HourTextFormatter.format(title), 0, fitCount, col + blockMargin, y + titleTextSize + 1
                - (int) (0.6 * density), textPaint);
    }

    /**
     * Draws the day grid with lines, day numbers, a today frame and optional holiday or lunar
     * annotations. Its paints are created once, so their alpha and line colours come from the skin
     * and transparency of the first call.
     */
    private void drawMonthGrid(Canvas canvas, int left, int top, int width, int height,
            WidgetSkin skin, int transparency, CalendarDate today, boolean showLunar) {

        if (gridPaint == null) {
            gridPaint = new Paint();

            gridPaint.setAlpha(transparency);
            gridPaint.setStrokeWidth(0);
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setColor(skin.getLineColor(false));

        }

        if (selectionPaint == null) {
            selectionPaint = new Paint();

            selectionPaint.setAlpha(transparency);
            selectionPaint.setStyle(Paint.Style.STROKE);
            selectionPaint.setColor(skin.getGridColor());
            selectionPaint.setStrokeWidth(2 * density);
        }

        if (dayNumberPaint == null) {
            dayNumberPaint = new Paint();

            dayNumberPaint.setTextSize(dayNumberTextSize);
            dayNumberPaint.setTypeface(Typeface.DEFAULT_BOLD);
            dayNumberPaint.setAntiAlias(true);
        }

        if (annotationPaint == null) {
            annotationPaint = new Paint();

            annotationPaint.setTextSize(scheduleTextSize);
            annotationPaint.setAntiAlias(true);
            annotationPaint.setTextAlign(Paint.Align.RIGHT);
        }

        // Integer cell sizes; the leftover pixels go to the last column and last row, but only the
        // today frame uses the enlarged sizes. Example: width 300 gives cW 42 and extraWidth 6.
        int cW = width / DAYS_PER_WEEK;
        int extraWidth = width % DAYS_PER_WEEK;
        int cH = height / rowCount;
        int extraHeight = height % rowCount;

        WidgetDataProvider dataProvider = WidgetDataProvider.getInstance(context);

        LongSparseArray<ArrayList<SortableSchedule>> holidays = dataProvider.getAnnualEvents();

        for (int currentRow = 0; currentRow < rowCount; currentRow++) {
            int[] digitsForRow = monthHelper.getDigitsForRow(currentRow);

            for (int currentColumn = 0; currentColumn < digitsForRow.length; currentColumn++) {

                // A digit alone cannot tell the previous, current or next month apart, so the row
                // and the row count are passed to resolve the real date.
                CalendarDate currentDate = MonthCellDateHelper.getCellDate(monthHelper, currentRow,
                        digitsForRow[currentColumn], rowCount);

                int xPos = cW * currentColumn + left;
                int yPos = cH * currentRow + top;

                HolidayInfo holidayInfo = dataProvider.getHolidayInfo(holidays, currentDate.getDateKey());

                int currentDayOfWeek = currentDate.getDayOfWeek();

                // Sundays and holidays use the holiday colour and Saturdays the blue colour;
                // setColor also resets alpha, so dimming from an earlier cell does not carry over.
                if (currentDayOfWeek == Calendar.SUNDAY || holidayInfo.isHoliday) {
                    dayNumberPaint.setColor(skin.getHolidayColor());
                } else if (currentDayOfWeek == Calendar.SATURDAY) {
                    dayNumberPaint.setColor(skin.getBlueColor());
                } else {
                    dayNumberPaint.setColor(skin.getTitleBarColor());
                }

                boolean isWithinCurrentMonth = monthHelper.isWithinCurrentMonth(currentRow, currentColumn);

                // Days of neighbouring months are dimmed: 0x66 for weekends or days with no annual
                // event name, 0x33 otherwise.
                if (!isWithinCurrentMonth) {
                    if (currentDayOfWeek == Calendar.SUNDAY || currentDayOfWeek == Calendar.SATURDAY
                            || holidayInfo.annualEvent == null) {
                        dayNumberPaint.setAlpha(0x66);
                    } else {
                        dayNumberPaint.setAlpha(0x33);
                    }

                }

                int finalCellWidth = currentColumn == DAYS_PER_WEEK - 1 ? cW + extraWidth : cW;
                int finalCellHeight = currentRow == rowCount - 1 ? cH + extraHeight : cH;

                // Only the day of month is compared, so the in-month check is what stops the same
                // number in a neighbouring month from being framed.
                boolean isToday = isWithinCurrentMonth && currentDate.getDayOfMonth() == today.getDayOfMonth();
                if (isToday) {
                    canvas.drawRect(xPos + 2, yPos + 2, xPos + finalCellWidth - 2, yPos + finalCellHeight - 2, selectionPaint);
                }
                // Vertical separators are drawn once, from the first row, over the full grid
                // height; horizontal lines are drawn at the top of each row from its first column.
                if (currentRow == 0 && currentColumn != 0) {
                    canvas.drawLine(xPos, top, xPos, top + height, gridPaint);
                }

                if (currentColumn == 0) {
                    canvas.drawLine(left - 1, yPos, width + left, yPos, gridPaint);
                }

                canvas.drawText(String.valueOf(currentDate.getDayOfMonth()), 4 + xPos, dayNumberTextSize
                        + yPos, dayNumberPaint);

                if (showLunar) {
                    if (isWithinCurrentMonth) {
                        annotationPaint.setColor(skin.getDisabledColor());
                    } else {
                        annotationPaint.setColor(skin.getDisabledColor());
                    }

                    String annotation = "";
                    int annotationMaxLength = 0;

                    int annotationYOffset = 0;

                    // For single-digit days the negative offset widens the width budget for a
                    // holiday name. Example at density 2 with cW 42 and dayNumberTextSize 28: the
                    // budget is 42 - (0 + 28 + 2) = 12 for day 10 and above, and 42 - (-10 + 28 +
                    // 2) = 22 for days up to 9.
                    if (currentDate.getDayOfMonth() > 9) {
                        annotationYOffset = 0;
                    } else {
                        annotationYOffset = -(int) (5 * density);
                    }

                    if (holidayInfo.annualEvent != null) {
                        annotation = holidayInfo.annualEvent;
                        annotationMaxLength = annotationPaint.breakText(annotation, true, cW
                                - (annotationYOffset + dayNumberTextSize + density), null);
                    } else {
                        LunarDate lunarDate = currentDate.toLunar();

                        int lunarDay = lunarDate.getDay();

                        // Lunar text is shown only on lunar day 1 and 15, and a holiday name takes
                        // priority over it.
                        if (lunarDay == 1 || lunarDay == 15) {
                            annotation = lunarDate.getShortMonthDay();
                        }

                        if (annotation != null) {
                            annotationMaxLength = annotation.length();
                        }
                    }

                    if (!TextUtils.isEmpty(annotation)) {
                        // The annotation is right-aligned at the cell's right edge and cut to the
                        // measured character count.
                        canvas.drawText(annotation, 0, annotation.length() < annotationMaxLength ? annotation
                                .length() : annotationMaxLength, xPos + cW, scheduleTextSize + yPos + 4,
                                annotationPaint);
                    }
                }
            }

        }

    }

    /**
     * Resolves the top-left cell, which is the previous month's date when the month does not start
     * in the first column.
     */
    private CalendarDate getFirstCellDate(MonthDisplayHelper helper, int rowCount) {
        int firstDayOfMonth = helper.getDigitsForRow(0)[0];

        return MonthCellDateHelper.getCellDate(monthHelper, 0, firstDayOfMonth, rowCount);
    }

    /**
     * The topMargin parameter is a side margin in dp-like units that is scaled here. The field
     * this.topMargin is the space above the weekday header, and both feed the grid geometry.
     */
    private void drawBackground(Canvas canvas, int w, int h, int topMargin, CalendarDate today,
            WidgetSkin skin, int transparency, boolean isCalendarExists) {

        // A zero-sized canvas draws nothing; cellWidth is then left unchanged.
        if (w == 0 || h == 0) {
            return;
        }

        canvas.drawARGB(0, 0, 0, 0);

        drawBackgroundImage(canvas, w, h, skin, transparency);

        boolean showLunar = isLunarVisible();

        // When the chosen calendar is missing, only a centred message is drawn, with no header or
        // grid.
        if (!isCalendarExists) {
            Paint invalidCalendarPaint = new Paint();

            invalidCalendarPaint.setTextAlign(Align.CENTER);
            invalidCalendarPaint.setTextSize(16 * density);
            invalidCalendarPaint.setAntiAlias(true);
            invalidCalendarPaint.setColor(skin.getCellColor());

            canvas.drawText(context.getString(R.string.day_invalid_calendar), w / 2, h / 2,
                    invalidCalendarPaint);
        } else {
            // Example at density 2: 4 becomes 8 pixels. A 600-pixel width then gives gridWidth 584
            // and cellWidth 83.
            topMargin *= density;

            int gridWidth = w - topMargin * 2;

            cellWidth = gridWidth / DAYS_PER_WEEK;

            drawDateHeader(canvas, today, skin, showLunar);
            drawWeekdayHeader(canvas, topMargin, gridWidth, headerHeight, skin);
            // The grid starts below the weekday header; its height leaves out the scaled bottom
            // margin, the field top margin and the header.
            drawMonthGrid(canvas, topMargin, this.topMargin + headerHeight, gridWidth, h
                    - topMargin - this.topMargin - headerHeight, skin, transparency, today, showLunar);

        }
    }

    // 날짜 제목 오른쪽에 음력 날짜를 그린다
    private void drawLunarDate(Canvas canvas, CalendarDate todayDate, WidgetSkin skin, String dateTitle) {
        // Places the lunar text after the title by estimating the title at half the text size per
        // character. Example: dateTextSize 52 and an 8-character title put x at 208 + 24.33dp.
        Paint lunarDatePaint = new Paint();

        lunarDatePaint.setAntiAlias(true);
        lunarDatePaint.setTextAlign(Align.LEFT);
        lunarDatePaint.setColor(skin.getSecondaryTextColor());
        lunarDatePaint.setTextSize(lunarTextSize);

        String lunarDateString;

        try {
            int position = dateTitle.length();

            lunarDateString = ResourceUtils.getString(R.string.lunar) + " "
                    + todayDate.toLunar().getShortLeafMonthDay();

            // Any failure while converting or drawing is swallowed, so the header simply shows no
            // lunar text.
            canvas.drawText(lunarDateString, dateTextSize * position / 2 + 24.33f * density, headerHeight * 0.75f - 2, lunarDatePaint);
        } catch (Exception e) {
        }
    }

    private void drawDateHeader(Canvas canvas, CalendarDate today, WidgetSkin skin, boolean showLunar) {
        // The title is today's full date, not just the month.
        String dateTitle = today.formatPattern("yyyy.M.d");
        drawMonthTitle(canvas, skin, dateTitle);

        if (showLunar) {
            drawLunarDate(canvas, today, skin, dateTitle);
        }
    }

    /**
     * Writes a "+n" count per day of one week, right-aligned 3dp inside each column's right edge,
     * in the footer band of the week cell. Counts are capped at 99 and zero counts are skipped.
     */
    private void drawOverflowCounts(Canvas c, WeekSlotTable slotTable, int w, int h,
            WidgetSkin skin, int topOffset, int leftOffset) {
        int[] dayCounts = slotTable.getDayCounts();

        int dayWidth = w / DAYS_PER_WEEK;

        Paint overflowCountPaint = new Paint();
        overflowCountPaint.setTextAlign(Align.RIGHT);
        overflowCountPaint.setTextSize(overflowTextSize);
        overflowCountPaint.setColor(skin.getMaskColor());
        overflowCountPaint.setTypeface(Typeface.DEFAULT_BOLD);
        overflowCountPaint.setAntiAlias(true);

        int overflowCountYPosition = h - footerHeight / 2
                + (int) (4 * density);
        for (int i = 0; i < dayCounts.length; i++) {
            int overflowCount = Math.min(dayCounts[i], 99);

            if (overflowCount > 0) {
                c.drawText("+" + String.valueOf(overflowCount),
                        (i + 1) * dayWidth + leftOffset - 3.0f * density, topOffset
                        + overflowCountYPosition, overflowCountPaint);
            }
        }
    }

    private void drawMonthTitle(Canvas canvas, WidgetSkin skin, String dateTitle) {
        Paint dateTitlePaint = new Paint();
        dateTitlePaint.setAntiAlias(true);
        dateTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        dateTitlePaint.setTextAlign(Align.LEFT);
        dateTitlePaint.setColor(skin.getTextColor());
        dateTitlePaint.setTextSize(dateTextSize);
        // The baseline sits at three quarters of the header height, 15dp from the left.
        canvas.drawText(dateTitle, 15 * density, headerHeight * 0.75f - 1, dateTitlePaint);
    }

    /**
     * Draws the weekday label row at vertical position `top` (the header height), with the thick
     * top rule omitted for the PurpleBold skin. Thin separators run from top down by
     * this.topMargin.
     */
    private void drawWeekdayHeader(Canvas canvas, int left, int width, int top, WidgetSkin skin) {
        int baseCellWidth = width / DAYS_PER_WEEK;
        int extraWidth = width % DAYS_PER_WEEK;

        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(skin.getLineColor(false));

        Paint weekdayPaint = new Paint();
        weekdayPaint.setAntiAlias(true);
        weekdayPaint.setTypeface(Typeface.DEFAULT_BOLD);
        weekdayPaint.setTextAlign(Paint.Align.CENTER);
        weekdayPaint.setTextSize(weekdayTextSize);

        String[] dayLabels;
        CalendarPrefs prefs = new CalendarPrefs();
        // Only a Monday week start gives Monday-first labels; any other stored value falls back to
        // Sunday-first, matching how drawSchedules aligns its weeks.
        int firstDay = prefs.getWeekStartSafe(false);
        if (firstDay == Calendar.MONDAY) {
            dayLabels = new String[]{"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
        } else {
            dayLabels = new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
        }

        linePaint.setStrokeWidth(1.33f * density);

        if (!(skin instanceof PurpleBoldWidgetTheme)) {
            canvas.drawLine(left - 1, top, width + left, top, linePaint);
        }

        linePaint.setStrokeWidth(1);

        for (int i = 0; i < DAYS_PER_WEEK; i++) {
            int xOffset = baseCellWidth * i + left;

            // Colours are chosen by label text, so Sunday and Saturday keep their colours whatever
            // column they land in.
            if ("SUN".equals(dayLabels[i])) {
                weekdayPaint.setColor(skin.getSundayColor());
            } else if ("SAT".equals(dayLabels[i])) {
                weekdayPaint.setColor(skin.getSaturdayColor());
            } else {
                weekdayPaint.setColor(skin.getCellColor());
            }

            int cellWidth = baseCellWidth;
            if (i == DAYS_PER_WEEK - 1) {
                cellWidth += extraWidth;
            }

            if (i != 0) {
                canvas.drawLine(xOffset, top, xOffset, topMargin + top, linePaint);
            }

            canvas.drawText(dayLabels[i], xOffset + cellWidth / 2, weekdayTextSize + (int) (2.67 * density) + top, weekdayPaint);
        }

    }

    /**
     * Lays out each week row's schedules. It needs firstCellDate and lastCellDate from
     * buildWidgetImageUri, and cellWidth from drawBackground.
     */
    private void drawSchedules(Canvas canvas, int w, int h, int topMargin, WidgetSkin skin,
            HashMap<Long, ArrayList<ScheduleItemView>> schedulesMap) {
        if (firstCellDate == null || lastCellDate == null) {
            return;
        }

        if (schedulesMap == null || schedulesMap.size() == 0) {
            return;
        }

        if (w == 0 || h == 0) {
            return;
        }

        // Unlike drawBackground, the margin is scaled inline here and the grid height removes it
        // only once.
        int gridWidth = (int) (w - topMargin * 2 * density);
        int gridHeight = (int) (h - topMargin * density);
        int currentRow = 0;

        CalendarPrefs prefs = new CalendarPrefs();

        int weekStart = prefs.getWeekStartSafe(false);

        // The loop works on firstCellDate.copy() so the shared field is not the object being
        // advanced.
        CalendarDate firstDateInGrid = firstCellDate.copy();

        // The loop date is aligned to the week start used by the weekday header, so it matches the
        // map keys of schedules grouped by week-start millis.
        if (weekStart == Calendar.SUNDAY) {
            firstDateInGrid = firstDateInGrid.setDayOfWeek(Calendar.SUNDAY);
        } else {
            firstDateInGrid = firstDateInGrid.moveToWeekday(1);
        }

        // One pass per week row, with currentRow giving the vertical band; a week with no map
        // entry gets null and draws nothing.
        while (firstDateInGrid.isBefore(lastCellDate)) {
            this.drawWeekSchedules(canvas, firstDateInGrid, gridWidth, gridHeight,
                    schedulesMap.get(firstDateInGrid.getMillis()), currentRow,
                    (int) (topMargin * density), skin);

            currentRow++;
            firstDateInGrid.addWeeks(1);
        }

    }

    /**
     * The transparency setting is a 0 to 100 percentage scaled to 0 to 255; for example 50 gives
     * alpha 127.
     */
    private void drawBackgroundImage(Canvas canvas, int w, int h, WidgetSkin skin, int alpha) {
        canvas.drawARGB(0, 0, 0, 0);
        Drawable background = ResourcesCompat.getDrawable(context.getResources(),
                skin.getBackgroundRes(true), null);

        if (background != null) {
            background.setBounds(0, 0, w, h);
            background.setAlpha((int) (alpha * (255.0 / 100)));
            background.draw(canvas);
        }
    }

    /**
     * 특정 row의 일정을 그려준다.
     */
    private void drawWeekSchedules(Canvas canvas, CalendarDate referenceDate, int w, int h,
            ArrayList<ScheduleItemView> scheduleList, int currentRow, int topMargin,
            WidgetSkin skin) {
        // Here w and h are the grid size from drawSchedules, and topMargin is the scaled side
        // margin in pixels, passed on as the horizontal offset.
        if (w == 0 || h == 0 || scheduleList == null || scheduleList.size() == 0) {
            return;
        }

        // Slot rows per week are what fits between the day-number band and the footer. Example at
        // density 2 with h 800 and 5 rows: cellHeight (800 - 33 - 92) / 5 = 135, free height 135 -
        // 34 - 26 = 75, so 3 slots.
        int cellHeight = (h - this.topMargin - headerHeight) / rowCount;
        int actualHeight = cellHeight - gridTopOffset - footerHeight;
        int maxSlots = actualHeight / rowHeight;

        WeekSlotTable slotTable = new WeekSlotTable(maxSlots);

        // One sticker per weekday column, where 1 means none; the first qualifying sticker found
        // for a day is kept.
        int[] stickers = new int[]{1, 1, 1, 1, 1, 1, 1};

        int weekStartDay = referenceDate.getDayOfWeek();

        int topOffset = currentRow * cellHeight + this.topMargin + headerHeight;
        for (ScheduleItemView itemView : scheduleList) {
            // Annual events are not placed as bars; they show only as grid annotations.
            if (itemView.getEventType() == EventType.ANNUAL) {
                continue;
            }
            placeScheduleCell(canvas, itemView, referenceDate, slotTable, skin, topOffset, topMargin);

            // The sticker of an event is read from its saved record; todos carry none.
            int stickerId = stickerOf(itemView);
            // Stickers 1 and 501 are ignored, and an item that began before this week does not
            // place its sticker in this row.
            if (stickerId != 1 && stickerId != 501
                    && referenceDate.isNotAfter(itemView.getStartDate(), true)) {

                // Converts weekday to column relative to the week start. Example: week starts
                // Monday (2) and item on Sunday (1) gives (1 - 2 + 7) % 7 = 6.
                int offset = (itemView.getStartDate().getDayOfWeek() - weekStartDay
                        + DAYS_PER_WEEK)
                        % DAYS_PER_WEEK;
                if (stickers[offset] == 1) {
                    stickers[offset] = stickerId;
                }
            }
        }

        // Overflow counts and stickers are drawn after all bars so they sit on top of them.
        drawOverflowCounts(canvas, slotTable, w, cellHeight, skin, topOffset, topMargin);
        drawStickers(canvas, stickers, w, cellHeight, currentRow, topMargin);
    }

    private int stickerOf(ScheduleItemView itemView) {
        if (itemView.getEventType() == EventType.TODO) {
            return 1;
        }
        EventBundle bundle = WidgetDataProvider.getInstance(context).getEventBundle(itemView.getId());
        return bundle != null ? bundle.getSchedule().stickerId : 1;
    }

    /**
     * Draws the sticker chosen for each weekday of one week row, scaled to stickerSize.
     */
    private void drawStickers(Canvas canvas, int[] stickers, int w, int h, int row, int leftOffset) {
        int cellWidth = w / DAYS_PER_WEEK;

        Paint stickerPaint = new Paint();
        stickerPaint.setAntiAlias(false);
        stickerPaint.setDither(true);

        StickerManager stickerManager = StickerManager.getInstance();

        // Uses the same band top as drawWeekSchedules, derived from the row and the cell height.
        int topOffset = row * h + topMargin + headerHeight;

        for (int i = 0; i < stickers.length; i++) {
            int sticker = stickers[i];

            // Ids below 500 are shifted up by 500, and only ids above 501 are drawn. Example: 1
            // becomes 501 and is skipped, while 3 becomes 503 and is looked up.
            if (sticker < 500)
                sticker += 500;

            if (sticker > 501) {
                StickerItem stickerItem = stickerManager.getSticker(sticker);

                // A sticker missing from the manager triggers an update check and a second lookup;
                // if it is still missing, the day gets no sticker.
                if (stickerItem == null) {
                    StickerManager.getInstance().checkForUpdates(context);
                    stickerItem = stickerManager.getSticker(sticker);
                }

                if (stickerItem != null) {
                    int stickerPosition = stickerItem.getPosition();
                    Bitmap bitmap = stickerItem.getBitmap(context);

                    if (bitmap != null) {
                        Bitmap resizedSticker = Bitmap.createScaledBitmap(bitmap, stickerSize,
                                stickerSize, true);

                        int xStickerOffset = 0;
                        int yStickerOffset = 0;
                        // The sticker item's position picks the spot: 1 is the cell's bottom-right
                        // corner, 2 is near the top-right raised by 12dp, and 3 is the top-left
                        // pulled 6dp up and left. Cases 2 and 3 do not add leftOffset.
                        switch (stickerPosition) {
                        case 1:
                            xStickerOffset = cellWidth * i + leftOffset + cellWidth
                                    - resizedSticker.getWidth();
                            yStickerOffset = topOffset + h - resizedSticker.getHeight();
                            break;

                        case 2:
                            xStickerOffset = cellWidth * (i + 1) - resizedSticker.getWidth()
                                    + (int) (density * 2);
                            yStickerOffset = topOffset - (int) (density * 12);
                            break;

                        case 3:
                            xStickerOffset = cellWidth * i - (int) (density * 6);
                            yStickerOffset = topOffset - (int) (density * 6);

                            break;
                        }
                        canvas.drawBitmap(resizedSticker, xStickerOffset, yStickerOffset,
                                stickerPaint);

                    }
                }
            }
        }
    }

    private boolean isLunarVisible() {
        CalendarPrefs prefs = new CalendarPrefs();
        // Any stored value other than "0" turns on lunar text, holiday names and the lunar header
        // text.
        return !prefs.getSettingDefault(CalendarPrefs.IS_SHOW_ETC_INFO).equals("0");
    }

    /**
     * Draws the whole widget image into a new ARGB_8888 bitmap of w by h. The constant 4 is the
     * unscaled side margin passed to both drawing passes.
     */
    private Bitmap createMonthBitmap(int appWidgetId, int transparency, int w, int h, WidgetSkin skin) {

        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);

        // When logged out, the background and grid are drawn as if a calendar exists, but no
        // schedules are loaded.
        if (!AuthManager.getAuth().isLoggedIn()) {
            drawBackground(c, w, h, 4, new CalendarDate(), skin, transparency, true);
        } else {
            long calendarId = WidgetPreferences.getCalendarId(appWidgetId);
            CalendarKind eventType = WidgetPreferences.getCalendarType(appWidgetId);
            CalendarEntity calendar = null;

            WidgetDataProvider dataProvider = WidgetDataProvider.getInstance(context);

            if (eventType == CalendarKind.TODO) {
                TodoCalendar todoCalendar = dataProvider.getTodoResourceByV2(calendarId);
                if (todoCalendar != null) {
                    calendar = todoCalendar.toTodo();
                }
            } else {
                calendar = dataProvider.getCalendarById(calendarId);
            }

            // The id -10 counts as existing even with no calendar record, so it still gets a grid
            // and a schedule query.
            boolean isCalendarExists = calendarId == -10 || calendar != null;

            drawBackground(c, w, h, 4, new CalendarDate(), skin, transparency, isCalendarExists);

            if (isCalendarExists) {
                drawSchedules(c, w, h, 4, skin, loadSchedules(calendarId, eventType));
            }
        }

        return b;
    }

    /**
     * Sets up the month state, draws the bitmap and saves it, returning a file Uri. The date
     * fields must be filled before createMonthBitmap, which reads them.
     */
    private Uri buildWidgetImageUri(Context context, int appWidgetId, int appWidgetWidth,
            int appWidgetHeight, WidgetSkin skin, int transparency) {

        // The time zone is reset before today's date is built, so the month shown follows the
        // current zone setting.
        TimeZoneManager.getInstance().reset();

        CalendarDate referenceDate = new CalendarDate();
        CalendarPrefs prefs = new CalendarPrefs();
        int firstDayOfWeek = prefs.getWeekStartSafe(false);
        monthHelper = new MonthDisplayHelper(referenceDate.getYear(), referenceDate.getMonth(),
                firstDayOfWeek);

        // The row of the last day plus one gives the number of week rows; for example, a last day
        // in row 4 gives 5 rows.
        rowCount = monthHelper.getRowOf(monthHelper.getNumberOfDaysInMonth()) + 1;
        firstCellDate = getFirstCellDate(monthHelper, rowCount);
        lastCellDate = getRowEndDate(monthHelper, rowCount);

        WidgetGridSize gridSize = WidgetLayoutMetrics.computeLayoutMetrics(context, appWidgetWidth, appWidgetHeight);

        // The per-cell size of the layout grid is multiplied by the widget's cell count, capped at
        // the grid's column or row count, and then by density.
        int calculatedWidth = (int) (gridSize.totalWidth
                / gridSize.columnCount
                * Math.min(appWidgetWidth, gridSize.columnCount)
                * density);
        int calculatedHeight = (int) (gridSize.totalHeight
                / gridSize.rowCount
                * Math.min(appWidgetHeight, gridSize.rowCount)
                * density);

        // The bitmap is capped by the grid's minimum width and height as well.
        int otherPurposeWidth = Math.min(gridSize.minColumns, calculatedWidth);
        int otherPurposeHeight = Math.min(gridSize.minRows, calculatedHeight);
        // Stickers are 2/21 of the bitmap's shorter side; for example, 630 by 420 gives 40 pixels.
        stickerSize = Math.min(otherPurposeWidth, otherPurposeHeight) * 2 / 21;

        Bitmap monthBitmap = createMonthBitmap(appWidgetId, transparency, otherPurposeWidth,
                otherPurposeHeight, skin);

        String fileName = saveBitmap(context, appWidgetId, appWidgetWidth, appWidgetHeight,
                monthBitmap);

        File file = context.getFileStreamPath(fileName);

        return Uri.fromFile(file);
    }

    /**
     * The row argument is a row count, so row - 1 is the last row index and its last digit is the
     * bottom-right cell.
     */
    private CalendarDate getRowEndDate(MonthDisplayHelper helper, int row) {
        int[] digitsForRow = helper.getDigitsForRow(row - 1);

        int lastDayOfRow = digitsForRow[digitsForRow.length - 1];

        return MonthCellDateHelper.getCellDate(monthHelper, row - 1, lastDayOfRow, row);
    }

    /**
     * Picks one of two names at random, but flips to the other if it equals the stored name. A
     * widget's new file name therefore always differs from the one stored before, and it is saved
     * for the next render.
     */
    private String makeImageFileName(int appWidgetId, String postfix) {
        boolean isFileA = new Random().nextBoolean();

        String prevFileName = WidgetPreferences.getWidgetFileName(appWidgetId);

        String currentFileName = buildFileName(isFileA, postfix, appWidgetId, FILE_SUFFIX);

        if (TextUtils.equals(currentFileName, prevFileName)) {
            currentFileName = buildFileName(!isFileA, postfix, appWidgetId, FILE_SUFFIX);
        }

        WidgetPreferences.setWidgetFileName(currentFileName, appWidgetId);

        return currentFileName;
    }

    /**
     * Writes the bitmap as PNG to app-private storage and recycles it, so the bitmap cannot be
     * drawn after this call. Write failures are swallowed and the name is still returned.
     */
    @SuppressLint("WorldReadableFiles")
    private String saveBitmap(Context context, int appWidgetId, int appWidgetWidth,
            int appWidgetHeight, Bitmap bitmap) {
        FileOutputStream fos = null;

        String fileName = makeImageFileName(appWidgetId, "_month_" + appWidgetWidth + "x" + appWidgetHeight);

        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            bitmap.recycle();
        } catch (final Exception e) {
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
            }
        }

        return fileName;
    }

    /**
     * Concatenates the boolean text, postfix, widget id and suffix; for example false,
     * "_month_4x2" and 17 give "false_month_4x217_widget_month_schedule.png".
     */
    private String buildFileName(boolean isFileA, String postfix, int appWidgetId, String surffix) {
        return isFileA + postfix + appWidgetId + surffix;
    }

    private HashMap<Long, ArrayList<ScheduleItemView>> loadSchedules(long calendarId,
            CalendarKind eventType) {

        WidgetDataProvider dataProvider = WidgetDataProvider.getInstance(context);
        // Queries from the first cell date to the end of the last cell's day, so items on the
        // neighbouring-month days in the grid are included.
        return dataProvider.getScheduleMap(calendarId, eventType, firstCellDate,
                lastCellDate.copy().setEndOfDay());
    }

    /**
     * Entry point for each widget update: it redraws and saves the image, then applies the skin's
     * add and setting button resources.
     */
    @Override
    public void render(RemoteViews views, int appWidgetId) {
        // The stored alpha is passed on as the 0 to 100 transparency used by drawBackgroundImage
        // and the grid paints.
        WidgetSettings settings = WidgetPreferences.getSkinInfo(providerClass, appWidgetId);
        WidgetSkin skin = SkinFactory.createSkin(settings.getSkinType());

        WidgetUtils.setImageFile(views, R.id.month_background, buildWidgetImageUri(context,
                appWidgetId, widgetWidth, widgetHeight, skin, settings.getAlpha()));

        views.setInt(R.id.add_btn, "setBackgroundResource", skin.getAddButtonBgRes());
        views.setImageViewResource(R.id.add_btn, skin.getAddButtonRes());

        views.setInt(R.id.setting_btn, "setBackgroundResource", skin.getSettingButtonBgRes());
        views.setImageViewResource(R.id.setting_btn, skin.getSettingButtonRes());
    }

    /**
     * Converts fixed dp values to pixels, truncating toward zero. Example at density 2:
     * headerHeight 92, topMargin 33, and rowHeight 24 (from 24.66).
     */
    void scaleDimensions(final float density) {
        headerHeight = (int)(46.0f * density);
        topMargin = (int)(16.67 * density);
        rowHeight = (int)(12.33 * density);
        gridTopOffset = (int)(17.0f * density);
        lunarTextSize = (int)(12.67 * density);
        dateTextSize = (int)(26.0f * density);
        weekdayTextSize = (int)(9.33 * density);
        dayNumberTextSize = (int)(14.33 * density);
        scheduleTextSize = (int)(8.67 * density);
        titleTextSize = (int)(9.0f * density);
        footerHeight = (int)(13.0f * density);
        overflowTextSize = (int)(10.0f * density);
    }
}
