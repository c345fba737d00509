/*
 * View model for one displayed schedule occurrence, built from a stored schedule plus a colour id.
 * The constructor fixes identity, text, flags and the original dates. The occurrence's own start
 * and end are set afterwards through setStart/setEnd, setRange or setPeriod, and copy() duplicates
 * the dates so each copy holds its own. The colour getters derive shades from the colour id
 * through CalendarColors.
 */
package com.nhn.android.calendar.schedule;

import com.nhn.android.calendar.cache.CalendarCache;
import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RepeatFrequency;

public class ScheduleItem implements ScheduleItemView {

    protected long key;

    protected CalendarDate start;
    protected CalendarDate end;

    /**
     * Set by callers through setExcluded; the constructor leaves it false.
     */
    protected boolean excluded;

    protected EventType type;
    protected CalendarType calendarType;
    protected String content;
    protected String memo;
    protected boolean allDay;

    /**
     * display color
     */
    protected int color;
    /**
     * Source for the colour lookups in getYear, getMonth and getDay.
     */
    protected int colorId;

    /**
     * Set by the constructor and by setRange; start and end may move later while these keep the
     * occurrence's original dates.
     */
    protected CalendarDate originStart;
    protected CalendarDate originEnd;

    protected CalendarDate recurrenceEnd;
    protected boolean firstOccurrence;
    protected boolean editable;

    public RepeatFrequency repeatType;
    public String extra = null;
    public RepeatRule repeatRule;
    public CalendarDate recurrenceStart;

    protected ScheduleItem() {
    }

    /**
     * start and end stay null after construction; set them before calling copy(), which copies
     * them.
     */
    public ScheduleItem(final ScheduleEntity schedule, long color) {
        this.key = schedule.localId;
        this.type = schedule.scheduleType;
        this.calendarType = schedule.dateType;
        this.content = schedule.content;
        this.memo = schedule.place;
        // allDay is taken from the schedule's complete flag.
        this.allDay = schedule.complete;
        // Editable only when the cache marks the calendar editable and the schedule's waitSchedule
        // flag is set.
        this.editable = CalendarCache.getInstance().isEditable(schedule.calendarId) && schedule.waitSchedule;
        this.color = schedule.stickerId;
        if (schedule.repeatRule != null) {
            this.repeatType = schedule.repeatRule.repeatType;
        }
        // The long colour is narrowed to int.
        this.colorId = (int) color;

        this.originStart = schedule.startDate.copy();
        this.originEnd = schedule.endDate.copy();
        this.recurrenceStart = schedule.recurrenceStart;
        // True when start and end differ by isSame with true; an equal start and end gives false.
        this.firstOccurrence = originStart.isSame(originEnd, true) ? false : true;

        // Always a copy, so the item does not share the date object built by the schedule.
        this.recurrenceEnd = schedule.buildLocalDate().copy();

    }

    @Override
    public long getKey() {
        return key;
    }

    @Override
    public void setStart(final CalendarDate start) {
        // Stores a copy, so later changes to the argument do not move the item.
        this.start = start.copy();
    }

    public void setRange(final DateRange dateRange) {
        // start and end keep the range's own objects, while the origin fields get copies.
        this.start = dateRange.getStart();
        this.originStart = dateRange.getStart().copy();
        this.end = dateRange.getEnd();
        this.originEnd = dateRange.getEnd().copy();
    }

    public void setExcluded(final boolean excluded) {
        this.excluded = excluded;
    }

    @Override
    public void setEnd(final CalendarDate end) {
        this.end = end.copy();
    }

    public void setPeriod(final DateRange period) {
        // Stores the period's objects without copying, so changes made to them later show in this
        // item.
        this.start = period.getStart();
        this.end = period.getEnd();
    }

    @Override
    public CalendarDate getStart() {
        return this.start;
    }

    @Override
    public CalendarDate getEnd() {
        return this.end;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public EventType getType() {
        return this.type;
    }

    @Override
    public boolean isExcluded() {
        return this.excluded;
    }

    @Override
    public String getMemo() {
        return this.memo;
    }

    @Override
    public boolean isAllDay() {
        return this.allDay;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public ScheduleItem copy() {
        // Uses the no-arg constructor. extra and repeatRule are not carried over and
        // recurrenceStart is shared, while the other dates are copied. It throws if start, end or
        // recurrenceEnd is still null.
        final ScheduleItem item = new ScheduleItem();
        item.key = this.key;
        item.type = this.type;
        item.calendarType = this.calendarType;
        item.content = this.content;
        item.memo = this.memo;
        item.allDay = this.allDay;
        item.editable = this.editable;
        item.color = this.color;
        item.colorId = this.colorId;

        item.originStart = this.originStart.copy();
        item.originEnd = this.originEnd.copy();
        item.start = this.start.copy();
        item.end = this.end.copy();
        item.recurrenceEnd = this.recurrenceEnd.copy();

        item.firstOccurrence = this.firstOccurrence;
        item.repeatType = this.repeatType;
        item.recurrenceStart = this.recurrenceStart;

        item.excluded = this.excluded;
        return item;
    }

    @Override
    public ScheduleItemView copyView() {
        return copy();
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public CalendarType getSource() {
        return calendarType;
    }

    @Override
    public CalendarDate getOriginStart() {
        return originStart;
    }

    @Override
    public CalendarDate getOriginEnd() {
        return originEnd;
    }

    @Override
    public CalendarDate getRecurrenceEnd() {
        return recurrenceEnd;
    }

    @Override
    public boolean isFirstOccurrence() {
        return firstOccurrence;
    }

    @Override
    public int getYear() {
        // getYear returns the ARGB colour for colorId, getMonth the dark colour and getDay the
        // text colour.
        return CalendarColors.getArgbColor(colorId);
    }

    @Override
    public int getMonth() {
        return CalendarColors.getDarkColor(colorId);
    }

    @Override
    public int getDay() {
        return CalendarColors.getTextColor(colorId);
    }

    @Override
    public String toString() {
        return "key:" + key + ", type:" + type + ", start:" + start + ", originStart:" + originStart + ", content:"
                + content;
    }
}
