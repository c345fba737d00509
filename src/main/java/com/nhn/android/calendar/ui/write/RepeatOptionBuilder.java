/*
 * Builds ordered key-to-label maps of repeat choices for a start date. Each public builder always
 * adds one fixed-date entry first. It then adds weekday-based and last-day entries only when the
 * date qualifies. The private create methods join their integer fields with a colon to form each
 * key. LinkedHashMap keeps insertion order, so options come out in the order they are put, and a
 * repeated key would replace the earlier label in place.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.WeekOfMonth;
import com.nhn.android.calendar.event.WeekDayFlag;
import com.nhn.android.calendar.ui.pair.KeyValuePair;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.LinkedHashMap;

public class RepeatOptionBuilder {

	private static final String SEPARATOR = ":";

	//@formatter:off
	private static KeyValuePair<String, String> createDayEntry (int repeatType, int day) {
		return new KeyValuePair<String, String>(repeatType + SEPARATOR + day, 
				day + ResourceUtils.getString(R.string.schedule_dayname_viewer));
	}

	/**
	 * Builds a three-field key "repeatType:week:day"; the label is passed through unchanged.
	 */
	private static KeyValuePair<String, String> createRepeatEntry (int repeatType, int week, int day, String text) {
		return new KeyValuePair<String, String>(repeatType + SEPARATOR + week + SEPARATOR + day, text);
	}

	/**
	 * Builds a two-field key from the WeekOfMonth value and the weekday flag, unlike the
	 * three-field keys of createRepeatEntry.
	 */
	private static KeyValuePair<String, String> createWeekEntry (WeekOfMonth repeatType, int weekday, String text) {
		return new KeyValuePair<String, String>(repeatType.getValue() + SEPARATOR + weekday, text);
	}

	/**
	 * Builds a key of repeatType, the NONE week value and the day, labelled with the date's own
	 * day text.
	 */
	private static KeyValuePair<String, String> createNoneEntry (CalendarDate date, int repeatType, int day) {
		String repeatOption = repeatType + SEPARATOR + WeekOfMonth.NONE.getValue() + SEPARATOR + day;
		String dateString = date.getDayText();
		return new KeyValuePair<String, String>(repeatOption, dateString);
	}

	/**
	 * Every key here starts with getMonth() + 1, and the labels include startDate's month text; a
	 * date whose getMonth() is 4 uses 5 as the first field.
	 */
	public static LinkedHashMap<String, String> buildMonthlyWeekOptions (CalendarDate startDate) {
		LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
		CalendarDate first = startDate.copy();

		// 매월 21일
		KeyValuePair<String, String> entry = createNoneEntry(first, first.getMonth() + 1, first.getDayOfMonth());
		result.put(entry.getFirst(), entry.getSecond());

		// 매월 셋째 수요일 N번쨰 요일
		int repeatType = first.getMonth() + 1;
		// getAmPm() fills the week field of the key and is also shown in the label; a value of 5
		// or more adds no entry.
		if (first.getAmPm() < 5) {
			String text = ResourceUtils.getString(R.string.month_several_week_of_day, startDate.getMonthText(), 
					first.getAmPm(), first.getWeekdayName());
			entry = createRepeatEntry(repeatType, first.getAmPm(), WeekDayFlag.valueOfDayOfWeek(first.getDayOfWeek()).getValue(), text);
			result.put(entry.getFirst(), entry.getSecond());
		}

		// Added only within the last seven days of the month: in a 31-day month, day 25 gives 6
		// and qualifies, while day 24 gives 7 and does not.
		if (first.getMaxDayOfMonth() - first.getDayOfMonth() < 7) {
			String text = startDate.getMonthText() + ' ' + ResourceUtils.getString(R.string.last) + ' '
					+ first.getWeekdayName();
			entry = createRepeatEntry(repeatType, WeekOfMonth.LAST_WEEK.getValue(), WeekDayFlag.valueOfDayOfWeek(first.getDayOfWeek()).getValue(), text);
			result.put(entry.getFirst(), entry.getSecond());
		}

		// Added only on the month's final day; the LAST_DAY weekday flag is paired with the NONE
		// week value.
		if (first.getDayOfMonth() == first.getMaxDayOfMonth()) {
			String text = startDate.getMonthText() + ' ' + ResourceUtils.getString(R.string.last_day);
			entry = createRepeatEntry(repeatType, WeekOfMonth.NONE.getValue(), WeekDayFlag.LAST_DAY.getValue(), text);
			result.put(entry.getFirst(), entry.getSecond());
		}

		return result;
	}

	/**
	 * Applies the same checks as buildMonthlyWeekOptions, but keys carry no month field and come
	 * from createDayEntry and createWeekEntry; labels omit the month text.
	 */
	public static LinkedHashMap<String, String> buildMonthlyDayOptions (CalendarDate startDate) {
		LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
		CalendarDate first = startDate.copy();

		KeyValuePair<String, String> entry = null;
		
		// 매월 21일
		entry = createDayEntry(WeekOfMonth.NONE.getValue(), first.getDayOfMonth());
		result.put(entry.getFirst(), entry.getSecond());

		// 매월 셋째 수요일 N번쨰 요일
		if (first.getAmPm() < 5) {
			String text = ResourceUtils.getString(R.string.month_several_day, 
					first.getAmPm(), first.getWeekdayName());
			// WeekOfMonth.fromValue turns the same getAmPm() value into the enum whose value leads
			// the key.
			entry = createWeekEntry(WeekOfMonth.fromValue(first.getAmPm()), WeekDayFlag.valueOfDayOfWeek(first.getDayOfWeek()).getValue(), text);
			result.put(entry.getFirst(), entry.getSecond());
		}

		if (first.getMaxDayOfMonth() - first.getDayOfMonth() < 7) {
			String text = ResourceUtils.getString(R.string.last) + ' ' + first.getWeekdayName();
			entry = createWeekEntry(WeekOfMonth.LAST_WEEK, WeekDayFlag.valueOfDayOfWeek(first.getDayOfWeek()).getValue(), text);
			result.put(entry.getFirst(), entry.getSecond());
		}

		if (first.getDayOfMonth() == first.getMaxDayOfMonth()) {
			String text = ResourceUtils.getString(R.string.last_day);
			entry = createWeekEntry(WeekOfMonth.NONE, WeekDayFlag.LAST_DAY.getValue(), text);
			result.put(entry.getFirst(), entry.getSecond());
		}

		return result;
	}

	/**
	 * Always yields exactly two entries: a no-repetition option, then a lunar-date option.
	 */
	public static LinkedHashMap<String, String> buildDefaultOptions (CalendarDate startDate) {
		LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
		KeyValuePair<String, String> entry = null;
		
		// 반복 안함
		String text = ResourceUtils.getString(R.string.schedule_no_repetition_label);
		// Setting -1 in every field gives the key "-1:-1:-1" for the no-repetition label.
		entry = createRepeatEntry(-1, -1, -1, text);
		result.put(entry.getFirst(), entry.getSecond());

		// 음력 {n}월 {d}일
		String repeatType = startDate.getMonth() + 1 + SEPARATOR + WeekOfMonth.NONE.getValue() +
				SEPARATOR + startDate.getDayOfMonth();
		// The key holds startDate's solar getMonth() + 1 and day of month, while the label is the
		// lunar month and day formatted with R.string.m_d.
		text = startDate.toLunar().format(R.string.m_d);
		entry = new KeyValuePair<String, String>(repeatType, text);
		result.put(entry.getFirst(), entry.getSecond());;

		return result;
	}

	// @formatter:on

}
