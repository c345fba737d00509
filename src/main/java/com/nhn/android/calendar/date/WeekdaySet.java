/*
 * Holds a set of weekdays as seven flags and converts it to and from a comma-separated index
 * string in which 0 is Sunday and 6 is Saturday, that is Calendar.DAY_OF_WEEK minus one. The
 * string constructor parses that form and toIndexString writes it back. The static formatDays
 * renders such a string with the default locale's DateFormatSymbols. toLocalizedString instead
 * picks names from fixed tables chosen by LocaleUtil. The remaining static helpers read a weekday
 * name or week-of-month straight from a Calendar.
 */
package com.nhn.android.calendar.date;

import android.text.TextUtils;

import com.nhn.android.calendar.common.LocaleUtil;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class WeekdaySet {

	/**
	 * Tables are ordered Sunday first, so index 0 is Sunday and 6 is Saturday; toLocalizedString
	 * looks entries up by that index.
	 */
	private static final String[] koreanShortDays = { "일", "월", "화", "수", "목", "금",
		"토" };
	private static final String[] hanjaShortDays = { "日", "月", "火", "水", "木", "金",
		"土" };
	private static final String[] hanjaFullDays = { "星期日", "星期一", "星期二", "星期三",
		"星期四", "星期五", "星期六" };

	/**
	 * Read-only views, so lookups through get() cannot alter the shared static tables.
	 */
	private static final List<String> koreanShortDayList = Collections
		.unmodifiableList(Arrays.asList(koreanShortDays));
	private static final List<String> hanjaShortDayList = Collections
		.unmodifiableList(Arrays.asList(hanjaShortDays));
	private static final List<String> hanjaFullDayList = Collections
		.unmodifiableList(Arrays.asList(hanjaFullDays));

	private boolean sunday;
	private boolean monday;
	private boolean tuesday;
	private boolean wednesday;
	private boolean thursday;
	private boolean friday;
	private boolean saturday;

	public WeekdaySet() {}

	/**
	 * Each token plus one gives the Calendar.DAY_OF_WEEK value, so "1,3" sets monday and
	 * wednesday. Values outside 0..6 are ignored and repeats are harmless. A non-numeric or empty
	 * token throws NumberFormatException, and a null argument throws NullPointerException.
	 */
	public WeekdaySet(String indexStr) {
		// "[,]" is a character class matching only the comma.
		String[] token = indexStr.split("[,]");
		for (String s : token) {
			int day = (Integer.parseInt(s) + 1);
			if (day == 1) {
				sunday = true;
			} else if (day == 2) {
				monday = true;
			} else if (day == 3) {
				tuesday = true;
			} else if (day == 4) {
				wednesday = true;
			} else if (day == 5) {
				thursday = true;
			} else if (day == 6) {
				friday = true;
			} else if (day == 7) {
				saturday = true;
			}
		}
	}

	/**
	 * Empty or null input gives "". Exactly Monday to Friday gives a short-name range. Otherwise
	 * days are listed in ascending order with short names and commas, and the last one uses its
	 * full name. If Sunday is present, it is moved to the end in full form. Example: "0,1,3"
	 * becomes {1,2,4}; Sunday is skipped in the loop, Mon and Wed are added with commas, and full
	 * Sunday is added last, giving "Mon,Wed,Sunday". Input "1,3" gives "Mon,Wednesday".
	 */
	public static String formatDays(String indexStr) {
		if (TextUtils.isEmpty(indexStr)) {
			return "";
		}

		String[] token = indexStr.split("[,]");

		// The TreeSet sorts ascending and drops duplicates, so token order does not matter and
		// size() counts distinct days for the last-item test below.
		Set<Integer> days = new TreeSet<Integer>();
		for (String s : token) {
			days.add(Integer.parseInt(s) + 1);
		}

		if (days.contains(2) && days.contains(3) && days.contains(4)
			&& days.contains(5) && days.contains(6) && !days.contains(7)
			&& !days.contains(1)) {
			// The DateFormatSymbols arrays are indexed by Calendar constants, so [2] is Monday and
			// [6] is Friday.
			return DateFormatSymbols.getInstance().getShortWeekdays()[2] + "-"
				+ DateFormatSymbols.getInstance().getShortWeekdays()[6];
		}

		StringBuilder buffer = new StringBuilder();
		boolean hasSunday = days.contains(1) ? true : false;
		int count = 0;

		for (int day : days) {
			count++;

			if (hasSunday && day == 1) {
				// Sunday is appended last, after the loop
			} else if (hasSunday) {
				buffer.append(DateFormatSymbols.getInstance()
					.getShortWeekdays()[day]);
				buffer.append(",");
			} else if (count == days.size()) {
				buffer.append(DateFormatSymbols.getInstance().getWeekdays()[day]);
			} else {
				buffer.append(DateFormatSymbols.getInstance()
					.getShortWeekdays()[day]);
				buffer.append(",");
			}
		}

		if (hasSunday) {
			buffer.append(DateFormatSymbols.getInstance().getWeekdays()[1]);
		}

		return buffer.toString();
	}

	/**
	 * DAY_OF_WEEK values 1..7 index directly into the DateFormatSymbols arrays.
	 */
	public static String getShortWeekdayName(Calendar calendar) {
		return DateFormatSymbols.getInstance().getShortWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
	}

	/**
	 * This is the weekday's occurrence count within the month; for example, days 8 to 14 give 2.
	 */
	public static int getWeekInMonth(Calendar calendar) {
		return calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
	}

	public static String getWeekdayName(Calendar calendar) {
		return DateFormatSymbols.getInstance().getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
	}

	public void setSunday(boolean sunday) {
		this.sunday = sunday;
	}

	/**
	 * True only for exactly Monday to Friday, the same case formatDays renders as a range.
	 */
	public boolean isWeekdayOnly() {
		return (isMonday() && isTuesday() && isWednesday() && isThursday()
			&& isFriday() && !isSaturday() && !isSunday());
	}

	/**
	 * day uses Calendar numbering, 1 for Sunday to 7 for Saturday; any other value returns false.
	 */
	public boolean hasDay(int day) {
		return (1 == day && sunday) || (2 == day && monday)
			|| (3 == day && tuesday) || (4 == day && wednesday)
			|| (5 == day && thursday) || (6 == day && friday)
			|| (7 == day && saturday);
	}

	public void setMonday(boolean monday) {
		this.monday = monday;
	}

	public boolean isSunday() {
		return sunday;
	}

	public void setTuesday(boolean tuesday) {
		this.tuesday = tuesday;
	}

	public boolean isMonday() {
		return monday;
	}

	public void setWednesday(boolean wednesday) {
		this.wednesday = wednesday;
	}

	public boolean isTuesday() {
		return tuesday;
	}

	public void setThursday(boolean thursday) {
		this.thursday = thursday;
	}

	public boolean isWednesday() {
		return wednesday;
	}

	public void setFriday(boolean friday) {
		this.friday = friday;
	}

	public boolean isThursday() {
		return thursday;
	}

	public void setSaturday(boolean saturday) {
		this.saturday = saturday;
	}

	public boolean isFriday() {
		return friday;
	}

	public boolean isSaturday() {
		return saturday;
	}

	/**
	 * Scans in Sunday-first order and returns the first set day as a Calendar constant.
	 */
	public int getFirstDay() {
		if (sunday) {
			return Calendar.SUNDAY;
		}
		if (monday) {
			return Calendar.MONDAY;
		}
		if (tuesday) {
			return Calendar.TUESDAY;
		}
		if (wednesday) {
			return Calendar.WEDNESDAY;
		}
		if (thursday) {
			return Calendar.THURSDAY;
		}
		if (friday) {
			return Calendar.FRIDAY;
		}
		if (saturday) {
			return Calendar.SATURDAY;
		}
		return -1; // no day set
	}

	/**
	 * Builds the list in ascending Calendar order, starting with Sunday; an empty set gives an
	 * empty list.
	 */
	public List<Integer> getDayList() {
		List<Integer> list = new ArrayList<Integer>();

		if (isSunday()) {
			list.add(Calendar.SUNDAY);
		}
		if (isMonday()) {
			list.add(Calendar.MONDAY);
		}
		if (isTuesday()) {
			list.add(Calendar.TUESDAY);
		}
		if (isWednesday()) {
			list.add(Calendar.WEDNESDAY);
		}
		if (isThursday()) {
			list.add(Calendar.THURSDAY);
		}
		if (isFriday()) {
			list.add(Calendar.FRIDAY);
		}
		if (isSaturday()) {
			list.add(Calendar.SATURDAY);
		}

		return list;
	}

	/**
	 * Inverse of the string constructor. For example, monday plus friday gives "1,5".
	 */
	public String toIndexString() {
		StringBuilder sb = new StringBuilder();
		if (isSunday()) {
			sb.append("0,");
		}
		if (isMonday()) {
			sb.append("1,");
		}
		if (isTuesday()) {
			sb.append("2,");
		}
		if (isWednesday()) {
			sb.append("3,");
		}
		if (isThursday()) {
			sb.append("4,");
		}
		if (isFriday()) {
			sb.append("5,");
		}
		if (isSaturday()) {
			sb.append("6,");
		}

		String dayStr = sb.toString();
		// The trim runs only when something was appended, so an empty set returns "" instead of
		// calling substring(0, -1).
		if (dayStr != null && dayStr.length() > 0) {
			dayStr = dayStr.substring(0, dayStr.length() - 1);
		} else {
			dayStr = "";
		}

		return dayStr;
	}

	/**
	 * Unlike formatDays, this lists Monday first and Sunday last. A Japanese locale uses the short
	 * hanja table, a Chinese locale the full hanja table, and any other locale the Korean table.
	 * Example: sunday plus monday in other locales gives Korean entry 1, a comma, then entry 0.
	 */
	public String toLocalizedString() {
		StringBuilder sb = new StringBuilder();
		if (isMonday()) {
			if (LocaleUtil.isJapanese()) {
				sb.append(hanjaShortDayList.get(1) + ",");
			} else if (LocaleUtil.isChinese()) {
				sb.append(hanjaFullDayList.get(1) + ",");
			} else {
				sb.append(koreanShortDayList.get(1) + ",");
			}

		}
		if (isTuesday()) {
			if (LocaleUtil.isJapanese()) {
				sb.append(hanjaShortDayList.get(2) + ",");
			} else if (LocaleUtil.isChinese()) {
				sb.append(hanjaFullDayList.get(2) + ",");
			} else {
				sb.append(koreanShortDayList.get(2) + ",");
			}
		}
		if (isWednesday()) {
			if (LocaleUtil.isJapanese()) {
				sb.append(hanjaShortDayList.get(3) + ",");
			} else if (LocaleUtil.isChinese()) {
				sb.append(hanjaFullDayList.get(3) + ",");
			} else {
				sb.append(koreanShortDayList.get(3) + ",");
			}
		}
		if (isThursday()) {
			if (LocaleUtil.isJapanese()) {
				sb.append(hanjaShortDayList.get(4) + ",");
			} else if (LocaleUtil.isChinese()) {
				sb.append(hanjaFullDayList.get(4) + ",");
			} else {
				sb.append(koreanShortDayList.get(4) + ",");
			}
		}
		if (isFriday()) {
			if (LocaleUtil.isJapanese()) {
				sb.append(hanjaShortDayList.get(5) + ",");
			} else if (LocaleUtil.isChinese()) {
				sb.append(hanjaFullDayList.get(5) + ",");
			} else {
				sb.append(koreanShortDayList.get(5) + ",");
			}
		}
		if (isSaturday()) {
			if (LocaleUtil.isJapanese()) {
				sb.append(hanjaShortDayList.get(6) + ",");
			} else if (LocaleUtil.isChinese()) {
				sb.append(hanjaFullDayList.get(6) + ",");
			} else {
				sb.append(koreanShortDayList.get(6) + ",");
			}
		}
		if (isSunday()) {
			if (LocaleUtil.isJapanese()) {
				sb.append(hanjaShortDayList.get(0) + ",");
			} else if (LocaleUtil.isChinese()) {
				sb.append(hanjaFullDayList.get(0) + ",");
			} else {
				sb.append(koreanShortDayList.get(0) + ",");
			}
		}
		String dayStr = sb.toString();
		if (dayStr != null && dayStr.length() > 0) {
			dayStr = dayStr.substring(0, dayStr.length() - 1);
		} else {
			dayStr = "";
		}

		return dayStr;
	}
}
