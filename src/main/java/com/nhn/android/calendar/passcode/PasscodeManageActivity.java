/*
 * Settings screen that shows whether a passcode is on and opens PasscodeActivity to set, remove or
 * change it through PasscodeNavigator. onActivityResult flips the on/off display only when the
 * matching request code comes back with a success result.
 */
package com.nhn.android.calendar.passcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.nhn.android.calendar.RequestCode;
import com.nhn.android.works.calendar.R;

public class PasscodeManageActivity extends Activity implements View.OnClickListener {
	View subRow;
	CheckBox passcodeSwitch;

	/**
	 * The on state shows subRow, the change row; the off state hides it.
	 */
	private void showPasscodeOn() {
		this.passcodeSwitch.setText(getString(R.string.on));
		this.passcodeSwitch.setChecked(true);
		this.subRow.setVisibility(View.VISIBLE);
	}

	private void showPasscodeOff() {
		this.passcodeSwitch.setText(getString(R.string.off));
		this.passcodeSwitch.setChecked(false);
		this.subRow.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or other result leaves the display unchanged, and results from the change
		// screen are not checked.
		if ((requestCode == RequestCode.PASSWORD_MANAGE.getCode()) && (resultCode == PasscodeNavigator.RESULT_SETUP_DONE)) {
			showPasscodeOn();
		}
		if ((requestCode == RequestCode.PASSWORD_RELEASE.getCode()) && (resultCode == PasscodeNavigator.RESULT_RELEASED)) {
			showPasscodeOff();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The same row sets a passcode when none is enabled and removes it otherwise.
		if (id == R.id.passcode_manage_settting_row) {
			if (!PasscodeNavigator.isEnabled()) {
				PasscodeNavigator.openSettingScreen(this);
			} else {
				PasscodeNavigator.openReleaseScreen(this);
			}
		} else if (id == R.id.passcode_change_row) {
			PasscodeNavigator.openChangeScreen(this);
		} else if (id == R.id.setting_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passcode_manage);
		findViewById(R.id.passcode_manage_settting_row).setOnClickListener(this);
		findViewById(R.id.setting_back).setOnClickListener(this);
		findViewById(R.id.passcode_change_row).setOnClickListener(this);
		this.subRow = findViewById(R.id.passcode_manage_settting_sub_row);
		this.passcodeSwitch = ((CheckBox)findViewById(R.id.setting_password_on_off));
		// Only the on state is applied here; the off appearance comes from the layout.
		if (PasscodeNavigator.isEnabled()) {
			showPasscodeOn();
		}
	}
}
