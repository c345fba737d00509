/*
 * Closes the posting activity when the feed dialog ends, whatever the outcome; only an error other
 * than a cancellation shows the network-unavailable toast first.
 */
package com.nhn.android.calendar.ui.facebook;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.works.calendar.R;

class FeedDialogCompleteListener implements WebDialog.OnCompleteListener {

	final FacebookHelper activity;

	FeedDialogCompleteListener(FacebookHelper activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Bundle values, FacebookException error) {
		if (error == null) {
			final String postId = values.getString("post_id");
			if (postId != null) {
				// posted successfully
			} else {
				// User clicked the Cancel button
			}
		} else if (error instanceof FacebookOperationCanceledException) {
			// User clicked the "x" button
		} else {
			// Generic, ex: network error
			ToastUtil.showToast(activity.getApplicationContext(), activity.getString(R.string.sync_network_unavailable), Toast.LENGTH_SHORT);
		}
		// Reached by every branch, so a post, a cancel or an error all end the activity.
		activity.finish();
	}
}
