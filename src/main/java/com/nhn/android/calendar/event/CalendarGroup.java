/*
 * Sorts a calendar into one display group from the entity's flags and supplies the group's name
 * prefix and list heading from string resources. getValue gives the same text as getPrefix.
 */
package com.nhn.android.calendar.event;

import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public enum CalendarGroup {

	MY(0, R.string.gnb_default_menu, R.string.my_calendar_list),
	PRIVATE_TODO_OPEN(1, 0, R.string.my_calendar_list),
	SHARED(2, R.string.calendar_prefix_shared, R.string.shared_calendar_list), 
	SUBSCRIBED(3, R.string.calendar_prefix_subscribed, R.string.subscribed_calendar_list), 
	OPEN(4, R.string.calendar_prefix_opened, R.string.opened_calendar_list), 
	DELEGATE(5, R.string.calendar_prefix_delegated, R.string.delegated_calendar_list),
	TIMETABLE(6, R.string.calendar_prefix_timetable, R.string.timetable_calendar_list),
	;
	
	private final int code;
	private final int prefixRes;
	private final int listLabelRes;
	
	CalendarGroup(int code, int prefixRes, int listLabelRes) {
		this.code = code;
		this.prefixRes = prefixRes;
		this.listLabelRes = listLabelRes;
	}
	
	/**
	 * Checks run in a fixed order and the first hit wins. A default calendar is MY even if shared,
	 * and a timetable beats shared. Open calendars split by master into OPEN or SUBSCRIBED,
	 * non-master restricted ones are DELEGATE, and the rest fall to PRIVATE_TODO_OPEN.
	 */
	public static CalendarGroup fromCalendar(CalendarEntity calendarEntity) {
		CalendarGroup calendarGroup;
		if (calendarEntity.defaultCalendar) {
			calendarGroup = CalendarGroup.MY;
		} else if (calendarEntity.isTimetable()) {
			calendarGroup = CalendarGroup.TIMETABLE;
		} else if (calendarEntity.shared) {
			calendarGroup = CalendarGroup.SHARED;
		} else if (calendarEntity.open && calendarEntity.isMaster()) {
			calendarGroup = CalendarGroup.OPEN;
		} else if (calendarEntity.open && !calendarEntity.isMaster()) {
			calendarGroup = CalendarGroup.SUBSCRIBED;
		} else if (calendarEntity.isRestricted() && !calendarEntity.isMaster()) {
			calendarGroup = CalendarGroup.DELEGATE;
		} else {
			calendarGroup = CalendarGroup.PRIVATE_TODO_OPEN;
		}
		return calendarGroup;
	}

	public int getCode() {
		return code;
	}

	public String getPrefix() {
		// PRIVATE_TODO_OPEN has prefix resource 0 and yields an empty string; others get a
		// trailing space so the prefix can precede a name.
		return prefixRes == 0 ? "" : ResourceUtils.getString(prefixRes) + " ";
	}

	public String getListLabel() {
		return ResourceUtils.getString(listLabelRes);
	}

	public String getValue() {
		return getPrefix();
	}
}
