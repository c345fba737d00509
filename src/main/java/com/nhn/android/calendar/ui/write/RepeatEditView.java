package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.common.LocaleUtil;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.TodoHolder;
import com.nhn.android.calendar.model.TodoRepeat;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.event.WeekOfMonth;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.event.WeekDayFlag;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.calendar.util.TextInputUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Receives every click of both panels through onClick, list picks through onItemClick, cycle-field
 * edits through the TextInputUtils callbacks and end-date picks through onDateSelected.
 */
public class RepeatEditView
		extends AbstractWriteController
		implements AdapterView.OnItemClickListener,
					TextInputUtils.TextChangeListener,
					AbstractWriteController.OnDialogItemClickListener,
					DateSelectListener,
					OnRefreshListener{

	/**
	 * Separates the numeric fields packed into each choice-map key: monthly keys are read as two
	 * fields and yearly keys as three, so getData, applyRepeatSetting and the RepeatOptionBuilder
	 * maps must agree on that layout.
	 */
	public static final String DELIMITER = ":";

	/**
	 * Null until refreshSummary first inflates its stub, which the constructor does, so it is set
	 * from the end of construction on.
	 */
	private ViewGroup viewLayer; // Repeat View
	/**
	 * Stays null until initEditViews inflates the edit stub; its being non-null is the marker that
	 * all edit-panel fields below are bound.
	 */
	ViewGroup editLayer;  //Edit Repeat
	private RepeatListAdapter adapter; // Adapter for list

	private View headerView;
	private View titleIcon;
	private ImageButton backButton;
	ImageButton confirmButton;

	private ViewGroup tabLayer;
	private View listLayerLine;
    private ViewGroup cycleLayer;
    private EditText cycleEdit;
    private TextView cycleText;
	private ViewGroup endLayer;
	private Button endDateButton;
	View datePickerContainer;
	private ViewGroup weekLayer;
	private ViewGroup listLayer;

	private ListView repeatListView;
	private TextView repeatEdit;
	private TextView endEdit;
	private TextView repeatText;
	private TextView repeatTitle;
	private TextView weekDayToggle;

	/**
	 * Keyed by view id; SparseArray orders entries by ascending key, so index-based access such as
	 * valueAt(1) depends on the tab ids ascending in on-screen order.
	 */
	private SparseArray<TextView> tabButtons = new SparseArray<TextView>();
	/**
	 * Same ordering rule as tabButtons: selectDefaultWeekDay and applyRepeatSetting address these
	 * buttons by position, so the ascending id order must match the weekday order those methods
	 * assume.
	 */
	private SparseArray<TextView> dayButtons = new SparseArray<TextView>();

	private WriteDateTimePanel wheelDateTimePicker;

    /**
     * Supported end-date year ranges; minYear and maxYear choose the anniversary pair for
     * anniversary events and the general pair otherwise.
     */
    private final static int SUPPORT_MIN_YEAR = 1971;
    private final static int SUPPORT_MAX_YEAR = 2037;
	private final static int ANNIVERSARY_SUPPORT_MIN_YEAR = 1900;
	private final static int ANNIVERSARY_SUPPORT_MAX_YEAR = 2043;

	/**
	 * Set by setStyle from the constructor; editIconRes becomes the edit panel's icon background
	 * when initEditViews runs, so setStyle must come first.
	 */
	private int repeatIconRes;
	private int editIconRes;
	private int pressedRes;
	/**
	 * Applied to every tab's text color in initEditViews.
	 */
	private ColorStateList textColors;
	private EventBundle eventBundle;

	/**
	 * Shared with RepeatListAdapter, whose setChoiceMap replaces this reference, so once the
	 * adapter exists it holds the map the list is showing; applyRepeatSetting scans its keys to
	 * turn a saved rule back into a list position.
	 */
	private LinkedHashMap<String, String> choices = new LinkedHashMap<String, String>();

	private RepeatSelectionListener selectionListener;

	/**
	 * Null means the none tab, or no tab chosen yet; getData, buildTodoModel and onItemClick then
	 * produce no repeat.
	 */
	private RepeatFrequency repeatType = null; // POPUP 에서 선택된 REPEAT Type (요일, 날짜, 년)
	/**
	 * Sum of WeekDayFlag values of the selected weekday buttons; it only feeds the rule for the
	 * weekly tab.
	 */
	private int weekMask = 0; // 주의 "일", "월"... 선택에 대한 mask

	/**
	 * Starts as the current calendar date's ISO string; the constructor taking a time-zone id
	 * replaces it with that id.
	 */
	private String zoneId = TimeZoneManager.getInstance().getCalendarDate().toIsoDate();

	/**
	 * Lower and upper clamp bounds for adjustEndDate; setDateRange replaces both and applyTheme
	 * widens them for anniversaries.
	 */
	private CalendarDate baseDate = CalendarDate.getStart1971();
	private CalendarDate fallbackDate = CalendarDate.getEnd2037();

	/**
	 * Mutated in place through setFrom and setDateFrom by most paths, but setTodoRepeat and
	 * cancelEdit swap in a new object, so a reference taken earlier can go stale.
	 */
	private CalendarDate endDate = TimeZoneManager.getInstance().getCalendarDate().copy();
	/**
	 * End-date snapshot taken by prepareRepeat or restoreRepeatEdit; cancelEdit copies it back
	 * into endDate when it is set.
	 */
	private CalendarDate tempDate = null;
	/**
	 * Rule snapshot taken by prepareRepeat; cancelEdit replays it, and a null or typeless snapshot
	 * makes cancel fall back to resetting the tab.
	 */
	private RepeatRule repeatModel = new RepeatRule();

	/**
	 * Id of the highlighted tab, or -1 before any tab was chosen; savedTabId is the copy
	 * cancelEdit restores.
	 */
	private int tabId = -1;
	private int savedTabId = tabId;
	/**
	 * True while a repeat end date is set, which keeps the end layer visible and leaves the rule's
	 * unlimitRepeat false; only setRepeatEnabledState and cancelEdit write it.
	 */
	private boolean repeatEnabled = false;
	private boolean savedEnabled = repeatEnabled;

	/**
	 * Forwards wheel-picker changes back into this object; registered on the picker in
	 * initEditViews.
	 */
	private WheelDateTimePicker.OnDateTimeChangeListener pickerListener = new DelegatingPickerListener(this);

	private AbstractWriteActivity.WriteType mode;

	String emptyText =  "";

	/**
	 * One shared watcher instance is attached to the repeat text, the cycle field and the end text
	 * in initEditViews.
	 */
	private TextWatcher textWatcher = new EditStateTextWatcher(this);

	private int titleColor = R.color.navi_plan_title_text;

	/**
	 * Groups the edit panel's view ids into three sections so that one section at a time shows as
	 * selected.
	 */
	enum RepeatSection {

		TEXT(new int[]{R.id.write_repeat_edit}),
		CYCLE(new int[]{R.id.write_repeat_cycle_edit, R.id.write_repeat_cycle_text }),
		REPEAT_END(new int[]{R.id.write_repeat_end_edit});

		private int[] ids;

		RepeatSection(int[] ids) {
			this.ids = ids;
		}

		/**
		 * Marks the given section's views as selected and clears all others, so at most one section
		 * looks active.
		 */
		public static void applySelection(View root, RepeatSection section) {

			// Every id listed here must exist under the root passed in, since findViewById results
			// are used without a null check.
			for (RepeatSection repeatRole : values()) {
				if (section == repeatRole) {
					for (int i = 0; i < repeatRole.ids.length; i++) {
						root.findViewById(repeatRole.ids[i]).setSelected(true);
					}
				} else {
					for (int i = 0; i < repeatRole.ids.length; i++) {
						root.findViewById(repeatRole.ids[i]).setSelected(false);
					}
				}
			}
		}
	}

	/**
	 * Event-type convenience constructor.
	 */
	public RepeatEditView(Context context, Activity activity, WriteHost host, WriteModeHolder listener) {
		this(context, activity, host, listener, AbstractWriteActivity.WriteType.EVENT);

	}

	/**
	 * The style must be set before refreshSummary, which inflates the summary stub and applies the
	 * theme; with no edit panel yet the repeat counts as empty, so the row starts with its title
	 * shown and its summary hidden.
	 */
	public RepeatEditView(Context context, Activity activity, WriteHost host, WriteModeHolder listener, AbstractWriteActivity.WriteType type) {

		super(context, activity, host, listener);
		mode = type;
		setStyle(
				R.drawable.plan_repeat_01,
				R.drawable.shape_schedule_circle_pressed,
				activity.getResources().getColor(R.color.navi_plan_title_text),
				activity.getResources().getColorStateList(R.color.text_selector_write_reminder),
				R.color.navi_plan_title_text);

		refreshSummary();

	}

	/**
	 * Runs the full event setup first, then overrides zoneId with the given id.
	 */
	public RepeatEditView(Context context, Activity activity, WriteHost host, WriteModeHolder listener, String timeZoneId) {

		this(context, activity, host, listener, AbstractWriteActivity.WriteType.EVENT);
		this.zoneId = timeZoneId;

	}

	/**
	 * Called when the end-date text is tapped: with the picker showing, the highlight moves back
	 * to the repeat text section; otherwise the end-date section is opened.
	 */
	private void refreshEndMode() {

		if (wheelDateTimePicker.isVisible()) {
			setEditTextMode(true);
		} else {
			applyEndDateMode();
		}
	}

	/**
	 * Turns limited-repeat mode on: endDate is seeded, the end section highlighted, the add button
	 * hidden, repeatEnabled set through setRepeatEnabledState, and the picker synced to the
	 * clamped end date.
	 */
	private void applyEndDateMode() {

		if (!isRepeatEnabled()) {
			// Must run before setRepeatEnabledState below flips the flag, so a first opening
			// starts from the default for the current frequency instead of a stale date.
			endDate.setFrom(defaultEndDate());
		}

		RepeatSection.applySelection(editLayer, RepeatSection.REPEAT_END);

		endDateButton.setVisibility(View.GONE);
		setRepeatEnabledState(View.VISIBLE);

		if (!isTodo()) {
			// For events the yearly cycle row and the end section are shown alternately;
			// applyTextMode shows the row again.
			if (repeatType == RepeatFrequency.YEARLY) {
				cycleLayer.setVisibility(View.GONE);
			}
		}

		applyEndDate(endDate);

		// The picker always gets a solar date; the lunar check below switches its display when the
		// start date is lunar.
		wheelDateTimePicker.setDateWithFlagAndType(endDate, true, LunarType.SOLAR);
		wheelDateTimePicker.setPickerMode(WriteDateTimePanel.PickerMode.YEAR_MONTH_DAY);

		if (isLunar())
			wheelDateTimePicker.setCheckLunar(isLunar());

		wheelDateTimePicker.applyPickerMode(false);

	}

	/**
	 * Leaves limited-repeat mode: the text section is highlighted, the add-end-date button shown,
	 * repeatEnabled cleared and the end layer hidden.
	 */
	private void applyTextMode() {

		RepeatSection.applySelection(editLayer, RepeatSection.TEXT);

		endDateButton.setVisibility(View.VISIBLE);
		setRepeatEnabledState(View.GONE);

		if (!isTodo()) {
			if (repeatType == RepeatFrequency.YEARLY) {
				cycleLayer.setVisibility(View.VISIBLE);
			}
		}

		// Resets endDate and the picker to the frequency's default so a later switch to end-date
		// mode starts there.
		applyEndDate(defaultEndDate());

		wheelDateTimePicker.setDate(defaultEndDate());
		wheelDateTimePicker.restoreScrollingFlag(false);

	}

	/**
	 * Handles the weekdays toggle: turning it off clears every day button and the mask, and
	 * selectDefaultWeekDay then reselects the start date's weekday so at least one day stays
	 * selected.
	 */
	private void toggleWeekDays() {

		final int LENGTH = dayButtons.size();
		final SparseArray<TextView> dayFields = dayButtons;

		if (weekDayToggle.isSelected()) { // TURN OFF the toggle button

			weekDayToggle.setSelected(false);

			// REMOVE ALL FIELDS
			for (int i = 0; i < LENGTH; i++) {
				dayFields.get(dayFields.keyAt(i)).setSelected(false);
			}

			// Clearing the mask before selectDefaultWeekDay matters, since toggleWeekDay adds the
			// chosen day's value to whatever mask it finds.
			weekMask = 0;
			selectDefaultWeekDay();

		} else {

			// INSERT ALL FIELDS (EXCEPT SATURDAY & SUNDAY)
			selectAllWeekDays();

		}
	}

	/**
	 * Selects Monday through Friday and sets the mask to the weekday mask, so buildWeekText
	 * renders the short range form.
	 */
	private void selectAllWeekDays() {

		final SparseArray<TextView> dayFields = dayButtons;
		final int LENGTH = dayFields.size();

		weekDayToggle.setSelected(true);

		for (int i = 0; i < LENGTH; i++) {
			int key = dayFields.keyAt(i);
			if (key == R.id.write_repeat_saturday || key == R.id.write_repeat_sunday) {  // 토, 일 뺀다.
				dayFields.get(key).setSelected(false);
			} else {
				dayFields.get(key).setSelected(true);
			}
		}

		weekMask = WeekDayFlag.weekdaysMask(); // MON ~ FRI

		refreshRepeatText();
	}

	private void refreshRepeatText() {
		setEditText(buildRepeatText());
	}


	/**
	 * Renders the weekly part of the repeat text. When the mask equals the weekday mask it shows
	 * the Monday and Friday labels joined by a dash; otherwise it joins the labels of the selected
	 * buttons with commas in SparseArray index order, and a single selected day gets the day_msg
	 * suffix in non-English locales. Two selected buttons labelled A and B give "A,B".
	 */
	private String buildWeekText() {

		StringBuilder builder = new StringBuilder();

		final SparseArray<TextView> dayFields = dayButtons;

		if (weekMask == WeekDayFlag.weekdaysMask()) { // MON-FRI 일 때

			builder.append(ResourceUtils.getString(R.string.monday_text)).append("-").append(ResourceUtils.getString(R.string.friday_text));

		} else {

			int fieldLength = dayFields.size();
			int selectionCount = 0;

			for (int i = 0; i < fieldLength; i++) {

				// Reads button selection, not weekMask, so the text follows what is on screen.
				if (dayFields.valueAt(i).isSelected()) {
					if (selectionCount > 0) { // 처음 이후부터 필드사이에 콤마 붙여준다
						if (i < fieldLength) {
							builder.append(",");
						}
					}
					builder.append(dayFields.valueAt(i).getText());
					selectionCount++;
				}
			}

			// single case
			if (selectionCount == 1) {
				if (!LocaleUtil.isEnglish()) {
					builder.append(ResourceUtils.getString(R.string.day_msg));
				}
			}
		}

		return builder.toString();

	}

	/**
	 * Default end date for the chosen frequency, counted from the host's start date: a lunar start
	 * adds one lunar year and converts back to solar, daily and weekly add one month, monthly and
	 * yearly add one year, and no frequency gives the current date. A weekly repeat starting on
	 * the 10th of a month thus ends by default on the 10th of the next month.
	 */
	private CalendarDate defaultEndDate() {

		if (repeatType == null) {
			return TimeZoneManager.getInstance().getCalendarDate().copy();
		}

		final CalendarDate startDate = host.getStartDate();

		if (isLunar()) {
			return startDate.toLunar().addYearsSolar(1, true, false).toSolarDate();
		}

		CalendarDate end = null;

		if (repeatType == RepeatFrequency.DAILY || repeatType == RepeatFrequency.WEEKLY) {
			end = startDate.plusMonths(1);
		} else if (repeatType == RepeatFrequency.MONTHLY || repeatType == RepeatFrequency.YEARLY) {
			end = startDate.plusYears(1);

		} else {
			end = TimeZoneManager.getInstance().getCalendarDate().copy();
		}

		return end;

	}

	/**
	 * Guarantees a weekday selection for the weekly tab: any existing choice is kept, otherwise
	 * the button for the start date's day of week is selected, with values 2 to 7 mapped to button
	 * indexes 0 to 5 and value 1 to index 6.
	 */
	private void selectDefaultWeekDay() {

		if (anyWeekDaySelected()) {
			refreshRepeatText();
		} else {
			// With no button selected, toggleWeekDay selects the chosen one and adds its value to
			// this zero mask, leaving exactly that day in it.
			weekMask = 0;
			CalendarDate selectedDate = host.getStartDate();
			switch (selectedDate.getDayOfWeek()) {
				case 1:
					toggleWeekDay(dayButtons.valueAt(6), dayButtons.keyAt(6));
					break;
				case 2:
					toggleWeekDay(dayButtons.valueAt(0), dayButtons.keyAt(0));
					break;
				case 3:
					toggleWeekDay(dayButtons.valueAt(1), dayButtons.keyAt(1));
					break;
				case 4:
					toggleWeekDay(dayButtons.valueAt(2), dayButtons.keyAt(2));
					break;
				case 5:
					toggleWeekDay(dayButtons.valueAt(3), dayButtons.keyAt(3));
					break;
				case 6:
					toggleWeekDay(dayButtons.valueAt(4), dayButtons.keyAt(4));
					break;
				case 7:
					toggleWeekDay(dayButtons.valueAt(5), dayButtons.keyAt(5));
					break;
				default:
					break;
			}

		}

	}

	private boolean isTodo() {
		return host.getEventType() == EventType.TODO;
	}

	/**
	 * Checks button state, not weekMask.
	 */
	private boolean anyWeekDaySelected() {
		final SparseArray<TextView> dayFields = dayButtons;
		final int LENGTH = dayFields.size();

		for (int i = 0; i < LENGTH; i++) {
			if (dayFields.valueAt(i).isSelected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every lunar type other than SOLAR counts as lunar.
	 */
	private boolean isLunar() {
		return host.getLunarType() != LunarType.SOLAR;
	}

	/**
	 * Binds the edit panel on its first call and only refreshes its state on later calls, so
	 * callers can invoke it freely before touching edit fields.
	 */
	private void initEditViews() {

		if (editLayer != null) { // VIEW ALREADY INITIALIZED

			if (repeatListView != null) {
				repeatListView.invalidate();
			}

			// Confirm stays hidden until a change calls showConfirm.
			confirmButton.setVisibility(View.INVISIBLE);

			if (isLunar()) {
				// In lunar mode list position 0 means no repeat; the cycle row shows only for a
				// real choice with no end date set.
				boolean yearRepeatMode = adapter.getSelectedIndex() != 0;
				cycleLayer.setVisibility(yearRepeatMode ? (isRepeatEnabled() ? View.GONE : View.VISIBLE) : View.GONE);
			} else {
				endDateButton.setVisibility(!isRepeatEnabled() ? View.VISIBLE : View.GONE);
			}

			highlightTab(tabId);

			if (isRepeatEnabled())
				showEndDateText(endDate);

		} else {
			// First call: inflate the edit stub and look up every view once.
			View stubLayer = host.inflateStub(R.id.write_repeat_edit_stub);

			editLayer = (ViewGroup) stubLayer.findViewById(R.id.write_repeat_edit_layer);

			headerView  = stubLayer.findViewById(R.id.write_header);

			ViewStub viewStub = (ViewStub) stubLayer.findViewById(R.id.write_repeat_wheel_date_time_picker_edit_stub);
			// A ViewStub can be inflated only once, which the editLayer check above ensures.
			View wheelDateTimeView = viewStub.inflate();
			wheelDateTimePicker = new WriteDateTimePanel(context, wheelDateTimeView, host.getWriteType());
			wheelDateTimePicker.setOptionVisibility(View.GONE);
			wheelDateTimePicker.setPickerMode(WriteDateTimePanel.PickerMode.YEAR_MONTH_DAY);
			wheelDateTimePicker.setOnDateTimeChangeListener(pickerListener);

			repeatEdit = (TextView) stubLayer.findViewById(R.id.write_repeat_edit);

			if (host.getWriteType() == AbstractWriteActivity.WriteType.TODO) {
				repeatEdit.setHint(context.getString(R.string.write_todo_repeat_hint));
			} else {
				repeatEdit.setHint(context.getString(R.string.write_repeat_hint));
			}

			View repeatIcon = stubLayer.findViewById(R.id.write_repeat_edit_icon);
			repeatIcon.setBackgroundResource(editIconRes);

			final LinearLayout tabContainer = (LinearLayout) stubLayer.findViewById(R.id.write_repeat_tab);
			final int TAB_LENGTH = tabContainer.getChildCount();
			// Every TextView child of the tab strip becomes a tab keyed by its id.
			for (int i = 0; i < TAB_LENGTH; ++i) {
				View v = tabContainer.getChildAt(i);
				if (v instanceof TextView) {
					TextView tab = (TextView) v;
					tabButtons.append(tab.getId(), (TextView) stubLayer.findViewById(tab.getId()));
					tab.setTextColor(textColors);
					tab.setOnClickListener(this);
				}
			}

			cycleLayer = (ViewGroup) stubLayer.findViewById(R.id.write_repeat_cycle_layer);
			cycleEdit = (EditText) stubLayer.findViewById(R.id.write_repeat_cycle_edit);
			cycleText = (TextView) stubLayer.findViewById(R.id.write_repeat_cycle_text);

			endLayer = (ViewGroup) stubLayer.findViewById(R.id.write_repeat_end_layer);
			datePickerContainer = stubLayer.findViewById(R.id.write_repeat_date_picker_container);
			endDateButton = (Button) stubLayer.findViewById(R.id.write_repeat_end_date_btn);
			endEdit = (TextView) stubLayer.findViewById(R.id.write_repeat_end_edit);

			tabLayer = (ViewGroup) stubLayer.findViewById(R.id.write_repeat_tab);
			listLayerLine = stubLayer.findViewById(R.id.write_repeat_list_layer_line);

			backButton = (ImageButton) stubLayer.findViewById(R.id.write_back);
			confirmButton = (ImageButton) stubLayer.findViewById(R.id.write_confirm);
			ImageView clearButton = (ImageView) stubLayer.findViewById(R.id.write_repeat_end_clear);

			if (clearButton != null)
				clearButton.setOnClickListener(this);

			weekLayer = (ViewGroup) stubLayer.findViewById(R.id.write_repeat_week_layer);
			listLayer = (ViewGroup) stubLayer.findViewById(R.id.write_repeat_list_layer);
			weekDayToggle = (TextView) stubLayer.findViewById(R.id.write_repeat_week_day);
			// Starts with the monthly options; onTabSelected and the lunar paths swap in the map
			// for the current mode.
			adapter = new RepeatListAdapter(context, RepeatOptionBuilder.buildMonthlyDayOptions(host.getStartDate()));
			repeatListView = (ListView) stubLayer.findViewById(R.id.write_repeat_list);
			repeatListView.setAdapter(adapter);

			repeatEdit.setOnClickListener(this);
			weekDayToggle.setOnClickListener(this);
			endDateButton.setOnClickListener(this);
			endEdit.setOnClickListener(this);
			backButton.setOnClickListener(this);
			confirmButton.setOnClickListener(this);
			repeatListView.setOnItemClickListener(this);

			// Every TextView child of the day row becomes a day button keyed by its id.
			ViewGroup dayLayer = (ViewGroup) stubLayer.findViewById(R.id.write_repeat_day_layer);
			final int DAY_LENGTH = dayLayer.getChildCount();
			for (int i = 0; i < DAY_LENGTH; ++i) {
				View v = dayLayer.getChildAt(i);
				if (v instanceof TextView) {
					TextView day = (TextView) v;
					dayButtons.append(day.getId(), (TextView) stubLayer.findViewById(day.getId()));
					day.setOnClickListener(this);
				}
			}

			repeatEdit.addTextChangedListener(textWatcher);
			cycleEdit.addTextChangedListener(textWatcher);
			endEdit.addTextChangedListener(textWatcher);

			// Runs now that editLayer exists, so the header color and the anniversary date bounds
			// take effect.
			applyTheme();
		}
	}

	private boolean isViewVisible() {
		return viewLayer != null && viewLayer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Closes the editor after confirm or cancel.
	 */
	private void onConfirm() {

		// An empty cycle becomes 1 before the summary is rebuilt, so the count parsed from this
		// field later is a number.
		if (TextUtils.isEmpty(cycleEdit.getText().toString()))
			cycleEdit.setText("1");

		slideOut(editLayer);
		refreshSummary();

		if (selectionListener != null) {
			// The listener learns whether any repeat text was produced, which decides if the
			// host's confirm is enabled.
			boolean filled = !TextUtils.isEmpty(repeatEdit.getText().toString().trim());
			selectionListener.onConfirmEnabled(filled);
		}

	}

	/**
	 * Builds the summary row from the current edit state, inflating the row on first use. With a
	 * repeat set, the text is the repeat description plus, when an end date is set, a second line
	 * with start and end in lunar or dotted form. Empty text hides the summary and shows the
	 * title. For events edited in single-occurrence scope the row is then replaced by the
	 * this-occurrence label.
	 */
	private void refreshSummary() {

		if (viewLayer == null) {
			View viewLayout = host.inflateStub(R.id.write_repeat_view_stub);
			viewLayer = (ViewGroup) viewLayout.findViewById(R.id.write_repeat_view_layer);
			viewLayer.setOnClickListener(this);

			titleIcon = viewLayout.findViewById(R.id.write_repeat_title_icon);
			repeatText = (TextView) viewLayout.findViewById(R.id.write_repeat);
			repeatTitle = (TextView) viewLayout.findViewById(R.id.write_repeat_title);
		}

		applyTheme();

		String text = "";

		if (!isRepeatEmpty()) {

			StringBuilder summary = new StringBuilder(buildRepeatText());

			// append End Date
			if (isRepeatEnabled()) {
				summary.append("\n");
				summary.append(isLunar() ? ResourceUtils.getString(R.string.lunar) + " " : "");
				// Leap lunar months get the bracket prefix before the date.
				if (isLunar() && host.getStartDate().toLunar().isLeap())
					summary.append(ResourceUtils.getString(R.string.leaf_bracket)); // 윤달
				summary.append(isLunar() ? host.getStartDate().toLunar().getFullDate() : host.getStartDate().toDottedDate());
				summary.append(" - ");
				if (isLunar() && endDate.toLunar().isLeap())
					summary.append(ResourceUtils.getString(R.string.leaf_bracket)); // 윤달
				summary.append(isLunar() ? endDate.toLunar().getFullDate() : endDate.toDottedDate());
			}

			text = summary.toString();
		}

		setSummaryText(text);
		setSummaryVisible(!TextUtils.isEmpty(text));

		if (!isTodo() && getRecurrenceScope() == RecurrenceScope.THIS) {
			showThisRepeat();
		}
	}

	/**
	 * Counts as empty before the edit panel exists, when the repeat text is blank, or in lunar
	 * mode when list position 0 is selected.
	 */
	private boolean isRepeatEmpty() {
		return repeatEdit == null || TextUtils.isEmpty(repeatEdit.getText().toString().trim()) ||
				(isLunar() && adapter != null && adapter.selectedIndex == 0);
	}

	/**
	 * Lunar mode reuses the edit text, which setRepeatTextAt filled from the list. Solar mode
	 * joins the cycle count with the frequency suffix: a count equal to the default_1 string takes
	 * the singular wording, any other the plural one. Weekly with count 2 and buttons A and C
	 * selected gives the write_repeat_week format filled with 2 and "A,C ".
	 */
	private String buildRepeatText() {

		String repeatTitle = "";

		if (isLunar()) { // 음력일 때는 EditText에 "M월 D일" 이런식으로 들어가야 한다.

			repeatTitle = repeatEdit.getText().toString();

		} else { // 음력이 아닐 때는 기존과 동일하게 만들어 쓰면 된다.

			// Returns empty text before the edit panel is bound.
			if (cycleEdit == null) return repeatTitle;

			String countText = cycleEdit.getText().toString().trim();
			countText = TextUtils.isEmpty(countText) ? "1" : countText;
			String repeatText = buildCycleSuffix();

			StringBuilder repeatBuilder = new StringBuilder();
			if (TextUtils.equals(countText, ResourceUtils.getString(R.string.default_1))) {
				repeatBuilder.append(buildSingleText(repeatText));

			} else {
				repeatBuilder.append(buildPluralText(repeatText));
			}
			repeatTitle = repeatBuilder.toString();

		}
		return repeatTitle;
	}

	private String buildCycleSuffix() {

		String repeatText = " ";
		if (isTodo()) {
			return repeatText;
		}
		if (repeatType == RepeatFrequency.WEEKLY) {
			repeatText = buildWeekText() + " ";
		} else if (repeatType == RepeatFrequency.MONTHLY || repeatType == RepeatFrequency.YEARLY) {

			if (adapter.selectedIndex < adapter.getCount()) {
				repeatText = adapter.getChoice(adapter.selectedIndex) + " ";
			}

		}
		return repeatText;
	}

	private boolean isRepeatEnabled() {
		return repeatEnabled;
	}

	/**
	 * Supported year range, wider for anniversaries.
	 */
	private int minYear() {
		return host.getEventType() == EventType.ANNIVERSARY ? ANNIVERSARY_SUPPORT_MIN_YEAR : SUPPORT_MIN_YEAR;
	}

	private int maxYear() {
		return host.getEventType() == EventType.ANNIVERSARY ? ANNIVERSARY_SUPPORT_MAX_YEAR : SUPPORT_MAX_YEAR;
	}

	/**
	 * Writes the repeat text for list position index. Solar ignores the index and rebuilds the
	 * text from current state; lunar takes the list choice, turns position 0 into empty text and
	 * wraps position 1 in the single-year wording. With updateSummary the summary row is written
	 * directly, using dotted dates for start and end.
	 */
	private void setRepeatTextAt(int index, boolean updateSummary) {

		String selectedChoice = "";
		if (host.getLunarType() == LunarType.SOLAR) { // 양력일 때
			selectedChoice = buildRepeatText();

		} else {
			selectedChoice = adapter.getChoice(index);
			if (isLunar() && index == 0) { // 음력 기본 인덱스
				selectedChoice = "";
			} else if (index == 1) { // SINGLE YEAR
				selectedChoice = String.format(ResourceUtils.getString(R.string.write_repeat_single_year), selectedChoice + " ");
			}
		}

		setEditText(selectedChoice);

		if (updateSummary && repeatText != null) {

			StringBuilder summary = new StringBuilder(selectedChoice);
			if (isRepeatEnabled()) {
				summary.append("\n");
				summary.append(host.getStartDate().toDottedDate()).append(" - ").append(endDate.toDottedDate());
			}
			repeatText.setText(summary.toString());
		}
	}

	/**
	 * Flips one weekday button and keeps weekMask in step. If the flip leaves no day selected, the
	 * button is selected again and the mask left unchanged, so the last day cannot be removed. The
	 * weekdays toggle then shows selected exactly when the mask equals the weekday set.
	 */
	private void toggleWeekDay(View button, int id) {

		button.setSelected(!button.isSelected());

		if (!anyWeekDaySelected()) { // 아무 것도 선택되어 있지 않다면 Preset
			button.setSelected(true);
		} else {
			// Both callers pass ids taken from dayButtons.
			WeekDayFlag weekDay = toWeekDay(id);
			if (WeekDayFlag.contains(weekMask, weekDay)) { // Remove
				// Mask arithmetic relies on each WeekDayFlag value being a distinct bit, with the
				// contains check preventing a double add or remove.
				weekMask = weekMask - weekDay.getValue();
			} else { // Insert
				weekMask = weekMask + weekDay.getValue();
			}
			if (WeekDayFlag.isWeekdays(weekMask))
				weekDayToggle.setSelected(true);
			else
				weekDayToggle.setSelected(false);

			refreshRepeatText();
		}

	}

	/**
	 * Swaps the list's options; setChoiceMap resets the selection to 0 and selectTab(0) writes the
	 * matching text.
	 */
	private void setChoices(LinkedHashMap<String, String> choiceMap) {
		adapter.setChoiceMap(choiceMap);
		adapter.notifyDataSetChanged();
		repeatListView.setAdapter(adapter);
		selectTab(0);
	}

	/**
	 * Moves the highlight to the repeat text section and resets the picker's scrolling flag.
	 */
	private void setEditTextMode(boolean showKeypad) {
		RepeatSection.applySelection(editLayer, RepeatSection.TEXT);
		if (showKeypad) {
			wheelDateTimePicker.restoreScrollingFlag(false);
		} else {
			wheelDateTimePicker.restoreScrollingFlag(false);
		}
	}

	/**
	 * Receives picker fields for a new end date. Lunar fields are converted to a solar date; solar
	 * fields go to CalendarDate with monthOfYear reduced by one. The result is clamped and shown
	 * by applyEndDate.
	 */
	final void setEndDateByFields(boolean leapMonth, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minuteOfHour) {

		CalendarDate date = null;

		if (isLunar()) {
			LunarDate lunar = new LunarDate(year, monthOfYear, dayOfMonth, leapMonth);
			date = lunar.toSolarDate();
		} else {
			date = new CalendarDate(year, monthOfYear - 1, dayOfMonth, hourOfDay, minuteOfHour);
		}

		applyEndDate(date);

	}

	/**
	 * Also updates the accessibility description; the text watcher attached to this field fires on
	 * every call.
	 */
	private void setEditText(String text) {
		repeatEdit.setText(text);
		repeatEdit.setContentDescription( ResourceUtils.getString(R.string.accessibility_repeat_edit_text, text));
	}

	/**
	 * Summary and title are shown alternately, never both.
	 */
	private void setSummaryVisible(boolean isVisible) {
		repeatText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		repeatTitle.setVisibility(isVisible ? View.GONE : View.VISIBLE);
	}

	public void refreshRepeatView() {
		refreshRepeatList();
	}

	/**
	 * Writes the edit text for list position index without touching the summary row.
	 */
	private void selectTab(int index) {
		setRepeatTextAt(index, false);
	}

	/**
	 * The single place where the end-date flag and end layer visibility change together; VISIBLE
	 * means a limited repeat. endLayer must already be bound by initEditViews.
	 */
	public void setRepeatEnabledState(int enabledState) {
		repeatEnabled = enabledState == View.VISIBLE;
		endLayer.setVisibility(enabledState);
	}

	public void setStyle(int repeat, int edit, int color, ColorStateList colors, int titleColor) {
		repeatIconRes = repeat;
		editIconRes = edit;
		pressedRes = color;
		textColors = colors;
		this.titleColor = titleColor;
	}

	private void setSummaryText(String text) {
		repeatText.setText(text);
	}

	/**
	 * Maps a day button id to its flag; any other id yields null.
	 */
	private WeekDayFlag toWeekDay(int viewId) {

		if (viewId == R.id.write_repeat_monday) {
			return WeekDayFlag.MON;
		} else if (viewId == R.id.write_repeat_tuesday) {
			return WeekDayFlag.TUE;
		} else if (viewId == R.id.write_repeat_wednessday) {
			return WeekDayFlag.WED;
		} else if (viewId == R.id.write_repeat_thursday) {
			return WeekDayFlag.THU;
		} else if (viewId == R.id.write_repeat_friday) {
			return WeekDayFlag.FRI;
		} else if (viewId == R.id.write_repeat_saturday) {
			return WeekDayFlag.SAT;
		} else if (viewId == R.id.write_repeat_sunday) {
			return WeekDayFlag.SUN;
		}

		return null;
	}

	/**
	 * Singular wording for the current frequency; a null or unlisted frequency uses the daily
	 * string.
	 */
	private String buildSingleText(String repeatText) {

		String s = "";

		if (repeatType == RepeatFrequency.DAILY) {
			s = context.getString(R.string.write_repeat_single_day, repeatText);
		} else if (repeatType == RepeatFrequency.WEEKLY) {
			s = context.getString(R.string.write_repeat_single_week, repeatText);
		} else if (repeatType == RepeatFrequency.MONTHLY) {
			s = context.getString(R.string.write_repeat_single_month, repeatText);
		} else if (repeatType == RepeatFrequency.YEARLY) {
			s = context.getString(R.string.write_repeat_single_year, repeatText);
		} else {
			s = context.getString(R.string.write_repeat_single_day, repeatText);
		}
		return s;

	}

	/**
	 * Clamps the date into endDate, then syncs the picker, the confirm button and the end text
	 * with the clamped value.
	 */
	private void applyEndDate(CalendarDate date) {
		adjustEndDate(date);
		wheelDateTimePicker.setDateWithFlagAndType(endDate, true, LunarType.SOLAR);
		wheelDateTimePicker.setPickerMode(WriteDateTimePanel.PickerMode.YEAR_MONTH_DAY);

		if (isLunar())
			wheelDateTimePicker.setCheckLunar(isLunar());

		showConfirm();
		showEndDateText(endDate);
	}

	/**
	 * Plural wording for the current frequency; the count comes from the raw cycle field through
	 * Integer.parseInt, which throws on text that is not a number.
	 */
	private String buildPluralText(String repeatText) {

		String s = "";

		if (repeatType == RepeatFrequency.DAILY) {
			s = String.format(context.getString(R.string.write_repeat_day), Integer.parseInt(cycleEdit.getText().toString()), repeatText);
		} else if (repeatType == RepeatFrequency.WEEKLY) {
			s = String.format(context.getString(R.string.write_repeat_week), Integer.parseInt(cycleEdit.getText().toString()), repeatText);
		} else if (repeatType == RepeatFrequency.MONTHLY) {
			s = String.format(context.getString(R.string.write_repeat_month), Integer.parseInt(cycleEdit.getText().toString()), repeatText);
		} else if (repeatType == RepeatFrequency.YEARLY) {
			s = String.format(context.getString(R.string.write_repeat_year), Integer.parseInt(cycleEdit.getText().toString()), repeatText);
		} else {
			s = String.format(context.getString(R.string.write_repeat_day), Integer.parseInt(cycleEdit.getText().toString()), repeatText);
		}
		return s;
	}

	/**
	 * Switches the edit panel to a tab. applyTextMode runs first and clears repeatEnabled, and
	 * nothing before the setRepeatEnabledState call sets it again, so changing tab always drops
	 * any end date. Confirm is shown because a tab change counts as an edit.
	 */
	private void showTab(int id) {

		applyTextMode();

		highlightTab(id);
		onTabSelected(id);

		setRepeatEnabledState(isRepeatEnabled() ? View.VISIBLE : View.GONE);
		endDateButton.setVisibility(View.VISIBLE);

		confirmButton.setVisibility(View.VISIBLE);
	}

	private boolean hasDate(CalendarDate calendarDate) {
		return calendarDate != null;
	}

	/**
	 * Marks only the tab with this id as selected; any tab past index 0 also moves the highlight
	 * to the repeat text section. The keyboard is hidden from the cycle field.
	 */
	private void highlightTab(int id) {

		final SparseArray<TextView> tabFields = tabButtons;
		final int LENGTH = tabFields.size();

		for (int i = 0; i < LENGTH; i++) {
			if (id == tabFields.keyAt(i)) {

				tabFields.valueAt(i).setSelected(true);

				if (i > 0) {
					RepeatSection.applySelection(editLayer, RepeatSection.TEXT);
				}
			} else {
				tabFields.valueAt(i).setSelected(false);
			}
		}
		host.hideKeyboardToView(cycleEdit);
	}

	/**
	 * Clamps a requested end date into endDate, checked in order: after fallbackDate gives
	 * fallbackDate, before baseDate gives baseDate, before the start date gives the start date,
	 * otherwise the date is kept. The upper bound is tested first, so a date past fallbackDate
	 * ends there whatever the start date is.
	 */
	private void adjustEndDate(CalendarDate current) {

		CalendarDate end = null;
		// Without a host start date the frequency default serves as the lower bound.
		CalendarDate start = host.getStartDate() == null ? defaultEndDate() : host.getStartDate();
		// Works on a copy, so the caller's date, which can be endDate itself, is not changed by
		// the steps below.
		current = current.copy();

		if (current.isAfter(fallbackDate, true)) {

			endDate.setFrom(fallbackDate);

		} else if (current.isBefore(baseDate, true)) {

			endDate.setFrom(baseDate);

		} else if (current.isBefore(start, true)) {

			endDate.setFrom(start);

		} else {

			// For a loaded schedule, the start date carrying the requested time of day is compared
			// with the request; when it is later, the kept date takes its date fields from the
			// schedule's start date.
			if (eventBundle != null && eventBundle.getSchedule() != null) {
				end = start.copy().setTimeOfDayFrom(current);
				if (end.isAfter(current)) {
					current = end.plusDays(-1).setDateFrom(eventBundle.getSchedule().getStartDate());
				}
			}
			endDate.setFrom(current);

		}

	}

	/**
	 * Writes the end label and date; null leaves the text as it is. Lunar dates get a leap prefix
	 * and a week label, solar dates the dotted form with weekday.
	 */
	private void showEndDateText(CalendarDate e) {

		if (e != null) {

			String nlsJson = ResourceUtils.getString(R.string.write_repeat_end_text) + " ";
			String datetime;

			if (isLunar()) {
				datetime = nlsJson + e.toLunar().getLeapPrefixedDate();
				datetime += e.getWeekParenLabel();
			} else {
				datetime = nlsJson + e.toDottedDateWeek();
			}

			endEdit.setText(datetime);
		}

	}

	private void onTabSelected(int id) {

		tabId = id;
		// Cleared first so an id matching no tab leaves no frequency behind.
		repeatType = null;

		cycleLayer.setVisibility(View.GONE);
		cycleEdit.setVisibility(View.GONE);
		cycleText.setVisibility(View.GONE);

		endLayer.setVisibility(isRepeatEnabled() ? View.VISIBLE : View.GONE);

		weekLayer.setVisibility(View.GONE);
		listLayer.setVisibility(View.GONE);

		setEditText("");

		if (id == R.id.write_repeat_tab_every_day) {

			repeatType = RepeatFrequency.DAILY;
			cycleLayer.setVisibility(View.VISIBLE);
			cycleEdit.setVisibility(View.VISIBLE);
			cycleText.setVisibility(View.VISIBLE);

			cycleText.setText(ResourceUtils.getString(R.string.schedule_repeat_cycle_day));

			refreshRepeatText();

		} else if (id == R.id.write_repeat_tab_every_week) {

			repeatType = RepeatFrequency.WEEKLY;
			cycleLayer.setVisibility(View.VISIBLE);
			cycleEdit.setVisibility(View.VISIBLE);
			cycleText.setVisibility(View.VISIBLE);

			cycleText.setText(ResourceUtils.getString(R.string.schedule_repeat_cycle_week));

			if (isTodo()) {
				weekLayer.setVisibility(View.GONE);
				refreshRepeatText();
			} else {
				weekLayer.setVisibility(View.VISIBLE);
				selectDefaultWeekDay();
			}

		} else if (id == R.id.write_repeat_tab_every_month) {

			repeatType = RepeatFrequency.MONTHLY;
			cycleLayer.setVisibility(View.VISIBLE);
			cycleEdit.setVisibility(View.VISIBLE);
			cycleText.setVisibility(View.VISIBLE);

			cycleText.setText(ResourceUtils.getString(R.string.schedule_repeat_cycle_month));

			if (isTodo()) {
				listLayer.setVisibility(View.GONE);
				refreshRepeatText();
			} else {
				listLayer.setVisibility(View.VISIBLE);
				setChoices(RepeatOptionBuilder.buildMonthlyDayOptions(host.getStartDate()));
			}

		} else if (id == R.id.write_repeat_tab_every_year) {

			repeatType = RepeatFrequency.YEARLY;
			cycleLayer.setVisibility(View.VISIBLE);
			cycleEdit.setVisibility(View.GONE);
			cycleText.setVisibility(View.GONE);

			if (isTodo()) {
				listLayer.setVisibility(View.GONE);
				cycleEdit.setVisibility(View.VISIBLE);
				cycleText.setVisibility(View.VISIBLE);

				cycleText.setText(ResourceUtils.getString(R.string.todo_repeat_cycle_year));
				refreshRepeatText();
			} else {
				listLayer.setVisibility(View.VISIBLE);
				setChoices(RepeatOptionBuilder.buildMonthlyWeekOptions(host.getStartDate()));

			}

		} else {
			setRepeatEnabledState(View.GONE);
		}

		// set end date by default value
		if (!isRepeatEnabled())
			endDate.setFrom(defaultEndDate());

		// Each frequency tab reinstalls the input filters for its type and resets the count to 1;
		// setting the text fires the watchers, which rebuild the repeat text.
		if (repeatType != null) {
			cycleEdit.setFilters(TextInputUtils.createInputFilters(repeatType));
			cycleEdit.addTextChangedListener(TextInputUtils.createWatcher(context));
			cycleEdit.setOnTouchListener(new CycleTouchListener(this));
			TextInputUtils.setListener(this);
			cycleEdit.setText(ResourceUtils.getString(R.string.default_1));
		}

	}

	/**
	 * Lunar-only layout update after a list pick. Position 0 means no repeat and hides the cycle
	 * row, end layer and picker and clears the end date; other positions show either the end text,
	 * when an end date is set, or the cycle row and add button.
	 */
	private void updateVisibility(int position) {
		if (host.getLunarType() != LunarType.SOLAR) {
			RepeatSection.applySelection(editLayer, RepeatSection.TEXT);
			if (position == 0) {
				cycleLayer.setVisibility(View.GONE);
				endLayer.setVisibility(View.GONE);
				setRepeatEnabledState(View.GONE);
				datePickerContainer.setVisibility(View.GONE);
			} else {
				if (isRepeatEnabled()) {
					cycleLayer.setVisibility(View.GONE);
					endDateButton.setVisibility(View.GONE);
					setRepeatEnabledState(View.VISIBLE);
					datePickerContainer.setVisibility(View.GONE);
					showEndDateText(endDate);
				} else {
					cycleLayer.setVisibility(View.VISIBLE);
					endDateButton.setVisibility(View.VISIBLE);
					setRepeatEnabledState(View.GONE);
					datePickerContainer.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Loads a saved rule into the edit panel and does nothing when old is NONE. Each frequency
	 * selects its tab by index, runs onTabSelected and then restores the detail: weekdays from
	 * repeatDay, or the list position whose key matches the rule. A WEEKLY_DAY rule is shown
	 * through the weekly tab, and onTabSelected leaves repeatType as WEEKLY. The end date and
	 * cycle count are applied last.
	 */
	public void applyRepeatSetting(RepeatType old, CalendarDate start, CalendarDate endDate, RepeatRule rule) {

		if (old != RepeatType.NONE) {

			initEditViews();
			repeatType = rule.repeatType;
			weekMask = rule.repeatDay;

			if (repeatType == RepeatFrequency.DAILY) {

				// Indexes 1 to 4 assume the tabs' ascending ids run none, day, week, month, year.
				tabButtons.valueAt(1).setSelected(true);
				onTabSelected(R.id.write_repeat_tab_every_day);

			} else if (repeatType == RepeatFrequency.WEEKLY || repeatType == RepeatFrequency.WEEKLY_DAY) {

				tabButtons.valueAt(2).setSelected(true);
				onTabSelected(R.id.write_repeat_tab_every_week);

				// Re-read after onTabSelected, whose default weekday selection may have rewritten
				// the mask.
				weekMask = rule.repeatDay;
				if (WeekDayFlag.isWeekdays(weekMask)) {
					selectAllWeekDays();
				} else {
					final SparseArray<TextView> dayFields = dayButtons;
					final int LENGTH = dayFields.size();
					for (int i = 0; i < LENGTH; i++) {
						// Matches day buttons to WeekDayFlag by position, so the day-layer children
						// must be laid out in WeekDayFlag ordinal order.
						for (WeekDayFlag weekDay : WeekDayFlag.values()) {
							if (i == weekDay.ordinal()) {
								dayFields.valueAt(i).setSelected(WeekDayFlag.contains(weekMask, weekDay));
							}
						}
					}
					refreshRepeatText();
				}

			} else if (repeatType == RepeatFrequency.MONTHLY) {

				tabButtons.valueAt(3).setSelected(true);
				onTabSelected(R.id.write_repeat_tab_every_month);

				adapter.setChoiceMap(RepeatOptionBuilder.buildMonthlyDayOptions(start));

				String[] tokens = null;
				int selectedIndex = 0;
				// choices is the map setChoiceMap just installed. Each key is split into week and
				// day and compared with the rule, whose week is normalized first; the position of
				// the first match becomes the selection.
				for (String k : choices.keySet()) {
					tokens = k.split(DELIMITER);
					int x = Integer.valueOf(tokens[0]);
					int y = Integer.valueOf(tokens[1]);
					if (x == WeekOfMonth.normalizeWeek(rule.repeatWeek) && y == rule.repeatDay)
						break;
					selectedIndex++;
				}

				int idx = selectedIndex;
				adapter.setSelectedIndex(idx);
				adapter.notifyDataSetChanged();
				selectTab(idx);

			} else if (repeatType == RepeatFrequency.YEARLY) {

				tabButtons.valueAt(4).setSelected(true);
				onTabSelected(R.id.write_repeat_tab_every_year);

				// A lunar start hides the tabs and selects the last entry of the default options.
				if (isLunar()) {
					adapter.setChoiceMap(RepeatOptionBuilder.buildDefaultOptions(start));
					tabLayer.setVisibility(View.GONE);
					listLayerLine.setVisibility(View.VISIBLE);
				} else {
					adapter.setChoiceMap(RepeatOptionBuilder.buildMonthlyWeekOptions(start));
				}

				String[] tokens = null;
				int selectedIndex = 0;
				if (!isLunar()) {
					// Yearly keys are read here as month, week and day in that order.
					for (String k : choices.keySet()) {
						tokens = k.split(DELIMITER);
						int x = Integer.valueOf(tokens[0]);
						int y = Integer.valueOf(tokens[1]);
						int z = Integer.valueOf(tokens[2]);
						if (x == rule.repeatMonth && y == WeekOfMonth.normalizeWeek(rule.repeatWeek) && z == rule.repeatDay)
							break;
						selectedIndex++;
					}
				} else {
					selectedIndex = choices.size() - 1;
				}

				int idx = selectedIndex;
				adapter.setSelectedIndex(idx);
				adapter.notifyDataSetChanged();
				selectTab(idx);

			}

			// Tab snapshot restored by cancelEdit.
			savedTabId = tabId;

			// UNLIMIT REPEAT
			if (!rule.unlimitRepeat) {

				// A limited repeat turns on end-date mode, and savedEnabled records that so cancel
				// restores it.
				endDateButton.setVisibility(View.GONE); // hide setting button
				setRepeatEnabledState(View.VISIBLE);

				savedEnabled = repeatEnabled;

				if (!isTodo()) {
					if (repeatType == RepeatFrequency.YEARLY) {
						cycleLayer.setVisibility(View.GONE);
					}
				}

				// endDate here is the method parameter, which shadows the field; onDateSelected
				// clamps a copy of it into the field.
				onDateSelected(endDate);

			}

			// Counts below 1 are shown as 1.
			cycleEdit.setText(rule.repeatCycle < 1 ? "1" : String.valueOf(rule.repeatCycle));
		}

	}

	/**
	 * Called with a chosen end date; clamps it into endDate and refreshes the end text, but unlike
	 * applyEndDate leaves the picker as it is.
	 */
	@Override
	public void onDateSelected(CalendarDate dateTime) {

		adjustEndDate(dateTime);

		showConfirm();
		showEndDateText(endDate);

	}

	/**
	 * Replaces both clamp bounds used by adjustEndDate.
	 */
	public void setDateRange(CalendarDate start, final CalendarDate maxDate) {
		baseDate = start;
		fallbackDate = maxDate;
	}

	protected void setTodoRepeat(TodoHolder todoHolder) {

		if (TextUtils.isEmpty(todoHolder.todo.repeatEndYmd) && viewLayer != null) {
			viewLayer.setVisibility(View.GONE);
		}

		if (todoHolder.todo.repeatCompositionType != RepeatType.NONE) {

			initEditViews();
			repeatType = todoHolder.todoRepeat.repeatType;

			if (repeatType == RepeatFrequency.DAILY) {
				tabButtons.valueAt(1).setSelected(true);
				onTabSelected(R.id.write_repeat_tab_every_day);
			} else if (repeatType == RepeatFrequency.WEEKLY) {
				tabButtons.valueAt(2).setSelected(true);
				onTabSelected(R.id.write_repeat_tab_every_week);
			} else if (repeatType == RepeatFrequency.MONTHLY) {
				tabButtons.valueAt(3).setSelected(true);
				onTabSelected(R.id.write_repeat_tab_every_month);
			} else if (repeatType == RepeatFrequency.YEARLY) {
				tabButtons.valueAt(4).setSelected(true);
				onTabSelected(R.id.write_repeat_tab_every_year);
			}

			savedTabId = tabId;

			if (!todoHolder.todoRepeat.unlimitRepeat) {
				endDate = todoHolder.todo.getRepeatEndDate();
				endDateButton.setVisibility(View.GONE);
				setRepeatEnabledState(View.VISIBLE);
				savedEnabled = repeatEnabled;
				showEndDateText(todoHolder.todo.getRepeatEndDate());
			}

			cycleEdit.setText(String.valueOf(todoHolder.todoRepeat.repeatCycle));
			refreshSummary();
		}
	}

	/**
	 * Loads an existing schedule's repeat. An EXCEPT schedule sets scope THIS and any other
	 * repeating one MODIFY; the bundle is kept because adjustEndDate reads the schedule's start
	 * date from it.
	 */
	@Override
	protected void bindSchedule(EventBundle eventBundle) {

		if (eventBundle.getSchedule().repeatCompositionType == RepeatType.NONE) {
			return;
		}

		if (eventBundle.getSchedule().repeatCompositionType == RepeatType.EXCEPT) {
			host.setRecurrenceScope(RecurrenceScope.THIS);
		} else {
			host.setRecurrenceScope(RecurrenceScope.MODIFY);
		}

		this.eventBundle = eventBundle;

		applyRepeatSetting(eventBundle.getSchedule().repeatCompositionType,
				eventBundle.getSchedule().startDate,
				eventBundle.getSchedule().endDate,
				eventBundle.getRepeat());

		refreshSummary();

		if (getRecurrenceScope() == RecurrenceScope.THIS) {
			showThisRepeat();
		}
	}

	public void setSelectionListener(RepeatSelectionListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * Refreshes the repeat text only when the field becomes blank; onTextAfterChange covers
	 * non-empty text.
	 */
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {

		if (StringUtils.isBlank(text.toString())) {
			refreshRepeatText();
		}

	}

	@Override
	public void onTextAfterChange(String changedText) {

		if (!TextUtils.isEmpty(changedText)) {
			refreshRepeatText();
		}

	}

	/**
	 * Opens the edit panel in its current state. When adding, list position 0 picks the none tab
	 * and any other position the yearly tab. Otherwise the highlighted tab is shown again and the
	 * earlier list position restored, clamped to the last entry of the possibly smaller new list.
	 */
	public void showRepeatEditor(boolean isAllDay, boolean isAdding) {

		initEditViews();

		editLayer.setVisibility(View.GONE);
		RepeatSection.applySelection(editLayer, RepeatSection.TEXT);

		tabLayer.setVisibility(View.VISIBLE);
		listLayerLine.setVisibility(View.GONE);

		if (isAdding) { // ADD CASE

			showTab(adapter.selectedIndex == 0 ? R.id.write_repeat_tab_none : R.id.write_repeat_tab_every_year);

		} else { // NON-ADDING CASE

			// Read before showTab, since setChoices inside it resets the adapter's index to 0.
			int tempCount = adapter.getSelectedIndex();
			final SparseArray<TextView> tabFields = tabButtons;
			final int LENGTH = tabFields.size();

			for (int i = 0; i < LENGTH; i++) {
				TextView tab = tabFields.valueAt(i);
				if (tab.isSelected()) {
					showTab(tab.getId());
					break;
				}
			}

			if (tempCount > 0) {
				if (tempCount > adapter.getCount() - 1) {
					tempCount = adapter.getCount() - 1;
				}
			}

			adapter.setSelectedIndex(tempCount);

		}

		refreshSummary();

	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Does nothing before the summary row exists.
	 */
	public void setLayerVisibility(int visible) {
		if (viewLayer != null) {
			viewLayer.setVisibility(visible);
		}
	}

	/**
	 * Reacts to a new start date. A null date disables confirm through the listener, hides the
	 * summary and, when the panel is bound, resets it to the none tab. Otherwise the date becomes
	 * the lower clamp bound and confirm is enabled when the current rule has a known frequency.
	 * The selection listener must be set before this runs.
	 */
	public void setRepeatDate(final CalendarDate date) {

		if (!hasDate(date)) {
			selectionListener.onConfirmEnabled(false); // No repeat is enabled.

			if (viewLayer != null)
				viewLayer.setVisibility(View.GONE);

			if (editLayer != null) {
				showTab(R.id.write_repeat_tab_none);
				refreshSummary();
			}

		} else {

			// The upper bound is the end of a fixed last supported day.
			setDateRange(date, new CalendarDate("2037-12-31").setEndOfDay());

			RepeatRule rule = null;

			if (host.getWriteType() == AbstractWriteActivity.WriteType.TODO) {
				rule = buildTodoModel();
			} else {
				rule = (RepeatRule) getData();
			}

			boolean enabled = rule != null && RepeatFrequency.find(rule.repeatType) != null;
			selectionListener.onConfirmEnabled(enabled);
			viewLayer.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Opens the edit panel from the summary row. Click stats are sent first. Events in MODIFY
	 * scope stop here, and in THIS scope show the single-occurrence label instead. Otherwise the
	 * panel is bound, the current state snapshotted for cancel, and the panel slid in from the
	 * summary row's position.
	 */
	@Override
	protected void startEdit() {

		sendClickStats();

		if (!isTodo() && getRecurrenceScope() == RecurrenceScope.MODIFY) {
			return;
		}

		if (!isTodo() && getRecurrenceScope() == RecurrenceScope.THIS) {
			showThisRepeat();
			return;
		}

		super.startEdit();

		initEditViews();
		prepareRepeat();

		slideIn(editLayer, this, viewLayer.getY());
		confirmButton.setVisibility(View.INVISIBLE); // Keep invisible by default to activate when any option selected

	}

	/**
	 * Rebuilds everything that depends on the start date. For monthly and yearly repeats the list
	 * is regenerated from the new date and the earlier position kept, clamped to the new size:
	 * position 3 in a list that now has two entries becomes 1. endDate then takes the new start's
	 * date fields and the summary is rebuilt.
	 */
	public void onStartDateChanged(CalendarDate date) {

		if (repeatType == RepeatFrequency.MONTHLY || repeatType == RepeatFrequency.YEARLY) {

			// Saved before setChoiceMap resets the index to 0.
			int selectedIndex = adapter.getSelectedIndex();

			if (repeatType == RepeatFrequency.MONTHLY) {
				adapter.setChoiceMap(RepeatOptionBuilder.buildMonthlyDayOptions(date));
			} else if (repeatType == RepeatFrequency.YEARLY) {
				if (isLunar()) {
					adapter.setChoiceMap(RepeatOptionBuilder.buildDefaultOptions(date));
				} else {
					adapter.setChoiceMap(RepeatOptionBuilder.buildMonthlyWeekOptions(date));
				}
			}

			if (selectedIndex >= adapter.getCount()) {
				selectedIndex = adapter.getCount() - 1;
			}

			adapter.setSelectedIndex(selectedIndex);
			adapter.notifyDataSetChanged();
			setRepeatTextAt(selectedIndex, true);
		}

		endDate.setDateFrom(date);
		refreshSummary();
	}

	/**
	 * Keeps the current end-date state as the one cancel restores, then closes through onConfirm.
	 */
	@Override
	protected void confirmEdit() {
		super.confirmEdit();
		savedEnabled = repeatEnabled;
		wheelDateTimePicker.restoreScrollingFlag(false);
		onConfirm();
	}

	/**
	 * Rolls the panel back to the snapshot from prepareRepeat. A snapshot rule with a frequency is
	 * replayed through applyRepeatSetting; otherwise the saved tab is reset with onTabSelected and
	 * applyRepeatSetting, given NONE, does nothing. The saved end date and end-date mode are then
	 * restored before the panel closes through onConfirm, which also rebuilds the summary.
	 */
	@Override
	protected void cancelEdit() {
		super.cancelEdit();

		tabId = savedTabId;
		repeatEnabled = savedEnabled;

		highlightTab(tabId);

		RepeatType repeatOld = RepeatType.NONE;
		if (repeatModel != null && repeatModel.repeatType != null) {
			repeatOld = RepeatType.REPEAT;
		} else {
			onTabSelected(tabId);
		}

		applyRepeatSetting(repeatOld, host.getStartDate(), tempDate, repeatModel);

		if (tempDate != null) {
			endDate = tempDate.copy();
		}

		if (repeatEnabled) {
			setRepeatEnabledState(View.VISIBLE);
			endDateButton.setVisibility(View.GONE);
			showEndDateText(endDate);
		}

		wheelDateTimePicker.restoreScrollingFlag(false);
		onConfirm();
	}

	@Override
	protected void applyTheme() {

		if(viewLayer != null) {
			if (host.getWriteType() == AbstractWriteActivity.WriteType.TODO) {
				titleIcon.setBackgroundResource(R.drawable.todo_repeat_01);
			}
		}

		if (editLayer != null) {

			headerView.setBackgroundColor(getTitleColor());

			if (host.getWriteType() == AbstractWriteActivity.WriteType.TODO) {
				endDateButton.setBackgroundResource(R.drawable.selector_todo_write_repeat_end_date);
				titleColor = R.color.navi_do_title_text;
			} else if( host.getWriteType() == AbstractWriteActivity.WriteType.ANNIVERSARY) {
				baseDate = CalendarDate.getMinDate();
				fallbackDate = CalendarDate.getMaxDate();
				titleColor = R.color.navi_anniversary_title_text;
			}
		}
	}

	/**
	 * Snapshots the state that cancelEdit restores. With no frequency the snapshots are cleared; a
	 * lunar start then rebuilds the lunar list and returns, leaving repeatModel null, while a
	 * solar one resets to the none tab and continues. The end date is saved only in end-date mode,
	 * and an existing tempDate is kept.
	 */
	public void prepareRepeat() {

		hideKeyboardAndClose();
		RepeatSection.applySelection(editLayer, RepeatSection.TEXT);

		if (repeatType == null) {

			tempDate = null;
			repeatModel = null;

			hideKeyboardAndClose();

			if (isLunar()) {
				refreshRepeatList();
			} else {
				initEditViews();
			}

			if (isLunar()) {
				return;
			}

			showTab(R.id.write_repeat_tab_none);
		}

		// SAVE REPEAT END DATE
		if (isRepeatEnabled()) {
			tempDate = tempDate == null ? endDate.copy() : tempDate;
		}

		if (host.getWriteType() == AbstractWriteActivity.WriteType.TODO) {
			repeatModel = buildTodoModel();
		} else {
			repeatModel = (RepeatRule) getData();
		}

	}

	/**
	 * Turns the edit state into a RepeatRule. The rule keeps its default fields when the summary
	 * row is hidden, no frequency is chosen, or a lunar start has list position 0. Weekly stores
	 * the mask; monthly splits the selected key into week and day. Yearly keys are read as week,
	 * last-day marker and month when the week is NONE and the day is LAST_DAY, and as month, week
	 * and day otherwise. unlimitRepeat is set when no end date is active.
	 */
	@Override
	protected Object getData() {

		// Storing the repeat model here
		RepeatRule rule = new RepeatRule();

		if (viewLayer == null || viewLayer.getVisibility() != View.GONE) {

			if (repeatType != null) {

				if (!isLunar() || adapter.selectedIndex != 0) {

					rule.repeatType = repeatType;
					// A blank count falls back to the default_1 string.
					rule.repeatCycle = Integer.parseInt(TextUtils.isEmpty(cycleEdit.getText().toString().trim()) ? ResourceUtils.getString(R.string.default_1) : cycleEdit.getText().toString().trim());

					if (repeatType == RepeatFrequency.WEEKLY) {

						rule.repeatDay = weekMask;

					} else if (repeatType == RepeatFrequency.MONTHLY || repeatType == RepeatFrequency.YEARLY) {

						String[] splitData = adapter.selectedKey().split(DELIMITER);
						rule.repeatWeek = Integer.valueOf(splitData[0]);
						rule.repeatDay = Integer.valueOf(splitData[1]);
						if (repeatType == RepeatFrequency.YEARLY) {
							if (rule.repeatWeek == WeekOfMonth.NONE.getValue() && rule.repeatDay == WeekDayFlag.LAST_DAY.getValue()) {
								rule.repeatMonth = Integer.valueOf(splitData[2]);
							} else {
								rule.repeatMonth = Integer.valueOf(splitData[0]);
								rule.repeatWeek = Integer.valueOf(splitData[1]);
								rule.repeatDay = Integer.valueOf(splitData[2]);
							}
						}

					}

					if (!isRepeatEnabled()) {
						rule.unlimitRepeat = true;
					}

				}
			}

		}

		return rule;
	}

	/**
	 * Always valid; missing counts are filled in by onConfirm and getData.
	 */
	@Override
	protected boolean isValid() {
		return true;
	}

	/**
	 * Drops the selection listener before the base reset.
	 */
	@Override
	public void onReset() {
		selectionListener = null;
		super.onReset();
	}

	/**
	 * Null until initEditViews has bound the edit panel.
	 */
	@Override
	protected View createView() {
		return getEditLayer();
	}

	@Override
	protected void onHide() {
		super.onHide();
	}

	/**
	 * Replaces the summary with the single-occurrence label and hides the editor; both layers must
	 * already be inflated.
	 */
	public void showThisRepeat() {
		repeatText.setText(ResourceUtils.getString(R.string.repeat_edit_this));
		viewLayer.setVisibility(View.VISIBLE);
		editLayer.setVisibility(View.GONE);
	}

	/**
	 * Routes clicks from both panels by view id. For events in MODIFY scope a tap on the summary
	 * row opens the host's item dialog instead of the editor. Every path except the two early
	 * returns ends by hiding the keyboard.
	 */
	@Override
	public void onClick(View view) {

		int i = view.getId();
		if (!isTodo() && getRecurrenceScope() == RecurrenceScope.MODIFY && i == R.id.write_repeat_view_layer) {
			host.showItemDialog(this, view, 1);
			return;
		}

		if (i == R.id.write_repeat_view_layer) {
			startEdit();

		} else if (i == R.id.write_repeat_edit) {
			setEditTextMode(true);

		} else if (i == R.id.write_repeat_week_day) {
			toggleWeekDays();

		} else if (i == R.id.write_repeat_end_date_btn) {
			showConfirm();
			applyEndDateMode();

		} else if (i == R.id.write_repeat_end_clear) {
			showConfirm();
			applyTextMode();

		} else if (i == R.id.write_back) {
			cancelEdit();

		} else if (i == R.id.write_confirm) {
			confirmEdit();

		} else if (i == endEdit.getId()) {
			refreshEndMode();

		} else {

			if (tabButtons.get(i) != null) {

				// Reselecting a tab would run onTabSelected again and wipe its current choices.
				if (view.isSelected()) {
					return; // DO NOT ALLOW TO SELECT
				}

				showTab(i);

			} else if (dayButtons.get(i) != null) {

				toggleWeekDay(view, i);

			}

		}

		hideKeyboardAndClose();
	}

	/**
	 * Dialog items go through the same click routing.
	 */
	@Override
	public void onClickDialogItem(View v) {
		onClick(v);
	}

	/**
	 * List picks count only when a frequency is chosen; the pick becomes the adapter's selection,
	 * rewrites the repeat text, updates the lunar layout and enables confirm.
	 */
	@Override
	public void onItemClick(AdapterView<?> listView, View item, int i, long l) {

		if (repeatType != null) {

			adapter.setSelectedIndex(i);
			adapter.notifyDataSetChanged();

			selectTab(i);

			updateVisibility(i);
			showConfirm();
		}

	}

	protected ViewGroup getEditLayer() {
		return editLayer;
	}

	// Adapter for the repeat choice list
	public class RepeatListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Position of the checked choice; every setChoiceMap call resets it to 0.
		 */
		private int selectedIndex = 0;
		/**
		 * Keys of the current map in LinkedHashMap insertion order, so list positions follow the
		 * order the builder added them.
		 */
		private String[] keys;

		public RepeatListAdapter(Context context, LinkedHashMap<String, String> choices) {
			this.inflater = LayoutInflater.from(context);
			setChoiceMap(choices);
		}

		private int getLayoutRes() {
			return R.layout.write_repeat_list_item;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public String getChoice(int i) {
			return choices.get(i < keys.length ? keys[i] : 0);
		}

		/**
		 * Assigns the outer class's choices field, so the adapter and the outer code read the same
		 * map.
		 */
		public void setChoiceMap(LinkedHashMap<String, String> choiceMap) {
			selectedIndex = 0;
			choices = choiceMap;
			keys = choiceMap.keySet().toArray(new String[choiceMap.size()]);
		}

		/**
		 * Requires selectedIndex within the key array.
		 */
		public String selectedKey() {
			return keys[selectedIndex];
		}

		public void setSelectedIndex(int index) {
			selectedIndex = index;
		}

		@Override
		public int getCount() {
			return choices.size();
		}

		@Override
		public Object getItem(int position) {
			return getChoice(position);
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		/**
		 * Reuses row views through a holder kept in the view tag; only the row at selectedIndex is
		 * shown selected.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {

			RepeatItemHolder holder = null;

			if (view != null) {
				holder = (RepeatItemHolder) view.getTag();
			} else {
				view = inflater.inflate(getLayoutRes(), null);
				holder = new RepeatItemHolder();
				holder.checkedText = (CheckedTextView) view.findViewById(R.id.write_repeat_item);
				view.setTag(holder);
			}

			String item = getChoice(position);
			holder.checkedText.setText(item);

			if (position == selectedIndex) {
				holder.checkedText.setSelected(true);
			} else {
				holder.checkedText.setSelected(false);
			}

			return view;
		}

		// Holder
		public class RepeatItemHolder {
			public CheckedTextView checkedText;
		}

	}

	/**
	 * Tells the host whether the current repeat allows confirming.
	 */
	public interface RepeatSelectionListener {

		void onConfirmEnabled(boolean enabled);

	}

	@Override
	protected void sendClickStats() {

		if (host.getEventType() == EventType.TODO) {
			PWENclicksManager.getSharedInstance().sendData("tdo.rep");
		} else if (host.getEventType() == EventType.ALLDAY || host.getEventType() == EventType.GENERAL) {
			PWENclicksManager.getSharedInstance().sendData("scm.rep");
		}

	}

	
	/**
	 * No-op before the edit panel is bound.
	 */
	protected void showConfirm() {
		if (editLayer != null) {
			confirmButton.setVisibility(View.VISIBLE);
		}

	}

	public TodoRepeat buildTodoModel() {

		TodoRepeat rule = new TodoRepeat();

		if (viewLayer == null || viewLayer.getVisibility() != View.GONE) {
			if (repeatType != null) {
				rule.repeatType = repeatType;
				rule.repeatCycle = Integer.parseInt(cycleEdit.getText().toString());
				if (!isRepeatEnabled()) {
					rule.unlimitRepeat = true;
				}
			}
		}

		return rule;
	}


	/**
	 * Without an end date returns a far-future date in the current time zone; otherwise a copy, so
	 * callers cannot change endDate.
	 */
	public CalendarDate getRepeatEndDate() {

		if (!isRepeatEnabled()) {
			return new CalendarDate("9999-12-31 23:59:59", TimeZoneManager.getInstance().getTimeZone());
		}

		return endDate.copy();
	}

	/**
	 * repeatEdit being set means the edit panel is bound.
	 */
	public boolean hasRepeatText() {
		return repeatEdit != null && !isRepeatEmpty();
	}

	public void refreshRepeat() {

		refreshRepeatList();

	}

	/**
	 * Resets the edit panel to match the current lunar or solar mode, keeping whether a repeat
	 * existed. Lunar mode hides the tabs, uses the yearly tab and the default option list, and
	 * selects position 1 when there was repeat text or position 0 otherwise. Solar mode shows the
	 * tabs and picks the yearly or none tab. The summary is rebuilt only while visible.
	 */
	public void refreshRepeatList() {

		initEditViews();

		editLayer.setVisibility(View.GONE);
		RepeatSection.applySelection(editLayer, RepeatSection.TEXT);

		// checked before the tab reset clears the repeat text
		boolean hasText = hasRepeatText();

		if (isLunar()) {

			// TAB LAYER REMOVE 시작
			tabLayer.setVisibility(View.GONE);
			listLayerLine.setVisibility(View.VISIBLE);

			int selectedIndex = 0;

			onTabSelected(R.id.write_repeat_tab_every_year);

			if (hasText) {
				selectedIndex = 1;
				endDateButton.setVisibility(View.VISIBLE);
			} else {
				cycleLayer.setVisibility(View.GONE);
				selectedIndex = 0;
			}

			adapter.setChoiceMap(RepeatOptionBuilder.buildDefaultOptions(host.getStartDate()));
			adapter.setSelectedIndex(selectedIndex);
			adapter.notifyDataSetChanged();
			selectTab(selectedIndex);

			updateVisibility(selectedIndex);
		} else {

			tabLayer.setVisibility(View.VISIBLE);
			listLayerLine.setVisibility(View.GONE);

			showTab(!hasRepeatText() ? R.id.write_repeat_tab_none : R.id.write_repeat_tab_every_year);

		}

		if (isViewVisible())
			refreshSummary();
	}

	/**
	 * Rebuilds the closed edit panel from the current state and snapshots endDate for cancel.
	 * Lunar mode uses position 1 when a tab other than the first is selected and keeps the current
	 * position otherwise; solar mode picks the none or yearly tab from the list position.
	 */
	public void restoreRepeatEdit() {

		initEditViews();

		editLayer.setVisibility(View.GONE);
		RepeatSection.applySelection(editLayer, RepeatSection.TEXT);

		applyTextMode();

		savedEnabled = repeatEnabled;

		tempDate = endDate.copy();

		if (isLunar()) {

			boolean yearRepeatMode = false;

			final SparseArray<TextView> tabFields = tabButtons;
			final int LENGTH = tabFields.size();

			for (int i = 0; i < LENGTH; i++) {
				if (i != 0 && tabFields.valueAt(i).isSelected()) {
					yearRepeatMode = true;
					break;
				}
			}

			int selectedIndex = 1;
			tabLayer.setVisibility(View.GONE);
			listLayerLine.setVisibility(View.VISIBLE);

			// Read before setChoiceMap resets the index to 0.
			int currentIndex = adapter.getSelectedIndex();

			if (currentIndex == 0) {
				onTabSelected(R.id.write_repeat_tab_none);
			} else {
				onTabSelected(R.id.write_repeat_tab_every_year);
			}

			if (yearRepeatMode) {
				endDateButton.setVisibility(View.VISIBLE);
			} else {
				cycleLayer.setVisibility(View.GONE);
				selectedIndex = currentIndex;
			}

			adapter.setChoiceMap(RepeatOptionBuilder.buildDefaultOptions(host.getStartDate()));
			adapter.setSelectedIndex(selectedIndex);
			adapter.notifyDataSetChanged();
			selectTab(selectedIndex);

			updateVisibility(selectedIndex);

		} else {

			tabLayer.setVisibility(View.VISIBLE);
			listLayerLine.setVisibility(View.GONE);

			if (adapter.selectedIndex == 0) {
				showTab(R.id.write_repeat_tab_none);
			} else {
				showTab(R.id.write_repeat_tab_every_year);
			}

		}

		refreshSummary();

	}

	// MIMIC IN ORDER TO PREVENT ANY CLICKS
	@Override
    public void disable() {
		// Only the summary row is disabled; before it exists nothing happens.
		if (viewLayer != null) {
			viewLayer.setEnabled(false);

		}
	}

}
