/*
 * Volley success callback for the profile photo request; it puts the decoded bitmap into the
 * owning ProfileLoadTask's photo view.
 */
package com.nhn.android.calendar.ui.dialog;

import android.graphics.Bitmap;

import com.android.volley.Response.Listener;

class ProfileImageListener implements Listener<Bitmap> {
	final ProfileLoadTask task;
	
	ProfileImageListener(ProfileLoadTask task) {
		this.task = task;
	}
	
	@Override
	public void onResponse(Bitmap response) {
		task.photoView.setImageBitmap(response);
	}
}
