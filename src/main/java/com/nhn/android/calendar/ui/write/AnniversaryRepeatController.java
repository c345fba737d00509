/*
 * Manages the repeat setting of an anniversary: a summary row in the write screen and a slide-in
 * editor. In the editor the user chooses no repeat, yearly, every 100 days or every 1000 days, and
 * can optionally set an end date. Edits change the working fields repeatOption, repeatEnabled and
 * repeatEndDate; confirmEdit copies them into the saved* fields and cancelEdit restores them from
 * those fields, and both then call refreshRepeatView to slide the editor out and redraw the
 * summary. bindSchedule, setBaseDate and setLunarMode load state from outside, and buildRepeatRule
 * turns the working state into a RepeatRule. In lunar mode the 100- and 1000-day options are
 * disabled and dates are shown as lunar dates.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.n.CodedException;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public class AnniversaryRepeatController extends AbstractWriteController implements
        OnRefreshListener {
    private ViewGroup repeatViewLayer;
    private TextView repeatSummaryText;

    private ViewGroup repeatEditLayer;
    private TextView repeatTypeText;

    private View repeatEndLayer;
    private Button repeatEndDateButton;

    private View repeatTabLayer;
    private View repeatTabMarginLayer;
    private TextView repeatEndDateText;

    private ImageButton backButton;
    private ImageButton confirmButton;
    private View datePickerTopLine;

    private WriteDateTimePanel endDatePicker;

    private ImageButton repeatEndClearButton;
    private View repeatTitleView;
    /**
     * Forwards wheel changes from the end-date picker to onDatePicked.
     */
    private WheelDateTimePicker.OnDateTimeChangeListener pickerListener = new RepeatPickerListener(this);


    /**
     * True when the repeat has an end date. buildRepeatRule writes its negation as unlimitRepeat,
     * so false means the repeat has no end.
     */
    private boolean repeatEnabled = false;
    /**
     * The saved* fields hold the last confirmed state, which cancelEdit uses to undo changes made
     * in the editor.
     */
    private boolean savedRepeatEnabled = repeatEnabled;

    /**
     * Start of the repeat. Every computed end date is measured from it, and onDatePicked never
     * lets the end fall before it.
     */
    private CalendarDate baseDate = CalendarDate.now();
    private CalendarDate repeatEndDate = baseDate.copy();
    private CalendarDate savedRepeatEndDate = repeatEndDate.copy();

    private boolean lunarMode = false;

    /**
     * Each option pairs the view id of its button in the editor with the string resource of its
     * label. onClick and selectOption find an option by matching a clicked view id against
     * getViewId.
     */
    public enum RepeatOption {
        NONE(R.id.write_anniversary_repeat_none, R.string.repeat_none),
        YEARLY(R.id.write_anniversary_repeat_yearly, R.string.repeat_yearly),
        DAILY_100(R.id.write_anniversary_repeat_100, R.string.repeat_100),
        DAILY_1000(R.id.write_anniversary_repeat_1000, R.string.repeat_1000),;

        private int value;
        private int label;

        RepeatOption(int value, int label) {
            this.value = value;
            this.label = label;
        }

        public int getViewId() {
            return this.value;
        }

        public int getLabelId() {
            return this.label;
        }
    }

    private RepeatOption repeatOption = RepeatOption.YEARLY;
    private RepeatOption savedRepeatOption = repeatOption;

    /**
     * Only the summary row is inflated here; the editor is inflated on the first startEdit.
     */
    public AnniversaryRepeatController(Context context, Activity activity,
            AbstractWriteController.WriteHost host, WriteModeHolder listener) {
        super(context, activity, host, listener);

        setupRepeatView();
    }

    /**
     * Inflates the summary row once. On every call it rewrites the row's text and visibility from
     * the current option, which is how setBaseDate, bindSchedule, setLunarMode and
     * refreshRepeatView redraw it.
     */
    private void setupRepeatView() {
        if (repeatViewLayer == null) {
            View stubView = host.inflateStub(R.id.write_anniversary_repeat_view_stub);
            repeatViewLayer = (ViewGroup)stubView.findViewById(R.id.write_anniversary_repeat_view_layer);
            repeatViewLayer.setOnClickListener(this);
            repeatTitleView = repeatViewLayer.findViewById(R.id.write_anniversary_repeat_title);
            repeatSummaryText = (TextView)repeatViewLayer
                    .findViewById(R.id.write_anniversary_repeat);
        }

        updateRepeatSummary(repeatOption);
        setRepeatVisibility(this.repeatOption);
    }

    /**
     * Builds the editor on first use, then sets its widgets from the working state each time it
     * opens. The confirm button starts hidden and appears after the first change the user makes.
     */
    private void setupRepeatEditView() {
        if (repeatEditLayer == null) {
            View stubView = host.inflateStub(R.id.write_anniversary_repeat_edit_stub);
            repeatEditLayer = (ViewGroup)stubView
                    .findViewById(R.id.write_anniversary_repeat_edit_layer);
            repeatTypeText = (TextView)repeatEditLayer
                    .findViewById(R.id.write_anniversary_repeat_text);
            repeatEndLayer = repeatEditLayer.findViewById(R.id.write_anniversary_repeat_end_layer);
            repeatEndDateButton = (Button)repeatEditLayer
                    .findViewById(R.id.write_anniversary_repeat_end_date_btn);
            repeatTabLayer = repeatEditLayer.findViewById(R.id.write_anniversary_repeat_tab);
            repeatTabMarginLayer = repeatEditLayer
                    .findViewById(R.id.write_anniversary_repeat_tab_margin_top_layer);
            repeatEndClearButton = (ImageButton)repeatEditLayer
                    .findViewById(R.id.write_anniversary_repeat_end_clear);
            repeatEndDateText = (TextView)repeatEditLayer
                    .findViewById(R.id.write_anniversary_repeat_end_date_text);
            datePickerTopLine = repeatEditLayer
                    .findViewById(R.id.write_anniversary_date_picker_top_line);

            // Stays hidden until applyEndDatePicker opens the picker.
            setTopLineVisibility(View.GONE);
            backButton = (ImageButton)repeatEditLayer.findViewById(R.id.write_back);
            confirmButton = (ImageButton)repeatEditLayer.findViewById(R.id.write_confirm);
            stubView = ((ViewStub)repeatEditLayer
                    .findViewById(R.id.write_anniversary_wheel_end_date_edit_stub)).inflate();
            // The end-date picker has only year, month and day wheels, and its lunar and all-day
            // controls are hidden.
            endDatePicker = new WriteDateTimePanel(context, stubView, AbstractWriteActivity.WriteType.ANNIVERSARY);
            endDatePicker.setLunarVisibility(View.GONE);
            endDatePicker.setAllDayVisibility(View.GONE);
            endDatePicker.setPickerMode(WriteDateTimePanel.PickerMode.YEAR_MONTH_DAY);
            endDatePicker.setOnDateTimeChangeListener(pickerListener);

            repeatEditLayer.setOnClickListener(this);
            repeatTypeText.setOnClickListener(this);
            repeatEndDateButton.setOnClickListener(this);
            repeatEndClearButton.setOnClickListener(this);
            repeatEndDateText.setOnClickListener(this);
            backButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);

            for (RepeatOption option : RepeatOption.values()) {
                repeatEditLayer.findViewById(option.getViewId()).setOnClickListener(this);
            }
        }

        setConfirmVisibility(View.INVISIBLE);

        // With an end date set, the end row and clear button are shown and the add-end button is
        // hidden. Otherwise resetRepeat restores the no-end layout and selectOption marks the
        // current option.
        if (repeatEnabled) {
            repeatEndLayer.setVisibility(View.VISIBLE);
            repeatEndClearButton.setVisibility(View.VISIBLE);
            repeatEndDateButton.setVisibility(View.GONE);
            repeatTabLayer.setVisibility(View.VISIBLE);
            repeatTabMarginLayer.setVisibility(View.GONE);
            updateEndDateText(repeatEndDate);

            setRepeatTypeText(repeatOption);
            updateRepeatOptions();
            hideEndDateEditor();
        } else {
            resetRepeat();
            selectOption(repeatOption.getViewId());
        }
    }

    /**
     * Marks only the current option as selected and disables any option that isLunarIncompatible
     * rejects, so in lunar mode the 100- and 1000-day buttons cannot be tapped.
     */
    private void updateRepeatOptions() {
        for (RepeatOption option : RepeatOption.values()) {
            View optionView = repeatEditLayer.findViewById(option.getViewId());
            optionView.setSelected(option == repeatOption);
            optionView.setEnabled(!isLunarIncompatible(option));
        }
    }

    /**
     * Runs after confirm or cancel: it closes the editor and redraws the summary from the state
     * that was just saved or restored.
     */
    private void refreshRepeatView() {
        slideOut(repeatEditLayer);
        setupRepeatView();
    }

    /**
     * Checks for null because setupRepeatEditView may not have run yet.
     */
    private void setTopLineVisibility(int visibility) {
        if (datePickerTopLine != null) {
            datePickerTopLine.setVisibility(visibility);
        }
    }

    /**
     * Day-count options fill the write_repeat_anniversary_day format with their label; the other
     * options append the repeat word to the label. When an end date is set, a second line "start -
     * end" follows. In lunar mode that line begins with the lunar label, each date gets a leap
     * marker when its lunar month is leap, and each date is shown as its lunar full date. In solar
     * mode both dates are dotted dates.
     */
    private void updateRepeatSummary(RepeatOption option) {
        String repeat = ResourceUtils.getString(option.getLabelId());
        String repeatSummary;

        if (option == RepeatOption.DAILY_100 || option == RepeatOption.DAILY_1000) {
            repeatSummary = context.getResources().getString(R.string.write_repeat_anniversary_day,
                    repeat);
        } else {
            repeatSummary = repeat + " " + ResourceUtils.getString(R.string.repeat);
        }

        if (repeatEnabled) {
            repeatSummary += "\n";
            if (lunarMode) {
                repeatSummary += ResourceUtils.getString(R.string.lunar) + " ";
            }
            if (lunarMode && baseDate.toLunar().isLeap()) {
                repeatSummary += ResourceUtils.getString(R.string.leaf_bracket);
            }
            if (lunarMode) {
                repeatSummary += baseDate.toLunar().getFullDate();
            } else {
                repeatSummary += baseDate.toDottedDate();
            }
            repeatSummary += " - ";

            if (lunarMode && repeatEndDate.toLunar().isLeap()) {
                repeatSummary += ResourceUtils.getString(R.string.leaf_bracket);
            }
            if (lunarMode) {
                repeatSummary += repeatEndDate.toLunar().getFullDate();
            } else {
                repeatSummary += repeatEndDate.toDottedDate();
            }
        }

        repeatSummaryText.setText(repeatSummary);
    }

    /**
     * Receives each wheel change. In lunar mode the picked values form a lunar date that is
     * converted to solar. Otherwise the picker's month is 1-based and CalendarDate takes it
     * 0-based, so picker month 3 becomes 2. A date before baseDate is replaced by a copy of
     * baseDate and the picker is reset to it, so the end never precedes the start.
     */
    final void onDatePicked(boolean isLunar, int year, int month, int day, int hour, int minute) {
        CalendarDate date;

        if (lunarMode) {
            date = new LunarDate(year, month, day, isLunar).toSolarDate();
        } else {
            date = new CalendarDate(year, month - 1, day, hour, minute);
        }

        if (date.isBefore(baseDate, true)) {
            date = baseDate.copy();
            endDatePicker.setDateWithFlagAndType(date, true, LunarType.SOLAR);
            endDatePicker.setPickerMode(WriteDateTimePanel.PickerMode.YEAR_MONTH_DAY);
            if (lunarMode) {
                endDatePicker.setCheckLunar(lunarMode);
            }
        }

        repeatEndDate.setTimeOfDayFrom(date);
        updateEndDateText(repeatEndDate);
        // Any picker change counts as an edit, so the confirm button appears.
        setConfirmVisibility(View.VISIBLE);
    }

    /**
     * Besides selecting the option, this reveals the confirm button because the state has changed.
     */
    private void selectRepeatType(int optionResId) {
        selectOption(optionResId);
        setConfirmVisibility(View.VISIBLE);
    }

    /**
     * A null date clears the text, as resetRepeat does. Otherwise the text is the end label
     * followed by either the lunar date with leap prefix and the weekday in parentheses, or the
     * dotted solar date with weekday.
     */
    private void updateEndDateText(CalendarDate date) {
        if (date == null) {
            repeatEndDateText.setText("");
        } else {
            String endDate = ResourceUtils.getString(R.string.write_repeat_end_text) + " ";

            if (lunarMode) {
                endDate += date.toLunar().getLeapPrefixedDate();
                endDate += date.getWeekParenLabel();
            } else {
                endDate += date.toDottedDateWeek();
            }

            repeatEndDateText.setText(endDate);
        }
    }

    /**
     * NONE shows the plain title and hides the summary text; any other option does the reverse.
     */
    private void setRepeatVisibility(RepeatOption repeatOption) {
        int visibility = repeatOption == RepeatOption.NONE ? View.GONE : View.VISIBLE;
        repeatSummaryText.setVisibility(visibility);
        visibility = repeatOption == RepeatOption.NONE ? View.VISIBLE : View.GONE;
        repeatTitleView.setVisibility(visibility);
    }

    private void hideEndDatePicker(boolean isRemove) {
        setTopLineVisibility(View.GONE);
        if (isRemove) {
            endDatePicker.restoreScrollingFlag(false);
        } else {
            endDatePicker.restoreScrollingFlag(false);
        }
    }

    /**
     * Selects the option whose view id matches and deselects the rest. The add-end button is
     * visible only for a repeating option that has no end yet. If an end date is already set, it
     * is recomputed from baseDate: one year later, 100 days later, 1000 days later, or baseDate
     * itself for NONE. The result is capped at CalendarDate.getEnd2043(); for example, DAILY_100
     * gives baseDate plus 100 days. Choosing NONE also clears the end through resetRepeat.
     */
    private void selectOption(int optionResId) {
        for (RepeatOption option : RepeatOption.values()) {
            View btn = repeatEditLayer.findViewById(option.getViewId());
            if (optionResId == option.getViewId()) {
                repeatOption = option;
                btn.setSelected(true);
                setRepeatTypeText(repeatOption);

                int visibility;

                if (repeatOption != RepeatOption.NONE && !repeatEnabled) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.INVISIBLE;
                }
                setEndDateButtonVisibility(visibility);
                if (repeatEnabled) {
                    if (repeatOption == RepeatOption.YEARLY) {
                        repeatEndDate = baseDate.copy().addYears(1);
                    } else if (repeatOption == RepeatOption.DAILY_100) {
                        repeatEndDate = baseDate.copy().addDays(100);
                    } else if (repeatOption == RepeatOption.DAILY_1000) {
                        repeatEndDate = baseDate.copy().addDays(1000);
                    } else if (repeatOption == RepeatOption.NONE) {
                        repeatEndDate = baseDate.copy();
                    }

                    if (repeatEndDate.isAfter(CalendarDate.getEnd2043(), true)) {
                        repeatEndDate = CalendarDate.getEnd2043().copy();
                    }

                    if (repeatOption == RepeatOption.NONE) {
                        resetRepeat();
                        setEndDateButtonVisibility(View.INVISIBLE);
                    } else {
                        updateEndDateText(repeatEndDate);
                    }
                }
            } else {
                btn.setSelected(false);
            }
        }
        // Runs after the loop so that the selected and enabled states reflect the final option and
        // the current lunar mode.
        updateRepeatOptions();
    }

    private void setRepeatTypeText(RepeatOption repeatOption) {
        String option = ResourceUtils.getString(repeatOption.getLabelId());
        repeatTypeText.setText(option);
    }

    /**
     * The end-date text and the repeat-type text act as two tabs, and exactly one of them is
     * marked selected.
     */
    private void setEndDateSelected(boolean selected) {
        repeatEndDateText.setSelected(selected);
        repeatTypeText.setSelected(!selected);
    }

    private void setConfirmVisibility(int visibility) {
        confirmButton.setVisibility(visibility);
    }

    /**
     * Day-count repeats are not offered for lunar dates; setLunarMode also moves such an option to
     * YEARLY.
     */
    private boolean isLunarIncompatible(RepeatOption option) {
        return lunarMode
                && (option == RepeatOption.DAILY_100 || option == RepeatOption.DAILY_1000);
    }

    private void setEndDateButtonVisibility(int visibility) {
        repeatEndDateButton.setVisibility(visibility);
    }

    private void hideEndDateEditor() {
        showNoEndDate();
    }

    /**
     * Toggles the picker. If it is open it is closed; otherwise the end-date tab is selected and
     * the picker opens on repeatEndDate. Either way the end date is treated as set.
     */
    private void onEndDateTextClick() {
        if (endDatePicker.isVisible()) {
            showNoEndDate();
        } else {
            setEndDateSelected(true);
            applyEndDatePicker();
        }
        repeatEnabled = true;
    }

    /**
     * Closes the picker and returns to the repeat-type tab. The tab margin is removed only when an
     * end date exists.
     */
    private void showNoEndDate() {
        hideEndDatePicker(true);
        setEndDateSelected(false);
        repeatTabLayer.setVisibility(View.VISIBLE);

        if (repeatEnabled) {
            repeatTabMarginLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Adds an end date. It switches to the end-date layout, then moves repeatEndDate forward in
     * place from its current value by one period of the current option. For lunar yearly repeats
     * the year is added on the lunar calendar, and a CodedException from that step sets the end to
     * the upper bound. NONE leaves the date unchanged. The result is then clamped to the
     * getStart1900 to getEnd2043 range and loaded into the picker and the end text.
     */
    private void onEndDateButtonClick() {
        repeatEndLayer.setVisibility(View.VISIBLE);
        repeatEndClearButton.setVisibility(View.VISIBLE);
        repeatEndDateButton.setVisibility(View.GONE);
        repeatTabLayer.setVisibility(View.GONE);
        repeatTabMarginLayer.setVisibility(View.VISIBLE);

        setConfirmVisibility(View.VISIBLE);
        setEndDateSelected(true);

        repeatEnabled = true;
        switch (repeatOption) {
            case YEARLY:
                if (lunarMode) {

                    try {
                        repeatEndDate = repeatEndDate.toLunar().addYearsSolar(1, true, false)
                                .toSolarDate().copy();
                    } catch (CodedException e) {
                        repeatEndDate = CalendarDate.getEnd2043().copy();
                    }

                } else {
                    repeatEndDate.addYears(1);
                }
                break;
            case DAILY_100:
                repeatEndDate.addDays(100);
                break;
            case DAILY_1000:
                repeatEndDate.addDays(1000);
                break;
        }

        // Keep the end date within the supported date range
        if (repeatEndDate.isAfter(CalendarDate.getEnd2043())) {
            repeatEndDate = CalendarDate.getEnd2043().copy();
        } else if (repeatEndDate.isBefore(CalendarDate.getStart1900())) {
            repeatEndDate = CalendarDate.getStart1900();
        }

        applyEndDatePicker();
        updateEndDateText(repeatEndDate);
    }

    /**
     * Loads repeatEndDate into the picker as a solar date, switches the picker to lunar display in
     * lunar mode, and shows the divider above it.
     */
    private void applyEndDatePicker() {
        endDatePicker.setDateWithFlagAndType(repeatEndDate, true, LunarType.SOLAR);
        endDatePicker.setPickerMode(WriteDateTimePanel.PickerMode.YEAR_MONTH_DAY);

        if (lunarMode) {
            endDatePicker.setCheckLunar(lunarMode);
        }

        endDatePicker.applyPickerMode(false);
        setTopLineVisibility(View.VISIBLE);
    }

    /**
     * Returns the editor to the no-end layout: the end row is hidden, the add-end button is shown,
     * the end text is cleared and the picker is closed. The end date falls back to baseDate and
     * repeatEnabled becomes false, so buildRepeatRule will mark the repeat unlimited.
     */
    private void resetRepeat() {
        repeatEndLayer.setVisibility(View.GONE);
        repeatEndClearButton.setVisibility(View.GONE);
        setEndDateButtonVisibility(View.VISIBLE);
        repeatTabLayer.setVisibility(View.VISIBLE);
        repeatTabMarginLayer.setVisibility(View.VISIBLE);

        setConfirmVisibility(View.VISIBLE);
        setEndDateSelected(false);
        updateEndDateText((CalendarDate)null);

        hideEndDatePicker(false);

        repeatEnabled = false;
        repeatEndDate = baseDate.copy();
    }

    /**
     * Stores a copy of the new start. When no end date is set, the end date and its saved copy
     * follow the start, so a later cancel does not restore an end based on the old start.
     */
    public void setBaseDate(CalendarDate input) {
        baseDate = input.copy();
        if (!repeatEnabled) {
            repeatEndDate = input.copy();
            savedRepeatEndDate = repeatEndDate.copy();
        }
        setupRepeatView();
    }

    /**
     * Loads state from an existing event. Lunar mode is on for LUNAR or LEAP date types, and the
     * option comes from the rule's repeat type, with any other type mapped to NONE. An end date is
     * loaded only for a repeating rule that is not unlimited; otherwise repeatEnabled and
     * repeatEndDate keep their current values.
     */
    @Override
    protected void bindSchedule(EventBundle bundle) {
        ScheduleEntity schedule = bundle.getSchedule();
        if (schedule.dateType != CalendarType.LUNAR && schedule.dateType != CalendarType.LEAP) {
            lunarMode = false;
        } else {
            lunarMode = true;
        }

        RepeatRule rule = bundle.getRepeat();
        switch (rule.repeatType) {
            case YEARLY:
                repeatOption = RepeatOption.YEARLY;
                break;
            case DAILY_100:
                repeatOption = RepeatOption.DAILY_100;
                break;
            case DAILY_1000:
                repeatOption = RepeatOption.DAILY_1000;
                break;
            default:
                repeatOption = RepeatOption.NONE;
                break;
        }
        savedRepeatOption = repeatOption;

        if (repeatOption != RepeatOption.NONE && !rule.unlimitRepeat) {
            repeatEnabled = true;
            savedRepeatEnabled = repeatEnabled;
            repeatEndDate = schedule.repeatEnd.copy();
            savedRepeatEndDate = repeatEndDate;
        }

        setupRepeatView();
    }

    /**
     * A change of calendar type can make the current option unavailable, so a day-count option
     * becomes YEARLY in both the working and the saved state.
     */
    public void setLunarMode(boolean lunar) {
        lunarMode = lunar;
        if (repeatOption == RepeatOption.DAILY_100 || repeatOption == RepeatOption.DAILY_1000) {
            repeatOption = RepeatOption.YEARLY;
            savedRepeatOption = repeatOption;
        }
        setupRepeatView();
    }

    public boolean isRepeatEnabled() {
        return repeatEnabled;
    }

    /** The repeat edit layer is open. */
    public boolean isOpened() {
        return repeatEditLayer != null && repeatEditLayer.getVisibility() == View.VISIBLE;
    }

    public CalendarDate getEndDate() {
        return repeatEndDate;
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Closes the keyboard, prepares the editor from the working state and slides it in.
     */
    @Override
    protected void startEdit() {
        super.startEdit();
        hideKeyboardAndClose();

        setupRepeatEditView();
        slideIn(repeatEditLayer, this, 0);
    }

    /**
     * Commits the edit: the working state becomes the saved state. The end date is copied so that
     * later edits do not change the snapshot.
     */
    @Override
    protected void confirmEdit() {
        super.confirmEdit();

        savedRepeatOption = repeatOption;
        savedRepeatEnabled = repeatEnabled;
        savedRepeatEndDate = repeatEndDate.copy();

        endDatePicker.restoreScrollingFlag(false);
        refreshRepeatView();
    }

    /**
     * Discards edits by restoring the last saved state. The end date is copied again so the
     * snapshot survives further editing.
     */
    @Override
    protected void cancelEdit() {
        super.cancelEdit();

        repeatOption = savedRepeatOption;
        repeatEnabled = savedRepeatEnabled;
        repeatEndDate = savedRepeatEndDate.copy();

        endDatePicker.restoreScrollingFlag(false);
        refreshRepeatView();
    }

    @Override
    protected void onHide() {
    }

    public CalendarDate getRepeatEndDate() {
        return repeatEndDate.setEndOfDay();
    }

    @Override
    protected Object getData() {
        return buildRepeatRule();
    }

    /**
     * Maps the option to a RepeatRule. NONE is written as a daily type with the daily code as its
     * cycle, YEARLY uses cycle 1, and each day-count option uses its own code as the cycle.
     * unlimitRepeat is true when no end date is set.
     */
    protected RepeatRule buildRepeatRule() {
        RepeatRule rule = new RepeatRule();

        if (repeatOption == RepeatOption.NONE) {
            rule.repeatType = RepeatFrequency.DAILY;
            rule.repeatCycle = RepeatFrequency.DAILY.getCode();
        } else if (repeatOption == RepeatOption.YEARLY) {
            rule.repeatType = RepeatFrequency.YEARLY;
            rule.repeatCycle = 1;
        } else if (repeatOption == RepeatOption.DAILY_100) {
            rule.repeatType = RepeatFrequency.DAILY_100;
            rule.repeatCycle = RepeatFrequency.DAILY_100.getCode();
        } else if (repeatOption == RepeatOption.DAILY_1000) {
            rule.repeatType = RepeatFrequency.DAILY_1000;
            rule.repeatCycle = RepeatFrequency.DAILY_1000.getCode();
        }

        rule.unlimitRepeat = !repeatEnabled;

        return rule;
    }

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected View createView() {
        return null;
    }

    public void disableRepeatView() {
        repeatViewLayer.setEnabled(false);
    }

    /**
     * Handles every click in the summary row and the editor. Option buttons are checked first; any
     * other id opens the editor, switches tabs, adds or clears the end date, or cancels or
     * confirms.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Tapping the already selected option does nothing
        for (RepeatOption option : RepeatOption.values()) {
            if (id == repeatOption.getViewId()) {
                return;
            } else if (id == option.getViewId()) {
                selectRepeatType(id);
                return;
            }
        }

        // A tap on the summary row opens the editor.
        if (id == R.id.write_anniversary_repeat_view_layer) {
            startEdit();
        } else if (id == R.id.write_anniversary_repeat_text) {
            hideEndDateEditor();
        } else if (id == R.id.write_anniversary_repeat_end_date_text) {
            onEndDateTextClick();
        } else if (id == R.id.write_anniversary_repeat_end_date_btn) {
            onEndDateButtonClick();
        } else if (id == R.id.write_anniversary_repeat_end_clear) {
            resetRepeat();
        } else if (id == R.id.write_back) {
            cancelEdit();
        } else if (id == R.id.write_confirm) {
            confirmEdit();
        }
    }

    /**
     * Uses the same test as isOpened.
     */
    public boolean isEditVisible() {
        return repeatEditLayer != null && repeatEditLayer.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void applyTheme() {
    }
}
