/*
 * Volley error callback for the profile photo request built in ProfileLoadTask; it logs the error
 * under the dialog's tag and leaves the photo view as it was.
 */
package com.nhn.android.calendar.ui.dialog;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.nhn.android.calendar.util.CalendarLog;

class ProfileImageErrorListener implements ErrorListener {
	final ProfileLoadTask task;
	
	ProfileImageErrorListener(ProfileLoadTask task) {
		this.task = task;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		CalendarLog.errorWithException(ProfileDialogFragment.TAG, "ProfileDialogFragment profile image not load file: ", error);
	}
}
