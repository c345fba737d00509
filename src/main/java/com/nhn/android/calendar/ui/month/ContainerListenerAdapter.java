/*
 * Relays the sectioned container's events to the month fragment: swipe state goes to both the list
 * view and its adapter, and a move direction becomes a MonthSwitchTask run on the activity's UI
 * thread.
 */
package com.nhn.android.calendar.ui.month;

import android.app.Activity;

class ContainerListenerAdapter implements MonthSectionedContainerRelativeLayout.ScrollDirectionListener {
	final MonthViewFragment owner;
	
	ContainerListenerAdapter(final MonthViewFragment owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onSwipeStateChanged(MonthSectionedContainerRelativeLayout.SwipeState newState) {
		owner.listView.setOnScrollDirection(newState);
		owner.adapter.setSwipeDirection(newState);
	}

	@Override
	public void onMoveDirectionChanged(MonthSectionedContainerRelativeLayout.MoveDirection newDirection) {
		Activity act = owner.getActivity();

		act.runOnUiThread(new MonthSwitchTask(this, newDirection));
	}

}
