/*
 * Shows a full-screen, title-less dialog with three buttons for adding an anniversary, a to-do or
 * a schedule, laid out on an arc around a given anchor point. newInstance keeps one static
 * instance, dismissing a showing one before creating the next, and passes the anchor and mode
 * flags as arguments. onCreateView reads those arguments back to position the buttons. In
 * coach-mark mode the buttons stay disabled and a hint image is shown. Any click, including on the
 * background frame, starts the matching write activity if there is one, tells the DismissListener
 * and dismisses the dialog.
 */
package com.nhn.android.calendar.ui.month;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nhn.android.calendar.ActivityLauncher;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

public class MonthAddDialogFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * The most recently created dialog; newInstance uses it to close a previous one that is still
	 * showing.
	 */
	private static MonthAddDialogFragment instance = null;
	public interface DismissListener {
		public void onDismiss();
	}

private boolean inMonthCalendar;
private float anchorX, anchorY;
private DismissListener dismissListener;
private boolean coachMark;
private static float ANCHOR_RADIUS_DP = 65.0f;
private static float BELOW_OFFSET_DP = 73.7f;
private static float X_OFFSET_DP = 23.65f;
private static float X_PADDING_DP = 8.0f;

public static MonthAddDialogFragment newInstance(float x, float y, boolean isInMonthCalendar) {
	return newInstance(x, y, isInMonthCalendar, false);
}

public static MonthAddDialogFragment newInstance(float x, float y, boolean isInMonthCalendar, boolean isCoachMark) {
	// A previous instance that is not showing is simply replaced, without notifying its listener.
	if (instance != null) {
		if (instance.getDialog() != null && instance.getDialog().isShowing()) {
			if (instance.dismissListener != null) {
				instance.dismissListener.onDismiss();
			}
			// dismissAllowingStateLoss also works after the host has saved its state, where a
			// plain dismiss would throw.
			instance.dismissAllowingStateLoss();
			instance = null;
		}
	}
	instance = new MonthAddDialogFragment();
	Bundle args = new Bundle();
	// These keys must match the ones onCreateView reads.
	args.putFloat("x", x);
	args.putFloat("y", y);
	args.putBoolean("isInMonthCalendar", isInMonthCalendar);
	args.putBoolean("isCoachMark", isCoachMark);
	instance.setArguments(args);
	return instance;
}

public MonthAddDialogFragment() {
}

public static final String TAG = "MonthAddDialogFragment";

/**
 * Undoes the coach-mark state by hiding the hint image if it is visible and enabling all three
 * buttons; a null view is ignored.
 */
private void enableButtons(View v) {
	if (v == null) {
		return;
	}
	ImageButton imagebuttonAnni = (ImageButton) v.findViewById(R.id.month_add_anni);
	ImageButton imagebuttonTodo = (ImageButton) v.findViewById(R.id.month_add_todo);
	ImageButton imagebuttonSchedule = (ImageButton) v.findViewById(R.id.month_add_schedule);
	ImageView coachView = (ImageView) v.findViewById(R.id.longpress_coach_mark);
	if (coachView != null && coachView.getVisibility() == View.VISIBLE) {
		coachView.setVisibility(View.GONE);
	}
	imagebuttonAnni.setEnabled(true);
	imagebuttonTodo.setEnabled(true);
	imagebuttonSchedule.setEnabled(true);
}

private void showCoachMark(View v, float x, float y) {
	ImageButton imagebuttonAnni = (ImageButton) v.findViewById(R.id.month_add_anni);
	ImageButton imagebuttonTodo = (ImageButton) v.findViewById(R.id.month_add_todo);
	ImageButton imagebuttonSchedule = (ImageButton) v.findViewById(R.id.month_add_schedule);
	ImageView coachView = (ImageView) v.findViewById(R.id.longpress_coach_mark);
	float leftMargin = 23f;
	// The hint sits 23 dp right of and 170 dp above the adjusted anchor, converted with dpToPx,
	// while the disabled buttons ignore taps.
	coachView.setX(x + DisplayUtils.dpToPx(leftMargin));
	float topMargin = 170f;
	coachView.setY(y - DisplayUtils.dpToPx(topMargin));
	coachView.setVisibility(View.VISIBLE);
	imagebuttonAnni.setEnabled(false);
	imagebuttonTodo.setEnabled(false);
	imagebuttonSchedule.setEnabled(false);
}

public void setDismissListener(DismissListener listener) {
	this.dismissListener = listener;
}

@Override
public void onCancel(DialogInterface dialog) {
	super.onCancel(dialog);
	if (this.dismissListener != null) {
		this.dismissListener.onDismiss();
	}
}

@Override
public void onClick(View view) {
	int id = view.getId();
	// The frame's id matches none of the branches, so a background tap only notifies the listener
	// and dismisses. Anniversary and to-do pass the current calendar date in milliseconds under
	// different extra keys, and the schedule writer gets an empty intent.
	Intent intent = new Intent();

	if (id == R.id.month_add_anni) {
		PWENclicksManager.getSharedInstance().sendData("mnl.longa");
		intent.putExtra("selectedDateToTimestamp", TimeZoneManager.getInstance().getCalendarDate().getMillis());
		ActivityLauncher.startWriteActivity(getActivity(), ActivityLauncher.WriteActivityType.ANNIVERSARY, intent);
	} else if (id == R.id.month_add_schedule) {
		PWENclicksManager.getSharedInstance().sendData("mnl.longs");
		ActivityLauncher.startWriteActivity(getActivity(), ActivityLauncher.WriteActivityType.PLAN, intent);
	} else if (id == R.id.month_add_todo) {
		PWENclicksManager.getSharedInstance().sendData("mnl.longt");
		intent.putExtra("selectedDate", TimeZoneManager.getInstance().getCalendarDate().getMillis());
		ActivityLauncher.startWriteActivity(getActivity(), ActivityLauncher.WriteActivityType.DO, intent);
	}
	if (dismissListener != null) {
		dismissListener.onDismiss();
	}
	dismissAllowingStateLoss();
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setStyle(STYLE_NO_TITLE, R.style.alertex_theme);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.month_long_press_add_view, container, false);
	Bundle extras = getArguments();
	anchorX = extras.getFloat("x");
	anchorY = extras.getFloat("y");
	inMonthCalendar = extras.getBoolean("isInMonthCalendar");
	coachMark = extras.getBoolean("isCoachMark");
	// The anchor moves left by 23.65 - 8 = 15.65 scaled dp, and in the month calendar it also
	// moves down by 73.7 scaled dp.
	anchorX = anchorX - DisplayUtils.toScaledDp(X_OFFSET_DP - X_PADDING_DP);
	if (inMonthCalendar) {
		anchorY = anchorY + DisplayUtils.toScaledDp(BELOW_OFFSET_DP);
	}
	FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.month_add_frame);
	FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
	// The frame fills the screen, so a tap outside the buttons reaches onClick through it.
	frameLayoutParams.width = DisplayUtils.getScreenWidth();
	frameLayoutParams.height = DisplayUtils.getScreenHeight();

	ImageButton imagebuttonAnni = (ImageButton) view.findViewById(R.id.month_add_anni);
	ImageButton imagebuttonTodo = (ImageButton) view.findViewById(R.id.month_add_todo);
	ImageButton imagebuttonSchedule = (ImageButton) view.findViewById(R.id.month_add_schedule);
	imagebuttonAnni.setOnClickListener(this);
	imagebuttonTodo.setOnClickListener(this);
	imagebuttonSchedule.setOnClickListener(this);
	frameLayout.setOnClickListener(this);
	// Anniversary starts disabled; the coach-mark or enableButtons branch at the end settles the
	// final state of all three buttons.
	imagebuttonAnni.setEnabled(false);
	float radius = DisplayUtils.toScaledDp(ANCHOR_RADIUS_DP);

	int onRight;
	// onRight is 1 when the anchor is in the left half of the screen, and the buttons then fan out
	// to its right (x = anchorX + r cos θ); otherwise x = anchorX - r cos θ.
	if (DisplayUtils.getScreenWidth() / 2 > anchorX) {
		onRight = 1;
	} else {
		onRight = 0;
	}
	final double DEGREE_TO_RADIAN = Math.PI / 180.0f;
	
	// In the month calendar, y = anchorY - r sin θ puts buttons above the anchor; elsewhere the
	// sign flips and they go below. Anniversary and schedule swap 80° and 350° by mode. With r =
	// 100 in the month calendar and onRight 1, 80° gives (x + 17.4, y - 98.5) and 350° gives (x +
	// 98.5, y + 17.4).
	double anniRadian = DEGREE_TO_RADIAN * (inMonthCalendar ? 80 : 350);
	float anniY = anchorY - (float) (inMonthCalendar ? radius * Math.sin(anniRadian) : -1 * radius * Math.sin(anniRadian));
	float anniX = anchorX - (float) (onRight == 1 ? -1 * radius * Math.cos(anniRadian) : radius * Math.cos(anniRadian));
	imagebuttonAnni.setY(anniY);
	imagebuttonAnni.setX(anniX);
	
	// The to-do button sits at 35° in both modes, between the other two.
	double todoRadian = DEGREE_TO_RADIAN * 35;
	float todoY = anchorY - (float) (inMonthCalendar ? radius * Math.sin(todoRadian) : -1 * radius * Math.sin(todoRadian));
	float todoX = anchorX - (float) (onRight == 1 ? -1 * radius * Math.cos(todoRadian) : radius * Math.cos(todoRadian));
	imagebuttonTodo.setY(todoY);
	imagebuttonTodo.setX(todoX);
	
	double scheduleRadian = DEGREE_TO_RADIAN * (inMonthCalendar ? 350 : 80);
	float scheduleX = anchorX - (float) (onRight == 1 ? -1 * radius * Math.cos(scheduleRadian) : radius * Math.cos(scheduleRadian));
	float scheduleY = anchorY - (float) (inMonthCalendar ? radius * Math.sin(scheduleRadian) : -1 * radius * Math.sin(scheduleRadian));
	imagebuttonSchedule.setX(scheduleX);
	imagebuttonSchedule.setY(scheduleY);

	if (coachMark) {
		showCoachMark(view, anchorX, anchorY);
	} else {
		enableButtons(view);
	}
	return view;
}
}
