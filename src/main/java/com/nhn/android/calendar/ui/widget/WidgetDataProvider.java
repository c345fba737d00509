package com.nhn.android.calendar.ui.widget;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.nhn.android.calendar.sort.EventComparator;
import com.nhn.android.calendar.sort.EventPriorityComparator;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.annual.DayScheduleCache;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.model.AnnualEvent;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.KeyValueEntity;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoSummary;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.db.mapper.AnnualEventMapper;
import com.nhn.android.calendar.db.mapper.CalendarCursorMapper;
import com.nhn.android.calendar.db.mapper.ColorGroupCursorMapper;
import com.nhn.android.calendar.db.mapper.CursorMapper;
import com.nhn.android.calendar.db.mapper.DateCursorMapper;
import com.nhn.android.calendar.db.mapper.DdayCursorMapper;
import com.nhn.android.calendar.db.mapper.EventCursorMapper;
import com.nhn.android.calendar.db.mapper.EventMapper;
import com.nhn.android.calendar.db.mapper.FirstColumnStringMapper;
import com.nhn.android.calendar.db.mapper.IntegerMapper;
import com.nhn.android.calendar.db.mapper.KeyValueCursorMapper;
import com.nhn.android.calendar.db.mapper.LongMapper;
import com.nhn.android.calendar.db.mapper.RepeatMapper;
import com.nhn.android.calendar.db.mapper.ScheduleCursorMapper;
import com.nhn.android.calendar.db.mapper.StickerCategoryMapper;
import com.nhn.android.calendar.db.mapper.StickerItemMapper;
import com.nhn.android.calendar.db.mapper.TimetableMapper;
import com.nhn.android.calendar.db.mapper.TodoMapper;
import com.nhn.android.calendar.db.mapper.CalendarMapper;
import com.nhn.android.calendar.db.mapper.TodoWithGroupMapper;
import com.nhn.android.calendar.database.table.StickerCategoryTable.StickerCategoryColumn;
import com.nhn.android.calendar.database.table.StickerTable.StickerColumn;
import com.nhn.android.calendar.database.table.TimezoneCountryTable.TimezoneCountryColumn;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.schedule.ScheduleBuilder;
import com.nhn.android.calendar.schedule.ScheduleItem;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.recurrence.Recurrence;
import com.nhn.android.calendar.recurrence.RecurrenceGenerator;
import com.nhn.android.calendar.schedule2.HolidayInfo;
import com.nhn.android.calendar.schedule2.ScheduleDetail;
import com.nhn.android.calendar.schedule2.SortableSchedule;
import com.nhn.android.calendar.sticker.data.StickerCategory;
import com.nhn.android.calendar.sticker.data.StickerItem;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.HolidayType;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import static com.nhn.android.calendar.util.ListUtils.isNotEmpty;
import static com.nhn.android.calendar.util.ListUtils.isNullOrEmpty;

public class WidgetDataProvider {
    /**
     * Log tag used when a recurring event cannot produce a Recurrence.
     */
    private static final String TAG = CalendarLog.getTag(WidgetDataProvider.class);

    /**
     * Created once under LOCK by getInstance and reused by every later call; it keeps only the
     * resolver taken from the application context.
     */
    private static WidgetDataProvider instance;

    private ContentResolver contentResolver;

    /**
     * Static and assigned only on the call that creates instance, from that caller's package name;
     * every URI in this class is this base plus a WidgetUri path, so no method works before
     * getInstance has run.
     */
    private static Uri baseUri;

    /**
     * Guards the check-and-create in getInstance so two threads cannot each build an instance and
     * overwrite baseUri.
     */
    private static final Object LOCK = new Object();
    /**
     * Day count of the first window getSchedules searches; each later window doubles the previous
     * step.
     */
    private final int defaultRange = 14;
    /**
     * Day cap past today for getSchedules: a window end beyond it is clamped, and the loop stops
     * once the end passes today plus this many days.
     */
    private final int maxRange = 730;

    /**
     * Only getInstance calls this, passing the application context.
     */
    private WidgetDataProvider(Context context) {
        contentResolver = context.getContentResolver();
    }

    /**
     * Returns the shared instance, creating it and the base URI on the first call; later calls
     * ignore their context entirely.
     */
    public static WidgetDataProvider getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new WidgetDataProvider(context.getApplicationContext());
                baseUri = Uri.parse("content://" + context.getPackageName());
            }
            return instance;
        }
    }

    /**
     * Maps a time zone id to a holiday country code in two provider lookups: zone id to country
     * row id, then row id to name, whose result HolidayType.toCountryCode converts. A zone with no
     * positive country id reaches toCountryCode with a null name.
     */
    public String getTimezoneData(String timeZone) {

        String name = getCountryNameByCode(timeZone);
        return HolidayType.toCountryCode(name);
    }

    /**
     * Looks up the integer country id for a time zone id; only a positive id leads to the name
     * query, anything else yields null.
     */
    private String getCountryNameByCode(String countryId) {
        final Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_COUNTRY_ID.getPath()), null, null,
                toStringArgs(countryId), null);

        Integer id = readSingle(new IntegerMapper(), c);
        // A missing row or null cursor becomes -1 so the positive-id test below sends both to the
        // null result.
        if (id == null) {
            id = -1;
        }

        return id > 0 ? getCountryNameById(id) : null;
    }

    /**
     * Sends the COUNTRY_KO column name and the id as the two selection arguments, and returns the
     * first column of the first row, or null when there is none.
     */
    public String getCountryNameById(int countryId) {

        final Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.SELECT_COUNTRY_NAME.getPath()), null,
                null, toStringArgs(TimezoneCountryColumn.COUNTRY_KO.getName(), countryId), null);

        return readSingle(new FirstColumnStringMapper(), c);

    }

    /**
     * Builds holiday info for one day from a map produced by getAnnualEventsByYear; ymd must use
     * the same key, the getTime value of the day, or nothing is found and a HolidayInfo with
     * defaults is returned.
     */
    public HolidayInfo getHolidayInfo(LongSparseArray<ArrayList<SortableSchedule>> annual, long ymd) {
        // 현재 국가의 연간이벤트만 들어가 있다.
        ArrayList<SortableSchedule> annualEvents = annual.get(ymd);
        HolidayInfo info = new HolidayInfo();
        if (!isNullOrEmpty(annualEvents)) {
            if (DayScheduleCache.hasVisibleEvent(annualEvents)) {
                info.isHoliday = true;
            }
            // The note comes from the first entry even when no entry is visible; lists are kept
            // sorted by addLongSparse, so this is the first in sort order.
            info.annualEvent = annualEvents.get(0).note;
        }

        return info;
    }

    /**
     * Passes the key as the single selection argument and maps the first matching row.
     */
    public CalendarEntity getCalendarByKey(String calendarKey) {
        Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_CALENDAR.getPath()), null, null,
                toStringArgs(calendarKey), null);
        return readSingle(new CalendarCursorMapper(), c);
    }

    /**
     * Converts the numeric id to its decimal string and reuses the key lookup, so id 42 queries
     * with "42".
     */
    public CalendarEntity getCalendarById(long calendarId) {
        return getCalendarByKey(String.valueOf(calendarId));
    }

    /**
     * Timetable settings for one event id, or null when no row matches.
     */
    public TimetableSettings getTimetable(long eventId) {
        Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_TIMETABLE.getPath()), null, null,
                toStringArgs(eventId), null);

        return readSingle(new TimetableMapper(), c);
    }

    /**
     * Reads one setting value by key as a string; null when the key has no row.
     */
    public String getValue(String key) {
        Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_SETTING.getPath()), null, null,
                toStringArgs(key), null);

        return readSingle(new FirstColumnStringMapper(), c);

    }

    public TodoCalendar getTodoResourceByV2(long localCalendarId) {
        final Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_TODO_CALENDAR.getPath()), null, null,
                toStringArgs(localCalendarId), null);

        return readSingle(new CalendarMapper(), c);
    }

    /**
     * Returns null only when the provider gave no cursor; otherwise a list, empty when there are
     * no rows. The cursor is closed here, so callers never own it.
     */
    private <T> ArrayList<T> readList(CursorMapper<T> mapper, Cursor cursor) {
        ArrayList<T> list = null;

        if (cursor != null) {
            list = readAllRows(mapper, cursor);
            cursor.close();
        }

        return list;
    }

    /**
     * True only when an annual event exists at that instant for the current country and its type
     * reports a holiday.
     */
    public boolean hasAnnualEvent(CalendarDate calendar) {
        AnnualEvent event = getAnnualEvent(calendar.getMillis());
        return event != null ? event.eventType.isHoliday() : false;
    }

    /**
     * Reloads the time zone first so the country code in the query follows the current zone; the
     * query gets that code and the millis as arguments.
     */
    public AnnualEvent getAnnualEvent(long millis) {
        TimeZoneManager.getInstance().loadTimeZone(false);
        String countryCode = getCurrentCountryCode();
        final Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_ANNUAL_EVENT.getPath()), null, null,
                toStringArgs(countryCode, millis), null);

        return readSingle(new AnnualEventMapper(), c);

    }

    /**
     * Resolves the current time zone id to a holiday country code; null when no country matches,
     * which makes getAnnualEventsByYear return an empty map.
     */
    public String getCurrentCountryCode() {
        return getTimezoneData(TimeZoneManager.getInstance().getTimeZone().getID());
    }

    /**
     * Chooses which instance of an event to show for selectedDate. Non-repeating events return
     * their detail unchanged; a repeating one with no Recurrence returns null. Otherwise the next
     * occurrence is weighed against the series' separately stored exception instances, and either
     * the series detail with a new period or one exception detail is returned.
     */
    public ScheduleDetail getScheduleForDate(Context context, long localId, CalendarDate selectedDate) {
        ScheduleDetail scheduleDetail = getScheduleDetail(context, localId);
        if (scheduleDetail == null) {
            return null;
        } else if (!scheduleDetail.isRepeating()) {
            return scheduleDetail;
        } else {
            Recurrence recurrence = scheduleDetail.getRecurrence();
            if (recurrence == null) {
                return null;
            } else {
                // Only the first range collectDates returns for selectedDate is used below.
                List<DateRange> dateRangeList = recurrence.collectDates(selectedDate, 1);
                // Exception instances of this series, each converted to a ScheduleDetail.
                List<ScheduleDetail> exceptionList = loadScheduleDetails(context, localId);
                CalendarDate today = CalendarDate.now().truncateToDay();

                // No occurrence for the date: an exception starting today or later takes priority,
                // otherwise chooseDisplaySchedule falls back to the latest past instance.
                if (isNullOrEmpty(dateRangeList)) {
                    if (isNullOrEmpty(exceptionList)) {
                        return chooseDisplaySchedule(scheduleDetail, exceptionList);
                    } else {
                        // Scans in loaded order, not sorted, and returns the first exception whose
                        // start is not before today.
                        for (ScheduleDetail exception : exceptionList) {
                            if (exception.getStartDate().isNotBefore(today, true)) {
                                return exception;
                            }
                        }

                        return chooseDisplaySchedule(scheduleDetail, exceptionList);
                    }
                } else if (isNullOrEmpty(exceptionList)) {
                    scheduleDetail.setPeriod(dateRangeList.get(0));
                    return scheduleDetail;
                } else {
                    // Sorted latest start first, so the loop below returns the most recent
                    // exception that qualifies.
                    Collections.sort(exceptionList, (a, b) -> Long.compare(b.getStartDate().getMillis(),
                            a.getStartDate().getMillis()));
                    DateRange firstRange = dateRangeList.get(0);
                    Iterator<ScheduleDetail> iterator = exceptionList.iterator();

                    ScheduleDetail exception;
                    // Skips exceptions starting after today or at or after the first occurrence's
                    // start. Example: today the 10th, first occurrence the 20th, exceptions on the
                    // 25th, 12th and 8th; the 25th and 12th are skipped and the 8th is returned.
                    // If every exception is skipped, the series detail with the first range is
                    // returned.
                    do {
                        if (!iterator.hasNext()) {
                            scheduleDetail.setPeriod(firstRange);
                            return scheduleDetail;
                        }

                        exception = iterator.next();
                    } while (exception.getStartDate().isAfterDay(today, true)
                            || exception.getStartDate().getTime() >= firstRange.getStart().getTime());

                    return exception;
                }
            }
        }
    }

    /**
     * Picks between the last occurrence from the base start and the last exception in the list; on
     * a tie or a later exception start, the exception wins. This mutates and returns
     * scheduleDetail unless an exception is chosen.
     */
    private ScheduleDetail chooseDisplaySchedule(ScheduleDetail scheduleDetail, List<ScheduleDetail> exceptionList) {
        // All occurrence ranges from the recurrence's own start; only the last is compared with
        // the last exception in list order.
        List<DateRange> previousRanges = scheduleDetail.getRecurrence()
                .collectDates(scheduleDetail.getRecurrence().getStart().getStart(), 0);
        ScheduleDetail lastException = null;
        if (isNotEmpty(exceptionList)) {
            lastException = exceptionList.get(exceptionList.size() - 1);
        }

        // When there are no ranges and no exceptions, the detail is returned as it came in.
        if (isNotEmpty(previousRanges)) {
            DateRange lastRange = previousRanges.get(previousRanges.size() - 1);
            if (lastException == null) {
                scheduleDetail.setPeriod(lastRange);
            } else if (lastException.getStartDate().isNotBefore(lastRange.getStart(), true)) {
                scheduleDetail = lastException;
            } else {
                scheduleDetail.setPeriod(lastRange);
            }
        } else if (lastException != null) {
            scheduleDetail = lastException;
        }

        return scheduleDetail;
    }

    /**
     * Loads every exception bundle for the series, converts each through ScheduleBuilder, and
     * renames titles from colour groups only when the list is non-empty.
     */
    private ArrayList<ScheduleDetail> loadScheduleDetails(Context context, long scheduleId) {
        ArrayList<ScheduleDetail> scheduleDetails = new ArrayList();
        ArrayList<EventBundle> bundles = getInstance(context).getExceptionSchedules(scheduleId);
        Iterator<EventBundle> iterator = bundles.iterator();
        while (iterator.hasNext()) {
            EventBundle eventBundle = iterator.next();
            scheduleDetails.add(toScheduleDetail(eventBundle));
        }

        // Empty lists skip the colour pass, which would otherwise issue no queries anyway.
        return isNullOrEmpty(scheduleDetails) ? scheduleDetails : applyServerColorNames(context, scheduleDetails);
    }

    /**
     * For each detail with a non-zero colour group id, fetches that group with its own query and
     * replaces the title with the group's serverColorGroupId when that is non-empty; details are
     * changed in place and the same list is returned.
     */
    private ArrayList<ScheduleDetail> applyServerColorNames(Context context, ArrayList<ScheduleDetail> exceptions) {
        Iterator<ScheduleDetail> iterator = exceptions.iterator();

        while (iterator.hasNext()) {
            ScheduleDetail item = iterator.next();
            // A colour group id of 0 is left alone and costs no query.
            if (0L != item.getColorGroupId()) {
                ColorGroupEntity colorGroup = getInstance(context).getColorGroup(item.getColorGroupId());
                if (colorGroup != null && !TextUtils.isEmpty(colorGroup.serverColorGroupId)) {
                    item.setTitle(colorGroup.serverColorGroupId);
                }
            }
        }

        return exceptions;
    }

    public ScheduleDetail toScheduleDetail(EventBundle bundle) {
        return ScheduleBuilder.createFromServer(bundle);
    }

    /**
     * Null when no event row exists for the id; otherwise the bundle converted as server data.
     */
    public ScheduleDetail getScheduleDetail(Context context, long id) {
        EventBundle eventBundle = getInstance(context).getEventBundle(id);
        return eventBundle == null ? null : toScheduleDetail(eventBundle);
    }

    /**
     * Returns the raw bundle for the id, or null when no row exists.
     */
    public EventBundle loadEventBundle(Context context, long id) {
        EventBundle eventBundle = getInstance(context).getEventBundle(id);
        return eventBundle == null ? null : eventBundle;
    }

    /**
     * Loads one event bundle by id; an empty cursor is closed here and gives null, the same result
     * readSingle gives for no rows.
     */
    public EventBundle getEventBundle(long id) {
        final Cursor c = this.contentResolver
                .query(Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_EVENTDATA.getPath()), null,
                        null, toStringArgs(id), null);
        if (c != null) {
            if (c.getCount() <= 0) {
                c.close();
                return null;
            }
            return readSingle(new EventCursorMapper(), c);
        }
        return null;
    }

    /**
     * All exception bundles stored for an event id; null only when the provider returns no cursor.
     */
    public ArrayList<EventBundle> getExceptionSchedules(long eventId) {
        final Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_EXCEPTION_SCHEDULE_LIST.getPath()),
                null, null, toStringArgs(eventId), null);

        return readList(new EventCursorMapper(), c);
    }

    /**
     * Groups the current country's annual events by day. Year 0 means a window around today, any
     * other value the whole calendar year. Returns an empty map when no country code resolves or
     * the query gives no cursor.
     */
    public LongSparseArray<ArrayList<SortableSchedule>> getAnnualEventsByYear(int year) {
        LongSparseArray<ArrayList<SortableSchedule>> annualEvents = new LongSparseArray();
        String countryCode = getCurrentCountryCode();
        if (countryCode == null) {
            return annualEvents;
        }

        CalendarDate startCalendar;
        CalendarDate endCalendar;
        // Example: today 15 March gives a start of 1 February 00:00 and an end on 30 April, the
        // last day of next month.
        if (year == 0) {
            CalendarDate today = CalendarDate.now();
            startCalendar = new CalendarDate(today.copy().plusMonths(-1).setDayOfMonth(1).truncateToDay());
            CalendarDate fromCalendar = today.copy().plusMonths(1);
            endCalendar = new CalendarDate(fromCalendar.setDayOfMonth(fromCalendar.getMaxDayOfMonth()));
        } else {
            // Whole year as text bounds, e.g. 2020 gives "2020-01-01 00:00:00" to "2020-12-31
            // 23:59:59".
            startCalendar = new CalendarDate(year + "-01-01 00:00:00");
            endCalendar = new CalendarDate(year + "-12-31 23:59:59");
        }

        Uri uri = Uri
                .withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.SELECT_ANNUAL_EVENTS.getPath());
        Cursor cursor = this.contentResolver.query(uri, null, null,
                toStringArgs(countryCode, startCalendar.toString(), endCalendar.toString()), null);
        // Each annual event is wrapped as a SortableSchedule before being grouped.
        if (cursor != null) {
            ArrayList<AnnualEvent> customDateList = readList(new AnnualEventMapper(), cursor);

            for (AnnualEvent anEvent : customDateList) {
                SortableSchedule mockSchedule = SortableSchedule.fromSchedule(anEvent);
                // Keyed by the event's getTime value; several events on the same day share one
                // list.
                addLongSparse(annualEvents, mockSchedule.calendar.getTime(), mockSchedule);
            }
        }

        return annualEvents;
    }

    public LongSparseArray<ArrayList<SortableSchedule>> getAnnualEvents() {
        return getAnnualEventsByYear(0);
    }

    /**
     * Appends value to the list under key, creating and storing the list on first use.
     */
    private void addLongSparse(LongSparseArray<ArrayList<SortableSchedule>> array, Long key, SortableSchedule value) {
        ArrayList<SortableSchedule> list = array.get(key);

        if (list == null) {
            list = new ArrayList();
            array.put(key, list);
        }

        synchronized (list) {
            list.add(value);
        }

        // The list is re-sorted after every insert, so readers such as getHolidayInfo can rely on
        // the first element without sorting again.
        Collections.sort(list);
    }

    public HashMap<Long, ArrayList<ScheduleItemView>> getScheduleMap(long calendarId, CalendarKind eventType,
                                                                     CalendarDate fromCalendar, CalendarDate toCalendar) {
        // The stored week-start setting; a value of 1 selects setDayOfWeek(1) and anything else
        // moveToWeekday(1) wherever week starts are computed.
        int dayRange = new CalendarPrefs().parseWeekStart(false);

        DateRange dateRange = new DateRange(fromCalendar, toCalendar);
        // Only week keys made here can receive items; later steps never add keys.
        HashMap<Long, ArrayList<ScheduleItemView>> map = createDayMap(fromCalendar, toCalendar);

        addDaySchedules(fromCalendar, toCalendar, map, dayRange);

        addScheduleRange(calendarId, eventType, fromCalendar, toCalendar, dayRange, dateRange, map);

        addTodosInRange(calendarId, eventType, fromCalendar, toCalendar, dayRange, map);

        // 앞에 list를 put 한 후, 정렬을 해준다. (날짜의 목록)
        sortMap(map);

        return map;
    }

    /**
     * Creates one empty list per week, keyed by millis, starting at fromCalendar and stepping one
     * week while the key is not after toCalendar.
     */
    private HashMap<Long, ArrayList<ScheduleItemView>> createDayMap(CalendarDate fromCalendar,
                                                                    CalendarDate toCalendar) { // dayCalendar로 items를 나눠줌.
        HashMap<Long, ArrayList<ScheduleItemView>> photoMap = new HashMap();

        // Example: a fromCalendar at a week start and a toCalendar 27 days later give four keys,
        // one per week.
        for (CalendarDate dayCalendar = fromCalendar; dayCalendar.isNotAfter(toCalendar); dayCalendar = dayCalendar
                .plusWeeks(1)) {
            photoMap.put(Long.valueOf(dayCalendar.getMillis()), new ArrayList());
        }

        return photoMap;
    }

    private void addScheduleRange(long calendarId, CalendarKind eventType, CalendarDate fromCalendar,
                                  CalendarDate toCalendar, int dayRange, DateRange dateRange,
                                  HashMap<Long, ArrayList<ScheduleItemView>> map) {
        if (isNotNewTodo(eventType)) {
            addEntitiesInRange(calendarId, fromCalendar, toCalendar, dayRange, dateRange, map);
        }
    }


    private void addTodosInRange(long calendarId, CalendarKind eventType, CalendarDate fromCalendar,
                                 CalendarDate toCalendar, int dayRange,
                                 HashMap<Long, ArrayList<ScheduleItemView>> map) {
        if (shouldAddTodos(calendarId, eventType)) {
            addTodoItems(fromCalendar, toCalendar, dayRange, map);
        }
    }

    /**
     * Queries events for one calendar in the range, loads all calendars and colour groups once for
     * colour lookup, then expands each event into week pieces.
     */
    private void addEntitiesInRange(long calendarId, CalendarDate fromCalendar, CalendarDate toCalendar, int dayRange,
                                    DateRange dateRange, HashMap<Long, ArrayList<ScheduleItemView>> map) {
        ArrayList<ScheduleEntity> schedules = queryScheduleList(calendarId, fromCalendar, toCalendar);
        ArrayList<CalendarEntity> calendars = getCalendars();
        ArrayList<ColorGroupEntity> colorGroupList = getColorGroups();

        // A null list means the provider returned no cursor; nothing is added then.
        if (schedules != null) {
            Iterator iterator = schedules.iterator();

            while (true) {
                while (true) {
                    ScheduleEntity schedule;
                    // Skips non-repeating events lying wholly before fromCalendar or after
                    // toCalendar; repeating events always pass because their occurrences are
                    // computed later. The method returns once the iterator is exhausted.
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        schedule = (ScheduleEntity) iterator.next();
                    } while (!schedule.isRepeat() && (schedule.startDate.isAfter(toCalendar) || schedule.endDate
                            .isBefore(fromCalendar)));

                    // Colour comes from the event's colour group when found, otherwise from its
                    // calendar.
                    long colorId = resolveColor(calendars, colorGroupList, schedule.colorGroupId, schedule.calendarId);
                    addScheduleOccurrences(schedule, colorId, dateRange, dayRange, map);
                }
            }
        }
    }

    private void addTodoItems(CalendarDate fromCalendar, CalendarDate toCalendar, int dayRange,
                              HashMap<Long, ArrayList<ScheduleItemView>> map) {
        ArrayList<TodoSummary> todos = queryTodoResources(fromCalendar, toCalendar);
        if (isNotEmpty(todos)) {
            Iterator iterator = todos.iterator();

            while (iterator.hasNext()) {
                TodoSummary todo = (TodoSummary) iterator.next();
                addTodoItem(todo, dayRange, map);
            }
        }

    }

    /**
     * Adds annual days for fromCalendar's year and, when the range crosses into another year,
     * again for toCalendar's year, so a late-December week still gets January holidays.
     */
    private void addDaySchedules(CalendarDate fromCalendar, CalendarDate toCalendar,
                                 HashMap<Long, ArrayList<ScheduleItemView>> map, int dayRange) {
        LongSparseArray<ArrayList<SortableSchedule>> annualEvents = getAnnualEventsByYear(fromCalendar.getYear());
        // The index findIndexOfKey returns for fromCalendar's millis is handed to DayScheduleCache
        // with the events.
        int dayOfWeek = ListUtils.findIndexOfKey(annualEvents, fromCalendar.getMillis());
        DayScheduleCache.addSchedulesFrom(fromCalendar, toCalendar, map, dayRange, annualEvents, dayOfWeek);
        // Both calls use the full range; each year's map holds only its own year's days.
        if (fromCalendar.getYear() != toCalendar.getYear()) {
            LongSparseArray<ArrayList<SortableSchedule>> nextAnnualEvents = getAnnualEventsByYear(toCalendar.getYear());
            int nextDayOfWeek = ListUtils.findIndexOfKey(nextAnnualEvents, fromCalendar.getMillis());
            DayScheduleCache.addSchedulesFrom(fromCalendar, toCalendar, map, dayRange, nextAnnualEvents,
                    nextDayOfWeek);
        }
    }

    /**
     * -10 is matched literally here; any other id needs the NEWTODO kind.
     */
    private boolean shouldAddTodos(long calendarId, CalendarKind eventType) {
        return calendarId == -10L || eventType == CalendarKind.NEWTODO;
    }

    private boolean isNotNewTodo(CalendarKind eventType) {
        return eventType != CalendarKind.NEWTODO;
    }

    /**
     * Sorts each week's list with EventComparator, after all kinds of items have been added.
     */
    private void sortMap(HashMap<Long, ArrayList<ScheduleItemView>> map) {
        Iterator iterator = map.values().iterator();

        while (iterator.hasNext()) {
            ArrayList<ScheduleItemView> list = (ArrayList) iterator.next();
            Collections.sort(list, new EventComparator());
        }

    }

    private void addTodoItem(TodoSummary todo, int dayRange, HashMap<Long, ArrayList<ScheduleItemView>> map) {
        CalendarDate tempCal =
                dayRange == 1 ? todo.getDueDate().copy().setDayOfWeek(1) : todo.getDueDate().copy().moveToWeekday(1);
        ArrayList list = map.get(tempCal.getMillis());
        if (list != null) {
            todo.setYearMonth(todo.day);
            list.add(todo);
        }

    }

    /**
     * Dates excluded from one repeating event, used to thin out its generated occurrences.
     */
    public ArrayList<CalendarDate> getRepeatExceptions(long localId) {
        final Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_REPEAT_EXCEPTION_LIST.getPath()),
                null, null, toStringArgs(localId), null);

        return readList(new DateCursorMapper(), c);

    }

    /**
     * All events of one calendar id, with no date filter.
     */
    public ArrayList<ScheduleEntity> getScheduleList(long calendarId) {
        Cursor c = this.contentResolver
                .query(Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_SCHEDULE_LIST.getPath()),
                        null, null, toStringArgs(calendarId), null);

        return readList(new ScheduleCursorMapper(), c);
    }

    /**
     * Repeat rule for one local event id, or null when none is stored.
     */
    public RepeatRule getRepeatRule(long localId) {
        final Cursor c = this.contentResolver
                .query(Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.SELECT_REPETITION.getPath()), null,
                        null, toStringArgs(localId), null);

        return readSingle(new RepeatMapper(), c);
    }

    /**
     * Queries events for one calendar between fromCalendar and the end of toCalendar's day, passed
     * as text.
     */
    private ArrayList<ScheduleEntity> queryScheduleList(long calendarId,
                                                        CalendarDate fromCalendar,
                                                        CalendarDate toCalendar) {
        // Argument order is start, end, calendar id; queryScheduleListByIds uses the same path
        // with any number of ids after the two dates.
        final Cursor c = this.contentResolver
                .query(Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.SELECT_LIST_BY_DATE.getPath()),
                        null, null,
                        toStringArgs(fromCalendar.toString(), toCalendar.copy().setEndOfDay().toString(), calendarId),
                        null);

        return readList(new EventMapper(), c);
    }

    private ArrayList<TodoSummary> queryTodoResources(CalendarDate fromCalendar, CalendarDate toCalendar) {
        final Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_TODO_RESOURCE_LIST.getPath()), null,
                null, toStringArgs(fromCalendar.toString(), toCalendar.toString()), null);

        return readList(new TodoWithGroupMapper(), c);
    }

    public ArrayList<Todo> getTodoList(CalendarDate monthEndDay) {
        final Cursor c = this.contentResolver
                .query(Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_TODO_LIST.getPath()), null,
                        null, toStringArgs(20, monthEndDay.copy().setEndOfDay().toString()), null);

        return readList(new TodoMapper()::toTodo, c);
    }

    /**
     * Splits one occurrence span into week-long pieces clipped to dateRange and files each under
     * its week's start key. Example: a span from a Tuesday 10:00 to the Wednesday of the next week
     * at 12:00 gives one piece from Tuesday 10:00 to the last second of the first week, and one
     * from that next week's start to Wednesday 12:00.
     */
    private void addOccurrencesBetween(ScheduleEntity schedule, long colorId, CalendarDate untilStartCal,
                                       CalendarDate untilEndCal, DateRange dateRange, int dayRange,
                                       HashMap<Long, ArrayList<ScheduleItemView>> map) {
        // A span of non-zero length that ends exactly at the window's start instant is skipped; a
        // zero-length span at that instant is still added.
        if (untilStartCal.getMillis() != untilEndCal.getMillis()
                && dateRange.getStart().getMillis() == untilEndCal.getMillis()) {
            return;
        }

        // The first piece starts at the later of the span start and the window start, so earlier
        // parts are clipped away.
        CalendarDate startCal = untilStartCal.getMillis() <= dateRange.getStart().getMillis() ? dateRange.getStart()
                : untilStartCal;
        CalendarDate firstDayCal = startCal.copy().truncateToDay();
        CalendarDate weekStartCal;
        // The week start comes from the day-truncated start, so a piece starting at 10:00 still
        // files under its week's key.
        if (dayRange == 1) {
            weekStartCal = firstDayCal.setDayOfWeek(1);
        } else {
            weekStartCal = firstDayCal.moveToWeekday(1);
        }

        // the occurrence is split into week-long pieces, each filed under its week start
        CalendarDate firstEndCal = weekStartCal.plusWeeks(1).addSeconds(-1);

        // Loops while the current week ends before the span does; each pass files a piece that
        // ends at the week's last second.
        while (firstEndCal.getMillis() < untilEndCal.getMillis()) {
            // If the window ends within this week, the last piece is cut at the window end and
            // nothing after it is added.
            if (firstEndCal.getMillis() >= dateRange.getEnd().getMillis()) {
                addOccurrenceForDay(schedule, colorId, dateRange.getEnd(), dateRange, map, startCal, weekStartCal);
                return;
            }

            addOccurrenceForDay(schedule, colorId, firstEndCal, dateRange, map, startCal, weekStartCal);
            // The next piece starts one second after this week's end, at the following week's
            // start.
            startCal = firstEndCal.plusSeconds(1);
            firstEndCal = firstEndCal.addWeeks(1);
            weekStartCal.addWeeks(1);
        }

        // The remaining piece ends at the span's own end, in the week that contains it.
        addOccurrenceForDay(schedule, colorId, untilEndCal, dateRange, map, startCal, weekStartCal);
    }

    /**
     * Creates an item for the event with the given piece as its period and adds it under
     * weekStartCal's key; if that key is absent the piece is dropped.
     */
    private void addOccurrenceForDay(ScheduleEntity schedule, long colorId, CalendarDate end, DateRange dateRange,
                                     HashMap<Long, ArrayList<ScheduleItemView>> map, CalendarDate startCal, CalendarDate weekStartCal) {
        ArrayList<ScheduleItemView> scheduleItems = map.get(Long.valueOf(weekStartCal.getMillis()));
        if (scheduleItems != null) {
            ScheduleItem item = new ScheduleItem(schedule, colorId);
            item.setPeriod(new DateRange(startCal, end));
            scheduleItems.add(item);
        }
    }

    /**
     * Turns one event into its occurrences inside dateRange and passes each to the week splitter;
     * non-repeating events are one occurrence spanning their stored dates.
     */
    private void addScheduleOccurrences(ScheduleEntity schedule, long realColorId, DateRange dateRange, int dayRange,
                                        HashMap<Long, ArrayList<ScheduleItemView>> photoMap) { // 반복 episode setting
        if (schedule.isRepeat()) {
            // A repeating event whose rule cannot be turned into a Recurrence is logged and drawn
            // once over its stored dates.
            Recurrence recurrence = RecurrenceGenerator.generate(schedule);
            if (recurrence == null) {
                CalendarLog.error(TAG,
                        ErrorCode.INVALID_REPETITION_CYCLE_AND_END.getMessage() + schedule.toString());
                addOccurrencesBetween(schedule, realColorId, schedule.startDate, schedule.endDate,
                        dateRange, dayRange, photoMap);
            } else {

                // localId로 모든 repeat exception을 가져와서 set해준다.
                if (schedule.modified) {
                    // Stored exception dates are fetched only for events marked modified, so
                    // unmodified series skip this query.
                    ArrayList<CalendarDate> exceptions = getRepeatExceptions(schedule.localId);
                    recurrence.addExceptions(exceptions);
                }

                // Occurrences in or after the window, as returned by collectNext.
                List<DateRange> dateRanges = recurrence.collectNext(dateRange);
                for (DateRange range : dateRanges) {
                    // The entity's own dates are overwritten with each occurrence in turn, so
                    // after the loop it holds the last occurrence's dates.
                    schedule.setStartDate(range.getStart());
                    schedule.setEndDate(range.getEnd());
                    addOccurrencesBetween(schedule, realColorId, range.getStart(), range.getEnd(), dateRange, dayRange,
                            photoMap);
                }
            }
        } else {
            addOccurrencesBetween(schedule, realColorId, schedule.startDate, schedule.endDate, dateRange,
                    dayRange, photoMap);
        }
    }

    /**
     * Returns a flat list of upcoming items for the given calendars, searching windows that grow
     * until at least daysThreadhold items are found or the cap is reached, then sorting by
     * priority. fromCalendar is moved forward, so the caller's object ends at the last searched
     * day.
     */
    public ArrayList<ScheduleItemView> getSchedules(ArrayList<Long> scheduleCalendarIds, CalendarKind eventType,
                                                    CalendarDate fromCalendar, int daysThreadhold) {
        ArrayList<ScheduleItemView> scheduleItemList = new ArrayList();

        // Today's start in the managed time zone, copied so later arithmetic does not move the
        // shared value.
        CalendarDate todayCalendar = TimeZoneManager.getInstance().getTodayStartDate().copy();//timezone 가져오기

        ArrayList<CalendarEntity> calendars = getCalendars();
        ArrayList<ColorGroupEntity> colorGroupList = getColorGroups();

        if (calendars == null) {
            calendars = new ArrayList();
        }

        if (colorGroupList == null) {
            colorGroupList = new ArrayList();
        }

        // Last instant the search may reach: the end of the day maxRange days after today.
        CalendarDate maxCalendar = TimeZoneManager.getInstance().getTodayStartDate().plusDays(maxRange)
                .setEndOfDay();
        // Example: with fromCalendar at today, window ends move out by 14, 28, 56, 112 and 224
        // days, reaching roughly 434 days after five rounds; the sixth step of 448 passes 730, is
        // clamped, and ends the loop.
        int increaseDays = defaultRange;
        // fromCalendar is moved forward in place and marks the end of each searched range
        do {
            // Each window starts the day after the previous window's end, so windows do not
            // overlap.
            CalendarDate startCalendar = fromCalendar.plusDays(1);
            fromCalendar.addDays(increaseDays); //14 28 56 112 224 448
            int diff = todayCalendar.absDaysBetween(fromCalendar);
            // Past the cap, the end is set to the start of day maxRange + 1, which lies after
            // maxCalendar and so makes this the last round.
            if (diff > maxRange) {
                fromCalendar.setFrom(todayCalendar.plusDays(maxRange + 1).truncateToDay());
            }

            collectSchedules(scheduleItemList, scheduleCalendarIds, eventType, calendars, colorGroupList,
                    startCalendar.truncateToDay(), fromCalendar.setEndOfDay());
            // Doubling keeps the number of provider round trips small even when items are sparse.
            increaseDays *= 2;
        } while (scheduleItemList.size() < daysThreadhold && fromCalendar.isNotAfter(maxCalendar));

        // Items from all windows are ordered together here, not per window.
        Collections.sort(scheduleItemList, new EventPriorityComparator());
        return scheduleItemList;
    }

    private void collectSchedules(ArrayList<ScheduleItemView> scheduleItemList,
                                  ArrayList<Long> scheduleCalendarIds,
                                  CalendarKind eventType,
                                  ArrayList<CalendarEntity> calendars,
                                  ArrayList<ColorGroupEntity> colorGroupList,
                                  CalendarDate fromCalendar,
                                  CalendarDate toCalendar) {
        long colorId;
        if (scheduleCalendarIds.size() > 1 || eventType == CalendarKind.NEWTODO
                || eventType == CalendarKind.TODO) {
            ArrayList<TodoSummary> todoResources = queryTodoResources(fromCalendar, toCalendar);
            if (todoResources != null) {
                Iterator iterator = todoResources.iterator();

                while (iterator.hasNext()) {
                    TodoSummary todo = (TodoSummary) iterator.next();
                    todo.setYearMonth(todo.day);
                }

                scheduleItemList.addAll(todoResources);
            }

            if (eventType == CalendarKind.NEWTODO || eventType == CalendarKind.TODO) {
                return;
            }
        }

        // The window passed to the occurrence and day-splitting steps.
        DateRange dateRange = new DateRange(fromCalendar, toCalendar);
        ArrayList<ScheduleEntity> schedules = queryScheduleListByIds(fromCalendar, toCalendar, scheduleCalendarIds);
        // The loop below skips non-repeating events wholly outside the window and returns when the
        // iterator is exhausted.
        if (schedules != null) {
            Iterator iterator = schedules.iterator();

            while (true) {
                while (true) {
                    ScheduleEntity schedule;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        schedule = (ScheduleEntity) iterator.next();
                    } while (!schedule.isRepeat() && (schedule.startDate.isAfter(toCalendar) || schedule.endDate
                            .isBefore(fromCalendar)));

                    colorId = resolveColor(calendars, colorGroupList, schedule.colorGroupId, schedule.calendarId);
                    addScheduleOccurrencesToList(schedule, colorId, dateRange, scheduleItemList, calendars);
                }
            }
        }
    }

    /**
     * Builds the argument array as start date, end of toCalendar's day, then one string per
     * calendar id; two ids give four arguments.
     */
    private ArrayList<ScheduleEntity> queryScheduleListByIds(CalendarDate fromCalendar, CalendarDate toCalendar,
                                                             ArrayList<Long> scheduleCalendarIds) {
        // toStringArgs below turns these into a new array of the same strings.
        String[] paramMember = new String[2 + scheduleCalendarIds.size()];
        paramMember[0] = fromCalendar.toString();
        paramMember[1] = toCalendar.copy().setEndOfDay().toString();

        for (int i = 0; i < scheduleCalendarIds.size(); ++i) {
            paramMember[2 + i] = String.valueOf(scheduleCalendarIds.get(i));
        }

        Cursor c = this.contentResolver
                .query(Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.SELECT_LIST_BY_DATE.getPath()),
                        null, null, toStringArgs((Object[]) paramMember), null);
        return readList(new EventMapper(), c);
    }

    /**
     * Picks the colour group's colour when the group id is found, else the calendar's colour, else
     * 1. Example: group id 5 found gives its colour; no group 5 but a calendar with rowId 3 gives
     * that calendar's colour.
     */
    public long resolveColor(ArrayList<CalendarEntity> calendars,
                             ArrayList<ColorGroupEntity> colorGroupList,
                             long colorGroupId, long calendarId) {
        long realColorId;
        // Groups are matched by localId, calendars by rowId.
        ColorGroupEntity colorGroup = findColorGroup(colorGroupList, colorGroupId);
        if (colorGroup == null) {
            realColorId = findCalendarColor(calendars, calendarId);
        } else {
            realColorId = colorGroup.colorGroupColor;
        }

        return realColorId;
    }


    /**
     * Same occurrence expansion as addScheduleOccurrences, but each occurrence is split into day
     * entries appended to a flat list instead of week buckets.
     */
    private void addScheduleOccurrencesToList(ScheduleEntity schedule, long realColorId, DateRange dateRange,
                                              ArrayList<ScheduleItemView> scheduleItemList,
                                              ArrayList<CalendarEntity> calendarList) {
        if (schedule.isRepeat()) {
            // No error is logged here when generation fails; the stored dates are used as one
            // span.
            Recurrence recurrence = RecurrenceGenerator.generate(schedule);
            if (recurrence == null) {
                addSpanEntries(schedule, realColorId, schedule.startDate, schedule.endDate, dateRange,
                        scheduleItemList, calendarList);
            } else {
                // Exceptions are looked up only for modified series, as in the week-map path.
                if (schedule.modified) {
                    ArrayList<CalendarDate> exceptions = getRepeatExceptions(schedule.localId);
                    recurrence.addExceptions(exceptions);
                }

                List<DateRange> dateRanges = recurrence.collectNext(dateRange);
                for (DateRange range : dateRanges) {
                    schedule.setStartDate(range.getStart());
                    schedule.setEndDate(range.getEnd());
                    addSpanEntries(schedule, realColorId, range.getStart(), range.getEnd(), dateRange,
                            scheduleItemList, calendarList);
                }
            }
        } else {
            addSpanEntries(schedule, realColorId, schedule.startDate, schedule.endDate, dateRange,
                    scheduleItemList, calendarList);
        }
    }


    /**
     * Splits the event into per-day entries using its own start and end dates, keeping only
     * entries whose start day falls within dateRange. Example: an upcoming event from Tuesday
     * 09:00 to Thursday 17:00 gives Tuesday 09:00 to end of day, Wednesday 09:00 to end of day,
     * and a last entry Thursday 09:00 to 17:00.
     */
    private void addSpanEntries(ScheduleEntity schedule, long realColorId, CalendarDate startCal,
                                CalendarDate endCal, DateRange dateRange,
                                ArrayList<ScheduleItemView> scheduleItemList,
                                ArrayList<CalendarEntity> calendarList) {
        // Starts from the event's start, copied so the event is not changed.
        CalendarDate thisStartCal = schedule.startDate.copy();
        CalendarDate thisEndCal = thisStartCal.copy().setEndOfDay();

        CalendarDate todayCal = CalendarDate.now();
        // A start earlier than now has its time of day replaced by the current time, keeping its
        // date.
        if (thisStartCal.isBefore(todayCal)) {
            thisStartCal.setTimeOfDayFrom(todayCal);
            thisEndCal = thisStartCal.copy().setEndOfDay();
        }

        // Each pass covers one day ending at its last second; later days keep the start's time of
        // day because addDays moves the date only.
        while (thisEndCal.isBefore(schedule.endDate)) {
            if (thisEndCal.isSameDay(schedule.endDate, true)) {
                thisEndCal.setTimeOfDayFrom(schedule.endDate);
            }

            ScheduleItem item = new ScheduleItem(schedule, realColorId);
            item.setPeriod(new DateRange(thisStartCal, thisEndCal));
            // Entries starting before the window or after the window's last day are built but not
            // added.
            if (thisStartCal.isNotBefore(dateRange.getStart(), true) &&
                    thisStartCal.isNotAfterDay(dateRange.getEnd(), true)) {
                scheduleItemList.add(item);
            }

            // The next day's entry starts one day later at the same time of day.
            thisStartCal = thisStartCal.addDays(1);
            thisEndCal = thisStartCal.copy().setEndOfDay();
        }

        // The last entry runs to the event's real end and is marked excluded when the event's
        // calendar is a timetable calendar; earlier per-day entries never get that flag.
        ScheduleItem item = new ScheduleItem(schedule, realColorId);
        Iterator iterator = calendarList.iterator();

        while (iterator.hasNext()) {
            CalendarEntity calendar = (CalendarEntity) iterator.next();
            if (calendar.rowId == schedule.calendarId && calendar.isTimetable()) {
                item.setExcluded(true);
                break;
            }
        }

        // Last entry uses the same window test as the per-day entries.
        item.setPeriod(new DateRange(thisStartCal, schedule.endDate));
        if (thisStartCal.isNotBefore(dateRange.getStart(), true) &&
                thisStartCal.isNotAfterDay(dateRange.getEnd(), true)) {
            scheduleItemList.add(item);
        }
    }


    /**
     * Colour of the calendar whose rowId matches; 1 when the list is null, empty or has no match.
     */
    private long findCalendarColor(ArrayList<CalendarEntity> calendarList, long calendarId) {
        if (isNullOrEmpty(calendarList)) {
            return 1L;
        }
        Iterator<CalendarEntity> iterator = calendarList.iterator();
        while (iterator.hasNext()) {
            CalendarEntity calendar = iterator.next();
            if (calendar.rowId == calendarId) {
                return calendar.color;
            }
        }
        return 1L;
    }

    /**
     * Returns the group whose localId matches cgId; null when the list is null, empty or has no
     * match.
     */
    private ColorGroupEntity findColorGroup(ArrayList<ColorGroupEntity> colorGroupList, long cgId) {
        ColorGroupEntity colorGroup = null;
        if (!isNullOrEmpty(colorGroupList)) {
            Iterator iterator = colorGroupList.iterator();

            while (iterator.hasNext()) {
                colorGroup = (ColorGroupEntity) iterator.next();
                if (colorGroup.localId == cgId) {
                    return colorGroup;
                }
            }

            return null;
        }

        return colorGroup;
    }

    /**
     * All calendars from the path that includes goal calendars; null only when there is no cursor.
     */
    public ArrayList<CalendarEntity> getCalendars() {
        final Cursor c = this.contentResolver.query(Uri.withAppendedPath(baseUri,
                WidgetContentProvider.WidgetUri.SELECT_CALENDAR_ALL_LIST_INCLUDE_GOAL.getPath()), null, null, null,
                null);

        return readList(new CalendarCursorMapper(), c);
    }

    /**
     * The calendar marked as the user's default, else the first one; null when there is none.
     */
    public CalendarEntity getDefaultCalendar() {
        ArrayList<CalendarEntity> calendars = getCalendars();
        if (isNullOrEmpty(calendars)) {
            return null;
        }
        for (CalendarEntity calendar : calendars) {
            if (calendar.defaultCalendar) {
                return calendar;
            }
        }
        return calendars.get(0);
    }

    /**
     * Calendars from the timetable list path.
     */
    public ArrayList<CalendarEntity> getTimetableCalendars() {
        final Cursor c = this.contentResolver
                .query(Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_TIMETABLE_LIST.getPath()),
                        null, null, null, null);
        return readList(new CalendarCursorMapper(), c);
    }

    /**
     * All colour groups, used with getCalendars for colour lookup.
     */
    public ArrayList<ColorGroupEntity> getColorGroups() {
        final Cursor c = this.contentResolver
                .query(Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_COLOR_GROUP_LIST.getPath()),
                        null, null, null, null);

        return readList(new ColorGroupCursorMapper(), c);
    }

    /**
     * One colour group by local id, or null when none matches.
     */
    public ColorGroupEntity getColorGroup(long localId) {
        final Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_COLOR_GROUP.getPath()), null, null,
                toStringArgs(localId), null);
        return readSingle(new ColorGroupCursorMapper(), c);
    }

    /**
     * Ids of calendars returned by the visible-calendar path, one Long per row.
     */
    public ArrayList<Long> getVisibleCalendarIds() {
        Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_VISIBLE_CALENDAR_IDS.getPath()), null,
                null, null, null);
        return readList(new LongMapper(), c);
    }

    /**
     * Passes the sticker id as the selection string with no arguments and returns the deleted-row
     * count that ContentResolver.delete reports, widened to long.
     */
    public long clearStickerState(String stickerId) {
        int deletedId = this.contentResolver.delete(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.DELETE_STICKER_BOOKMARK.getPath()),
                stickerId, null);
        return deletedId;
    }

    /**
     * Same delete pattern as clearStickerState, on the sticker history path.
     */
    public long deleteStickerData(String stickerId) {
        int deletedId = this.contentResolver
                .delete(Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.DELETE_STICKER_HISTORY.getPath()),
                        stickerId, null);
        return deletedId;
    }

    /**
     * Sends the category id and new sort order together as values with no selection; the provider
     * decides which rows they apply to. Returns the updated-row count.
     */
    public int updateSortOrder(String categoryId, int sortOrder) {
        ContentValues values = new ContentValues();
        values.put(StickerCategoryColumn.CATEGORY_ID.getName(), categoryId);
        values.put(StickerCategoryColumn.SORT_ORDER.getName(), sortOrder);

        int ret = this.contentResolver.update(Uri.withAppendedPath(baseUri,
                WidgetContentProvider.WidgetUri.UPDATE_STICKER_CATEGORY_SORT_ORDER.getPath()), values, null, null);

        return ret;
    }

    /**
     * Same pattern as updateSortOrder, carrying the download flag instead of the sort order.
     */
    public int updateCategoryState(String categoryId, int isDownloaded) {
        ContentValues values = new ContentValues();
        values.put(StickerCategoryColumn.CATEGORY_ID.getName(), categoryId);
        values.put(StickerCategoryColumn.IS_DOWNLOAD.getName(), isDownloaded);

        int ret = this.contentResolver.update(Uri.withAppendedPath(baseUri,
                WidgetContentProvider.WidgetUri.UPDATE_STICKER_CATEGORY_DOWNLOAD.getPath()), values, null, null);

        return ret;
    }

    /**
     * Inserts a setting from its ContentValues form; returns the URI the provider gives for the
     * new row.
     */
    public Uri putValue(ContentValuesSource insertData) {
        Uri uri = this.contentResolver.insert(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.INSERT_SETTING.getPath()),
                insertData.toContentValues());

        return uri;
    }

    /**
     * Inserts one sticker item from its ContentValues form.
     */
    public Uri addSticker(StickerItem insertData) {
        Uri uri = this.contentResolver.insert(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.INSERT_STICKER.getPath()),
                insertData.toContentValues());
        return uri;
    }

    /**
     * Inserts one sticker category from its ContentValues form.
     */
    public Uri addCategory(StickerCategory category) {
        Uri uri = this.contentResolver.insert(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.INSERT_STICKER_CATEGORY.getPath()),
                category.toContentValues());
        return uri;
    }

    /**
     * One sticker by id, or null when none matches.
     */
    public StickerItem findSticker(String stickerId) {
        Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.SELECT_STICKER.getPath()), null, null,
                toStringArgs(stickerId), null);

        return readSingle(new StickerItemMapper(), c);
    }

    /**
     * Matches rows with a selection built from the sticker id column and the item's id, with no
     * selection arguments; returns the updated-row count.
     */
    public int updateSticker(StickerItem inputData) {
        final String selection = StickerColumn.STICKER_ID + "=" + inputData.getId();
        int ret = this.contentResolver.update(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.UPDATE_STICKER.getPath()),
                inputData.toContentValues(), selection, null);
        return ret;
    }

    /**
     * Same pattern as updateSticker, keyed by category id.
     */
    public int updateCategory(StickerCategory category) {
        final String selection = StickerCategoryColumn.CATEGORY_ID + "=" + String.valueOf(category.getCategoryId());
        int ret = this.contentResolver.update(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.UPDATE_STICKER_CATEGORY.getPath()),
                category.toContentValues(), selection, null);
        return ret;
    }

    /**
     * One sticker category by id, or null.
     */
    public StickerCategory findCategory(String categoryId) {
        Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.SELECT_STICKER_CATEGORY.getPath()), null,
                null, toStringArgs(categoryId), null);

        return readSingle(new StickerCategoryMapper(), c);
    }

    /**
     * Every stored setting as key-value entities.
     */
    public ArrayList<KeyValueEntity> getAllValues() {
        Cursor cursor = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_ALL_SETTING.getPath()), null, null,
                null, null);
        return readList(new KeyValueCursorMapper(), cursor);
    }

    /**
     * One D-day entry by id, or null.
     */
    public EventRef getDday(long dayId) {
        Cursor c = this.contentResolver
                .query(Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_DDAY.getPath()), null, null,
                        toStringArgs(dayId), null);
        return readSingle(new DdayCursorMapper(), c);
    }

    /**
     * All D-day entries.
     */
    public ArrayList<EventRef> getDdayList() {
        Cursor c = this.contentResolver
                .query(Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_DDAY_LIST.getPath()), null,
                        null, null, null);
        return readList(new DdayCursorMapper(), c);
    }

    /**
     * The first row from the goal calendar path, or null.
     */
    public CalendarEntity getGoalCalendar() {
        Cursor c = this.contentResolver.query(
                Uri.withAppendedPath(baseUri, WidgetContentProvider.WidgetUri.GET_GOAL_CALENDAR.getPath()), null, null,
                null, null);
        return readSingle(new CalendarCursorMapper(), c);
    }

    /**
     * Maps only the first row; null when the cursor is null or empty. The cursor is always closed
     * here when present.
     */
    private <T> T readSingle(CursorMapper<T> mapper, Cursor cursor) {
        T single = null;

        if (cursor != null) {
            single = readFirstRow(mapper, cursor);
            cursor.close();
        }

        return single;
    }

    /**
     * Maps every row in order; the caller closes the cursor.
     */
    private <T> ArrayList<T> readAllRows(CursorMapper<T> mapper, Cursor cursor) {
        ArrayList<T> list = new ArrayList();

        // moveToFirst returning false means no rows, which yields an empty list rather than null.
        if (cursor.moveToFirst()) {
            do {
                list.add(mapper.map(cursor));
            } while (cursor.moveToNext());
        }

        return list;
    }

    /**
     * Null for an empty cursor; otherwise only the first row is mapped.
     */
    private <T> T readFirstRow(CursorMapper<T> mapper, Cursor cursor) {
        return !cursor.moveToFirst() ? null : mapper.map(cursor);
    }

    /**
     * Converts each argument with String.valueOf, so 20 becomes "20" and a null element becomes
     * "null"; no arguments give a null array, which the provider receives as no selection
     * arguments.
     */
    private String[] toStringArgs(Object... args) {
        if (isEmptyArgs(args)) {
            return null;
        }

        String[] arguments = new String[args.length];

        for (int i = 0; i < args.length; ++i) {
            arguments[i] = String.valueOf(args[i]);
        }

        return arguments;
    }

    /**
     * True for a null array or zero arguments.
     */
    private boolean isEmptyArgs(Object... args) {
        return args == null || args.length == 0;
    }
}
