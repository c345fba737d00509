/*
 * Runs the lesson-time section of a subject write screen. Weekday buttons toggle days, and each
 * chosen day keeps one DateRange in selectedSlots, which getData returns. initFromData must run
 * first: it reads the timetable settings, builds each weekday's lesson list stamped with that
 * day's date, picks university or list mode, seeds selectedSlots from an existing repeating
 * schedule or from start and end times, and then shows the timetable. In list mode, tapping a day
 * row opens an edit layer whose lesson ListView replaces that day's slot. In university mode,
 * tapping the start or end half of a day opens that day's wheel panel, and confirm or cancel keep
 * the change or roll it back through originalSlot.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.event.Weekday;
import com.nhn.android.calendar.ui.adapter.SubjectTimeAdapter;
import com.nhn.android.calendar.ui.picker.HorizontalPickerFragment;
import com.nhn.android.calendar.ui.picker.HourItem;
import com.nhn.android.calendar.ui.picker.MinuteLabelItem;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Serves as the click listener for day buttons, day rows, panel halves and the back button, and as
 * the item listener for the lesson list; onRefresh does nothing.
 */
public class SubjectTimeEditor extends AbstractWriteController implements AdapterView.OnItemClickListener, OnRefreshListener {

    /**
     * Row view of the day being edited. getSelectedSlot, both editors, cancelEdit and confirmEdit
     * get the weekday from its id through fromLayerId, so it must be set before any of them runs.
     */
    View selectedDayView;
    /**
     * Copy of the day's slot taken when a university wheel panel opens; cancelEdit writes it back,
     * and confirmEdit replaces it with the accepted slot.
     */
    private DateRange originalSlot;

    /**
     * Ties each weekday to its Calendar constant, button id, row layer id, title string and
     * repeat-day flag, so a view id or flag can be mapped back to a day.
     */
    public enum TimetableDay {

        MON(Calendar.MONDAY, R.id.write_timetable_monday, R.id.write_subject_lessontime_monday_layer, R.string.day_of_week_monday_kr, com.nhn.android.calendar.event.WeekDayFlag.MON),
        TUE(Calendar.TUESDAY, R.id.write_timetable_tuesday, R.id.write_subject_lessontime_tuesday_layer, R.string.day_of_week_tuesday_kr, com.nhn.android.calendar.event.WeekDayFlag.TUE),
        WED(Calendar.WEDNESDAY, R.id.write_timetable_wednesday, R.id.write_subject_lessontime_wednsday_layer, R.string.day_of_week_wednesday_kr, com.nhn.android.calendar.event.WeekDayFlag.WED),
        THU(Calendar.THURSDAY, R.id.write_timetable_thursday, R.id.write_subject_lessontime_thursday_layer, R.string.day_of_week_thursday_kr, com.nhn.android.calendar.event.WeekDayFlag.THU),
        FRI(Calendar.FRIDAY, R.id.write_timetable_friday, R.id.write_subject_lessontime_frisday_layer, R.string.day_of_week_friday_kr, com.nhn.android.calendar.event.WeekDayFlag.FRI),
        SAT(Calendar.SATURDAY, R.id.write_timetable_saturday, R.id.write_subject_lessontime_satursday_layer, R.string.day_of_week_saturday_kr, com.nhn.android.calendar.event.WeekDayFlag.SAT),
        SUN(Calendar.SUNDAY, R.id.write_timetable_sunday, R.id.write_subject_lessontime_sunday_layer, R.string.day_of_week_sunday_kr, com.nhn.android.calendar.event.WeekDayFlag.SUN);

        /**
         * A java.util.Calendar day constant, for example SUNDAY is 1 and MONDAY is 2, so
         * fromIndex(2) gives MON; the keys of timeByDay are matched against it.
         */
        private int index;
        private int buttonId;
        private int layerId;
        private int titleRes;
        private com.nhn.android.calendar.event.WeekDayFlag calendarDay;

        TimetableDay(int index, int buttonId, int layerId, int titleRes, com.nhn.android.calendar.event.WeekDayFlag calendarDay) {
            this.index = index;
            this.buttonId = buttonId;
            this.layerId = layerId;
            this.titleRes = titleRes;
            this.calendarDay = calendarDay;
        }

        /**
         * Each finder scans all seven constants and returns null when nothing matches; onClick
         * relies on that null to tell day buttons and rows apart from other views.
         */
        public static TimetableDay fromButtonId(int id) {
            for (TimetableDay type : TimetableDay.values()) {
                if (type.buttonId == id) {
                    return type;
                }
            }
            return null;
        }

        public static TimetableDay fromCalendarDay(com.nhn.android.calendar.event.WeekDayFlag calendarDay) {
            for (TimetableDay type : TimetableDay.values()) {
                if (type.calendarDay == calendarDay) {
                    return type;
                }
            }
            return null;
        }

        public static TimetableDay fromLayerId(int id) {
            for (TimetableDay type : TimetableDay.values()) {
                if (type.layerId == id) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Ordinal follows declaration order, MON 0 through SUN 6, which differs from the
         * Calendar-based index.
         */
        public static TimetableDay fromOrdinal(int value) {
            for (TimetableDay type : TimetableDay.values()) {
                if (type.ordinal() == value) {
                    return type;
                }
            }
            return null;
        }

        public static TimetableDay fromIndex(int index) {
            for (TimetableDay type : TimetableDay.values()) {
                if (type.index == index) {
                    return type;
                }
            }
            return null;
        }

        public String getTitle() {
            return ResourceUtils.getString(titleRes);
        }

        public com.nhn.android.calendar.event.WeekDayFlag getCalendarDay() {
            return calendarDay;
        }

    }

    /**
     * Set from the settings in initFromData; updateWeekendVisibility hides weekend buttons
     * according to it.
     */
    public Weekday weekStart = Weekday.SUNDAY;

    ViewGroup timetableLayer;

    private HorizontalPickerFragment picker;
    private ListView slotList;
    private SubjectTimeAdapter slotAdapter;

    /**
     * Layer that showTimetable looks up in the host scroll view; initFromData switches it to the
     * university layer in university mode.
     */
    private int timeLayerId = R.id.write_subject_time_view_layer;

    private TextView titleText;
    private TextView timeText;
    private ViewGroup editLayer;
    private ImageButton backButton;

    /**
     * Chooses between the university wheel panels and the list editor in every branching method.
     */
    private boolean isUniversity = false;
    /**
     * Index of the first real lesson in each day's list: 1 when the list starts with a null
     * placeholder, 0 when a zero lesson is included.
     */
    private int firstSlotIndex = 1;
    /**
     * Per-day lesson lists from buildSlots; entries are templates that are copied before they go
     * into selectedSlots.
     */
    private HashMap<TimetableDay, ArrayList<DateRange>> slotsByDay;
    /**
     * Copy of the selected slot taken by openEditor; restoreSavedSlot puts it back, and
     * finishEditing clears it.
     */
    private DateRange savedSlot;

    /**
     * Date of each weekday keyed by Calendar constant; buildSlots, updateAdapterDay and
     * setInitialTime copy its year, month and day into slots.
     */
    private HashMap<Integer, CalendarDate> timeByDay;

    /**
     * True only when a repeating schedule was bound. selectDay then keeps a single day selected;
     * otherwise several days can be selected at once.
     */
    private boolean hasInitialTime = false;

    WriteDateTimePanel timePicker;
    /**
     * One wheel panel per weekday, created lazily by showDayEditor, because each day row inflates
     * its own ViewStub.
     */
    private Map<TimetableDay, WriteDateTimePanel> pickerByDay = new HashMap<TimetableDay, WriteDateTimePanel>();

    final private int startIndex = 0;
    final private int endIndex = 1;

    /**
     * The result of the editor: one slot per selected weekday, and a day is selected exactly when
     * it has an entry here.
     */
    HashMap<TimetableDay, DateRange> selectedSlots = new HashMap<TimetableDay, DateRange>();

    /**
     * Records which half of the university panel is open; isStartPickerActive and
     * isEndPickerActive compare it with the requested side to decide whether a second tap closes
     * the panel.
     */
    boolean isStartSelected;
    boolean isEndSelected;

    /**
     * Lesson length that adjustEndTime keeps when the start moves; showDayEditor resets it from
     * the day's slot, and it starts at one hour.
     */
    private long durationMillis = DateUtils.HOUR_IN_MILLIS;

    /**
     * Display bounds of the timetable from the settings; isFree treats times outside it as not
     * allowed.
     */
    DateRange baseSlot;

    public SubjectTimeEditor(Context context, Activity activity, WriteHost host, WriteModeHolder controller) {
        super(context, activity, host, controller);
    }

    /**
     * Returns the stored slot for selectedDayView's day, or, when that day has no entry, the first
     * lesson from slotsByDay. The fallback is the template object itself, not a copy, so setters
     * called on the result change that stored range.
     */
    private DateRange getSelectedSlot() {
        DateRange slot;
        if (selectedDayView != null && selectedSlots.containsKey(TimetableDay.fromLayerId(selectedDayView.getId()))) {
            slot = selectedSlots.get(TimetableDay.fromLayerId(selectedDayView.getId()));
        } else {
            TimetableDay weekDay = TimetableDay.fromLayerId(selectedDayView.getId());
            slot = slotsByDay.get(weekDay).get(firstSlotIndex);
        }
        return slot;
    }

    /**
     * Shows the timetable layer and re-renders the weekend buttons and every selected day;
     * finishEditing calls it after each edit closes.
     */
    private void showTimetable() {

        // The first call looks up the layer and registers this object on all seven day buttons;
        // later calls only make it visible again.
        if (timetableLayer == null) {
            timetableLayer = (ViewGroup) host.getScrollView().findViewById(timeLayerId);
            timetableLayer.setVisibility(View.VISIBLE);
            timetableLayer.findViewById(R.id.write_timetable_monday).setOnClickListener(this);
            timetableLayer.findViewById(R.id.write_timetable_tuesday).setOnClickListener(this);
            timetableLayer.findViewById(R.id.write_timetable_wednesday).setOnClickListener(this);
            timetableLayer.findViewById(R.id.write_timetable_thursday).setOnClickListener(this);
            timetableLayer.findViewById(R.id.write_timetable_friday).setOnClickListener(this);
            timetableLayer.findViewById(R.id.write_timetable_saturday).setOnClickListener(this);
            timetableLayer.findViewById(R.id.write_timetable_sunday).setOnClickListener(this);
        } else {
            timetableLayer.setVisibility(View.VISIBLE);
        }

        updateWeekendVisibility();

        refreshSelectedDays();

    }

    /**
     * With no selection, university mode shows the bottom divider. Otherwise each selected day is
     * drawn as a wheel editor or a lesson row. In university mode showDayEditor reassigns
     * selectedDayView for each day, so afterwards it points at whichever day the HashMap iterated
     * last.
     */
    private void refreshSelectedDays() {
        if (selectedSlots.isEmpty()) {
            if (isUniversity) {
                timetableLayer.findViewById(R.id.day_bottom_line).setVisibility(View.VISIBLE);
            }
        } else {
            for (final TimetableDay day : selectedSlots.keySet()) {
                if (isUniversity) {
                    showDayEditor(day);
                } else {
                    showDayLessons(day);
                }
            }
        }
    }

    /**
     * Buttons are hidden with INVISIBLE, so they keep their space in the row. FRIDAY hides
     * Saturday and Sunday, SATURDAY hides Sunday, and SUNDAY hides none.
     */
    private void updateWeekendVisibility() {
        switch (weekStart) {
            case FRIDAY:
                timetableLayer.findViewById(R.id.write_timetable_saturday).setVisibility(View.INVISIBLE);
                // fall through
            case SATURDAY:
                timetableLayer.findViewById(R.id.write_timetable_sunday).setVisibility(View.INVISIBLE);
            case SUNDAY:
                break;
        }
    }

    /**
     * Finds the lesson number shown for a slot by comparing only the start hour and minute with
     * each lesson from firstSlotIndex on. For example, a slot starting at 10:00 matches the lesson
     * whose start is 10:00 whatever its end is. Returns -1 when no start matches.
     */
    private int findSlotIndex(TimetableDay weekDay, DateRange selectedSlot) {
        ArrayList<DateRange> slots = slotsByDay.get(weekDay);
        int index = -1;
        for (int i = firstSlotIndex, size = slots.size(); i < size; i++) {
            final DateRange slot = slots.get(i);
            if (selectedSlot.getStart().isAtTime(slot.getStart().getHour(), slot.getStart().getMinute())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The clicked start or end layer sits two levels below its day row, so the grandparent's id
     * names the row, which is then found again inside timetableLayer.
     */
    private View findDayLayerOfView(View clicked) {
        int layerId = ((View) clicked.getParent().getParent()).getId();
        return timetableLayer.findViewById(layerId);
    }

    /**
     * Copies each template range and stamps the weekday's date from timeByDay onto start and end,
     * so template data is never changed. Example: three lessons and no zero lesson give [null, L1,
     * L2, L3], so list index equals lesson number and firstSlotIndex 1 points at L1.
     */
    private ArrayList<DateRange> buildSlots(TimetableDay weekDay, ArrayList<DateRange> slots) {
        final ArrayList<DateRange> result = new ArrayList<DateRange>();
        CalendarDate testDate = timeByDay.get(weekDay.index);
        int year = testDate.getYear();
        int month = testDate.getMonth();
        int day = testDate.getDayOfMonth();
        // Placeholder at index 0 keeps the index aligned with the lesson number when numbering
        // starts at 1.
        if (firstSlotIndex == 1) {
            result.add(0, null);
        }
        for (int i = 0, size = slots.size(); i < size; i++) {
            DateRange range = slots.get(i).copy();
            range.getStart().setDayOfMonth(day).setMonth(month).setYear(year);
            range.getEnd().setDayOfMonth(day).setMonth(month).setYear(year);
            result.add(range);
        }
        return result;
    }

    /**
     * Writes "lesson number plus time range" into the day row, and also into the edit layer header
     * once initEditor has bound timeText.
     */
    private void setLessonTimeText(View layer, int slotIndex, DateRange slot) {

        String text = String.format(context.getString(R.string.subject_time_string_format), slotIndex, DateRange.formatLunarRange(slot.getStart(),
                slot.getEnd()));
        ((TextView) layer.findViewById(R.id.write_subject_lessontime_time_row)).setText(text);

        if (timeText != null) {
            timeText.setText(text);
        }
    }

    void setStartTimeText(View view, CalendarDate start) {
        ((TextView) view.findViewById(R.id.write_subject_start_time_text)).setText(context.getString(R.string.format_from, start.toAmPmTime()));
    }

    void setEndTimeText(View view, CalendarDate end) {
        ((TextView) view.findViewById(R.id.write_subject_end_time_text)).setText(context.getString(R.string.format_until, end.toAmPmTime()));
    }

    private void setTimeTexts(View layer, DateRange slot) {
        if (layer != null) {
            setStartTimeText(layer, slot.getStart());
            setEndTimeText(layer, slot.getEnd());
        }
    }

    /**
     * Puts the controller into its initial edit state, blocks manual scrolling and animates the
     * scroll view so the selected day row reaches the top; ViewVisibilityAnimatorListener receives
     * the layer to show when the animation ends.
     */
    private void animateScrollTo(final ViewGroup date, int id) {
        setEditState(EditState.EDIT_INIT);
        host.setContentFocusable(true);
        host.showEmptyView();
        host.getScrollView().setScrollingEnabled(false);
        // Target scrollY is the row's offset inside timetableLayer plus the layer's own offset,
        // for example 400 plus 120 gives 520.
        ValueAnimator mAnimator = ObjectAnimator.ofInt(host.getScrollView(), "scrollY", (int) timetableLayer.getY() + (int) selectedDayView.getY());
        mAnimator.addListener(new ViewVisibilityAnimatorListener(this, date));

        mAnimator.setDuration(300);
        mAnimator.start();
    }

    // 시작 시간 선택에 따른 종료 시간 조정
    private void adjustEndTime(CalendarDate start, CalendarDate end) {
        // Keeps the current lesson length: with a one-hour duration, a 9:00 start gives a 10:00
        // end. When that end falls outside baseSlot, the end is set to baseSlot's end time
        // instead.
        end.withMillis(start.getTime() + durationMillis);
        if (!isFree(end.getHour(), end.getMinute())) {
            end.setHour(baseSlot.getEnd().getHour());
            end.setMinute(baseSlot.getEnd().getMinute());
        }
    }

    /**
     * Uses the button's selected state as the source of truth. Selecting adds a copy of the first
     * lesson through selectDay and redraws all days. Deselecting hides the row and removes the
     * day's entry before the redraw, so the removed day is not drawn again.
     */
    private void toggleDay(TimetableDay weekDay) {
        hideKeyboardAndClose();
        Button button = ((Button) timetableLayer.findViewById(weekDay.buttonId));
        View layer = timetableLayer.findViewById(weekDay.layerId);
        boolean wasSelected = button.isSelected();
        boolean select = !wasSelected;
        if (select) {
            selectDay(weekDay);
            refreshSelectedDays();
            layer.setVisibility(View.VISIBLE);
        } else {
            layer.setVisibility(View.GONE);
            button.setSelected(false);
            selectedSlots.remove(weekDay);
            refreshSelectedDays();
        }
    }

    /**
     * A time counts as free when it is neither before baseSlot's start nor after its end.
     */
    private boolean isFree(int hour, int minute) {
        return !isBeforeBase(hour, minute) && !isAfterBase(hour, minute);
    }

    // 시작 시간이 종료 시간 이후이면 종료 시간 조정
    private void adjustStartTime(CalendarDate start, CalendarDate end) {
        // Runs only when the start has reached or passed the end. The end moves to one hour after
        // the start if that is free, otherwise it becomes equal to the start. The picker wheels
        // then show the new end, with the minute wheel at minute divided by 5, so 35 minutes gives
        // 7.
        if (start.isNotBefore(end)) {
            CalendarDate newStart = start.plusHours(1);
            if (isFree(newStart.getHour(), newStart.getMinute())) {
                end.setFrom(newStart);
            } else {
                end.setFrom(start);
            }
            picker.setItems(new HourItem(0, end.getHour()), new MinuteLabelItem(0, end.getMinute() / 5));
        }
    }

    /**
     * Rebuilds slotsByDay only for the weekdays present in timeByDay, so days missing from the
     * settings have no lesson list.
     */
    private void buildDaySlots(TimetableSettings result) {
        slotsByDay = new HashMap<TimetableDay, ArrayList<DateRange>>();

        for (int day : timeByDay.keySet()) {
            // Every day is built from the same template list; buildSlots copies it separately for
            // each day.
            ArrayList<DateRange> slots = result.getTimeRanges();
            TimetableDay weekDay = TimetableDay.fromIndex(day);
            slotsByDay.put(weekDay, buildSlots(weekDay, slots));

        }
    }

    // 새로운 요일 선택
    private void selectDay(TimetableDay weekDay) {
        // Each selected day gets its own copy of the first lesson, so later edits to selectedSlots
        // never touch slotsByDay.
        ArrayList<DateRange> slots = slotsByDay.get(weekDay);

        // New event: the day is added alongside any days already selected.
        if (!hasInitialTime) {
            Button button = ((Button) timetableLayer.findViewById(weekDay.buttonId));
            button.setSelected(true);
            selectedSlots.put(weekDay, slots.get(firstSlotIndex).copy());
        } else {

            // Existing repeating schedule: only one day may be selected, so every other day's
            // button, row and entry is cleared.
            for (TimetableDay type : TimetableDay.values()) {
                Button button = ((Button) timetableLayer.findViewById(type.buttonId));
                View layer = timetableLayer.findViewById(type.layerId);
                boolean select = type == weekDay;
                button.setSelected(select);
                layer.setVisibility(select ? View.VISIBLE : View.GONE);
                if (select) {
                    selectedSlots.put(type, slots.get(firstSlotIndex).copy());
                } else {
                    selectedSlots.remove(type);
                }
            }
        }
    }

    /**
     * Tapping the half whose panel is already open cancels the edit. Otherwise this marks the
     * tapped half, takes the originalSlot snapshot used by cancel, loads that day's panel with the
     * start or end time, and scrolls it into view.
     */
    private void showTimePicker(boolean isStart) {
        if (isStartPickerActive(isStart) || isEndPickerActive(isStart)) {
            cancelEdit();
        } else {
            isStartSelected = isStart;
            isEndSelected = !isStart;

            TextView startTime = (TextView) selectedDayView.findViewById(R.id.write_subject_start_time_text);
            TextView endTime = (TextView) selectedDayView.findViewById(R.id.write_subject_end_time_text);
            startTime.setSelected(isStartSelected);
            endTime.setSelected(isEndSelected);

            selectedDayView.findViewById(R.id.write_subject_start_top_line).setSelected(isStartSelected);
            selectedDayView.findViewById(R.id.write_subject_end_top_line).setSelected(isEndSelected);
            selectedDayView.findViewById(R.id.write_subject_date_arrow).setSelected(true);
            selectedDayView.findViewById(R.id.write_subject_start_bottom_line).setSelected(isStartSelected);
            selectedDayView.findViewById(R.id.write_subject_end_bottom_line).setSelected(isEndSelected);
            selectedDayView.findViewById(R.id.write_subject_start_day_of_week_text).setSelected(isStartSelected);
            selectedDayView.findViewById(R.id.write_subject_end_day_of_week_text).setSelected(isEndSelected);

            // Removing before adding keeps each text view from holding the same watcher twice
            // across repeated opens.
            startTime.removeTextChangedListener(textWatcher);
            endTime.removeTextChangedListener(textWatcher);
            startTime.addTextChangedListener(textWatcher);
            endTime.addTextChangedListener(textWatcher);

            final TimetableDay weekDay = TimetableDay.fromLayerId(selectedDayView.getId());

            timePicker = pickerByDay.get(weekDay);

            host.getScrollView().setScrollingEnabled(false);
            host.getScrollView().setSendEventToChild(false);

            // Taken before the wheels can change selectedSlots, which makes cancelEdit able to
            // roll back.
            originalSlot = selectedSlots.get(weekDay).copy();
            final CalendarDate dateToSet = isStart ? selectedSlots.get(weekDay).getStart() : selectedSlots.get(weekDay).getEnd();

            // Position is set only while the panel is hidden. For example, layer Y 400, row Y 120,
            // row height 80 and panel height 300 give bounds 520 and 900.
            if (!timePicker.isVisible()) {
                timePicker.setPickerPosition(timetableLayer.getY() + selectedDayView.getY(), timetableLayer.getY() + selectedDayView.getY()
                        + selectedDayView.getHeight() + timePicker.getPanelHeight());
            }

            timePicker.setDateWithFlag(dateToSet, true);
            timePicker.setOnDateTimeChangeListener(wheelListener);

            // Only a panel that was hidden needs the empty view and the scroll task; switching
            // halves on an open panel just reloads its date.
            if (!timePicker.isVisible()) {
                host.showEmptyView();
                host.getScrollView().post(new ScrollToTargetTask(this));
            }
        }

    }

    /**
     * True when the given time is earlier than baseSlot's start, judged by isAfterTime on that
     * start.
     */
    private boolean isBeforeBase(int hour, int minute) {
        return baseSlot.getStart().isAfterTime(hour, minute);
    }

    private boolean isAfterBase(int hour, int minute) {
        return baseSlot.getEnd().isBeforeTime(hour, minute);
    }

    private void setDayTitle(TimetableDay type) {
        if (titleText != null) {
            titleText.setText(type.getTitle());
        }
    }

    /**
     * Together with isStartPickerActive, detects a second tap on the half that is already open;
     * both return false when no panel was ever created.
     */
    private boolean isEndPickerActive(boolean isStart) {
        return timePicker != null && timePicker.isVisible() && isEndSelected && !isStart;
    }

    /**
     * Writes the given weekday's date into every slot held by the adapter, so a slot tapped in the
     * list carries the date of the day being edited.
     */
    private void updateAdapterDay(TimetableDay day) {
        CalendarDate testDate = timeByDay.get(day.index);
        int year = testDate.getYear();
        int month = testDate.getMonth();
        int dayOfMonth = testDate.getDayOfMonth();

        for (int i = 0; i < slotAdapter.getCount(); i++) {
            slotAdapter.getSlot(i).getStart().setDayOfMonth(dayOfMonth).setMonth(month).setYear(year);
            slotAdapter.getSlot(i).getEnd().setDayOfMonth(dayOfMonth).setMonth(month).setYear(year);
        }
    }

    private boolean isStartPickerActive(boolean isStart) {
        return timePicker != null && timePicker.isVisible() && isStartSelected && isStart;
    }

    /**
     * List-mode rendering of a selected day: shows its row and marks its button, sets the day
     * title and the lesson number with times, and makes the row open the editor when clicked.
     */
    private void showDayLessons(TimetableDay weekDay) {

        View layer = timetableLayer.findViewById(weekDay.layerId);
        layer.setVisibility(View.VISIBLE);
        timetableLayer.findViewById(weekDay.buttonId).setSelected(true);
        ((TextView) layer.findViewById(R.id.write_subject_lessontime_time_row_title)).setText(weekDay.getTitle());
        DateRange slot = selectedSlots.get(weekDay);
        setLessonTimeText(layer, findSlotIndex(weekDay, slot), slot);
        layer.setOnClickListener(this);
    }

    /**
     * Loads the picker wheels with the start or end of the selected slot, using the same minute/5
     * wheel index as adjustStartTime.
     */
    private void showSlotPicker(boolean isStart) {
        DateRange slot = getSelectedSlot();
        final CalendarDate time = isStart ? slot.getStart() : slot.getEnd();
        picker.setItems(new HourItem(0, time.getHour()), new MinuteLabelItem(0, time.getMinute() / 5));

    }

    /**
     * Receives wheel changes for whichever day panel showTimePicker opened last.
     */
    private WheelDateTimePicker.OnDateTimeChangeListener wheelListener = new WheelDateTimeChangeListener(this);

    /**
     * In university mode, cancel writes originalSlot, the slot before the wheels moved, back into
     * selectedSlots. The list mode instead closes the edit layer.
     */
    @Override
    protected void cancelEdit() {

        // The university branch reverts texts and highlights before cancelling the panel, so the
        // row shows the rolled-back times.
        if (isUniversity) {
            host.setContentFocusable(false);
            TimetableDay day = TimetableDay.fromLayerId(selectedDayView.getId());
            selectedSlots.put(day, originalSlot.copy());
            setTimeTexts(selectedDayView, selectedSlots.get(day));
            updateSelectedLines();
            timePicker.cancel();
        } else {
            super.cancelEdit();
            // super.cancelEdit runs before finishEditing, which clears savedSlot and hides the
            // edit layer.
            finishEditing();
        }

    }

    /**
     * In university mode, confirm keeps selectedSlots, which the wheels changed, and resets
     * originalSlot from them. In list mode, confirm restores the slot captured when the editor
     * opened and then closes.
     */
    @Override
    protected void confirmEdit() {

        // The university branch does not touch savedSlot or editLayer; only the wheel panel is
        // closed.
        if (isUniversity) {
            host.setContentFocusable(false);
            TimetableDay day = TimetableDay.fromLayerId(selectedDayView.getId());
            originalSlot = selectedSlots.get(day).copy();
            setTimeTexts(selectedDayView, selectedSlots.get(day));
            updateSelectedLines();
            timePicker.confirm();
        } else {
            super.confirmEdit();
            // Must run before finishEditing, which sets savedSlot to null and would turn the
            // restore into a no-op.
            restoreSavedSlot();
            finishEditing();
        }

    }

    /**
     * Returns to view state, hides the keyboard and the given layer, enables scrolling again, and
     * animates the scroll view back to the top over 200 ms.
     */
    private void closeEditor(View date) {

        setEditState(EditState.VIEW);
        hideKeyboardAndClose();
        date.setVisibility(View.GONE);
        host.getScrollView().setScrollingEnabled(true);
        ValueAnimator animator = ObjectAnimator.ofInt(host.getScrollView(), "scrollY", 0);
        animator.setDuration(200);
        animator.addListener(new PostAnimationListener(this));
        animator.start();

    }

    /**
     * University rendering of a selected day. It also makes that day the current selectedDayView,
     * wires its start and end halves, and sets durationMillis from its slot.
     */
    private void showDayEditor(TimetableDay weekDay) {

        selectedDayView = timetableLayer.findViewById(weekDay.layerId);
        selectedDayView.setVisibility(View.VISIBLE);
        timetableLayer.findViewById(weekDay.buttonId).setSelected(true);
        timetableLayer.findViewById(R.id.day_bottom_line).setVisibility(View.GONE);
        ((TextView) selectedDayView.findViewById(R.id.write_subject_start_day_of_week_text)).setText(weekDay.getTitle());
        selectedDayView.findViewById(R.id.write_subject_university_start_date_layer).setOnClickListener(this);
        selectedDayView.findViewById(R.id.write_subject_university_end_date_layer).setOnClickListener(this);

        // A ViewStub can be inflated only once, so each day's panel is created on first display
        // and then reused from pickerByDay.
        if (pickerByDay.get(weekDay) == null) {
            ViewStub time = (ViewStub) selectedDayView.findViewById(R.id.write_subject_leesontime_wheel_date_picker);
            final View timePanel = time.inflate();

            WriteDateTimePanel picker = new WriteDateTimePanel(context, timePanel, activity, host, SubjectTimeEditor.this.controller);
            picker.setPickerMode(WriteDateTimePanel.PickerMode.AM_PM_HOUR_MIN);
            picker.setOptionVisibility(View.GONE);
            pickerByDay.put(weekDay, picker);
        }

        // Captured here so adjustEndTime keeps this day's lesson length when its start changes.
        durationMillis = selectedSlots.get(weekDay).getDurationMillis();

        setTimeTexts(selectedDayView, selectedSlots.get(weekDay));

        updateSelectedLines();

    }

    /**
     * Inflates the university edit layer once; later calls leave it unchanged.
     */
    private void ensureEditLayer(boolean showPicker) {

        if (editLayer == null) {
            final View stubInflated = host.inflateStub(R.id.write_subject_time_university_edit_stub);
            editLayer = (ViewGroup) stubInflated.findViewById(R.id.write_subject_time_university_edit_layer);
            editLayer.findViewById(R.id.picker_fragment).setVisibility(View.VISIBLE);
            stubInflated.findViewById(R.id.picker_fragment).setOnClickListener(this);
        }

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Switches the shared write controller to edit mode and makes the content focusable; onClick
     * calls it on the first day tap while in view mode.
     */
    final void enterEditMode() {
        controller.setMode(WriteModeHolder.WriteMode.EDIT);
        host.setContentFocusable(true);
    }

    /**
     * Resets a visible university row to its idle look: dividers and arrow unselected, day and
     * time texts selected. Runs only in university mode.
     */
    private void updateSelectedLines() {
        if (isUniversity && selectedDayView != null && selectedDayView.getVisibility() == View.VISIBLE) {
            selectedDayView.findViewById(R.id.write_subject_start_top_line).setSelected(false);
            selectedDayView.findViewById(R.id.write_subject_end_top_line).setSelected(false);
            selectedDayView.findViewById(R.id.write_subject_date_arrow).setSelected(false);
            selectedDayView.findViewById(R.id.write_subject_start_bottom_line).setSelected(false);
            selectedDayView.findViewById(R.id.write_subject_end_bottom_line).setSelected(false);

            selectedDayView.findViewById(R.id.write_subject_start_day_of_week_text).setSelected(true);
            selectedDayView.findViewById(R.id.write_subject_end_day_of_week_text).setSelected(true);
            selectedDayView.findViewById(R.id.write_subject_start_time_text).setSelected(true);
            selectedDayView.findViewById(R.id.write_subject_end_time_text).setSelected(true);
        }

    }

    /**
     * Clears savedSlot, closes the edit layer and redraws the timetable.
     */
    private void finishEditing() {
        savedSlot = null;
        updateSelectedLines();
        // The edit layer's id shows which stub created it: the university layer closes with the
        // scroll-back animation, the list layer slides out.
        if (editLayer.getId() == R.id.write_subject_time_university_edit_layer) {
            closeEditor(editLayer);
        } else {
            slideOut(editLayer);
        }
        showTimetable();
    }

    /**
     * Does nothing unless openEditor took a snapshot.
     */
    private void restoreSavedSlot() {
        // if saved slot is exist, restore selected day state.
        if (savedSlot != null) {
            // getSelectedSlot returns the stored object, so setting its start and end changes the
            // entry in selectedSlots directly.
            getSelectedSlot().setStart(savedSlot.getStart());
            getSelectedSlot().setEnd(savedSlot.getEnd());
            updateSelectedLines();
            setTimeTexts(selectedDayView, savedSlot);
        }
    }

    /**
     * The first call inflates the list edit layer and wires its back button and header texts;
     * later calls only refresh it for the current day.
     */
    private void initEditor() {
        if (editLayer != null) {
            refreshEditor();
            slotAdapter.setSelectedSlot(getSelectedSlot());

        } else {
            final View stubInflated = host.inflateStub(R.id.write_subject_time_edit_stub);
            editLayer = (ViewGroup) stubInflated.findViewById(R.id.write_subject_time_edit_layer);
            editLayer.setOnClickListener(this);
            backButton = (ImageButton) stubInflated.findViewById(R.id.write_back);
            backButton.setOnClickListener(this);

            titleText = (TextView) stubInflated.findViewById(R.id.write_subject_lessontime_time_row_title);
            timeText = (TextView) stubInflated.findViewById(R.id.write_subject_lessontime_time_row);

            // The header row inside the edit layer does not open anything, so its arrow is hidden.
            stubInflated.findViewById(R.id.write_subject_lessontime_row_right_arrow_container).setVisibility(View.GONE);

            refreshEditor();
        }
    }

    /**
     * The first call builds the lesson adapter from the current day's list. Later calls reuse it
     * and restamp its slots with the new day's date. Both paths mark the selected slot and update
     * the row text.
     */
    private void refreshEditor() {
        TimetableDay day = TimetableDay.fromLayerId(selectedDayView.getId());
        setDayTitle(day);

        if (slotList != null) {

            updateAdapterDay(day);

            slotAdapter.setSelectedSlot(getSelectedSlot());
            slotAdapter.notifyDataSetChanged();
            setLessonTimeText(selectedDayView, findSlotIndex(day, getSelectedSlot()), getSelectedSlot());
        } else {
            slotList = (ListView) editLayer.findViewById(R.id.write_class_time_list);
            slotList.setOnItemClickListener(this);

            // The adapter is built from the list of the day open at that moment.
            final ArrayList<DateRange> slots = slotsByDay.get(day);
            slotAdapter = new SubjectTimeAdapter(context, slots, slots.get(firstSlotIndex));
            slotAdapter.setSelectedSlot(getSelectedSlot());
            slotList.setAdapter(slotAdapter);
            setLessonTimeText(selectedDayView, findSlotIndex(day, getSelectedSlot()), getSelectedSlot());
        }
    }

    protected ViewGroup getEditLayer() {
        return editLayer;
    }

    /**
     * The times are read in the Asia/Seoul zone. The day chosen is the entry of timeByDay on the
     * start's date, with Monday as the default.
     */
    protected void setInitialTime(long start, long end) {

        // Both times are wrapped in CalendarDate. When no date matches, the slot goes to Monday.
        CalendarDate startDate = new CalendarDate(start);
        CalendarDate endDate = new CalendarDate(end);

        DateRange range = DateRange.of(startDate.setTimeZone(TimeZone.getTimeZone("Asia/Seoul")), endDate.setTimeZone(TimeZone.getTimeZone("Asia/Seoul")));

        TimetableDay weekDay = TimetableDay.MON;
        // Later matches overwrite earlier ones, so if two days share the start's date, the last
        // key iterated wins.
        for (int day : timeByDay.keySet()) {
            weekDay = timeByDay.get(day).isSameDate(startDate, true) ? TimetableDay.fromIndex(day) : weekDay;
        }
        // fromIndex returns null for a key matching no Calendar day constant; such a slot is
        // dropped.
        if (weekDay != null) {
            selectedSlots.put(weekDay, range.copy());
        }
    }

    /**
     * Call order matters: timeByDay and baseSlot must exist before buildDaySlots and
     * setInitialTime read them, and showTimetable runs last because it depends on timeLayerId,
     * isUniversity and the seeded selection.
     */
    protected void initFromData(TimetableSettings userTimetable, EventBundle bundle, long start, long end) {
        // Zero lesson included: lists hold no placeholder and lessons start at index 0; otherwise
        // index 0 is a null placeholder.
        firstSlotIndex = userTimetable.includeZeroLesson ? 0 : 1;
        weekStart = userTimetable.endDayType;
        timeLayerId = (userTimetable.timetableType == CalendarCategory.UNIVERSITY) ? R.id.write_subject_time_view_layer_university
                : R.id.write_subject_time_view_layer;
        isUniversity = userTimetable.timetableType == CalendarCategory.UNIVERSITY;

        timeByDay = userTimetable.getDayStartMap();
        baseSlot = new DateRange();
        baseSlot.setStart(userTimetable.getDisplayStart());
        baseSlot.setEnd(userTimetable.getDisplayEnd());

        buildDaySlots(userTimetable);

        // A repeating schedule takes priority over the start and end arguments. Start and end are
        // used only when both are positive.
        if (bundle != null && bundle.getRepeat() != null) {
            hasInitialTime = true;
            bindSchedule(bundle);
        } else if (start > 0 && end > 0) {
            // Converts the rest minutes to milliseconds, for example 10 gives 600000. In list mode
            // this rest is taken off the end before the range is stored.
            final long duration = userTimetable.restMinute * 60 * 1000;
            setInitialTime(start, isUniversity ? end : (end - duration));
        }

        showTimetable();

    }

    /**
     * Takes the schedule's start and end in the Asia/Seoul zone and files them under the weekday
     * named by the repeat's day bit flag.
     */
    @Override
    protected void bindSchedule(EventBundle bundle) {
        ScheduleEntity schedule = bundle.getSchedule();
        CalendarDate start = schedule.getStartDate();
        CalendarDate end = schedule.getEndDate();

        com.nhn.android.calendar.event.WeekDayFlag calendarDay = com.nhn.android.calendar.event.WeekDayFlag.fromBitFlag(bundle.getRepeat().repeatDay);
        DateRange range = DateRange.of(start.setTimeZone(TimeZone.getTimeZone("Asia/Seoul")), end.setTimeZone(TimeZone.getTimeZone("Asia/Seoul")));

        // No entry is added when the flag does not map to a weekday.
        TimetableDay weekDay = TimetableDay.fromCalendarDay(calendarDay);
        if (weekDay != null) {
            selectedSlots.put(weekDay, range.copy());
        }
    }

    /**
     * University entry path: snapshots the selected slot for restoreSavedSlot, makes sure the edit
     * layer exists and scrolls it into view.
     */
    protected void openEditor(boolean showPicker) {
        super.startEdit();
        savedSlot = getSelectedSlot().copy();
        ensureEditLayer(showPicker);
        animateScrollTo(editLayer, R.string.subject_editor_content);
    }

    /**
     * List entry path, used when a day row is tapped: prepares the editor for selectedDayView and
     * slides it in at the timetable's Y position.
     */
    @Override
    protected void startEdit() {
        super.startEdit();
        initEditor();
        slideIn(editLayer, this, timetableLayer.getY());
    }

    @Override
    protected void applyTheme() {

    }

    public ViewGroup getTimetableLayer() {
        return timetableLayer;
    }

    /**
     * Hands out the live selectedSlots map, not a copy.
     */
    @Override
    protected Object getData() {
        return getSlotMap();
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    /**
     * Detaches the picker listener and drops the picker before the base class releases its own
     * state.
     */
    @Override
    public void release() {
        if (picker != null) {
            picker.setListener(null);
            picker = null;
        }

        super.release();
    }

    @Override
    protected View createView() {
        return getEditLayer();
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    /**
     * Keys are the selected weekdays; values are ranges stamped with each day's date.
     */
    protected HashMap<TimetableDay, DateRange> getSlotMap() {
        return selectedSlots;
    }

    /**
     * Dispatches by view id: day buttons toggle days, day rows open the list editor, start and end
     * halves open the wheel panel, and the back button confirms.
     */
    @Override
    public void onClick(final View v) {

        int id = v.getId();
        // Posted before dispatch, so the refresh task runs after this click has been handled.
        host.getContentView().post(new SubjectTimeRefreshTask(this));

        if (TimetableDay.fromButtonId(id) != null) {

            PWENclicksManager.getSharedInstance().sendData("sbj.day");

            // The first day tap while viewing switches the screen into edit mode.
            if (controller.getMode() == WriteModeHolder.WriteMode.VIEW) {
                enterEditMode();
            }
            toggleDay(TimetableDay.fromButtonId(id));

        } else if (TimetableDay.fromLayerId(id) != null) {
            selectedDayView = timetableLayer.findViewById(id);
            startEdit();

        } else if (id == R.id.write_subject_university_start_date_layer) {
            selectedDayView = findDayLayerOfView(v);
            showTimePicker(true);

        } else if (id == R.id.write_subject_university_end_date_layer) {
            selectedDayView = findDayLayerOfView(v);
            showTimePicker(false);

        } else if (id == R.id.write_back) {
            confirmEdit();
        }

    }

    /**
     * Stores a copy of the tapped lesson for the current day, so later adapter restamps cannot
     * change the stored slot.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        slotAdapter.setSelectedSlot(slotAdapter.getSlot(position));

        DateRange slot = slotAdapter.getSlot(position);
        TimetableDay weekDay = TimetableDay.fromLayerId(selectedDayView.getId());
        selectedSlots.put(weekDay, slot.copy());

        // In list mode cancelEdit closes the editor without restoring savedSlot, so the tapped
        // lesson is kept. The back button's confirmEdit restores the snapshot instead.
        cancelEdit();

    }

    public boolean isUniversity() {
        return isUniversity;
    }

    /**
     * Reports editing while a university wheel panel is visible or while the edit layer is
     * visible.
     */
    public boolean isEditing() {
        return (isUniversity && timePicker != null && timePicker.isVisible()) || (editLayer != null && editLayer.getVisibility() == View.VISIBLE);
    }

}
