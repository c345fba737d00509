/*
 * Reads goals from the event table, along with their achievement records. Simple filters use
 * EventColumn selections, while the list, achievement and count queries run SQL kept in string
 * resources, with a Query passed alongside. Most results map to EventBundle or ScheduleEntity;
 * achievements by date map to RecurrenceException, and the status count to an int.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.works.calendar.R;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.db.mapper.EventDetailMapper;
import com.nhn.android.calendar.db.mapper.EventBundleMapper;
import com.nhn.android.calendar.db.mapper.ExceptionMapper;
import com.nhn.android.calendar.db.mapper.IntegerMapper;
import com.nhn.android.calendar.db.mapper.ScheduleCursorMapper;
import com.nhn.android.calendar.database.table.EventDetailTable.EventDetailColumn;
import com.nhn.android.calendar.database.table.EventTable.EventColumn;
import com.nhn.android.calendar.database.table.RepeatExceptionTable.RepeatExceptionColumn;
import com.nhn.android.calendar.event.GoalType;
import com.nhn.android.calendar.event.ResultStatus;

import java.util.ArrayList;

public class GoalDao extends ContentRepository {
	@Override
	protected String getTableName() {
		return "event";
	}

	private Query buildEventIdSelection(long eventId) {
		return new Query.Builder().addWhereEquals(EventColumn.EVENT_ID, String.valueOf(eventId)).build();
	}

	/**
	 * Keeps only rows whose goal type equals the GOAL code, and passes EVENT_ID with
	 * SortOrder.DESC through addHaving.
	 */
	public ArrayList<ScheduleEntity> findGoalsOrderedByEventId() {
		final Query query = new Query.Builder().addWhereEquals(EventColumn.GOAL_TYPE, String.valueOf(GoalType.GOAL.getCode())).addHaving(EventColumn.EVENT_ID, SortOrder.DESC).build();
		return findListByColumns(new ScheduleCursorMapper(), null, query);
	}
	
	public ArrayList<EventBundle> findAllGoals() {
        return findListById(new EventBundleMapper(), R.string.select_goal_list, Query.create());
    }

	/**
	 * Returns one ScheduleEntity for the event id through findOne.
	 */
	public ScheduleEntity findSingleByEventId(long eventId) {
        return findOne(new ScheduleCursorMapper(), null, buildEventIdSelection(eventId));
    }

    /**
     * Runs the select_goal_by_id resource with an EVENT_ID equality condition and maps the rows
     * into EventBundle items.
     */
    public ArrayList<EventBundle> findGoalsByEventId(long eventId) {
        Query query = new Query.Builder().addWhereEquals(EventColumn.EVENT_ID,
                String.valueOf(eventId)).build();

        return findListById(new EventBundleMapper(), R.string.select_goal_by_id, query);
    }

    /**
     * Filters on the parent event id. The rows come from the select_goal_achievement_list resource
     * and are mapped by EventDetailMapper into EventBundle items.
     */
    public ArrayList<EventBundle> findAchievementsByParentId(long eventId) {
        Query.Builder builder = new Query.Builder().addWhereEquals(RepeatExceptionColumn.PARENT_EVENT_ID, String.valueOf(eventId));
        return findListById(new EventDetailMapper(), R.string.select_goal_achievement_list, builder.build());
    }

    /**
     * Passes the parent event id and both date bounds, formatted with toString(), as conditions to
     * the select_goal_achievement_list_by_date resource. The results map to RecurrenceException.
     */
    public ArrayList<RecurrenceException> findAchievementsByDateRange(long eventId, CalendarDate pStartDateTime, CalendarDate pEndDateTime) {
        Query.Builder builder = new Query.Builder().addWhereEquals(RepeatExceptionColumn.PARENT_EVENT_ID, String.valueOf(eventId));
        builder.addWhereEquals(EventColumn.START_DATETIME, pStartDateTime.toString());
        builder.addWhereEquals(EventColumn.START_DATETIME, pEndDateTime.toString());
        return findListById(new ExceptionMapper(), R.string.select_goal_achievement_list_by_date, builder.build());
    }

    /**
     * Counts rows for the parent event whose goal status equals the given status code. findById
     * with IntegerMapper yields that single number.
     */
    public int countByStatus(final long pLongEventId, final ResultStatus pExceptStatus) {
        final Query.Builder builder = new Query.Builder();
        builder.addWhereEquals(RepeatExceptionColumn.PARENT_EVENT_ID, String.valueOf(pLongEventId));
        builder.addWhereEquals(EventDetailColumn.GOAL_STATUS, String.valueOf(pExceptStatus.getCode()));
        return findById(new IntegerMapper(), R.string.select_goal_count, builder.build());
    }

    /**
     * Runs the select_first_goal resource with no added conditions.
     */
    public ArrayList<EventBundle> findFirstGoal() {
        return findListById(new EventBundleMapper(), R.string.select_first_goal, Query.create());
    }
}
