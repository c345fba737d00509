package com.nhn.android.calendar.ui.picker;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.calendar.ui.write.DateSelectListener;
import com.nhn.android.calendar.ui.write.OnToggleListener;

/**
 * The write screens' inline date picker: a {@link WheelDateTimePicker} with the all-day and lunar
 * options. Picks go to the {@link DateSelectListener}, option toggles to the {@link OnToggleListener}.
 * The arguments "lunar" and "allday" give the options' first state.
 */
public class DatePickerFragment extends Fragment implements WheelDateTimePicker.OnDateTimeChangeListener {

	/** Which options the picker offers. */
	public enum Mode {
		DATE_ONLY, INCLUDE_ALLDAY, INCLUDE_ALLDAY_LUNAR
	}

	/** Whether the picked day is part of the range being edited. */
	public enum IncludeOption {
		NOT_INCLUDE, INCLUDE
	}

	private WheelDateTimePicker picker;
	private CalendarDate date = new CalendarDate();
	private Mode mode = Mode.DATE_ONLY;
	private IncludeOption includeOption = IncludeOption.NOT_INCLUDE;
	private OnToggleListener toggleListener;
	private DateSelectListener dateSelectListener;
	private boolean lunar;
	private boolean allDay;
	private boolean timeEnabled;
	private boolean timeShown;
	private boolean yearPickerShown = true;
	private int colorRes;
	private int backgroundRes;
	private int height;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			lunar = args.getBoolean("lunar", lunar);
			allDay = args.getBoolean("allday", allDay);
		}
		picker = new WheelDateTimePicker(getActivity());
		if (backgroundRes != 0) {
			picker.setBackgroundResource(backgroundRes);
		}
		if (height > 0) {
			picker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		picker.setAllDayVisibility(mode == Mode.DATE_ONLY ? View.GONE : View.VISIBLE);
		picker.setLunarVisibility(mode == Mode.INCLUDE_ALLDAY_LUNAR ? View.VISIBLE : View.GONE);
		updatePicker();
		picker.setOnDateTimeChangeListener(this);
		return picker;
	}

	private void updatePicker() {
		if (picker == null) {
			return;
		}
		picker.setDateTime(date.getYear(), date.getMonth() + 1, date.getDayOfMonth(), date.getHour(),
				date.getMinute(), allDay || !timeShown, lunar ? LunarType.LUNAR : LunarType.SOLAR);
		picker.setCheckLunar(lunar);
		picker.setYearVisibility(yearPickerShown ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDateTimeChanged(boolean isLunarLeap, int year, int month, int day, int hour, int minute) {
		date = new CalendarDate(year, month - 1, day);
		if (timeEnabled) {
			date.setHour(hour);
			date.setMinute(minute);
		}
		if (dateSelectListener != null) {
			dateSelectListener.onDateSelected(date.copy());
		}
	}

	@Override
	public void onLunarChanged(boolean isLunar) {
		lunar = isLunar;
		if (toggleListener != null) {
			toggleListener.setLunar(isLunar);
		}
	}

	@Override
	public void onAllDayChanged(boolean isAllDay) {
		allDay = isAllDay;
		if (toggleListener != null) {
			toggleListener.setAllDay(isAllDay);
		}
	}

	@Override
	public void onTimeZoneClick() {
	}

	public void setDate(CalendarDate date) {
		this.date = date.copy();
		updatePicker();
	}

	public void scrollToDate(CalendarDate date) {
		setDate(date);
	}

	public int getYear() {
		return picker == null ? date.getYear() : picker.getCurrentYear();
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setIncludeOption(IncludeOption includeOption) {
		this.includeOption = includeOption;
	}

	public void setColor(int colorRes) {
		this.colorRes = colorRes;
	}

	public void setBackgroundRes(int backgroundRes) {
		this.backgroundRes = backgroundRes;
	}

	public void setHeight(int height) {
		this.height = height;
		if (picker != null && picker.getLayoutParams() != null) {
			picker.getLayoutParams().height = height;
			picker.requestLayout();
		}
	}

	public void setOnToggleListener(OnToggleListener listener) {
		this.toggleListener = listener;
	}

	public void setDateSelectListener(DateSelectListener listener) {
		this.dateSelectListener = listener;
	}

	public void setTimeEnabled(boolean timeEnabled) {
		this.timeEnabled = timeEnabled;
	}

	public void setTimeShown(boolean timeShown) {
		this.timeShown = timeShown;
		updatePicker();
	}

	public void setLunar(boolean lunar) {
		this.lunar = lunar;
		updatePicker();
	}

	public boolean isLunarChecked() {
		return picker == null ? lunar : picker.isLunar();
	}

	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
		if (picker != null) {
			picker.setAllDay(allDay);
		}
	}

	public boolean isAllDayChecked() {
		return picker == null ? allDay : picker.isAllDay();
	}

	public void enableYearPicker() {
		yearPickerShown = true;
	}

	public void setYearPickerShown(boolean shown) {
		yearPickerShown = shown;
		updatePicker();
	}

	/** Anniversaries pick a day only: no time and no all-day option. */
	public void setAnniversaryTheme(EventType type) {
		if (type == EventType.ANNIVERSARY) {
			mode = Mode.DATE_ONLY;
			timeShown = false;
		}
	}

	/** The today shortcut belongs to the host's title bar; nothing to show in the wheel. */
	public void setTodayButtonVisible(boolean visible) {
	}

	public void setTopBorderHidden(boolean hidden) {
	}
}
