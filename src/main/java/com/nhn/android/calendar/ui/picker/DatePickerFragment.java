/*
 * Setters called before onCreateView only store fields, which onCreateView reads when it builds
 * every view in code. Setters that also touch views first check whether those views exist, so they
 * work both before and after creation. The selected date is kept as a private copy: setDate copies
 * what comes in and onDateSelected sends a copy out. Scrolling the month list rewrites the year
 * title from the first visible month.
 */
package com.nhn.android.calendar.ui.picker;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.calendar.ui.write.DateSelectListener;
import com.nhn.android.calendar.ui.write.OnToggleListener;
import com.nhn.android.calendar.ui.write.WriteMonthView;
import com.nhn.android.works.calendar.R;

/**
 * The write screens' inline date picker: the months as a list drawn by {@link WriteMonthView},
 * under a bar with the year (which opens the host's year list), the today button and the all-day
 * and lunar options. Day taps go to the {@link DateSelectListener}, option toggles to the
 * {@link OnToggleListener}. The arguments "lunar" and "allday" give the options' first state.
 */
public class DatePickerFragment extends Fragment implements DateSelectListener, View.OnClickListener {

	/** Which options the picker offers. */
	public enum Mode {
		DATE_ONLY, INCLUDE_ALLDAY, INCLUDE_ALLDAY_LUNAR
	}

	/** Whether the picked day is part of the range being edited. */
	public enum IncludeOption {
		NOT_INCLUDE, INCLUDE
	}

	private ListView monthList;
	private WriteMonthView adapter;
	private View topBorder;
	private TextView yearTitle;
	private TextView todayButton;
	private ToggleButton allDayToggle;
	private ToggleButton lunarToggle;
	/**
	 * The picker's own copy of the selected date.
	 */
	private CalendarDate date = new CalendarDate();
	private Mode mode = Mode.DATE_ONLY;
	private IncludeOption includeOption = IncludeOption.NOT_INCLUDE;
	private OnToggleListener toggleListener;
	private DateSelectListener dateSelectListener;
	private boolean lunar;
	private boolean allDay;
	private boolean timeEnabled;
	private boolean timeShown;
	private boolean yearPickerShown;
	private boolean todayButtonVisible;
	private boolean topBorderHidden;
	/**
	 * Colour resource for the year title and the month grid.
	 */
	private int colorRes = R.color.navi_plan_title_text;
	private int backgroundRes;
	/**
	 * Month list height in pixels; 0 lets the list wrap its content.
	 */
	private int height;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			// Arguments override the fields only when the key is present; otherwise a value set
			// earlier through setLunar or setAllDay stays as the default.
			lunar = args.getBoolean("lunar", lunar);
			allDay = args.getBoolean("allday", allDay);
		}
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		// 0 means no background was set, so the root gets none.
		if (backgroundRes != 0) {
			root.setBackgroundResource(backgroundRes);
		}

		topBorder = new View(getActivity());
		topBorder.setBackgroundResource(R.color.setting_separation_line);
		topBorder.setVisibility(topBorderHidden ? View.GONE : View.VISIBLE);
		// A one-pixel separator line across the top.
		root.addView(topBorder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout bar = new LinearLayout(getActivity());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		yearTitle = new TextView(getActivity());
		yearTitle.setTextColor(getResources().getColor(colorRes));
		yearTitle.setOnClickListener(this);
		// Zero width with weight 1 lets the year title take the space the buttons leave.
		bar.addView(yearTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		todayButton = new TextView(getActivity());
		todayButton.setText(R.string.today);
		todayButton.setVisibility(todayButtonVisible ? View.VISIBLE : View.GONE);
		todayButton.setOnClickListener(this);
		bar.addView(todayButton);
		allDayToggle = newToggle(R.string.allday_msg, allDay);
		// The all-day option shows in both INCLUDE modes, the lunar one only in
		// INCLUDE_ALLDAY_LUNAR.
		allDayToggle.setVisibility(mode == Mode.DATE_ONLY ? View.GONE : View.VISIBLE);
		bar.addView(allDayToggle);
		lunarToggle = newToggle(R.string.lunar, lunar);
		lunarToggle.setVisibility(mode == Mode.INCLUDE_ALLDAY_LUNAR ? View.VISIBLE : View.GONE);
		bar.addView(lunarToggle);
		root.addView(bar);

		// A picker with the lunar option keeps to the dates that have a lunar date.
		adapter = new WriteMonthView(getActivity(), height, colorRes, mode == Mode.INCLUDE_ALLDAY_LUNAR);
		adapter.setDayClickListener(this);
		// Same call that setLunar makes, so the first state and later toggles agree.
		adapter.setShowAllDays(lunar);
		adapter.setSelectedDate(date);
		monthList = new ListView(getActivity());
		monthList.setAdapter(adapter);
		monthList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Runs on every scroll step; scrolling from December into the next January changes
				// the title to the new year.
				yearTitle.setText(String.valueOf(getYear()));
			}
		});
		root.addView(monthList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
		// Starts scrolled to the month holding the selected date; the title is set from the date
		// itself because no scroll has reported yet.
		monthList.setSelection(adapter.getPositionOf(date));
		yearTitle.setText(String.valueOf(date.getYear()));
		return root;
	}

	private ToggleButton newToggle(int textRes, boolean checked) {
		ToggleButton toggle = new ToggleButton(getActivity());
		toggle.setTextOn(getString(textRes));
		toggle.setTextOff(getString(textRes));
		toggle.setChecked(checked);
		toggle.setOnClickListener(this);
		return toggle;
	}

	@Override
	public void onClick(View v) {
		if (v == yearTitle) {
			// The flag flips here and the host is told, so the host must be an
			// AbstractWriteActivity or the cast throws.
			yearPickerShown = !yearPickerShown;
			((AbstractWriteActivity) getActivity()).onYearPickerToggled(yearPickerShown);
		} else if (v == todayButton) {
			// Today moves the grid, then takes the same path as a tapped day, so the listener
			// hears of it and the time rule applies.
			CalendarDate today = CalendarDate.now();
			setDate(today);
			onDateSelected(today);
		} else if (v == allDayToggle) {
			// The toggle has already flipped itself when the click arrives, so isChecked is the
			// new state.
			allDay = allDayToggle.isChecked();
			if (toggleListener != null) {
				toggleListener.setAllDay(allDay);
			}
		} else if (v == lunarToggle) {
			lunar = lunarToggle.isChecked();
			if (toggleListener != null) {
				toggleListener.setLunar(lunar);
			}
		}
	}

	/** A tapped day of the grid: the time of the current date is kept when time is enabled. */
	@Override
	public void onDateSelected(CalendarDate day) {
		// Rebuilt from year, month and day only, which drops any time unless the branch below
		// copies the old one; with time enabled and 14:30 selected, tapping the 5th gives the 5th
		// at 14:30.
		CalendarDate picked = new CalendarDate(day.getYear(), day.getMonth(), day.getDayOfMonth());
		if (timeEnabled) {
			picked.setHour(date.getHour());
			picked.setMinute(date.getMinute());
		}
		date = picked;
		if (dateSelectListener != null) {
			// A copy goes out so the listener cannot change the picker's date.
			dateSelectListener.onDateSelected(date.copy());
		}
	}

	public void setDate(CalendarDate date) {
		// Before the views exist only the field changes; onCreateView then scrolls to it.
		this.date = date.copy();
		if (adapter != null) {
			adapter.setSelectedDate(this.date);
			monthList.setSelection(adapter.getPositionOf(this.date));
		}
	}

	public void scrollToDate(CalendarDate date) {
		setDate(date);
	}

	/** The year of the first month in view. */
	public int getYear() {
		// Before the views exist, this is the selected date's year.
		return adapter == null ? date.getYear() : adapter.getDateAtIndex(monthList.getFirstVisiblePosition()).getYear();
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
		// Before creation only the field is stored for onCreateView; afterwards the rows and the
		// list are resized at once.
		if (monthList != null) {
			adapter.setRowHeight(height);
			monthList.getLayoutParams().height = height;
			monthList.requestLayout();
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
	}

	/** The lunar option; when it is on, the grid labels every day with its lunar date. */
	public void setLunar(boolean lunar) {
		this.lunar = lunar;
		// adapter and lunarToggle are both created in onCreateView, so this check guards both.
		if (adapter != null) {
			lunarToggle.setChecked(lunar);
			adapter.setShowAllDays(lunar);
			adapter.notifyDataSetChanged();
		}
	}

	public boolean isLunarChecked() {
		return lunar;
	}

	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
		if (allDayToggle != null) {
			allDayToggle.setChecked(allDay);
		}
	}

	public boolean isAllDayChecked() {
		return allDay;
	}

	public void enableYearPicker() {
		// Only marks the year list as open; unlike a tap on the year, the host is not told.
		yearPickerShown = true;
	}

	/** Whether the host's year list is open; a tap on the year opens or closes it. */
	public void setYearPickerShown(boolean shown) {
		yearPickerShown = shown;
	}

	/** Anniversaries pick a day only: no time and no all-day option. */
	public void setAnniversaryTheme(EventType type) {
		// Other event types leave mode and time unchanged.
		if (type == EventType.ANNIVERSARY) {
			mode = Mode.DATE_ONLY;
			timeShown = false;
		}
	}

	public void setTodayButtonVisible(boolean visible) {
		todayButtonVisible = visible;
		if (todayButton != null) {
			todayButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setTopBorderHidden(boolean hidden) {
		topBorderHidden = hidden;
		if (topBorder != null) {
			topBorder.setVisibility(hidden ? View.GONE : View.VISIBLE);
		}
	}
}
