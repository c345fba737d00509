/*
 * Runs a four-digit keypad that unlocks the app or sets, changes or removes the passcode,
 * depending on the mode extra read in onCreate. Each press goes through onClick to addDigit or
 * deleteDigit, and the fourth digit hands the buffer to onPasscodeEntered. That method checks or
 * saves the code through PasscodeStore, then either finishes with a PasscodeNavigator result code
 * or shows an error. Errors and step changes call clearInput, whose staggered animations hold the
 * static sInputLocked flag so presses are dropped until the dots clear. Pausing and then resuming
 * restarts the screen in MODE_ENTER.
 */
package com.nhn.android.calendar.passcode;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.works.calendar.R;

public class PasscodeActivity extends Activity implements View.OnClickListener {
	/**
	 * 패스코드를 동작하게 하는 액티비티의 모드를 설정하기 위한 키 값입니다.
	 */
	public static final String EXTRA_ACTIVITY_MODE = "activityMode";
	/** 입력한 패스코드가 저장된 패스코드와 일치하는지 확인 (잠금 해제) */
	public static final int MODE_ENTER = 0;
	/** 새로운 패스코드를 설정, 패스워드 설정 시 */
	public static final int MODE_SETTING = 1;
	/** 패스코드를 변경할 때 사용 */
	public static final int MODE_CHANGE = 2;
	/** 현재 패스코드를 제거 함 패스코드 해제 시 */
	public static final int MODE_RELEASE = 3;
	/**
	 * These values double as the kind argument of showError.
	 */
	private static final int STATE_INPUT = 0;
	private static final int STATE_SETUP = 1;
	private static final int STATE_CHANGE = 2;
	private static final int STATE_RELEASE = 3;
	/**
	 * True from onCreate to onDestroy; PasscodeNavigator.isActive reads it through
	 * isActivityAlive.
	 */
	private static boolean sAlive = false;
	/**
	 * Static and package-visible so DigitAnimationListener can set it; while it is true, addDigit
	 * ignores presses.
	 */
	static boolean sInputLocked = false;
	TextView title;
	TextView description;
	View cancelButton;
	/**
	 * The first entry in MODE_SETTING, kept until the confirming entry is compared with it.
	 */
	String firstPasscode;
	Vibrator vibrator;
	/**
	 * Set only after MODE_CHANGE has verified the current passcode, so MODE_SETTING can refuse to
	 * reuse it; reset clears it.
	 */
	private String storedPasscode;
	private PasscodeStore store;
	/**
	 * The array length fixes the passcode at four digits and bounds inputCount.
	 */
	ImageButton[] inputDots = new ImageButton[4];
	StringBuilder inputBuffer = new StringBuilder();
	int inputCount = 0;
	private int mode = MODE_ENTER;
	private boolean paused = false;
	/**
	 * The number of wrong entries in MODE_ENTER before the message switches to the
	 * forgotten-passcode text.
	 */
	private int remainingTries = 3;

	@Override
	public void onBackPressed() {
		// Back acts like the cancel button, and it is the only way out of MODE_ENTER because that
		// button is hidden there.
		exit();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.passcode_keypad_btn_x) {
			deleteDigit();
		} else if (id == R.id.passcode_keypad_btn_cancel) {
			exit();
		} else if (id == R.id.passcode_keypad_btn_0 ||
			id == R.id.passcode_keypad_btn_1 ||
			id == R.id.passcode_keypad_btn_2 ||
			id == R.id.passcode_keypad_btn_3 ||
			id == R.id.passcode_keypad_btn_4 ||
			id == R.id.passcode_keypad_btn_5 ||
			id == R.id.passcode_keypad_btn_6 ||
			id == R.id.passcode_keypad_btn_7 ||
			id == R.id.passcode_keypad_btn_8 ||
			id == R.id.passcode_keypad_btn_9) {
			// The digit is read from the button's tag, so every keypad button's tag must hold its
			// number as text.
			addDigit(Integer.parseInt(view.getTag().toString()));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sAlive = true;
		setContentView(R.layout.activity_passcode);
		this.title = ((TextView)findViewById(R.id.passcode_title));
		this.description = ((TextView)findViewById(R.id.passcode_description));
		this.cancelButton = findViewById(R.id.passcode_keypad_btn_cancel);
		for (int i = 0; i < this.inputDots.length; i++) {
			// Dots are looked up by the names passcode_input_1 to passcode_input_4, so the layout
			// needs one view for each array slot.
			int resId = getResources().getIdentifier("passcode_input_" + (i + 1), "id", getPackageName());
			this.inputDots[i] = ((ImageButton)findViewById(resId));
		}
		findViewById(R.id.passcode_keypad_btn_0).setOnClickListener(this);
		findViewById(R.id.passcode_keypad_btn_1).setOnClickListener(this);
		findViewById(R.id.passcode_keypad_btn_2).setOnClickListener(this);
		findViewById(R.id.passcode_keypad_btn_3).setOnClickListener(this);
		findViewById(R.id.passcode_keypad_btn_4).setOnClickListener(this);
		findViewById(R.id.passcode_keypad_btn_5).setOnClickListener(this);
		findViewById(R.id.passcode_keypad_btn_6).setOnClickListener(this);
		findViewById(R.id.passcode_keypad_btn_7).setOnClickListener(this);
		findViewById(R.id.passcode_keypad_btn_8).setOnClickListener(this);
		findViewById(R.id.passcode_keypad_btn_9).setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		findViewById(R.id.passcode_keypad_btn_x).setOnClickListener(this);
		Intent intent = getIntent();
		if ((intent != null) && (intent.getExtras() != null)) {
			// Without extras setMode never runs, so mode stays MODE_ENTER and the texts come from
			// the layout.
			setMode(intent.getExtras().getInt(EXTRA_ACTIVITY_MODE, MODE_ENTER));
		}
		this.store = new PasscodeStore(CalendarApplication.getInstance());
	}

	@Override
	protected void onDestroy() {
		sAlive = false;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// paused is set only in onPause, so the first onResume after onCreate keeps the requested
		// mode, while any later one restarts through reset.
		if (this.paused) {
			reset();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public static boolean isActivityAlive() {
		return sAlive;
	}

	private void setMode(int mode) {
		this.mode = mode;
		switch (mode) {
			case MODE_ENTER:
				showEnterScreen();
				break;
			case MODE_SETTING:
				showSettingScreen();
				break;
			case MODE_CHANGE:
				showChangeScreen();
				break;
			case MODE_RELEASE:
				showReleaseScreen();
				break;
			default:
				showEnterScreen();
				break;
		}
	}

	private void addDigit(int digit) {
		// Presses are dropped while the clear animation runs or once four digits are in; the
		// fourth digit triggers the check at once.
		if ((!sInputLocked) && (this.inputCount < this.inputDots.length)) {
			this.inputDots[this.inputCount].setSelected(true);
			this.inputBuffer.append(digit);
			this.inputCount += 1;
			if (this.inputCount == this.inputDots.length) {
				onPasscodeEntered(this.inputBuffer.toString());
			}
		}
	}

	private void deleteDigit() {
		// Example: with two digits, the count becomes 1, dot 1 is deselected and buffer character
		// 1 is removed. On empty input the count drops to -1 and is set back to 0 with nothing
		// removed.
		this.inputCount -= 1;
		if (this.inputCount < 0) {
			this.inputCount = 0;
		} else {
			this.inputDots[this.inputCount].setSelected(false);
			this.inputBuffer.deleteCharAt(this.inputCount);
		}
	}

	private void exit() {
		// In MODE_ENTER the whole task moves behind other apps before finishing, so cancelling the
		// lock does not reveal the screen it covered.
		setResult(PasscodeNavigator.RESULT_CANCELLED);
		if (this.mode != MODE_ENTER) {
			finish();
		} else {
			moveTaskToBack(true);
			finish();
		}
	}

	private void onPasscodeEntered(String passcode) {
		switch (this.mode) {
			case MODE_ENTER:
				if (checkPasscode(passcode)) {
					setResult(PasscodeNavigator.RESULT_UNLOCKED);
					finish();
				} else {
					// The third miss brings remainingTries to 0, and every later miss also shows
					// kind 3 because the count keeps falling.
					this.remainingTries -= 1;
					if (this.remainingTries <= 0) {
						showError(3);
					} else {
						showError(0);
					}
				}
				break;
			case MODE_SETTING:
				// The first pass stores the entry and asks for confirmation. An entry equal to
				// storedPasscode, which is set only when coming from MODE_CHANGE, is refused with
				// kind 2.
				if (TextUtils.isEmpty(this.firstPasscode)) {
					if (TextUtils.isEmpty(this.storedPasscode) || (!this.storedPasscode.equals(passcode))) {
						this.firstPasscode = passcode;
						this.description.setText(getString(R.string.passcode_confirm_description));
						clearInput();
					} else {
						showError(2);
					}
				} else if ((!TextUtils.isEmpty(this.firstPasscode)) && (this.firstPasscode.equals(this.inputBuffer.toString()))) {
					savePasscode(passcode);
					setResult(PasscodeNavigator.RESULT_SETUP_DONE);
					finish();
				} else {
					showError(1);
				}
				break;
			case MODE_CHANGE:
				if (checkPasscode(passcode)) {
					// Switching to MODE_SETTING with storedPasscode set shows the change title and
					// lets the setting step refuse the old passcode.
					this.storedPasscode = passcode;
					setMode(MODE_SETTING);
					clearInput();
				} else {
					// STATE_INPUT is 0, so a wrong current passcode shows the normal error
					// message.
					showError(STATE_INPUT);
				}
				break;
			case MODE_RELEASE:
				if (checkPasscode(passcode)) {
					// The hash and the used flag are cleared before the result is set, so
					// PasscodeNavigator.isEnabled is already false when the caller sees
					// RESULT_RELEASED.
					clearPasscode();
					setResult(PasscodeNavigator.RESULT_RELEASED);
					finish();
				} else {
					showError(STATE_INPUT);
				}
				break;
			default:
		}
	}

	private boolean checkPasscode(String passcode) {
		return this.store.matches(passcode);
	}

	private void savePasscode(String passcode) {
		this.store.save(passcode);
	}

	private void clearInput() {
		// Count and buffer reset at once, while the dots are deselected later by
		// DigitAnimationListener as each animation ends.
		this.inputCount = 0;
		for (int i = 0; i < this.inputDots.length; i++) {
			// Alpha goes from 1 to 1, so nothing visibly changes and the animation serves only as
			// a timer. Dot i starts after i*20 ms (0, 20, 40 and 60 ms), and the last one to end
			// unlocks input.
			ValueAnimator anim = ObjectAnimator.ofFloat(this.inputDots[i], "alpha", new float[] { 1.0f, 1.0f });
			anim.setStartDelay(i * 20);
			anim.addListener(new DigitAnimationListener(this, i));
			anim.start();
		}
		this.inputBuffer.delete(0, this.inputBuffer.length());
	}

	private void reset() {
		// If the passcode was turned off while paused, the screen just closes. Otherwise all
		// state, including remainingTries and the input lock, returns to the start of MODE_ENTER
		// whatever the previous mode was.
		if (!PasscodeNavigator.isEnabled()) {
			finish();
		} else {
			this.paused = false;
			this.storedPasscode = null;
			this.firstPasscode = null;
			this.inputCount = 0;
			this.inputBuffer.delete(0, this.inputBuffer.length());
			for (int i = 0; i < this.inputDots.length; i++) {
				this.inputDots[i].setSelected(false);
			}
			this.remainingTries = 3;
			sInputLocked = false;
			setMode(MODE_ENTER);
		}
	}

	private void showEnterScreen() {
		this.title.setText(getString(R.string.passcode_enter));
		this.description.setText(getString(R.string.passcode_description));
		// Unlocking cannot be cancelled from the button.
		this.cancelButton.setVisibility(View.INVISIBLE);
	}

	private void showSettingScreen() {
		if (!TextUtils.isEmpty(this.storedPasscode)) {
			this.title.setText(getString(R.string.passcode_change));
		} else {
			this.title.setText(getString(R.string.passcode_setting));
		}
		this.description.setText(getString(R.string.passcode_description));
		this.cancelButton.setVisibility(View.VISIBLE);
	}

	private void showChangeScreen() {
		this.title.setText(getString(R.string.passcode_change_current_passcode));
		this.description.setText(getString(R.string.passcode_description));
		this.cancelButton.setVisibility(View.VISIBLE);
	}

	private void showReleaseScreen() {
		this.title.setText(getString(R.string.passcode_release));
		this.description.setText(getString(R.string.passcode_description));
		this.cancelButton.setVisibility(View.VISIBLE);
	}

	/**
	 * kind picks the message: 0 normal, 1 confirmation mismatch, 2 same as before, 3 forgotten,
	 * with any other value falling back to normal. Every call vibrates for 500 ms and clears the
	 * input.
	 */
	private void showError(int kind) {
		// The vibrator service is fetched once, on the first error.
		if (this.vibrator == null) {
			this.vibrator = ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE));
		}
		this.vibrator.vibrate(500L);
		String message = getString(R.string.passcode_error_normal);
		if (kind == STATE_SETUP) {
			message = getString(R.string.passcode_error_confirm_fail);
		} else if (kind == STATE_CHANGE) {
			message = getString(R.string.passcode_error_same_before);
		} else if (kind == STATE_RELEASE) {
			message = getString(R.string.passcode_error_forgotten_passcode);
		}
		this.description.setText(message);
		clearInput();
	}

	public void clearPasscode() {
		this.store.clear();
	}
}
