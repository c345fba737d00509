/*
 * Routes home-screen widget clicks, VIEW deep links and EDIT or INSERT requests to a screen of the
 * app. onCreate checks login and stores the incoming extras in a field that the handlers read.
 * Each branch builds an intent and hands it to startMain. startMain points the intent at
 * MainActivity, adds fromDelegate and, when given, the target's name as executeDelegateTarget, and
 * may first ask ActivityLauncher.canWrite before starting it and finishing. Requests that cannot
 * be served fall back to finishWithSplash, which reopens the main screen with its splash. Settings
 * and the update dialog are the only screens started directly instead of through startMain.
 */
package com.nhn.android.calendar.urlscheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.nhn.android.calendar.ActivityLauncher;
import com.nhn.android.calendar.ActivityLauncher.WriteActivityType;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.auth.AuthService;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.data.TodoItemManager;
import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.logcode.LogCodes;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.ui.setting.SettingViewActivity;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.ui.widget.AppUpdateDialogActivity;
import com.nhn.android.calendar.ui.widget.WidgetType;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Has no layout of its own: it only builds intents, forwards them and closes itself.
 */
public class CalendarDelegatorActivity extends Activity {

    /**
     * Widget action codes given to sendWidgetClick to choose which click-log code, if any, is
     * sent.
     */
    private static final int ACTION_EXECUTE = 1;
    private static final int ACTION_WRITE = 2;
    private static final int ACTION_VIEW = 3;

    /**
     * Extras of the launch intent, assigned in onCreate only after the login check passes; every
     * handler below reads this field, and it is null when the launch intent carried no extras.
     */
    private Bundle extras;

    /**
     * Builds the VIEW intent shared by the deep-link branches, carrying the link host and the uid.
     * The CLEAR_TOP set here survives, because startMain changes only the class and extras.
     */
    private Intent buildViewIntent(String uid, String host) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(UrlSchemeContract.UriParam.URI_HOST.toString(), host);
        intent.putExtra(UrlSchemeContract.UriParam.UID.toString(), uid);

        return intent;
    }

    private CalendarKind findEventType(String uid) {
        ContentValuesSource valueSource = findItem(uid);

        if (valueSource instanceof TodoCalendar) {
            return ((TodoCalendar) valueSource).type;
        }

        if (valueSource instanceof CalendarEntity) {
            return ((CalendarEntity) valueSource).calendarKind;
        }

        return null;
    }

    /**
     * Every schedule gives PLAN except one whose scheduleType is EventType.ANNIVERSARY, which
     * gives ANNIVERSARY.
     */
    private WriteActivityType toDelegateTarget(EventBundle eventBundle) {
        WriteActivityType target = WriteActivityType.PLAN;

        if (eventBundle.getSchedule().scheduleType == EventType.ANNIVERSARY) {
            target = WriteActivityType.ANNIVERSARY;
        }

        return target;
    }

    /**
     * Opens a widget-selected schedule and needs an eventId extra; without one it shows a
     * not-supported toast and finishes without opening anything. With viewSubject the id goes out
     * under subjectId and the target is SUBJECT. Otherwise it goes out under eventId, and the
     * target is derived from the scheduleType code.
     */
    private void launchSchedule(int scheduleType, boolean viewSubject) {
        Intent intent = new Intent();

        if (extras.containsKey("eventId")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(viewSubject ? "subjectId" : "eventId",
                            extras.getLong("eventId"));
            // Passes RecurrenceScope.ALL's code as editType, so the screen receives the
            // whole-series scope.
            intent.putExtra("editType", RecurrenceScope.ALL.getCode());
            intent.putExtra("viewSchedule", "viewSchedule");
            intent.putExtra("isWriteMode", true);

            if (extras.containsKey("calendarId")) {
                intent.putExtra("calendarId",
                                extras.getLong("calendarId"));
            }

            WriteActivityType target = viewSubject ? WriteActivityType.SUBJECT : WriteActivityType.fromEventType(EventType.fromCode(scheduleType));
            // The write check is skipped here, so the schedule opens even where canWrite would
            // refuse.
            startMain(intent, target, true);
        } else {
            ToastUtil.showToast(this, R.string.not_supported_service, Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * Handles EDIT and INSERT requests. The extras must hold a title or a beginTime, and a scheme
     * version above SCHEME_VERSION shows the update dialog. Otherwise the type extra picks the
     * write screen.
     */
    private void handleIntent(Intent intent) {
        if (isInvalidExtras()) {
            ToastUtil.showToast(this, getString(R.string.cannot_execute_command), Toast.LENGTH_SHORT);
            finish();
        } else {
            if (isVersionUnsupported(extras)) {
                showUpdateDialog();
            } else {
                String type = extras.getString(UrlSchemeContract.UriParam.TYPE.toString());

                // A missing type is written as schedule into the activity's own intent, which
                // handleEditIntent passes in as intent, so the forwarded intent carries it. The
                // local type stays null, and toTargetType maps null to PLAN.
                if(type == null){
                    getIntent().putExtra(UrlSchemeContract.UriParam.TYPE.toString(),
                            UrlSchemeContract.UriParam.SCHEDULE_TYPE.toString());
                }

                WriteActivityType targetType = toTargetType(type);
                launchWriteMode(targetType, intent);
            }
        }

    }

    /**
     * Points the intent at MainActivity and marks it as delegated; the target's enum name is sent
     * as executeDelegateTarget only when a target is given.
     */
    private void prepareMainIntent(Intent intent, WriteActivityType target) {
        // The splash flag is only forced off when the caller did not set it
        if (isSplashFlagUnset(intent.getExtras())) {
            // An intent with no extras at all gets no splash extra here, because isSplashFlagUnset
            // returns false for null extras.
            intent.putExtra(MainActivity.EXTRA_IS_SHOW_SPLASH_KEY, false);
        }

        if (isTargetSet(target)) {
            intent.putExtra("executeDelegateTarget", target.name());
        }

        intent.putExtra("fromDelegate", true);
        // setClass replaces whatever component the caller set, so every intent passing through
        // here ends at MainActivity, including the package launch intent from launchMainWithFlags.
        intent.setClass(this, MainActivity.class);
    }

    /**
     * When skipWriteCheck is true the intent starts unconditionally. When it is false, the
     * activity starts only if a target is set and ActivityLauncher.canWrite allows it. In every
     * case this activity finishes afterwards.
     */
    private void startMain(Intent intent, WriteActivityType target, boolean skipWriteCheck) {
        prepareMainIntent(intent, target);

        if (skipWriteCheck) {
            startActivity(intent);
        } else {
            if (isTargetSet(target)) {
                if (ActivityLauncher.canWrite(this, target, true)) {
                    startActivity(intent);
                }
            }
        }

        // finish runs even when the write check refused, so a denied request closes without
        // opening anything.
        finish();
    }

    /**
     * Dispatches a deep link by exact host match. calendarId, uid and exceptionDate are read up
     * front, though each branch uses only some of them. Unknown hosts, and lookups that find
     * nothing, fall back to finishWithSplash.
     */
    private void handleUri(Uri uri) {
        if (uri == null) {
            finishWithSplash();
        } else {
            String host = uri.getHost();
            String calendarId = uri.getQueryParameter(UrlSchemeContract.UriParam.CALENDAR_ID.toString());
            String uid = uri.getQueryParameter(UrlSchemeContract.UriParam.UID.toString());
            String exceptionDate = uri.getQueryParameter(UrlSchemeContract.UriParam.EXCEPTION_DATE.toString());

            // For schedules, the item is looked up by uid before opening; an unknown uid reopens
            // the main screen instead.
            if (isViewSchedule(host)) {
                Intent intent = buildViewIntent(uid, host);
                intent.putExtra(UrlSchemeContract.UriParam.CALENDAR_ID.toString(), calendarId);
                intent.putExtra(UrlSchemeContract.UriParam.EXCEPTION_DATE.toString(), exceptionDate);

                EventBundle eventBundle = new ScheduleService().findScheduleByUid(uid);
                if (eventBundle == null) {
                    finishWithSplash();
                } else {
                    WriteActivityType target = toDelegateTarget(eventBundle);
                    startMain(intent, target, false);
                }
            } else if (isViewAppointment(host)) {
                Intent intent = buildViewIntent(uid, host);
                intent.setClass(this, WriteEventActivity.class);
                intent.putExtra(UrlSchemeContract.UriParam.EXCEPTION_DATE.toString(), exceptionDate);
                startMain(intent, WriteActivityType.PLAN, false);
            } else if (isViewTask(host)) {
                // The calendarId query value is what findItem looks up here. A timetable item
                // opens as SUBJECT, and any other found kind opens as DO.
                CalendarKind calendarKind = findEventType(calendarId);
                if (calendarKind == null) {
                    finishWithSplash();
                } else {
                    Intent intent = buildViewIntent(uid, host);
                    WriteActivityType target = WriteActivityType.DO;

                    if (calendarKind == CalendarKind.TIMETABLE) {
                        target = WriteActivityType.SUBJECT;
                    }
                    startMain(intent, target, false);
                }
            } else if (isViewCalendar(host)) {
                // Adding a calendar needs the network. Without it the user gets a failure toast
                // and the main screen, and the click is logged only when the request goes ahead.
                if (!NetworkUtils.isNetworkAvailable(getApplication())) {
                    ToastUtil.showToast(getApplication(), getString(R.string.add_new_calendar_fail), Toast.LENGTH_LONG);
                    finishWithSplash();
                } else {
                    PWENclicksManager.getSharedInstance().sendData(LogCodes.cmnNcal);
                    Intent intent = new Intent();
                    String title = uri.getQueryParameter(UrlSchemeContract.UriParam.TITLE.toString());
                    // An empty or missing title is left out rather than sent as an empty extra.
                    if (!TextUtils.isEmpty(title)) {
                        intent.putExtra(UrlSchemeContract.UriParam.TITLE.toString(), title);
                    }

                    startMain(intent, WriteActivityType.CALENDAR, false);
                }
            } else if (isViewLocationAgreement(host)) {
                // The location agreement host opens the main screen without splash; the next
                // branch differs only in setting the force-location-update flag.
                launchMain(false);
            } else if (isLocationForceUpdate(host)) {
                launchMainWithFlags(false, true);
            } else if (isViewSetting(host)) {
                // Settings are started directly, bypassing startMain, so this intent is not
                // redirected to MainActivity.
                Intent intent = new Intent(this, SettingViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                finishWithSplash();
            }
        }
    }

    /**
     * Opens the write screen for type with today preselected; a null intent is replaced by a fresh
     * one. setFlags replaces any flags the incoming intent had with CLEAR_TOP alone.
     */
    private void launchWriteMode(WriteActivityType type, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }

        intent.putExtra("selectedDate",
                TimeZoneManager.getInstance().getTodayString());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isWriteMode", true);
        startMain(intent, type, false);
    }

    /**
     * Sends one click-log code for a widget type and action pair; pairs with no entry send
     * nothing, e.g. TODAY1_1 or DDAY with ACTION_WRITE. DDAY sends the same code for execute and
     * view.
     */
    private void sendWidgetClick(WidgetType type, int action) {
        if(WidgetType.TODAY1_1 == type){
            if(ACTION_EXECUTE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeD11);
            }
        }else if(WidgetType.MONTH2_2 == type){
            if(ACTION_EXECUTE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeM22);
            }
        }else if(WidgetType.MONTH4_4 == type){
            if(ACTION_EXECUTE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeM44);
            }else if(ACTION_WRITE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeM44add);
            }
        }else if(WidgetType.MONTH5_5 == type){
            if(ACTION_EXECUTE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeM55);
            }else if(ACTION_WRITE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeM55add);
            }
        }else if(WidgetType.MONTH5_4 == type){
            if(ACTION_EXECUTE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeM54);
            }else if(ACTION_WRITE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeM54add);
            }
        }else if(WidgetType.LIST4_2 == type){
            if(ACTION_EXECUTE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeL42);
            }else if(ACTION_WRITE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeL42add);
            }else if(ACTION_VIEW == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeL42view);
            }
        }else if(WidgetType.LIST4_4 == type){
            if(ACTION_EXECUTE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeL44);
            }else if(ACTION_WRITE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeL44add);
            }else if(ACTION_VIEW == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeL44view);
            }
        }else if(WidgetType.TODO4_2 == type){
            if(ACTION_EXECUTE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeT42);
            }else if(ACTION_WRITE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeT42add);
            }else if(ACTION_VIEW == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeT42view);
            }
        }else if(WidgetType.TODO5_4 == type){
            if(ACTION_EXECUTE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeT54);
            }else if(ACTION_WRITE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeT54add);
            }else if(ACTION_VIEW == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeT54view);
            }
        }else if(WidgetType.TODO4_4 == type){
            if(ACTION_EXECUTE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeT44);
            }else if(ACTION_WRITE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeT44add);
            }else if(ACTION_VIEW == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeT44view);
            }
        }else if(WidgetType.DDAY == type){
            if(ACTION_EXECUTE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeY21);
            }else if(ACTION_VIEW == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeY21);
            }
        }else if(WidgetType.TIME_TABLE4_4 == type){
            if(ACTION_EXECUTE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeI44);
            }else if(ACTION_WRITE == action){
                PWENclicksManager.getSharedInstance().sendData(LogCodes.exeI44add);
            }
        }
    }

    /**
     * Reopens the main screen with the splash on or off and without forcing a location update.
     */
    private void launchMain(boolean isShowSpalsh) {
        launchMainWithFlags(isShowSpalsh, false);
    }


    private void launchMainWithFlags(boolean isShowSpalsh, boolean isNeedForceLocationUpdate) {
        // Starts from the package's launch intent. setFlags below replaces its flags with
        // CLEAR_TOP, and startMain's setClass makes MainActivity its component.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.putExtra(MainActivity.EXTRA_IS_SHOW_SPLASH_KEY, isShowSpalsh);
        intent.putExtra("EXTRA_IS_NEED_FORCE_LOCATION_UPDATE", isNeedForceLocationUpdate);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMainWith(intent);
    }

    // True when the request targets a newer scheme version than this app handles
    private boolean isVersionUnsupported(Bundle extras) {
        try {
            // Bundle.getInt returns 0 for a missing or non-int version, so such requests count as
            // supported. For example, version 2 exceeds SCHEME_VERSION 1 and shows the update
            // dialog.
            return extras.getInt(UrlSchemeContract.UriParam.VERSION.toString()) > UrlSchemeContract.SCHEME_VERSION;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean isTargetSet(WriteActivityType target) {
        return target != null;
    }

    private ContentValuesSource findItem(String uid) {
        String calDavPath = buildCaldavPath(uid);
        ContentValuesSource event = new TodoItemManager().getTodoByPath(calDavPath);

        if (event == null) {
            event = new EventManager().findEventByName(calDavPath);
        }

        return event;
    }

    /**
     * Starts the intent with no delegate target and no write check.
     */
    private void startMainWith(Intent intent) {
        startMain(intent, null, true);
    }

    /**
     * Reads version from the URI query. A missing value makes parseInt(null) throw
     * NumberFormatException, so, like non-numeric text, it counts as supported. For example,
     * version=3 is above 1 and is unsupported.
     */
    private boolean isUriVersionUnsupported(Uri uri) {
        try {
            return Integer.parseInt(uri.getQueryParameter(UrlSchemeContract.UriParam.VERSION.toString())) > UrlSchemeContract.SCHEME_VERSION;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True only when extras exist and lack the splash key; null extras give false.
     */
    private boolean isSplashFlagUnset(Bundle extras) {
        return (extras != null && !extras.containsKey(MainActivity.EXTRA_IS_SHOW_SPLASH_KEY));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each route needs a logged-in user; otherwise only the main screen with splash opens.
        AuthService authManager = AuthManager.getAuth();
        if (authManager.isLoggedIn()) {
            // extras is assigned only here, so the handlers called below all see it.
            extras = getIntent().getExtras();
            String action = getIntent().getAction();

            // A non-null WIDGET_MODE extra marks a widget click; an intent whose action is neither
            // view, edit nor insert opens the main screen.
            if (extras != null && extras.getString("WIDGET_MODE") != null) {
                handleWidgetMode();
            } else if (TextUtils.equals(Intent.ACTION_VIEW, action)) {
                handleViewIntent();
            } else if (TextUtils.equals(Intent.ACTION_EDIT, action)
                    || TextUtils.equals(Intent.ACTION_INSERT, action)) {
                handleEditIntent();
            } else {
                finishWithSplash();
            }

        } else {
            finishWithSplash();
        }
    }

    /**
     * Decodes the whole URI as UTF-8 only to test that it is non-empty. handleUri then reads the
     * original Uri, whose getQueryParameter does its own decoding. The version check comes before
     * any routing.
     */
    private void handleViewIntent() {
        Uri data = getIntent().getData();

        if (data != null) {
            String decodedMessage;
            try {
                decodedMessage = URLDecoder.decode(data.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                return;
            }

            if (!TextUtils.isEmpty(decodedMessage)) {
                if (isUriVersionUnsupported(data)) {
                    showUpdateDialog();
                } else {
                    handleUri(data);
                }
            }
        }
    }

    private boolean isTodoExists(long todoId) {
        return new TodoManager().getTodo(todoId) != null;
    }

    private boolean isViewSetting(String host) {
        return TextUtils.equals(host, UrlSchemeContract.ViewHost.VIEW_SETTING.toString());
    }

    private boolean isViewTask(String host) {
        return TextUtils.equals(host, UrlSchemeContract.ViewHost.VIEW_TASK.toString());
    }

    private void showUpdateDialog() {
        Intent intent = new Intent(this, AppUpdateDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started as it is: startMainWith would replace the class with MainActivity.
        startActivity(intent);
        finish();
    }

    /**
     * True when an event with this id exists; handleWidgetMode passes the calendarId extra as the
     * id.
     */
    private boolean isScheduleExists(long subjectId) {
        return new EventManager().findEventById(subjectId) != null;
    }

    private boolean isViewSchedule(String host) {
        return TextUtils.equals(host, UrlSchemeContract.ViewHost.VIEW_SCHEDULE.toString());
    }

    /**
     * Passes the activity's own intent, so the type written in handleIntent reaches the forwarded
     * intent.
     */
    private void handleEditIntent() {
        handleIntent(getIntent());
    }

    private boolean isViewAppointment(String host) {
        return TextUtils.equals(host, UrlSchemeContract.ViewHost.VIEW_APPOINTMENT.toString());
    }

    /**
     * && binds tighter than ||, so the extras are invalid when they are null or carry neither
     * title nor beginTime; either one alone is enough.
     */
    private boolean isInvalidExtras() {
        return extras == null
                || !extras.containsKey("title")
                && !extras.containsKey("beginTime");
    }

    private boolean isViewCalendar(String host) {
        return TextUtils.equals(host, UrlSchemeContract.ViewHost.VIEW_CALENDAR.toString());
    }

    /**
     * Handles a widget click. The write permission for the mode's target is checked first, and
     * since toWidgetTarget maps every non-write mode to PLAN, viewing modes are gated on PLAN too;
     * a refusal opens the main screen and logs nothing. Each launch calls finish, which does not
     * stop this method, so the click log after it is still sent.
     */
    private void handleWidgetMode() {
        String widgetMode = extras.getString("WIDGET_MODE");
        // fromId receives 0 when the widgetType extra is missing, since getInt defaults to 0.
        WidgetType widgetType = WidgetType.fromId(extras.getInt("widgetType"));

        if (!ActivityLauncher.checkWriteAllowed(this, toWidgetTarget(widgetMode))) {
            launchMain(false);
        } else if ("justExecute".equals(widgetMode)) {
            finishWithSplash();
        } else if ("execute".equals(widgetMode)) {
            launchMain(false);
            sendWidgetClick(widgetType, ACTION_EXECUTE);
        } else if ("writeSchedule".equals(widgetMode)) {
            launchWritePlan();
            sendWidgetClick(widgetType, ACTION_WRITE);
        } else if ("targetExecute".equals(widgetMode)) {
            // The target extra must hold a ScreenType for this cast.
            launchTargetView(this, (ScreenType) extras.get("target"), extras);
            sendWidgetClick(widgetType, ACTION_EXECUTE);
        } else if ("viewSchedule".equals(widgetMode)) {
            launchSchedule(extras.getInt("scheduleType"),
                    extras.getBoolean("viewSubject"));
            sendWidgetClick(widgetType, ACTION_VIEW);
        } else if ("viewTodo".equals(widgetMode)) {
            long todoId = extras.getLong("todoId");

            if (!isTodoExists(todoId)) {
                launchDoWrite();
            } else {
                launchTodo(todoId);
                sendWidgetClick(widgetType, ACTION_VIEW);
            }
        } else if ("addTimeTable".equals(widgetMode)) {
            launchTimetableWrite();
            sendWidgetClick(widgetType, ACTION_WRITE);
        } else if ("addSubject".equals(widgetMode)) {
            // The subject id arrives in the calendarId extra; an unknown id opens the timetable
            // screen instead and logs nothing.
            long subjectId = extras.getLong("calendarId");

            if (!isScheduleExists(subjectId)) {
                launchTimetable();
            } else {
                launchSubject(subjectId);
                sendWidgetClick(widgetType, ACTION_WRITE);
            }
        } else if ("writeTodo".equals(widgetMode)) {
            launchDoWrite();
            sendWidgetClick(widgetType, ACTION_WRITE);
        } else if ("dummyExecute".equals(widgetMode)) {
            // dummyExecute only closes this activity.
            finish();
        }
    }

    private boolean isViewLocationAgreement(String host) {
        return TextUtils.equals(host, UrlSchemeContract.ViewHost.VIEW_LOCATION_AGREEMENT.toString());
    }

    private void launchWritePlan() {
        launchWriteMode(WriteActivityType.PLAN, null);
    }

    private boolean isLocationForceUpdate(String host) {
        return TextUtils.equals(host, UrlSchemeContract.ViewHost.VIEW_LOCATION_AGREEMENT_IS_NEED_FORCE_LOCATION_UPDATE.toString());
    }

    /**
     * Builds the CalDAV path for uid under the logged-in user; for example, uid abc and user id u1
     * give /caldav/u1/calendar/abc/. An empty uid or user id gives an empty string.
     */
    private String buildCaldavPath(String uid) {
        if (uid.length() == 0) {
            return "";
        }

        String userId = AuthManager.getAuth().getUserId();
        if (userId.length() == 0) {
            return "";
        }

        return "/caldav/" + userId + "/calendar/" + uid + "/";
    }

    /**
     * Fallback for unsupported or failed requests: the main screen with splash.
     */
    private void finishWithSplash() {
        launchMain(true);
    }

    /**
     * Maps the type extra to a write target. anniversary, task and calendar have their own
     * targets; schedule, null and any other text give PLAN.
     */
    private WriteActivityType toTargetType(String type) {
        WriteActivityType targetType = WriteActivityType.PLAN;

        if(isAnniversaryType(type)){
            targetType = WriteActivityType.ANNIVERSARY;
        }else if( isTaskType(type)){
            targetType = WriteActivityType.DO;
        }else if(isCalendarType(type)){
            targetType = WriteActivityType.CALENDAR;
        }
        return targetType;
    }

    /**
     * Opens the timetable without the isWriteMode flag. Its intent has no extras, so
     * prepareMainIntent adds no splash extra.
     */
    private void launchTimetable() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain(intent, WriteActivityType.TIMETABLE, false);
    }

    private boolean isTaskType(String type) {
        return TextUtils.equals(type, UrlSchemeContract.UriParam.TASK_TYPE.toString());
    }

    private boolean isAnniversaryType(String type) {
        return TextUtils.equals(type, UrlSchemeContract.UriParam.ANNIVERSARY_TYPE.toString());
    }

    private boolean isCalendarType(String type){
        return TextUtils.equals(type, UrlSchemeContract.UriParam.CALENDAR_TYPE.toString());
    }

    /**
     * writeSchedule, writeTodo, addSubject and addTimeTable map to their write targets; every
     * other mode, including the viewing ones, maps to PLAN.
     */
    private WriteActivityType toWidgetTarget(String widgetMode) {

        return "writeSchedule".equals(widgetMode)
                ? WriteActivityType.PLAN
                : "writeTodo".equals(widgetMode)
                ? WriteActivityType.DO
                : "addSubject".equals(widgetMode)
                ? WriteActivityType.SUBJECT
                : "addTimeTable".equals(widgetMode)
                ? WriteActivityType.TIMETABLE : WriteActivityType.PLAN;
    }

    /**
     * Opens the timetable in write mode, behind the TIMETABLE write check.
     */
    public void launchTimetableWrite() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isWriteMode", true);
        startMain(intent, WriteActivityType.TIMETABLE, false);
    }

    public void launchTodo(long todoId) {
        Intent intent = new Intent();
        intent.putExtra("todoId", todoId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain(intent, WriteActivityType.DO, true);
    }

    public void launchTargetView(Context context, ScreenType screenType, Bundle extras) {
        launchTargetViewWithSub(context, screenType, extras, null);
    }

    /**
     * Opens MainActivity on screenType, and on subView when one is given. extras are merged after
     * the splash and targetView extras, so their values win. Writing targetView into extras first
     * keeps the merged value equal to screenType's code, and it also changes the caller's bundle.
     */
    public void launchTargetViewWithSub(Context context, ScreenType screenType, Bundle extras, String subView) {

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_IS_SHOW_SPLASH_KEY, false);
        intent.putExtra("targetView", screenType.getCode());

        if (extras != null) {
            extras.putInt("targetView", screenType.getCode());
            intent.putExtras(extras);
        }

        if (subView != null) {
            intent.putExtra(UrlSchemeContract.UriParam.SUB_VIEW.toString(), subView);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startMainWith(intent);
    }

    public void launchDoWrite() {
        Intent intent = new Intent();

        intent.putExtra("selectedDate",
                CalendarDate.now().toIsoDate());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startMain(intent, WriteActivityType.DO, false);
    }

    /**
     * Opens a subject, passing its id as calendarId, behind the SUBJECT write check.
     */
    public void launchSubject(long subjectId) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("calendarId", subjectId);
        startMain(intent, WriteActivityType.SUBJECT, false);
    }

}
