/*
 * Runs the screen that creates a new calendar or shows and edits an existing one, chosen by
 * whether the intent's "calendarId" extra finds a stored calendar. onCreate loads that calendar
 * and its two alarms into fields, builds the views and panel presenters from them, and then pushes
 * the state into the views. The color grid, reminder list, alarm type, share and open presenters
 * get this activity as their host. The cancel button, the add button and back press go through
 * handleCancel, saveCalendarIfValid and handleConfirm, which act on the first visible panel or
 * close the screen. Saving copies the alarm values, alarm type and color back into the entity and
 * writes it through EventManager.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.ActivityLauncher;
import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.AllDayAlarmTrigger;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.event.TimedAlarm;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.CalendarPermission;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.MemberGrade;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.picker.HorizontalPickerFragment;
import com.nhn.android.calendar.ui.picker.HourItem;
import com.nhn.android.calendar.ui.picker.MinuteItem;
import com.nhn.android.calendar.ui.picker.PickerCallback;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.urlscheme.UrlSchemeContract;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.calendar.util.TextFormatter;
import com.nhn.android.calendar.util.ViewVisibilityWatcher;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;

/**
 * Screen for creating a calendar or viewing and editing an existing one.
 */
public class WriteCalendarActivity extends BaseActivity implements View.OnClickListener, AbstractWriteController.WriteHost, AbstractWriteController.OnEditFinishedListener, WriteModeHolder {

    /**
     * Color chosen at load: random for a new calendar, the stored color otherwise.
     * refreshColorView pushes it to the grid, but saveCalendar reads the grid's selection, not
     * this field.
     */
    private int colorId;

    private TextView sharedStatusText;

    private TextView openedStatusText;

    private View gradeSplitLine;

    private EditText titleEdit;

    /**
     * Calendar being shown or edited. A rowId of -1 marks one that has not been stored yet.
     */
    CalendarEntity calendar = null;

    private TextView alarmTimeText;

    private TextView alarmAlldayText;

    /**
     * Starts as POPUP. loadCalendarFromIntent overwrites it for an existing calendar, and it can
     * become NONE there.
     */
    AlarmType alarmType = AlarmType.POPUP;

    /**
     * Timed and all-day alarms are both set on every load path, so initViews can read their
     * notifyType labels straight away.
     */
    private EventAlarm timeAlarm = null;

    private EventAlarm alldayAlarm = null;

    /**
     * Main-looper handler, used for the delayed click replay in onClick and handed to panels
     * through getHandler.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    CustomScrollView scrollView;

    /**
     * Baseline height. If the scroll view's current height differs from it, onClick hides the
     * keyboard and replays the click later.
     */
    int scrollHeight;

    private WriteColorGridPanel colorGridPresenter;

    private WriteReminderView alarmListPresenter;

    private AlarmTypeView alarmTypePresenter;

    private WriteShareCalendar shareCalendarPresenter;

    private WriteOpenCalendar openCalendarPresenter;

    private ImageButton addButton;

    /**
     * Set when a reminder picker opens. It tells applyPickedAlarm whether the picked reminder
     * replaces the timed alarm or the all-day alarm.
     */
    private EventType eventType;

    private TextView headerTitleView;

    private View emptyView;

    /**
     * CREATE until loadCalendarFromIntent finds a stored calendar and switches to VIEW.
     * onEditFinished moves VIEW to EDIT.
     */
    private WriteMode mode = WriteMode.CREATE;

    /**
     * Filter and receiver for the sync-end broadcast, registered in onStart and unregistered in
     * onPause, both only outside create mode.
     */
    IntentFilter refreshFilter = new IntentFilter(SyncActions.ACTION_SYNC_END);

    BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

    private SelectionListener alarmTypeListener = new AlarmTypeListener(this);

    private boolean isCreateMode() {
        return mode == WriteMode.CREATE;
    }

    /**
     * Two paths. With no extras, no "calendarId" extra, or an id that matches nothing, a new
     * entity is built with defaults. Otherwise the stored calendar is loaded and its alarm times
     * are mapped back to the predefined choices.
     */
    final void loadCalendarFromIntent() {
        Bundle bundle = getIntent().getExtras();
        EventManager eventManager = new EventManager();
        // The lookup runs only when the extra is present. If it is missing, calendar stays null
        // and the create path below is taken.
        if (bundle != null && bundle.containsKey("calendarId")) {
            calendar = eventManager.findEventById(bundle.getLong("calendarId"));
        }
        if (bundle == null || calendar == null) {
            mode = WriteMode.CREATE;
            calendar = new CalendarEntity();
            // -1 is the "not stored" marker that isNewCalendar, saveCalendar and
            // saveCalendarIfValid test.
            calendar.rowId = -1;
            calendar.sortOrder = eventManager.getMaxSortOrder();
            // readTitle needs calendar to be non-null, because it may also write calendar.name
            // itself, so it must run after the entity is built above.
            calendar.name = readTitle(bundle, eventManager);
            initDefaultAlarms();
            initRandomColor();
            return;
        }
        mode = WriteMode.VIEW;
        // findByMillis and findByTime return the predefined option matching the stored time, or
        // null when nothing matches.
        timeAlarm = new EventAlarm(calendar.scheduleNotiTime, AlarmType.POPUP);
        timeAlarm.notifyType = TimedAlarm.findByMillis(timeAlarm.scheduleTime);
        alldayAlarm = new EventAlarm(calendar.anniversaryNotiTime, AlarmType.POPUP);
        alldayAlarm.notifyType = AllDayAlarmTrigger.findByTime(alldayAlarm.scheduleTime);
        // A calendar without an alarm is shown with type NONE, whatever actionType it stores.
        alarmType = calendar.hasAlarm() ? calendar.actionType : AlarmType.NONE;
        // Fallback when the stored time matches no timed option: 10 minutes before, with the type
        // forced to NONE even if the calendar has an alarm. Example: an unmatched scheduleNotiTime
        // yields BEFORE_10M and NONE. This keeps notifyType non-null for getLabel in initViews.
        if (timeAlarm.notifyType == null) {
            timeAlarm = new EventAlarm(TimedAlarm.BEFORE_10M.getValue(), AlarmType.POPUP);
            timeAlarm.notifyType = TimedAlarm.findByMillis(timeAlarm.scheduleTime);
            alarmType = AlarmType.NONE;
        }
        // Same fallback for the all-day alarm, using midday of the previous day, and it also
        // forces the type to NONE.
        if (alldayAlarm.notifyType == null) {
            alldayAlarm = new EventAlarm(AllDayAlarmTrigger.MIDDAY_BEFORE_DAY.getValue(), AlarmType.POPUP);
            alldayAlarm.notifyType = AllDayAlarmTrigger.findByTime(alldayAlarm.scheduleTime);
            alarmType = AlarmType.NONE;
        }
        colorId = calendar.color;
    }

    /**
     * Must run after loadCalendarFromIntent, since it reads calendar and both alarms' notifyType.
     * It ends with applyPermissions so that those hide rules override the visibility set here.
     */
    private void initViews() {
        // Each of these views sends its clicks to onClick, which screens title taps and height
        // changes before dispatching.
        findClickableView(R.id.write_alarm_time_layer, this);
        findClickableView(R.id.write_alarm_allday_layer, this);
        findClickableView(R.id.write_share_edit_layer, this);
        findClickableView(R.id.write_content, this);
        findClickableView(R.id.write_cancel, this);
        findClickableView(R.id.write_add, this);
        findClickableView(R.id.type_all, this);
        findClickableView(R.id.type_popup, this);
        findClickableView(R.id.type_mail, this);
        findClickableView(R.id.type_none, this);
        findClickableView(R.id.calendar_delete, this);
        findClickableView(R.id.copy_url, this);
        Context context = getApplicationContext();
        // Each presenter gets the application context plus this activity in its host roles. The
        // share and open presenters also receive the calendar entity.
        colorGridPresenter = new WriteColorGridPanel(context, this, this, this);
        alarmListPresenter = new WriteReminderView(context, this, this, this, this, WriteReminderView.ReminderMode.CALENDAR);
        alarmTypePresenter = new AlarmTypeView(context, this, this, this);
        alarmTypePresenter.setAlarmTypeListener(alarmTypeListener);
        shareCalendarPresenter = new WriteShareCalendar(context, this, this, this, calendar);
        openCalendarPresenter = new WriteOpenCalendar(context, this, this, this, calendar);
        scrollView = (CustomScrollView) findViewById(R.id.write_scroll_view);
        emptyView = findViewById(R.id.write_empty_view);
        sharedStatusText = (TextView) findViewById(R.id.calendar_is_shared);
        openedStatusText = (TextView) findViewById(R.id.calendar_is_opened);
        titleEdit = (EditText) findViewById(R.id.write_content);
        // Caps the calendar title at 50 characters as the user types.
        titleEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
        gradeSplitLine = findViewById(R.id.grade_split_line);
        addButton = (ImageButton) findViewById(R.id.write_add);
        headerTitleView = (TextView) findViewById(R.id.write_header_title);
        // The header background is a fixed ARGB color int, not a resource.
        findViewById(R.id.write_header).setBackgroundColor(-7649060);
        // A new calendar gets the create header and no share, open or delete controls.
        if (isNewCalendar()) {
        	headerTitleView.setText(R.string.new_calendar_create);
        	shareCalendarPresenter.setShareViewVisibility(View.GONE);
        	openCalendarPresenter.setOpenViewVisibility(View.GONE);
        	hideViews(findViewById(R.id.calendar_delete));
        } else {
        	headerTitleView.setText(R.string.calendar_detail);
        	hideViews(findViewById(R.id.calendar_explain));
            View deleteView = findViewById(R.id.calendar_delete);
            // The delete button's image depends on permission: delete permission shows the delete
            // image, withdrawal shows the leave image. With neither, a non-default calendar loses
            // the button, and if it is also not linked to an account the cannot-delete warning
            // appears.
            if (calendar.canAccess(CalendarPermission.CALENDAR_DELETE)) {
                deleteView.setBackgroundResource(R.drawable.manage_delete);
            } else if (calendar.canAccess(CalendarPermission.CALENDAR_WITHDRAWAL)) {
                deleteView.setBackgroundResource(R.drawable.manage_out);
            } else if (!calendar.defaultCalendar) {
            	hideViews(findViewById(R.id.calendar_delete));
            	if (!calendar.isLinkedToAccount()) {
                    TextView explainView = (TextView) findViewById(R.id.calendar_explain);
                    explainView.setText(R.string.calendar_cannot_delete_warnning);
                    showViews(explainView);
            	}
            }
            // For a subscribed open calendar, the title and all alarm areas are disabled. The
            // title text color is set to black.
            if (calendar.open && calendar.grade == MemberGrade.SUBSCRIBER) {
                alarmTypePresenter.disableAlarmTypeLayer();
                findViewById(R.id.write_calendar_title_area).setEnabled(false);
                findViewById(R.id.write_calendar_alarm_type_area).setEnabled(false);
                findViewById(R.id.write_calendar_time_alarm_area).setEnabled(false);
                findViewById(R.id.write_calendar_allday_alarm_area).setEnabled(false);
                findViewById(R.id.write_alarm_time_layer).setEnabled(false);
                findViewById(R.id.write_alarm_allday_layer).setEnabled(false);
                titleEdit.setTextColor(ContextCompat.getColor(this, com.nhn.android.welogin.R.color.black));
            }
        }
        // Labels come from the alarms resolved at load. The content description embeds the label
        // into the accessibility string.
        alarmTimeText = (TextView) findViewById(R.id.write_alarm_time_layer).findViewById(R.id.write_reminder);
        alarmTimeText.setText(timeAlarm.notifyType.getLabel());
        alarmTimeText.setContentDescription(
        		ResourceUtils.getFormattedString(R.string.accessibility_select_alarm_time, alarmTimeText.getText()));
        alarmAlldayText = (TextView) findViewById(R.id.write_alarm_allday_layer).findViewById(R.id.write_reminder);
        alarmAlldayText.setText(alldayAlarm.notifyType.getLabel());
        alarmAlldayText.setContentDescription(
        		ResourceUtils.getFormattedString(R.string.accessibility_select_alarm_allday, alarmAlldayText.getText()));
        // Without an alarm, both reminder rows are hidden entirely.
        if (!calendar.hasAlarm()) {
            findViewById(R.id.write_alarm_time_layer).setVisibility(View.GONE);
            findViewById(R.id.write_alarm_allday_layer).setVisibility(View.GONE);
        }
        applyPermissions();
    }

    /**
     * Later checks only hide views, so any one of them wins over the delete button shown by the
     * permission check. For example, a default calendar with delete permission still ends with the
     * button gone.
     */
    private void applyPermissions() {
        // Without modify permission, the title becomes read-only, share and open are hidden, and
        // the keyboard is closed.
        if (!calendar.canAccess(CalendarPermission.CALENDAR_MODIFY)) {
            titleEdit.setEnabled(false);
            titleEdit.setFocusable(false);
            titleEdit.setFocusableInTouchMode(false);
            shareCalendarPresenter.setShareViewVisibility(View.GONE);
            openCalendarPresenter.setOpenViewVisibility(View.GONE);
            hideKeyboard();
        }
        if (!calendar.canAccess(CalendarPermission.CALENDAR_INVITE)) {
            shareCalendarPresenter.setShareViewVisibility(View.GONE);
        }
        if (calendar.canAccess(CalendarPermission.CALENDAR_DELETE)) {
            showViews(findViewById(R.id.calendar_delete));
        } else if (calendar.canAccess(CalendarPermission.CALENDAR_WITHDRAWAL)) {
            showViews(findViewById(R.id.calendar_delete));
        } else {
            hideViews(findViewById(R.id.calendar_delete));
        }
        if (calendar.defaultCalendar) {
            hideViews(findViewById(R.id.calendar_delete));
            openCalendarPresenter.setOpenViewVisibility(View.GONE);
        }
        if (isNewCalendar()) {
        	hideViews(findViewById(R.id.calendar_delete));
        }
        // A calendar with a non-zero accountIdValue loses the delete, share and open controls.
        if (calendar.accountIdValue != 0) {
        	hideViews(findViewById(R.id.calendar_delete));
        	shareCalendarPresenter.setShareViewVisibility(View.GONE);
        	openCalendarPresenter.setOpenViewVisibility(View.GONE);
        }
        // When the app-level service check fails, share and open are always hidden.
        if (!CalendarApp.isNaverService()) {
            shareCalendarPresenter.setShareViewVisibility(View.GONE);
            openCalendarPresenter.setOpenViewVisibility(View.GONE);
        }
    }

    /**
     * Re-renders the title, status texts, alarm type, color and open-calendar info from the
     * fields. Called on create and from hidePanels and refreshPanels.
     */
    private void refreshAll() {
        refreshTexts();
        refreshAlarmTypeView();
        refreshColorView();
        refreshOpenCalendarView();
    }

    private void refreshOpenCalendarView() {
        openCalendarPresenter.setCalendarInfo(calendar);
    }

    private void refreshColorView() {
        colorGridPresenter.setSelectedColor(colorId);
    }

    private void refreshTexts() {
        // A null name leaves whatever text is already in the field.
        if (calendar.name != null) {
            titleEdit.setText(calendar.name);
        }
        // A subscriber sees only the subscribed text. Otherwise the shared text is built (for a
        // domain calendar, "<formatted domain> | <description>"), and the split line is visible
        // only when the calendar is open.
        if (calendar.isSubscriber()) {
            sharedStatusText.setText("");
            openedStatusText.setText(R.string.calendar_subscribed);
            gradeSplitLine.setVisibility(View.GONE);
        } else {
            if (calendar.shared) {
                if (calendar.isDomainCalendar()) {
                    sharedStatusText.setText(String.format(getString(R.string.postfix_shared_calendar_list), calendar.domainName) + " | "
                            + getString(R.string.domain_calendar_desc));
                } else {
                    sharedStatusText.setText(R.string.calendar_shared);
                }
            } else {
                sharedStatusText.setText(R.string.calendar_not_shared);
            }
            if (calendar.open) {
                openedStatusText.setText(R.string.calendar_opened);
                gradeSplitLine.setVisibility(View.VISIBLE);
            } else {
                openedStatusText.setText("");
                gradeSplitLine.setVisibility(View.GONE);
            }
        }
    }

    private void refreshAlarmTypeView() {
        alarmTypePresenter.setAlarmType(alarmType);
    }

    /**
     * This and the four checks below each return false when the presenter or its panel view is
     * null, so they can be called before any panel is inflated.
     */
    private boolean isAlarmListShown() {
        return alarmListPresenter != null && alarmListPresenter.getPanelView() != null
                && alarmListPresenter.getPanelView().getVisibility() == View.VISIBLE;
    }

    private boolean isAlarmTypeShown() {
        return alarmTypePresenter != null && alarmTypePresenter.getPanelView() != null
                && alarmTypePresenter.getPanelView().getVisibility() == View.VISIBLE;
    }

    private boolean isColorGridShown() {
        return colorGridPresenter != null && colorGridPresenter.getPanelView() != null
                && colorGridPresenter.getPanelView().getVisibility() == View.VISIBLE;
    }

    private boolean isShareCalendarShown() {
        return shareCalendarPresenter != null && shareCalendarPresenter.getPanelView() != null
                && shareCalendarPresenter.getPanelView().getVisibility() == View.VISIBLE;
    }

    private boolean isOpenCalendarShown() {
        return openCalendarPresenter != null && openCalendarPresenter.getPanelView() != null
                && openCalendarPresenter.getPanelView().getVisibility() == View.VISIBLE;
    }

    /**
     * Saves only when ActivityLauncher.canWrite returns true for this activity.
     */
    private void onAddClicked() {
        if(ActivityLauncher.canWrite(this, null, false)){
            saveCalendarIfValid();
        }
    }

    /**
     * Panels are checked in a fixed order and only the first visible one is confirmed. With none
     * visible, the screen finishes without saving.
     */
    private void handleConfirm() {
        if (isAlarmListShown()) {
            alarmListPresenter.confirm();
            // After the reminder list confirms, its first reminder is copied into the matching
            // alarm field.
            applyPickedAlarm();
        } else if (isAlarmTypeShown()) {
            alarmTypePresenter.confirm();
            refreshAlarmTypeView();
        } else if (isColorGridShown()) {
            colorGridPresenter.confirm();
            refreshColorView();
        } else if (isShareCalendarShown()) {
            shareCalendarPresenter.confirm();
        } else if (isOpenCalendarShown()) {
            openCalendarPresenter.confirm();
        } else {
            finish();
        }
    }

    /**
     * Same priority order as handleConfirm, but the panel value is discarded. Back press also routes
     * here.
     */
    private void handleCancel() {
        if (isAlarmListShown()) {
            alarmListPresenter.cancel();
        } else if (isAlarmTypeShown()) {
            alarmTypePresenter.cancel();
            refreshAlarmTypeView();
        } else if (isColorGridShown()) {
            colorGridPresenter.cancel();
            refreshColorView();
        } else if (isShareCalendarShown()) {
            shareCalendarPresenter.cancel();
        } else if (isOpenCalendarShown()) {
            openCalendarPresenter.cancel();
        } else {
            finish();
        }
    }

    final void updateAddButtonVisibility() {
        // INVISIBLE rather than GONE, so the header layout keeps the button's space in VIEW mode.
        addButton.setVisibility(mode == WriteMode.VIEW ? View.INVISIBLE : View.VISIBLE);
    }

    private void showDeleteDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        // The tag lookup stops a second delete dialog from opening on repeated taps.
        Fragment fragment = fragmentManager.findFragmentByTag("AlertDialogFragment");
        if (fragment != null) {
            return;
        }

        // The statistics code differs between delete and withdrawal. With neither permission, no
        // code is sent but the dialog still opens.
        if (calendar.canAccess(CalendarPermission.CALENDAR_DELETE)) {
            PWENclicksManager.getSharedInstance().sendData("cdt.del");
        } else if (calendar.canAccess(CalendarPermission.CALENDAR_WITHDRAWAL)) {
            PWENclicksManager.getSharedInstance().sendData("cdt.drop");
        }

        AlertDialogFragment dialog = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT, getString(R.string.delete),
                getString(R.string.calendar_delete_warning_msg));
        // FinishAfterDeleteListener handles the dialog's answer.
        dialog.setListener(new FinishAfterDeleteListener(this));
        dialog.show(fragmentManager, "AlertDialogFragment");
    }

    private void initRandomColor() {
        colorId = CalendarColors.getRandomColorId();
    }

    private void initDefaultAlarms() {
        timeAlarm = new EventAlarm(TimedAlarm.BEFORE_10M.getValue(), AlarmType.POPUP);
        timeAlarm.notifyType = TimedAlarm.findByMillis(timeAlarm.scheduleTime);
        alldayAlarm = new EventAlarm(AllDayAlarmTrigger.MIDDAY_BEFORE_DAY.getValue(), AlarmType.POPUP);
        alldayAlarm.notifyType = AllDayAlarmTrigger.findByTime(alldayAlarm.scheduleTime);
    }

    /**
     * Stores each alarm's notifyType value rather than its raw scheduleTime, so the saved value is
     * always a predefined option's value. The action type comes from the alarm type presenter and
     * the color from the grid.
     */
    private void saveCalendar() {
        EventManager eventManager = new EventManager();
        calendar.scheduleNotiTime = timeAlarm.notifyType.getValue();
        calendar.anniversaryNotiTime = alldayAlarm.notifyType.getValue();
        calendar.actionType = (AlarmType) alarmTypePresenter.getData();
        calendar.color = colorGridPresenter.getSelectedColor();
        // For a stored row, the shared flag is reloaded from the database, so this screen never
        // changes it.
        if (calendar != null && calendar.rowId != -1) {
            CalendarEntity oldCalendar = eventManager.findEventById(calendar.rowId);
            calendar.shared = oldCalendar.shared;
        }
        eventManager.saveEvent(calendar);
        if (calendar.rowId == -1) {
        }
    }

    private boolean isNewCalendar() {
        // A null calendar also counts as new.
        return calendar == null || calendar.rowId == -1L;
    }

    private boolean isEmptyViewShown() {
        return emptyView.getVisibility() == View.VISIBLE;
    }

    /**
     * A TITLE extra from the URL scheme wins. Otherwise a generated name is written into
     * calendar.name and also returned, which the caller assigns again.
     */
    private String readTitle(Bundle bundle, EventManager eventManager) {
        String title;
        if (bundle != null && bundle.containsKey(UrlSchemeContract.UriParam.TITLE.toString())) {
            title = bundle.getString(UrlSchemeContract.UriParam.TITLE.toString());
        } else {
            calendar.name = title = eventManager.generateNewCalendarName();
        }
        return title;
    }

    /**
     * Only cancel, add, the two reminder rows and delete act here. Other registered ids, such as
     * the type buttons or copy URL, fall through with no effect.
     */
    void onItemClicked(View v) {
        final int id = v.getId();
        if (id == R.id.write_cancel) {
            handleCancel();
        } else if (id == R.id.write_add) {
            onAddClicked();
        } else if (id == R.id.write_alarm_time_layer) {
            showTimeAlarmPicker(v);
        } else if (id == R.id.write_alarm_allday_layer) {
            showAlldayAlarmPicker(v);
        } else if (id == R.id.calendar_delete) {
            showDeleteDialog();
        }
    }

    /**
     * An empty list keeps the current alarms. Only the first reminder is used, and eventType picks
     * which field it replaces before its notifyType is resolved again.
     */
    private void applyPickedAlarm() {
        final ArrayList<EventAlarm> list = alarmListPresenter.getReminderList();
        if (list.size() <= 0) {
            return;
        }
        if (eventType == EventType.ALLDAY) {
            alldayAlarm = list.get(0);
            alldayAlarm.notifyType = AllDayAlarmTrigger.findByTime(alldayAlarm.scheduleTime);
        } else {
            timeAlarm = list.get(0);
            timeAlarm.notifyType = TimedAlarm.findByMillis(timeAlarm.scheduleTime);
        }
    }

    /**
     * Hides the add button, marks the timed alarm as the target, and opens the reminder list
     * anchored to the timed row. Both current times and POPUP are passed in.
     */
    private void showTimeAlarmPicker(View v) {
        setChanged(false);
        eventType = EventType.GENERAL;
        alarmListPresenter.setReminders(EventType.GENERAL, true, timeAlarm.scheduleTime, alldayAlarm.scheduleTime, AlarmType.POPUP,
                (ViewGroup) findViewById(R.id.write_alarm_time_layer));
        alarmListPresenter.open();
    }

    private void setTitleFocusable(boolean focusable) {
        titleEdit.setFocusable(focusable);
        titleEdit.setFocusableInTouchMode(focusable);
    }

    /**
     * Mirror of showTimeAlarmPicker for the all-day row. It always returns null.
     */
    private View showAlldayAlarmPicker(View v) {
        setChanged(false);
        eventType = EventType.ALLDAY;
        alarmListPresenter.setReminders(EventType.ALLDAY, true, timeAlarm.scheduleTime, alldayAlarm.scheduleTime, AlarmType.POPUP,
                (ViewGroup) findViewById(R.id.write_alarm_allday_layer));
        alarmListPresenter.open();
        return null;
    }

    protected boolean isScrollHeightChanged() {
        return scrollHeight != scrollView.getHeight();
    }

    /**
     * Moves VIEW to EDIT, applies the picked reminder, then confirms the top panel. If the
     * reminder list is still visible, handleConfirm applies the reminder a second time.
     */
    @Override
    public void onEditFinished() {
        if (getMode() == WriteMode.VIEW) {
            setMode(WriteMode.EDIT);
        }
        applyPickedAlarm();
        handleConfirm();
    }

    
    /**
     * Replaces the contents of the viewId container with a new picker tagged "picker_fragment".
     * The minute becomes a five-minute index: 37 gives 37 / 5 = 7, the 35-minute slot.
     */
    public HorizontalPickerFragment showPicker(int viewId, String tag, CalendarDate date, PickerCallback pc) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        HorizontalPickerFragment picker = new HorizontalPickerFragment();
        final float leftPadding = DisplayUtils.toSmallDp(21);
        final float rightPadding = DisplayUtils.toSmallDp(34);
        picker.configure(new HourItem(0, date.getHour()), new MinuteItem(0, date.getMinute() / 5), leftPadding, rightPadding, 24, 12, ScreenType.WRITE);
        picker.setListener(pc);
        ft.replace(viewId, picker, "picker_fragment");
        ft.show(picker);
        ft.commit();
        return picker;
    }

    
    public void onPositionChanged(int typeId) {

    }

    @Override
    public void setRecurrenceScope(RecurrenceScope scope) {

    }

    @Override
    public void showItemDialog(AbstractWriteController.OnDialogItemClickListener listener, View clickedView, int position) {

    }

    @Override
    public void setMode(WriteMode Mode) {
        this.mode = Mode;
    }

    /**
     * The flag only drives add button visibility: true shows it, false makes it INVISIBLE.
     */
    @Override
    public void setChanged(boolean visible) {
        addButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    
    public ImageView findImageView(int imageViewId) {
        return (ImageView) findViewById(imageViewId);
    }

    /**
     * Posted to the scroll view's queue, so the runnable runs after onCreate returns instead of
     * immediately.
     */
    protected void scheduleHeightCapture() {
        scrollView.post(new HeightCaptureRunnable(this));
    }

    @Override
    public View inflateStub(int viewStubId) {
        return ((ViewStub) findViewById(viewStubId)).inflate();
    }

    @Override
    public WriteMode getMode() {
        return mode;
    }

    @Override
    public View findView(int viewId) {
        return findViewById(viewId);
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public CustomScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public Handler getHandler() {
        return uiHandler;
    }

    
    public float getScrollRatio() {
        return 0;
    }

    @Override
    public float getScrollOffset() {
        return 0;
    }

    
    public float getAnimationRatio() {
        return 0;
    }

    @Override
    public CalendarDate getStartDate() {
        return null;
    }

    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public AbstractWriteActivity.WriteType getWriteType() {
        return AbstractWriteActivity.WriteType.CALENDAR;
    }

    @Override
    public LunarType getLunarType() {
        return LunarType.SOLAR;
    }

    @Override
    public View getAnchorView() {
        return null;
    }

    
    public void onLayoutChanged() {

    }

    
    public void onScrollStateChanged() {

    }

    
    /**
     * Fades the cancel button to transparent over 200 ms. The view stays in place and clickable.
     */
    public void hideCancelButton() {
        ValueAnimator alpha = ObjectAnimator.ofFloat(findViewById(R.id.write_cancel), "alpha", 1f, 0f);
        alpha.setDuration(200L);
        alpha.start();
    }

    
    /**
     * Resets the image before fading the button back in over 200 ms.
     */
    public void showCancelButton() {
        ImageView image = (ImageView) findViewById(R.id.write_cancel);
        image.setImageResource(R.drawable.selector_write_cancel);
        ValueAnimator alpha = ObjectAnimator.ofFloat(findViewById(R.id.write_cancel), "alpha", 0f, 1f);
        alpha.setDuration(200L);
        alpha.start();
    }

    
    public void onKeyboardHidden() {

    }

    @Override
    public RecurrenceScope getRecurrenceScope() {
        return null;
    }

    @Override
    public void lockTouch() {

    }

    @Override
    public void unlockTouch() {

    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public void onBackPressed() {
        // Back press closes the top panel first and finishes only when no panel is visible.
        handleCancel();
    }

    /**
     * A title tap sends statistics, makes the title focusable and opens the keyboard. If the
     * height differs from the baseline, the keyboard is hidden and the same view is handled 100 ms
     * later by ViewUpdateRunnable. Otherwise the click is dispatched at once.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == titleEdit.getId()) {
            PWENclicksManager.getSharedInstance().sendData("cdt.title");
            setTitleFocusable(true);
            showKeyboard(titleEdit);
        } else if (isScrollHeightChanged()) {
            hideKeyboard();
            uiHandler.postDelayed(new ViewUpdateRunnable(this, v), 100);
        } else {
            onItemClicked(v);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_calendar_activity);
		// Order matters: the load fills the fields that initViews reads, and refreshAll needs the
		// views and presenters that initViews creates.
		loadCalendarFromIntent();
		initViews();
		scheduleHeightCapture();
		refreshAll();
	}

	@Override
	protected void onPause() {
		// Unregisters under the same condition as onStart's registration, so a create-mode screen
		// never touches the receiver.
		if (!isCreateMode()) LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Outside create mode, the title stays unfocusable until tapped, the add button follows
		// the mode, a ViewVisibilityWatcher on the title is tied to the add button, and the
		// sync-end receiver is registered.
		if (!isCreateMode()) {
			setTitleFocusable(false);
			updateAddButtonVisibility();
			titleEdit.addTextChangedListener(new ViewVisibilityWatcher(this, addButton));
			LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, refreshFilter);
		}
	}

	public void saveCalendarIfValid() {
	    // With no network, a long toast is shown and the screen finishes without saving.
	    if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.sync_network_unavailable), Toast.LENGTH_LONG);
            finish();
            return;
        }
	    PWENclicksManager.getSharedInstance().sendData("cmn.ncalsav");
        String title = titleEdit.getText().toString().trim();
        // A title that is empty after trimming shows a hint toast and keeps the screen open.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, R.string.calendar_edit_name_hint, Toast.LENGTH_SHORT);
            return;
        }
        calendar.name = TextFormatter.format(title);
        saveCalendar();
        // The saved toast appears only if rowId is above -1 after saveEvent returns.
        if (calendar.rowId > -1) {
            ToastUtil.showToast(this, R.string.setting_saved, Toast.LENGTH_SHORT);
        }
	    finish();
	}

    @Override
    public void hideKeyboardToView(View view) {
        hideKeyboard();
    }

    @Override
    public void hidePanels() {
        // Closing panels also re-renders every view from the fields.
        hideKeyboard();
        refreshAll();
    }

    @Override
    public void refreshDatePanel() {
    }

    @Override
    public void setContentFocusable(boolean focusable) {
        setTitleFocusable(focusable);
    }

    @Override
    public void onPanelClosed() {
    }

    @Override
    public void onPanelHidden() {
    }

    @Override
    public void refreshPanels() {
        refreshAll();
    }

    @Override
    public void resetPanelState() {
        // Re-enables scrolling and hides the empty overlay view.
        scrollView.setScrollingEnabled(true);
        hideEmptyView();
    }

    @Override
    public View getContentView() {
        return scrollView;
    }

    @Override
    public void setHeaderTitle(int resId) {
        headerTitleView.setText(resId);
    }

    @Override
    public void close() {
        finish();
    }

    private void showViews(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void hideViews(View view) {
        view.setVisibility(View.GONE);
    }
}
