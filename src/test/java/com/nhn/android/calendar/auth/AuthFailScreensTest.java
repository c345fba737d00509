/*
 * Opens the two failure screens directly with Robolectric, presses a button on the alert each one
 * shows and checks where it leads. The lost-service screen clears the no-auth flag and starts the
 * login screen for a result. The external-account screen puts the account settings fragment into
 * its container. clickAlertButton, shared by both tests, finds the alert by
 * AlertDialogFragment.TAG, so it works only once the activity has shown that dialog.
 */
package com.nhn.android.calendar.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.RequestCode;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.setting.ExternalAccountFragment;
import com.nhn.android.welogin.ui.WELoginActivity;
import com.nhn.android.works.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The screens the sync service opens when the session or an external account stops working.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthFailScreensTest {

    private static void clickAlertButton(Activity activity, int buttonId) {
        // The first idle lets queued work, such as the dialog's fragment transaction, run before
        // the lookup. The second lets the click's effects settle before the caller asserts.
        AppTestSupport.idle();
        AlertDialogFragment alert = (AlertDialogFragment) activity.getFragmentManager()
                .findFragmentByTag(AlertDialogFragment.TAG);
        assertNotNull("no alert shown", alert);
        // getView is the alert fragment's own layout, so buttonId must be an id inside that
        // layout.
        alert.getView().findViewById(buttonId).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void lostServiceRightOffersLoginAndLeavesNoAuthMode() {
        // The flag is set first so that the test can prove the button clears it.
        PreferenceStore.setServiceNoAuth(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoAuthUseServiceResultView.class);
        NoAuthUseServiceResultView view = Robolectric.buildActivity(NoAuthUseServiceResultView.class, intent).setup().get();

        clickAlertButton(view, R.id.alert_dialog_button1);

        assertFalse(PreferenceStore.isServiceNoAuth());
        // The login screen must be started for a result with the LOGIN request code, so that
        // onActivityResult can tell this result apart from others.
        ShadowActivity.IntentForResult login = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(WELoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(RequestCode.LOGIN.getCode(), login.requestCode);
    }

    @Test
    public void externalAccountFailureLeadsToItsSettings() throws Exception {
        // The external-account screen is opened on a signed-in app, unlike the lost-service
        // screen.
        AppTestSupport.startSignedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalAccountAuthFail.class);
        ActivityController<ExternalAccountAuthFail> controller =
                Robolectric.buildActivity(ExternalAccountAuthFail.class, intent).setup();
        ExternalAccountAuthFail view = controller.get();

        clickAlertButton(view, R.id.alert_dialog_button2);

        Fragment settings = view.getFragmentManager().findFragmentById(R.id.auth_fail_fragment_container);
        assertTrue(String.valueOf(settings), settings instanceof ExternalAccountFragment);
        // isShown needs the container and all its parents to be visible, so this checks that the
        // settings really appear and not only that the fragment was added.
        assertTrue(view.findViewById(R.id.auth_fail_fragment_container).isShown());
        // closed as the user leaves it: its fragment stops listening for account broadcasts
        controller.pause().stop().destroy();
    }
}
