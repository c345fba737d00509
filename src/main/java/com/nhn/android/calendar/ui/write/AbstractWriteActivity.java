/*
 * Runs the screen where a schedule is created, viewed or edited, including anniversaries and other
 * event types. onCreate inflates the layout and builds the panels, and initSchedule then loads an
 * existing schedule from the intent (by URL uid or by event id) or prepares a new one, binds it
 * into the panels and chooses view or edit mode. The edited range lives in startDate and endDate,
 * with savedStartDate and savedEndDate as a snapshot that a cancelled picker restores;
 * refreshDatePanel redraws every date row from these fields. The save and back buttons check the
 * open panels in a fixed order and confirm or cancel the first one open. Only when none is open
 * does save build an EventBundle for SaveScheduleTask, or back close the screen; editScope doubles
 * as the new-event flag (NEW) and the recurrence scope.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nhn.android.calendar.ActivityLauncher;
import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.async.TransactionalAsyncTask;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.ExternalAccountManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.LocationRepository;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.data.StickerCategoryRepository;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.download.FileDownloadManager;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.schedule.ScheduleBuilder;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.dialog.ListDialogFragment;
import com.nhn.android.calendar.ui.picker.DatePickerFragment;
import com.nhn.android.calendar.ui.picker.HorizontalPickerFragment;
import com.nhn.android.calendar.ui.picker.HourItem;
import com.nhn.android.calendar.ui.picker.MinuteItem;
import com.nhn.android.calendar.ui.picker.MinuteLabelItem;
import com.nhn.android.calendar.ui.picker.PickerCallback;
import com.nhn.android.calendar.ui.picker.PickerItem;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.calendar.ui.setting.externalaccount.AccountType;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.urlscheme.EventParams;
import com.nhn.android.calendar.urlscheme.UrlSchemeContract;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.HourTextFormatter;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.calendar.util.TimeZoneUtils;
import com.nhn.android.calendar.util.ViewVisibilityWatcher;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * The activity is its own listener for clicks, picker ranges, dialog items, calendar, date and
 * time zone choices and picker toggles, and it is also the host and mode holder of the panel
 * controllers. This is why panels are built with the activity passed in several roles.
 */
public abstract class AbstractWriteActivity extends BaseActivity
        implements
            View.OnClickListener,
            PickerCallback,
            AbstractWriteController.OnDialogItemClickListener,
            AbstractWriteController.WriteHost,
            OnIdNameListener,
            CalendarSelectListener,
            DateSelectListener,
            OnItemSelectedListener,
            OnToggleListener,
            WriteModeHolder {
    
    private static final String TAG = CalendarLog.getTag(AbstractWriteActivity.class);
    
    private static final long ANIMATION_DURATION = 300L;
    
    /**
     * The entity that saveSchedule fills and writes. For a new event it collects values as panels
     * report them, such as the colour group. For an existing event saveSchedule starts over from a
     * copy of the loaded schedule before filling it.
     */
    protected ScheduleEntity editedSchedule;
    /**
     * The loaded schedule with its master, repeat rule, attendees, alarms and event ref. It stays
     * null while a new event is written, and initSchedule closes the screen when a lookup leaves
     * it null.
     */
    protected EventBundle schedule;
    
    /**
     * ALLDAY and ANNIVERSARY count as all-day through isAllDayType, and GENERAL is the timed type
     * that may carry its own time zone.
     */
    private EventType eventType = EventType.ALLDAY;
    /**
     * SOLAR, LUNAR or LEAP. The dates themselves are always kept as solar CalendarDate values and
     * are only converted to lunar for display and for the pickers.
     */
    private LunarType calendarType = LunarType.SOLAR;
    
    /**
     * The event's time zone. initSchedule starts it at the device zone, and bindSchedule replaces
     * it with the stored start zone for timed events. isOtherTimeZone compares it with the device
     * zone, and saveSchedule writes its zoneId as both the start and end zone.
     */
    protected TimeZoneInfo accountInfo;
    protected TimezoneView timezonePanel;
    
    /**
     * startDate and endDate are the working range that pickers change, often in place.
     * savedStartDate and savedEndDate hold copies taken when a date row is tapped or a picker is
     * confirmed, and closeDateTimePanel(false) puts them back.
     */
    protected CalendarDate startDate;
    protected CalendarDate endDate;
    protected CalendarDate savedStartDate;
    protected CalendarDate savedEndDate;
    
    protected CalendarSelectController calendarPanel;
    protected RepeatEditView repeatEditor;
    protected PlaceWriteController placePanel;
    protected StickerWriteView stickerPanel;
    protected WriteReminderView reminderView;
    protected InviteeWriteView calendarInviteePanel;
    protected WriteColorPanel colorPanel;
    protected MemoEditor memoPanel;
    protected ShareWriteView sharePanel;
    protected InvitedSection invitedSection;
    protected FileAttachmentSection fileAttachmentSection;
    /**
     * Only the latest save is tracked. onDestroy cancels it while its status is not FINISHED.
     */
    private TransactionalAsyncTask<Void, Void> saveTask;
    protected WriteDateTimePanel datePickerPanel;
    protected WriteDatePanel anniversaryPanel;
    
    protected ImageButton addButton;
    protected ImageButton cancelButton;
    private TextView headerTitle;
    CustomScrollView scrollView;
    protected EditText contentEdit;
    ViewGroup startDateLayer;
    ViewGroup endDateLayer;
    
    private ViewGroup allDayDateLayer;
    private View emptyView = null;
    private View dateArrow;
    private ToggleButton doneToggle;
    private ToggleButton ddayToggle;
    private ImageView removeIcon;
    private ViewGroup dateEditLayer = null;
    private ViewGroup yearPickerView = null;
    ListView yearPickerList;
    
    /**
     * The day the screen was opened for; for a repeating series it is the occurrence being viewed.
     * It becomes the saved label, the exception date when a single occurrence is split off, and
     * the day compared with the series start to tell whether this is the first occurrence. It
     * defaults to a copy of the current date from TimeZoneManager.
     */
    protected CalendarDate baseDate = TimeZoneManager.getInstance().getCalendarDate().copy();
    /**
     * Set from the "selectedTime" extra. When present, computeTimeFrame takes its hour and minute
     * instead of the current time.
     */
    protected CalendarDate selectedTime = null;
    
    /**
     * VIEW shows an existing event without the save button. setChanged(true) and switchToEditMode
     * move it to EDIT.
     */
    protected WriteMode writeMode = WriteMode.CREATE;
    
    /**
     * NEW marks a new event, and isNewMode tests only this. Loading an existing schedule sets ALL,
     * and the occurrence dialogs or an exception record set THIS, AFTER or ALL.
     */
    protected RecurrenceScope editScope = RecurrenceScope.NEW;
    /**
     * Type and lunar kind as they were at the last confirmed pick, restored together with the
     * saved dates when a picker is cancelled.
     */
    private EventType savedEventType = EventType.ALLDAY;
    private LunarType savedCalendarType = LunarType.SOLAR;
    
    /**
     * Heights in dp taken off the scroll view height to size the date picker. The larger value
     * applies when the extra time zone label rows are shown.
     */
    private static final int PICKER_HEIGHT_SMALL = 246;
    private static final int PICKER_HEIGHT_LARGE = 273;
    
    /**
     * Each screen creates its own data helpers, so nothing here is shared between two open write
     * screens.
     */
    protected EventManager eventDao = new EventManager();
    protected ScheduleService scheduleDao = new ScheduleService();
    protected LocationRepository locationDao = new LocationRepository();
    protected ExternalAccountManager accountDao = new ExternalAccountManager();
    protected CalendarPrefs settingDao = new CalendarPrefs();
    protected StickerCategoryRepository stickerHistoryDao = new StickerCategoryRepository();
    protected CalendarEntity eventInfo;
    
    /**
     * Handed to datePickerPanel in initViews, so wheel changes reach the activity through
     * DateTimePickerCallback.
     */
    public WheelDateTimePicker.OnDateTimeChangeListener dateTimeChangedListener = new DateTimePickerCallback(this);
    /**
     * Bound to the main looper. It runs the delayed click after the keyboard hides and the
     * lockTouch runnable, and getHandler hands it to the panels.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each span object is reused by every call of its format method and applied to a fresh
     * SpannableStringBuilder each time.
     */
    private RelativeSizeSpan timeSpan = new RelativeSizeSpan(0.85F);
    private RelativeSizeSpan solarLabelSpan = new RelativeSizeSpan(0.9F);
    private RelativeSizeSpan lunarDateSpan = new RelativeSizeSpan(0.85F);
    private CustomScrollView.TouchOutsideListener scrollListener = new ScrollEndListener(this);
    DatePickerFragment datePicker = null;
    private HorizontalPickerFragment timePicker = null;
    /**
     * While false, dispatchTouchEvent consumes every touch. lockTouch clears it and unlockTouch
     * sets it again.
     */
    private boolean touchEnabled = true;
    
    /**
     * Subclasses may return another layout, but it must contain every view id this class looks up
     * in findDateViews and bindViews.
     */
    protected int getLayoutId() {
        return R.layout.write_activity;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The content view must be set before initViews, because findDateViews and bindViews fetch
        // views by id and would get null otherwise.
        setContentView(getLayoutId());
        initViews();
    }
    
    @Override
    protected void onDestroy() {
        // A save still running is cancelled when the screen goes away so it cannot call back into
        // a destroyed activity; a paused one still gets its result.
        if (isSaveTaskRunning()) {
            saveTask.cancel(true);
        }
        
        // Invitee lookups are cancelled on destroy as well as on pause.
        clearInviteeState();
        
        // The attachment section registered itself with FileDownloadManager in
        // setupExistingSchedule. Unregistering keeps the manager from reporting to a section of a
        // destroyed screen, and release lets the section free what it holds.
        if (fileAttachmentSection != null) {
            FileDownloadManager.unregisterObserver(fileAttachmentSection);
            fileAttachmentSection.release();
        }
        
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        // Pending invitee panel tasks are cancelled each time the screen leaves the foreground,
        // not only when it is destroyed.
        clearInviteeState();
        
        super.onPause();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // A scroll position of zero means no scroll has been recorded yet, so the stub layer
        // positions are checked again once layout has run.
        if (scrollPosition == 0) {
            postScrollCheck();
        }
        
        // An existing event opened for viewing must not open the keyboard on a tap, so title, memo
        // and place lose focusability until editing starts.
        if (!isNewMode() && getMode() != WriteMode.EDIT) {
            setTitleEditable(false);
            setNoteEnabled(false);
            setPlaceEditable(false);
        }
        // While a panel that covers the form is open, the text fields stay unfocusable, so a tap
        // behind the panel cannot start typing.
        if (isStickerPanelShown() || isRepeatEditorShown() || isReminderViewShown() || isColorPanelShown()) {
            setTitleEditable(false);
            setNoteEnabled(false);
            setPlaceEditable(false);
        }
        refreshPanels();
    }
    
    /**
     * placePanel may be null, so the call is guarded. The same pattern is used for memoPanel in
     * setNoteEnabled.
     */
    private void setPlaceEditable(boolean editable) {
        if (placePanel != null) {
            placePanel.setPlaceEditable(editable);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    protected void postScrollCheck() {
        // Posting to the scroll view's queue runs StubLayerPositionUpdater after the pending
        // layout pass, when the child views have positions to read.
        scrollView.post(new StubLayerPositionUpdater(this));
    }
    
    /**
     * findDateViews runs first because it also runs bindViews, and every panel built afterwards
     * expects the header, scroll view and date rows to be found. The panels get the application
     * context, except the sticker and date-time panels, which get the activity itself.
     */
    protected void initViews() {
        editedSchedule = new ScheduleEntity();
        findDateViews();
        updateTimezoneVisibility();
        calendarPanel = new CalendarSelectController(getApplicationContext(), this, this, this);
        calendarPanel.setSelectionListener(this);
        colorPanel = new WriteColorPanel(getApplicationContext(), this, this, this);
        colorPanel.setCallback(this);
        reminderView = new WriteReminderView(getApplicationContext(), this, this, this);
        anniversaryPanel = new WriteDatePanel(getApplicationContext(), this, this, this);
        sharePanel = new ShareWriteView(getApplicationContext(), this, this, this);
        stickerPanel = new StickerWriteView(this, this, this, this);
        datePickerPanel = new WriteDateTimePanel(this, this, this, this);
        // The date-time panel reports wheel changes to dateTimeChangedListener, which is a
        // DateTimePickerCallback holding this activity.
        datePickerPanel.setOnDateTimeChangeListener(dateTimeChangedListener);
    }
    
    /**
     * Caches the header, buttons, scroll view and title field, and wires their listeners. It is
     * called from findDateViews, so it runs once during initViews.
     */
    protected void bindViews() {
        headerTitle = (TextView) findViewById(R.id.write_header_title);
        
        addButton = (ImageButton) findViewById(R.id.write_add);
        cancelButton = (ImageButton) findViewById(R.id.write_cancel);
        
        scrollView = (CustomScrollView) findViewById(R.id.write_scroll_view);
        contentEdit = (EditText) findViewById(R.id.write_content);
        contentEdit.setOnClickListener(this);
        
        // A ViewVisibilityWatcher holding the add button watches every text change in the title.
        contentEdit.addTextChangedListener(new ViewVisibilityWatcher(this, findViewById(R.id.write_add)));
        
        emptyView = findViewById(R.id.write_empty_view);
        ddayToggle = (ToggleButton) findViewById(R.id.write_dday);
        removeIcon = (ImageView) findViewById(R.id.write_remove_icon);
        removeIcon.setOnClickListener(this);
        
        findClickableView(R.id.write_cancel, this);
        findClickableView(R.id.write_add, this);
        
        // The scroll view reports touches and scroll ends to ScrollEndListener, which holds this
        // activity.
        scrollView.setOnScrollListener(scrollListener);
    }
    
    /**
     * Compares the bottom of the window's visible frame with the root view's height. An open soft
     * keyboard shrinks the visible frame, so with a root height of 1920 px and a frame bottom of
     * 1100 px this returns true. Any other inset that shortens the visible frame also counts as a
     * keyboard.
     */
    protected boolean isKeyboardShown() {
        Rect r = new Rect();
        scrollView.getWindowVisibleDisplayFrame(r);
        int bottom = r.bottom;
        scrollView.getRootView().getHeight();
        return r.bottom < scrollView.getRootView().getHeight();
    }
    
    /**
     * Routes every click on the form. In MODIFY scope a tap on the title or a date row first asks
     * which occurrences to change; when the dialog answers it calls onClickDialogItem, which comes
     * back here. A title tap opens the keyboard only when neither the sticker panel nor the date
     * picker is open. Every other click waits for the keyboard to hide first.
     */
    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        
        if (editScope == RecurrenceScope.MODIFY
                && (id == R.id.write_content || id == startDateLayer.getId() || id == endDateLayer.getId())) {
            // which is 0 here, so showItemDialog keeps the "this occurrence" option in the list.
            showItemDialog(this, v, 0);
            return;
        }
        
        if (id == R.id.write_content) {
            if (!isStickerPanelShown() && !isDatePickerPanelOpen()) {
                onContentClicked();
                setTitleEditable(true);
                showKeyboard(contentEdit);
            }
            return;
        }
        
        if (isKeyboardShown()) {
            hideKeyboard();
            // With the keyboard up, the click is not handled at once. An ApplyIntRunnable carrying
            // the view id is posted 100 ms later on the main handler, after the keyboard has been
            // asked to hide.
            mainHandler.postDelayed(new ApplyIntRunnable(this, id), 100L);
        } else {
            handleClick(id);
        }
    }
    
    @Override
    public void onClickDialogItem(View view) {
        onClick(view);
    }
    
    protected void onContentClicked() {
        // override here!
    }
    
    protected void onStickerClicked() {
        // override here!
    }
    
    public void onPanelClosed() {
        // override here!
    }
    
    /* package */ void handleClick(int id) {
        if (id == startDateLayer.getId()) {
            PWENclicksManager.getSharedInstance().sendData("sco.ssel");
            onDateLayerSelected(true);
        } else if (id == endDateLayer.getId()) {
            PWENclicksManager.getSharedInstance().sendData("sco.fsel");
            onDateLayerSelected(false);
        } else if (id == R.id.write_cancel) {
            handleBack();
        } else if (id == R.id.write_add) {
            onAddClicked();
        } else if (id == R.id.write_remove_icon) {
            showRemoveDialog();
        }
    }
    
    protected void setTitleEditable(boolean b) {
        // Both flags are needed: focusable controls key focus and focusableInTouchMode controls
        // whether a tap gives focus. With both false a tap cannot place the cursor or raise the
        // keyboard.
        contentEdit.setFocusable(b);
        contentEdit.setFocusableInTouchMode(b);
    }
    
    /**
     * Inflates the full-screen date editor from its ViewStub. A ViewStub leaves the view tree once
     * inflated, so this can succeed only once per screen. Because dateEditLayer is set before
     * refreshDatePanel, that call fills both the inline row and this layer. The selected row tells
     * the pickers which end they edit.
     */
    private void inflateDatePicker(boolean isStart) {
        dateEditLayer = (FrameLayout) ((ViewStub) findViewById(R.id.write_date_edit_stub)).inflate();
        
        getResources().getString(R.string.schedule_start_text);
        dateEditLayer.findViewById(R.id.write_end_date_layer).setVisibility(View.VISIBLE);
        refreshDatePanel();
        
        View startLayer = dateEditLayer.findViewById(R.id.write_start_date_layer);
        View endLayer = dateEditLayer.findViewById(R.id.write_end_date_layer);
        
        startLayer.setOnClickListener(this);
        endLayer.setOnClickListener(this);
        
        if (isStart) {
            startLayer.setSelected(true);
            endLayer.setSelected(false);
        } else {
            startLayer.setSelected(false);
            endLayer.setSelected(true);
        }
        
        showDatePicker(isStart);
        // The height is set after showDatePicker, which creates datePicker on first use.
        updatePickerHeight();
    }
    
    /**
     * The picker fills the scroll view minus a fixed band. At a density of 2 and a 1000 px scroll
     * view, that gives 1000 - 492 = 508 px normally and 1000 - 546 = 454 px when the other-zone
     * labels take space.
     */
    private void updatePickerHeight() {
        if (isOtherTimeZone()) {
            datePicker.setHeight(scrollView.getHeight() - (int) DisplayUtils.dpToPx(PICKER_HEIGHT_LARGE));
        } else {
            datePicker.setHeight(scrollView.getHeight() - (int) DisplayUtils.dpToPx(PICKER_HEIGHT_SMALL));
        }
    }
    
    /**
     * Removal needs write permission, checked by ActivityLauncher.canWrite. Repeating events that
     * are not anniversaries and not invitations offer a choice of which occurrences to remove, and
     * everything else gets a single confirm dialog naming an anniversary or a schedule.
     */
    private void showRemoveDialog() {
        if (!ActivityLauncher.canWrite(this, null, false)) {
            return;
        }
        
        onRemoveClicked();
        
        boolean individual;
        if (schedule.getSchedule().isRepeat() && !schedule.getSchedule().isAnniversary()
                && !schedule.getSchedule().isInvitee()) {
            individual = true;
        } else {
            individual = false;
        }
        
        if (!individual) {
            showDeleteConfirm(schedule.getSchedule().isAnniversary() ? getString(R.string.anniversary_label)
                                                    : getString(R.string.schedule_text),
                    new DefaultSelectionCallback(this));
            return;
        }
        
        // The occurrence is the first of the series when the series start date equals baseDate.
        // The first occurrence gets a different option list, R.array.schedule_remove_option_begin.
        final boolean isInstance = TextUtils.equals(schedule.getSchedule().startDate.toIsoDate(), baseDate.toIsoDate());
        // Checking the tag keeps a second tap from stacking a second list dialog on top of the
        // first.
        if (getFragmentManager().findFragmentByTag("ListDialogFragment") == null) {
            final String[] itemNames = getResources().getStringArray(
                    isInstance ? R.array.schedule_remove_option_begin : R.array.schedule_remove_option);
            ListDialogFragment dialog = ListDialogFragment.newInstance(getWriteType(), R.string.remove_schedule, itemNames);
            dialog.setItemClickListener(new ItemClickDialogListener(this, isInstance));
            dialog.show(getFragmentManager(), "ListDialogFragment");
        }
    }
    
    /* package */final void finishWithBroadcast() {
        if (!isNewMode()) {
            setResult(Activity.RESULT_OK);
        }
        
        final Intent intent = new Intent(SyncActions.ACTION_CHANGE_SCHEDULE);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        
        finish();
    }
    
    /* package */final void resetRepeatState() {
        repeatEditor.reset();
        
        if (getRecurrenceScope() == RecurrenceScope.THIS) {
            repeatEditor.showThisRepeat();
            calendarPanel.disable();
        }
        
        if (getRecurrenceScope() == RecurrenceScope.ALL) {
            startDate = schedule.getSchedule().startDate.copy();
            endDate = schedule.getSchedule().endDate.copy();
            refreshDatePanel();
        }
    }
    
    /**
     * Back closes the first open panel, checked in nearly the order onAddClicked uses, and cancels
     * it instead of confirming. The screen finishes only when nothing is open, after the
     * onCancelClicked hook and releasePanels.
     */
    private void handleBack() {
        setScrollingEnabled(true);
        
        if (isDatePickerPanelOpen()) {
            // When the picked start has passed the end, the saved end is restored first. This lets
            // the later-than check in closeDateTimePanel pass as long as the saved end still lies
            // after the start.
            if (startDate.isAfter(endDate)) {
                endDate = savedEndDate.copy();
            }
            closeDateTimePanel(false);
        } else if (isStickerPanelShown()) {
            stickerPanel.cancel();
        } else if (isPlacePanelShown()) {
            placePanel.cancel();
        } else if (isColorPanelShown()) {
            colorPanel.cancel();
        } else if (isNotePanelShown()) {
            memoPanel.cancel();
        } else if (isCalendarPanelShown()) {
            calendarPanel.cancel();
        } else if (isReminderViewShown()) {
            reminderView.cancel();
        } else if (isRepeatEditorShown()) {
            finishRepeatEditor(false);
        } else if (isInviteePanelShown()) {
            calendarInviteePanel.cancel();
        } else if (isTimezonePanelShown()) {
            timezonePanel.cancel();
        } else if (isSharePanelShown()) {
            sharePanel.cancel();
        } else if (isAnniversaryPanelShown()) {
            anniversaryPanel.cancel();
        } else {
            onCancelClicked();
            releasePanels();
            finish();
        }
    }
    
    /**
     * Each panel check below needs the panel, its view and a VISIBLE state. Panels that were never
     * created count as closed, so the checks are safe to call at any time.
     */
    private boolean isSharePanelShown() {
        return sharePanel != null && sharePanel.getPanelView() != null
                && sharePanel.getPanelView().getVisibility() == View.VISIBLE;
    }
    
    private boolean isTimezonePanelShown() {
        return timezonePanel != null && timezonePanel.getPanelView() != null
                && timezonePanel.getPanelView().getVisibility() == View.VISIBLE;
    }
    
    private boolean isInviteePanelShown() {
        return calendarInviteePanel != null && calendarInviteePanel.getPanelView() != null
                && calendarInviteePanel.getPanelView().getVisibility() == View.VISIBLE;
    }
    
    private boolean isAnniversaryPanelShown() {
        return anniversaryPanel != null && anniversaryPanel.getPanelView() != null
                && anniversaryPanel.getPanelView().getVisibility() == View.VISIBLE;
    }
    
    /**
     * dateEditLayer stays null until inflateDatePicker runs, so before that the date editor counts
     * as hidden.
     */
    final boolean isDateEditShown() {
        return dateEditLayer != null && dateEditLayer.getVisibility() == View.VISIBLE;
    }
    
    protected boolean isCalendarPanelShown() {
        return calendarPanel != null && calendarPanel.getPanelView() != null
                && calendarPanel.getPanelView().getVisibility() == View.VISIBLE;
    }
    
    protected boolean isRepeatEditorShown() {
        return repeatEditor != null && repeatEditor.getPanelView() != null
                && repeatEditor.getPanelView().getVisibility() == View.VISIBLE;
    }
    
    protected boolean isReminderViewShown() {
        return reminderView != null && reminderView.getPanelView() != null
                && reminderView.getPanelView().getVisibility() == View.VISIBLE;
    }
    
    /**
     * The date-time panel tracks its own open state, so isOpen is used instead of view visibility.
     */
    private boolean isDatePickerPanelOpen() {
        return datePickerPanel != null && datePickerPanel.isOpen();
    }
    
    protected boolean isStickerPanelShown() {
        return stickerPanel != null && stickerPanel.getPanelView() != null
                && stickerPanel.getPanelView().getVisibility() == View.VISIBLE;
    }
    
    private boolean isPlacePanelShown() {
        return placePanel != null && placePanel.getPanelView() != null
                && placePanel.getPanelView().getVisibility() == View.VISIBLE;
    }
    
    protected boolean isNotePanelShown() {
        return memoPanel != null && memoPanel.getPanelView() != null
                && memoPanel.getPanelView().getVisibility() == View.VISIBLE;
    }
    
    protected boolean isYearPickerShown() {
        return yearPickerView != null && yearPickerView.getVisibility() == View.VISIBLE;
    }
    
    protected boolean isColorPanelShown() {
        return colorPanel != null && colorPanel.getPanelView() != null
                && colorPanel.getPanelView().getVisibility() == View.VISIBLE;
    }
    
    /**
     * Only a whole series counts. An occurrence already split off as EXCEPT, or a plain event,
     * gives false.
     */
    private boolean isRepeatSchedule() {
        return schedule != null && schedule.getSchedule().repeatCompositionType == RepeatType.REPEAT;
    }
    
    /**
     * Marks one occurrence of a series as done or not done. The toggle is made unclickable around
     * the database call so a second tap cannot start a second update. A positive return from
     * updateRepeatedSchedule is the id of the new exception record. Only then is the change
     * broadcast, the loaded bundle turned into that exception and a toast shown. The toggle is
     * made clickable again whatever the result.
     */
    final void completeModify(boolean complete) {
        doneToggle.setClickable(false);
        
        // The series id is captured before splitRepeatSchedule overwrites localId with the new
        // record's id.
        final long scheduleId = schedule.getSchedule().localId;
        final long createdScheduleId = scheduleDao.updateRepeatedSchedule(schedule.getSchedule().localId, complete,
                baseDate.toIsoDate(), SyncScope.PARTIAL);
        if (createdScheduleId > 0) {
            final Intent intent = new Intent(SyncActions.ACTION_CHANGE_SCHEDULE);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            
            splitRepeatSchedule(scheduleId, createdScheduleId, complete, baseDate.toIsoDate());
            
            if (complete) {
                ToastUtil.showToast(getApplicationContext(), R.string.modified_completed, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToast(getApplicationContext(), R.string.modified_completed_uncheck, Toast.LENGTH_SHORT);
            }
        }
        doneToggle.setClickable(true);
    }
    
    /**
     * Rewrites the loaded bundle in memory so the screen now shows the single occurrence instead
     * of the series. It does nothing unless the schedule is a REPEAT series. The occurrence gets
     * the new id, dates moved by whole days, EXCEPT composition, an empty repeat rule and a
     * RecurrenceException pointing back at the series and its exception date.
     */
    private void splitRepeatSchedule(final long scheduleId, final long createScheduleId, final boolean complete, final String label) {
        
        if (schedule == null || schedule.getSchedule() == null ||
                schedule.getSchedule().repeatCompositionType != RepeatType.REPEAT) {
            return;
        }
        
        setRecurrenceScope(RecurrenceScope.THIS);
        resetRepeatState();
        
        final TimeZone timeZone = TimeZone.getTimeZone(schedule.getSchedule().startTimezone);
        final CalendarDate originalStartDate = schedule.getSchedule().startDate.copy();
        
        // This local baseDate hides the field of the same name. It is built from the label, in the
        // series' start time zone.
        final CalendarDate baseDate = new CalendarDate(label, timeZone).setDateFrom(originalStartDate);
        // Integer division drops any part day. A gap of 259,200,000 ms gives 259,200,000 /
        // 86,400,000 = 3, so a series starting on a Monday with a Thursday label moves start and
        // end three days forward.
        final int diffDays = (int) (originalStartDate.millisBetween(baseDate) / DateUtils.MILLIS_PER_DAY);
        
        final CalendarDate splitedRepeatEnd = schedule.getSchedule().endDate.copy().plusDays(diffDays);
        
        schedule.getSchedule().localId = createScheduleId;
        schedule.getSchedule().startDate = schedule.getSchedule().startDate.plusDays(diffDays);
        schedule.getSchedule().endDate = splitedRepeatEnd.copy();
        schedule.getSchedule().repeatEnd = splitedRepeatEnd;
        schedule.getSchedule().repeatCompositionType = RepeatType.EXCEPT;
        schedule.getSchedule().complete = complete;
        schedule.setRepeat(new RepeatRule());
        schedule.getSchedule().label = label;
        
        final RecurrenceException ex = new RecurrenceException();
        ex.parentEventId = scheduleId;
        ex.exceptionDate = baseDate.toIsoDate();
        ex.eventId = createScheduleId;
        schedule.setExtra(ex);
    }
    
    /**
     * Fills one date row, either the inline row or the date edit layer, by looking its children up
     * inside v. The locals named startDate and endDate are TextViews that hide the fields, so the
     * dates are read through this. Everything optional is first set to GONE so nothing left over
     * from the previous type stays on screen.
     */
    private void updateDateTexts(View v) {
        final TextView startDate = (TextView) v.findViewById(R.id.write_start_date_text);
        final TextView endDate = (TextView) v.findViewById(R.id.write_end_date_text);
        final TextView startSolar = (TextView) v.findViewById(R.id.write_start_appendix_solar_date);
        final TextView endSolar = (TextView) v.findViewById(R.id.write_end_appendix_solar_date);
        final TextView startTime = (TextView) v.findViewById(R.id.write_start_date_time_text);
        final TextView endTime = (TextView) v.findViewById(R.id.write_end_date_time_text);
        
        startSolar.setVisibility(View.GONE);
        endSolar.setVisibility(View.GONE);
        startTime.setVisibility(View.GONE);
        endTime.setVisibility(View.GONE);
        endDate.setVisibility(View.VISIBLE);
        
        // Lunar dates show the lunar label at 18sp. The solar date is appended for ALLDAY and
        // GENERAL events, and anniversaries leave it hidden.
        if (calendarType != LunarType.SOLAR) {
            startDate.setTextSize(18);
            endDate.setTextSize(18);
            
            startDate.setText(formatLunarText(this.startDate.toLunarDate().getDateLabel()));
            endDate.setText(formatLunarText(this.endDate.toLunarDate().getDateLabel()));
            
            startSolar.setText(formatSolarText(this.startDate.getDateText()));
            endSolar.setText(formatSolarText(this.endDate.getDateText()));
            
            if (eventType == EventType.ALLDAY || eventType == EventType.GENERAL) {
                startSolar.setVisibility(View.VISIBLE);
                endSolar.setVisibility(View.VISIBLE);
            }
            
        } else if (isAllDayType()) {
            startDate.setTextSize(19);
            endDate.setTextSize(19);
            
            startDate.setText(this.startDate.getDateText());
            endDate.setText(this.endDate.getDateText());
        } else {
            // Timed dates show date and time at 16sp.
            startDate.setTextSize(16);
            endDate.setTextSize(16);
            
            startDate.setText(this.startDate.getDateText());
            endDate.setText(this.endDate.getDateText());
            startTime.setText(formatTimeText(this.startDate.getTimeText()));
            endTime.setText(formatTimeText(this.endDate.getTimeText()));
            
            startTime.setVisibility(View.VISIBLE);
            endTime.setVisibility(View.VISIBLE);
            
            // On the inline row a one-day timed range hides the end date as INVISIBLE, not GONE,
            // so the end time keeps its place.
            if (v.getId() == R.id.write_date_frame_layer && this.startDate.isSameDay(this.endDate, true)) {
                endDate.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * Marks which end is being edited and loads that end into the date picker.
     */
    private void selectDatePanel(View layer, View secondLayer, boolean isStart) {
        layer.setSelected(isStart);
        secondLayer.setSelected(!isStart);
        
        selectPickerDate(isStart);
    }
    
    /**
     * When the event's zone differs from the device zone, each end is also shown converted to the
     * device zone, with the zone name and offset on a second line. The all-day row grows from 61
     * dp to 93 dp to fit those lines, and the touch bounds elsewhere are computed from this
     * height.
     */
    private void updateTimezoneLabel(TextView startLabel, TextView endLabel) {
        if (isOtherTimeZone()) {
            startLabel.setVisibility(View.VISIBLE);
            endLabel.setVisibility(View.VISIBLE);
            
            if (timezonePanel != null) {
                timezonePanel.setTimezoneVisible(true);
            }
            
            // The labels use the device's zone from TimeZoneManager, not accountInfo, so they show
            // the device's local time for the event.
            final TimeZoneInfo zoneInfo = locationDao.getDistrict(TimeZoneManager.getInstance().getTimeZone().getID());
            
            final CalendarDate start = startDate.copy().setTimeZone(zoneInfo.getTimeZone());
            final CalendarDate end = endDate.copy().setTimeZone(zoneInfo.getTimeZone());
            
            final String timezone = "\n" + zoneInfo.name + " " + TimeZoneUtils.getOffsetLabel(zoneInfo.zoneId);
            
            startLabel.setText(start.getDateTimeText() + timezone);
            endLabel.setText(end.getDateTimeText() + timezone);
            
            allDayDateLayer.getLayoutParams().height = (int) DisplayUtils.dpToPx(93);
        } else {
            startLabel.setVisibility(View.GONE);
            endLabel.setVisibility(View.GONE);
            
            if (timezonePanel != null) {
                timezonePanel.setTimezoneVisible(false);
            }
            
            allDayDateLayer.getLayoutParams().height = (int) DisplayUtils.dpToPx(61);
            
        }
        
    }
    
    /**
     * Stores copies, so later in-place changes to startDate or endDate do not reach the snapshot.
     * The event type is saved with it; the lunar kind is not.
     */
    private void saveDateRange(CalendarDate start, CalendarDate end) {
        savedEventType = eventType;
        savedStartDate = start.copy();
        savedEndDate = end.copy();
    }
    
    /**
     * Counts only invitees whose email is not already among the loaded attendees. With loaded
     * emails a and b and a list of a, c and d, two are new and the toast reports 2. With no loaded
     * schedule, every invitee counts as new. No toast is shown when the count is 0.
     */
    private void showInviteeEmailNotice(ArrayList<Invitee> invitees) {
        final ArrayList<Invitee> newInvitees = new ArrayList<Invitee>();
        if (schedule == null || schedule.getAttendees() == null) {
            newInvitees.addAll(invitees);
        } else {
            for (Invitee i : invitees) {
                boolean found = false;
                for (Invitee existInvitee : schedule.getAttendees()) {
                    if (TextUtils.equals(existInvitee.email, i.email)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    newInvitees.add(i);
                }
            }
        }
        
        if (newInvitees.size() >= 1) {
            final String msg = getString(R.string.invitee_confirm_send_email, newInvitees.size());
            ToastUtil.showToast(this, msg, Toast.LENGTH_SHORT);
        }
    }
    
    /**
     * The D-day mark is written to the database at once, not when the event is saved. Turning it
     * off also sends ACTION_DDAY_REMOVED as a system-wide broadcast, not a local one.
     */
    final void setDdayEnabled(boolean isChecked) {
        if (isChecked) {
            scheduleDao.addEventRef(schedule.getSchedule().localId);
            ToastUtil.showToast(this, getString(R.string.schedule_viewer_dday_toast),
                    Toast.LENGTH_SHORT);
        } else {
            scheduleDao.removeEventRef(schedule.getSchedule().localId);
            ToastUtil.showToast(this, getString(R.string.schedule_viewer_dday_toast_off),
                    Toast.LENGTH_SHORT);
            sendBroadcast(new Intent(SyncActions.ACTION_DDAY_REMOVED));
        }
    }
    
    private boolean isNotSolar(LunarType type) {
        return type != LunarType.SOLAR;
    }
    
    private void setDateLayersSelected(boolean startIsSelected, boolean endIsSelected) {
        startDateLayer.setSelected(startIsSelected);
        endDateLayer.setSelected(endIsSelected);
    }
    
    /**
     * All-day stretches the dates in place to the start and end of their days. Timed mode rounds
     * the start to a whole hour through computeTimeFrame and makes the end one hour later on its
     * own date. Starting at 23:10, start becomes 00:00 of the next day while end becomes 01:00 of
     * the original day. The end is then before the start, so start moves back one day to 00:00 of
     * the original day.
     */
    private void setAllDayMode(boolean isAllDayMode) {
        if (isAllDayMode) {
            startDate.toStartOfDay();
            endDate.toEndOfDay();
        } else {
            startDate = computeTimeFrame(startDate);
            endDate.setHour(startDate.getHour() + 1).setMinute(startDate.getMinute()).setSecond(0);
            
            if (endDate.isBefore(startDate)) {
                startDate.addDays(-1);
            }
        }
        
        eventType = isAllDayMode ? EventType.ALLDAY : EventType.GENERAL;
        refreshEventType();
    }
    
    /**
     * LUNAR or LEAP depends on whether the currently selected end falls in a leap lunar month. A
     * lunar event is always made all-day here.
     */
    private void setLunarMode(boolean isLunarMode) {
        final CalendarDate target = (startDateLayer.isSelected()) ? startDate : endDate;
        
        final LunarDate lunar = target.toLunarDate();
        final boolean pickedLeap = lunar.isLeap();
        calendarType = (isLunarMode) ? ((pickedLeap) ? LunarType.LEAP : LunarType.LUNAR) : LunarType.SOLAR;
        
        if (calendarType != LunarType.SOLAR && !isAllDayType()) {
            setAllDayMode(true);
        }
    }
    
    /* package */final void onAllDayChanged(boolean isAllDayMode) {
        if (isAllDayMode) {
            PWENclicksManager.getSharedInstance().sendData("sco.ad");
        }
        
        setChanged(true);
        setAllDayMode(isAllDayMode);
        
        final LunarType previousType = calendarType;
        
        if (!isAllDayMode && calendarType != LunarType.SOLAR) {
            setLunarMode(false);
        }
        
        refreshDatePanel();
        
        if (repeatEditor != null) {
            if (isNotSolar(previousType)) {
                repeatEditor.refreshRepeatView();
            }
        }
        
        showDateTimePanel(startDateLayer.isSelected(), false);
        refreshPanels();
        
        scrollView.setTouchBounds(findViewById(R.id.write_date_frame_layer).getY(),
                findViewById(R.id.write_date_frame_layer).getY() + allDayDateLayer.getLayoutParams().height
                        + datePickerPanel.getPanelHeight());
    }
    
    /* package */final void onMoonToggle(boolean isLunarMode) {
        if (isLunarMode) {
            PWENclicksManager.getSharedInstance().sendData("sco.moon");
        }
        
        setChanged(true);
        setLunarMode(isLunarMode);
        refreshDatePanel();
        
        if (repeatEditor != null) {
            repeatEditor.refreshRepeatView();
        }
        
    }
    
    // Takes the hour of the selected (or current) time and rounds up to the next full hour.
    private CalendarDate computeTimeFrame(CalendarDate date) {
        final CalendarDate now = selectedTime == null ? new CalendarDate() : selectedTime;
        final int hour = now.getHour();
        final int minute = now.getMinute();
        final CalendarDate start = date.copy().setHour(hour).setSecond(0);
        // Whole hours stay as they are and any other minute moves to the next hour: 14:00 stays
        // 14:00, 14:01 becomes 15:00, and seconds are ignored.
        final CalendarDate datetime = minute == 0 ? start.setMinute(0) : start.setMinute(0).addHours(1);
        
        return datetime;
    }
    
    /**
     * Loads the selected end into the date-time panel. Solar dates are passed as they are; lunar
     * dates are converted first, with LEAP chosen when the converted date is in a leap month. With
     * closeAfter the panel is closed and applied. Otherwise a closed panel is opened below the
     * date frame with scrolling locked and touch events kept from the children.
     */
    private void showDateTimePanel(boolean isStart, boolean closeAfter) {
        CalendarDate date;
        if (isStart) {
            date = this.startDate;
        } else {
            date = endDate;
        }
        if (calendarType == LunarType.SOLAR) {
            datePickerPanel.setDateWithFlagAndType(date, isAllDayType(), LunarType.SOLAR);
        } else {
            LunarDate lunar = date.toLunarDate();
            LunarType type = lunar.isLeap() ? LunarType.LEAP : LunarType.LUNAR;
            datePickerPanel.setDateTimeWithOption(lunar.getYear(), lunar.getMonth(), lunar.getDay(), date.getHour(),
                    date.getMinute(), isAllDayType(), type);
        }
        updateLunarOption(accountInfo);
        updateOptionVisibility();
        if (closeAfter) {
            closeDateTimePanel(true);
        } else if (!datePickerPanel.isOpen()) {
            scrollView.setScrollingEnabled(false);
            scrollView.setSendEventToChild(false);
            View frame = findViewById(R.id.write_date_frame_layer);
            datePickerPanel.setPickerY(frame.getY());
            float top = frame.getY();
            float y = frame.getY();
            datePickerPanel.setBounds(top, frame.getHeight() + y + datePickerPanel.getPanelHeight());
            datePickerPanel.open();
        }
    }
    
    /**
     * A second tap on the row already being edited closes the picker and applies it, because
     * pickerShown makes showDateTimePanel close. Before the snapshot is taken, a start tap repairs
     * an end that the start has passed, using the saved end moved to one hour after the start.
     */
    protected void onDateLayerSelected(boolean isStart) {
        final boolean pickerShown = isPickerSelectedAndOpen(isStart);
        
        if (isStart) {
            setDateLayersSelected(true, false);
            
            if (savedEndDate != null && startDate.isAfter(savedEndDate)) {
                savedEndDate = startDate.plusHours(1);
            }
            
            if (startDate.isAfter(endDate)) {
                endDate = savedEndDate.copy();
            }
        } else {
            setDateLayersSelected(false, true);
        }
        
        setEndDateVisible(true);
        
        if (pickerShown) {
            if (startDate.isSameTime(endDate, isAllDayType())) {
                setLinesSelected(false, false);
            }
        } else {
            setLinesSelected(isStart, !isStart);
        }
        
        saveDateRange(startDate, endDate);
        
        // For an existing all-day event whose dates pass this isSameDate and roll check, the range
        // is rebuilt as a timed one: start rounded to the next whole hour and end one hour later.
        if (isAllDayType() && !isNewMode() && startDate.isSameDate(endDate.copy().roll(1))) {
            endDate = startDate.copy().toStartOfDay().compareDate(endDate.copy().toStartOfDay()) > 0 ? endDate.copy()
                                                                    : computeTimeFrame(startDate.copy());
            startDate = computeTimeFrame(startDate.copy());
            endDate.setHour(startDate.getHour() + 1).setMinute(startDate.getMinute()).setSecond(0);
        }
        
        refreshDatePanel();
        showDateTimePanel(isStart, pickerShown);
    }
    
    /**
     * && binds tighter than ||, so this is true when the tapped end is the selected row and the
     * panel is open.
     */
    private boolean isPickerSelectedAndOpen(boolean isStart) {
        return isStart && startDateLayer.isSelected() && datePickerPanel.isOpen() || !isStart
                && endDateLayer.isSelected() && datePickerPanel.isOpen();
    }
    
    /**
     * Only VIEW is moved to EDIT; NEW-screen modes are left as they are.
     */
    private void switchToEditMode() {
        if (getMode() == WriteMode.VIEW) {
            setMode(WriteMode.EDIT);
        }
    }
    
    /**
     * The save button first confirms whichever panel or picker is open, in this order. It saves
     * the event only when nothing is open. While the sticker panel is shown it does nothing.
     */
    private void onAddClicked() {
        setScrollingEnabled(true);
        
        // Closing the full-screen date editor commits it: the screen leaves view mode, the year
        // list and spacer go away, and the rows are redrawn.
        if (isDateEditShown()) {
            switchToEditMode();
            hideYearPicker();
            hideEmptyView();
            refreshDatePanel();
            dateEditLayer.setVisibility(View.GONE);
            refreshPanels();
            
            if (repeatEditor != null && repeatEditor.hasRepeatText()) {
                repeatEditor.refreshRepeatView();
            }
            return;
        }
        if (isDatePickerPanelOpen()) {
            closeDateTimePanel(true);
            return;
        }
        if (isStickerPanelShown()) {
            return;
        }
        if (isPlacePanelShown()) {
            placePanel.confirm();
            return;
        }
        if (isColorPanelShown()) {
            colorPanel.confirm();
            return;
        }
        if (isNotePanelShown()) {
            memoPanel.confirm();
            return;
        }
        if (isCalendarPanelShown()) {
            calendarPanel.confirm();
            return;
        }
        if (isReminderViewShown()) {
            reminderView.confirm();
            return;
        }
        if (isRepeatEditorShown()) {
            finishRepeatEditor(true);
            return;
        }
        if (isInviteePanelShown()) {
            calendarInviteePanel.confirm();
            return;
        }
        if (isTimezonePanelShown()) {
            timezonePanel.confirm();
            return;
        }
        if (isSharePanelShown()) {
            sharePanel.confirm();
            return;
        }
        // The onSaveClicked hook runs before saveSchedule reads the panels, so a subclass can
        // adjust values first.
        onSaveClicked();
        saveSchedule();
    }
    
    /**
     * The year list belongs to the date picker while the date editor is shown, and to the
     * anniversary panel otherwise. The owner is told the list has closed.
     */
    protected void hideYearPicker() {
        if (yearPickerView != null && isYearPickerShown()) {
            if (isDateEditShown()) {
                datePicker.setYearPickerShown(false);
            } else {
                anniversaryPanel.setYearPickerShown(false);
            }
            
            yearPickerView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Invitations, private events and events on a calendar the user only subscribes to cannot be
     * edited. When schedule is set, eventInfo must be set too, because a subscriber check on a
     * null eventInfo would throw.
     */
    public boolean isReadOnly() {
        return schedule != null && (schedule.getSchedule().isInvitee() || schedule.getSchedule().isPrivate()
                || eventInfo.isSubscriber());
    }
    
    protected void onResetPanels() {
        // override here!
    }
    
    protected void onBeforeResetPanels() {
        // override here!
    }
    
    /**
     * Runs the pre-reset hook, then redraws the calendar panel.
     */
    protected void resetPanels() {
        onBeforeResetPanels();
        calendarPanel.refresh();
    }
    
    protected void onSaveClicked() {
        // override here!
    }
    
    /**
     * Dates must lie within the years that getMinYear and getMaxYear offer: 1971 to 2037, or 1900
     * to 2043 for anniversaries. A range outside those limits disables the whole date row. A row
     * already disabled, as read-only setup leaves it, is left alone.
     */
    private void setupDateRange() {
        final View layer = findViewById(R.id.write_date_frame_layer);
        if (!layer.isEnabled()) {
            return;
        }
        
        CalendarDate min = CalendarDate.getStart1971();
        CalendarDate max = CalendarDate.getEnd2037();
        
        if (eventType == EventType.ANNIVERSARY) {
            min = CalendarDate.getStart1900();
            max = CalendarDate.getEnd2043();
        }
        
        setDateLayersSelected(true, true);
        if (startDate.isBefore(min) || endDate.isAfter(max)) {
            layer.setEnabled(false);
            setDateLayersEnabled(false);
            setDateLayersSelected(false, false);
        }
    }
    
    private void updateOptionVisibility() {
        // Picker options are hidden for all-day events and for events in another time zone.
        final int visibility = isAllDayType() || isOtherTimeZone() ? View.GONE : View.VISIBLE;
        datePickerPanel.setOptionVisibility(visibility);
    }
    
    private void refreshTimezonePanel() {
        if (timezonePanel != null) {
            reloadTimezonePanel();
        }
    }
    
    /**
     * Hides the cancel button, runs the onResetPanels hook, then shows the event's zone as the
     * selected one.
     */
    private void reloadTimezonePanel() {
        hideCancelButton();
        onResetPanels();
        
        if (accountInfo != null) {
            timezonePanel.setSelectedTimezone(accountInfo);
        }
        
        timezonePanel.showTimezone(accountInfo);
    }
    
    protected void onRemoveClicked() {
        // subclass hook
    }
    
    /**
     * The share panel is bound only when it will be visible, and shouldHideSharePanel decides
     * that. All-day events hide the time zone row and recheck the lunar option, since their dates
     * use the device zone.
     */
    public void refreshPanels() {
        if (sharePanel != null) {
            final boolean hide = shouldHideSharePanel();
            if (!hide) {
                sharePanel.bind(schedule);
            }
            sharePanel.setShareViewVisible(!hide);
        }
        
        if (isAllDayType()) {
            if (timezonePanel != null) {
                timezonePanel.setTimezoneVisible(false);
                updateLunarOption(accountInfo);
            }
        }
    }
    
    private void updateTimeZonePanel() {
        if (timezonePanel != null) {
            timezonePanel.showTimezone(accountInfo);
        }
    }
    
    private void clearInviteeState() {
        if (calendarInviteePanel != null) {
            calendarInviteePanel.cancelTasks();
        }
    }
    
    @Override
    public void onSelected(long id, String name) {
        addButton.setVisibility(View.VISIBLE);
        
        editedSchedule.colorGroupId = id;
    }
    
    @Override
    public void onBackPressed() {
        handleBack();
    }
    
    /**
     * Reminders default per event type and per calendar, so this is called again when either
     * changes.
     */
    protected void setDefaultReminders(EventType type) {
        reminderView.setFromEvent(type, eventInfo);
    }
    
    /**
     * Reads the extras of the platform calendar insert intent. Both times are cut to whole
     * minutes: 90,061,000 ms becomes 90,060,000 ms. A missing or non-positive begin time means
     * now, and a missing end time means one hour after the begin time.
     */
    protected EventParams parseEventParams(Bundle extras) {
        EventParams params = new EventParams();
        params.setTitle(extras.getString("title"));
        params.setAllDay(extras.getBoolean("allDay"));
        params.setDescription(extras.getString("description"));
        params.setEmail(extras.getString(Intent.EXTRA_EMAIL));
        
        if (extras.containsKey("beginTime") && extras.getLong("beginTime", 0L) > 0L) {
            params.setBeginTime(extras.getLong("beginTime") / 60000 * 60000);
        } else {
            params.setBeginTime(CalendarDate.now().getTimeMillis() / 60000 * 60000);
        }
        
        if (extras.containsKey("endTime") && extras.getLong("endTime", 0L) > 0L) {
            params.setEndTime(extras.getLong("endTime") / 60000 * 60000);
        } else {
            params.setEndTime(params.getBeginTime() + DateUtils.MILLIS_PER_HOUR);
        }
        
        params.setLocation(extras.getString("eventLocation"));
        params.setScrapLink(extras.getString("scrapLink"));
        params.setScrapTitle(extras.getString("scrapTitle"));
        params.setRrule(extras.getString("rrule"));
        params.setLunar(extras.getBoolean("isLunar"));
        params.setUserId(extras.getString("userId"));
        return params;
    }
    
    /**
     * True when the value is missing or empty, even if the key is present. hasSelectedDate below
     * checks only that the key is present.
     */
    private boolean hasNoSelectedDate(Bundle extras) {
        return TextUtils.isEmpty(extras.getString("selectedDate"));
    }
    
    private boolean hasSelectedDate(Bundle extras) {
        return extras != null && extras.containsKey("selectedDate");
    }
    
    private boolean hasViewSchedule(Bundle args) {
        return args != null && args.containsKey("viewSchedule");
    }
    
    protected boolean isScheduleType(Bundle extras) {
        return extras != null && extras.containsKey("type")
                && extras.getString("type").equals(UrlSchemeContract.UriParam.SCHEDULE_TYPE.toString());
    }
    
    private boolean isScheduleMissing() {
        return schedule == null;
    }
    
    private boolean isValidDateString(String dateString) {
        return HourTextFormatter.isDateString(dateString);
    }
    
    private boolean isViewIntent() {
        return TextUtils.equals(getIntent().getAction(), Intent.ACTION_VIEW);
    }
    
    private boolean isAppointmentHost(String host) {
        return TextUtils.equals(host, UrlSchemeContract.ViewHost.VIEW_APPOINTMENT.toString());
    }
    
    /**
     * Copies the loaded schedule into the screen state and every panel. The type and lunar kind
     * are set both as current and as saved, so cancelling the first pick restores them. A SOLAR
     * date type leaves calendarType at its default.
     */
    private void bindSchedule(EventBundle bundle) {
        ScheduleEntity entity = bundle.getSchedule();
        eventType = entity.scheduleType;
        savedEventType = eventType;
        if (entity.dateType == CalendarType.LUNAR) {
            calendarType = LunarType.LUNAR;
            savedCalendarType = calendarType;
        } else if (entity.dateType == CalendarType.LEAP) {
            calendarType = LunarType.LEAP;
            savedCalendarType = calendarType;
        }
        startDate = entity.startDate.copy();
        endDate = entity.endDate.copy();
        contentEdit.setText(entity.content);
        contentEdit.setSelection(contentEdit.getText().length());
        // Only timed events load their own zone. All-day events keep the device zone that
        // initSchedule loaded.
        if (!isAllDayType()) {
            loadTimeZone(entity.startTimezone);
            updateTimeZonePanel();
            updateTimezoneVisibility();
        }
        endDateLayer.setVisibility(View.VISIBLE);
        refreshDatePanel();
        editedSchedule.calendarId = entity.calendarId;
        selectCalendar(entity.calendarId);
        if (EventType.hasPlace(entity.scheduleType)) {
            placePanel.bind(bundle);
        }
        if (stickerPanel != null) {
            stickerPanel.bind(bundle);
        }
        if (colorPanel != null) {
            colorPanel.bind(bundle);
        }
        if (repeatEditor != null) {
            repeatEditor.bind(bundle);
        }
        if (reminderView != null) {
            reminderView.setEventType(eventType);
            reminderView.bind(bundle);
        }
        if (calendarInviteePanel != null) {
            calendarInviteePanel.bind(bundle);
        }
        if (memoPanel != null) {
            memoPanel.bind(bundle);
        }
        if (sharePanel != null) {
            sharePanel.bind(bundle);
        }
        if (timezonePanel != null) {
            timezonePanel.setSelectedTimezone(accountInfo);
        }
        // The listener is attached after the checked state is set, so the loaded value does not
        // fire it. The D-day toggle below follows the same order.
        doneToggle = (ToggleButton) findViewById(R.id.write_done);
        if (entity.complete) {
            doneToggle.setChecked(true);
        }
        doneToggle.setOnCheckedChangeListener(new DoneCheckedChangeListener(this));
        // For calendars of the external account type that isDaumCalendar tests, the done toggle
        // and its frame are disabled.
        if (isDaumCalendar()) {
            doneToggle.setEnabled(false);
            findViewById(R.id.write_done_frame_layer).setEnabled(false);
        }
        if (bundle.getEventRef().dirty) {
            ddayToggle.setChecked(true);
        }
        ddayToggle.setOnCheckedChangeListener(new ToggleCheckedChangeListener(this));
        findViewById(R.id.write_dday_layer).setVisibility(View.VISIBLE);
        // A single occurrence, whether edited with THIS scope or already stored as an exception,
        // cannot change calendar and has no repeat settings.
        if (editScope == RecurrenceScope.THIS || entity.repeatCompositionType == RepeatType.EXCEPT) {
            calendarPanel.disable();
            if (repeatEditor != null) {
                repeatEditor.setLayerVisibility(View.GONE);
            }
        }
        // An anniversary on an external account's calendar cannot be moved to another calendar.
        if (entity.isAnniversary() && accountDao.getAccount(eventInfo.accountIdValue) != null) {
            calendarPanel.disable();
        }
        if (entity.repeatCompositionType == RepeatType.EXCEPT) {
            setRecurrenceScope(RecurrenceScope.THIS);
        }
        // Sync identifiers and zones are copied so a save of a new entity would still refer to the
        // stored event.
        editedSchedule.complete = entity.complete;
        editedSchedule.uid = entity.uid;
        editedSchedule.schedulePath = entity.schedulePath;
        editedSchedule.startTimezone = entity.startTimezone;
        editedSchedule.endTimezone = entity.endTimezone;
        editedSchedule.eTag = entity.eTag;
    }
    
    /**
     * Keeps the chosen calendar and editedSchedule.calendarId in step.
     */
    private void setEventInfo(CalendarEntity entry) {
        eventInfo = entry;
        editedSchedule.calendarId = entry.rowId;
    }
    
    protected void onCancelClicked() {
        // Override Here !
    }
    
    /**
     * A new type can change whether the zone row applies and which reminders are the default.
     */
    private void refreshEventType() {
        updateTimezoneVisibility();
        setDefaultReminders(eventType);
    }
    
    private void updateTimezoneVisibility() {
        if (timezonePanel != null) {
            timezonePanel.setTimezoneVisible(isOtherTimeZone());
        }
    }
    
    private void applyTypeToPanels() {
        reminderView.setEventType(eventType);
        
        if (eventType == EventType.ANNIVERSARY) {
            anniversaryPanel.applyAnniversary();
        }
    }
    
    /**
     * Fetches the date rows and wires them to onClick, then runs bindViews, so every cached view
     * is found during initViews.
     */
    private void findDateViews() {
        startDateLayer = (ViewGroup) findViewById(R.id.write_start_date_layer);
        startDateLayer.setOnClickListener(this);
        endDateLayer = (ViewGroup) findViewById(R.id.write_end_date_layer);
        endDateLayer.setOnClickListener(this);
        allDayDateLayer = (ViewGroup) findViewById(R.id.write_allday_date_layer);
        
        dateArrow = findViewById(R.id.write_date_arrow);
        
        bindViews();
    }
    
    private boolean canManageInvitees() {
        // Invitees can be managed on the default calendar, or on a calendar that is neither open
        // nor shared. A non-default shared calendar gives false.
        return (!eventInfo.open || eventInfo.defaultCalendar) && (!eventInfo.shared || eventInfo.defaultCalendar);
    }
    
    /**
     * Sets up the screen for an existing schedule. A read-only event disables the title, dates,
     * zone, place, repeat, memo and calendar editors; a subscriber calendar also disables
     * invitees, stickers and the done toggle. An editable one shows the remove icon. The
     * attachment section is created for every schedule here and registered with
     * FileDownloadManager until onDestroy.
     */
    private void setupExistingSchedule() {
        if (isReadOnly()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // The invited section shows the user's answer under the external account name when one
            // exists, otherwise under the signed-in email.
            if (canManageInvitees()) {
                String email = AuthManager.getAuth().getEmail();
                ExternalAccount account = accountDao.getAccount(eventInfo.accountIdValue);
                String accountName = account != null ? account.accountName : email;
                invitedSection = new InvitedSection(this, this, this, this);
                invitedSection.setCurrentUserId(accountName);
                invitedSection.bind(schedule);
            }
            contentEdit.setCursorVisible(false);
            contentEdit.setEnabled(false);
            contentEdit.setTextColor(-1775029453);
            setDateLayersEnabled(false);
            findViewById(R.id.write_date_frame_layer).setEnabled(false);
            if (timezonePanel != null) {
                timezonePanel.disable();
            }
            if (placePanel != null) {
                placePanel.disable();
            }
            if (repeatEditor != null) {
                repeatEditor.disable();
            }
            if (memoPanel != null) {
                memoPanel.disable();
            }
            if (calendarPanel != null) {
                calendarPanel.disable();
            }
            if (isShared()) {
                findViewById(R.id.write_content_layer).setEnabled(false);
            }
            if (eventInfo.isSubscriber()) {
                if (calendarInviteePanel != null) {
                    calendarInviteePanel.disable();
                }
                stickerPanel.disable();
                doneToggle.setEnabled(false);
                findViewById(R.id.write_done_frame_layer).setEnabled(false);
            }
        } else {
            removeIcon.setVisibility(isNewMode() ? View.GONE : View.VISIBLE);
        }
        setDateLayersSelected(true, true);
        setLinesSelected(false, false);
        // A one-day all-day event shows only the start row and hides the end row and arrow.
        if (isAllDayType() && (startDate == null || startDate.isSameDay(endDate, true))) {
            setEndDateVisible(false);
        } else {
            setEndDateVisible(true);
        }
        fileAttachmentSection = new FileAttachmentSection(this, this, this, this);
        fileAttachmentSection.bind(schedule);
        FileDownloadManager.registerObserver(fileAttachmentSection);
        refreshPanels();
    }
    
    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }
    
    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
    }
    
    @Override
    public void showKeyboard(View view) {
        super.showKeyboard(view);
    }
    
    /**
     * layoutResId must be the id of a ViewStub still in the tree.
     */
    @Override
    public View inflateStub(int layoutResId) {
        return ((ViewStub) findViewById(layoutResId)).inflate();
    }
    
    public ImageView findImageView(int rootViewId) {
        return (ImageView) findViewById(rootViewId);
    }
    
    @Override
    public View findView(int viewId) {
        return findViewById(viewId);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1200 refreshes the sticker panel when it exists.
        if (requestCode == 1200) {
            if (stickerPanel == null) {
                return;
            }
            stickerPanel.refreshStickers();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * The share panel is hidden for new events, when the service is unavailable, for
     * anniversaries and subjects, for shared, open or restricted non-default calendars, and for
     * shared or synced events.
     */
    private boolean shouldHideSharePanel() {
        return isNewMode() || !CalendarApp.isServiceAvailable() || eventType == EventType.ANNIVERSARY
                || getWriteType() == WriteType.SUBJECT
                || !eventInfo.defaultCalendar
                && (eventInfo.shared || eventInfo.open || eventInfo.isRestricted()) || isShared() || isSynced();
    }
    
    /**
     * The tag check keeps a second confirm dialog from opening while one is shown. The listener is
     * wrapped in a ConfirmCallbackAdapter together with this activity.
     */
    public void showDeleteConfirm(String contentString, OnConfirmListener listener) {
        final FragmentManager manager = getFragmentManager();
        if (manager.findFragmentByTag("AlertDialogFragment") == null) {
            AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(getWriteType(),
                    getString(R.string.btn_remove_schedule),
                    String.format(getString(R.string.delete_confirm_msg), contentString));
            dialogFragment.setListener(new ConfirmCallbackAdapter(this, listener));
            dialogFragment.show(manager, "AlertDialogFragment");
        }
    }
    
    private boolean isShared() {
        // A private event written by a user other than the signed-in one.
        return schedule.getSchedule().isPrivate()
                && !TextUtils.equals(schedule.getMaster().writer, AuthManager.getAuth().getUserId());
    }
    
    private boolean isSynced() {
        // A calendar with a non-zero accountIdValue belongs to an external account.
        return eventDao.findEventById(schedule.getSchedule().calendarId).accountIdValue != 0;
    }
    
    public static enum WriteType {
        EVENT,
        TODO,
        ANNIVERSARY,
        TIMETABLE,
        SUBJECT,
        GOAL,
        CALENDAR;
        
        public static WriteType fromEventType(EventType eventType) {
            if (eventType == EventType.TODO) {
                return WriteType.TODO;
            }
            
            if (eventType == EventType.ANNIVERSARY) {
                return WriteType.ANNIVERSARY;
            }
            
            return WriteType.EVENT;
        }
    }

    @Override
    public Handler getHandler() {
        return mainHandler;
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public CustomScrollView getScrollView() {
        return scrollView;
    }

    protected void setScrollingEnabled(boolean enabled) {
        scrollView.setScrollingEnabled(enabled);
    }

    protected void setSendEventToChild(boolean enabled) {
        scrollView.setSendEventToChild(enabled);
    }

    /**
     * scrollPosition at 0 makes onStart post a fresh layer position check.
     */
    float scrollRatio = 0.0F;

    int scrollPosition = 0;

    float scrollDelta = 0.0F;

    
    public int getScrollPosition() {
        return scrollPosition;
    }

    
    public float getScrollRatio() {
        return scrollRatio;
    }

    
    public float getScrollDelta() {
        return scrollDelta;
    }

    /**
     * Blocks input during a transition: all touches are swallowed and no text field can take
     * focus. An ActivityRunnable holding this activity is posted on the main handler.
     */
    @Override
    public void lockTouch() {
        touchEnabled = false;

        setTitleEditable(false);
        setNoteEnabled(false);
        setPlaceEditable(false);

        mainHandler.post(new ActivityRunnable(this));
    }
    
    @Override
    public void unlockTouch() {
        touchEnabled = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches pass through only while unlocked and with a single pointer. Returning true
        // consumes the rest, so multi-finger gestures never reach the form.
        return touchEnabled && event.getPointerCount() <= 1 ? super.dispatchTouchEvent(event) : true;
    }

    protected void showYearPickerList(boolean show) {
        if (eventType == EventType.ALLDAY || eventType == EventType.GENERAL) {
            PWENclicksManager.getSharedInstance().sendData("sco.year");
        }
        
        if (yearPickerView == null) {
            showYearPicker();
        }
        
        final int visibility = show ? View.VISIBLE : View.GONE;
        yearPickerView.setVisibility(visibility);
        
        if (eventType == EventType.ANNIVERSARY) {
        }
        
        // The list starts at getMinYear, so the row index is the year minus that minimum; with a
        // minimum of 1971, year 1980 is row 9. The year comes from the date picker while the date
        // editor is shown, otherwise from the anniversary panel.
        int selection = (isDateEditShown() ? datePicker.getYear() : anniversaryPanel.getDisplayedYear()) - getMinYear();
        
        yearPickerList.setItemChecked(selection, true);
        yearPickerList.setSelectionFromTop(selection, 0);
    }
    
    
    public void onYearPickerToggled(boolean show) {
        showYearPickerList(show);
    }
    
    /**
     * Builds the year list once, from getMinYear to getMaxYear inclusive: 67 rows for 1971 to
     * 2037, or 144 rows for 1900 to 2043 for anniversaries. The range is fixed by the event type
     * at the time of the first call. Tapping the empty area outside the list dismisses it.
     */
    public void showYearPicker() {
        if (yearPickerView == null) {
            yearPickerView = (LinearLayout) ((ViewStub) findViewById(R.id.write_date_year_picker_stub)).inflate();
            yearPickerView.findViewById(R.id.year_picker_empty_view).setOnClickListener(new YearPickerDismissListener(this));
            yearPickerList = (ListView) yearPickerView.findViewById(R.id.year_picker_listview);
            int year = getMinYear();
            int maxYear = getMaxYear();
            String[] years = new String[maxYear - year + 1];
            int index = 0;
            while (year <= maxYear) {
                years[index] = String.valueOf(year);
                year++;
                index++;
            }
            CalendarListAdapter adapter = new CalendarListAdapter(this, years);
            yearPickerList.setAdapter(adapter);
            yearPickerList.setOnItemClickListener(new CalendarItemClickListener(this, adapter));
        }
    }
    
    /** The time zone button of the date picker opens the time zone panel. */
    /* package */ void showTimeZoneSelector() {
        if (timezonePanel != null) {
            timezonePanel.open();
        }
    }

    /**
     * Matches the lower limit setupDateRange enforces. getMaxYear below matches the upper limit.
     */
    protected int getMinYear() {
        return eventType == EventType.ANNIVERSARY ? 1900 : 1971;
    }
    
    protected int getMaxYear() {
        return eventType == EventType.ANNIVERSARY ? 2043 : 2037;
    }
    
    private boolean isDaumCalendar() {
        boolean isDaumCalendar = false;

        if (eventInfo != null) {
            final ExternalAccount account = accountDao.getAccount(eventInfo.accountIdValue);
            isDaumCalendar = (account != null && account.accountType == AccountType.DAUM);
        }

        return isDaumCalendar;
    }

    /**
     * A PENDING task counts as running as well as a RUNNING one.
     */
    private boolean isSaveTaskRunning() {
        return saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * Builds the EventBundle and starts the save. It stops with a toast when the repeat would end
     * before the start. For an existing event it starts from a copy of the loaded entity, and it
     * fills the rest from the screen and the panels.
     */
    private void saveSchedule() {
        if (!ActivityLauncher.canWrite(this, null, false)) {
            return;
        }

        if (isRepeatEndBeforeStart()) {
            ToastUtil.showToast(this, getString(R.string.invalid_repeat_end_than_start_date), Toast.LENGTH_SHORT);
            return;
        }

        applyAllDayFlag();

        EventMaster meeting = new EventMaster();
        EventRef sail = new EventRef();

        if (!isNewMode()) {
            editedSchedule = schedule.getSchedule().copy();

            // When the calendar changes, the calendar path inside the schedule path is replaced.
            // With old path "/cal/a", new path "/cal/b" and schedule path "/cal/a/ev1", the result
            // is "/cal/b/ev1". A missing path stands as the text "null" on both sides of the
            // comparison.
            String oldCalendarPath = eventDao.findEventById(editedSchedule.calendarId).path;
            editedSchedule.calendarId = eventInfo.rowId;

            if (oldCalendarPath == null) {
                oldCalendarPath = "null";
            }

            boolean isCalendarChanged = !StringUtils.equals(oldCalendarPath, eventInfo.path);
            if (isCalendarChanged && editedSchedule.schedulePath.contains(oldCalendarPath)) {
                eventInfo.path = eventInfo.path == null ? "null" : eventInfo.path;
                editedSchedule.schedulePath = editedSchedule.schedulePath.replace(oldCalendarPath, eventInfo.path);
            }

        }

        // A read-only event keeps its loaded master and event ref instead of new empty ones.
        if (isReadOnly()) {
            meeting = schedule.getMaster();
            sail = schedule.getEventRef();
        }

        final String content = contentEdit.getText().toString().trim();
        // A blank or whitespace-only title is saved as the R.string.content_empty text.
        editedSchedule.content = TextUtils.isEmpty(content) ? getString(R.string.content_empty) : content;
        editedSchedule.stickerId = getStickerId();
        editedSchedule.scheduleType = eventType;
        editedSchedule.label = baseDate.toIsoDate();

        if (doneToggle != null) {
            editedSchedule.complete = doneToggle.isChecked();
        }

        editedSchedule.dateType = toCalendarType(calendarType);

        editedSchedule.startTimezone = accountInfo.zoneId;
        editedSchedule.endTimezone = accountInfo.zoneId;
        // The range object is built from the working dates, and both zones take the event zone.
        editedSchedule.timeZone = new DateRange(startDate, endDate);
        editedSchedule.startDate = startDate;
        editedSchedule.endDate = endDate;

        // For all-day types the repeat end first equals the event end. The repeat logic below may
        // overwrite it.
        if (editedSchedule.scheduleType.isAllDay()) {
            editedSchedule.repeatEnd = editedSchedule.endDate.copy();
        }
        editedSchedule.lastUpdateDatetime = new CalendarDate().toString();

        if (placePanel != null) {
            editedSchedule.place = (String) placePanel.getData();
        }

        if (colorPanel != null) {
            editedSchedule.colorGroupId = (Long) colorPanel.getData();
        }

        meeting.writer = AuthManager.getAuth().getUserId();

        if (memoPanel != null) {
            meeting.memoContent = memoPanel.getMemoValue();
        }

        RepeatRule repeatRule = null;

        if (repeatEditor != null) {
            repeatRule = (RepeatRule) repeatEditor.getData();

            // A chosen repeat makes a REPEAT series ending at the editor's end date. Under THIS
            // scope it makes an EXCEPT occurrence that ends at the end of the event's last day
            // instead.
            if (repeatRule.repeatType != null) {
                if (editScope != RecurrenceScope.THIS) {
                    editedSchedule.repeatCompositionType = RepeatType.REPEAT;
                    editedSchedule.repeatEnd = repeatEditor.getRepeatEndDate();
                } else {
                    editedSchedule.repeatCompositionType = RepeatType.EXCEPT;
                    editedSchedule.repeatEnd = editedSchedule.timeZone.getEnd().toEndOfDay().copy();
                }
            } else {
                // With no repeat chosen, the event becomes NONE, unless it is an exception being
                // edited with THIS scope, which stays EXCEPT.
                if (editScope != RecurrenceScope.THIS || editedSchedule.repeatCompositionType != RepeatType.EXCEPT) {
                    editedSchedule.repeatCompositionType = RepeatType.NONE;
                }
            }
        }

        ArrayList<Invitee> inviteeItems = null;

        // Invitees are collected only while their layer is visible. An editable event becomes
        // MASTER with invitees and GENERAL without.
        if (calendarInviteePanel != null && calendarInviteePanel.isInviteeLayerVisible()) {
            inviteeItems = calendarInviteePanel.getInviteeList();

            if (!isReadOnly()) {
                editedSchedule.appointmentType = MeetingRole.MASTER;

                if (ListUtils.isNullOrEmpty(inviteeItems)) {
                    editedSchedule.appointmentType = MeetingRole.GENERAL;
                }

                ExternalAccount account = accountDao.getAccount(eventInfo.accountIdValue);
                if (account == null) {
                    meeting.masterEmail = AuthManager.getAuth().getEmail();
                    meeting.masterNickName = PreferenceStore.getNickname();
                } else {
                    String accountName = account.accountName;
                    String accountEmail = account.accountName;
                    // The nickname is the part before the last '@' of the external account name,
                    // so "name@host" gives "name"; a name without '@' is used whole.
                    String accountNick =
                            accountEmail.contains("@") ? accountEmail.substring(0, accountEmail.lastIndexOf("@"))
                                    : accountEmail;
                    meeting.masterEmail = accountName;
                    meeting.masterNickName = accountNick;
                }
            }

            showInviteeEmailNotice(inviteeItems);
        }

        ArrayList<EventAlarm> guestItems = null;

        if (reminderView != null) {
            guestItems = reminderView.getReminderList();
            // Any reminder sets the notification flag. An empty list leaves the flag as it was.
            if (guestItems.size() > 0) {
                editedSchedule.notification = true;
            }
        }

        if (ddayToggle != null) {
            sail.dirty = ddayToggle.isChecked();
        }

        EventBundle bundle = new EventBundle();
        bundle.setSchedule(editedSchedule);
        bundle.setMaster(meeting);
        bundle.setRepeat(repeatRule);
        bundle.setEventRef(sail);
        bundle.setAttendees(inviteeItems);
        bundle.setAlarms(guestItems);

        // Any exception from ScheduleBuilder.createFromServer or from starting the task shows its
        // message as a long toast, and nothing is saved.
        try {
            ScheduleBuilder.createFromServer(bundle);
            saveScheduleAsync(bundle);
        } catch (Exception e) {
            ToastUtil.showToast(this, e.getMessage(), Toast.LENGTH_LONG);
        }
    }
    
    /**
     * Remembers whether the last saved event was all-day or timed. Other types leave the stored
     * choice unchanged.
     */
    private void applyAllDayFlag() {
        final CalendarPrefs dao = new CalendarPrefs();
        
        if (eventType == EventType.ALLDAY) {
            dao.setBooleanSetting(CalendarPrefs.WRITE_DATE_IS_ALL_DAY, true);
        } else if (eventType == EventType.GENERAL) {
            dao.setBooleanSetting(CalendarPrefs.WRITE_DATE_IS_ALL_DAY, false);
        }
    }
    
    private int getStickerId() {
        int stickerId = 501;

        if (stickerPanel != null) {
            stickerId = stickerPanel.getStickerId();
        }

        // Sticker ids below 500 are lifted into the 500 range, so 3 becomes 503. With no sticker
        // panel the id is 501.
        return stickerId < 500 ? stickerId + 500 : stickerId;
    }

    /**
     * A new event starts at baseDate with the hour rounded up. The end equals the start for an
     * all-day event without a selected time, and is one hour later otherwise. A repeating series
     * moves to the viewed occurrence and keeps its length, so 09:00 to 10:30 stays 90 minutes on
     * the occurrence's day.
     */
    protected void updateDatesForMode() {
        if (isNewMode()) {
            startDate = computeTimeFrame(baseDate);
            if (selectedTime == null && isAllDayType()) {
                endDate = startDate.copy();
            } else {
                endDate = startDate.plusHours(1);
            }
        } else if (isRepeatSchedule()) {
            long diffMillis = endDate.getTime() - startDate.getTime();
            startDate.applyDate(baseDate);
            endDate = startDate.plusMillis(diffMillis);
        }
    }
    
    public boolean isNewMode() {
        return editScope == RecurrenceScope.NEW;
    }
    
    /**
     * The repeat end is checked for new events, and for whole-series edits of schedules that carry
     * no exception record. Single occurrences are never checked.
     */
    private boolean isRepeatEndBeforeStart() {
        if (isNewMode()
                || (schedule.getExtra() == null && getRecurrenceScope() != RecurrenceScope.THIS)) {
            return repeatEditor != null && repeatEditor.getRepeatEndDate().isBefore(startDate, true);
        }
        
        return false;
    }
    
    /* package */ void applyPickedDateTime(boolean isLeap, int year, int month, int day, int hour, int minute) {
        setChanged(true);
        if (startDateLayer.isSelected()) {
            long duration = startDate.millisBetween(endDate);
            if (calendarType == LunarType.SOLAR) {
                startDate = startDate.copy().setDate(year, month - 1, day);
                startDate.setHour(hour);
                startDate.setMinute(minute);
                if (isAllDayType()) {
                    startDate.toStartOfDay();
                }
            } else {
                calendarType = isLeap ? LunarType.LEAP : LunarType.LUNAR;
                startDate = new LunarDate(year, month, day, isLeap).toSolarDate();
            }
            endDate = startDate.plusMillis(duration);
            if (endDate.isAfter(DateRange.MAX_DATE)) {
                endDate = DateRange.MAX_DATE.copy().setMinute(55).setSecond(0);
            }
        } else if (calendarType == LunarType.SOLAR) {
            endDate = endDate.copy().setDate(year, month - 1, day);
            endDate.setHour(hour);
            endDate.setMinute(minute);
        } else {
            calendarType = isLeap ? LunarType.LEAP : LunarType.LUNAR;
            endDate = new LunarDate(year, month, day, isLeap).toSolarDate();
        }
        refreshDatePanel();
    }
    
    private int getHeaderColor() {
        int color;
        switch (getWriteType()) {
            case EVENT:
                color = getResources().getColor(R.color.navi_plan_title_text);
                break;
            case GOAL:
                color = getResources().getColor(R.color.navi_object_title_text);
                break;
            case SUBJECT:
                color = getResources().getColor(R.color.navi_timetalbe_title_text);
                break;
            case ANNIVERSARY:
                color = getResources().getColor(R.color.navi_anniversary_title_text);
                break;
            default:
                color = getResources().getColor(R.color.navi_plan_title_text);
                break;
        }
        return color;
    }
    
    /**
     * Needs the date editor and the date picker to exist, since it reads the picker's toggle and
     * the editor's selected row.
     */
    private void onLunarToggled() {
        switchToEditMode();
        setLunarMode(datePicker.isLunarChecked());
        refreshDatePanel();
        updateTimePicker(dateEditLayer.findViewById(R.id.write_start_date_layer).isSelected());
    }
    
    /**
     * Leaving all-day also clears lunar mode, in the picker and here, since lunar dates are
     * all-day only.
     */
    private void onAllDayToggled() {
        setAllDayMode(datePicker.isAllDayChecked());
        if (!isAllDayType() && calendarType != LunarType.SOLAR) {
            datePicker.setLunar(false);
            setLunarMode(false);
        }
        refreshDatePanel();
        updateTimePicker(dateEditLayer.findViewById(R.id.write_start_date_layer).isSelected());
    }
    
    /**
     * An end moved before the start pulls the start to one hour before it: end 10:00 with start
     * 11:00 gives start 09:00.
     */
    private void adjustStartDate() {
        if (startDate.isAfter(endDate)) {
            startDate = endDate.plusHours(-1);
        }
    }
    
    private boolean isOtherTimeZone() {
        // Only timed events can have another zone. Zone ids are compared without regard to case.
        return eventType == EventType.GENERAL
                && !TimeZoneManager.getInstance().getTimeZone().getID().equalsIgnoreCase(accountInfo.zoneId);
    }
    
    private boolean isAllDayType() {
        return eventType == EventType.ALLDAY || eventType == EventType.ANNIVERSARY;
    }
    
    private CalendarType toCalendarType(LunarType type) {
        return type == LunarType.LUNAR ? CalendarType.LUNAR
                : type == LunarType.LEAP ? CalendarType.LEAP
                : CalendarType.SOLAR;
    }
    
    /**
     * The end is rebuilt from the start's millis plus the offset, which keeps a duration captured
     * before the start moved.
     */
    private void setEndDateOffset(long offset) {
        endDate = new CalendarDate(startDate.getTime() + offset);
    }
    
    /**
     * The lunar option needs the device zone to support lunar dates. Timed events also need the
     * event zone to support them, while all-day events check the device zone again.
     */
    private void updateLunarOption(TimeZoneInfo zoneInfo) {
        int visibility = TimeZoneUtils.supportsLunar(TimeZoneManager.getInstance().getTimeZone().getID())
                ? TimeZoneUtils.supportsLunar(isAllDayType() ? TimeZoneManager.getInstance().getTimeZone().getID()
                        : zoneInfo.zoneId) ? View.VISIBLE : View.GONE
                : View.GONE;
        datePickerPanel.setLunarVisibility(visibility);
    }
    
    private void loadTimeZone(String timeZoneId) {
        accountInfo = locationDao.getDistrict(timeZoneId);
    }
    
    private SpannableStringBuilder formatTimeText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // All but the last five characters get the smaller span: for an 8-character text the first
        // 3 shrink and the last five stay at full size.
        builder.setSpan(timeSpan, 0, text.length() - 5, 33);
        return builder;
    }
    
    /**
     * Anniversaries swap in their own header colour, title, hint, D-day styling and delete icon,
     * and hide the end row and the done toggle. ALLDAY and GENERAL get the plan header colour, and
     * other types keep their layout.
     */
    private void applyEventTypeStyle(EventType type) {
        if (type != EventType.ALLDAY && type != EventType.GENERAL) {
            if (type == EventType.ANNIVERSARY) {
                findViewById(R.id.write_dday_layer).setVisibility(View.GONE);
                if (ddayToggle != null) {
                    ddayToggle.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.selector_anniversary_repeat_size_normal, null));
                    ddayToggle.setTextColor(getResources().getColorStateList(R.color.text_selector_a3a3a4_white));
                    findViewById(R.id.write_dday_layer).setVisibility(View.VISIBLE);
                    findViewById(R.id.write_done_frame_layer).setVisibility(View.GONE);
                    findViewById(R.id.write_vertical_seperator).setVisibility(View.GONE);
                }
                setHeaderTitle(R.string.anniversary_label);
                contentEdit.setHint(getString(R.string.anniversary_input_message));
                anniversaryPanel.setTitleColor(R.color.navi_anniversary_title_text);
                ((TextView) findViewById(R.id.write_dday_label))
                        .setTextColor(getResources().getColor(R.color.anniversary_concept_text_color));
                endDateLayer.setVisibility(View.GONE);
                findViewById(R.id.write_header)
                        .setBackgroundColor(getResources().getColor(R.color.anniversary_header));
                if (removeIcon != null) {
                    removeIcon.setImageDrawable(null);
                    removeIcon.setBackgroundResource(R.drawable.anni_delete);
                    removeIcon.setContentDescription(ResourceUtils.getString(R.string.accessibility_anniversary_delete));
                }
            }
        } else {
            findViewById(R.id.write_header).setBackgroundColor(getResources().getColor(R.color.navi_plan_bg));
        }
    }
    
    private SpannableStringBuilder formatSolarText(String date) {
        String format = getString(R.string.solar_date_string);
        String text = String.format(format, date);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The span length is measured on the format, not on the result. It covers the format's
        // length minus three characters, starting from the front of the formatted text.
        builder.setSpan(solarLabelSpan, 0, format.length() - 3, 33);
        return builder;
    }
    
    private SpannableStringBuilder formatLunarText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // All but the last ten characters of the lunar label get the smaller span.
        builder.setSpan(lunarDateSpan, 0, text.length() - 10, 33);
        return builder;
    }
    
    /* package */ void deleteSchedule(int scope) {
        scheduleDao.removeSchedule(ScheduleBuilder.createFromServer(schedule), RecurrenceScope.fromIndex(scope),
                baseDate.toIsoDate());
        finish();
    }
    
    /**
     * The arrow between the rows follows the end row's visibility.
     */
    private void setEndDateVisible(boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        endDateLayer.setVisibility(visibility);
        dateArrow.setVisibility(visibility);
    }
    
    private void finishRepeatEditor(boolean apply) {
        if (apply) {
            repeatEditor.confirm();
        } else {
            repeatEditor.cancel();
        }
    }
    
    private void setDateLayersEnabled(boolean enabled) {
        startDateLayer.setEnabled(enabled);
        endDateLayer.setEnabled(enabled);
    }
    
    /**
     * Needs datePicker and dateEditLayer to exist. It loads the chosen end into the picker and
     * moves the selection to that row.
     */
    private void selectPickerDate(boolean isStart) {
        CalendarDate date = isStart ? startDate : endDate;
        datePicker.setDate(date);
        View startLayer = dateEditLayer.findViewById(R.id.write_start_date_layer);
        View endLayer = dateEditLayer.findViewById(R.id.write_end_date_layer);
        if (isStart) {
            startLayer.setSelected(true);
            endLayer.setSelected(false);
        } else {
            startLayer.setSelected(false);
            endLayer.setSelected(true);
        }
        updateTimePicker(isStart);
    }
    
    /**
     * The first call creates and commits the date picker fragment. Its arguments must be set
     * before the commit, since a fragment's arguments cannot be set once it is added. Later calls
     * only push the date and toggles into the existing fragment. allDay is always true, so the
     * picker's all-day state follows the ALLDAY type alone.
     */
    private void showDatePicker(boolean isStart) {
        boolean allDay = true;
        CalendarDate date;
        if (isStart) {
            date = this.startDate;
        } else {
            date = endDate;
        }
        if (datePicker == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            datePicker = new DatePickerFragment();
            datePicker.setDate(date);
            datePicker.setColor(R.color.navi_plan_title_text);
            datePicker.setMode(TimeZoneUtils.supportsLunar(accountInfo.zoneId)
                    ? DatePickerFragment.Mode.INCLUDE_ALLDAY_LUNAR
                    : DatePickerFragment.Mode.INCLUDE_ALLDAY);
            datePicker.setOnToggleListener((OnToggleListener) this);
            datePicker.setDateSelectListener((DateSelectListener) this);
            datePicker.setTimeEnabled(true);
            datePicker.setTimeShown(true);
            if (calendarType != LunarType.SOLAR) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("lunar", true);
                bundle.putBoolean("allday", true);
                datePicker.setArguments(bundle);
            } else if (eventType == EventType.ALLDAY) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("allday", true);
                datePicker.setArguments(bundle);
            }
            transaction.replace(R.id.date_picker_fragment, datePicker, "date_picker_fragment");
            transaction.show(datePicker);
            // commitAllowingStateLoss does not throw after the activity has saved its state, at
            // the price of losing the change if the activity is restored.
            transaction.commitAllowingStateLoss();
        } else {
            datePicker.setDate(date);
            datePicker.setLunar(calendarType != LunarType.SOLAR);
            datePicker.setAllDay(eventType != EventType.ALLDAY ? false : allDay);
        }
    }
    
    /**
     * Subject screens pick every minute, with 60 items. Other screens pick five-minute steps, with
     * 12 items, so minute 37 shows as item 7, that is 35. The fragment is created once and
     * afterwards only gets new items.
     */
    private void showTimePicker(boolean isStart) {
        CalendarDate date;
        if (isStart) {
            date = this.startDate;
        } else {
            date = endDate;
        }
        if (timePicker == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            timePicker = new HorizontalPickerFragment();
            float textSize = DisplayUtils.spToPx(21.0F);
            float selectedTextSize = DisplayUtils.spToPx(34.0F);
            if (getWriteType() == WriteType.SUBJECT) {
                timePicker.configure(new HourItem(0, date.getHour()), new MinuteItem(0, date.getMinute()), textSize,
                        selectedTextSize, 24, 60, ScreenType.WRITE);
            } else {
                timePicker.configure(new HourItem(0, date.getHour()), new MinuteLabelItem(0, date.getMinute() / 5),
                        textSize, selectedTextSize, 24, 12, ScreenType.WRITE);
            }
            timePicker.setListener(this);
            transaction.replace(R.id.picker_fragment, timePicker, "picker_fragment");
            transaction.show(timePicker);
            transaction.commitAllowingStateLoss();
        } else if (getWriteType() == WriteType.SUBJECT) {
            timePicker.setItems(new HourItem(0, date.getHour()), new MinuteItem(0, date.getMinute()));
        } else {
            timePicker.setItems(new HourItem(0, date.getHour()), new MinuteLabelItem(0, date.getMinute() / 5));
        }
    }
    
    /**
     * All-day types hide the time wheels. Timed types show them for the selected end.
     */
    private void updateTimePicker(boolean isStart) {
        if (isAllDayType()) {
            datePicker.setTimeShown(false);
            findViewById(R.id.picker_fragment).setVisibility(View.GONE);
        } else {
            datePicker.setTimeEnabled(true);
            findViewById(R.id.picker_fragment).setVisibility(View.VISIBLE);
            showTimePicker(isStart);
        }
    }
    
    private void setNoteEnabled(boolean enabled) {
        if (memoPanel != null) {
            memoPanel.setMemoFocus(enabled);
        }
    }
    
    protected void onBeforeDdayCheck() {
        // override here!
    }
    
    /**
     * The date editor is redrawn only once it has been inflated. The inline row is always redrawn,
     * and its zone labels also set the row height.
     */
    public void refreshDatePanel() {
        if (dateEditLayer != null) {
            updateDateTexts(dateEditLayer);
            updateTimezoneLabel((TextView) dateEditLayer.findViewById(R.id.write_start_timezone_text),
                    (TextView) dateEditLayer.findViewById(R.id.write_end_timezone_text));
        }
        updateDateTexts(findViewById(R.id.write_date_frame_layer));
        updateTimezoneLabel((TextView) findViewById(R.id.write_start_timezone_text),
                (TextView) findViewById(R.id.write_end_timezone_text));
    }
    
    /**
     * Invitees are hidden on a shared non-default calendar. A restricted calendar becomes the
     * organizer. Subscribers may look but not change, and the list is hidden when they have no
     * attendees to see.
     */
    protected void updateCalendarInvitee() {
        if (eventInfo == null) {
            CalendarLog.error(TAG, "updateCalendarInvitee() NPE event = " + editedSchedule);
        } else if (calendarInviteePanel != null) {
            if (!eventInfo.defaultCalendar && eventInfo.shared) {
                calendarInviteePanel.clearAssignee();
                calendarInviteePanel.setInviteeLayerVisibility(View.GONE);
            } else {
                if (eventInfo.isRestricted()) {
                    calendarInviteePanel.setOrganizer(eventInfo);
                } else {
                    calendarInviteePanel.setOrganizer((CalendarEntity) null);
                }
                if (eventInfo.isSubscriber()) {
                    calendarInviteePanel.disable();
                }
                if (eventInfo.isSubscriber() && schedule != null
                        && ListUtils.isNullOrEmpty(schedule.getAttendees())) {
                    calendarInviteePanel.setInviteeLayerVisibility(View.GONE);
                } else {
                    calendarInviteePanel.setInviteeLayerVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    public boolean isDdayChecked() {
        // The hook runs first, so a subclass can update the toggle before it is read. With no
        // toggle the answer is false.
        onBeforeDdayCheck();
        return ddayToggle == null ? false : ddayToggle.isChecked();
    }
    
    /**
     * Called before the screen finishes from back. Picker fragments lose their listeners and
     * references, so they no longer call into this activity.
     */
    protected void releasePanels() {
        if (calendarPanel != null) {
            calendarPanel.release();
        }
        if (timezonePanel != null) {
            timezonePanel.release();
        }
        if (placePanel != null) {
            placePanel.release();
        }
        if (repeatEditor != null) {
            repeatEditor.release();
        }
        if (reminderView != null) {
            reminderView.release();
        }
        if (calendarInviteePanel != null) {
            calendarInviteePanel.release();
        }
        if (memoPanel != null) {
            memoPanel.release();
        }
        if (sharePanel != null) {
            sharePanel.release();
        }
        if (sharePanel != null) {
            sharePanel.release();
        }
        if (invitedSection != null) {
            invitedSection.release();
        }
        if (anniversaryPanel != null) {
            anniversaryPanel.release();
        }
        if (timePicker != null) {
            timePicker.setListener(null);
            timePicker = null;
        }
        if (datePicker != null) {
            datePicker.setOnToggleListener((OnToggleListener) null);
            datePicker.setDateSelectListener((DateSelectListener) null);
            datePicker = null;
        }
    }
    
    
    /**
     * Builds a time picker like showTimePicker but for any container and callback, and returns it.
     * It reuses the "picker_fragment" tag.
     */
    public HorizontalPickerFragment createTimePicker(int containerId, String tag, CalendarDate date,
            PickerCallback callback) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        HorizontalPickerFragment picker = new HorizontalPickerFragment();
        float textSize = DisplayUtils.spToPx(21.0F);
        float selectedTextSize = DisplayUtils.spToPx(34.0F);
        if (getWriteType() == WriteType.SUBJECT) {
            picker.configure(new HourItem(0, date.getHour()), new MinuteItem(0, date.getMinute()), textSize,
                    selectedTextSize, 24, 60, ScreenType.WRITE);
        } else {
            picker.configure(new HourItem(0, date.getHour()), new MinuteLabelItem(0, date.getMinute() / 5), textSize,
                    selectedTextSize, 24, 12, ScreenType.WRITE);
        }
        picker.setListener(callback);
        transaction.replace(containerId, picker, "picker_fragment");
        transaction.show(picker);
        transaction.commitAllowingStateLoss();
        return picker;
    }
    
    @Override
    public void setHeaderTitle(int resId) {
        headerTitle.setText(getString(resId));
    }
    
    /**
     * A missing id (zero or less) or a calendar that no longer exists falls back to the current
     * calendar entry.
     */
    protected void selectCalendar(long calendarId) {
        CalendarEntity calendar = null;
        if (calendarId > 0L) {
            calendar = eventDao.findEventById(calendarId);
        }
        if (calendar == null) {
            calendar = eventDao.getCurrentEventEntry();
        }
        setEventInfo(calendar);
        calendarPanel.selectCalendar(calendar);
    }
    
    /**
     * Reads the launch extras and prepares the screen. A view URL loads by uid, optionally for one
     * exception date; an event id loads by id; otherwise a new event is set up on the preferred
     * calendar. A schedule that cannot be found shows a toast, broadcasts a change and finishes
     * before any later step. The shared steps that follow fix the dates, styling, invitees and
     * mode.
     */
    protected void initSchedule(EventType type) {
        eventType = type;
        Bundle extras = getIntent().getExtras();
        if (hasSelectedDate(extras)) {
            String selectedDate = extras.getString("selectedDate");
            if (!TextUtils.isEmpty(selectedDate)) {
                // A ten-character value is a date alone, as in "yyyy-MM-dd", so the current time
                // is appended to it. A longer value is taken as a full date and time.
                String dateTime = selectedDate.length() == 10
                        ? new StringBuilder(selectedDate).append(" " + CalendarDate.now().getTimeString()).toString()
                        : selectedDate;
                baseDate = new CalendarDate(dateTime, TimeZoneManager.getInstance().getTimeZone());
            }
        }
        // A time in "HH:mm" form makes the event timed. type is updated too, so the default
        // reminders below use GENERAL.
        if (extras != null && extras.containsKey("selectedTime")) {
            String[] times = extras.getString("selectedTime").split(":");
            if (times.length == 2) {
                CalendarDate time = CalendarDate.now();
                time.setHour(Integer.parseInt(times[0]));
                time.setMinute(Integer.parseInt(times[1]));
                selectedTime = time;
                eventType = EventType.GENERAL;
                type = eventType;
            }
        }
        loadTimeZone(TimeZoneManager.getInstance().getTimeZone().getID());
        updateTimeZonePanel();
        if (isViewIntent()) {
            String uid = extras.getString(UrlSchemeContract.UriParam.UID.toString());
            String host = extras.getString(UrlSchemeContract.UriParam.URI_HOST.toString());
            String exceptionDate = extras.getString(UrlSchemeContract.UriParam.EXCEPTION_DATE.toString());
            editScope = RecurrenceScope.ALL;
            if (isValidDateString(exceptionDate)) {
                String date = new CalendarDate(exceptionDate, "yyyy-MM-dd").toString();
                schedule = scheduleDao.findByUidAndDate(uid, date);
            } else {
                schedule = scheduleDao.findScheduleByUid(uid);
            }
            if (isScheduleMissing()) {
                if (isAppointmentHost(host)) {
                    ToastUtil.showToast(this, getString(R.string.already_deleted_schedule), Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(this, getString(R.string.get_schedule_failed), Toast.LENGTH_LONG);
                }
                LocalBroadcastManager.getInstance(getApplicationContext())
                        .sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_SCHEDULE));
                finish();
                return;
            }
            baseDate = schedule.getSchedule().getStartDate().copy();
            bindSchedule(schedule);
            setupExistingSchedule();
        } else if (extras != null && extras.containsKey("eventId")) {
            if (extras.containsKey("eventId")) {
                long eventId = extras.getLong("eventId");
                editScope = RecurrenceScope.ALL;
                schedule = scheduleDao.getScheduleDetail(eventId);
                if (isScheduleMissing()) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.already_deleted_schedule),
                            Toast.LENGTH_SHORT);
                    LocalBroadcastManager.getInstance(getApplicationContext())
                            .sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_SCHEDULE));
                    finish();
                    return;
                }
                // baseDate keeps the selected date only when "selectedDate" is present with a
                // value and "viewSchedule" is absent. In every other case the screen opens on the
                // series start.
                if (hasSelectedDate(extras) && hasNoSelectedDate(extras) || !hasSelectedDate(extras)
                        || hasViewSchedule(extras)) {
                    baseDate = schedule.getSchedule().getStartDate().copy();
                }
                bindSchedule(schedule);
                setupExistingSchedule();
            }
        } else {
            selectCalendar(PreferenceStore.getOnlyCalendarId().longValue());
            if (eventInfo.hasAlarm()) {
                setDefaultReminders(type);
            }
            setEndDateVisible(!isAllDayType());
            refreshPanels();
        }
        updateDatesForMode();
        refreshDatePanel();
        applyTypeToPanels();
        setupDateRange();
        applyEventTypeStyle(eventType);
        updateCalendarInvitee();
        postScrollCheck();
        // Existing events open in view mode with the save button hidden until something changes.
        if (!isNewMode() && getMode() != WriteMode.EDIT) {
            setMode(WriteMode.VIEW);
            findViewById(R.id.write_add).setVisibility(View.INVISIBLE);
        }
        setLinesSelected(false, false);
    }
    
    @Override
    public void setRecurrenceScope(RecurrenceScope scope) {
        editScope = scope;
    }
    
    @Override
    public RecurrenceScope getRecurrenceScope() {
        return editScope;
    }
    
    /**
     * A day picked on the calendar is applied to the selected end. Moving the start keeps the
     * duration; moving the end pulls the start back when the end passes it. Any change against the
     * snapshot marks the form as changed. dateEditLayer must already exist.
     */
    @Override
    public void onDateSelected(CalendarDate date) {
        if (dateEditLayer != null && dateEditLayer.getVisibility() == View.VISIBLE) {
            setChanged(true);
        }
        long duration = startDate.millisBetween(endDate);
        if (dateEditLayer.findViewById(R.id.write_start_date_layer).isSelected()) {
            startDate.applyDate(date);
            setEndDateOffset(duration);
            if (!savedStartDate.equals(startDate)) {
                setChanged(true);
            }
        } else {
            endDate.applyDate(date);
            adjustStartDate();
            if (!savedEndDate.equals(endDate)) {
                setChanged(true);
            }
        }
        refreshDatePanel();
    }
    
    @Override
    public void onSelected(CalendarEntity calendar) {
        addButton.setVisibility(View.VISIBLE);
        // Picking the calendar already in use changes nothing but the save button. A different one
        // reloads reminders, invitees and panels for it.
        if (eventInfo.rowId != calendar.rowId) {
            setEventInfo(calendar);
            setDefaultReminders(eventType);
            updateCalendarInvitee();
            refreshPanels();
        }
    }
    
    protected void saveScheduleAsync(EventBundle bundle) {
        // The task is kept so onDestroy can cancel it. SaveScheduleTask gets this activity and the
        // bundle.
        saveTask = new SaveScheduleTask(this, bundle);
        saveTask.executeParallel(new Void[0]);
    }
    
    /**
     * Each end is shifted by the difference between the old and new zone offsets at that instant,
     * after its zone is switched. From a zone at +9 h to one at +1 h the difference is 8 h, or
     * 28,800,000 ms. Start and end are measured separately, so a clock change between them gives
     * them different shifts.
     */
    @Override
    public void onItemSelected(TimeZoneInfo timeZoneInfo) {
        long startOffset = this.accountInfo.getTimeZone().getOffset(startDate.getTime())
                - timeZoneInfo.getTimeZone().getOffset(startDate.getTime());
        long endOffset = this.accountInfo.getTimeZone().getOffset(endDate.getTime())
                - timeZoneInfo.getTimeZone().getOffset(endDate.getTime());
        this.accountInfo = timeZoneInfo;
        startDate.setTimeZone(timeZoneInfo.getTimeZone());
        endDate.setTimeZone(timeZoneInfo.getTimeZone());
        startDate.shiftMillis(startOffset);
        endDate.shiftMillis(endOffset);
        showCancelButton();
        updateTimeZonePanel();
        refreshDatePanel();
        refreshPanels();
        updateOptionVisibility();
        updateLunarOption(timeZoneInfo);
        // The touch bounds are recomputed, since the zone labels may have changed the row height.
        scrollView.setTouchBounds(findViewById(R.id.write_date_frame_layer).getY(),
                findViewById(R.id.write_date_frame_layer).getY() + allDayDateLayer.getLayoutParams().height
                        + datePickerPanel.getPanelHeight());
    }
    
    /**
     * Invitations are always edited as the whole series, without asking. For other events the list
     * offers THIS unless which is 1, AFTER only when this is not the first occurrence, and ALL
     * always. On the first occurrence with which 1, ALL is the only choice. The dialog maps the
     * chosen text back to its scope.
     */
    @Override
    public void showItemDialog(AbstractWriteController.OnDialogItemClickListener listener, View view, int which) {
        if (schedule != null && schedule.getSchedule() != null && schedule.getSchedule().isInvitee()) {
            setRecurrenceScope(RecurrenceScope.ALL);
            listener.onClickDialogItem(view);
        } else {
            // The series start is read again in the device zone before its date is compared with
            // baseDate.
            boolean isFirst = TextUtils.equals(new CalendarDate(schedule.getSchedule().startDate.toIsoDate(),
                    TimeZoneManager.getInstance().getTimeZone()).toIsoDate(), baseDate.toIsoDate());
            String[] options = getResources().getStringArray(R.array.schedule_edit_option);
            ArrayList<String> items = new ArrayList<>();
            HashMap<String, RecurrenceScope> scopes = new HashMap<>();
            for (String option : options) {
                if (option.equals(getString(R.string.schedule_repeat_edit_this))) {
                    if (which != 1) {
                        scopes.put(option, RecurrenceScope.THIS);
                        items.add(option);
                    }
                } else if (option.equals(getString(R.string.schedule_repeat_edit_after_all))) {
                    if (!isFirst) {
                        scopes.put(option, RecurrenceScope.AFTER);
                        items.add(option);
                    }
                } else if (option.equals(getString(R.string.schedule_repeat_edit_all))) {
                    scopes.put(option, RecurrenceScope.ALL);
                    items.add(option);
                }
            }
            String[] itemArray = new String[items.size()];
            items.toArray(itemArray);
            if (getFragmentManager().findFragmentByTag("ListDialogFragment") == null) {
                ListDialogFragment dialog = ListDialogFragment.newInstance(WriteType.EVENT, R.string.edit_schedule,
                        itemArray);
                dialog.setItemClickListener(new DialogItemClickListener(this, scopes, itemArray, listener, view));
                dialog.show(getFragmentManager(), "ListDialogFragment");
            }
        }
    }
    
    @Override
    public void setMode(WriteMode mode) {
        writeMode = mode;
    }
    
    @Override
    public WriteMode getMode() {
        return writeMode;
    }
    
    /**
     * true also switches to EDIT mode. false only hides the button and does not go back to VIEW.
     */
    @Override
    public void setChanged(boolean modified) {
        addButton.setVisibility(modified ? View.VISIBLE : View.INVISIBLE);
        if (modified) {
            setMode(WriteMode.EDIT);
        }
    }
    
    protected void setLinesSelected(boolean startSelected, boolean endSelected) {
        findViewById(R.id.write_start_top_line).setSelected(startSelected);
        findViewById(R.id.write_start_bottom_line).setSelected(startSelected);
        findViewById(R.id.write_end_top_line).setSelected(endSelected);
        findViewById(R.id.write_end_bottom_line).setSelected(endSelected);
        // The arrow is highlighted while either end is selected.
        dateArrow.setSelected(startSelected || endSelected);
    }
    
    protected void setEventType(EventType type) {
        eventType = type;
    }
    
    /**
     * Applies the time wheels to the selected end, with the same duration and start rules as
     * onDateSelected.
     */
    @Override
    public void onRangeChanged(PickerItem first, PickerItem second) {
        if (dateEditLayer != null && dateEditLayer.getVisibility() == View.VISIBLE) {
            setChanged(true);
        }
        HourItem hourItem = (HourItem) first;
        MinuteLabelItem minuteItem = (MinuteLabelItem) second;
        boolean selected = dateEditLayer.findViewById(R.id.write_start_date_layer).isSelected();
        CalendarDate date;
        if (selected) {
            date = this.startDate;
        } else {
            date = endDate;
        }
        long duration = this.startDate.millisBetween(endDate);
        date.setHour((Integer) hourItem.getValue());
        date.setMinute((Integer) minuteItem.getValue());
        if (selected) {
            setEndDateOffset(duration);
        } else {
            adjustStartDate();
        }
        refreshDatePanel();
    }
    
    /**
     * Called from the picker's lunar toggle. The picker, the stored dates and the repeat text are
     * brought in line.
     */
    @Override
    public void setLunar(boolean checked) {
        setChanged(true);
        if (datePicker != null) {
            datePicker.setLunar(checked);
        }
        onLunarToggled();
        if (repeatEditor != null) {
            repeatEditor.refreshRepeatView();
        }
    }
    
    @Override
    public void setAllDay(boolean checked) {
        setChanged(true);
        if (datePicker != null) {
            datePicker.setAllDay(checked);
        }
        onAllDayToggled();
    }
    
    /**
     * Closing is refused while the start is later than the end: a toast appears and the panel
     * stays open with scrolling locked. An open time zone panel is only cancelled, and the date
     * panel stays open. Otherwise apply saves the working values as the new snapshot and cancel
     * restores the snapshot, before the panels and rows are redrawn.
     */
    protected void closeDateTimePanel(boolean apply) {
        if (isTimezonePanelShown()) {
            timezonePanel.cancel();
        } else if (startDate.isLaterThan(endDate, isAllDayType())) {
            scrollView.setScrollingEnabled(false);
            ToastUtil.showToast(this, getString(R.string.invalid_picker_date_time), Toast.LENGTH_SHORT);
        } else {
            if (apply) {
                savedStartDate = startDate.copy();
                savedEndDate = endDate.copy();
                savedCalendarType = calendarType;
                savedEventType = eventType;
            } else {
                startDate = savedStartDate.copy();
                endDate = savedEndDate.copy();
                calendarType = savedCalendarType;
                eventType = savedEventType;
            }
            // In view mode the save button is hidden again.
            setChanged(writeMode != WriteMode.VIEW);
            if (repeatEditor != null) {
                // A repeat rule follows a new start date, so the repeat editor is told about it.
                if (repeatEditor.hasRepeatText()) {
                    repeatEditor.onStartDateChanged(startDate);
                }
                if (isNotSolar(calendarType)) {
                    repeatEditor.refreshRepeatView();
                }
            }
            refreshPanels();
            refreshDatePanel();
            setTitleEditable(true);
            refreshEventType();
            setDateLayersSelected(true, true);
            setLinesSelected(false, false);
            if (isAllDayType() && startDate.isSameDay(endDate, true)) {
                setEndDateVisible(false);
            }
            if (apply) {
                datePickerPanel.confirm();
            } else {
                datePickerPanel.cancel();
            }
        }
    }
    
    @Override
    public CalendarDate getStartDate() {
        return startDate;
    }
    
    @Override
    public EventType getEventType() {
        return eventType;
    }
    
    @Override
    public WriteType getWriteType() {
        return WriteType.fromEventType(eventType);
    }
    
    @Override
    public LunarType getLunarType() {
        return calendarType;
    }
    
    @Override
    public View getAnchorView() {
        // No anchor view is given to the panels.
        return null;
    }
    
    public void onPanelShown() {}

    @Override
    public void hideKeyboardToView(View view) {
        hideKeyboard();
    }

    /** Closes the year list and the keyboard, then redraws the panels closed. */
    @Override
    public void hidePanels() {
        hideYearPicker();
        hideKeyboard();
        refreshPanels();
    }

    /** Title, memo and place can be typed into only while the content is focusable. */
    @Override
    public void setContentFocusable(boolean focusable) {
        setTitleEditable(focusable);
        setNoteEnabled(focusable);
        setPlaceEditable(focusable);
    }

    /** After a panel closed, the form scrolls again and the room made by showEmptyView goes. */
    @Override
    public void resetPanelState() {
        setScrollingEnabled(true);
        hideEmptyView();
    }

    @Override
    public View getContentView() {
        return scrollView;
    }

    @Override
    public float getScrollOffset() {
        return scrollView.getScrollY();
    }
    
    @Override
    public void close() {
        finish();
    }
    
    
    /**
     * Fades the cancel button out over 200 ms. The view stays in place and can still take clicks.
     */
    public void hideCancelButton() {
        ValueAnimator animator = ObjectAnimator.ofFloat(cancelButton, "alpha", new float[]{1.0F, 0.0F});
        animator.setDuration(200L);
        animator.start();
    }
    
    
    /**
     * Resets the cancel icon, then fades it back in over 200 ms.
     */
    public void showCancelButton() {
        cancelButton.setImageResource(R.drawable.selector_write_cancel);
        ValueAnimator animator = ObjectAnimator.ofFloat(cancelButton, "alpha", new float[]{0.0F, 1.0F});
        animator.setDuration(200L);
        animator.start();
    }
    
    @Override
    public void onPanelHidden() {}

}
