package com.nhn.android.calendar.event;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public enum Weekday {

	FRIDAY(1, Calendar.FRIDAY),
	SATURDAY(2, Calendar.SATURDAY),
	SUNDAY(3, Calendar.SUNDAY);
	
	/**
	 * Every constructor overwrites this default.
	 */
	private int calendarDay = Calendar.THURSDAY;
	private int order;
	
	Weekday(int order, int calendarDay) {
		this.order = order;
		this.calendarDay = calendarDay;
	}
	
	/**
	 * Unknown orders fall back to FRIDAY.
	 */
	public static Weekday fromOrder(int order) {
		for (Weekday weekday : Weekday.values()) {
			if (weekday.getOrder() == order)
				return weekday;
		}
		return FRIDAY;
	}
	
	public int getOrder() {
		return order;
	}
	
	public int getCalendarDay() {
		return calendarDay;
	}
	
	// 기본 로케일의 요일 이름 반환
	public String getName() {
		// Indexed by Calendar day constants, which match DateFormatSymbols weekday slots.
		return DateFormatSymbols.getInstance().getWeekdays()[calendarDay];
	}

	public int getCode() {
		return order;
	}

	public int getValue() {
		return order;
	}

	/** The last day column as Calendar counts it (Friday gives 6); Sunday gives 1, its wrap. */
	public int getDayCount() {
		return calendarDay;
	}
}
