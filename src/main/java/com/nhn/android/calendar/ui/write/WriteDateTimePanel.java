/*
 * Controls a wheel date-time picker shared by the write screens and slides it open or shut under
 * the host's scroll view. The picker view is found once and themed by write type, and
 * HeightMeasureListener measures its height on the first layout. Opening animates the height from
 * 0 to that value with SlideAnimatorListener, which shows the panel and then scrolls the host;
 * hidePicker runs the reverse with CollapseAnimatorListener. While open, the host scroll view
 * neither scrolls nor passes touches to children, and confirmEdit and cancelEdit restore both and
 * collapse. Setters write wheel values with the updating flag raised, so change listeners can tell
 * code from user input.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.works.calendar.R;

public class WriteDateTimePanel extends AbstractWriteController implements OnRefreshListener {

	/**
	 * Chooses which wheels applyPickerMode shows. ALL leaves the current visibility as it is.
	 */
	public enum PickerMode {
		ALL, YEAR_MONTH_DAY, YEAR_MONTH_DAY_AM_PM_HOUR_MIN, AM_PM_HOUR_MIN,
	}

	/**
	 * Assigned once in initPickerFromView and read directly by the listener classes in this
	 * package.
	 */
	WheelDateTimePicker wheelPicker;
	private float lastX;
	/**
	 * -1 means no position is stored yet. In that case applyPickerMode uses the picker's bottom
	 * edge instead.
	 */
	private float lastY = -1;
	/**
	 * Stays 0 until the first global layout; while it is 0, opening skips the animation.
	 */
	int pickerHeight;

	/**
	 * Raised only while values are pushed into the wheels from code.
	 */
	private boolean updating;

	private PickerMode pickerMode = PickerMode.ALL;
	/**
	 * Selects the color theme. It is replaced by the host's type whenever a host is present.
	 */
	private AbstractWriteActivity.WriteType writeType = AbstractWriteActivity.WriteType.EVENT;

	/**
	 * The picker comes from a stub inflated by the host, so this form needs a non-null host.
	 */
	public WriteDateTimePanel(Context context, Activity activity, WriteHost host, WriteModeHolder holder) {
		super(context, activity, host, holder);
		if (this.host != null) {
			writeType = this.host.getWriteType();
		}
		initPicker();
	}

	/**
	 * Takes the picker from an already inflated view instead of a stub.
	 */
	public WriteDateTimePanel(Context context, View view, Activity activity, WriteHost host, WriteModeHolder holder) {
		super(context, activity, host, holder);
		if (this.host != null) {
			writeType = this.host.getWriteType();
		}
		initPickerFromView(view);
	}

	private void initPicker() {
		if (wheelPicker == null) {
			initPickerFromView(host.inflateStub(R.id.write_wheel_date_time_picker_edit_stub));
		}
	}

	/**
	 * 커스텀 WriteType용
	 */
	public WriteDateTimePanel(Context context, View view, AbstractWriteActivity.WriteType writeType) {
		// No host is passed here. The write type is set before initPickerFromView, which replaces
		// it only when a host is present.
		super(context, null, null, null);
		this.writeType = writeType;
		initPickerFromView(view);
	}

	public void setOnDateTimeChangeListener(WheelDateTimePicker.OnDateTimeChangeListener onDateTimeChangeListener) {
		wheelPicker.setOnDateTimeChangeListener(onDateTimeChangeListener);
	}

	/**
	 * Called by SlideAnimatorListener when the slide-open animation ends.
	 */
	final void applyScrollPosition(float x, float y) {
		setPickerPosition(x, y);
	}

	public void setPickerPosition(float x, float y) {
		// The position is stored even without a host, so a later applyPickerMode reopens at the
		// same spot.
		lastX = x;
		lastY = y;
		if (host != null) {
			host.getScrollView().scrollToPosition(lastX, y);
		}
	}

	/**
	 * Window resize Layout observer
	 */
	private void registerLayoutListener() {
		// The listener removes itself after its first run, so the height is measured once per
		// registration.
		wheelPicker.getViewTreeObserver().addOnGlobalLayoutListener(new HeightMeasureListener(this));
	}

	private void stopPickerScrolling() {
		if (wheelPicker.isScrolling()) {
			wheelPicker.stopScrolling();
		}
	}

	/**
	 * Also runs at the start of the slide animation. Disabling host scrolling and child touches
	 * keeps the form still while the wheels take input.
	 */
	final void showPickerPanel() {
		stopPickerScrolling();

		wheelPicker.setVisibility(View.VISIBLE);

		if (host != null) {
			host.getScrollView().setScrollingEnabled(false);
			host.getScrollView().setSendEventToChild(false);
		}
	}

	/**
	 * Runs when collapsing starts, so no wheel keeps flinging while the panel shrinks.
	 */
	final void resetPicker() {
		stopPickerScrolling();
	}

	/**
	 * Only hides the view; host scrolling is given back in restoreScrolling.
	 */
	final void hidePickerPanel() {
		wheelPicker.setVisibility(View.GONE);

	}

	/** Open from the moment it starts sliding in until hidePicker runs. */
	public boolean isOpen() {
		return getEditState() != EditStateHolder.EditState.VIEW;
	}

	/** The picker's full height, known after the first layout (0 before). */
	public int getPanelHeight() {
		return pickerHeight;
	}

	/** Touches outside top..bottom of the host's scroll view are not sent to the form. */
	public void setBounds(float top, float bottom) {
		if (host != null) {
			host.getScrollView().setTouchBounds(top, bottom);
		}
	}

	/**
	 * Sets the hour and minute wheels together and leaves the am/pm wheel alone.
	 */
	public void setTimeVisibility(int visibility) {
		setHourVisibility(visibility);
		setMinVisibility(visibility);
	}

	public WheelDateTimePicker getWheelPicker() {
		return wheelPicker;
	}

	/**
	 * Changes only the stored target; nothing scrolls until the panel opens.
	 */
	public void setPickerX(float mPickerX) {
		lastX = mPickerX;
	}

	public void setPickerY(float mPickerY) {
		lastY = mPickerY;
	}

	/**
	 * The view must contain the wheel_date_picker id. The lookup runs only once, but the theme and
	 * the height listener are applied on every call.
	 */
	private void initPickerFromView(View view) {
		if (wheelPicker == null) {
			wheelPicker = (WheelDateTimePicker) view.findViewById(R.id.wheel_date_picker);
			if (host != null) {
				writeType = host.getWriteType();
			}
			wheelPicker.setWriteType(writeType);
		}
		applyTheme();
		registerLayoutListener();
	}

	/**
	 * Host scrolling is handed back first, then the wheels are stopped before the panel collapses.
	 */
	private void restoreScrolling(boolean enableAnimation) {
		if (host != null) {
			host.getScrollView().setScrollingEnabled(true);
			host.getScrollView().setSendEventToChild(true);
		}
		stopPickerScrolling();
		hidePicker(enableAnimation);
	}

	public void animateToPosition(float startX, float startY, final boolean enableAnimation) {
		// The state is set before anything else, so isOpen is already true during the slide.
		setEditState(EditStateHolder.EditState.EDIT_INIT);
		if (host != null) {
			switchToEdit();
		}

		boolean shouldAnimate = enableAnimation;
		// Before the first layout the target height is unknown, so the panel is shown at once
		// instead.
		if (pickerHeight <= 0) {
			shouldAnimate = false;
		}

		// Animates from 0 to pickerHeight over 300 ms, with ViewHeightEvaluator applied to the
		// picker.
		ValueAnimator valueAnimator = ValueAnimator.ofObject(
				new com.nhn.android.calendar.ui.control.ViewHeightEvaluator(wheelPicker), 0, pickerHeight);
		valueAnimator.setDuration(300);
		valueAnimator.addListener(new SlideAnimatorListener(this, startX, startY));

		// Without animation, the two listener steps run directly: show the panel, then scroll.
		if (shouldAnimate) {
			valueAnimator.start();
		} else {
			showPickerPanel();
			applyScrollPosition(startX, startY);
		}
	}

	public void setAllDayVisibility(int visibility) {
		wheelPicker.setAllDayVisibility(visibility);
	}

	/**
	 * margine controls the margin beside the am/pm wheel: VISIBLE when true, GONE when false.
	 */
	public void setAmPmState(int visibility, boolean margine) {
		wheelPicker.setAmPmVisibility(visibility);
		wheelPicker.setAmPmMarginVisibility(margine ? View.VISIBLE : View.GONE);
	}

	public void setLunarVisibility(int visibility) {
		wheelPicker.setLunarVisibility(visibility);
	}

	public void setLeapVisibility(int visibility) {
		wheelPicker.setLeapVisibility(visibility);
	}

	/**
	 * The wheels are switched to the new calendar type right after the flag changes.
	 */
	public void setCheckLunar(boolean isLunar) {
		wheelPicker.setCheckLunar(isLunar);
		wheelPicker.switchCalendarType();
	}

	public void setYearVisibility(int visibility) {
		wheelPicker.setYearVisibility(visibility);
	}

	public void setMonthVisibility(int visibility) {
		wheelPicker.setMonthVisibility(visibility);
	}

	public void setDayVisibility(int visibility) {
		wheelPicker.setDayVisibility(visibility);
	}

	public void setTimeZoneVisibility(int visibility) {
		wheelPicker.setTimeZoneVisibility(visibility);
	}

	public void setOptionVisibility(int visibility) {
		wheelPicker.setOptionVisibility(visibility);
	}

	public void setHourMarginVisibility(int visibility) {
		wheelPicker.setHourMarginVisibility(visibility);
	}

	public void setMinMarginVisibility(int visibility) {
		wheelPicker.setMinMarginVisibility(visibility);
	}

	public void setHourVisibility(int visibilitty) {
		wheelPicker.setHourVisibility(visibilitty);
	}

	public void setMinVisibility(int visibility) {
		wheelPicker.setMinVisibility(visibility);
	}

	public void setDateTimeWithOption(int year, int month, int day, int hour, int min, boolean isAllDay,
			LunarType lunarType) {
		// isUpdating returns true for the whole call, so listeners fired by setDateTime can skip
		// it.
		updating = true;
		wheelPicker.setDateTime(year, month, day, hour, min, isAllDay, lunarType);
		updating = false;
	}

	/**
	 * 날짜 입력 Picker 설정
	 *
	 * @param year
	 * @param month,
	 *            1-12
	 * @param day
	 * @param hour
	 * @param minute
	 */
	public void setDateTime(int year, int month, int day, int hour, int minute, LunarType lunarType) {
		// The date and lunar type are set before the time, both inside the updating window.
		updating = true;
		wheelPicker.setDateAndLunar(year, month, day, lunarType);
		wheelPicker.setTime(hour, minute);
		updating = false;
	}

	/** True while the wheels are being set from code, so change callbacks can ignore it. */
	public boolean isUpdating() {
		return updating;
	}

	public void setDateWithType(CalendarDate startTime, LunarType lunarType) {
		// CalendarDate months are zero-based and the wheel takes 1-12, so January (0) goes in as
		// 1.
		setDateTime(startTime.getYear(), startTime.getMonth() + 1, startTime.getDay(), startTime.getHour(),
				startTime.getMinute(), lunarType);
	}

	public void setDateWithFlag(CalendarDate startTime, boolean withTime) {
		// true sets both date and time as a solar date. false sets an all-day solar date through
		// setDateWithFlagAndType.
		if (withTime) {
			setDateWithType(startTime, LunarType.SOLAR);
		} else {
			setDateWithFlagAndType(startTime, true, LunarType.SOLAR);
		}
	}

	public void setDateWithFlagAndType(CalendarDate startTime, boolean isAllDay, LunarType lunarType) {
		setDateTimeWithOption(startTime.getYear(), startTime.getMonth() + 1, startTime.getDay(), startTime.getHour(),
				startTime.getMinute(), isAllDay, lunarType);
	}

	@Override
	protected void bindSchedule(EventBundle bundle) {
	}

	public void setDate(CalendarDate dateTime) {
		// A date-only value, so the picker is set to all-day.
		setDateWithFlag(dateTime, false);
	}

	public void setPickerMode(PickerMode pickerMode) {
		this.pickerMode = pickerMode;
	}

	public void applyPickerMode(boolean animate) {
		// Each mode changes only the wheels it names. YEAR_MONTH_DAY_AM_PM_HOUR_MIN is the one
		// that turns the date and time wheels back on.
		switch (pickerMode) {
		case YEAR_MONTH_DAY:
			wheelPicker.setAmPmVisibility(View.GONE);
			setHourVisibility(View.GONE);
			setMinVisibility(View.GONE);
			break;
		case AM_PM_HOUR_MIN:
			setLunarVisibility(View.GONE);
			setLeapVisibility(View.GONE);
			setYearVisibility(View.GONE);
			setMonthVisibility(View.GONE);
			setDayVisibility(View.GONE);
			wheelPicker.setAmPmMarginVisibility(View.GONE);
			setHourMarginVisibility(View.GONE);
			setMinMarginVisibility(View.GONE);

			// Weight 1 on each of the three time wheels splits the width evenly among them.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

			wheelPicker.getAmpmWheel().setLayoutParams(layoutParams);

			wheelPicker.getHourWheel().setLayoutParams(layoutParams);

			wheelPicker.getMinWheel().setLayoutParams(layoutParams);

			break;
		case YEAR_MONTH_DAY_AM_PM_HOUR_MIN:
			setLeapVisibility(View.GONE);
			setYearVisibility(View.VISIBLE);
			setMonthVisibility(View.VISIBLE);
			setDayVisibility(View.VISIBLE);
			wheelPicker.setAmPmVisibility(View.VISIBLE);
			setHourVisibility(View.VISIBLE);
			setMinVisibility(View.VISIBLE);

			// Wrap-content width replaces the equal weights set by the time-only mode.
			LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

			wheelPicker.getAmpmWheel().setLayoutParams(wrapParams);

			wheelPicker.getHourWheel().setLayoutParams(wrapParams);

			wheelPicker.getMinWheel().setLayoutParams(wrapParams);
			break;
		case ALL:
			break;
		}

		// With no stored position, the scroll target is the picker's bottom edge; for example, a y
		// of 400 and a height of 300 give 700.
		if (lastY == -1) {
			lastY = wheelPicker.getY() + wheelPicker.getMeasuredHeight();
		}

		animateToPosition(lastX, lastY, animate);
	}

	@Override
	protected void startEdit() {
		// Entering edit mode opens the panel with animation at the last stored position.
		applyPickerMode(true);
	}

	public void hidePicker(boolean enableAnimation) {
		// VIEW is set first, so isOpen turns false as soon as collapsing starts.
		setEditState(EditStateHolder.EditState.VIEW);

		ValueAnimator valueAnimator = ValueAnimator.ofObject(
				new com.nhn.android.calendar.ui.control.ViewHeightEvaluator(wheelPicker), pickerHeight, 0);
		valueAnimator.setDuration(300);
		valueAnimator.addListener(new CollapseAnimatorListener(this));

		// Without animation, CollapseAnimatorListener's two steps run directly: stop the wheels,
		// then hide.
		if (enableAnimation) {
			valueAnimator.start();
		} else {
			resetPicker();
			hidePickerPanel();
		}
	}

	@Override
	protected void confirmEdit() {
		// Confirm and cancel both unlock the host scroll view and collapse the panel with
		// animation.
		restoreScrollingFlag(true);
	}

	@Override
	protected void cancelEdit() {
		restoreScrollingFlag(true);
	}

	@Override
	protected void applyTheme() {
		int backgroundColor = context.getResources().getColor(R.color.wheel_date_time_picker_bg);
		int selectedLineColor = context.getResources().getColor(R.color.wheel_date_time_picker_selected_line);
		int selectedTextColor = context.getResources().getColor(R.color.wheel_date_time_picker_selected_text);
		int shadowColor = context.getResources().getColor(R.color.wheel_date_time_picker_shadow);
		int backgroundRes = R.drawable.selector_button_bold_a3a3a4_8b48dc;

		if (writeType == AbstractWriteActivity.WriteType.TODO) {
			backgroundColor = context.getResources().getColor(R.color.wheel_date_time_picker_todo_bg);
			selectedLineColor = context.getResources().getColor(R.color.wheel_date_time_picker_todo_selected_line);
			selectedTextColor = context.getResources().getColor(R.color.wheel_date_time_picker_todo_selected_text);
			shadowColor = context.getResources().getColor(R.color.wheel_date_time_picker_todo_shadow);
			backgroundRes = R.drawable.selector_todo_round_button;

		} else if (writeType == AbstractWriteActivity.WriteType.ANNIVERSARY) {
			backgroundColor = context.getResources().getColor(R.color.wheel_date_time_picker_anni_bg);
			selectedLineColor = context.getResources().getColor(R.color.wheel_date_time_picker_anni_selected_line);
			selectedTextColor = context.getResources().getColor(R.color.wheel_date_time_picker_anni_selected_text);
			shadowColor = context.getResources().getColor(R.color.wheel_date_time_picker_anni_shadow);
			backgroundRes = R.drawable.selector_button_bold_a3a3a4_60c8af;

		} else if (writeType == AbstractWriteActivity.WriteType.SUBJECT || writeType == AbstractWriteActivity.WriteType.TIMETABLE) {
			backgroundColor = context.getResources().getColor(R.color.wheel_date_time_picker_timetable_bg);
			selectedLineColor = context.getResources().getColor(R.color.wheel_date_time_picker_timetable_selected_line);
			selectedTextColor = context.getResources().getColor(R.color.wheel_date_time_picker_timetable_selected_text);
			shadowColor = context.getResources().getColor(R.color.wheel_date_time_picker_timetable_shadow);
			backgroundRes = R.drawable.selector_button_bold_a3a3a4_3fb2d7;
		}

		wheelPicker.setBackgroundColor(backgroundColor);
		wheelPicker.setSelectedLineColor(selectedLineColor);
		wheelPicker.setSelectedTextColor(selectedTextColor);
		wheelPicker.setShadowColor(shadowColor);
		wheelPicker.setOptionBackgroundResource(backgroundRes);
	}

	@Override
	protected Object getData() {
		// The lunar path passes only the year, month, day and leap flag to the solar conversion.
		// The hour and minute wheels are read only on the solar path.
		if (isLunar()) {
			return new LunarDate(getCurrentYear(), getCurrentMonth(), getCurrentDay(), isLeap()).toSolarDate();
		}

		// The wheel month runs 1-12 while CalendarDate takes it zero-based, so December (12) goes
		// in as 11.
		return new CalendarDate(getCurrentYear(), getCurrentMonth() - 1, getCurrentDay(), getCurrentHour(),
				getCurrentMinute());
	}

	@Override
	public void onClick(View v) {

	}

	public boolean isLunar() {
		return wheelPicker.isLunar();
	}

	public boolean isLeap() {
		return wheelPicker.isLeapMonth();
	}

	public void setPickerVisibility(int visible) {
		// The am/pm margin is shown only when the wheel is VISIBLE; INVISIBLE and GONE both remove
		// it.
		setAmPmState(visible, visible == View.VISIBLE);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	protected boolean isValid() {
		return false;
	}

	@Override
	protected View createView() {
		// The picker view itself serves as this controller's view.
		return wheelPicker;
	}

	public int getCurrentYear() {
		return wheelPicker.getCurrentYear();
	}

	public int getCurrentMonth() {
		return wheelPicker.getCurrentMonth();
	}

	public int getCurrentDay() {
		return wheelPicker.getCurrentDay();
	}

	public int getCurrentHour() {
		return wheelPicker.getCurrentHour();
	}

	public int getCurrentMinute() {
		return wheelPicker.getCurrentMinute();
	}

	public boolean isVisible() {
		return wheelPicker.getVisibility() == View.VISIBLE;
	}

	public int getPickerHeight() {
		return pickerHeight;
	}

	public boolean isFlagSet() {
		// Reports the wheels' all-day state.
		return wheelPicker.isAllDay();
	}

	public void restoreScrollingFlag(boolean enableAnimation) {
		// Same steps as restoreScrolling: host scrolling back on, wheels stopped, panel hidden.
		restoreScrolling(enableAnimation);
	}
}
