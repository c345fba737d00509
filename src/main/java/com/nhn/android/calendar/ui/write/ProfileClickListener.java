/*
 * Opens a profile dialog for the tapped invitee, picking the NAVER or WORKS profile type from
 * CalendarApp.isNaverService and passing the schedule and master details along.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.ui.dialog.ProfileDialogFragment;

class ProfileClickListener implements View.OnClickListener {
	
		final InviteeWriteView owner;
	
		ProfileClickListener(InviteeWriteView owner) {
			this.owner = owner;
		}
		
		@Override
		public void onClick(View convertView) {
			// The clicked view's tag must hold an Integer index into owner.displayInviteeList; a
			// missing tag makes the unboxing throw.
			int position = (Integer) convertView.getTag();
			
			ProfileDialogFragment.ProfileType type = CalendarApp.isNaverService() ? ProfileDialogFragment.ProfileType.NAVER : ProfileDialogFragment.ProfileType.WORKS;
			ProfileDialogFragment.newInstance(type, owner.displayInviteeList.get(position), owner.scheduleData, owner.masterEmail, owner.masterName)
			     .show(owner.host.getHostFragmentManager(), "ProfileDialogFragment");
		}
}
