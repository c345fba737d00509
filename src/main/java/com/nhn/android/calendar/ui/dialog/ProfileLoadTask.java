/*
 * Looks up one contact on the server by email in the background and refreshes the profile dialog
 * with the result. The email is read from the dialog's static contactInfo when the task is built.
 * The first entry of the result overwrites the name, company, department and job views. A photo
 * request then goes onto the app's Volley queue, whose listeners set the image or log the failure.
 */
package com.nhn.android.calendar.ui.dialog;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.contacts.RemoteContactsApi;
import com.nhn.android.calendar.contacts.InviteeSearchResult;
import com.nhn.android.calendar.api.ProfileImageRequest;
import com.nhn.android.calendar.async.ParallelAsyncTask;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.ListUtils;

import java.util.ArrayList;

class ProfileLoadTask extends ParallelAsyncTask<Void, Void, ArrayList<InviteeSearchResult>> {
	final TextView nameView;
	final TextView companyView;
	final TextView departmentView;
	final TextView jobView;

	final ImageView photoView;

	final ProfileDialogFragment profileDialog;

	final String email;

	ProfileLoadTask(ProfileDialogFragment profileDialog, TextView nameView, TextView companyView,
			TextView departmentView, TextView jobView, ImageView photoView) {
		this.profileDialog = profileDialog;
		this.nameView = nameView;
		this.companyView = companyView;
		this.departmentView = departmentView;
		this.jobView = jobView;
		this.photoView = photoView;
		this.email = ProfileDialogFragment.emailOf(profileDialog, ProfileDialogFragment.contactInfo);
	}

	@Override
	protected ArrayList<InviteeSearchResult> doInBackground(Void... params) {
		return fetchProfiles(params);
	}

	protected ArrayList<InviteeSearchResult> fetchProfiles(Void... params) {
		// Uses the email taken from the static contactInfo when this task was created, so a later
		// newInstance does not change which email is fetched.
		return RemoteContactsApi.fetchByEmails(java.util.Collections.singletonList(email));
	}

	@Override
	protected void onPostExecute(ArrayList<InviteeSearchResult> result) {
		showProfile(result);
	}

	protected void showProfile(ArrayList<InviteeSearchResult> InviteeSearchResult) {
		// A null or empty result leaves the locally filled views untouched and requests no photo.
		if (ListUtils.isNullOrEmpty(InviteeSearchResult)) {
			return;
		}

		// Only the first match is used, even if several come back.
		InviteeSearchResult result = InviteeSearchResult.get(0);

		nameView.setText(result.getName());
		companyView.setText(result.getCompany());
		departmentView.setText(result.getDepartment());
		jobView.setText(result.getJobTitle());

		final ProfileImageListener listener = new ProfileImageListener(this);
		final ProfileImageErrorListener listenerError = new ProfileImageErrorListener(this);

		try {
			// No photo is requested in dev mode. The photo URL goes through withScheme, so a
			// relative path gets a scheme and the contact API host, and an empty one becomes an
			// empty string.
			if (!CalendarApp.isDevMode()) {
				final ProfileImageRequest imageRequest = new ProfileImageRequest(ProfileDialogFragment.withSchemeOf(profileDialog, result.getPhotoUrl()), listener, 0, 0,
						Bitmap.Config.ARGB_8888, listenerError);
				CalendarApplication.getRequestQueue().add(imageRequest);
			}
		} catch (Exception e) {
			CalendarLog.errorWithException(ProfileDialogFragment.TAG,
					"ProfileDialogFragment profile image not load file: ", e);
		}
	}
}
