/*
 * Walks the app from a fresh store as a user would. It signs in and answers the first-start
 * dialogs with ScreenProbe.tap, then opens the month, the date picker, the day list, the week,
 * each menu tab with its write screen, and search, settings and manage. Every screen goes through
 * check or shownDialog, which lay it out, save a picture under target/walk and add its faults to
 * one shared list. A single assertion at the end lets one run report every fault on every screen
 * instead of stopping at the first.
 */
package com.nhn.android.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.welogin.ui.WELoginActivity;
import com.nhn.android.works.calendar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens within three touches of the start, on a phone of 360 by 740 dp, followed by touch:
 * the sign-in, the main screen, its menu, each tab and its write screen, search, settings and
 * manage. Each shown control has a size, lies on the screen and takes the touch at its middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-mdpi")
public class ScreenWalkTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    /**
     * Filled by record, each entry prefixed with its screen, as in "month: 0 px: TextView ...".
     */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void eachScreenFromTheStartShowsItsControlsWhereATouchReachesThem() throws Exception {
        AppTestSupport.freshStore();
        MainActivity main = AppTestSupport.launch().get();
        AppTestSupport.passSplash(main);
        ShadowActivity.IntentForResult login = AppTestSupport.waitForLoginScreen(main);
        // The sign-in screen is built from the intent main asked a result for, and its result goes
        // back to main by hand through receiveResult.
        WELoginActivity signIn = Robolectric.buildActivity(WELoginActivity.class, login.intent).setup().get();
        View signInScreen = check(signIn, "sign-in");
        ((TextView) signIn.findViewById(com.nhn.android.welogin.R.id.welogin_id_edit)).setText(AppTestSupport.USER);
        ((TextView) signIn.findViewById(com.nhn.android.welogin.R.id.welogin_password_edit)).setText(AppTestSupport.PASSWORD);
        // Tapping through the window checks that a finger reaches the button, not only that the
        // button takes a click.
        ScreenProbe.tap(signInScreen, signIn.findViewById(com.nhn.android.welogin.R.id.welogin_login_btn));
        WELoginTestSupport.waitFor(signIn::isFinishing);
        shadowOf(main).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        // The user id exists only once sign-in has passed its result back, so this must come after
        // receiveResult.
        server.ensureUser(com.nhn.android.calendar.auth.AuthManager.getAuth().getUserId());
        AppTestSupport.firstSync();
        AppTestSupport.settle(5);

        // the first start asks for the location and shows where a long press adds
        DialogFragment agreement = shownDialog(main, "AlertDialogFragment", "location agreement");
        // A dialog has its own window, so its decor view, not main's, is the root the touch goes
        // through.
        ScreenProbe.tap(agreement.getDialog().getWindow().getDecorView(), agreement.getDialog().findViewById(R.id.alert_dialog_button1));
        AppTestSupport.idle();
        DialogFragment coachMark = shownDialog(main, "MonthAddDialogFragment", "coach mark");
        ScreenProbe.tap(coachMark.getDialog().getWindow().getDecorView(), coachMark.getDialog().findViewById(R.id.month_add_frame));
        AppTestSupport.idle();
        check(main, "month", R.id.navigation_frame, R.id.monthviewfragment);
        tapOn(main, R.id.navigation_frame);
        // The picker is its own window, so it is checked whole with faults(dialog) rather than by
        // parts of main.
        DialogFragment picker = (DialogFragment) main.getFragmentManager().findFragmentByTag("WheelDatePickerDialog");
        assertNotNull("the title's touch opened no date picker", picker);
        View dialog = ScreenProbe.layOut(picker.getDialog().getWindow().getDecorView(), main);
        record("date picker", ScreenProbe.faults(dialog));
        ScreenProbe.picture(dialog, picture("date picker"));
        picker.dismiss();
        AppTestSupport.tapDayInMonth(main, CalendarDate.now());
        AppTestSupport.settle(20);
        check(main, "day list", R.id.navigation_frame, R.id.daylistfragment);
        tapOn(main, R.id.convert_week_day);
        AppTestSupport.settle(20);
        check(main, "week", R.id.navigation_frame, R.id.weektimefragment);
        tapOn(main, R.id.convert_month_button);
        AppTestSupport.settle(20);
        // The two arrays pair by index, each tab with the frame its fragment fills. The plan tab
        // comes last and brings the month view back.
        int[] tabs = {R.id.menu_todo, R.id.menu_anni, R.id.menu_plan};
        int[] frames = {R.id.todoiewfragment, R.id.anniversary_fragment, R.id.monthviewfragment};
        for (int i = 0; i < tabs.length; i++) {
            openMenu(main);
            tapOn(main, tabs[i]);
            AppTestSupport.settle(10);
            // The resource entry name also names the pictures: menu_todo's write screen saves
            // target/walk/menu_todo-write-screen.png.
            String tab = main.getResources().getResourceEntryName(tabs[i]);
            check(main, tab, R.id.navigation_frame, frames[i]);
            tapOn(main, R.id.add_btn);
            Activity write = started(main);
            check(write, tab + " write screen");
            // Finished before the next round, which starts again from main's menu.
            write.finish();
        }
        openMenu(main);
        for (int item : new int[] {R.id.search, R.id.setting, R.id.manage}) {
            // the menu stays open behind the screen its item starts
            tapOn(main, item);
            check(started(main), main.getResources().getResourceEntryName(item));
        }
        // Fails here, listing every fault one per line.
        assertEquals("faults on the screens:\n" + String.join("\n", faults), 0, faults.size());
    }

    /** The dialog the screen shows under the tag, its faults recorded. */
    private DialogFragment shownDialog(Activity activity, String tag, String name) throws Exception {
        // A missing tag means the screen did not show the dialog, and the walk stops there.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull("no " + name + " shown", dialog);
        View window = ScreenProbe.layOut(dialog.getDialog().getWindow().getDecorView(), activity);
        ScreenProbe.picture(window, picture(name));
        record(name, ScreenProbe.faults(window));
        return dialog;
    }

    private void openMenu(MainActivity main) throws Exception {
        // The menu is checked each time it opens, on its visible frame only.
        tapOn(main, R.id.view_menu);
        AppTestSupport.settle(5);
        check(main, "menu", R.id.navigation_visible_frame);
    }

    private static void tapOn(Activity activity, int id) {
        // The window is laid out again before each tap, since the last touch may have changed what
        // is shown. idle then runs what the tap posted.
        ScreenProbe.tap(ScreenProbe.layOut(activity), activity.findViewById(id));
        AppTestSupport.idle();
    }

    /** The activity the touch started, as the host starts it. */
    private static Activity started(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next start. The class is loaded by name and built with setup.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("the touch started no screen", next);
        Activity started = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        AppTestSupport.settle(5);
        return started;
    }

    /** Records the faults of the screen's parts (the whole window when none is named) and saves its picture. */
    private View check(Activity activity, String screen, int... parts) throws Exception {
        // idle runs first so posted work shows before the layout. The picture is always saved. The
        // whole window is checked only when no part is named, and each named part also gets the
        // go-through probe.
        AppTestSupport.idle();
        View root = ScreenProbe.layOut(activity);
        ScreenProbe.picture(root, picture(screen));
        if (parts.length == 0) {
            record(screen, ScreenProbe.faults(root));
        }
        for (int part : parts) {
            record(screen, ScreenProbe.faults(root, activity.findViewById(part)));
        }
        return root;
    }

    /** Where the screen's picture goes: target/walk, to be looked at. */
    private static String picture(String screen) {
        // Spaces become dashes, so "day list" saves target/walk/day-list.png; mkdirs does no harm
        // when the folder exists.
        new File("target/walk").mkdirs();
        return "target/walk/" + screen.replace(' ', '-') + ".png";
    }

    private void record(String screen, List<String> found) {
        for (String fault : found) {
            faults.add(screen + ": " + fault);
        }
    }
}
