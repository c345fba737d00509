/*
 * onCreate restores the container id, builds the screen in onCreateLayout, then gives the URL to
 * the fragment as a pending page. The holder's view id survives recreation through the saved
 * state, so the replaced fragment lands in the same container. The back key goes to the fragment
 * first and otherwise ends with RESULT_BACK_BUTTON; close buttons end with RESULT_CLOSE_BUTTON.
 * Foreground changes go to AppActiveChecker, as in AppBaseActivity.
 */
package com.nhn.android.minibrowser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nhn.android.system.AppActiveChecker;

/**
 * Small in-app browser: opens the intent's data URL in a MiniWebViewFragment (extras: "mode",
 * "title", "appID", "url_plugins", "close_option"). Subclasses give their own layout in
 * onCreateLayout, setting mURL and mWebViewFragment.
 */
public class MiniWebBrowser extends FragmentActivity implements View.OnClickListener {

	protected String mURL = null;
	protected MiniWebViewFragment mWebViewFragment = null;
	/**
	 * The id of the fragment container, kept across recreation so the rebuilt container gets the
	 * same id.
	 */
	private int mHolderId = View.NO_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Read before onCreateLayout so the rebuilt container reuses the saved id.
			mHolderId = savedInstanceState.getInt("holder_id", View.NO_ID);
		}

		onCreateLayout();

		// The page loads once the fragment has made its web view.
		if (mWebViewFragment != null && mURL != null) {
			mWebViewFragment.setPendingPage(mURL);
			mWebViewFragment.loadPendingPage();
		}
	}

	protected void onCreateLayout() {
		Intent intent = getIntent();
		Uri data = intent.getData();
		// With no intent data, mURL stays null and onCreate then loads nothing.
		mURL = data != null ? data.toString() : null;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// A horizontal bar with max 100, hidden at first and handed to the fragment through
		// mProgressBar.
		ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		FrameLayout holder = new FrameLayout(this);
		// Reuses the saved id after recreation and otherwise generates a new one; the result is
		// recorded for onSaveInstanceState.
		holder.setId(mHolderId != View.NO_ID ? mHolderId : View.generateViewId());
		mHolderId = holder.getId();
		// Height 0 with weight 1 gives the holder all the space left under the progress bar.
		root.addView(holder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		MiniWebViewFragment webViewFragment = new MiniWebViewFragment();
		webViewFragment.setIntentData(intent);
		webViewFragment.mProgressBar = progressBar;

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace rather than add, so after recreation the new fragment takes the container
		// instead of stacking on the one the fragment manager restored there.
		transaction.replace(holder.getId(), webViewFragment);
		// commit() only schedules the transaction; the fragment is attached later.
		transaction.commit();

		mWebViewFragment = webViewFragment;
	}

	/**
	 * Close buttons of subclass layouts end the browser.
	 */
	@Override
	public void onClick(View v) {
		setResult(MiniWebViewFragment.RESULT_CLOSE_BUTTON);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The fragment gets the back key first, and only once its view exists; true means it
		// consumed the key.
		if (mWebViewFragment != null && mWebViewFragment.getView() != null && mWebViewFragment.onBackKeyPressed()) {
			return;
		}
		// The result is set before super.onBackPressed, which finishes the activity.
		setResult(MiniWebViewFragment.RESULT_BACK_BUTTON);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppActiveChecker.resume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppActiveChecker.pause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under "holder_id", the key that onCreate reads back.
		outState.putInt("holder_id", mHolderId);
	}
}
