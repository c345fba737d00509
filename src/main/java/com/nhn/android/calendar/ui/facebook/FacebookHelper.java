/*
 * Activity with no layout of its own that posts a status update through the Facebook feed dialog.
 * startPostStatusUpdate launches it with the POST_STATUS_UPDATE action and the feed parameters.
 * onCreate reuses or opens the active session, and SessionStatusCallback sends each session change
 * to onSessionStateChange. Once the session is open, handlePendingAction runs postStatusUpdate,
 * which either requests publish_actions (keeping the action pending so the next opened state
 * retries it) or shows the feed dialog. Login failure, cancellation or the dialog closing finishes
 * the activity, and onCreate, onResume, onPause, onSaveInstanceState, onActivityResult and
 * onDestroy are forwarded to the UiLifecycleHelper.
 */
package com.nhn.android.calendar.ui.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.Arrays;
import java.util.List;

/**
 * 페이스북 글쓰기용 Activity.
 */
public class FacebookHelper extends Activity {

	private static final String PUBLISH_ACTIONS_PERMISSION = "publish_actions";
	private static final String PUBLIC_PROFILE_PERMISSION = "public_profile";
	private static final String USER_FRIENDS_PERMISSION = "user_friends";
	private static final String READ_FRIENDLISTS_PERMISSION = "read_friendlists";
	private static final String USER_BIRTHDAY_PERMISSION = "user_birthday";
	private static final List<String> READ_PERMISSIONS = Arrays.asList(READ_FRIENDLISTS_PERMISSION, USER_BIRTHDAY_PERMISSION, USER_FRIENDS_PERMISSION);

	private static final String TAG = CalendarLog.getTag(FacebookHelper.class);

	private enum PendingAction {
		NONE, POST_STATUS_UPDATE
	}

	private UiLifecycleHelper uiLifecycleHelper;
	/**
	 * Handed to the UiLifecycleHelper; it only forwards session changes to onSessionStateChange.
	 */
	public Session.StatusCallback statusCallback = new SessionStatusCallback(this);

	/**
	 * Action to run once the session is ready; handlePendingAction clears it before running it.
	 */
	private PendingAction pendingAction = PendingAction.NONE;

	private static final String ACTION_TYPE_KEY = "action_type";

	/**
	 * The intent's extras, passed to the feed dialog as its parameters.
	 */
	private Bundle extras;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any intent without the POST_STATUS_UPDATE action, including one with no action_type at
		// all, ends the activity at once.
		if ((PendingAction) getIntent().getSerializableExtra(ACTION_TYPE_KEY) == PendingAction.POST_STATUS_UPDATE) {
			extras = getIntent().getExtras();
			if (extras == null) {
				CalendarLog.error(TAG, "Facebook POST_STATUS_UPDATE is needed Bundle data.");
				finish();
				return;
			}
			pendingAction = PendingAction.POST_STATUS_UPDATE;
			// The lifecycle helper is created only on this path; the early-finish paths reach
			// only onDestroy, which checks it for null.
			uiLifecycleHelper = new UiLifecycleHelper(this, statusCallback);
			uiLifecycleHelper.onCreate(savedInstanceState);

			// An already open session posts right away; otherwise the open request reports back
			// through onSessionStateChange, which then runs the pending action.
			if (Session.getActiveSession().isOpened()) {
				handlePendingAction();
			} else {
				openSessionForRead();
			}
		} else {
			finish();
		}
	}

	/**
	 * Opens the active session with public_profile plus the three read permissions; with no active
	 * session nothing happens, and an UnsupportedOperationException from openForRead is only
	 * logged.
	 */
	private void openSessionForRead() {
		Session activeSession = Session.getActiveSession();
		if (activeSession != null) {
			Session.OpenRequest request = new Session.OpenRequest(this);
			request.setPermissions(Arrays.asList(PUBLIC_PROFILE_PERMISSION, READ_FRIENDLISTS_PERMISSION, USER_BIRTHDAY_PERMISSION, USER_FRIENDS_PERMISSION));
			try {
				activeSession.openForRead(request);
			} catch (UnsupportedOperationException e) {
				CalendarLog.errorWithException(TAG, "Session is already Open. error: ", e);
			}
		}
	}

	/**
	 * Entry point for callers: the given extras become the feed dialog parameters, alongside the
	 * action_type key that onCreate checks.
	 */
	public static void startPostStatusUpdate(Context context, Bundle extras) {
		Intent intent = new Intent(context, FacebookHelper.class);
		intent.putExtra(ACTION_TYPE_KEY, PendingAction.POST_STATUS_UPDATE);
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	/**
	 * A failed login clears the token and the active session before finishing; cancel or
	 * authorization errors just finish; only OPENED or OPENED_TOKEN_UPDATED runs the pending
	 * action, and other states are ignored.
	 */
	final void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state == SessionState.CLOSED_LOGIN_FAILED) {
			session.closeAndClearTokenInformation();
			Session.setActiveSession(null);
			FacebookHelper.this.finish();
		} else if (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException) {
			FacebookHelper.this.finish();
		} else if (state == SessionState.OPENED_TOKEN_UPDATED || state == SessionState.OPENED) {
			handlePendingAction();
		}
	}

	/**
	 * New publish permissions are requested only on an opened session, so a closed one is opened
	 * for read first and the still-pending action is retried once it opens.
	 */
	private void requestPublishPermissions(List<String> asList) {
		Session activeSession = Session.getActiveSession();
		if (!activeSession.isOpened()) {
			openSessionForRead();
		} else {
			try {
				Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(this, asList);
				activeSession.requestNewPublishPermissions(request);
			} catch (UnsupportedOperationException e) {
				CalendarLog.errorWithException(TAG, "", e);
			}
		}
	}

	private void handlePendingAction() {
		PendingAction prePendingAction = pendingAction;
		// These actions may re-set pendingAction if they are still pending, but
		// we assume they
		// will succeed.
		pendingAction = PendingAction.NONE;

		switch (prePendingAction) {
		// Nothing pending means nothing is left to do, so the activity ends.
		case NONE:
			finish();
			break;
		case POST_STATUS_UPDATE:
			postStatusUpdate();
			break;
		}
	}

	private boolean hasPublishPermission() {
		Session activeSession = Session.getActiveSession();
		return activeSession != null && activeSession.getPermissions().contains(PUBLISH_ACTIONS_PERMISSION);
	}

	private void postStatusUpdate() {
		// Without publish_actions the action is marked pending again, so the opened state that
		// follows the grant runs postStatusUpdate once more.
		if (hasPublishPermission() == false) {
			pendingAction = PendingAction.POST_STATUS_UPDATE;
			requestPublishPermissions(Arrays.asList(PUBLISH_ACTIONS_PERMISSION));
		} else {
			// The dialog posts with the active session and the intent's extras; its listener
			// finishes the activity when the dialog closes.
			WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), extras);

			WebDialog dialog = builder.setOnCompleteListener(new FeedDialogCompleteListener(this)).build();
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the session can complete a login or permission request started from this
		// activity.
		uiLifecycleHelper.onActivityResult(requestCode, resultCode, data, null);
	}

	@Override
	public void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
		if (uiLifecycleHelper != null) {
			uiLifecycleHelper.onDestroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		uiLifecycleHelper.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiLifecycleHelper.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiLifecycleHelper.onSaveInstanceState(outState);
	}
}
