/*
 * String constants naming the app's screens: day, week and month views, a timetable, schedule
 * detail and edit, an event list, anniversaries, goals and to-dos.
 */
package com.nhn.android.splog;

public class SPLogPageConst {
	public static final String DAY_VIEW = "DayView";
	public static final String WEEK_VIEW = "WeekView";
	public static final String MONTH_VIEW = "MonthView";

	public static final String TIME_TABLE = "TimeTableView";

	public static final String SCHEDULE_DETAIL = "DetailView";
	public static final String SCHEDULE_EDIT = "EditView";

	public static final String LIST_VIEW = "EventListView";
	public static final String ANNIVERSARY = "AnniversaryView";

	public static final String GOAL = "GoalView";
	public static final String TODO = "TodoView";
}
