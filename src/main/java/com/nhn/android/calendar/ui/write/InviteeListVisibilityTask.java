/*
 * Runnable that shows the invitee flow layout only when the displayed invitee list has more than
 * one entry and hides it otherwise, then requests a redraw.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;

class InviteeListVisibilityTask implements Runnable {
	
	final InviteeWriteView owner;
	
	InviteeListVisibilityTask(InviteeWriteView inviteeWriteView) {
		this.owner = inviteeWriteView;
	}
	
	@Override
	public void run() {
		owner.inviteeFlowLayout.setVisibility(owner.displayInviteeList.size() > 1 ? View.VISIBLE : View.GONE);
		owner.inviteeFlowLayout.postInvalidate();
	}
}
