/*
 * Controls the date field of the write screen by hosting a DatePickerFragment inside a picker
 * layer and keeping selectedDate in step with it. startEdit rebuilds the picker with its layer
 * hidden, then posts a task that scrolls the host's scroll view to the anchor view. When that 200
 * ms animation ends, the layer is shown and the date is sent again. Picks from the fragment arrive
 * in onDateSelected, are clamped to the allowed range, and reach the DateChangeListener and
 * host.refreshDatePanel through notifyDate. Confirm and cancel both hide the layer and scroll back
 * to the top, after which the host is told the panel is hidden.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.model.TodoHolder;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.ui.picker.DatePickerFragment;
import com.nhn.android.calendar.ui.picker.DatePickerFragment.IncludeOption;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.ui.write.EditStateHolder.EditState;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity.WriteType;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.TimeZone;

public class WriteDatePanel extends AbstractWriteController implements DateSelectListener, OnRefreshListener {

    public interface DateChangeListener {
        void onDateChanged(CalendarDate selectedDate);
        void onDismiss();
    }

    protected static final String timeSeparator = ":";

    public static final String minDate = "1971-01-01";
    public static final String maxDate = "2037-12-31";

    /**
     * Package-visible so the animation listener can show it; it stays null until the stub is
     * inflated, and showPickerFor can replace it.
     */
    View pickerLayer = null;

    /**
     * Bounds enforced in onDateSelected; setRange and applyAnniversary replace them.
     */
    private CalendarDate rangeStartDate = CalendarDate.getMinDate();
    private CalendarDate rangeEndDate = CalendarDate.getMaxDate();

    /**
     * Package-visible so the animation listener can send it again once the scroll ends.
     */
    CalendarDate selectedDate;
    private DateChangeListener dateListener;
    private DatePickerFragment datePicker = null;
    private int titleColorRes = R.color.navi_plan_title_text;
    /**
     * These picker options are cached so that a fragment created later still receives the values
     * that were set before it existed.
     */
    private IncludeOption selectionMode;
    private EventType dateType;
    private boolean allowRangeMode;
    private boolean showPickerAlways;
    private boolean rangeOpen;
    private OnToggleListener toggleListener;
    private boolean forceShow;

    public WriteDatePanel(Context context, Activity activity, WriteHost host, WriteModeHolder writeMode) {
        super(context, activity, host, writeMode);

        this.selectedDate = TimeZoneManager.getInstance().getCalendarDate().copy();
        this.selectionMode = IncludeOption.NOT_INCLUDE;
        this.showPickerAlways = true;
        this.dateType = EventType.ALLDAY;
        this.forceShow = false;
        setTitleColor(R.color.navi_plan_title_text);
    }

    /**
     * Every date change passes through here: the listener is optional, but the host's date panel
     * is refreshed each time.
     */
    void notifyDate(CalendarDate date) {
        if (dateListener != null) {
            dateListener.onDateChanged(date);
        }
        host.refreshDatePanel();
    }

    /**
     * Inflates the stub once, places the layer at the scroll view's top plus the current scroll
     * offset, and then creates or updates the picker before making the layer visible.
     */
    private void showPickerLayer() {
        if (pickerLayer == null) {
            pickerLayer = host.inflateStub(R.id.write_date_calendar_edit_stub).findViewById(R.id.write_date_calendar_edit_layer);
        }
        pickerLayer.setY((int) host.getScrollView().getY() + host.getScrollOffset());
        createPicker();
        pickerLayer.setVisibility(View.VISIBLE);
    }

    private void refreshPicker() {
        if (pickerLayer != null) {
            createPicker();
        }
    }

    /**
     * The fragment is created and committed only once; later calls push only the date, include
     * option, lunar flag, all-day flag and theme, so the toggle listener and today button change
     * only through their own setters.
     */
    private void createPicker() {
        if (datePicker == null) {
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            datePicker = new DatePickerFragment();
            if (forceShow) {
                datePicker.enableYearPicker();
            }
            datePicker.setDate(selectedDate);
            datePicker.setColor(titleColorRes);
            datePicker.setBackgroundRes(com.nhn.android.welogin.R.color.white);
            datePicker.setIncludeOption(selectionMode);
            datePicker.setOnToggleListener(toggleListener);
            datePicker.setLunar(allowRangeMode);
            datePicker.setAllDay(rangeOpen);
            datePicker.setDateSelectListener(this);
            datePicker.setAnniversaryTheme(dateType);
            datePicker.setTodayButtonVisible(showPickerAlways);
            ft.replace(R.id.date_picker_fragment, datePicker, "date_picker_fragment");
            ft.show(datePicker);
            // Allowing state loss avoids an exception when the activity has already saved its
            // state.
            ft.commitAllowingStateLoss();
        } else {
            datePicker.setDate(selectedDate);
            datePicker.setIncludeOption(selectionMode);
            datePicker.setLunar(allowRangeMode);
            datePicker.setAllDay(rangeOpen);
            datePicker.setAnniversaryTheme(dateType);
        }
    }

    public void enableForceShow() {
        this.forceShow = true;
    }

    public void setTitleColor(int titleColorRes) {
        this.titleColorRes = titleColorRes;
    }

    /**
     * The layer must be non-null: refreshPicker then sees it and creates or updates the fragment,
     * and setVisibility is called on it directly. The include option is reset to NOT_INCLUDE.
     */
    public void showPickerFor(View layer, CalendarDate d) {
        pickerLayer = layer;
        selectionMode = IncludeOption.NOT_INCLUDE;
        selectedDate = d;
        hideKeyboardAndClose();
        refreshPicker();
        pickerLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Disables scrolling, then animates scrollY to the target's top over 200 ms; the listener
     * locks touch while this runs and reveals the picker at the end.
     */
    public void animateScrollTo(ViewGroup target) {
        setEditState(EditState.EDIT_INIT);
        host.showEmptyView();
        host.getScrollView().setScrollingEnabled(false);
        ValueAnimator objectAnimator = ObjectAnimator.ofInt(host.getScrollView(), "scrollY", (int) target.getY());
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new WriteDatePanelAnimListener(this));
        objectAnimator.start();
    }

    /**
     * Out-of-range dates are snapped to the nearest bound and written back to the picker; for
     * example, with bounds from 1900 to 2043 a pick in 2050 becomes the end bound. Only timetable
     * writes show a toast, and only for dates past the end.
     */
    @Override
    public void onDateSelected(CalendarDate date) {
        if (date.isAfter(rangeEndDate, true)) {
            date = new CalendarDate(rangeEndDate);
            datePicker.setDate(date);
            if (host.getWriteType() == WriteType.TIMETABLE) {
                ToastUtil.showToast(context, ResourceUtils.getString(R.string.not_in_support_range), Toast.LENGTH_SHORT);
            }
        } else if (date.isBefore(rangeStartDate, true)) {
            date = rangeStartDate;
            datePicker.setDate(date);
        }

        selectedDate = date;
        notifyDate(date);
    }

    /**
     * Switches to the given option with the default all-day type and restarts editing, so the
     * picker picks up both values.
     */
    public void setIncludeOption(IncludeOption includeOption) {
        selectionMode = includeOption;
        dateType = EventType.ALLDAY;
        startEdit();
    }

    /**
     * Requires the picker to exist already, because setTopBorderHidden is called on it directly.
     */
    public void setIncludeOptionAndType(IncludeOption includeOption, EventType eventType, boolean currentOpen) {
        this.selectionMode = includeOption;
        dateType = eventType;
        datePicker.setTopBorderHidden(currentOpen);
        startEdit();
    }

    /**
     * Only later picks are checked against the new bounds; the current selectedDate is not
     * clamped.
     */
    public void setRange(CalendarDate startDate, CalendarDate endDate) {
        rangeStartDate = startDate;
        rangeEndDate = endDate;

    }

    protected void onTimetableLoaded(TimetableSettings timetable) {
    }

    protected void onTodoLoaded(TodoHolder todoHolder) {
        if (!TextUtils.isEmpty(todoHolder.todo.content)) {
            selectedDate = todoHolder.todo.getEnd();

            notifyDate(todoHolder.todo.getEnd());
        }
    }

    @Override
    protected void bindSchedule(EventBundle schedule) {
        // Only anniversaries take their date from the saved schedule; other write types keep the
        // date they already have.
        if (host.getWriteType() == WriteType.ANNIVERSARY) {
            selectedDate = schedule.getSchedule().getStartDate();
            notifyDate(selectedDate);
        }
    }

    public void setDateListener(DateChangeListener dateListener) {
        this.dateListener = dateListener;
    }

    /**
     * A null argument is ignored; otherwise the picker must already exist.
     */
    public void setDateSelectListener(DateSelectListener dateListener) {
        if (dateListener != null) {
            datePicker.setDateSelectListener(dateListener);
        }
    }

    public void setPickerListener(OnToggleListener toggleListener) {
        this.toggleListener = toggleListener;
        if (datePicker != null) {
            datePicker.setOnToggleListener(toggleListener);
        }
    }

    public void setPickerEnabled(boolean show) {
        if (datePicker != null) {
            datePicker.setYearPickerShown(show);
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Hides the layer at once, re-enables scrolling and animates back to the top; a null target
     * skips the animation, so onPanelHidden is never reported.
     */
    @Override
    public void slideOut(View targetView) {
        setEditState(EditState.VIEW);
        hideKeyboardAndClose();
        if (targetView != null) {
            targetView.setVisibility(View.INVISIBLE);
            host.getScrollView().setScrollingEnabled(true);
            ValueAnimator objectAnimator = ObjectAnimator.ofInt(host.getScrollView(), "scrollY", 0);
            objectAnimator.setDuration(200);
            objectAnimator.addListener(new WriteDatePanelHideListener(this));
            objectAnimator.start();
        }
    }

    /**
     * Unlike onDateSelected, this applies no range clamp.
     */
    public void setSelectedDate(CalendarDate start) {
        if (datePicker != null) {
            datePicker.setDate(start);
        }
        selectedDate = start;
        notifyDate(selectedDate);
    }

    public void setAllowRangeMode(boolean allowRangeMode) {
        this.allowRangeMode = allowRangeMode;
        if (datePicker != null) {
            datePicker.setLunar(allowRangeMode);
        }
    }

    @Override
    protected void startEdit() {
        // Runs hidePanels only while the activity is alive and not finishing.
        if (activity != null && !activity.isFinishing()) {
            if (host != this.host) {
                host.hidePanels();
            }
        }
        // Builds or updates the picker with its layer hidden; the posted task then runs the scroll
        // on a later pass of the UI thread, not inside this call.
        hidePickerAndRefresh();
        host.getContentView().post(new WriteDatePanelScrollTask(this));
    }

    /**
     * Only scrolls an existing picker to fromDate; rangeStartDate is untouched, and nothing
     * happens before the picker exists.
     */
    public void setMinDate(CalendarDate fromDate) {
        if (datePicker != null) {
            datePicker.scrollToDate(fromDate);
        }
    }

    public void setRangeOpen(boolean rangeEnabled) {
        this.rangeOpen = rangeEnabled;
        if (datePicker != null) {
            datePicker.setAllDay(rangeEnabled);
        }
    }

    public void setDateAndRefresh(CalendarDate eventDate) {
        this.selectedDate = eventDate;
        startEdit();
    }

    public void setShowPickerAlways(boolean showPickerAlways) {
        this.showPickerAlways = showPickerAlways;
        if (datePicker != null) {
            datePicker.setTodayButtonVisible(showPickerAlways);
        }
    }

    @Override
    protected void confirmEdit() {
        super.confirmEdit();

        slideOut(pickerLayer);
    }

    @Override
    protected void cancelEdit() {
        super.cancelEdit();
        // Cancel also tells the listener the picker was dismissed before sliding out.
        if (dateListener != null) {
            dateListener.onDismiss();
        }
        slideOut(pickerLayer);
    }

    @Override
    protected void applyTheme() {
    }

    /** Anniversaries take dates from 1900 to 2043 and are drawn in the anniversary colour. */
    public void applyAnniversary() {
        setRange(CalendarDate.getStart1900(), CalendarDate.getEnd2043());
        setTitleColor(R.color.navi_anniversary_title_text);
    }

    public void setYearPickerShown(boolean shown) {
        if (datePicker != null) {
            datePicker.setYearPickerShown(shown);
        }
    }

    public int getDisplayedYear() {
        // Uses the stored date's year until the fragment exists.
        return datePicker == null ? selectedDate.getYear() : datePicker.getYear();
    }

    @Override
    protected Object getData() {
        return getDateForDisplay();
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    @Override
    public void release() {
        super.release();

        toggleListener = null;
        dateListener = null;
    }

    @Override
    protected View createView() {
        return pickerLayer;
    }

    @Override
    protected void onHide() {
        super.onHide();
    }

    /**
     * Ensures the layer and picker exist while keeping the layer hidden; the scroll animation
     * listener makes it visible later.
     */
    public void hidePickerAndRefresh() {
        hideKeyboardAndClose();
        showPickerLayer();
        pickerLayer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
    }

    protected CalendarDate getDateForDisplay() {
        if (host.getWriteType() == WriteType.TIMETABLE) {
            // Timetable dates are returned as a copy set to the Asia/Seoul time zone, leaving
            // selectedDate unchanged; other write types return the stored object itself.
            return selectedDate.copy().setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        }
        return selectedDate;
    }

    public boolean isRangeStart() {
        // Reads the picker's all-day check once it exists, and the cached rangeOpen value before
        // that.
        return datePicker == null ? rangeOpen : datePicker == null ? false : datePicker.isAllDayChecked();
    }

    public boolean isRangeEnd() {
        // Reads the picker's lunar check once it exists, and the cached allowRangeMode value
        // before that.
        return datePicker == null ? allowRangeMode : datePicker == null ? false : datePicker.isLunarChecked();
    }

}
