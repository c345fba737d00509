/*
 * Holds one timetable's layout settings: type, semester span, last weekday, display window and the
 * lengths of lessons, rests, lunch and cleaning. It stores these as ContentValues for the
 * timetable table. getTimetableItems turns the settings into an ordered TimeSlot list starting at
 * the display start, and getPeriodsBetween, getPeriodAt and getTimeRanges scan that list by
 * minutes of the day. University timetables count whole hours between two clock times; other types
 * read the last lesson number from the end string. The visible timetable calendar id is kept in
 * preferences through saveCalendarId and getCalendarId.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.cache.CalendarCache;
import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.event.Weekday;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.database.table.TimetableTable.TimetableColumn;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.ui.timetable.TimeSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimetableSettings implements ContentValuesSource {
    
    public long calendarId;
    public CalendarCategory timetableType = CalendarCategory.UNIVERSITY;
    public CalendarDate semesterStartDate;
    public CalendarDate semesterEndDate; 
    public Weekday endDayType = Weekday.FRIDAY;
    /**
     * displayStartTime is parsed as HHmm by parseTime; a value shorter than four characters throws
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    public String displayStartTime;
    public String displayEndTime;
    public boolean includeZeroLesson = false;
    
    /**
     * Defaults are 60-minute lessons with no rest, lunch or cleaning; -1 in the after-lesson
     * fields matches no lesson number in getTimetableItems, so no break slot is added.
     */
    public int lessonMinute = 60;
    public int restMinute = 0;
    public int lunchAfterLesson = -1;
    public int lunchMinute = 0;
    public int cleanAfterLesson = -1;
    public int cleanMinute = 0;
    
    public static void saveCalendarId(long calendarId) {

        CalendarPrefs prefs = new CalendarPrefs();
        prefs.setSetting(CalendarPrefs.TIMETABLE_VISIBLE, String.valueOf(calendarId));
    }

    /**
     * Long.parseLong throws NumberFormatException if the stored text is not a valid number. When
     * the saved calendar is not visible in the cache, the current group id from EventManager is
     * returned instead, and the preference is left as it is.
     */
    public static long getCalendarId() {
        
        CalendarPrefs prefs = new CalendarPrefs();
        String calendarIdString = prefs.getSetting(CalendarPrefs.TIMETABLE_VISIBLE);
        long calendarId = Long.parseLong(calendarIdString);
                
        if (!CalendarCache.getInstance().isVisible(calendarId)) {
            EventManager eventManager = new EventManager();
            calendarId = eventManager.getCurrentGroupId();
        }        
        
        return calendarId;        
    }

    @Override
    public ContentValues toContentValues() {
        // The enums are stored as their getValue codes; both semester dates must be set, since
        // toString is called on them.
        ContentValues values = new ContentValues();

        values.put(TimetableColumn.CALENDAR_ID.getName(), calendarId);
        values.put(TimetableColumn.TIMETABLE_TYPE.getName(), timetableType.getValue());
        values.put(TimetableColumn.SEMESTER_START_DATE.getName(), semesterStartDate.toString());
        values.put(TimetableColumn.SEMESTER_END_DATE.getName(), semesterEndDate.toString());
        values.put(TimetableColumn.END_DAY_TYPE.getName(), endDayType.getValue());
        values.put(TimetableColumn.DISPLAY_START_TIME.getName(), displayStartTime);
        values.put(TimetableColumn.DISPLAY_END_TIME.getName(), displayEndTime);
        values.put(TimetableColumn.LESSON_MINUTE.getName(), lessonMinute);
        values.put(TimetableColumn.REST_MINUTE.getName(), restMinute);
        values.put(TimetableColumn.INCLUDE_ZERO_LESSON.getName(), includeZeroLesson);
        values.put(TimetableColumn.LUNCH_AFTER_LESSON.getName(), lunchAfterLesson);
        values.put(TimetableColumn.LUNCH_MINUTE.getName(), lunchMinute);
        values.put(TimetableColumn.CLEAN_AFTER_LESSON.getName(), cleanAfterLesson);
        values.put(TimetableColumn.CLEAN_MINUTE.getName(), cleanMinute);

        return values;
    }

    private int toMinutes(DateRange range) {
        // Truncates toward zero, e.g. 90,500 ms gives 1 minute.
        long minutes = range.getDurationMillis() / 1000 / 60;
        return (int) minutes;
    }
    
    // time is given as "HHmm"
    private CalendarDate parseTime(String time) {

        // Takes the date from semesterStartDate and replaces only the clock part in the Seoul time
        // zone, e.g. 0930 gives 09:30:00 on the first semester day.
        return new CalendarDate(semesterStartDate).setTimeZone(TimeZoneManager.SEOUL_ZONE)
                .setHour(Integer.parseInt(time.substring(0, 2)))
                .setMinute(Integer.parseInt(time.substring(2, 4))).setSecond(0);
    }

    public CalendarDate getDisplayStart() {

        return parseTime(displayStartTime);
    }

    public CalendarDate getDisplayEnd() {

        // University timetables end at the stored clock time; other types derive the end from
        // lesson and break lengths.
        if (timetableType == CalendarCategory.UNIVERSITY)
            return parseTime(displayEndTime);

        int lessonCount = getLessonCount();

        // Example: 6 lessons of 45 minutes, 10-minute rest, 50-minute lunch and no cleaning give
        // 6*45 + 4*10 + 50 + 0 = 360 minutes after the display start.
        int totalMinuteWithoutRest = lessonCount * lessonMinute + (lessonCount - 2) * restMinute + lunchMinute + cleanMinute;
        return getDisplayStart().plusMinutes(totalMinuteWithoutRest);
    }

    /** The time column and the days, Monday to endDayType: 6 up to Friday, 8 up to Sunday. */
    public int getDayCount() {
        return endDayType == Weekday.SUNDAY ? 8 : endDayType.getDayCount();
    }

    public int getLessonCount() {

        // Here firstLesson is 1 when a zeroth lesson is included, adding one to the count;
        // getTimetableItems uses the opposite value as its first lesson number.
        int firstLesson = includeZeroLesson ? 1 : 0;

        if (timetableType == CalendarCategory.UNIVERSITY) {
            DateRange displayTime = new DateRange(getDisplayStart(), getDisplayEnd());

            // Counts started hours: 09:00 to 17:30 gives 17 - 9 = 8, then 9 because the end has
            // minutes.
            int hourDiff = displayTime.getEnd().getHour() - displayTime.getStart().getHour();
            if (displayTime.getEnd().getMinute() > 0)
                hourDiff += 1;
            return hourDiff;
        } else {

            // for schools the last digits of the end time hold the last lesson number
            int lastLesson = Integer.valueOf(displayEndTime.substring(2));
            // Example: end time 0006 with a zeroth lesson gives 1 + 6 = 7 lessons.
            return firstLesson + lastLesson;
        }
    }

    public ArrayList<TimeSlot> getTimetableItems() {
        ArrayList<TimeSlot> result = new ArrayList<TimeSlot>();

        // Lessons are numbered from 0 when a zeroth lesson is included, else from 1, and
        // getLessonCount of them are produced.
        int firstLesson = includeZeroLesson ? 0 : 1;
        int lastLesson = firstLesson + getLessonCount() - 1;

        // Each lesson slot covers the lesson plus its following rest, so slots sit back to back:
        // with 50-minute lessons, 10-minute rest and a 09:00 start, lesson 1 runs 09:00 to 10:00
        // and lesson 2 runs 10:00 to 11:00.
        int slotDuration = lessonMinute + restMinute;
        CalendarDate startTime = getDisplayStart().copy();
        CalendarDate endTime = startTime.plusMinutes(slotDuration);        
        
        // The first lesson is added before the loop, so the list is never empty and a break can
        // only follow a later lesson.
        result.add(new TimeSlot(firstLesson, startTime, endTime, 0));

        for (int lesson = firstLesson + 1; lesson <= lastLesson; lesson++) {

            startTime = endTime.copy();
            endTime = startTime.plusMinutes(slotDuration);
            
            result.add(new TimeSlot(lesson, startTime, endTime, 0));
            
            if (timetableType != CalendarCategory.UNIVERSITY) {
                boolean rest = true;
                
                // column 2 marks the lunch break
                if (lesson == lunchAfterLesson && lunchMinute > 0) {
                    int duration = lunchMinute;
                    // The lunch slot starts where the lesson itself ended, at the slot end minus
                    // the rest: a slot ending 12:00 with 10-minute rest and 50-minute lunch gives
                    // 11:50 to 12:40, and the next lesson then starts at 12:40.
                    startTime = endTime.copy().plusMinutes(-restMinute);
                    endTime = startTime.plusMinutes(duration);

                    // Break slots carry -1 as their lesson number; getTimeRanges keeps only column
                    // 0.
                    result.add(new TimeSlot(-1, startTime, endTime, 2));
                    rest = false;
                }

                // column 3 marks the cleaning break
                if (lesson == cleanAfterLesson && cleanMinute > 0) {
                    int duration = cleanMinute;
                    // When lunch was added for this lesson, cleaning starts right at the lunch
                    // end; otherwise it also backs off the rest minutes, as lunch does.
                    startTime = endTime.copy().plusMinutes(rest ? -restMinute : 0);
                    endTime = startTime.plusMinutes(duration);
                    
                    result.add(new TimeSlot(-1, startTime, endTime, 3));
                }
            }
        }

        return result;
    }

    public ArrayList<Integer> getPeriodsBetween(CalendarDate start, CalendarDate end) {
        ArrayList<Integer> result = new ArrayList<Integer>();        
        List<TimeSlot> timetableItems = getTimetableItems();
        
        // Compares minutes since midnight only, ignoring dates, and keeps a slot when the
        // half-open ranges overlap: an event 09:30 to 10:00 overlaps a 09:00 to 10:00 slot but not
        // one starting at 10:00. The slot's getDay value is added.
        int eventStart = start.getHour() * 60 + start.getMinute();
        int eventEnd = end.getHour() * 60 + end.getMinute();
        
        for (TimeSlot item : timetableItems) {
            int rangeStart = item.getRange().getStart().getHour() * 60 + item.getRange().getStart().getMinute();
            int rangeEnd = item.getRange().getEnd().getHour() * 60 + item.getRange().getEnd().getMinute();
            
            if (eventStart < rangeEnd && eventEnd > rangeStart)
                result.add(item.getDay());
        }
        
        return result;
    }
    
    public int getPeriodAt(CalendarDate current) {
        List<TimeSlot> timetableItems = getTimetableItems();
        
        int point = current.getHour() * 60 + current.getMinute();
        
        for (TimeSlot item : timetableItems) {
            int rangeStart = item.getRange().getStart().getHour() * 60 + item.getRange().getStart().getMinute();
            int rangeEnd = item.getRange().getEnd().getHour() * 60 + item.getRange().getEnd().getMinute();
            
            // an end at hour 0 belongs to the next day
            rangeEnd = item.getRange().getEnd().getHour() == 0 ? 24 * 60 + item.getRange().getEnd().getMinute() : rangeEnd;
            
            if (rangeStart <= point && rangeEnd > point)
                return item.getDay();
        }        
        
        // 0 is returned when no slot covers the time; otherwise the first covering slot in list
        // order wins.
        return 0;
    }
    
    public ArrayList<DateRange> getTimeRanges() {
        ArrayList<DateRange> result = new ArrayList<DateRange>();
        
        List<TimeSlot> timetableItems = getTimetableItems();
        for (TimeSlot item : timetableItems) {
            // Only column 0 slots are kept, and the rest minutes are trimmed from each end: 09:00
            // to 10:00 with 10-minute rest becomes 09:00 to 09:50.
            if (item.getColumn() != 0)
                continue;

            DateRange range = item.getRange().copy();
            
            if (restMinute != 0)
                range.getEnd().addMinutes(-restMinute);
            
            result.add(range);
        }
        
        return result;
    }
    
    public HashMap<Integer, CalendarDate> getDayStartMap() {
        HashMap<Integer, CalendarDate> dayMap = new HashMap<Integer, CalendarDate>();
        
        // Seven consecutive days have seven different weekdays, so each weekday maps to its first
        // date on or after semesterStartDate.
        for (int i = 0; i < 7; i++) {
            CalendarDate temp = semesterStartDate.copy().plusDays(i);
            dayMap.put(temp.getDayOfWeek(), temp);
        }
        
        return dayMap;
    }
}
