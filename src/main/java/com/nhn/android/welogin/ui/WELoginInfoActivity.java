/*
 * Shows the current user id with a logout button and a back button, both styled through
 * WELoginIdentityColorUtil. Pressing logout calls WELogin.logout with a listener that disables the
 * button when the task starts and finishes the screen with RESULT_OK when it ends. The back button
 * goes through onBackPressed, which sets RESULT_CANCELED first. onResume and onPause report the
 * screen to the app-active checker through WEReflectionUtil.
 */
package com.nhn.android.welogin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nhn.android.welogin.R;
import com.nhn.android.welogin.WELogin;
import com.nhn.android.welogin.WELoginListener;
import com.nhn.android.welogin.model.LoginResult;
import com.nhn.android.welogin.util.WEReflectionUtil;

/**
 * Account info screen: shows the logged-in user id and logs out. RESULT_OK is returned once the
 * logout has finished, RESULT_CANCELED when the user goes back.
 */
public class WELoginInfoActivity extends Activity {

	TextView idTextView;
	Button logoutButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welogin_info);

		idTextView = (TextView) findViewById(R.id.welogin_info_id);
		logoutButton = (Button) findViewById(R.id.welogin_info_logout);
		View backButton = findViewById(R.id.welogin_info_back);

		// The id is read once at creation and is not refreshed if the login changes while the
		// screen is open.
		idTextView.setText(WELogin.getUserId());
		WELoginIdentityColorUtil.applyButtonSelector(logoutButton);
		WELoginIdentityColorUtil.applyPrevButtonSelector(backButton);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLogout();
			}
		});
	}

	final void startLogout() {
		WELogin.logout(new WELoginListener<LoginResult>() {
			@Override
			public void onFinished(LoginResult result) {
				// Local state is cleared whatever the server answered.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onStarted() {
				// Disabling the button keeps a second logout from starting while the first one
				// runs.
				logoutButton.setEnabled(false);
			}

			@Override
			public boolean postUIEvent() {
				// true asks for the events on the main thread, which the view change and finish()
				// above need.
				return true;
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// Resume is reported before the framework's onResume and pause after its onPause, so the
		// checker brackets the whole visible period.
		WEReflectionUtil.invokeAppActiveCheckerResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WEReflectionUtil.invokeAppActiveCheckerPause(this);
	}
}
