/*
 * Extends ScheduleItem for a schedule drawn as a placed block. It adds four float layout margins
 * and, for repeating schedules, a Recurrence built when the item is created. clone, copy and
 * copyView all return copyPlaceItem, so every copy keeps the margins and recurrence. isExcluded
 * always returns true for this type.
 */
package com.nhn.android.calendar.model;

import android.content.Context;

import com.nhn.android.calendar.schedule.ScheduleItem;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.recurrence.Recurrence;
import com.nhn.android.calendar.recurrence.RecurrenceGenerator;

public class PlaceItem extends ScheduleItem {

    /**
     * Recurrence built from the schedule; hasAttachment reports whether one was produced.
     */
    public Recurrence attachment = null;
    /**
     * Set to true only when the schedule repeats and RecurrenceGenerator returned a non-null
     * result.
     */
    private boolean attachmentFlag;
        
    /**
     * Package-private layout margins set by callers; they are carried over by copyPlaceItem.
     */
    float leftMargin, topMargin, rightMargin, bottomMargin;
    
    /**
     * Used by copyPlaceItem, which fills every field itself instead of going through the schedule
     * constructor.
     */
    private PlaceItem() {
    }
        
    public PlaceItem(ScheduleEntity schedule, long key) {
        // Passes a null context on to RecurrenceGenerator for repeating schedules.
        this(schedule, key, null);
    }

    public PlaceItem(ScheduleEntity schedule, long key, Context context) {
        super(schedule, key);
        attachmentFlag = schedule.isRepeat();
        if (attachmentFlag) {
            attachment = RecurrenceGenerator.generate(schedule, context);
            // When generation yields null, the flag falls back to false, so a repeating schedule
            // without a Recurrence reports no attachment.
            if (attachment == null)
                attachmentFlag = false;
        }
    }
    
    public void setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
    }

    public boolean hasAttachment() {
        return attachmentFlag;
    }

    public void setRightMargin(float rightMargin) {
        this.rightMargin = rightMargin;
    }

    public float getTopMargin() {
        return topMargin;
    }
    
    @Override
    public Object clone() {
        return copyPlaceItem();
    }

    public void setBottomMargin(float bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public float getRightMargin() {
        return rightMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }
        
    /**
     * Date fields get their own copies through copy(), so shifting a copy's start or end leaves
     * this item unchanged; the Recurrence and other reference fields are shared by both items.
     * originStart, originEnd, start, end and recurrenceEnd must be non-null, since copy() is
     * called on each.
     */
    public PlaceItem copyPlaceItem() {
        PlaceItem cloneItem = new PlaceItem();
        cloneItem.key = key;
        cloneItem.type = type;
        cloneItem.calendarType = calendarType;
        cloneItem.content = content;
        cloneItem.memo = memo;
        cloneItem.allDay = allDay;
        cloneItem.editable = editable;
        cloneItem.color = color;
        cloneItem.colorId = colorId;
        cloneItem.originStart = originStart.copy();
        cloneItem.originEnd = originEnd.copy();
        cloneItem.start = start.copy();
        cloneItem.end = end.copy();
        cloneItem.recurrenceEnd = recurrenceEnd.copy();
        cloneItem.firstOccurrence = firstOccurrence;
        cloneItem.attachmentFlag = attachmentFlag;
        cloneItem.attachment = attachment;
        cloneItem.leftMargin = leftMargin;
        cloneItem.topMargin = topMargin;
        cloneItem.rightMargin = rightMargin;
        cloneItem.bottomMargin = bottomMargin;

        return cloneItem;
    }

    @Override
    public boolean isExcluded() {
        return true;
    }

    @Override
    public ScheduleItem copy() {
        return copyPlaceItem();
    }

    @Override
    public ScheduleItemView copyView() {
        return copyPlaceItem();
    }
}
