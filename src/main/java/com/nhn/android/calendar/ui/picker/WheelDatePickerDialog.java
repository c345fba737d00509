/*
 * Dialog with a wheel date picker preset to a date; on confirm it passes the chosen date to a
 * listener. The date and the mode are static fields shared by every instance: the factories set
 * them before the dialog is shown, the wheel's change listener overwrites the date while the user
 * scrolls, and onCreateView and updateTitle read them. The mode decides which wheels are visible
 * and which title format is used.
 */
package com.nhn.android.calendar.ui.picker;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.ui.callback.DateChangeListener;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDatePicker;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

/**
 * Picker wheel with date selection.
 */
public class WheelDatePickerDialog extends DialogFragment implements View.OnClickListener {
    public enum PickerMode {
        YEAR_MONTH_DAY,
        YEAR_MONTH,
        MONTH_DAY
    }

    public static final String TAG = "WheelDatePickerDialog";
    /**
     * Static, so a later factory call or any wheel change replaces it for every dialog; confirm
     * passes the listener a copy() of it.
     */
    public static CalendarDate selectedDate = CalendarDate.now();
    public static PickerMode pickerMode = PickerMode.YEAR_MONTH_DAY;
    private TextView titleView;
    private Button confirmButton;
    private Button cancelButton;

    private DateChangeListener selectionListener;


    /**
     * MONTH screens get year and month only, WEEK and DAY get all three fields, and any other
     * screen type keeps the mode already in the static field; the given date is copied into the
     * static selection.
     */
    public static WheelDatePickerDialog createForViewType(ScreenType screenType, CalendarDate selected) {
        WheelDatePickerDialog ret = new WheelDatePickerDialog();
        if (screenType == ScreenType.MONTH) {
            pickerMode = PickerMode.YEAR_MONTH;
        } else if (screenType == ScreenType.WEEK || screenType == ScreenType.DAY) {
            pickerMode = PickerMode.YEAR_MONTH_DAY;
        }

        selectedDate = selected.copy();
        return ret;
    }

    /**
     * Sets the mode directly and copies the date into the static selection, for callers not tied
     * to a screen type.
     */
    public static WheelDatePickerDialog createForMode(PickerMode mode, CalendarDate selected) {
        WheelDatePickerDialog ret = new WheelDatePickerDialog();
        pickerMode = mode;
        selectedDate = selected.copy();
        return ret;
    }


    public WheelDatePickerDialog() {
    }

    /**
     * Does nothing until onCreateView has found the title view. YEAR_MONTH uses the year-month
     * format; every other mode, MONTH_DAY included, uses the year-month-day format.
     */
    final void updateTitle() {
        if (titleView != null) {
            switch (pickerMode) {
                case YEAR_MONTH:
                    titleView.setText(selectedDate.formatPattern(ResourceUtils.getString(R.string.wheel_date_picker_year_month_title_format)));
                    break;
                default:
                    titleView.setText(selectedDate.formatPattern(ResourceUtils.getString(R.string.wheel_date_picker_year_month_day_title_format)));
                    break;
            }
        }
    }

    /**
     * Passed to the picker's left, right and year margin setters, and only in YEAR_MONTH mode.
     */
    private final int margin = 50;

    private WheelDatePicker datePicker;

    public void setSelectionListener(DateChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * @see com.nhn.android.calendar.ui.picker.datepicker.WheelDatePicker
     */
    private WheelDatePicker.OnDatePickerChangeListener dateChangeListener = new WheelDateChangeListener(this);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_wheel_date_picker_confirm) {
            if (selectionListener != null) {
                selectionListener.onDateChanged(selectedDate.copy());
            }
            this.dismiss();
        } else if (id == R.id.dialog_wheel_date_picker_cancel) {
            this.dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.alertex_theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied.
        View datePickerRoot = inflater.inflate(R.layout.wheel_date_picker_dialog, null);
        datePicker = (WheelDatePicker) datePickerRoot.findViewById(R.id.dialog_wheel_date_picker);

        // The picker takes a one-based month, so the month from CalendarDate gets + 1, the reverse
        // of the listener's - 1.
        datePicker.setDate(selectedDate.getYear(), selectedDate.getMonth() + 1, selectedDate.getDayOfMonth());
        datePicker.setOnDatePickerChangeListener(dateChangeListener);
        this.titleView = (TextView) datePickerRoot.findViewById(R.id.dialog_wheel_date_picker_title);
        this.confirmButton = (Button) datePickerRoot.findViewById(R.id.dialog_wheel_date_picker_confirm);
        this.cancelButton = (Button) datePickerRoot.findViewById(R.id.dialog_wheel_date_picker_cancel);
        this.confirmButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        // Fills the title from the preset date at once, since the change listener updates it only
        // when the wheels change.
        updateTitle();

        datePicker.getYearWheel().getViewAdapter().setLabelFormat(ResourceUtils.getString(R.string.year_wheel_date_picker_format));
        datePicker.getDayWheel().getViewAdapter().setLabelFormat(ResourceUtils.getString(R.string.day_wheel_date_picker_format));

        datePicker.setBackgroundColor(getResources().getColor(R.color.wheel_date_picker_bg));
        datePicker.setSelectedLineColor(getResources().getColor(R.color.wheel_date_picker_selected_line));
        datePicker.setSelectedTextColor(getResources().getColor(R.color.wheel_date_picker_selected_text));
        datePicker.setShadowColor(getResources().getColor(R.color.wheel_date_picker_shadow));

        // YEAR_MONTH hides the day wheel and its margin and sets margins around the remaining
        // wheels; MONTH_DAY hides the year wheel and its margin; YEAR_MONTH_DAY keeps the layout's
        // defaults.
        switch (pickerMode) {
            case YEAR_MONTH:
                datePicker.setDayVisibility(View.GONE);
                datePicker.setMonthMarginVisibility(View.GONE);
                datePicker.setLeftMargin(margin);
                datePicker.setRightMargin(margin);
                datePicker.setYearMargin(margin);
                break;
            case MONTH_DAY:
                datePicker.setYearVisibility(View.GONE);
                datePicker.setYearMarginVisibility(View.GONE);
                break;
            default:
                break;

        }

        return datePickerRoot;
    }
}
