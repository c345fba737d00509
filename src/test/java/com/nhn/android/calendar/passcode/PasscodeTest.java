/*
 * Drives the passcode screens through their buttons. The manage screen sets, changes and releases
 * a lock; the lock screen counts wrong entries; and the lock appears when the app returns from the
 * background. Codes are typed one digit at a time on the keypad, with a second of main-looper time
 * after each digit. Screens started for a result are built from the started intent, and handBack
 * feeds their result back, which is what updates the manage screen's checkbox. The stored code is
 * checked through PasscodeStore.
 */
package com.nhn.android.calendar.passcode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nhn.android.works.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    /**
     * Indexed by digit: KEYS[3] is the button for 3.
     */
    private static final int[] KEYS = {R.id.passcode_keypad_btn_0, R.id.passcode_keypad_btn_1, R.id.passcode_keypad_btn_2,
            R.id.passcode_keypad_btn_3, R.id.passcode_keypad_btn_4, R.id.passcode_keypad_btn_5, R.id.passcode_keypad_btn_6,
            R.id.passcode_keypad_btn_7, R.id.passcode_keypad_btn_8, R.id.passcode_keypad_btn_9};

    private static void type(Activity activity, String code) {
        for (char c : code.toCharArray()) {
            // c - '0' turns the character into its digit, so code may only hold the digits 0 to 9.
            activity.findViewById(KEYS[c - '0']).performClick();
            // the dots of a finished entry are cleared by a short animation that blocks input meanwhile
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the passcode screen the manage screen started, and hands its result back. */
    private static ActivityController<PasscodeActivity> follow(Activity from) {
        // Removes the next started intent, so each call consumes one started screen.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PasscodeActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PasscodeActivity.class, started).setup();
    }

    /**
     * The passcode screen must have finished. Its result code and intent are delivered to the
     * manage screen with the pending for-result request, as happens when that screen finishes.
     */
    private static void handBack(Activity from, PasscodeActivity passcode) {
        ShadowActivity shadow = shadowOf(passcode);
        assertTrue(passcode.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void setChangeAndReleaseFromManageScreen() {
        ActivityController<PasscodeManageActivity> manage = Robolectric.buildActivity(PasscodeManageActivity.class).setup();
        PasscodeManageActivity screen = manage.get();
        assertFalse(((CheckBox) screen.findViewById(R.id.setting_password_on_off)).isChecked());

        // set: the code, then the same code again
        screen.findViewById(R.id.passcode_manage_settting_row).performClick();
        // peek leaves the request recorded, so handBack can take it later.
        Intent started = shadowOf(screen).peekNextStartedActivityForResult().intent;
        PasscodeActivity set = Robolectric.buildActivity(PasscodeActivity.class, started).setup().get();
        assertEquals(screen.getString(R.string.passcode_setting), text(set, R.id.passcode_title));
        type(set, "1234");
        assertEquals(set.getString(R.string.passcode_confirm_description), text(set, R.id.passcode_description));
        type(set, "1234");
        assertEquals(PasscodeNavigator.RESULT_SETUP_DONE, shadowOf(set).getResultCode());
        handBack(screen, set);
        assertTrue(PasscodeNavigator.isEnabled());
        assertTrue(((CheckBox) screen.findViewById(R.id.setting_password_on_off)).isChecked());
        assertTrue(new PasscodeStore(RuntimeEnvironment.getApplication()).matches("1234"));

        // change: the current code, then a new one twice; the old one is refused as the new one
        screen.findViewById(R.id.passcode_change_row).performClick();
        // The change screen's result is never handed back; the stored code is checked directly
        // instead.
        PasscodeActivity change = follow(screen).get();
        type(change, "1234");
        assertEquals(screen.getString(R.string.passcode_change), text(change, R.id.passcode_title));
        // The current code typed as the new one shows the same-as-before error, and the screen
        // waits for another new code.
        type(change, "1234");
        assertEquals(change.getString(R.string.passcode_error_same_before), text(change, R.id.passcode_description));
        type(change, "5678");
        type(change, "5678");
        // The change ends with the same result code as a first setup.
        assertEquals(PasscodeNavigator.RESULT_SETUP_DONE, shadowOf(change).getResultCode());
        PasscodeStore store = new PasscodeStore(RuntimeEnvironment.getApplication());
        assertTrue(store.matches("5678"));
        assertFalse(store.matches("1234"));

        // release: the current code turns the lock off
        screen.findViewById(R.id.passcode_manage_settting_row).performClick();
        // The same row, tapped while the lock is on, starts the screen that turns it off.
        Intent release = shadowOf(screen).peekNextStartedActivityForResult().intent;
        PasscodeActivity off = Robolectric.buildActivity(PasscodeActivity.class, release).setup().get();
        type(off, "5678");
        handBack(screen, off);
        assertFalse(PasscodeNavigator.isEnabled());
        assertFalse(((CheckBox) screen.findViewById(R.id.setting_password_on_off)).isChecked());
    }

    @Test
    public void wrongCodeIsCountedThenTheForgottenMessageShows() {
        // A code saved straight to the store is what the enter-mode lock screen checks against.
        new PasscodeStore(RuntimeEnvironment.getApplication()).save("2468");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasscodeActivity.class);
        intent.putExtra(PasscodeActivity.EXTRA_ACTIVITY_MODE, PasscodeActivity.MODE_ENTER);
        PasscodeActivity lock = Robolectric.buildActivity(PasscodeActivity.class, intent).setup().get();

        type(lock, "1111");
        assertEquals(lock.getString(R.string.passcode_error_normal), text(lock, R.id.passcode_description));
        type(lock, "2222");
        assertEquals(lock.getString(R.string.passcode_error_normal), text(lock, R.id.passcode_description));
        type(lock, "3333");
        // The third wrong code swaps the normal error for the forgotten-passcode message, and the
        // screen stays open.
        assertEquals(lock.getString(R.string.passcode_error_forgotten_passcode), text(lock, R.id.passcode_description));
        assertFalse(lock.isFinishing());

        // input stays open after the third failure: the right code still unlocks
        type(lock, "2468");
        assertEquals(PasscodeNavigator.RESULT_UNLOCKED, shadowOf(lock).getResultCode());
        assertTrue(lock.isFinishing());
    }
    @Test
    public void lockScreenShowsWhenTheAppComesBackFromTheBackground() {
        ActivityController<PasscodeManageActivity> app = Robolectric.buildActivity(PasscodeManageActivity.class).setup();
        // The code is saved after the manage screen is up, so the lock is on for the return.
        // Clearing the started intents makes the next intent read the lock screen's.
        new PasscodeStore(RuntimeEnvironment.getApplication()).save("1357");
        shadowOf(app.get()).clearNextStartedActivities();

        // home pressed: the only screen stops and nothing else of the app resumes
        app.pause().stop();
        // A second passes while stopped, and no screen may start meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertNull(shadowOf(app.get()).peekNextStartedActivity());

        // back to the app: the lock screen is put in front of it
        app.restart().start().resume();
        // Coming back through restart, start and resume starts the lock screen from this activity.
        Intent lock = shadowOf(app.get()).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(PasscodeActivity.class.getName(), lock.getComponent().getClassName());
        // Default -1, so a missing mode extra fails the comparison.
        assertEquals(PasscodeActivity.MODE_ENTER, lock.getIntExtra(PasscodeActivity.EXTRA_ACTIVITY_MODE, -1));

        PasscodeActivity screen = Robolectric.buildActivity(PasscodeActivity.class, lock).setup().get();
        assertEquals(screen.getString(R.string.passcode_enter), text(screen, R.id.passcode_title));
        type(screen, "1357");
        assertEquals(PasscodeNavigator.RESULT_UNLOCKED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
