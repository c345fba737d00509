/*
 * Week-row math for a month grid. firstDayOffset counts the blank cells before day 1 for a week
 * start given in Calendar DAY_OF_WEEK numbering. The two public methods add that offset to day
 * counts.
 */
package com.nhn.android.calendar.ui.month.support;

import java.util.Calendar;

public class WeekCalculator {
	private static final int DAYS_IN_WEEK = 7;

	// offset를 계산하기 때문에 calendar는 copy해서 쓰자
	public static int weeksInMonth(Calendar monthTime1, int firstDayOfWeek) {
		// Example: a 31-day month starting on Saturday (7) with a Sunday (1) week start has offset
		// 6, and ceil(37 / 7) gives 6 weeks.
		return (int)Math.ceil((monthTime1.getActualMaximum(Calendar.DAY_OF_MONTH) + firstDayOffset(monthTime1, firstDayOfWeek)) / (float)DAYS_IN_WEEK);
	}

	// offset를 계산하기 때문에 calendar는 copy해서 쓰자
	public static int weekIndexOfDay(Calendar dayTime1, int firstDayOfWeek) {
		// In that same month, day 8 gives (7 + 6) / 7 = 1, the second row.
		return (dayTime1.get(Calendar.DAY_OF_MONTH) - 1 + firstDayOffset(dayTime1, firstDayOfWeek)) / DAYS_IN_WEEK;
	}

	// offset을 0부터 6까지로 계산
	private static int firstDayOffset(Calendar monthTime, int firstDayOfWeek) {
	    monthTime = (Calendar) monthTime.clone();
		monthTime.set(Calendar.DAY_OF_MONTH, 1);
		int weekday = monthTime.get(Calendar.DAY_OF_WEEK);
		int offset = weekday - firstDayOfWeek;
		
		if (offset < 0) {
			offset += DAYS_IN_WEEK;
		}
		
		return offset;
	}
}
