/*
 * Mutable holder for one repeat rule: period, unit, interval, month frequency, by-fields, and a
 * lunar type stored in weekStart. Factories fill it through setters and recurrences read it.
 * copy() makes a separate instance that carries the main fields.
 */
package com.nhn.android.calendar.recurrence;

import com.nhn.android.calendar.event.LunarType;

public class RecurrenceRule implements Cloneable {

    private OpenEndedRecurrence period;

    private LunarType weekStart;

    private RecurrenceType unit;

    private int interval;

    private String byDay = null;

    private RecurrenceMonthType frequency;

    /**
     * -1 marks count, until and byWeekDay as unset.
     */
    private int count = -1;

    private String byMonth = null;

    private int until = -1;

    private String byMonthDay = null;

    private int byWeekDay = -1;

    public RecurrenceRule() {
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setFrequency(RecurrenceMonthType frequency) {
        this.frequency = frequency;
    }

    public void setPeriod(OpenEndedRecurrence period) {
        this.period = period;
    }

    public void setUnit(RecurrenceType unit) {
        this.unit = unit;
    }

    public void setByDay(String byDay) {
        this.byDay = byDay;
    }

    public OpenEndedRecurrence getPeriod() {
        return period;
    }

    /**
     * The int is converted with LunarType.fromValue, so getters see the enum rather than the raw
     * int.
     */
    public void setWeekStart(int weekStart) {
        this.weekStart = LunarType.fromValue(weekStart);
    }

    public void setByMonth(String byMonth) {
        this.byMonth = byMonth;
    }

    /**
     * True only for LUNAR_LEAP.
     */
    public boolean isWeekStart() {
        return this.weekStart == LunarType.LUNAR_LEAP;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setByMonthDay(String byMonthDay) {
        this.byMonthDay = byMonthDay;
    }

    public boolean isUnit() {
        // True for any value other than SOLAR, including null when weekStart was never set.
        return this.weekStart != LunarType.SOLAR;
    }

    public void setUntil(int until) {
        this.until = until;
    }

    public RecurrenceType getUnit() {
        return unit;
    }

    public void setByWeekDay(int byWeekDay) {
        this.byWeekDay = byWeekDay;
    }

    public String getByDay() {
        return byDay;
    }

    public int getCount() {
        return count;
    }

    public String getByMonth() {
        return byMonth;
    }

    public int getUntil() {
        return until;
    }

    public String getByMonthDay() {
        return byMonthDay;
    }

    public int getByWeekDay() {
        return byWeekDay;
    }

    public RecurrenceMonthType getFrequency() {
        return frequency;
    }

    /**
     * Carries over weekStart, period, frequency, unit, interval, byDay, byMonth and byMonthDay;
     * count, until and byWeekDay keep their -1 defaults in the copy.
     */
    public RecurrenceRule copy() {
        final RecurrenceRule newInstance = new RecurrenceRule();
        if (weekStart != null) {
            newInstance.setWeekStart(weekStart.getValue());
        }
        if (period != null) {
            // The period is a new OpenEndedRecurrence over the same start and end values, so
            // replacing or changing the copy's period object leaves this rule's period alone.
            newInstance.setPeriod(new OpenEndedRecurrence(period.getStart(), period.getEnd()));
        }
        newInstance.setFrequency(frequency);
        newInstance.setUnit(unit);
        newInstance.setInterval(interval);
        newInstance.setByDay(byDay);
        newInstance.setByMonth(byMonth);
        newInstance.setByMonthDay(byMonthDay);
        return newInstance;
    }

    @Override
    public Object clone() {
        // Same result as copy(), typed as Object.
        return copy();
    }
}
