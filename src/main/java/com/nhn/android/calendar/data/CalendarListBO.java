/*
 * Read-only lookups: the full color palette from ColorDao, plus the distinct color values already
 * used by color groups and by calendars.
 */
package com.nhn.android.calendar.data;

import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.ColorDao;
import com.nhn.android.calendar.dao.ColorGroupDao;
import com.nhn.android.calendar.model.ColorPalette;

import java.util.ArrayList;
import java.util.HashSet;

public class CalendarListBO {

	private ColorDao colorStore;
	private ColorGroupDao colorGroupStore;
	private CalendarDao calendarStore;


	public CalendarListBO() {
		colorStore = new ColorDao();
		colorGroupStore = new ColorGroupDao();
		calendarStore = new CalendarDao();
	}


	public ArrayList<ColorPalette> getCalendars() {
		return colorStore.getColors();
	}

	public HashSet<Integer> getIds() {
		ArrayList<Integer> values = colorGroupStore.getColorGroupColors();
        // Putting the values in a set drops duplicates, so a color used by several groups appears
        // once.
        return new HashSet<>(values);
	}


	public HashSet<Integer> getHiddenIds() {
        ArrayList<Integer> values;
		values = calendarStore.getUsedColors();
		return new HashSet<>(values);
	}
}
