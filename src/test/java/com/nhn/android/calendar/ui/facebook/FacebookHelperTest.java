/*
 * Checks the Facebook posting flow. startPostStatusUpdate on a plain caller activity starts
 * FacebookHelper with the extras. The helper is then built from that intent. Once the main looper
 * runs, the helper holds the publish permission and shows the feed dialog, and that dialog's
 * positive button finishes it.
 */
package com.nhn.android.calendar.ui.facebook;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Posting a calendar to Facebook: the helper logs in, asks for the publish permission, shows
 * the feed dialog and closes once it is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FacebookHelperTest {

	@Test
	public void postsStatusUpdateThroughFeedDialog() {
		// With no active session, the helper has to start from a fresh login.
		Session.setActiveSession(null);
		Bundle extras = new Bundle();
		extras.putString("name", "Team calendar");
		extras.putString("link", "https://calendar.example/share/1");
		android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		FacebookHelper.startPostStatusUpdate(caller, extras);
		// This is the intent the caller started, and the helper is built from it so it gets the
		// same extras.
		Intent started = shadowOf(caller).getNextStartedActivity();

		FacebookHelper helper = Robolectric.buildActivity(FacebookHelper.class, started).setup().get();
		// Runs the posted work so that the session and dialog steps finish before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);

		// Confirming the feed dialog is what should close the helper.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(helper.isFinishing());
	}
}
