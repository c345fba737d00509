package com.nhn.android.calendar.ui.widget;

import static com.nhn.android.calendar.ui.widget.WidgetContentProvider.WidgetUri.*;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.cache.CalendarCache;
import com.nhn.android.calendar.data.EventBO;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.CalendarBO;
import com.nhn.android.calendar.data.LocationRepository;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.data.StickerCategoryRepository;
import com.nhn.android.calendar.data.StickerCollectionRepository;
import com.nhn.android.calendar.data.StickerPackRepository;
import com.nhn.android.calendar.data.StickerRepository;
import com.nhn.android.calendar.data.TodoItemManager;
import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.dao.AnnualEventDao;
import com.nhn.android.calendar.dao.ConfigurationDao;
import com.nhn.android.calendar.dao.DdayCursorHelper;
import com.nhn.android.calendar.dao.RepetitionDao;
import com.nhn.android.calendar.dao.TimezoneCountryRepository;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.KeyValueEntity;
import com.nhn.android.calendar.database.table.CalendarTable.CalendarColumn;
import com.nhn.android.calendar.database.table.ConfigurationTable.ConfigurationColumn;
import com.nhn.android.calendar.database.table.StickerCategoryTable.StickerCategoryColumn;
import com.nhn.android.calendar.database.table.StickerTable.StickerColumn;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.sticker.data.StickerCategory;
import com.nhn.android.calendar.sticker.data.StickerItem;
import com.nhn.android.calendar.urlscheme.CalendarDelegatorActivity;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;

/**
 * <pre>
 * 위젯들이 사용할 ContentProvider.
 *
 * ContentProvider는 앱이 실행되어 있지 않은 상태(프로세스가 시작되어 있지 않은 상태)에서
 * 위젯에 의해서 실행된다. 경우에 따라서는 Manifest파일의 Application의 클래스가 생성되기도 전에 이 클래스가 생성,
 * 사용될 수 있다. 따라서 다른 서비스나 액티비아 등에서 공용으로 생성되는 BO나 DB클래스들에 대한 생성 타이밍에 적절하게 대응할 수 있도록 주의 깊게 작성해야 한다.
 * </pre>
 *
 */
public class WidgetContentProvider extends ContentProvider {
    private static final String TAG = CalendarLog.getTag(WidgetContentProvider.class);
    // 인자 개수를 검사하지 않는 케이스
    private static final int ANY_ARGS_LENGTH = -10;
    /**
     * Filled in onCreate rather than here, because a ContentProvider's context is only attached by
     * the time onCreate runs; without it the package-name authority is unknown.
     */
    private UriMatcher uriMatcher;

    /**
     * Upper bound for one isAppReady wait, in milliseconds; with a 100 ms step a single wait
     * sleeps at most 25 times.
     */
    private final int maxWaitMillis;
    /**
     * Length of each sleep while polling the application's isInitialized flag.
     */
    private final int waitStepMillis;
    /**
     * Total time slept so far in the current wait. It is reset to 0 on success and by tryWakeApp
     * before it wakes the app, but it stays at its final value after a failed wait, so that value
     * shows up in the error log.
     */
    private int waitedMillis;

    /**
     * 비즈니스 로직 처리 관련 객체
     */
    private EventManager calendarDataManager;
    private ScheduleService eventDataManager;
    private TodoManager todoManager;
    private TodoItemManager todoCalendarManager;
    private EventBO exceptionScheduleManager;
    private CalendarBO colorGroupManager;
    private DdayCursorHelper ddayManager;
    private AnnualEventDao annualEventManager;
    private LocationRepository countryManager;
    private TimezoneCountryRepository countryNameManager;
    private RepetitionDao repetitionManager;
    private ConfigurationDao settingManager;
    private StickerRepository stickerManager;
    private StickerCollectionRepository stickerCategoryManager;
    private StickerCategoryRepository stickerHistoryManager;
    private StickerPackRepository stickerBookmarkManager;

    /**
     * Only sets the wait constants; all URI registration waits for onCreate.
     */
    public WidgetContentProvider() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        maxWaitMillis = 2500;
        waitStepMillis = 100;
        waitedMillis = 0;
    }

    @Override
    public boolean onCreate() {
        // The package name serves as the authority, so a widget must build its URI from the same
        // package name or the match yields NO_MATCH.
        String authName = this.getContext().getPackageName();

        // Registers each WidgetUri path under its code; query, insert, update and delete compare
        // uriMatcher.match results against these codes.
        uriMatcher.addURI(authName, GET_TODO_LIST.getPath(), GET_TODO_LIST.getCode());
        uriMatcher.addURI(authName, GET_TIMETABLE.getPath(), GET_TIMETABLE.getCode());
        uriMatcher.addURI(authName, GET_TIMETABLE_LIST.getPath(), GET_TIMETABLE_LIST.getCode());
        uriMatcher.addURI(authName, GET_CALENDAR.getPath(), GET_CALENDAR.getCode());
        uriMatcher.addURI(authName, GET_EVENTDATA.getPath(), GET_EVENTDATA.getCode());
        uriMatcher.addURI(authName, GET_TODO_CALENDAR.getPath(), GET_TODO_CALENDAR.getCode());
        uriMatcher.addURI(authName, GET_TODO_RESOURCE_LIST.getPath(), GET_TODO_RESOURCE_LIST.getCode());
        uriMatcher.addURI(authName, SELECT_LIST_BY_DATE.getPath(), SELECT_LIST_BY_DATE.getCode());
        uriMatcher.addURI(authName, GET_CALENDAR_COLOR.getPath(), GET_CALENDAR_COLOR.getCode());
        uriMatcher.addURI(authName, GET_DDAY_LIST.getPath(), GET_DDAY_LIST.getCode());
        uriMatcher.addURI(authName, GET_SCHEDULE_LIST.getPath(), GET_SCHEDULE_LIST.getCode());
        uriMatcher.addURI(authName, GET_VISIBLE_CALENDAR_IDS.getPath(), GET_VISIBLE_CALENDAR_IDS.getCode());
        uriMatcher.addURI(authName, GET_GOAL_CALENDAR.getPath(), GET_GOAL_CALENDAR.getCode());
        uriMatcher.addURI(authName, GET_DDAY.getPath(), GET_DDAY.getCode());
        uriMatcher.addURI(authName, GET_EXCEPTION_SCHEDULE_LIST.getPath(), GET_EXCEPTION_SCHEDULE_LIST.getCode());
        uriMatcher.addURI(authName, GET_COLOR_GROUP.getPath(), GET_COLOR_GROUP.getCode());
        uriMatcher.addURI(authName, GET_REPEAT_EXCEPTION_LIST.getPath(), GET_REPEAT_EXCEPTION_LIST.getCode());
        uriMatcher.addURI(authName, SELECT_ANNUAL_EVENTS.getPath(), SELECT_ANNUAL_EVENTS.getCode());
        uriMatcher.addURI(authName, GET_COUNTRY_ID.getPath(), GET_COUNTRY_ID.getCode());
        uriMatcher.addURI(authName, SELECT_COUNTRY_NAME.getPath(), SELECT_COUNTRY_NAME.getCode());
        uriMatcher.addURI(authName, SELECT_REPETITION.getPath(), SELECT_REPETITION.getCode());
        uriMatcher.addURI(authName, SELECT_CALENDAR_ALL_LIST_INCLUDE_GOAL.getPath(),
                          SELECT_CALENDAR_ALL_LIST_INCLUDE_GOAL.getCode());
        uriMatcher.addURI(authName, GET_COLOR_GROUP_LIST.getPath(), GET_COLOR_GROUP_LIST.getCode());
        uriMatcher.addURI(authName, GET_ANNUAL_EVENT.getPath(), GET_ANNUAL_EVENT.getCode());
        uriMatcher.addURI(authName, GET_SETTING.getPath(), GET_SETTING.getCode());
        uriMatcher.addURI(authName, GET_ALL_SETTING.getPath(), GET_ALL_SETTING.getCode());
        uriMatcher.addURI(authName, INSERT_SETTING.getPath(), INSERT_SETTING.getCode());
        uriMatcher.addURI(authName, INSERT_STICKER.getPath(), INSERT_STICKER.getCode());
        uriMatcher.addURI(authName, UPDATE_STICKER.getPath(), UPDATE_STICKER.getCode());
        uriMatcher.addURI(authName, SELECT_STICKER.getPath(), SELECT_STICKER.getCode());
        uriMatcher.addURI(authName, INSERT_STICKER_CATEGORY.getPath(), INSERT_STICKER_CATEGORY.getCode());
        uriMatcher.addURI(authName, UPDATE_STICKER_CATEGORY.getPath(), UPDATE_STICKER_CATEGORY.getCode());
        uriMatcher.addURI(authName, UPDATE_STICKER_CATEGORY_DOWNLOAD.getPath(), UPDATE_STICKER_CATEGORY_DOWNLOAD.getCode());
        uriMatcher.addURI(authName, UPDATE_STICKER_CATEGORY_SORT_ORDER.getPath(), UPDATE_STICKER_CATEGORY_SORT_ORDER.getCode());
        uriMatcher.addURI(authName, SELECT_STICKER_CATEGORY.getPath(), SELECT_STICKER_CATEGORY.getCode());
        uriMatcher.addURI(authName, DELETE_STICKER_HISTORY.getPath(), DELETE_STICKER_HISTORY.getCode());
        uriMatcher.addURI(authName, DELETE_STICKER_BOOKMARK.getPath(), DELETE_STICKER_BOOKMARK.getCode());

        return false;
    }

    /**
     * Polls recursively: each call that finds the app not yet initialized sleeps waitStepMillis,
     * adds it to waitedMillis and calls itself, so it returns true as soon as the flag is set or
     * false once waitedMillis reaches maxWaitMillis. Example: if the app is ready after 320 ms, it
     * sleeps 4 times (400 ms) and returns true.
     */
    private boolean isAppReady() {
        // Checked first, so a call that starts with waitedMillis already at 2500 from an earlier
        // failed wait returns false at once without sleeping.
        if (waitedMillis >= maxWaitMillis) {
            return false;
        }

        // The application object is cast to CalendarApplication, whose isInitialized flag is what
        // the data helpers wait on.
        if (!((CalendarApplication) this.getContext().getApplicationContext()).isInitialized()) {
            SystemClock.sleep(waitStepMillis);
            waitedMillis += waitStepMillis;
            return isAppReady();
        }
        // Reset on success so the next request gets its full wait budget.
        waitedMillis = 0;
        return true;
    }

    /**
     * Returns true when the argument count fits the argsLength of the matched WidgetUri. A null
     * array passes only for argsLength 0. A non-null array passes for ANY_ARGS_LENGTH or an exact
     * count. Example: GET_TODO_LIST expects 2, so {"5"} fails and is logged, and
     * SELECT_LIST_BY_DATE (ANY_ARGS_LENGTH) accepts any non-null array but fails on null because
     * -10 is not 0.
     */
    private boolean isArgsLengthValid(final int actualUri, final String[] selectionArgs) {
        // 인자개수를 체크하지 않아도 되는 케이스
        if (selectionArgs == null && WidgetUri.fromCode(actualUri).getArgsLength() == 0) {
            return true;
        }

        // 기대 인자개수와 실제 전달된 인자개수가 다름(전달된 인자개수가 null일 경우)
        if (selectionArgs == null && WidgetUri.fromCode(actualUri).getArgsLength() != 0) {
            CalendarLog.error(TAG, "WidgetUriArguments length is not same"
                    + " and Null (Uri : " + WidgetUri.fromCode(actualUri).getPath() + ", baseArgsLength : "
                    + WidgetUri.fromCode(actualUri).getArgsLength() + ")");
            return false;
        }

        // 기대 인자개수와 실제 전달된 인자개수가 다름(전달의 인자개수가 null이 아닌경우)
        if (selectionArgs != null && WidgetUri.fromCode(actualUri).getArgsLength() != ANY_ARGS_LENGTH
                && WidgetUri.fromCode(actualUri).getArgsLength() != selectionArgs.length) {
            CalendarLog.error(TAG, "WidgetUriArguments length is not same"
                    + " (Uri : " + WidgetUri.fromCode(actualUri).getPath() + ", baseArgsLength : "
                    + WidgetUri.fromCode(actualUri).getArgsLength() + ", resolverArgsLength : "
                    + selectionArgs.length + ")");
            return false;
        }
        return true;
    }


    /**
     * Creates only the two sticker repositories that insert and update use before any user id
     * check; each is created once and kept for later calls.
     */
    private void initStickerManagers() {
        if (stickerManager == null) {
            stickerManager = new StickerRepository();
        }

        if (stickerCategoryManager == null) {
            stickerCategoryManager = new StickerCollectionRepository();
        }
    }

    /**
     * Creates each data helper on first use and keeps it for later calls. It is called only after
     * the app is ready and a user id exists, because the helpers are built on shared app-wide
     * objects that the class comment says may not exist yet.
     */
    private void initManagers() {
        if (calendarDataManager == null) {
            calendarDataManager = new EventManager();
        }

        if (eventDataManager == null) {
            eventDataManager = new ScheduleService();
        }

        if (todoManager == null) {
            todoManager = new TodoManager();
        }

        if (todoCalendarManager == null) {
            todoCalendarManager = new TodoItemManager();
        }

        if (exceptionScheduleManager == null) {
            exceptionScheduleManager = new EventBO();
        }

        if (colorGroupManager == null) {
            colorGroupManager = new CalendarBO();
        }

        if (ddayManager == null) {
            ddayManager = new DdayCursorHelper();
        }

        if (annualEventManager == null) {
            annualEventManager = new AnnualEventDao();
        }

        if (countryManager == null) {
            countryManager = new LocationRepository();
        }

        if (countryNameManager == null) {
            countryNameManager = new TimezoneCountryRepository();
        }

        if (repetitionManager == null) {
            repetitionManager = new RepetitionDao();
        }

        if (settingManager == null) {
            settingManager = new ConfigurationDao();
        }

        if (stickerHistoryManager == null) {
            stickerHistoryManager = new StickerCategoryRepository();
        }

        if (stickerBookmarkManager == null) {
            stickerBookmarkManager = new StickerPackRepository();
        }

        // Shares the sticker repositories with insert and update, so whichever path runs first
        // creates them.
        initStickerManagers();
    }

    /**
     * 앱 프로세스를 깨운다.
     * PendingIntent의 send()호출로 깨우는데, 최대 {@link #maxWaitMillis} 밀리초 대기한 후에도 깨우지 못했을 경우 에러처리된다.
     *
     * @return 앱을 사용할 수 없으면 true, 사용할 수 있으면 false
     */
    private boolean tryWakeApp() {
        // The first isAppReady call may already sleep up to maxWaitMillis; only if that fails is
        // the app woken.
        if (!isAppReady()) {
            // Cleared so the second wait after send gets its full 2500 ms; a request that ends
            // unready can therefore block about 5 seconds in total.
            waitedMillis = 0;
            // Starts CalendarDelegatorActivity with the WIDGET_MODE extra so the app process and
            // its Application start and begin initializing.
            Intent intent = new Intent(getContext(), CalendarDelegatorActivity.class);
            intent.putExtra("WIDGET_MODE", "dummyExecute");
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and only refreshes
            // its extras; FLAG_IMMUTABLE keeps the intent from being altered by whoever sends it.
            PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent,
                                                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            try {
                pendingIntent.send();
                // Waits again for the freshly started app; only success here reports the provider
                // as usable.
                if (isAppReady()) {
                    return false;
                }
            } catch (Exception e) {
                CalendarLog.errorWithException(TAG, "PendingIntent error : ", e);
            }
            // Reached when send throws or the second wait times out; callers then log
            // waitedMillis, which is 2500 after a timeout and 0 after a send failure.
            return true;
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays null for every early return, an unmatched code, or an exception thrown before a
        // branch assigns it.
        Cursor cursor = null;

        try {
            if (tryWakeApp()) {
                CalendarLog.error(TAG, "can not use to ContentProvider(" + waitedMillis + ")");
                return null;
            }
            // 일정 DB 액세스 로직으로 넘어가기 전에 토큰을 체크해서 비어 있으면 읽어들이지 않는다.
            if (TextUtils.isEmpty(AuthManager.getAuth().getUserId())) {
                return null;
            }
            // Placed after the readiness and user id checks so no helper is built against an
            // uninitialized app.
            initManagers();

            // An unregistered path yields UriMatcher.NO_MATCH (-1), which no WidgetUri code uses.
            final int actualUri = uriMatcher.match(uri);

            if (!isArgsLengthValid(actualUri, selectionArgs)) {
                return null;
            }

            // Branches parse selectionArgs in the order their URI defines; a NumberFormatException
            // from Long.parseLong or Integer.parseInt is caught below and the cursor stays null.
            if (actualUri == GET_TODO_LIST.getCode()) {
                // The first argument is an int and the second a date string for CalendarDate.
                cursor = todoManager.getTodoCursorByDate(Integer.parseInt(selectionArgs[0]),
                                                         new CalendarDate(selectionArgs[1]));
            } else if (actualUri == GET_TIMETABLE.getCode()) {
                cursor = calendarDataManager.queryEventGroupCursor(Long.parseLong(selectionArgs[0]));
            } else if (actualUri == GET_TIMETABLE_LIST.getCode()) {
                cursor = calendarDataManager.queryTimetableCursor();
            } else if (actualUri == GET_CALENDAR.getCode()) {
                cursor = calendarDataManager.queryEventsCursor(Long.parseLong(selectionArgs[0]));
            } else if (actualUri == GET_EVENTDATA.getCode()) {
                cursor = eventDataManager.queryScheduleCursor(Long.parseLong(selectionArgs[0]));
            } else if (actualUri == GET_TODO_CALENDAR.getCode()) {
                cursor = todoCalendarManager.getTodoCursor(Long.parseLong(selectionArgs[0]));
            } else if (actualUri == GET_TODO_RESOURCE_LIST.getCode()) {
                cursor = todoManager.getTodoCursorInRange(
                        new CalendarDate(selectionArgs[0]), new CalendarDate(selectionArgs[1]));
            } else if (actualUri == SELECT_LIST_BY_DATE.getCode()) {
                // Arguments 0 and 1 are the date range; every argument from index 2 on is a
                // calendar id.
                CalendarDate startDate = new CalendarDate(selectionArgs[0]);
                CalendarDate endDate = new CalendarDate(selectionArgs[1]);
                ArrayList<Long> calendarIds = new ArrayList<Long>();
                for (int i = 2; i < selectionArgs.length; i++) {
                    calendarIds.add(Long.parseLong(selectionArgs[i]));
                }
                // An id of -10 anywhere in the list replaces the whole list with every id from
                // getVisibleEventIds. For example {start, end, "3", "-10"} selects all.
                if (calendarIds.contains((long) ANY_ARGS_LENGTH)) {
                    calendarIds.clear();
                    // The visible ids replace the parsed list, so any other ids passed alongside
                    // -10 are discarded.
                    calendarIds = calendarDataManager.getVisibleEventIds();
                }

                // The range and id list are passed to exceptionScheduleManager, not to
                // calendarDataManager.
                cursor = exceptionScheduleManager.getCursorByIds(calendarIds, startDate, endDate);

            } else if (actualUri == GET_CALENDAR_COLOR.getCode()) {
                // Argument 0 is the id looked up in colorGroupManager; argument 1 is the fallback
                // id for CalendarCache.
                long eventId = Long.parseLong(selectionArgs[0]);
                long calendarID = Long.parseLong(selectionArgs[1]);
                ColorGroupEntity calendarEntity = colorGroupManager.getCalendar(eventId);

                // calendarID is reused to hold the color value: the cached color of argument 1
                // when no entity is found, otherwise the entity's colorGroupColor.
                if (calendarEntity == null) {
                    calendarID = CalendarCache.getInstance().getColor(calendarID);
                } else {
                    calendarID = calendarEntity.colorGroupColor;
                }

                // Builds a one-column, one-row cursor in memory, so the widget reads the color
                // under the CALENDAR_COLOR column name without a database query.
                MatrixCursor matrixCursor = new MatrixCursor(
                        new String[]{CalendarColumn.CALENDAR_COLOR.getName()}, 1);
                matrixCursor.newRow().add(calendarID);

                cursor = matrixCursor;
            } else if (actualUri == GET_DDAY_LIST.getCode()) {
                cursor = ddayManager.cursorAll();
            } else if (actualUri == GET_SCHEDULE_LIST.getCode()) {
                cursor = eventDataManager.queryCalendarCursor(
                        Long.parseLong(selectionArgs[0]));
            } else if (actualUri == GET_VISIBLE_CALENDAR_IDS.getCode()) {
                cursor = calendarDataManager.queryVisibleEventsCursor();
            } else if (actualUri == GET_GOAL_CALENDAR.getCode()) {
                cursor = calendarDataManager.queryGoalEventCursor();
            } else if (actualUri == GET_DDAY.getCode()) {
                cursor = ddayManager.cursorByEventId(Long.parseLong(selectionArgs[0]));
            } else if (actualUri == GET_EXCEPTION_SCHEDULE_LIST.getCode()) {
                cursor = exceptionScheduleManager.getCursorById(Long.parseLong(selectionArgs[0]));
            } else if (actualUri == GET_COLOR_GROUP.getCode()) {
                cursor = colorGroupManager.queryById(Long.parseLong(selectionArgs[0]));
            } else if (actualUri == GET_REPEAT_EXCEPTION_LIST.getCode()) {
                cursor = eventDataManager.queryExceptions(Long.parseLong(selectionArgs[0]));
            } else if (actualUri == SELECT_ANNUAL_EVENTS.getCode()) {
                // Argument 0 is passed as a plain string and arguments 1 and 2 become the date
                // range.
                cursor = annualEventManager.queryCursorByDateRange(
                        selectionArgs[0], new CalendarDate(selectionArgs[1]), new CalendarDate(selectionArgs[2]));
            } else if (actualUri == GET_COUNTRY_ID.getCode()) {
                cursor = countryManager.getDistrictCursor(selectionArgs[0]);
            } else if (actualUri == SELECT_COUNTRY_NAME.getCode()) {
                // Argument 1 must parse as an int.
                cursor = countryNameManager.queryColumnByCountryId(
                        selectionArgs[0], Integer.parseInt(selectionArgs[1]));
            } else if (actualUri == SELECT_REPETITION.getCode()) {
                cursor = repetitionManager.getCursorByEventId(Long.parseLong(selectionArgs[0]));
            } else if (actualUri == SELECT_CALENDAR_ALL_LIST_INCLUDE_GOAL.getCode()) {
                cursor = calendarDataManager.queryEventListCursor(true);
            } else if (actualUri == GET_COLOR_GROUP_LIST.getCode()) {
                cursor = colorGroupManager.queryAll();
            } else if (actualUri == GET_SETTING.getCode()) {
                cursor = settingManager.cursorByKey(selectionArgs[0]);
            } else if (actualUri == GET_ALL_SETTING.getCode()) {
                cursor = settingManager.cursorAll();
            } else if (actualUri == GET_ANNUAL_EVENT.getCode()) {
                // Unlike the other date arguments, argument 1 here is a numeric long passed to
                // CalendarDate rather than a date string.
                cursor = annualEventManager.queryByCountryAndDate(selectionArgs[0], new CalendarDate(Long.parseLong(selectionArgs[1])));
            } else if (actualUri == SELECT_STICKER.getCode()) {
                // Both sticker queries take one string key; they use the sticker repositories
                // created in initStickerManagers.
                cursor = stickerManager.getStickerCursor(selectionArgs[0]);
            } else if (actualUri == SELECT_STICKER_CATEGORY.getCode()) {
                cursor = stickerCategoryManager.getStickerCursor(selectionArgs[0]);
            }

        } catch (Exception e) {
            // Any exception, including a missing helper result or a parse error, is only logged,
            // so the caller sees null or whatever cursor was assigned before the failure.
            CalendarLog.errorWithException(TAG, "", e);
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            if (tryWakeApp()) {
                CalendarLog.error(TAG, "can not use to ContentProvider(" + waitedMillis + ")");
                return null;
            }

            final int actualUri = uriMatcher.match(uri);
            // Only the sticker repositories are created here; the setting branch creates its own
            // ConfigurationDao below.
            initStickerManagers();

            if (actualUri == INSERT_STICKER.getCode()) {
                String stickerId = values.getAsString(StickerColumn.STICKER_ID.getName());
                // getAsInteger returns an Integer; if the key is absent, unboxing it into int
                // throws a NullPointerException, which the catch turns into a null result.
                int version = values.getAsInteger(StickerColumn.VERSION.getName());
                int position = values.getAsInteger(StickerColumn.POSITION.getName());

                stickerManager.addSticker(new StickerItem(stickerId, version, position));

                return Uri.parse(INSERT_STICKER.getPath());
            }

            if (actualUri == INSERT_STICKER_CATEGORY.getCode()) {
                String categoryId = values.getAsString(StickerCategoryColumn.CATEGORY_ID.getName());
                int version = values.getAsInteger(StickerCategoryColumn.VERSION.getName());
                int isDownload = values.getAsInteger(StickerCategoryColumn.IS_DOWNLOAD.getName());
                int sortOrder = values.getAsInteger(StickerCategoryColumn.SORT_ORDER.getName());
                int count = values.getAsInteger(StickerCategoryColumn.COUNT.getName());
                String size = values.getAsString(StickerCategoryColumn.TOTAL_SIZE.getName());
                int required = values.getAsInteger(StickerCategoryColumn.REQUIRED.getName());

                // The seven values are read by StickerCategory column name and passed to its
                // constructor in this order.
                StickerCategory stickerCategory = new StickerCategory(categoryId, version, isDownload, sortOrder, count, size, required);
                stickerCategoryManager.addCollectionSticker(stickerCategory);

                return Uri.parse(INSERT_STICKER_CATEGORY.getPath());
            }

            if (actualUri == INSERT_SETTING.getCode()) {
                String key = values.getAsString(ConfigurationColumn.KEY.getName());
                String value = values.getAsString(ConfigurationColumn.VALUE.getName());
                // Needed because insert never calls initManagers, so settingManager is null unless
                // an earlier query, delete or update created it.
                if (settingManager == null) {
                    settingManager = new ConfigurationDao();
                }

                // replace on the KeyValueEntity, so inserting an existing key goes through the
                // same call as a new one.
                settingManager.replace(new KeyValueEntity(key, value));

                return Uri.parse(INSERT_SETTING.getPath());
            }
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "", e);
        }
        // Null means the app was not ready, the code did not match an insert case, or an exception
        // was thrown.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            if (tryWakeApp()) {
                CalendarLog.error(TAG, "can not use to ContentProvider(" + waitedMillis + ")");
                return -1;
            }
            // 일정 DB 액세스 로직으로 넘어가기 전에 토큰을 체크해서 비어 있으면 진행하지 않는다.
            if (TextUtils.isEmpty(AuthManager.getAuth().getUserId())) {
                return -1;
            }
            initManagers();

            final int actualUri = uriMatcher.match(uri);

            if (actualUri == DELETE_STICKER_HISTORY.getCode()) {
                // The long count from the repository is narrowed to int.
                return (int) stickerHistoryManager.deleteHistory(selection);
            }

            if (actualUri == DELETE_STICKER_BOOKMARK.getCode()) {
                return (int) stickerBookmarkManager.deletePack(selection);
            }
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "", e);
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            if (tryWakeApp()) {
                CalendarLog.error(TAG, "can not use to ContentProvider(" + waitedMillis + ")");
                return -1;
            }

            final int actualUri = uriMatcher.match(uri);
            initStickerManagers();

            if (actualUri == UPDATE_STICKER.getCode()) {
                String stickerId = values.getAsString(StickerColumn.STICKER_ID.getName());
                int version = values.getAsInteger(StickerColumn.VERSION.getName());
                int position = values.getAsInteger(StickerColumn.POSITION.getName());

                stickerManager.updateSticker(new StickerItem(stickerId, version, position));

                // Fixed 1, not a row count from updateSticker.
                return 1;
            }

            if (actualUri == UPDATE_STICKER_CATEGORY.getCode()) {
                String categoryId = values.getAsString(StickerCategoryColumn.CATEGORY_ID.getName());
                int version = values.getAsInteger(StickerCategoryColumn.VERSION.getName());
                int isDownload = values.getAsInteger(StickerCategoryColumn.IS_DOWNLOAD.getName());
                int sortOrder = values.getAsInteger(StickerCategoryColumn.SORT_ORDER.getName());
                int count = values.getAsInteger(StickerCategoryColumn.COUNT.getName());
                String size = values.getAsString(StickerCategoryColumn.TOTAL_SIZE.getName());
                int required = values.getAsInteger(StickerCategoryColumn.REQUIRED.getName());

                StickerCategory stickerCategory = new StickerCategory(categoryId, version, isDownload, sortOrder, count, size, required);
                stickerCategoryManager.updateCollectionSticker(stickerCategory);

                return 1;
            }

            // 일정 DB 액세스 로직으로 넘어가기 전에 토큰을 체크해서 비어 있으면 진행하지 않는다.
            if (TextUtils.isEmpty(AuthManager.getAuth().getUserId())) {
                return -1;
            }
            // Creates every helper here, although the remaining cases only use
            // stickerCategoryManager.
            initManagers();

            if (actualUri == UPDATE_STICKER_CATEGORY_DOWNLOAD.getCode()) {
                String categoryId = values.getAsString(StickerCategoryColumn.CATEGORY_ID.getName());
                // Only the id and download flag are read; other ContentValues entries are ignored.
                int isDownload = values.getAsInteger(StickerCategoryColumn.IS_DOWNLOAD.getName());

                stickerCategoryManager.updateDownloadState(categoryId, isDownload);

                return 1;
            }

            if (actualUri == UPDATE_STICKER_CATEGORY_SORT_ORDER.getCode()) {
                String categoryId = values.getAsString(StickerCategoryColumn.CATEGORY_ID.getName());
                int sortOrder = values.getAsInteger(StickerCategoryColumn.SORT_ORDER.getName());

                stickerCategoryManager.updateSortOrder(categoryId, sortOrder);

                return 1;
            }

        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "", e);
        }
        return 0;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // The default ContentProvider implementation calls insert once for each ContentValues, so
        // every item repeats the readiness wait and URI match.
        return super.bulkInsert(uri, values);
    }

    /**
     * Each constant pairs a path registered in onCreate with a unique matcher code (1 to 37) and
     * the selectionArgs count that query expects. argsLength is only checked by isArgsLengthValid,
     * which query alone calls, so the counts on the insert, update and delete constants are never
     * enforced. ANY_ARGS_LENGTH marks a variable count.
     */
    public enum WidgetUri {
        GET_TODO_LIST("get_todo_list", 1, 2),
        GET_TIMETABLE("get_timetable", 2, 1), // String idx 전달
        GET_TIMETABLE_LIST("get_timetable_list", 3, 0),
        GET_EVENTDATA("get_eventdata", 4, 1), // String idx 전달
        GET_CALENDAR("get_calendar", 5, 1), // long 전달
        GET_TODO_CALENDAR("get_todo_calendar", 6, 1), // long 전달
        GET_TODO_RESOURCE_LIST("get_todo_resource_list", 7, 2),
        SELECT_LIST_BY_DATE("select_list_by_date", 8, ANY_ARGS_LENGTH),
        GET_CALENDAR_COLOR("get_calendar_color", 9, 2), // long 전달
        GET_DDAY_LIST("get_dday_list", 10, 0),
        GET_SCHEDULE_LIST("get_schedule_list", 11, 1), // long 전달
        GET_VISIBLE_CALENDAR_IDS("get_visible_calendar_ids", 12, 0),
        GET_GOAL_CALENDAR("get_goal_calendar", 13, 0),
        GET_DDAY("get_dday", 14, 1),
        GET_EXCEPTION_SCHEDULE_LIST("get_exception_schedule_list", 15, 1),
        GET_COLOR_GROUP("get_color_group", 16, 1),
        GET_REPEAT_EXCEPTION_LIST("get_repeat_exception_list", 17, 1),
        SELECT_ANNUAL_EVENTS("select_annual_events", 18, 3),
        GET_COUNTRY_ID("get_country_id", 19, 1),
        SELECT_COUNTRY_NAME("select_country_name", 20, 2),
        SELECT_REPETITION("select_repetition", 21, 1), // long 전달
        SELECT_CALENDAR_ALL_LIST_INCLUDE_GOAL("select_calendar_all_list_include_goal", 22, 0),
        GET_COLOR_GROUP_LIST("get_color_group_list", 23, 0),
        GET_SETTING("get_setting", 24, 1),
        GET_ALL_SETTING("get_all_setting", 25, 0),
        INSERT_SETTING("insert_setting", 26, 1),
        GET_ANNUAL_EVENT("get_annual_event", 27, 2),
        INSERT_STICKER("insert_sticker", 28, 1),
        UPDATE_STICKER("update_sticker", 29, 1),
        SELECT_STICKER("select_sticker", 30, 1),
        INSERT_STICKER_CATEGORY("insert_sticker_category", 31, 1),
        UPDATE_STICKER_CATEGORY("update_sticker_category", 32, 1),
        UPDATE_STICKER_CATEGORY_DOWNLOAD("update_sticker_category_download", 33, 1),
        UPDATE_STICKER_CATEGORY_SORT_ORDER("update_sticker_category_sort_order", 34, 1),
        SELECT_STICKER_CATEGORY("select_sticker_category", 35, 1),
        DELETE_STICKER_HISTORY("delete_sticker_history", 36, 1),
        DELETE_STICKER_BOOKMARK("delete_sticker_bookmark", 37, 1);

        private String path;
        private int code;
        private int argsLength;

        WidgetUri(String path, int code, int argsLength) {
            this.path = path;
            this.code = code;
            this.argsLength = argsLength;
        }

        /**
         * A linear scan over values(); returns null when no constant has the code, for example for
         * NO_MATCH (-1).
         */
        public static WidgetUri fromCode(int code) {
            for (WidgetUri uri : WidgetUri.values()) {
                if (uri.getCode() == code) {
                    return uri;
                }
            }
            return null;
        }

        public String getPath() {
            return path;
        }

        public int getCode() {
            return code;
        }

        public int getArgsLength() {
            return argsLength;
        }
    }
}
