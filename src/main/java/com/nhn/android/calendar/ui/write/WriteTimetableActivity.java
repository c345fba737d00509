/*
 * Lets the user create a school timetable, or view and edit a saved one, and writes the result
 * through EventManager. onCreate must run its steps in order: initData chooses create or view mode
 * from the intent extras and loads or builds timetableData and timetableSchedule. initControllers
 * then builds the editor panels from those objects, and the remaining steps bind views, fill the
 * title, set default times and apply the school type. Taps arrive in onClick and are dispatched by
 * handleClick. Confirm and cancel act on whichever picker or panel is open first, and fall back to
 * saving or finishing when none is. The pickers share timetableData, the backup dates and the
 * start/end selection flags: a picker snapshots the dates when it opens and either keeps or
 * restores them when it closes.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.ActivityLauncher;
import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.event.TimedAlarm;
import com.nhn.android.calendar.event.Weekday;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.picker.HorizontalPickerFragment;
import com.nhn.android.calendar.ui.picker.HourItem;
import com.nhn.android.calendar.ui.picker.MinuteLabelItem;
import com.nhn.android.calendar.ui.picker.PickerCallback;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.HourTextFormatter;
import com.nhn.android.calendar.util.PreferenceUtils;
import com.nhn.android.calendar.util.ViewVisibilityWatcher;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

/**
 * Acts as the single host for every write controller. It passes itself as context, host and
 * listener, so the panels reach back into it for views, scrolling, touch locking and mode.
 */
public class WriteTimetableActivity extends BaseActivity implements View.OnClickListener,
		AbstractWriteController.WriteHost, WriteDatePanel.DateChangeListener, OnPositionChangedListener, WriteModeHolder {
    /**
     * Handed to the panels through getScrollOffset; nothing in this class assigns it after the
     * initial 0.
     */
    float scrollPosition = 0.0f;
	
	/**
	 * The settings being edited. semesterStartDate and semesterEndDate carry both the semester
	 * dates and the daily start and end times that the time picker edits.
	 */
	TimetableSettings timetableData;
	private CalendarEntity timetableSchedule;
	
	 /**
	  * Despite the names, datePicker reports to startTimeChangeListener and timePicker to
	  * endTimeChangeListener, as wired in initControllers.
	  */
	 WriteDateTimePanel timePicker;
	 WriteDateTimePanel datePicker;
    /**
     * These four flags record which side, start or end, the open date or time picker is editing.
     * Both flags of a pair are false while that picker is closed, and the isStart/isEnd...Open
     * helpers read them to decide whether a tap should close the picker.
     */
    boolean startDateSelected;
    boolean endDateSelected;
    boolean startTimeSelected;
    boolean endTimeSelected;
    
    /**
     * Snapshots of the semester bounds taken when a picker opens. Cancelling copies them back into
     * timetableData, and confirming replaces them with the kept values.
     */
    private CalendarDate backupStartDate;
    private CalendarDate backupEndDate;
    
    private EndClassPicker classTimePicker;
    private TimetableClassTimeEditor lessonTimeView;
    private LunchTimeEditor lunchTimeView;
    private WriteCleanTime cleanTimeView;
    private WriteReminderView reminderView;
    private WriteColorGridPanel colorPanel;
    
    /**
     * Latest minute of the day at which a school day may end in isValidPeriod; 1410 minutes is
     * 23:30.
     */
    private final int maxEndMinute = 1410;
    /**
     * Default class counts that applySchoolTypeChange stores through setGapMinutes: 8 for
     * HIGH_SCHOOL and 6 for every other type.
     */
    private final int highSchoolPeriods = 8;
    private final int defaultPeriods = 6;
    private View emptyView;
    private TextView titleText;
    private TextView startDateText;
    private TextView endDateText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView endClassText;
    private View endTimeLayer;
    private View endClassLayer;
    private Button firstClassButton;
    private Button universityButton;
    private Button highSchoolButton;
    private Button middleSchoolButton;
    private Button elementarySchoolButton;
    /**
     * Runs on the main looper. It carries the delayed click replay from onClick and the refresh
     * task posted by lockTouch.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    CustomScrollView scrollView;
    EventManager timetableManager = new EventManager();
    private int userColorId;
    /**
     * Replaced in initData by the "timetableId" extra; Bundle.getLong yields 0 when the extra is
     * absent.
     */
    private long timetableId = -1;
    private View headerView = null;
    private ListView timetableList;
    private ImageButton addButton;
    /**
     * windowHeight and defaultHeaderHeight are the fallbacks that getVisibleHeight and
     * getHeaderHeight use while headerView is null.
     */
    private float defaultHeaderHeight = 0.0F;
    int windowHeight = 0;
    /**
     * CREATE until initData reads the intent. onStart and setMode can later move it to VIEW or
     * EDIT.
     */
    private WriteMode mode = WriteMode.CREATE;
    private ViewGroup pickerContainer = null;
    private CustomScrollView.TouchOutsideListener scrollListener = new TimetableScrollListener(this);
    public WheelDateTimePicker.OnDateTimeChangeListener startTimeChangeListener = new TimetableStartPickerListener(this);
    public WheelDateTimePicker.OnDateTimeChangeListener endTimeChangeListener = new TimetableEndPickerListener(this);

    /**
     * Must run before initControllers, because the reminder and color panels are seeded from
     * timetableSchedule and userColorId, which are set here.
     */
    private void initData()
    {
    	Bundle arguments = getIntent().getExtras();
        // A missing "isWriteMode" extra counts as true, so an intent that carries only a type
        // opens in create mode.
        mode = (arguments.getBoolean("isWriteMode", true) ? WriteMode.CREATE : WriteMode.VIEW);
        timetableId = arguments.getLong("timetableId");
        if (!isCreateMode()) {
          // In view mode the settings group and the event are both looked up by the same
          // timetableId, and the stored event supplies the color.
          this.timetableData = timetableManager.findEventGroup(timetableId);
          this.timetableSchedule = timetableManager.findEventById(this.timetableId);
          this.userColorId = timetableSchedule.color;
        }
        else {
          timetableData = new TimetableSettings();
          timetableSchedule = new CalendarEntity();
          // Both semester bounds start from today and are moved to the default half-year
          // boundaries by applyDefaultSemesterDate.
          timetableData.semesterStartDate = applyDefaultSemesterDate(CalendarDate.now(), true);
          timetableData.semesterEndDate = applyDefaultSemesterDate(CalendarDate.now(), false);
          // New timetables default to a single popup reminder, 10 minutes before.
          timetableSchedule.scheduleNotiTime = TimedAlarm.BEFORE_10M.getValue();
          timetableSchedule.actionType = AlarmType.POPUP;
          userColorId = CalendarColors.getRandomColorId();
          // The type code is written by startWithType; setSchoolType only stores it, and onCreate
          // later applies it to the buttons and layers.
          CalendarCategory selectedType = CalendarCategory.fromCode(arguments.getInt("timetableType"));
          setSchoolType(selectedType);
        }
    }
	
    /**
     * Each editor receives this activity in three roles. reminderView and colorPanel are seeded
     * from the data loaded in initData, so that method has to run first.
     */
    private void initControllers() {
        this.classTimePicker = new EndClassPicker(getApplicationContext(), this, this, this);
        this.classTimePicker.setListener(this);
        this.lessonTimeView = new TimetableClassTimeEditor(getApplicationContext(), this, this, this);
        this.lunchTimeView = new LunchTimeEditor(getApplicationContext(), this, this, this);
        this.cleanTimeView = new WriteCleanTime(getApplicationContext(), this, this, this);
        this.reminderView = new WriteReminderView(getApplicationContext(), this, this, this, WriteReminderView.ReminderMode.TIMETABLE);
        // The reminder panel starts from the event's stored alarm: the 10-minute popup for a new
        // timetable, or the saved value in view mode.
        this.reminderView.loadFromEvent(timetableSchedule);
        this.colorPanel = new WriteColorGridPanel(getApplicationContext(), this, this, this);
        this.colorPanel.setSelectedColor(userColorId);
        this.datePicker = new WriteDateTimePanel(getApplicationContext(), this, this, this);
        this.datePicker.setOnDateTimeChangeListener(this.startTimeChangeListener);
        this.datePicker.setLunarVisibility(View.GONE);
        this.datePicker.setAllDayVisibility(View.GONE);
        
        // A ViewStub can be inflated only once, because inflating replaces it in the layout.
        // Calling initControllers a second time would therefore find no stub.
        View timePickView = ((ViewStub)findViewById(R.id.write_wheel_date_time_picker_hour_edit_stub)).inflate();
        this.timePicker = new WriteDateTimePanel(getApplicationContext(), timePickView, this, this, this);
        this.timePicker.setOnDateTimeChangeListener(this.endTimeChangeListener);
        // The time picker shows only AM/PM, hour and minute wheels, and its extra options are
        // hidden.
        this.timePicker.setPickerMode(WriteDateTimePanel.PickerMode.AM_PM_HOUR_MIN);
        this.timePicker.setOptionVisibility(View.GONE);
    }

    private boolean isCreateMode()
    {
      return mode == WriteMode.CREATE;
    }

    /**
     * Posting to the scroll view delays TimetableLayoutRunnable until the view hierarchy has been
     * laid out.
     */
    private void postScrollCheck()
    {
      scrollView.post(new TimetableLayoutRunnable(this));
    }

    /**
     * Looks up the fields and registers this activity as the click listener. The selected state
     * set here is the resting highlight that resetDateSelection and resetTimeSelection later
     * return to.
     */
    private void bindViews()
    {
      this.scrollView = ((CustomScrollView)findViewById(R.id.write_scroll_view_timetable));
      this.emptyView = findViewById(R.id.write_empty_view);
      this.endClassText = ((TextView)findViewById(R.id.write_timetable_end_class));
      this.titleText = ((TextView)findViewById(R.id.write_content));
      this.addButton = ((ImageButton)findViewById(R.id.write_add));
      this.startDateText = ((TextView)findViewById(R.id.write_timetable_start_date));
      this.endDateText = ((TextView)findViewById(R.id.write_timetable_end_date));
      this.startTimeText = ((TextView)findViewById(R.id.write_timetable_start_time));
      this.endTimeText = ((TextView)findViewById(R.id.write_timetable_end_time));
      
      // All date and time texts and their titles start selected. The pickers unselect the side
      // that is not being edited and then restore this state when they close.
      startDateText.setSelected(true);
      endDateText.setSelected(true);
      findViewById(R.id.write_timetable_start_date_title).setSelected(true);
      findViewById(R.id.write_timetable_end_date_title).setSelected(true);
      startTimeText.setSelected(true);
      endTimeText.setSelected(true);
      findViewById(R.id.write_timetable_start_time_title).setSelected(true);
      findViewById(R.id.write_timetable_end_time_title).setSelected(true);
      findViewById(R.id.write_timetable_end_class_title).setSelected(true);
      endClassText.setSelected(true);
   
      this.scrollView.setOnScrollListener(this.scrollListener);
      // The school-type buttons, the zero-lesson button and the two end layers are kept in fields
      // because their selected state or visibility changes later. The remaining views only need
      // click routing.
      this.firstClassButton = ((Button)findClickableView(R.id.write_timetable_firstclass_button, this));
      this.universityButton = ((Button)findClickableView(R.id.write_type_university, this));
      this.highSchoolButton = ((Button)findClickableView(R.id.write_type_highschool, this));
      this.middleSchoolButton = ((Button)findClickableView(R.id.write_type_middleschool, this));
      this.elementarySchoolButton = ((Button)findClickableView(R.id.write_type_elementaryschool, this));
      this.endTimeLayer = findClickableView(R.id.write_timetable_end_time_layer, this);
      this.endClassLayer = findClickableView(R.id.write_timetable_end_class_layer, this);
      findClickableView(R.id.write_add, this);
      findClickableView(R.id.write_cancel, this);
      findClickableView(R.id.write_content, this);
      findClickableView(R.id.write_timetable_start_date_layer, this);
      findClickableView(R.id.write_timetable_end_date_layer, this);
      findClickableView(R.id.write_timetable_start_time_layer, this);
      findClickableView(R.id.write_timetable_friday, this);
      findClickableView(R.id.write_timetable_saturday, this);
      findClickableView(R.id.write_timetable_sunday, this);
      findClickableView(R.id.write_timetable_lessontime_view_layer, this);
      findClickableView(R.id.write_timetable_lunchtime_view_layer, this);
      findClickableView(R.id.write_timetable_cleantime_view_layer, this);
    }

    /**
     * In view mode the screen turns into a summary: the description block and the remove icon
     * appear, and every editing row and panel is hidden. The remove icon is wired for clicks only
     * in this mode.
     */
    private void applyViewMode()
    {
      if (!isCreateMode()) {
        findViewById(R.id.write_timetable_description_layer).setVisibility(View.VISIBLE);
        findViewById(R.id.write_remove_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.write_type_layer).setVisibility(View.GONE);
        findViewById(R.id.write_timetable_date_layer).setVisibility(View.GONE);
        findViewById(R.id.write_timetable_time_layer).setVisibility(View.GONE);
        findViewById(R.id.write_timetable_firstclass_layer).setVisibility(View.GONE);
        findViewById(R.id.write_timetable_last_dayofweek_layer).setVisibility(View.GONE);
        this.lessonTimeView.setLessonLayerVisibility(View.GONE);
        this.lunchTimeView.setLunchVisibility(View.GONE);
        this.cleanTimeView.setViewVisibility(View.GONE);
        findClickableView(R.id.write_remove_icon, this);
      }
    }

    /**
     * Fills the read-only summary; initTitle calls it only in view mode.
     */
    private void showDescription()
    {
      TextView descriptionText = (TextView)findViewById(R.id.write_timetable_description);
      descriptionText.setText(buildDescription());
    }

    private void setHeaderTitle()
    {
      TextView headerText = (TextView)findViewById(R.id.write_header_title);
      headerText.setText(getString(R.string.timetable_detail));
    }

    /**
     * Assembles the summary line by line: type, semester range, weekdays and then times.
     * Universities show a start–end time range, while other types show the first class time and
     * class count, lesson and rest minutes, lunch, and cleaning when it is set.
     */
    @SuppressLint("StringFormatMatches")
	private String buildDescription()
    {
      String separator = getString(R.string.time_table_sbar);
      String comma = getString(R.string.time_table_vbar);
      String description = "";
      String typeName = timetableData.timetableType.getLabel();
      description = description + getString(R.string.time_table_type) + ": " + typeName + " " + getString(R.string.timetable) + "\n";
      String period = DateRange.formatFromTo(timetableData.semesterStartDate, timetableData.semesterEndDate);
      description = description + getString(R.string.time_table_semester) + separator + period + "\n";
      // DateFormatSymbols weekday names are indexed by the Calendar day constants, and index 2 is
      // Calendar.MONDAY. The day line therefore always reads Monday~ followed by the end day.
      String dayName = DateFormatSymbols.getInstance().getWeekdays()[2];
      description = description + getString(R.string.time_table_day) + separator + dayName + "~" + timetableData.endDayType.getName() + "\n";
      description = description + getString(R.string.time);
      String fullDescription = description;
      if (timetableData.timetableType == CalendarCategory.UNIVERSITY) {
        fullDescription = fullDescription + separator + DateRange.formatLunarRange(timetableData.getDisplayStart(), timetableData.getDisplayEnd());
        if (timetableData.includeZeroLesson)
          fullDescription = fullDescription + comma + getString(R.string.time_table_start0);
      }
      else {
        String minuteFormat = getString(R.string.format_minute);
        getString(R.string.timetable_period);
        String lessonTimeFormat = getString(R.string.time_table_lessontime);
        String startTime = timetableData.getDisplayStart().toAmPmTime();
        // For non-university types displayEndTime holds the class count padded by
        // fillTimetableData, so "0006" becomes "06".
        String endTime = timetableData.displayEndTime.substring(2);
        String lessonTimePrefix = String.format(getString(R.string.time_table_from_class), new Object[] { startTime, endTime });
        fullDescription = fullDescription + separator + lessonTimePrefix + "\n";
        fullDescription = fullDescription + lessonTimeFormat;
        lessonTimeFormat = String.format(minuteFormat, new Object[] { Integer.valueOf(timetableData.lessonMinute) });
        fullDescription = fullDescription + separator + lessonTimeFormat;
        // The rest-time fragment is added only when restMinute is above 0, so a 0 value leaves the
        // lesson line as minutes only.
        if (timetableData.restMinute > 0) {
          lessonTimeFormat = String.format(minuteFormat, new Object[] { Integer.valueOf(timetableData.restMinute) });
          fullDescription = fullDescription + comma + lessonTimeFormat + " " + getString(R.string.time_table_resttime);
        }
        if (timetableData.includeZeroLesson) {
          fullDescription = fullDescription + comma + getString(R.string.time_table_start0);
        }
        String lunchLine = getString(R.string.time_table_lunch_clean);
        // Lunch and cleaning share one format string with arguments (after which class, minutes).
        // The lunch line is always present, and the cleaning line only appears when cleanMinute is
        // above 0.
        fullDescription = fullDescription + "\n" + getString(R.string.time_table_lunch) + separator + String.format(lunchLine, new Object[] { Integer.valueOf(timetableData.lunchAfterLesson), Integer.valueOf(timetableData.lunchMinute) });
        if (timetableData.cleanMinute > 0) {
          fullDescription = fullDescription + "\n" + getString(R.string.time_table_clean) + separator + String.format(lunchLine, new Object[] { Integer.valueOf(timetableData.cleanAfterLesson), Integer.valueOf(timetableData.cleanMinute) });
        }
      }
      return fullDescription;
    }

    /**
     * The null check lets this be called before initControllers has created the picker.
     */
    final boolean isDatePickerShowing()
    {
      return (this.datePicker != null) && (this.datePicker.isVisible());
    }

    final boolean isTimePickerShowing() {
      return (this.timePicker != null) && (this.timePicker.isVisible());
    }

    final boolean isClassPickerShowing() {
      return (this.classTimePicker != null) && (this.classTimePicker.isShowing());
    }

    /**
     * The four panel checks test the panel view's own visibility. They return false while the
     * controller or its view is missing, for example before the panel has been inflated.
     */
    private boolean isLessonPanelShowing() {
      return (this.lessonTimeView != null) && (this.lessonTimeView.getPanelView() != null) && (this.lessonTimeView.getPanelView().getVisibility() == View.VISIBLE);
    }

    private boolean isLunchPanelShowing() {
      return (this.lunchTimeView != null) && (this.lunchTimeView.getPanelView() != null) && (this.lunchTimeView.getPanelView().getVisibility() == View.VISIBLE);
    }

    private boolean isCleanPanelShowing() {
      return (this.cleanTimeView != null) && (this.cleanTimeView.getPanelView() != null) && (this.cleanTimeView.getPanelView().getVisibility() == View.VISIBLE);
    }

    private boolean isColorPanelShowing() {
      return (this.colorPanel != null) && (this.colorPanel.getPanelView() != null) && (this.colorPanel.getPanelView().getVisibility() == View.VISIBLE);
    }

    /**
     * Validation happens in order: a blank title stops with a toast, then in create mode the
     * widgets are copied into timetableData and the school-day length is checked. Only after both
     * pass is anything written. View and edit modes skip the period check and go to
     * updateExistingTimetable.
     */
    private void save()
    {
      PWENclicksManager.getSharedInstance().sendData("ttm.save");
      String title = this.titleText.getText().toString().trim();
      if (HourTextFormatter.isBlank(title)) {
        ToastUtil.showToast(this, this.getString(R.string.time_table_name_hint), Toast.LENGTH_LONG);
        return;
      }
      if (this.isCreateMode())
      {
        // isValidPeriod reads timetableData, so it has to run after fillTimetableData has copied
        // the lesson, lunch and cleaning values from the panels.
        this.timetableData = fillTimetableData(this.timetableData);
        if (!this.isValidPeriod()) {
          ToastUtil.showToast(this, this.getString(R.string.time_table_over_oneday), Toast.LENGTH_LONG);
          return;
        }
        EventManager calendarManager = new EventManager();
        // The color is taken from the panel at save time, so a color chosen in the panel replaces
        // the random one from initData.
        this.userColorId = this.colorPanel.getSelectedColor();
        long userCalendarId = calendarManager.addTimetableEntryByTitle(title, this.timetableData, this.getFirstReminder().actionType, this.getFirstReminder().scheduleTime, this.userColorId);
        // Only a positive id counts as created and triggers the local created broadcast.
        // saveCalendarId still stores the returned id even when it is not positive.
        if (userCalendarId > 0L)
        {
          Intent intent = new Intent(SyncActions.ACTION_TIME_TABLE_CREATED);
          LocalBroadcastManager.getInstance(CalendarApplication.getInstance()).sendBroadcast(intent);
        }
        TimetableSettings.saveCalendarId(userCalendarId);
        // When this save leaves exactly one timetable, a system-wide broadcast announces the first
        // timetable.
        if (calendarManager.getTimetableEvents().size() == 1)
        {
          Intent intent = new Intent(SyncActions.ACTION_TIME_TABLE_FIRST_CREATE);
          sendBroadcast(intent);
        }
        finish();
        return;
      }
      this.updateExistingTimetable();
      this.finish();
    }

    /**
     * Writes the title and the panel color onto the loaded event and stores it again with the
     * unchanged timetableData. It then announces the change both system-wide and on the local
     * channel.
     */
    private void updateExistingTimetable()
    {
      if (!isCreateMode())
      {
        timetableSchedule.name = this.titleText.getText().toString();
        timetableManager.addTimetableEntry(timetableSchedule, timetableData, getFirstReminder().actionType, getFirstReminder().scheduleTime, colorPanel.getSelectedColor());
        sendBroadcast(new Intent(SyncActions.ACTION_TIME_TABLE_MODIFIED));
        // The timetable screen listens on the local channel, as for a delete.
        LocalBroadcastManager.getInstance(CalendarApplication.getInstance()).sendBroadcast(new Intent(SyncActions.ACTION_TIME_TABLE_MODIFIED));
      }
    }

    /**
     * Only the first reminder in the panel is saved. An empty or missing list yields an EventAlarm
     * with AlarmType.NONE and a null time, so callers can always read both fields.
     */
    private EventAlarm getFirstReminder()
    {
      ArrayList<EventAlarm> reminderList = this.reminderView.getReminderList();
      EventAlarm selectedInfo;
      if ((reminderList != null) && (!reminderList.isEmpty())) {
        selectedInfo = reminderList.get(0);
      } else {
        selectedInfo = new EventAlarm();
        selectedInfo.actionType = AlarmType.NONE;
        selectedInfo.scheduleTime = null;
      }
      return selectedInfo;
    }

    /**
     * Checks that a non-university school day fits within one day and ends by maxEndMinute;
     * universities always pass. Example: 6 lessons of 45 minutes, 10-minute rests, 50-minute
     * lunch, no cleaning (cleanAfterLesson -1), no zero lesson. Then restDays is 6, the rest count
     * is 6 - 3 = 3, and the total is 270 + 50 + 0 + 30 = 350 minutes. Starting at 09:00 (minute
     * 540), the day ends at minute 890 (14:50), which passes.
     */
    private boolean isValidPeriod()
    {
      boolean isValid = true;
      CalendarDate displayDate = this.timetableData.getDisplayStart();
      if (this.timetableData.timetableType != CalendarCategory.UNIVERSITY)
      {
        
        int lessonCount = this.timetableData.getLessonCount();
        
        int restDays = (this.timetableData.includeZeroLesson) ? lessonCount - 1 : lessonCount;
       
        int lessonMinutes = this.timetableData.lessonMinute;
        
        int restMinutes = this.timetableData.restMinute;
        
        
        // The number of rest periods is lessonCount minus 2 when cleaning follows lesson restDays,
        // and minus 3 otherwise.
        int totalRestMinutes = lessonCount - (this.timetableData.cleanAfterLesson == restDays ? 2 : 3);

        int totalMinutes = lessonCount * lessonMinutes + this.timetableData.lunchMinute + this.timetableData.cleanMinute + totalRestMinutes * restMinutes;
        CalendarDate endDate = displayDate.plusMinutes(totalMinutes);

        // Comparing the day of month catches a day that runs past midnight. A span under one day
        // cannot land on the same day number in another month.
        isValid = (displayDate.getDayOfMonth() == endDate.getDayOfMonth()) && (endDate.getMinuteOfDay() <= this.maxEndMinute);
      }
      return isValid;
    }

    /**
     * Only the first open picker or panel in this order is confirmed. A tap on the add button
     * saves only when nothing is open.
     */
    private void onConfirm()
    {
      if (this.isDatePickerShowing())
        this.closeDatePicker(true);
      else if (this.isTimePickerShowing())
        this.applyTimeSelection(true);
      else if (this.isClassPickerShowing())
        applyClassSelection(true);
      else if (this.isLessonPanelShowing())
        this.lessonTimeView.confirm();
      else if (this.isLunchPanelShowing())
        this.lunchTimeView.confirm();
      else if (this.isCleanPanelShowing())
        this.cleanTimeView.confirm();
      else if (this.isReminderPanelShowing())
        this.reminderView.confirm();
      else if (this.isColorPanelShowing())
        this.colorPanel.confirm();
      else
        this.save();
    }

    /**
     * Cancel follows the same priority as onConfirm. With nothing open it resets the lesson, lunch
     * and cleaning editors and closes the screen without saving.
     */
    private void onCancel()
    {
      if (isDatePickerShowing())
      {
        closeDatePicker(false);
      }
      else if (isTimePickerShowing())
      {
        applyTimeSelection(false);
      }
      else if (isClassPickerShowing())
      {
        applyClassSelection(false);
      }
      else
      {
        if (isLessonPanelShowing())
        {
          lessonTimeView.cancel();
        }
        else if (isLunchPanelShowing())
        {
          lunchTimeView.cancel();
        }
        else if (isCleanPanelShowing())
        {
          cleanTimeView.cancel();
        }
        else if (isReminderPanelShowing())
        {
          reminderView.cancel();
        }
        else if (isColorPanelShowing())
        {
          // The add button is shown again before the color panel is cancelled.
          addButton.setVisibility(View.VISIBLE);
          colorPanel.cancel();
        }
        else
        {
          PWENclicksManager.getSharedInstance().sendData("ttm.cancel");
          lessonTimeView.onReset();
          lunchTimeView.onReset();
          cleanTimeView.onReset();
          finish();
        }
      }
    }

    /**
     * Acts as a toggle: a second tap confirms the class picker. Otherwise an open start-time
     * picker is closed first, keeping its values without animation, so the two pickers do not
     * overlap.
     */
    private void showClassPicker()
    {
      if (isClassPickerShowing())
      {
        applyClassSelection(true);
      }
      else
      {
        if (isStartTimePickerOpen(true))
        {
          applyTimePicker(true, false);
        }
        // Moves the highlight to the end side: start lines and title off, end lines, class title
        // and arrow on.
        findViewById(R.id.write_timetable_start_bottom_line).setSelected(false);
        findViewById(R.id.write_timetable_start_time_bottom_line).setSelected(false);
        findViewById(R.id.write_timetable_start_time_title).setSelected(false);
        
        findViewById(R.id.write_timetable_end_bottom_line).setSelected(true);
        findViewById(R.id.write_timetable_end_time_bottom_line).setSelected(true);
        findViewById(R.id.write_timetable_end_class_title).setSelected(true);
        
        findViewById(R.id.write_timetable_time_arrow).setSelected(true);
        startTimeText.setSelected(false);
        endClassText.setSelected(true);
        // The scroll view stops scrolling and stops passing touches to children while the picker
        // is up. resetPanelState turns scrolling back on.
        scrollView.setScrollingEnabled(false);
        scrollView.setSendEventToChild(false);
        View timePickerContainer = findViewById(R.id.write_timetable_time_layer);
        // The touch band runs from the top of the time row to its bottom plus the picker's own
        // height.
        classTimePicker.setTouchPosition(timePickerContainer.getY(), timePickerContainer.getY() + timePickerContainer.getHeight() + classTimePicker.getContainerHeight());
        // Preselects the current class count, which this class keeps in the type through
        // setGapMinutes.
        classTimePicker.setSelectedClass(timetableData.timetableType.getGapMinutes());
        classTimePicker.show(true);
      }
    }

    /**
     * Creates the backups from the semester dates on first use. On every call it then copies the
     * current time of day into them, so a cancelled date picker restores dates without undoing a
     * confirmed time.
     */
    private void applyBackupDates()
    {
      if (backupStartDate == null)
      {
        backupStartDate = timetableData.semesterStartDate.copy();
      }
      if (backupEndDate == null)
      {
        backupEndDate = timetableData.semesterEndDate.copy();
      }
      backupStartDate.setTimeOfDayFrom(timetableData.semesterStartDate);
      backupEndDate.setTimeOfDayFrom(timetableData.semesterEndDate);
    }

    /**
     * Called by showTimePicker just before the time picker opens.
     */
    private void resetTimeState()
    {
    }

    /**
     * Runs from onDismiss. It puts the backed-up time of day back into the semester dates, then
     * initDateBackup reapplies the type's default times and refreshes the texts in create mode.
     */
    private void restoreOriginalDates()
    {
      if (backupStartDate != null)
      {
        timetableData.semesterStartDate.setTimeOfDayFrom(backupStartDate);
      }
      if (backupEndDate != null)
      {
        timetableData.semesterEndDate.setTimeOfDayFrom(backupEndDate);
      }
      
      initDateBackup();
    }

    /**
     * Returns the date it was given after the setters are applied. The first-half or second-half
     * test uses isSecondHalfOfYear, and each half gets its own start month/day or end month/day.
     */
    private CalendarDate applyDefaultSemesterDate(CalendarDate date, boolean isStart)
    {
      date.copy();
      if (isStart)
      {
        if (isSecondHalfOfYear(date))
        {
          date.setMonth(8).setDayOfMonth(1);
        }
        else
        {
          date.setMonth(2).setDayOfMonth(2);
        }
      }
      else if (isSecondHalfOfYear(date))
      {
        date.setMonth(11).setDayOfMonth(31);
      }
      else
      {
        date.setMonth(5).setDayOfMonth(30);
      }
      return date;
    }

    /**
     * Copies the widget state into the given settings; save passes timetableData itself, so the
     * reads from this.timetableData see the same object. Universities store a real end time and
     * switch cleaning off (-1 and 0). Other types store the class count in displayEndTime, for
     * example 6 becomes "0006", and take cleaning from the cleaning panel.
     */
    private TimetableSettings fillTimetableData(TimetableSettings timetableData)
    {
      // Because the argument and the field are the same object when called from save, this keeps
      // the type that was already chosen.
      timetableData.timetableType = this.timetableData.timetableType;
      timetableData.endDayType = getSelectedDayOfWeek();
      timetableData.includeZeroLesson = this.firstClassButton.isSelected();
      timetableData.displayStartTime = this.timetableData.semesterStartDate.toHourMinuteCompact();
      if (this.timetableData.timetableType == CalendarCategory.UNIVERSITY)
      {
        timetableData.displayEndTime = this.timetableData.semesterEndDate.toHourMinuteCompact();
        timetableData.cleanAfterLesson = -1;
        timetableData.cleanMinute = 0;
      }
      else
      {
        timetableData.displayEndTime = String.format("%04d", Integer.valueOf(this.timetableData.timetableType.getGapMinutes()));
        timetableData.cleanAfterLesson = cleanTimeView.getResultBundle().getInt(WriteCleanTime.KEY_CLEAN_CLASS, -1);
        timetableData.cleanMinute = cleanTimeView.getResultBundle().getInt(WriteCleanTime.KEY_CLEAN_MINUTE, 0);
      }
      // Defaults apply when a panel bundle lacks a key: 60-minute lessons, no rest, lunch class -1
      // and 0 lunch minutes.
      timetableData.lessonMinute = this.lessonTimeView.buildArguments().getInt(TimetableClassTimeEditor.lessonMinuteKey, 60);
      timetableData.restMinute = this.lessonTimeView.buildArguments().getInt(TimetableClassTimeEditor.restMinuteKey, 0);
      timetableData.lunchAfterLesson = this.lunchTimeView.buildState().getInt(LunchTimeEditor.KEY_LUNCH_CLASS, -1);
      timetableData.lunchMinute = this.lunchTimeView.buildState().getInt(LunchTimeEditor.KEY_LUNCH_MINUTE, 0);
      return timetableData;
    }

    /**
     * Removes the event with a partial sync scope. When no timetables remain, the "include empty
     * time" preference is switched off. The change is announced locally and the screen closes.
     */
    void deleteTimetable(long timetableId)
    {
      this.timetableManager.removeEvent(timetableId, SyncScope.PARTIAL);
      if (this.timetableManager.getTimetableEvents().size() == 0) {
        PreferenceUtils.putBoolean(getApplicationContext(), "time_table_include_empty_time", false);
      }
      Intent intent = new Intent(SyncActions.ACTION_TIME_TABLE_MODIFIED);
      LocalBroadcastManager.getInstance(CalendarApplication.getInstance()).sendBroadcast(intent);
      this.finish();
    }

    /**
     * Sends only the id. The screen mode is left to ActivityLauncher.startWriteActivityMode and to
     * the "isWriteMode" default in initData.
     */
    public static void startWithTimetableId(Context context, long timetableId)
    {
      Intent intent = new Intent(context, WriteTimetableActivity.class);
      intent.putExtra("timetableId", timetableId);
      ActivityLauncher.startWriteActivityMode(context, ActivityLauncher.WriteActivityType.TIMETABLE, intent, false);
    }

    public static void startWithType(Context context, CalendarCategory type)
    {
      // A null context or type returns without starting anything.
      if ((context == null) || (type == null)) {
        return;
      }
      Intent intent = new Intent(context, WriteTimetableActivity.class);
      intent.putExtra("timetableType", type.getCode());
      ActivityLauncher.startWriteActivity(context, ActivityLauncher.WriteActivityType.TIMETABLE, intent);
    }

    /** The add button of the timetable screen starts a new timetable of the given type. */
    public static void start(Context context, CalendarCategory type)
    {
      startWithType(context, type);
    }

    /** The timetable menu starts a new timetable of the chosen school type. */
    public static void startTimetable(Context context, CalendarCategory type)
    {
      startWithType(context, type);
    }

    /**
     * Exactly one of the three end-day buttons ends up selected; getSelectedDayOfWeek reads them
     * back at save time.
     */
    private void setDayOfWeek(Weekday d)
    {
      updateDayButtons(d);
    }

    /**
     * Confirm keeps the picker's choice and cancel reverts it. Either way, the value the picker
     * reports afterwards is written into the type as the class count.
     */
    private void applyClassPeriod(boolean confirm, boolean animate)
    {
      resetTimeSelection();
      if (confirm) {
        this.classTimePicker.confirmSelection(animate);
      }
      else {
        this.classTimePicker.cancelSelection(animate);
      }
      this.timetableData.timetableType.setGapMinutes(this.classTimePicker.getSelectedValue().intValue());
    }

    /**
     * Returns the date row to the resting highlight set in bindViews.
     */
    private void resetDateSelection()
    {
      findViewById(R.id.write_timetable_start_top_line).setSelected(false);
      findViewById(R.id.write_timetable_start_bottom_line).setSelected(false);
      findViewById(R.id.write_timetable_end_top_line).setSelected(false);
      findViewById(R.id.write_timetable_end_bottom_line).setSelected(false);
      findViewById(R.id.write_timetable_date_arrow).setSelected(false);
      this.startDateText.setSelected(true);
      this.endDateText.setSelected(true);
      findViewById(R.id.write_timetable_start_date_title).setSelected(true);
      findViewById(R.id.write_timetable_end_date_title).setSelected(true);
    }

    /**
     * Returns the time row, including the end-class text, to the resting highlight set in
     * bindViews.
     */
    private void resetTimeSelection()
    {
      findViewById(R.id.write_timetable_start_bottom_line).setSelected(false);
      findViewById(R.id.write_timetable_start_time_bottom_line).setSelected(false);
      findViewById(R.id.write_timetable_end_bottom_line).setSelected(false);
      findViewById(R.id.write_timetable_end_time_bottom_line).setSelected(false);
      findViewById(R.id.write_timetable_time_arrow).setSelected(false);
      startTimeText.setSelected(true);
      endTimeText.setSelected(true);
      endClassText.setSelected(true);
      findViewById(R.id.write_timetable_start_time_title).setSelected(true);
      findViewById(R.id.write_timetable_end_time_title).setSelected(true);
      findViewById(R.id.write_timetable_end_class_title).setSelected(true);
    }

    private void toggleFirstClass()
    {
      setFirstClassSelected(!firstClassButton.isSelected());
    }

    private Weekday getSelectedDayOfWeek()
    {
      // Checked in Friday, Saturday, Sunday order. When no button is selected the result falls
      // back to FRIDAY.
      return findViewById(R.id.write_timetable_friday).isSelected() ? Weekday.FRIDAY : findViewById(R.id.write_timetable_saturday).isSelected() ? Weekday.SATURDAY : findViewById(R.id.write_timetable_sunday).isSelected() ? Weekday.SUNDAY : Weekday.FRIDAY;
    }

    /**
     * The button's selected state is the stored value that fillTimetableData reads into
     * includeZeroLesson; the label only mirrors it as on or off.
     */
    private void setFirstClassSelected(boolean on)
    {
      firstClassButton.setSelected(on);
      String buttonLabel = on ? getString(R.string.on) : getString(R.string.off);
      this.firstClassButton.setText(buttonLabel);
    }

    private void showLessonPicker()
    {
      this.lessonTimeView.open();
    }

    private void showLunchPicker()
    {
      this.lunchTimeView.open();
    }

    private void showCleanPicker()
    {
      this.cleanTimeView.open();
    }

    private void setCleanTimeEnabled(boolean enabled)
    {
      this.cleanTimeView.showEditor(enabled);
    }

    /**
     * The delete confirmation uses TimetableRefreshCallback as its listener.
     */
    private void confirmRemove()
    {
      confirmDelete(getString(R.string.timetable), new TimetableRefreshCallback(this));
    }

    private void setTitleEditable(boolean enable)
    {
      this.titleText.setFocusable(enable);
      this.titleText.setFocusableInTouchMode(enable);
    }

    /**
     * View mode also sets the header and summary. The text watcher ties the add button's
     * visibility to title edits, and the cursor is placed after the last character.
     */
    private void initTitle()
    {
      if (!isCreateMode()) {
        setHeaderTitle();
        showDescription();
      }

      this.titleText.setText(this.timetableSchedule.name);
      this.titleText.addTextChangedListener(new ViewVisibilityWatcher(this, this.addButton));
      Selection.setSelection(this.titleText.getEditableText(), this.titleText.getText().toString().length());
    }

    /**
     * Treats the window as covered by the soft keyboard when the visible frame ends above the root
     * view's bottom. For example, with a root height of 1920 and a visible bottom of 1100, this
     * returns true.
     */
    private boolean isKeyboardShown()
    {
      Rect r = new Rect();
      this.scrollView.getWindowVisibleDisplayFrame(r);
      int screenHeight = this.scrollView.getRootView().getHeight();
      return r.bottom < screenHeight;
    }

    /**
     * Create mode only: the semester dates get the type's default hour and minute, the backups
     * become copies of those values, and all four texts are refreshed. In view mode nothing
     * happens.
     */
    private void initDateBackup()
    {
      if (isCreateMode()) {
        CalendarDate defaultStart = new CalendarDate(this.timetableData.timetableType.getStartMillis());
        CalendarDate defaultEnd = new CalendarDate(this.timetableData.timetableType.getEndMillis());
        // The setters are chained on the semester date itself, so copy() takes the snapshot after
        // the default time has been applied.
        this.backupStartDate = this.timetableData.semesterStartDate.setHour(defaultStart.getHour()).setMinute(defaultStart.getMinute()).copy();
        this.backupEndDate = this.timetableData.semesterEndDate.setHour(defaultEnd.getHour()).setMinute(defaultEnd.getMinute()).copy();
        this.setStartDateText(this.timetableData.semesterStartDate);
        this.setEndDateText(this.timetableData.semesterEndDate);
        
        this.setStartTimeText(this.timetableData.semesterStartDate);
        this.setEndTimeText(this.timetableData.semesterEndDate);
      }
    }

    /**
     * Exactly one school-type button is selected, the one matching the given type.
     */
    private void updateSchoolTypeButtons(CalendarCategory type)
    {
      this.universityButton.setSelected(type == CalendarCategory.UNIVERSITY);
      this.highSchoolButton.setSelected(type == CalendarCategory.HIGH_SCHOOL);
      this.middleSchoolButton.setSelected(type == CalendarCategory.MIDDLE_SCHOOL);
      this.elementarySchoolButton.setSelected(type == CalendarCategory.ELEMENTARY_SCHOOL);
    }

    /**
     * Friday, Saturday and Sunday are the only end days offered.
     */
    private void updateDayButtons(Weekday d)
    {
      findViewById(R.id.write_timetable_friday).setSelected(d == Weekday.FRIDAY);
      findViewById(R.id.write_timetable_saturday).setSelected(d == Weekday.SATURDAY);
      findViewById(R.id.write_timetable_sunday).setSelected(d == Weekday.SUNDAY);
    }

    /**
     * Keeps the semester at least a week long. For example, start on the 1st and end on the 5th
     * gives an end of the 8th, while an end already later than start plus 7 days stays as it is.
     */
    private void adjustEndDate(CalendarDate startDate)
    {
      CalendarDate temporaryEndDate = startDate.copy().plusDays(7);
      if (temporaryEndDate.isAfter(this.timetableData.semesterEndDate))
      {
        this.timetableData.semesterEndDate = temporaryEndDate;
      }
    }

    /**
     * A tap on the side that is already open confirms and closes the picker. A tap on the other
     * side while the picker is open only switches the edited date, since open() is skipped when
     * the picker is already showing.
     */
    private void showDatePicker(boolean start)
    {
      // isEndDatePickerOpen receives !start, so for any tap at most one of the two checks can
      // match, and only for the side that was tapped.
      if ((isStartDatePickerOpen(start)) || (isEndDatePickerOpen(!start)))
      {
        closeDatePicker(true);
      } else {
        PWENclicksManager.getSharedInstance().sendData("ttm.start");
        this.startDateSelected = start;
        this.endDateSelected = (!start);
        findViewById(R.id.write_timetable_start_top_line).setSelected(this.startDateSelected);
        findViewById(R.id.write_timetable_start_bottom_line).setSelected(this.startDateSelected);
        findViewById(R.id.write_timetable_start_date_title).setSelected(this.startDateSelected);
        findViewById(R.id.write_timetable_end_top_line).setSelected(this.endDateSelected);
        findViewById(R.id.write_timetable_end_bottom_line).setSelected(this.endDateSelected);
        findViewById(R.id.write_timetable_end_date_title).setSelected(this.endDateSelected);
        findViewById(R.id.write_timetable_date_arrow).setSelected(true);
        this.startDateText.setSelected(this.startDateSelected);
        this.endDateText.setSelected(this.endDateSelected);
        
        // The backups are refreshed before opening, so a cancel returns to the values that were on
        // screen when the picker opened.
        this.applyBackupDates();
        this.scrollView.setScrollingEnabled(false);
        this.scrollView.setSendEventToChild(false);
        View pickerContainer = findViewById(R.id.write_timetable_date_layer);
        this.datePicker.setPickerX(pickerContainer.getY());
        
        this.datePicker.setDate(start ? this.timetableData.semesterStartDate : this.timetableData.semesterEndDate);
        if (!this.isDatePickerShowing()) {
          this.datePicker.open();
        }
      }
    }

    /**
     * The texts are refreshed from timetableData on both paths, so a reverted time is shown
     * immediately.
     */
    private void applyTimePicker(boolean cancel, boolean animate) {
      resetTimeSelection();
      this.startTimeSelected = false;
      this.endTimeSelected = false;
      if (cancel) {
        backupStartDate = this.timetableData.semesterStartDate.copy();
        backupEndDate = this.timetableData.semesterEndDate.copy();
      }
      else {
        this.timetableData.semesterStartDate = this.backupStartDate.copy();
        this.timetableData.semesterEndDate = this.backupEndDate.copy();
      }
      setStartTimeText(this.timetableData.semesterStartDate);
      setEndTimeText(this.timetableData.semesterEndDate);
      if (cancel)
        this.timePicker.restoreScrollingFlag(animate);
      else
        this.timePicker.restoreScrollingFlag(animate);
    }

    /**
     * Sets the zero-lesson default from the type, opens the date picker on the start date for
     * universities and on the end date for other types, and switches the row layout. Editors are
     * reset only when the type actually changes. onCreate passes the current type, so it does not
     * reset them at startup.
     */
    private void applySchoolType(CalendarCategory type)
    {
      setFirstClassSelected(type.hasSaturdayClass());
      boolean startPicker = type == CalendarCategory.UNIVERSITY;
      this.showDatePicker(startPicker);
      this.updateLayerVisibility(type);
      this.updateSchoolTypeButtons(type);
      if (type != this.timetableData.timetableType)
      {
        setSchoolType(type);
        this.applySchoolTypeChange(type);
      }
    }

    /**
     * Tapping the open time field closes the picker; otherwise any open class picker is confirmed
     * first so the two pickers never share the screen.
     */
    private void showTimePicker(boolean canShowLast)
    {
      if ((isStartTimePickerOpen(canShowLast)) || (isEndTimePickerOpen(!canShowLast)))
      {
        applyTimeSelection(true);
      }
      else
      {
        // An open class picker is confirmed without animation before the time picker takes its
        // place.
        if (isClassPickerShowing())
          applyClassPeriod(true, false);
        // canShowLast is true for the start-time row and false for the end-time row.
        this.startTimeSelected = canShowLast;
        this.endTimeSelected = (!canShowLast);

        findViewById(R.id.write_timetable_start_bottom_line).setSelected(this.startTimeSelected);
        findViewById(R.id.write_timetable_start_time_bottom_line).setSelected(this.startTimeSelected);
        findViewById(R.id.write_timetable_start_time_title).setSelected(this.startTimeSelected);
        
        findViewById(R.id.write_timetable_end_bottom_line).setSelected(this.endTimeSelected);
        findViewById(R.id.write_timetable_end_time_bottom_line).setSelected(this.endTimeSelected);
        findViewById(R.id.write_timetable_end_time_title).setSelected(this.endTimeSelected);
        
        findViewById(R.id.write_timetable_time_arrow).setSelected(true);
        this.startTimeText.setSelected(this.startTimeSelected);
        this.endTimeText.setSelected(this.endTimeSelected);
        
        findViewById(R.id.write_timetable_end_class_title).setSelected(false);
        this.endClassText.setSelected(false);
        this.resetTimeState();
        this.scrollView.setScrollingEnabled(false);
        this.scrollView.setSendEventToChild(false);
        View fragmentContainer = findViewById(R.id.write_timetable_time_layer);
        this.timePicker.setPickerX(fragmentContainer.getY());
        
        // The picker is loaded with the bound being edited. Its position is set only on the first
        // open, not when switching sides.
        this.timePicker.setDateWithFlag(canShowLast ? this.timetableData.semesterStartDate : this.timetableData.semesterEndDate, true);
        if (!this.isTimePickerShowing()) {
          this.timePicker.setPickerPosition(fragmentContainer.getY(), fragmentContainer.getY() + fragmentContainer.getHeight() + this.timePicker.getPanelHeight());
          this.timePicker.open();
        }
      }
    }

    /**
     * Stores the type only; buttons, layers and editors are updated by applySchoolType and
     * applySchoolTypeChange.
     */
    private void setSchoolType(CalendarCategory schoolType)
    {
      timetableData.timetableType = schoolType;
    }

    void setStartDateText(CalendarDate date)
    {
      startDateText.setText(date.toDottedDateWeek());
    }

    void setEndDateText(CalendarDate date)
    {
      endDateText.setText(date.toDottedDateWeek());
    }

    /**
     * Universities show the end-time row, and every other type shows the end-class row instead.
     */
    private void updateLayerVisibility(CalendarCategory type)
    {
      this.endClassLayer.setVisibility(type == CalendarCategory.UNIVERSITY ? View.GONE : View.VISIBLE);
      this.endTimeLayer.setVisibility(type == CalendarCategory.UNIVERSITY ? View.VISIBLE : View.GONE);
    }

    void setStartTimeText(CalendarDate date)
    {
      startTimeText.setText(date.toAmPmTime());
    }

    void setEndTimeText(CalendarDate date)
    {
      endTimeText.setText(date.toAmPmTime());
    }

    /**
     * The parameter works as a gate: callers pass start or !start, so only the helper for the
     * tapped side can return true.
     */
    private boolean isEndDatePickerOpen(boolean startDate)
    {
      return (this.endDateSelected) && (startDate) && (this.isDatePickerShowing());
    }

    private boolean isEndTimePickerOpen(boolean startDate)
    {
      return (this.endTimeSelected) && (startDate) && (this.isTimePickerShowing());
    }

    private boolean isStartTimePickerOpen(boolean startDate)
    {
      return (this.startTimeSelected) && (startDate) && (this.isTimePickerShowing());
    }

    /**
     * Uses the same string resource as setEndClassCount, so both produce identical labels.
     */
    private void setEndClassLabel(int maxClassCount)
    {
      String label = getString(R.string.time_table_picker_class, new Object[] { Integer.valueOf(maxClassCount) });
      endClassText.setText(label);
    }

    private boolean isStartDatePickerOpen(boolean startDate)
    {
      return (this.startDateSelected) && (startDate) && (this.isDatePickerShowing());
    }

    /**
     * getMonth is counted from 0 here. For example, getMonth() of 6 gives month 7, which is above
     * 6 and so counts as second half, while 5 gives 6, which counts as first half.
     */
    private boolean isSecondHalfOfYear(CalendarDate cal)
    {
      int month = 1 + cal.getMonth();
      return month > 6;
    }

    private void setEndClassCount(int count)
    {
      String text = getString(R.string.time_table_picker_class, new Object[] { Integer.valueOf(count) });
      ((TextView)findViewById(R.id.write_timetable_end_class)).setText(text);
    }

    /**
     * As in applyTimePicker, true keeps current dates and hides the picker; false restores the
     * backup and cancels the picker.
     */
    void closeDatePicker(boolean animate)
    {
      resetDateSelection();
      this.startDateSelected = false;
      this.endDateSelected = false;
      if (animate) {
        // Confirmed values become the new backups, so a later onDismiss restore does not undo
        // them.
        this.backupStartDate = this.timetableData.semesterStartDate.copy();
        this.backupEndDate = this.timetableData.semesterEndDate.copy();
      } else {
        this.timetableData.semesterStartDate = this.backupStartDate.copy();
        this.timetableData.semesterEndDate = this.backupEndDate.copy();
      }

      this.setStartDateText(this.timetableData.semesterStartDate);
      this.setEndDateText(this.timetableData.semesterEndDate);
      if (animate)
        this.datePicker.confirm();
      else
        this.datePicker.cancel();
    }

    final void applyClassSelection(boolean confirm)
    {
      applyClassPeriod(confirm, true);
    }

    final void applyTimeSelection(boolean availability)
    {
      applyTimePicker(availability, true);
    }

    
    /**
     * Replaces whatever is in containerId with a new hour/minute picker set to the date's time,
     * with 24 hour items and 60 minute items. The text sizes are converted from 21 and 34 by
     * DisplayUtils.toPixel. commit() is asynchronous, so the returned fragment is not attached yet
     * when this returns.
     */
    public HorizontalPickerFragment showPickerFragment(int containerId, String title, CalendarDate date, PickerCallback callback)
    {
      FragmentTransaction transaction = getFragmentManager().beginTransaction();
      HorizontalPickerFragment pickerFragment = new HorizontalPickerFragment();
      float textSize = DisplayUtils.toPixel(21.0F);
      float selectedTextSize = DisplayUtils.toPixel(34.0F);
      pickerFragment.configure(new HourItem(0, date.getHour()), new MinuteLabelItem(0, date.getMinute()), textSize, selectedTextSize, 24, 60, ScreenType.TIMETABLE);
      pickerFragment.setListener(callback);
      transaction.replace(containerId, pickerFragment, "picker_fragment");
      transaction.show(pickerFragment);
      transaction.commit();
      return pickerFragment;
    }

    @Override
    public void onClick(View v)
    {
      int clickedViewId = v.getId();
      // A tap on the title is handled at once even while the keyboard is up, because it is the
      // field that uses the keyboard.
      if (clickedViewId == R.id.write_content)
      {
        PWENclicksManager.getSharedInstance().sendData("ttm.title");
        this.setTitleEditable(true);
        this.showKeyboard(titleText);
      }
      else if (isKeyboardShown())
      {
        // Any other tap while the keyboard is shown first hides it. The same view id is then
        // replayed through TimetableUpdateTask 100 ms later.
        this.hideKeyboard();
        handler.postDelayed(new TimetableUpdateTask(this, clickedViewId), 100L);
      }
      else {
        handleClick(clickedViewId);
      }
    }

    /**
     * Routes a view id to its action and sends a click-statistics key first for most rows. The
     * three end-day buttons share the key "ttm.fd".
     */
    void handleClick(int clickedViewId)
    {
      if (clickedViewId == R.id.write_cancel)
      {
        onCancel();
      }
      else if (clickedViewId == R.id.write_add)
      {
        onConfirm();
      }
      else if (clickedViewId == R.id.write_content)
      {
        PWENclicksManager.getSharedInstance().sendData("ttm.title");
        setTitleEditable(true);
        showKeyboard(titleText);
      }
      else if (clickedViewId == R.id.write_timetable_start_date_layer)
      {
        showDatePicker(true);
      }
      else if (clickedViewId == R.id.write_timetable_end_date_layer)
      {
        showDatePicker(false);
      }
      else if (clickedViewId == R.id.write_timetable_start_time_layer)
      {
        showTimePicker(true);
      }
      else if (clickedViewId == R.id.write_timetable_end_time_layer)
      {
        showTimePicker(false);
      }
      else if (clickedViewId == R.id.write_timetable_end_class_layer)
      {
        showClassPicker();
      }
      else if (clickedViewId == R.id.write_type_university)
      {
        PWENclicksManager.getSharedInstance().sendData("ttm.uni");
        applySchoolType(CalendarCategory.UNIVERSITY);
      }
      else if (clickedViewId == R.id.write_type_highschool)
      {
        PWENclicksManager.getSharedInstance().sendData("ttm.hi");
        applySchoolType(CalendarCategory.HIGH_SCHOOL);
      }
      else if (clickedViewId == R.id.write_type_middleschool)
      {
        PWENclicksManager.getSharedInstance().sendData("ttm.mi");
        applySchoolType(CalendarCategory.MIDDLE_SCHOOL);
      }
      else if (clickedViewId == R.id.write_type_elementaryschool)
      {
        PWENclicksManager.getSharedInstance().sendData("ttm.ele");
        applySchoolType(CalendarCategory.ELEMENTARY_SCHOOL);
      }
      else if (clickedViewId == R.id.write_timetable_firstclass_button)
      {
        PWENclicksManager.getSharedInstance().sendData("ttm.zero");
        toggleFirstClass();
      }
      else if (clickedViewId == R.id.write_timetable_friday)
      {
        PWENclicksManager.getSharedInstance().sendData("ttm.fd");
        setDayOfWeek(Weekday.FRIDAY);
      }
      else if (clickedViewId == R.id.write_timetable_saturday)
      {
        PWENclicksManager.getSharedInstance().sendData("ttm.fd");
        setDayOfWeek(Weekday.SATURDAY);
      }
      else if (clickedViewId == R.id.write_timetable_sunday)
      {
        PWENclicksManager.getSharedInstance().sendData("ttm.fd");
        setDayOfWeek(Weekday.SUNDAY);
      }
      else if (clickedViewId == R.id.write_timetable_lessontime_view_layer)
      {
        PWENclicksManager.getSharedInstance().sendData("ttm.cls");
        showLessonPicker();
      }
      else if (clickedViewId == R.id.write_timetable_lunchtime_view_layer)
      {
        PWENclicksManager.getSharedInstance().sendData("ttm.lun");
        showLunchPicker();
      }
      else if (clickedViewId == R.id.write_timetable_cleantime_view_layer)
      {
        PWENclicksManager.getSharedInstance().sendData("ttm.clr");
        showCleanPicker();
      }
      else if (clickedViewId == R.id.write_cleantime_toggle_button)
      {
        PWENclicksManager.getSharedInstance().sendData("ttm.clr");
        setCleanTimeEnabled(true);
      }
      else if (clickedViewId == R.id.write_remove_icon)
      {
        confirmRemove();
      }
    }

    /**
     * Back behaves like the cancel button, so it closes an open picker or panel before it leaves
     * the screen.
     */
    @Override
    public void onBackPressed()
    {
      onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
      // Order matters: data, then controllers, views, title, default times, school type and
      // view-mode hiding. Each step reads fields set by the ones before it.
      super.onCreate(savedInstanceState);
      setContentView(R.layout.write_timetable_activity);
      initData();
      initControllers();
      bindViews();
      initTitle();
      initDateBackup();
      applySchoolType(this.timetableData.timetableType);
      applyViewMode();
      postScrollCheck();
    }

    @Override
    protected void onPause()
    {
      super.onPause();
    }

    @Override
    protected void onStart()
    {
      super.onStart();
      // Any non-create mode other than EDIT is forced to VIEW, which hides the add button and
      // locks the title.
      if ((!this.isCreateMode()) && (getMode() != WriteMode.EDIT))
      {
        this.mode = WriteMode.VIEW;
        findViewById(R.id.write_add).setVisibility(View.INVISIBLE);
        this.setTitleEditable(false);
      }

      // While any panel is open when the activity starts, the title stays read-only.
      if ((isLessonPanelShowing()) || (isLunchPanelShowing()) || (isCleanPanelShowing()) || (isReminderPanelShowing()) || (isColorPanelShowing()))
      {
        this.setTitleEditable(false);
      }
    }

    
    public void onItemSelected(int position)
    {
    }

    @Override
    public void setRecurrenceScope(RecurrenceScope recurrenceScope)
    {
    }

    @Override
    public void onDateChanged(CalendarDate selectedDate)
    {
    }

    @Override
    public void showItemDialog(AbstractWriteController.OnDialogItemClickListener listener, View view, int p)
    {
    }

    @Override
    public void setMode(WriteMode editMode)
    {
      this.mode = editMode;
    }

    /**
     * Resets the lesson, lunch and cleaning editors and applies the default class count: 8 for
     * HIGH_SCHOOL and 6 otherwise. For non-university types it then updates the label and pushes
     * the count through onPositionChanged. The result is the same as if the user had picked that
     * count.
     */
    public void applySchoolTypeChange(CalendarCategory schoolType)
    {
      this.lessonTimeView.resetDefaults();
      this.lunchTimeView.resetLunch();
      this.cleanTimeView.resetToDefaults();
      int freePeriod = this.defaultPeriods;
      if (schoolType == CalendarCategory.HIGH_SCHOOL)
      {
        freePeriod = this.highSchoolPeriods;
      }
      schoolType.setGapMinutes(freePeriod);
      this.classTimePicker.setSelectedClass(freePeriod);
      this.lessonTimeView.setSchoolType(schoolType);
      this.lunchTimeView.setSchoolLevel(schoolType);
      this.cleanTimeView.setSchoolType(schoolType);
      if (schoolType != CalendarCategory.UNIVERSITY)
      {
        setEndClassLabel(schoolType.getGapMinutes());
        onPositionChanged(schoolType.getGapMinutes());
      }
    }

    /**
     * The tag lookup stops repeated taps from stacking a second delete dialog.
     */
    public void confirmDelete(String title, OnConfirmListener callback)
    {
      FragmentManager manager = getFragmentManager();

      if (manager.findFragmentByTag("AlertDialogFragment") == null)
      {
        AlertDialogFragment alert = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.TIMETABLE, getString(R.string.btn_remove_schedule), getString(R.string.timetable_delete_warning_msg));
        alert.setListener(new TimetableDialogListener(this, callback));
        alert.show(manager, "AlertDialogFragment");
      }
    }

    @Override
    public void setChanged(boolean changed)
    {
      // Uses INVISIBLE rather than GONE, so the header layout does not shift when the button
      // hides.
      this.addButton.setVisibility(changed ? View.VISIBLE : View.INVISIBLE);
    }

    
    public ImageView findImageView(int id)
    {
      return (ImageView)findViewById(id);
    }

    protected boolean isReminderPanelShowing()
    {
      return (this.reminderView != null) && (this.reminderView.getPanelView() != null) && (this.reminderView.getPanelView().getVisibility() == View.VISIBLE);
    }

    @Override
    public View inflateStub(int id)
    {
      ViewStub lessonViewStub = (ViewStub)this.findViewById(id);
      return lessonViewStub.inflate();
    }

    @Override
    public WriteMode getMode()
    {
      return this.mode;
    }

    @Override
    public View findView(int id)
    {
      return this.findViewById(id);
    }

    @Override
    public void showEmptyView() {
      this.emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Cleared by lockTouch and set again only by unlockTouch; dispatchTouchEvent swallows every
     * event while it is false.
     */
    private boolean touchEnabled = true;

    /**
     * Touches with more than one pointer are consumed here and never reach child views, and while
     * lockTouch has cleared touchEnabled every event is consumed. Returning true marks the
     * event handled, so nothing below this activity reacts; unlockTouch is the only way back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
      // Multi-touch is swallowed, as is everything while touch is disabled
      if ((this.touchEnabled) && (event.getPointerCount() <= 1))
        return super.dispatchTouchEvent(event);
      return true;
    }

    @Override
    public void hideEmptyView() {
      this.emptyView.setVisibility(View.GONE);
    }

    
    public void onSelectionCleared() {
    }

    /**
     * Called by the class picker and by applySchoolTypeChange. It stores the count in the type and
     * fans it out to the label and to the lesson, lunch and cleaning editors.
     */
    @Override
    public void onPositionChanged(int pickerValue)
    {
      this.timetableData.timetableType.setGapMinutes(pickerValue);
      this.setEndClassCount(pickerValue);
      this.lessonTimeView.onTimeChanged(pickerValue);
      this.lunchTimeView.setLunchClass(pickerValue);
      this.cleanTimeView.setClassCount(pickerValue);
    }

    @Override
    public CustomScrollView getScrollView()
    {
      return this.scrollView;
    }

    @Override
    public Handler getHandler()
    {
      return this.handler;
    }

    @Override
    public float getScrollOffset()
    {
      return this.scrollPosition;
    }

    
    /**
     * Without a header view the whole windowHeight counts as visible.
     */
    public int getVisibleHeight()
    {
      return this.headerView != null ? windowHeight - headerView.getHeight() : windowHeight;
    }

    
    public float getHeaderHeight()
    {
      return this.headerView != null ? headerView.getHeight() : defaultHeaderHeight;
    }

    @Override
    public CalendarDate getStartDate()
    {
      return null;
    }

    /**
     * Besides blocking touches, this locks the title and posts TimetableRefreshTask to the main
     * handler.
     */
    @Override
    public void lockTouch() {
      this.touchEnabled = false;
      this.setTitleEditable(false);
      this.handler.post(new TimetableRefreshTask(this));
    }

    @Override
    public void unlockTouch()
    {
      this.touchEnabled = true;
    }

    @Override
    public FragmentManager getHostFragmentManager()
    {
      return this.getFragmentManager();
    }

    
    public void hideCancelButton()
    {
      // Fades the cancel button out over 200 ms. The view stays in place and still receives
      // clicks.
      ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(findViewById(R.id.write_cancel), "alpha", new float[] { 1.0F, 0.0F });
      alphaAnimator.setDuration(200L);
      alphaAnimator.start();
    }

    
    public void showCancelButton()
    {
      ((ImageView)findViewById(R.id.write_cancel)).setImageResource(R.drawable.selector_write_cancel);
      if (isDatePickerShowing() || isClassPickerShowing())
      {
        return;
      }
      ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(findViewById(R.id.write_cancel), "alpha", new float[] { 0.0F, 1.0F });
      alphaAnimator.setDuration(200L);
      alphaAnimator.start();
    }

    @Override
    public EventType getEventType()
    {
      return EventType.FAKE;
    }

    @Override
    public AbstractWriteActivity.WriteType getWriteType() {
      return AbstractWriteActivity.WriteType.TIMETABLE;
    }

    @Override
    public View getAnchorView() {
      return this.headerView;
    }

    
    public void onHeaderClick()
    {
    }

    @Override
    public RecurrenceScope getRecurrenceScope() {
      return null;
    }

    @Override
    public void close()
    {
      this.finish();
    }

    @Override
    public LunarType getLunarType() 
    {
      return LunarType.DEFAULT;
    }

     
    public void onDismiss() {
      // Dismissing a panel brings the semester times back from the backups; see
      // restoreOriginalDates.
      this.restoreOriginalDates();
    }

    @Override
    public void hideKeyboardToView(View view)
    {
      // The view argument is ignored; the keyboard is hidden regardless of which view asked.
      hideKeyboard();
    }

    @Override
    public void hidePanels()
    {
      hideKeyboard();
    }

    @Override
    public void refreshDatePanel()
    {
    }

    @Override
    public void setContentFocusable(boolean focusable)
    {
      this.setTitleEditable(focusable);
    }

    @Override
    public void onPanelClosed()
    {
    }

    @Override
    public void onPanelHidden()
    {
    }

    @Override
    public void refreshPanels()
    {
    }

    @Override
    public void resetPanelState()
    {
      // Turns scrolling back on after the pickers disabled it, and removes the empty overlay.
      this.scrollView.setScrollingEnabled(true);
      hideEmptyView();
    }

    @Override
    public View getContentView()
    {
      return this.scrollView;
    }

    @Override
    public void setHeaderTitle(int resId)
    {
      ((TextView)findViewById(R.id.write_header_title)).setText(resId);
    }
}
