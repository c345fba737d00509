/*
 * Runnable that hides the owner's add button. When refreshAfter equals View.VISIBLE it then lets
 * owner.updateAddButtonVisibility decide the visibility again; any other value leaves the button
 * gone.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;

class ProgressHideTask implements Runnable {
	
	final InviteeWriteView owner;
	final int refreshAfter;
	
	ProgressHideTask(InviteeWriteView inviteeWriteView, int refreshAfter) {
		this.owner = inviteeWriteView;
		this.refreshAfter = refreshAfter;
	}

	@Override
	public void run() {
		owner.addButton.setVisibility(View.GONE);

        if (refreshAfter == View.VISIBLE) {
            owner.updateAddButtonVisibility();
        }
	}
}
