/*
 * Drives the signed-in main screen through its controls and checks what each one opens. Before
 * each test, a stub profile server is started, and then the app is started signed in. Helpers
 * advance the main looper, read the title, and open the side menu to pick a tab; the helper
 * asserts that the menu opened and then closed again. The add-button tests first set the last sync
 * time, because the write screen opens only with a sync recorded. They also clear earlier started
 * activities so that only the button's intent is read.
 */
package com.nhn.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.calendar.ui.write.WriteAnniversaryActivity;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.works.calendar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ProfileServer;

import java.util.concurrent.TimeUnit;

/**
 * The main screen after sign-in: the side menu switches the main view, the title opens the date
 * picker, the add button opens the write screen of the current mode.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * A fresh signed-in main screen for each test, set in signIn.
     */
    private MainActivity main;
    /**
     * Started before the app so the side menu's profile request reaches it; its recorded requests
     * are checked later.
     */
    private ProfileServer profiles;

    @Before
    public void signIn() throws Exception {
        profiles = ProfileServer.start("Kim Minji", "kim@login.example");
        main = AppTestSupport.startSignedIn().get();
    }

    /**
     * Moves the main looper's clock forward one second, running tasks posted with delays, so menu
     * and fragment changes are done before the assertions.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.view_title)).getText().toString();
    }

    /**
     * Fails at the point where the menu did not open or did not close, rather than later on a
     * missing fragment.
     */
    private void pickInMenu(int tabId) {
        main.findViewById(R.id.view_menu).performClick();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.navigation_menu_frame).getVisibility());
        main.findViewById(tabId).performClick();
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.navigation_menu_frame).getVisibility());
    }

    @Test
    public void sideMenuSwitchesBetweenTheMainViews() {
        assertNotNull(main.getFragmentManager().findFragmentByTag("monthviewfragment"));

        pickInMenu(R.id.menu_anni);
        assertNotNull(main.getFragmentManager().findFragmentByTag("anniversary_view_fragment"));
        assertEquals("Anniversaries", title());

        pickInMenu(R.id.menu_plan);
        assertNull(main.getFragmentManager().findFragmentByTag("anniversary_view_fragment"));
        // Returning to the plan tab stores MONTH's code, as a string, as the last main view type.
        assertEquals(String.valueOf(com.nhn.android.calendar.base.ScreenType.MONTH.getCode()),
                new CalendarPrefs().getSetting(CalendarPrefs.LAST_GNB_FRAGMENT_TYPE));
    }

    @Test
    public void menuShowsTheProfileFromTheContactServer() throws Exception {
        final TextView name = (TextView) main.findViewById(R.id.profile_name);
        // The name and the bitmap arrive asynchronously from the stub server, so the test polls
        // until both are present.
        WELoginTestSupport.waitFor(() -> "Kim Minji".equals(name.getText().toString())
                && ((ImageView) main.findViewById(R.id.profile_image)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Kim Minji", name.getText().toString());
        assertTrue(((ImageView) main.findViewById(R.id.profile_image)).getDrawable() instanceof BitmapDrawable);
        // The first request the profile server received must be the contact-info call for the
        // signed-in user.
        assertTrue(profiles.requests().get(0).contains("m=myContactInfo"));
    }

    @Test
    public void titleOpensTheDatePicker() {
        main.findViewById(R.id.navigation_frame).performClick();
        settle();
        assertNotNull(main.getFragmentManager().findFragmentByTag("WheelDatePickerDialog"));
    }

    @Test
    public void addButtonOpensTheWriteScreenOfTheMode() {
        // a synced account may write
        new CalendarPrefs().setSetting(CalendarPrefs.LAST_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
        // Drops the activities started during sign-in, so the next started activity is the one the
        // add button starts.
        shadowOf(main).clearNextStartedActivities();
        // the "+" is drawn in the bar's light text colour
        assertEquals(0xFFFFFFFF, ((TextView) main.findViewById(R.id.add_btn)).getCurrentTextColor());

        main.findViewById(R.id.add_btn).performClick();
        Intent write = shadowOf(main).getNextStartedActivity();
        assertEquals(WriteEventActivity.class.getName(), write.getComponent().getClassName());
        // The extra defaults to false when missing, so this fails unless the write screen is
        // explicitly opened in write mode.
        assertEquals(true, write.getBooleanExtra("isWriteMode", false));

        // The same add button, after a switch to the anniversary view, must start the anniversary
        // writer instead.
        pickInMenu(R.id.menu_anni);
        main.findViewById(R.id.add_btn).performClick();
        assertEquals(WriteAnniversaryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void writingNeedsAFinishedFirstSync() {
        // With the last sync time cleared, clicking add must start no activity at all.
        new CalendarPrefs().setSetting(CalendarPrefs.LAST_SYNC_TIME, "");
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.add_btn).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
