package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.TodoAlarm;
import com.nhn.android.calendar.model.TodoHolder;
import com.nhn.android.calendar.ui.picker.HourItem;
import com.nhn.android.calendar.ui.picker.MinuteItem;
import com.nhn.android.calendar.ui.picker.PickerCallback;
import com.nhn.android.calendar.ui.picker.PickerItem;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

public class TodoReminderController extends AbstractWriteController implements PickerCallback, DateSelectListener, OnRefreshListener {
    private ViewGroup reminderViewLayer;
    private TextView reminderTitleText;
    private TextView reminderSummaryText;
    private ViewGroup reminderEditLayer;
    private ImageButton reminderBackButton;
    private ImageButton reminderConfirmButton;
    private TextView reminderEditText;
    ImageButton reminderClearButton;
    private Button reminderPopupButton;
    private Button reminderMailButton;
    private View reminderRepeatTabLayout;
    private boolean hasRepeat;
    boolean hasReminder;
    /**
     * savedHasReminder, savedDate, savedMethod and savedTab form the last confirmed state, which
     * cancelEdit copies back.
     */
    private boolean savedHasReminder;
    private ReminderMethod reminderMethod;
    CalendarDate reminderDate;
    private CalendarDate savedDate;
    private ReminderMethod savedMethod;
    com.nhn.android.calendar.ui.write.TodoReminderController.ReminderTab reminderTab;
    private com.nhn.android.calendar.ui.write.TodoReminderController.ReminderTab savedTab;
    private WriteDateTimePanel reminderPicker;

    private WheelDateTimePicker.OnDateTimeChangeListener pickerListener;

    public TodoReminderController(Context context, Activity activity, AbstractWriteController.WriteHost writeHost, WriteModeHolder writeModeHolder) {
        super(context, activity, writeHost, writeModeHolder);
        this.hasRepeat = false;
        this.hasReminder = false;
        this.savedHasReminder = this.hasReminder;
        this.reminderMethod = ReminderMethod.POPUP;
        // The default reminder time is the current time rounded by the CalendarDate helper.
        // savedDate is taken with copy() rather than sharing the reference.
        this.reminderDate = CalendarDate.now().roundUpHalfHourWrapAroundDomain();
        this.savedDate = this.reminderDate.copy();
        this.savedMethod = this.reminderMethod;
        this.reminderTab = ReminderTab.NONE;
        this.savedTab = this.reminderTab;
        // pickerListener must be created before initReminderView, because initReminderEditView
        // registers it with the picker panel it builds.
        this.pickerListener = new TodoReminderPickerListener(this);
        this.reminderEditLayer = null;
        this.initReminderView();
    }

    /**
     * Builds the summary row once, then always refreshes the edit layer and both texts. The title
     * shows only when no reminder is set; the summary and the clear button show only when one is.
     */
    private void initReminderView() {
        if(this.reminderViewLayer == null) {
            View v = this.host.inflateStub(R.id.write_todo_reminder_view_stub);
            this.reminderViewLayer = (ViewGroup)v.findViewById(R.id.write_reminder_todo_view_layer);
            this.reminderViewLayer.setOnClickListener(this);
            this.reminderTitleText = (TextView)v.findViewById(R.id.write_reminder_todo_title);
            this.reminderSummaryText = (TextView)v.findViewById(R.id.write_reminder_todo);
        }

        this.initReminderEditView();
        this.reminderTitleText.setVisibility(this.hasReminder?View.GONE:View.VISIBLE);
        this.reminderSummaryText.setText(this.buildReminderSummary());
        this.setReminderText(this.formatReminderDateTime(this.reminderDate));
        this.reminderClearButton.setVisibility(this.hasReminder?View.VISIBLE:View.INVISIBLE);
    }

    private String buildReminderSummary() {
        // Returns an empty string without a reminder. Otherwise it returns the formatted date and
        // time followed by the popup or mail label.
        return this.hasReminder?this.formatReminderDateTime(this.reminderDate) + " " + (this.reminderMethod == ReminderMethod.POPUP?this.context.getString(R.string.popup):this.context.getString(R.string.mail)):"";
    }

    private void restoreReminderState() {
        // A missing snapshot clears the reminder entirely. Otherwise the date, method and tab
        // return to their saved values.
        if(this.savedDate == null) {
            this.reminderDate = null;
            this.resetReminder();
        } else {
            this.reminderDate = this.savedDate.copy();
        }

        this.applyReminderMethod(this.savedMethod);
        this.applyReminderTab(this.savedTab);
    }

    void setReminderText(String formatTime) {
        this.reminderEditText.setText(formatTime);
    }

    private void applyReminderTab(com.nhn.android.calendar.ui.write.TodoReminderController.ReminderTab selectedTab) {
        this.reminderTab = selectedTab;
        this.hasReminder = this.reminderTab != ReminderTab.NONE;
        if(this.hasReminder) {
            this.reminderPicker.applyPickerMode(false);
        } else {
            this.reminderPicker.restoreScrollingFlag(false);
        }

        this.selectReminderTab(selectedTab);
        this.applyDayOffset(selectedTab);
    }

    private void applyReminderMethod(ReminderMethod method) {
        this.reminderPopupButton.setSelected(method == ReminderMethod.POPUP);
        this.reminderMailButton.setSelected(method == ReminderMethod.MAIL);
        // The confirm button only comes back when the method actually changes, not when
        // it is re-applied.
        if(this.reminderMethod != method) {
            this.reminderMethod = method;
            this.setConfirmVisibility(View.VISIBLE);
        }

    }

    void setConfirmVisibility(int visibility) {
        this.reminderConfirmButton.setVisibility(visibility);
    }

    // For repeating todos the reminder is placed relative to the due date
    private void applyDayOffset(com.nhn.android.calendar.ui.write.TodoReminderController.ReminderTab selectedTab) {
        if(this.hasRepeat) {
            if(selectedTab == ReminderTab.ONDAY) {
                this.onDateSelected(this.reminderDate);
            } else if(selectedTab == ReminderTab.ONEDAY_AGO) {
                this.onDateSelected(this.reminderDate.copy().plusDays(-1));
            } else if(selectedTab == ReminderTab.A_WEEK_AGO) {
                this.onDateSelected(this.reminderDate.copy().plusDays(-7));
            } else {
                this.resetReminder();
            }
        }

    }

    void selectReminderTab(com.nhn.android.calendar.ui.write.TodoReminderController.ReminderTab selectedTab) {
        // Each child of the tab container is selected only if its id equals the tab's view id, so
        // the previously selected tab is cleared in the same pass.
        ViewGroup parent = (ViewGroup)this.reminderEditLayer.findViewById(R.id.write_reminder_tab);
        int tabCount = parent.getChildCount();

        for(int i = 0; i < tabCount; ++i) {
            View child = parent.getChildAt(i);
            child.setSelected(child.getId() == selectedTab.getViewId());
        }

    }

    String formatReminderDateTime(CalendarDate calendarDate) {
        if(!this.hasReminder) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            if(this.hasRepeat) {
                TextView tabView = (TextView)this.reminderEditLayer.findViewById(this.reminderTab.getViewId());
                sb.append(tabView.getText().toString().trim());
            } else {
                sb.append(calendarDate.toDottedDateWeek());
            }

            sb.append(" ");
            int hour = calendarDate.getHour() % 12;
            hour = hour == 0?12:hour;
            if(calendarDate.isAfterTime(11, 59)) {
                sb.append(String.format(this.context.getString(R.string.time_pm_string_format), new Object[]{Integer.valueOf(hour), Integer.valueOf(calendarDate.getMinute())}));
            } else {
                sb.append(String.format(this.context.getString(R.string.time_am_string_format), new Object[]{Integer.valueOf(hour), Integer.valueOf(calendarDate.getMinute())}));
            }

            return sb.toString();
        }
    }

    /**
     * The picker listener uses this to turn the reminder on only for wheel moves made while the
     * edit layer is visible.
     */
    final boolean isReminderEditShown() {
        return this.reminderEditLayer != null && this.reminderEditLayer.getVisibility() == View.VISIBLE;
    }

    private void syncReminderTab() {
        if(this.reminderDate != null) {
            if(!this.hasRepeat) {
                this.reminderTab = ReminderTab.NONE;
            } else if(this.host.getStartDate() != null) {
                CalendarDate cloned = this.host.getStartDate().copy();
                if(!this.hasReminder) {
                    this.reminderTab = ReminderTab.NONE;
                } else {
                    int diff = cloned.truncateToDay().signedDaysUntil(this.reminderDate.copy().truncateToDay());
                    if(diff == 0) {
                        this.reminderTab = ReminderTab.ONDAY;
                    } else if(diff == -1) {
                        this.reminderTab = ReminderTab.ONEDAY_AGO;
                    } else if(diff == -7) {
                        this.reminderTab = ReminderTab.A_WEEK_AGO;
                    } else {
                        this.reminderTab = ReminderTab.ONDAY;
                        this.reminderDate.setTimeOfDayFrom(cloned.plusDays(-1));
                    }
                }
            }
        }

    }

    private void resetReminder() {
        if(this.hasReminder && this.hasRepeat) {
            this.reminderPicker.restoreScrollingFlag(false);
        }

        this.hasReminder = false;
        this.reminderClearButton.setVisibility(View.INVISIBLE);
        this.reminderTab = ReminderTab.NONE;
        this.selectReminderTab(ReminderTab.NONE);
        this.reminderEditText.setText(this.formatReminderDateTime(this.reminderDate));
        this.setConfirmVisibility(View.VISIBLE);
    }

    /**
     * Inflates the edit layer once, wires every button and tab to this controller, and places the
     * layer at the host's scroll offset. Every call, including later ones, then re-syncs the date,
     * method, picker mode and tab row.
     */
    private void initReminderEditView() {
        if(this.reminderEditLayer == null) {
            View v = this.host.inflateStub(R.id.write_reminder_todo_edit_stub);
            this.reminderEditLayer = (ViewGroup)v.findViewById(R.id.write_reminder_todo_edit_layer);
            this.reminderEditLayer.setOnClickListener(this);
            this.reminderEditLayer.setY(this.host.getScrollOffset());
            this.reminderBackButton = (ImageButton)v.findViewById(R.id.write_back);
            this.reminderBackButton.setOnClickListener(this);
            this.reminderConfirmButton = (ImageButton)v.findViewById(R.id.write_confirm);
            this.reminderConfirmButton.setOnClickListener(this);
            this.reminderRepeatTabLayout = v.findViewById(R.id.write_reminder_todo_repeat_tab_layout);
            v.findViewById(R.id.write_reminder_tab_none).setOnClickListener(this);
            v.findViewById(R.id.write_reminder_tab_day).setOnClickListener(this);
            v.findViewById(R.id.write_reminder_tab_before_day).setOnClickListener(this);
            v.findViewById(R.id.write_reminder_tab_before_week).setOnClickListener(this);
            // The picker stub is inflated here once, so reminderPicker exists before applyReminderTab
            // or configureReminderPicker use it.
            View stub = ((ViewStub)v.findViewById(R.id.write_reminder_todo_wheel_date_time_picker_edit_stub)).inflate();
            this.reminderPicker = new WriteDateTimePanel(this.context, stub, this.host.getWriteType());
            this.reminderPicker.setOptionVisibility(View.GONE);
            this.reminderPicker.setOnDateTimeChangeListener(this.pickerListener);
            this.reminderEditText = (TextView)v.findViewById(R.id.write_reminder_todo_edit);
            this.reminderClearButton = (ImageButton)v.findViewById(R.id.write_reminder_todo_clear);
            this.reminderPopupButton = (Button)v.findViewById(R.id.write_reminder_todo_popup_btn);
            this.reminderMailButton = (Button)v.findViewById(R.id.write_reminder_todo_mail_btn);
            this.reminderEditText.addTextChangedListener(this.textWatcher);
            this.reminderEditText.setOnClickListener(this);
            this.reminderClearButton.setOnClickListener(this);
            this.reminderPopupButton.setOnClickListener(this);
            this.reminderMailButton.setOnClickListener(this);
        }

        // Without a reminder, the default date follows the host's start date. The snapshot moves
        // with it, so cancelling keeps that date.
        if(!this.hasReminder && this.host.getStartDate() != null) {
            this.reminderDate = this.host.getStartDate().copy();
            this.savedDate = this.reminderDate.copy();
        }

        this.applyReminderMethod(this.reminderMethod);
        this.configureReminderPicker();
        this.updateRepeatTab();
    }

    /**
     * Re-applying the current tab also makes it the saved tab, so a later cancel returns to this
     * tab.
     */
    private void updateRepeatTab() {
        this.reminderRepeatTabLayout.setVisibility(this.hasRepeat?View.VISIBLE:View.GONE);
        if(this.hasRepeat) {
            this.savedTab = this.reminderTab;
            this.applyReminderTab(this.reminderTab);
        }

    }

    private void configureReminderPicker() {
        if(this.hasRepeat) {
            this.reminderPicker.setPickerMode(WriteDateTimePanel.PickerMode.AM_PM_HOUR_MIN);
        } else {
            this.reminderPicker.setPickerMode(WriteDateTimePanel.PickerMode.YEAR_MONTH_DAY_AM_PM_HOUR_MIN);
        }

        this.reminderPicker.setDateWithFlag(this.reminderDate, true);
        this.reminderPicker.applyPickerMode(false);
    }

    private void refreshAfterEdit() {
        this.initReminderView();
        this.slideOut(this.reminderEditLayer);
    }

    protected ViewGroup getEditLayer() {
        return this.reminderEditLayer;
    }

    /**
     * Updates reminderDate through setTimeOfDayFrom, refreshes the text, shows the clear button
     * and reports a change. hasReminder is left as it is, so without a reminder the formatted text
     * stays empty.
     */
    @Override
    public void onDateSelected(CalendarDate calendarDate) {
        this.reminderDate.setTimeOfDayFrom(calendarDate);
        this.setReminderText(this.formatReminderDateTime(this.reminderDate));
        this.reminderClearButton.setVisibility(View.VISIBLE);
        this.onValueChanged();
    }

    protected void applyTodo(TodoHolder holder) {
        this.initReminderEditView();
        this.hasRepeat = holder.todo.repeatCompositionType != RepeatType.NONE;
        // Without detail, only the reminder flags are cleared; the views are not redrawn here.
        if(!holder.hasDetail()) {
            this.hasReminder = false;
            this.savedHasReminder = this.hasReminder;
        } else {
            this.hasReminder = true;
            this.savedHasReminder = this.hasReminder;
            this.reminderDate = holder.todoAlarm.toDate().copy();
            this.reminderMethod = holder.todoAlarm.actionType == AlarmType.POPUP?ReminderMethod.POPUP:ReminderMethod.MAIL;
            this.savedDate = this.reminderDate.copy();
            this.savedMethod = this.reminderMethod;
            if(holder.todoRepeat != null && this.hasRepeat) {
                this.reminderDate = holder.todoAlarm.toDate();
                this.reminderTab = this.determineTab(this.reminderDate);
                this.savedDate = this.reminderDate.copy();
                this.savedTab = this.reminderTab;
            }

            this.initReminderView();
        }

    }

    @Override
    protected void bindSchedule(EventBundle bundle) {
    }

    /**
     * syncReminderTab must run before initReminderView, so that the redrawn picker and tab row use
     * the recomputed tab.
     */
    public void setRepeatMode(boolean repeatRule) {
        this.hasRepeat = repeatRule;
        this.syncReminderTab();
        this.initReminderView();
    }

    // Maps a reminder date to the tab matching its distance from the due date
    public com.nhn.android.calendar.ui.write.TodoReminderController.ReminderTab determineTab(CalendarDate todoReminderDate) {
        com.nhn.android.calendar.ui.write.TodoReminderController.ReminderTab tab;
        // Without a start date no tab applies. Otherwise the reminder's day is compared with the
        // start day: the same day gives ONDAY, a match one day later gives ONEDAY_AGO, a match
        // seven days later gives A_WEEK_AGO, and anything else gives NONE.
        if(this.host.getStartDate() == null) {
            tab = ReminderTab.NONE;
        } else {
            CalendarDate dueDate = this.host.getStartDate().copy();
            tab = todoReminderDate.isSameDay(dueDate, true)?ReminderTab.ONDAY:(todoReminderDate.plusDays(1).isSameDay(dueDate, true)?ReminderTab.ONEDAY_AGO:(todoReminderDate.plusDays(7).isSameDay(dueDate, true)?ReminderTab.A_WEEK_AGO:ReminderTab.NONE));
        }
        return tab;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRangeChanged(PickerItem pickerItem1, PickerItem pickerItem2) {
        // A time picked while no tab is set switches to ONDAY first, which turns the reminder on
        // so the formatted text is not empty. The two items must be an HourItem and a MinuteItem,
        // in that order, or the casts throw.
        if(this.reminderTab == ReminderTab.NONE) {
            this.applyReminderTab(ReminderTab.ONDAY);
        }

        HourItem hourItem = (HourItem)pickerItem1;
        MinuteItem minuteItem = (MinuteItem)pickerItem2;
        this.reminderDate.setHour(hourItem.getCurrent());
        this.reminderDate.setMinute(minuteItem.getCurrentMinute());
        this.setReminderText(this.formatReminderDateTime(this.reminderDate));
        this.reminderClearButton.setVisibility(View.VISIBLE);
        this.onValueChanged();
    }

    /**
     * initReminderEditView must run before slideIn, because it re-syncs the date and picker.
     * Confirm starts hidden and reappears through onValueChanged, a method change, a reset or the
     * picker listener.
     */
    @Override
    public void startEdit() {
        super.startEdit();
        this.sendClickStats();
        this.prepareEdit();
        this.initReminderEditView();
        this.slideIn(this.reminderEditLayer, this, this.reminderViewLayer.getY());
        this.reminderConfirmButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void confirmEdit() {
        super.confirmEdit();
        // Snapshots the working values as the new saved state before redrawing; savedDate takes a
        // copy() of reminderDate.
        this.savedDate = this.reminderDate.copy();
        this.savedHasReminder = this.hasReminder;
        this.savedMethod = this.reminderMethod;
        this.savedTab = this.reminderTab;
        this.refreshAfterEdit();
    }

    @Override
    protected void cancelEdit() {
        super.cancelEdit();
        // Copies the snapshot back field by field, with reminderDate getting a copy() of
        // savedDate. refreshAfterEdit then redraws the row from these restored values.
        this.reminderDate = this.savedDate.copy();
        this.hasReminder = this.savedHasReminder;
        this.reminderMethod = this.savedMethod;
        this.reminderTab = this.savedTab;
        this.refreshAfterEdit();
    }

    @Override
    protected void applyTheme() {
    }

    protected TodoAlarm buildTodoAlarm() {
        TodoAlarm todoAlarm = null;
        // Returns null when no reminder is set, and getData passes that on unchanged. Otherwise
        // the schedule time is the reminder date set to the GMT zone and turned into a string, and
        // the method maps to a popup or mail alarm type.
        if(this.hasReminder) {
            todoAlarm = new TodoAlarm();
            todoAlarm.scheduleTime = this.reminderDate.setTimeZone(TimeZoneManager.GMT_ZONE).toString();
            todoAlarm.actionType = this.reminderMethod == ReminderMethod.POPUP?AlarmType.POPUP:AlarmType.MAIL;
        }

        return todoAlarm;
    }

    @Override
    protected Object getData() {
        return this.buildTodoAlarm();
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected View createView() {
        return this.getEditLayer();
    }

    
    protected void updateView() {
    }

    @Override
    public void onPrevRequested() {
    }

    @Override
    public void onNextRequested() {
    }

    @Override
    public void onClick(View v) {
        // Tab views are matched first through the enum and return early. The remaining ids handle
        // clear, popup, mail, the summary row that starts editing, and the back and confirm
        // buttons.
        int viewId = v.getId();

        for(com.nhn.android.calendar.ui.write.TodoReminderController.ReminderTab tab : ReminderTab.values()) {
            if(viewId == tab.getViewId()) {
                this.applyReminderTab(tab);
                return;
            }
        }

        if(viewId == R.id.write_reminder_todo_clear) {
            this.resetReminder();
        } else if(viewId == R.id.write_reminder_todo_popup_btn) {
            this.applyReminderMethod(ReminderMethod.POPUP);
        } else if(viewId == R.id.write_reminder_todo_mail_btn) {
            this.applyReminderMethod(ReminderMethod.MAIL);
        } else if(viewId == R.id.write_reminder_todo_view_layer) {
            this.startEdit();
        } else if(viewId == R.id.write_back) {
            this.cancelEdit();
        } else if(viewId == R.id.write_confirm) {
            this.confirmEdit();
        }

    }

    @Override
    protected void sendClickStats() {
        if(this.host.getEventType() == EventType.TODO) {
            PWENclicksManager.getSharedInstance().sendData("tdo.noti");
        }

    }

    @Override
    protected void onValueChanged() {
        if(this.reminderEditLayer != null) {
            this.setConfirmVisibility(View.VISIBLE);
        }

    }

    /**
     * Each tab is tied to its view id. That lets onClick find the tab for a touched view, and lets
     * selectReminderTab and formatReminderDateTime find the view for a tab.
     */
    static enum ReminderTab {
        NONE(R.id.write_reminder_tab_none),
        ONDAY(R.id.write_reminder_tab_day),
        ONEDAY_AGO(R.id.write_reminder_tab_before_day),
        A_WEEK_AGO(R.id.write_reminder_tab_before_week);

        private final int viewId;

        private ReminderTab(int viewId) {
            this.viewId = viewId;
        }

        public int getViewId() {
            return this.viewId;
        }
    }

    private enum ReminderMethod {
        POPUP,
        MAIL
    }
}
