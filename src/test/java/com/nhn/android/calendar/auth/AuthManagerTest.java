/*
 * Checks the swap AuthManager makes between the application's AuthService and an
 * AuthServiceDelegate. requestAuth installs the delegate only once, refreshAuth restores the
 * original service, and isAuthValid turns true only after the login flow has run. setUp starts the
 * login library's process state before each test.
 */
package com.nhn.android.calendar.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.MainActivity;

import com.nhn.android.welogin.WELoginTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The session the app holds: asking for authentication stands a delegate in for the build's
 * service until the login result puts it back.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    @Before
    public void setUp() throws Exception {
        WELoginTestSupport.startProcess();
    }

    @Test
    public void requestAuthWrapsTheServiceOnceAndRefreshAuthPutsItBack() {
        // Kept so it can be compared by identity after refreshAuth. Before any sign-in this
        // service reports that it is not enabled.
        AuthService service = CalendarApplication.getInstance().getAuthManager();
        assertFalse(service.isEnabled());

        AuthManager.requestAuth();
        AuthService delegate = AuthManager.getAuth();
        assertTrue(delegate instanceof AuthServiceDelegate);
        assertEquals(AuthState.ACCOUNT_LOGIN_STARTING, delegate.getState());

        // A second request while the delegate is in place must not wrap it again, so the same
        // object comes back.
        AuthManager.requestAuth();
        assertSame(delegate, AuthManager.getAuth());

        AuthManager.refreshAuth();
        assertSame(service, AuthManager.getAuth());
    }

    @Test
    public void sessionIsValidOnlyAfterSigningIn() throws Exception {
        ActivityController<MainActivity> main = AppTestSupport.launch();
        assertFalse(AuthManager.isAuthValid());

        AppTestSupport.passSplash(main.get());
        // signIn needs the screen that waitForLoginScreen returns, and that screen is only waited
        // for after the splash has been passed.
        AppTestSupport.signIn(main.get(), AppTestSupport.waitForLoginScreen(main.get()));

        assertTrue(AuthManager.isAuthValid());
        // isEnabled stays false even with a valid session, so the two flags must not be read as
        // one.
        assertFalse(AuthManager.getAuth().isEnabled());
        assertEquals(AppTestSupport.USER, AuthManager.getAuth().getUserId());
    }
}
