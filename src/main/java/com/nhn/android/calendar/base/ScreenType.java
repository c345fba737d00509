/*
 * Enumerates the app's screens, each with a lookup code and a page code that can be changed at
 * runtime. fromCode and isNotNavigable search the codes the same way and skip NONE. joinCodes
 * renders a list of screens as their codes separated by commas.
 */
package com.nhn.android.calendar.base;

import android.app.Fragment;

import com.nhn.android.calendar.ui.month.MonthViewFragment;

import java.util.EnumSet;
import java.util.List;

public enum ScreenType {
	NONE(0, 0), TODO(0, 1), DAY(1, 2), MONTH(2, 3),
	LIST(3, 4), SETTING(4, 100), ANNIVERSARY(5, 5), WEEK(7, 7),
	ANNIVERSARY_DETAIL(8, 8), TIMETABLE(10, 0),
	NAVIGATION(11, 11), PICKER(12, 12), WRITE(13, 13), SEARCH(14, 14);

	private int code;

	private int pageCode;

	ScreenType(int code, int pageCode) {
		this.code = code;
		this.pageCode = pageCode;
	}

	public static ScreenType fromFragment(Fragment fragment) {
		// MonthViewFragment is the only fragment type recognized here; every other fragment maps
		// to NONE.
		if (fragment instanceof MonthViewFragment) {
			return MONTH;
		}
		return NONE;
	}

	public static String joinCodes(List<ScreenType> screens) {
		final StringBuilder results = new StringBuilder();
		for (ScreenType s : screens) {
			results.append(s.getCode());
			results.append(",");
		}
		if (results.length() > 0) {
			// Drops the trailing comma. For example, [DAY, MONTH] gives "1,2", and an empty list
			// gives "".
			results.deleteCharAt(results.length() - 1);
		}

		return results.toString();
	}

	public static boolean isDateView(ScreenType screenType) {
		final EnumSet<ScreenType> dateViews = EnumSet.of(DAY, WEEK, MONTH, LIST);
		return dateViews.contains(screenType);
	}

	public static ScreenType fromCode(int code) {
		for (ScreenType s : ScreenType.values()) {
			if (s.code == code && s != NONE) {
				return s;
			}
		}
		return MONTH;
	}

	public static boolean isNotNavigable(int code) {
		boolean found = false;
		for (ScreenType s : ScreenType.values()) {
			if (s.code == code && s != NONE) {
				// Returns false only for the codes of DAY, WEEK, MONTH or LIST. For example, code
				// 2 gives false, while 4 or an unknown 6 gives true.
				if (isDateView(s)) {
					found = true;
				}
				break;
			}
		}
		return !found;
	}

	public int getPageCode() {
		return pageCode;
	}

	public void setPageCode(int pageCode) {
		// Changes the page code on the enum constant itself, so every later use of that constant
		// sees the new value.
		this.pageCode = pageCode;
	}

	public int getCode() {
		return this.code;
	}
}
