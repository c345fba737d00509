/*
 * Screen for creating, viewing, editing and deleting a timetable subject, a weekly repeating class
 * stored as one schedule per chosen weekday. The static start methods pack a subject id, a
 * timetable type or a time range into the intent. initViews then binds views, builds the panels
 * and loads the subject, in that order, since loading fills the panels. The cancel and save
 * buttons and the back key go through onCancel and onConfirm, which close whichever panel is open
 * and only otherwise leave or save. Saving writes through scheduleDao and broadcasts a schedule
 * change before finishing.
 */
package com.nhn.android.calendar.ui.write;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.ActivityLauncher;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.schedule.ScheduleBuilder;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.schedule2.ScheduleDetail;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.ui.picker.HorizontalPickerFragment;
import com.nhn.android.calendar.ui.picker.HourItem;
import com.nhn.android.calendar.ui.picker.MinuteLabelItem;
import com.nhn.android.calendar.ui.picker.PickerCallback;
import com.nhn.android.calendar.ui.timetable.TimeSlot;
import com.nhn.android.calendar.urlscheme.UrlSchemeContract;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.ViewVisibilityWatcher;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;
import java.util.TimeZone;

public class WriteSubjectActivity extends AbstractWriteActivity {

    /**
     * Editor for the subject's weekday time slots; saveSubject writes one schedule for each entry
     * in its slot map.
     */
    private SubjectTimeEditor subjectPanel;
    private TimetableSettings timetable;
    private EditText classroomEditText;
    private ImageView removeIcon;
    /**
     * Main-looper handler used to post SubjectRefreshTask after button clicks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * -1 until loadSubjectFromIntent sets it; a value above 0 means an existing subject is open.
     */
    private long subjectId = -1L;

    public static void startSubjectById(Context context, long subjectId) {
        Intent intent = new Intent(context, WriteSubjectActivity.class);
        intent.putExtra("subjectId", subjectId);

        // The last argument is true only when a positive subject id is given.
        ActivityLauncher.startWriteActivityMode(context, ActivityLauncher.WriteActivityType.SUBJECT, intent, subjectId > 0L);
    }

    public static void startSubjectForTimetable(Context context, CalendarCategory category) {
        Intent intent = new Intent(context, WriteSubjectActivity.class);
        intent.putExtra("timetableType", category.getCode());

        ActivityLauncher.startWriteActivityMode(context, ActivityLauncher.WriteActivityType.SUBJECT, intent, true);
    }

    public static void startSubjectForTimeRange(Context context, CalendarDate day, TimeSlot timeslot) {
        Intent intent = new Intent(context, WriteSubjectActivity.class);
        int selectedYear = day.getYear();
        int selectedMonth = day.getMonth();
        int selectedDay = day.getDay();
        // The slot's time of day is kept while its date is replaced by the chosen day's year,
        // month and day.
        CalendarDate begin = timeslot.getRange().getStart().setDay(selectedDay).setMonth(selectedMonth).setYear(selectedYear);
        CalendarDate end = timeslot.getRange().getEnd().setDay(selectedDay).setMonth(selectedMonth).setYear(selectedYear);
        // Both ends travel as epoch milliseconds and are read back with -1 as the default.
        intent.putExtra("subjectStartTime", begin.getTimeInMillis());
        intent.putExtra("subjectEndTime", end.getTimeInMillis());

        ActivityLauncher.startWriteActivityMode(context, ActivityLauncher.WriteActivityType.SUBJECT, intent, false);
    }

    private void initPanels() {
        classroomEditText = (EditText)findViewById(R.id.write_classroom);
        classroomEditText.addTextChangedListener(new ViewVisibilityWatcher(this, findViewById(R.id.write_add)));

        // Panels are created here, before loadSubjectFromIntent binds data to them.
        subjectPanel = new SubjectTimeEditor(getApplicationContext(), this, this, this);
        colorPanel = new WriteColorPanel(getApplicationContext(), this, this, this);
        colorPanel.setCallback(this);

        reminderView = new WriteReminderView(getApplicationContext(), this, this, this, WriteReminderView.ReminderMode.SUBJECT);

        memoPanel = new MemoEditor(getApplicationContext(), this, this, this);
        memoPanel.setTitleStyle(R.drawable.timetable_memo_icon, R.drawable.shape_timetable_circle_pressed,
            getResources().getColor(R.color.navi_timetalbe_title_text), R.drawable.schedule_cancel);

        stickerPanel = new StickerWriteView(this, this, this, this);

        removeIcon = (ImageView)findViewById(R.id.write_remove_icon);

        // These four views send their clicks to onClick.
        findClickableView(R.id.write_classroom, this);
        findClickableView(R.id.write_add, this);
        findClickableView(R.id.write_cancel, this);
        findClickableView(R.id.write_remove_icon, this);
    }

    private void loadSubjectFromIntent() {
        Bundle args = getIntent().getExtras();

        // A VIEW intent carries the subject's uid as a URI parameter, and the local id is looked
        // up from it; other launches pass the id directly.
        if (isViewIntent()) {
            String id = args.getString(UrlSchemeContract.UriParam.UID.toString());
            subjectId = scheduleDao.findScheduleByUid(id).getSchedule().localId;
        }
        else {
            subjectId = args.getLong("subjectId", -1L);
        }
        // Start and end times come from startSubjectForTimeRange; -1 marks that they are absent.
        long startMillis = args.getLong("subjectStartTime", -1L);
        long endMillis = args.getLong("subjectEndTime", -1L);
        long epIdFromPush = args.getLong("calendarId");
        // resolveCalendarId reads subjectId, so the id must be set above first.
        long localCalendarId = resolveCalendarId(epIdFromPush);

        timetable = eventDao.findEventGroup(localCalendarId);
        eventInfo = eventDao.findEventById(localCalendarId);
        // With no timetable group or no calendar for the resolved id, the screen shows a toast and
        // finishes.
        if ((timetable != null) && (eventInfo != null)) {
            editedSchedule = new ScheduleEntity();
            // An existing subject loads its stored detail and is edited in place with MODIFY
            // scope; otherwise an empty schedule is wrapped in a new bundle with NEW scope.
            if (subjectId > 0L) {
                schedule = scheduleDao.getScheduleDetail(subjectId);
                editedSchedule = schedule.getSchedule();
                editScope = RecurrenceScope.MODIFY;
                if (stickerPanel != null) {
                    stickerPanel.bind(schedule);
                }
            }
            else {
                schedule = new EventBundle();
                schedule.setSchedule(editedSchedule);
                editScope = RecurrenceScope.NEW;
            }
            TextView tv = (TextView)findViewById(R.id.write_timatable_title);
            tv.setText(eventInfo.name);

            tv = (TextView)findViewById(R.id.write_timatable_sub_title);
            // The subtitle shows the semester start and end dates joined by a dash.
            tv.setText(timetable.semesterStartDate.toDateString() + " - " + timetable.semesterEndDate.toDateString());
            if (editedSchedule != null) {
                contentEdit.setText(editedSchedule.content);
                // Puts the cursor at the end of the loaded title.
                Selection.setSelection(contentEdit.getEditableText(), contentEdit.getText().toString().length());
            }
            if (editedSchedule != null) {
                classroomEditText.setText(editedSchedule.place);
            }

            if (subjectPanel != null) {
                // The panel receives the intent's start and end times, which are -1 when absent.
                subjectPanel.initFromData(timetable, schedule, startMillis, endMillis);
            }
            if (colorPanel != null) {
                colorPanel.bind(schedule);
            }
            else {
                editedSchedule.colorGroupId = eventInfo.color;
            }
            if (reminderView != null) {
                reminderView.setModelAndEvent(schedule, eventDao.findEventById(timetable.calendarId));
            }
            // The memo panel is bound only when the schedule has a master record.
            if ((memoPanel != null) && (schedule.getMaster() != null)) {
                memoPanel.bind(schedule);
            }

            if (subjectId > 0L) {
                removeIcon.setVisibility(View.VISIBLE);
            }
            // An existing subject opened outside EDIT mode is shown read-only, and the save button
            // is hidden.
            if ((!isNewMode()) && (getMode() != WriteModeHolder.WriteMode.EDIT)) {
                setMode(WriteModeHolder.WriteMode.VIEW);
                findViewById(R.id.write_add).setVisibility(View.INVISIBLE);
            }
        }
        else {
            ToastUtil.showToast(this, R.string.already_deleted_calendar, Toast.LENGTH_SHORT);
            finish();
        }
    }

    private boolean isViewIntent() {
        // TextUtils.equals copes with a null action, which simply counts as not a VIEW intent.
        return TextUtils.equals(getIntent().getAction(), "android.intent.action.VIEW");
    }

    private boolean isAnniversaryPanelShown() {
        // True only when the panel and its view exist and the view is VISIBLE.
        return (anniversaryPanel != null) && (anniversaryPanel.getPanelView() != null) && (anniversaryPanel.getPanelView().getVisibility() == View.VISIBLE);
    }

    private boolean isSubjectPanelEditing() {
        return (subjectPanel != null) && (subjectPanel.isEditing());
    }

    private void saveSubject() {
        // The title is trimmed, and a blank title is refused with a toast before anything else is
        // checked.
        String value = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            ToastUtil.showToast(this, getString(R.string.must_typing_subject), Toast.LENGTH_LONG);
        }
        else if (!subjectPanel.getSlotMap().isEmpty()) {
            PWENclicksManager.getSharedInstance().sendData("sbj.save");

            editedSchedule.content = value;
            editedSchedule.place = classroomEditText.getText().toString();
            editedSchedule.scheduleType = EventType.GENERAL;
            editedSchedule.calendarId = eventInfo.rowId;
            // Without a sticker panel the id is 501; ids under 500 are raised by 500, so a picked
            // 3 is stored as 503, while 501 stays 501.
            int sticker = 501;
            if (stickerPanel != null) {
                sticker = stickerPanel.getStickerId();
            }
            if (sticker < 500) {
                sticker += 500;
            }
            editedSchedule.stickerId = sticker;
            // The repeat ends on a copy of the semester end date, so later edits to the copy leave
            // the timetable untouched.
            editedSchedule.repeatEnd = timetable.semesterEndDate.copy();
            editedSchedule.repeatCompositionType = RepeatType.REPEAT;
            EventMaster master = new EventMaster();
            master.writer = AuthManager.getAuth().getUserId();
            if (memoPanel != null) {
                master.memoContent = memoPanel.getMemoValue();
            }
            ArrayList<EventAlarm> alarms = null;
            if (reminderView != null) {
                alarms = reminderView.getReminderList();
                // The notification flag is only ever set here, never cleared, and only when at
                // least one reminder exists.
                if (alarms.size() > 0) {
                    editedSchedule.notification = true;
                }
            }

            // One bundle holding the master and alarms is reused for every weekday.
            EventBundle bundle = new EventBundle();
            bundle.setMaster(master);
            bundle.setAlarms(alarms);

            // Only the first weekday updates the existing subject; every later one is saved as a
            // new schedule.
            boolean modifyExisting = subjectId > 0L;
            // Each pass overwrites the same editedSchedule with that day's times and weekly rule
            // before writing it.
            for (SubjectTimeEditor.TimetableDay day : subjectPanel.getSlotMap().keySet()) {
                DateRange timeslot = subjectPanel.getSlotMap().get(day).copy();
                // Each slot is copied and then fixed to Asia/Seoul, and both timezone fields store
                // that id.
                timeslot.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));

                editedSchedule.setStartDate(timeslot.getStart());
                editedSchedule.startTimezone = "Asia/Seoul";
                editedSchedule.setEndDate(timeslot.getEnd());
                editedSchedule.endTimezone = "Asia/Seoul";

                bundle.setSchedule(editedSchedule);
                bundle.setRepeat(buildWeeklyRule(day.getCalendarDay().getValue()));

                if (modifyExisting) {
                    // The bundle is passed as both the new and the old value, with scope ALL.
                    scheduleDao.applyRepeatChange(bundle, bundle, RecurrenceScope.ALL, SyncScope.PARTIAL);
                    modifyExisting = false;
                } else {
                    long saveResult = scheduleDao.saveSchedule(bundle, SyncScope.PARTIAL);
                    // A negative result stops the loop with a toast; days written before it stay
                    // saved, and the screen stays open.
                    if (saveResult < 0L) {
                        ToastUtil.showToast(this, getString(R.string.save_subject_failed), Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
            // Sticker history and the change broadcast happen only after every weekday has been
            // written.
            if (!StickerManager.getInstance().isPlaceholderId(editedSchedule.stickerId)) {
                stickerHistoryDao.saveHistory(String.valueOf(editedSchedule.stickerId));
            }
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_SCHEDULE));
            finish();
        } else {
            ToastUtil.showToast(this, getString(R.string.must_select_day_of_week_subject), Toast.LENGTH_LONG);
        }
    }

    private void confirmDelete() {
        showDeleteConfirm(getString(R.string.subject_editor_content), new SubjectFilterCallback(this));
    }

    /**
     * Checks open panels in a fixed priority and confirms only the first one found; when none is
     * open, the subject is saved.
     */
    private void onConfirm() {
        if (isAnniversaryPanelShown()) {
            anniversaryPanel.confirm();
            onAnniversaryPanelClosed();
        }
        else if (isStickerPanelShown()) {
            stickerPanel.confirm();
        }
        else if (isSubjectPanelEditing()) {
            subjectPanel.confirm();
        }
        else if (isReminderViewShown()) {
            reminderView.confirm();
        }
        else if (isColorPanelShown()) {
            // The content layer is made visible again before the color panel confirms.
            findViewById(R.id.write_content_layer).setVisibility(View.VISIBLE);
            colorPanel.confirm();
        }
        else if (isNotePanelShown()) {
            memoPanel.confirm();
        }
        else {
            saveSubject();
        }
    }

    /**
     * Uses the same priority as onConfirm, cancelling the first open panel; when none is open, the
     * screen closes.
     */
    private void onCancel() {
        if (isAnniversaryPanelShown()) {
            anniversaryPanel.cancel();
            onAnniversaryPanelClosed();
        }
        else if (isStickerPanelShown()) {
            stickerPanel.cancel();
        }
        else if (isSubjectPanelEditing()) {
            subjectPanel.cancel();
        }
        else if (isReminderViewShown()) {
            reminderView.cancel();
        }
        else if (isColorPanelShown()) {
            colorPanel.cancel();
        }
        else if (isNotePanelShown()) {
            memoPanel.cancel();
        }
        else {
            PWENclicksManager.getSharedInstance().sendData("sbj.cancel");

            finish();
        }
    }

    private void onAnniversaryPanelClosed() {
    }

    private long resolveCalendarId(long calendarId) {
        // The subject's stored calendar is used whenever subjectId is 0 or more, or when the id is
        // -10, and a result of 0 or less falls back to the timetable setting. For example, id 7
        // with subjectId -1 keeps 7, while subjectId 12 uses the calendar stored for schedule 12.
        if (isUnknownCalendarId(calendarId) || (subjectId > -1L)) {
            calendarId = scheduleDao.getCalendarId(subjectId);
        }
        if (calendarId <= 0L) {
            calendarId = TimetableSettings.getCalendarId();
        }
        return calendarId;
    }

    private boolean isUnknownCalendarId(long id) {
        // Only the value -10 counts here.
        return id == -10L;
    }

    /**
     * Switches keyboard focus and touch focus of the classroom field together.
     */
    private void setClassroomFocusable(boolean visible) {
        EditText edit = (EditText)findViewById(R.id.write_classroom);
        edit.setFocusable(visible);
        edit.setFocusableInTouchMode(visible);
    }

    @Override
    protected void onStickerClicked() {
        PWENclicksManager.getSharedInstance().sendData("sbj.stick");
    }

    @Override
    public HorizontalPickerFragment createTimePicker(int id, String tag, CalendarDate pivot, PickerCallback listener) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        HorizontalPickerFragment fragment = new HorizontalPickerFragment();

        // Gap and padding go through DisplayUtils.toSmallDp before the picker is configured.
        float itemGap = DisplayUtils.toSmallDp(21.0F);
        float padding = DisplayUtils.toSmallDp(34.0F);
        // The minute item gets the pivot minute divided by five: minute 37 gives index 7.
        fragment.configure(new HourItem(0, pivot.getHour()), new MinuteLabelItem(0, pivot.getMinute() / 5), itemGap, padding, 24, 60, ScreenType.TIMETABLE);
        fragment.setListener(listener);

        // Replacing by container id under a fixed tag keeps a single picker fragment in that
        // container.
        transaction.replace(id, fragment, "picker_fragment");
        transaction.show(fragment);
        transaction.commit();
        return fragment;
    }

    @Override
    protected void releasePanels() {
        // Base panels are released first, then the anniversary and subject panels, each only if it
        // was created.
        super.releasePanels();
        if (anniversaryPanel != null) {
            anniversaryPanel.release();
        }
        if (subjectPanel != null) {
            subjectPanel.release();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.write_subject_activity;
    }

    protected AbstractWriteActivity.WriteType setupDateRange() {
        return WriteType.SUBJECT;
    }

    /**
     * The rule repeats every week with unlimitRepeat set; saveSubject sets repeatEnd on the
     * schedule separately.
     */
    protected RepeatRule buildWeeklyRule(int day) {
        RepeatRule rule = new RepeatRule();
        rule.repeatType = RepeatFrequency.WEEKLY;
        rule.repeatCycle = 1;
        rule.unlimitRepeat = true;
        rule.repeatDay = day;
        return rule;
    }

    public void deleteSubject(int id) {
        // Rebuilds a ScheduleDetail from the loaded bundle, removes it with the scope whose code
        // is id, then closes the screen.
        ScheduleDetail detail = ScheduleBuilder.createFromServer(schedule);
        scheduleDao.removeSchedule(detail, RecurrenceScope.fromCode(id), null);
        finish();
    }

    @Override
    protected void closeDateTimePanel(boolean leftPicked) {
        // A left pick confirms the subject panel's edit; any other pick cancels it.
        if (leftPicked) {
            subjectPanel.confirm();
        }
        else {
            subjectPanel.cancel();
        }
    }

    @Override
    public EventType getEventType() {
        return EventType.GENERAL;
    }

    
    @Override

    
    public void onPrevRequested() {
    }

    @Override
    public WriteType getWriteType() {
        return WriteType.SUBJECT;
    }

    
    @Override

    
    public void onNextRequested() {
    }

    @Override
    public void onBackPressed() {
        // The back key behaves exactly like the cancel button.
        onCancel();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the title focuses it and opens the keyboard, unless the sticker panel is
        // showing.
        if (id == R.id.write_content) {
            if (!isStickerPanelShown()) {
                PWENclicksManager.getSharedInstance().sendData("sbj.title");

                setContentFocusable(true);
                showKeyboard(contentEdit);
            }
        }
        else if (id == R.id.write_classroom) {
            PWENclicksManager.getSharedInstance().sendData("sbj.room");

            setClassroomFocusable(true);
            showKeyboard(classroomEditText);
        }
        else {
            // The refresh is posted to the main looper so it runs after this click is handled, for
            // every id except the title and classroom fields.
            handler.post(new SubjectRefreshTask(this));
            if (id == R.id.write_cancel) {
                onCancel();
            }
            else if (id == R.id.write_add) {
                onConfirm();
            }
            else if (id == R.id.write_remove_icon) {
                PWENclicksManager.getSharedInstance().sendData("sbj.del");

                confirmDelete();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The classroom field is made non-focusable when an existing subject is open or when any
        // of these panels is showing.
        if (!isNewMode()) {
            setClassroomFocusable(false);
        }
        if ((isStickerPanelShown()) || (isRepeatEditorShown()) || (isReminderViewShown()) || (isColorPanelShown())) {
            setClassroomFocusable(false);
        }
    }

    @Override
    public View getAnchorView() {
        // Null until initPanels has built the subject panel.
        return subjectPanel != null ? subjectPanel.getTimetableLayer() : null;
    }

    @Override
    public void showCancelButton() {
        cancelButton.setImageResource(R.drawable.selector_write_cancel);
        // The base button is skipped only when the subject panel is editing a university
        // timetable; the image is set in every case.
        if ((!isSubjectPanelEditing()) || (!subjectPanel.isUniversity())) {
            super.showCancelButton();
        }
    }

    
    @Override
    public void onPanelHidden() {
        // The classroom field loses focusability before the base class handles the hidden panel.
        setClassroomFocusable(false);
        super.onPanelHidden();
    }

    @Override
    protected void initViews() {
        // Order matters: loadSubjectFromIntent fills views and panels that the two calls before it
        // set up.
        bindViews();
        initPanels();
        loadSubjectFromIntent();
    }
}
