/*
 * Keeps an event's alarm rows in the eventNoti table, where a row is identified by event id,
 * action type code and schedule time. The selections narrow in three steps: event only, event plus
 * action, and all three. Each read, update or delete picks the selection it needs.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.db.mapper.FirstColumnStringMapper;
import com.nhn.android.calendar.db.mapper.ScheduleAlarmCursorMapper;
import com.nhn.android.calendar.database.table.EventNotiTable.EventNotiColumn;
import com.nhn.android.calendar.event.AlarmType;

import java.util.ArrayList;

public class EventNotiDao extends ContentRepository {
    @Override
    protected String getTableName() {
        return "eventNoti";
    }

    private Query buildEventIdSelection(long eventId) {
        return new Query.Builder().addWhereEquals(EventNotiColumn.EVENT_ID, String.valueOf(eventId))
                .build();
    }

    /**
     * The action type is stored by its numeric code, so it is compared as the text of getCode().
     */
    private Query buildEventActionSelection(long eventId, AlarmType actionType) {
        return new Query.Builder().addWhereEquals(EventNotiColumn.EVENT_ID, String.valueOf(eventId))
                .addWhereEquals(EventNotiColumn.ACTION_TYPE, String.valueOf(actionType.getCode())).build();
    }

    private Query buildEventActionTimeSelection(long eventId, AlarmType actionType, String scheduleTime) {
        return new Query.Builder().addWhereEquals(EventNotiColumn.EVENT_ID, String.valueOf(eventId))
                .addWhereEquals(EventNotiColumn.ACTION_TYPE, String.valueOf(actionType.getCode()))
                .addWhereEquals(EventNotiColumn.SCHEDULE_TIME, scheduleTime)
                .build();
    }

    public ArrayList<EventAlarm> findByEventId(long eventId) {
        return findListByColumns(new ScheduleAlarmCursorMapper(), null, buildEventIdSelection(eventId));
    }

    public int deleteByEventId(long eventId) {
        return delete(buildEventIdSelection(eventId));
    }

    /**
     * Casting to ContentValuesSource calls the inherited insert instead of recursing into this
     * overload.
     */
    public long insert(EventAlarm eventEntity) {
        return insert((ContentValuesSource) eventEntity);
    }

    public long update(EventAlarm eventEntity) {
        // Only the alarm row matching this entity's event, action type and schedule time receives
        // the values.
        return update(eventEntity,
                buildEventActionTimeSelection(eventEntity.eventId, eventEntity.actionType, eventEntity.scheduleTime));
    }

    /**
     * Matches on the event and the given action type only, ignoring schedule time, so every alarm
     * with that action for the event receives the entity's values. The entity's own actionType
     * does not take part in the selection.
     */
    public long updateWithAction(EventAlarm eventEntity, AlarmType actionType) {
        return update(eventEntity, buildEventActionSelection(eventEntity.eventId, actionType));
    }

    /**
     * Removes the row whose event, action type and schedule time all match the given entity.
     */
    public int deleteByEventAndAction(EventAlarm deletedRow) {
        return delete(
                buildEventActionTimeSelection(deletedRow.eventId, deletedRow.actionType, deletedRow.scheduleTime));
    }

    /**
     * The projection holds only the schedule time column, which becomes the first column that
     * FirstColumnStringMapper reads.
     */
    public ArrayList<String> findScheduleTimesByEventId(long eventId) {
        final String[] columns = {EventNotiColumn.SCHEDULE_TIME.getName()};
        return findListByColumns(new FirstColumnStringMapper(), columns, buildEventIdSelection(eventId));
    }
}
