/*
 * Login screen that gathers an id and password, checks connectivity, and hands the credentials to
 * WELogin.login with a listener that updates the views on the main thread. While the request runs,
 * a blinder layout covers the form. On success the activity finishes with RESULT_OK; a first-login
 * result opens a password-change WebView; any other result is mapped to a message string and shown
 * above a cleared password field. An error code passed in the starting intent is shown the same
 * way when the screen is created, and the back key finishes with RESULT_CANCELED.
 */
package com.nhn.android.welogin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.welogin.R;
import com.nhn.android.welogin.WELogin;
import com.nhn.android.welogin.WELoginConstant;
import com.nhn.android.welogin.WELoginListener;
import com.nhn.android.welogin.model.LoginResult;
import com.nhn.android.welogin.service.Credential;
import com.nhn.android.welogin.util.WEReflectionUtil;

import org.apache.commons.lang3.StringUtils;

public class WELoginActivity extends Activity implements WELoginPasswordWebViewHandler.WELoginPasswordWebViewListener {

	EditText idEditText;
	EditText passwordEditText;
	Button loginButton;
	private WebView passwordWebView;

	/**
	 * A null result stands for no network: startLogin passes null when the connectivity check
	 * fails.
	 */
	final String findErrorMessageByResult(LoginResult result) {

		if (result == null) {
			return getResources().getString(R.string.welogin_network_notconnect_description);
		}

		return getErrorMessage(result.getResultType());
	}

	private String getErrorMessage(WELoginConstant.WELoginResultType resultType) {
		// Integer.MIN_VALUE marks "no message". Only OK leaves it unchanged, which makes this
		// method return null.
		int resId = Integer.MIN_VALUE;

		switch (resultType) {
		case OK:
			break;
		case ACCOUNT_LOCKED:
			resId = R.string.welogin_error_message_account_locked;
			break;
		// For other service types these cases fall through to the internal error message
		case MOBILE_APP_BLOCKED_USER:
			if (WELogin.getServiceType() == WELoginConstant.WELoginServiceType.WE) {
				resId = R.string.welogin_error_message_mobile_access_denied;
				break;
			}
		// Example: PASSWORD_EXPIRED for a non-WE service fails its check and falls into
		// USER_STATUS_STOP. That check fails as well, so it lands on the internal-error message.
		case PASSWORD_EXPIRED:
			if (WELogin.getServiceType() == WELoginConstant.WELoginServiceType.WE) {
				resId = R.string.welogin_error_message_password_expired;
				break;
			}
		case USER_STATUS_STOP:
			if (WELogin.getServiceType() == WELoginConstant.WELoginServiceType.WE) {
				resId = R.string.welogin_error_message_temporary_blocked;
				break;
			}
		case APP_INTERANL_ERROR:
			resId = R.string.welogin_error_message_login_failed_internal_error;
			break;
		case UNEXPECTED_ERROR:
			resId = R.string.welogin_error_message_login_failed_server_error;
			break;
		case DOMAIN_STATUS_WAIT:
			resId = R.string.welogin_error_message_domain_status_wait;
			break;
		case NO_SERVICE_AUTH:
			resId = R.string.welogin_error_message_no_service_auth;
			break;
		default:
			// Every result type not listed above falls back to the generic confirm-id-and-password
			// message.
			resId = R.string.welogin_error_message_confirm_id_and_password;
			break;
		}

		if (resId == Integer.MIN_VALUE) {
			return null;
		} else {
			return getResources().getString(resId);
		}
	}

	private void initContentView() {
		// Shows the keyboard on entry and pans the window, rather than resizing it, when the
		// keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
			 | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		idEditText = (EditText) findViewById(R.id.welogin_id_edit);
		passwordEditText = (EditText) findViewById(R.id.welogin_password_edit);
		loginButton = (Button) findViewById(R.id.welogin_login_btn);
		passwordWebView = (WebView) findViewById(R.id.welogin_password_change_webview);

		WELoginConstant.WELoginServiceType serviceType = WELogin.getServiceType();

		Resources resources = getResources();

		idEditText.setHint(serviceType.getUsernameHint(resources));
		((ImageView) findViewById(R.id.welogin_title_image)).setImageDrawable(serviceType.getServiceLogo(resources));
		((ImageView) findViewById(R.id.welogin_corp_image)).setImageDrawable(serviceType.getServiceCorp(resources));
		// The security description appears only for the NCS service; setErrorMessageVisiblity
		// later swaps it with the error banner.
		setViewVisiblity(serviceType == WELoginConstant.WELoginServiceType.NCS, R.id.welogin_security_description);

		String lastLoginUserId = WELogin.getLastLoginUserId();

		// Prefills the id field with the last stored id, which onStarted saves on each login
		// attempt.
		if (StringUtils.isNotBlank(lastLoginUserId)) {
			idEditText.setText(lastLoginUserId);
		}
	}

	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that counts as offline.
		return info != null && info.isConnected() == true;
	}

	final void setBlinderVisiblity(boolean visiblity) {
		setViewVisiblity(visiblity, R.id.we_blinder_layout);
	}

	/**
	 * Used for each failed attempt: hides any password-change page, shows the message, then clears
	 * and focuses the password field with the keyboard raised for retyping.
	 */
	final void setErrorMessage(String message) {
		passwordWebView.setVisibility(View.GONE);
		setErrorMessageVisiblity(true, message);

		passwordEditText.setText("");
		passwordEditText.requestFocus();
		setKeyboardHidden(false);
	}

	final void setErrorMessageVisiblity(boolean visiblity, String errorMessage) {

		if (visiblity) {
			TextView messageTextView = (TextView) findViewById(R.id.welogin_error_message_textview);

			// A null message, which getErrorMessage returns for OK, falls back to the
			// confirm-id-and-password text.
			if (errorMessage == null) {
				errorMessage = getString(R.string.welogin_error_message_confirm_id_and_password);
			}

			messageTextView.setText(errorMessage);
		}
		setViewVisiblity(visiblity, R.id.welogin_failedmessage);

		// For NCS the security description and the error banner take turns, so showing one hides
		// the other.
		if (WELogin.getServiceType() == WELoginConstant.WELoginServiceType.NCS) {
			setViewVisiblity(!visiblity, R.id.welogin_security_description);
		}
	}

	private void setEventListeners() {

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLogin();
			}
		});

		// One watcher serves both fields and rechecks both on every edit, so the button is enabled
		// only while neither field is blank or whitespace-only.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				boolean enabled = true;

				if (StringUtils.isBlank(idEditText.getText().toString()) || StringUtils.isBlank(passwordEditText.getText().toString())) {
					enabled = false;
				}

				loginButton.setEnabled(enabled);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		};

		idEditText.addTextChangedListener(textWatcher);
		passwordEditText.addTextChangedListener(textWatcher);
	}

	final void setKeyboardHidden(boolean hidden) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (hidden) {
			// Hiding uses both fields' window tokens; showing targets only the password field,
			// where focus is placed after an error.
			imm.hideSoftInputFromWindow(idEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			imm.showSoftInput(passwordEditText, InputMethodManager.SHOW_IMPLICIT);
		}

	}

	final void setSuccessStateAndFinish() {
		setErrorMessageVisiblity(false, null);
		setResult(RESULT_OK);
		finish();
	}

	private void setViewVisiblity(boolean visiblity, int resId) {
		findViewById(resId).setVisibility(visiblity ? View.VISIBLE : View.GONE);
	}

	final void startLogin() {

		// When offline, the network message is shown and no login is attempted.
		if (!isNetworkAvailable(this)) {
			setErrorMessageVisiblity(true, findErrorMessageByResult(null));
		} else {
			String userId = idEditText.getText().toString().trim();
			// Both values are trimmed, so leading and trailing spaces never reach Credential.
			String password = passwordEditText.getText().toString().trim();

			// A blank field shows the default message, because null falls back inside
			// setErrorMessageVisiblity, and login is not called.
			if (StringUtils.isBlank(userId) || StringUtils.isBlank(password)) {
				setErrorMessageVisiblity(true, null);
			} else {
				WELogin.login(new Credential(userId, password), new WELoginListener<LoginResult>() {
					@Override
					public void onFinished(LoginResult result) {
						// The blinder is cleared first so the form is usable again whichever
						// branch follows.
						setBlinderVisiblity(false);

						if (result.isSuccess()) {
							setSuccessStateAndFinish();
						} else if (result.isFirstLoginUser()) {
							// For a first-login user the result data holds the URL for the
							// password-change WebView. If that view cannot start, the mapped error
							// message is shown instead, which also hides the WebView again.
							String guideUrl = result.getData();

							boolean success = startPasswordChangeWebView(guideUrl);

							if (!success) {
								String errorMessage = findErrorMessageByResult(result);
								setErrorMessage(errorMessage);
							}
						} else {
							String errorMessage = findErrorMessageByResult(result);
							setErrorMessage(errorMessage);
						}
					}

					@Override
					public void onStarted() {
						setKeyboardHidden(true);
						setBlinderVisiblity(true);
						setErrorMessageVisiblity(false, null);
						// Saves the id field text as typed, untrimmed, while the userId sent in
						// the Credential is trimmed.
						WELogin.setLastLoginUserId(idEditText.getText().toString());
					}

					@Override
					public boolean postUIEvent() {
						// LoginTask calls listeners that return true from onPreExecute and
						// onPostExecute, on the main thread, which the view updates in these
						// callbacks need.
						return true;
					}
				});
			}
		}
	}

	final boolean startPasswordChangeWebView(String url) {
		// Shown before the handler is given the URL. A false return leads the caller to
		// setErrorMessage, which hides the view again.
		passwordWebView.setVisibility(View.VISIBLE);

		return new WELoginPasswordWebViewHandler().startPasswordChangeWebView(passwordWebView, url, this);
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welogin_main);

		// Read before the views exist but used only after initContentView and setEventListeners,
		// because setErrorMessage touches the views and clears the password field.
		String returnCode = getIntent().getStringExtra("initialErrorCode");
		
		initContentView();
		setEventListeners();

		if (StringUtils.isNotEmpty(returnCode)) {
			// The code is mapped using the LOGIN API type and then shown like a failed attempt.
			String errorMessage = getErrorMessage(WELoginConstant.WELoginResultType.findLoginResultByReturnCode(returnCode, WELoginConstant.WELoginApiType.LOGIN));
			setErrorMessage(errorMessage);
		}
	}

	@Override
	public void onPageLoadFinishied() {}

	@Override
	public void onPageLoadStart() {}

	@Override
	public void onPasswordChangeFail() {
		setErrorMessage(getResources().getString(R.string.welogin_error_message_confirm_id_and_password));
	}

	@Override
	public void onPasswordChangeSuccess() {
		// Hides the page and clears and focuses the password field, without raising the keyboard
		// or showing a message.
		passwordWebView.setVisibility(View.GONE);

		passwordEditText.setText("");
		passwordEditText.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Called after super.onPause, while its resume counterpart below runs before
		// super.onResume.
		WEReflectionUtil.invokeAppActiveCheckerPause(this);
	}

	@Override
	public void onReceivedError() {
		setErrorMessage(getResources().getString(R.string.welogin_error_message_confirm_id_and_password));
	}

	@Override
	protected void onResume() {
		WEReflectionUtil.invokeAppActiveCheckerResume(this);

		super.onResume();
	}
}
