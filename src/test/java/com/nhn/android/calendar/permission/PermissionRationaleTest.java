/*
 * Tests the runtime permission flow of BasePermissionActivity through a bare subclass, Screen, and
 * a counting callback. Each test builds Screen with Robolectric and calls ensurePermissions. It
 * then reads the request the activity made and feeds a chosen result back through
 * onRequestPermissionsResult. The snackbar, the resulting second request and the callback count
 * show which path the activity took. The last test drives the activity lifecycle to show when the
 * screen receives event bus posts.
 */
package com.nhn.android.calendar.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

import com.nhn.android.calendar.m.EventBus;
import com.nhn.android.calendar.permission.callback.ContextCallback;
import com.nhn.android.works.calendar.R;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen asking for a runtime permission: granted at once runs the callback, a denial with a
 * rationale shows the snackbar whose OK asks again, and the screen hears the event bus only while
 * it is in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRationaleTest {

    /**
     * Minimal activity with a real layout so a snackbar has a view to attach to; it records every
     * String posted on the event bus while it is subscribed.
     */
    public static class Screen extends BasePermissionActivity {
        final List<String> events = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.now_loading);
        }

        /**
         * Otto calls this for each String post, but only while the base activity has the screen
         * registered on the bus.
         */
        @Subscribe
        public void onEvent(String event) {
            events.add(event);
        }
    }

    /**
     * Callback that only counts its runs, so a test can tell "not yet run" (0) from "run once" (1)
     * and catch a repeated run.
     */
    private static class Counting implements ContextCallback {
        int runs;

        @Override
        public void execute(Context context) {
            runs++;
        }
    }

    @Test
    public void deniedPermissionShowsTheRationaleWhoseOkAsksAgain() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        Counting callback = new Counting();

        // Permission not held, so the callback must wait and a system request is made instead.
        screen.ensurePermissions(callback, PermissionType.CALENDAR);
        assertEquals(0, callback.runs);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(PermissionType.CALENDAR.getCode(), request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR}, request.requestedPermissions);

        // The shadow package manager now answers true for READ_CALENDAR, so handling the denial
        // below takes the rationale path.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR, true);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs anything the result handling posted to the main looper, so the snackbar exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Snackbar snackbar = screen.snackbar;
        assertNotNull(snackbar);
        assertEquals(screen.getString(R.string.permission_read_calendar),
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString());

        // OK on the snackbar asks again for the same permissions under the same code
        snackbar.getView().findViewById(R.id.snackbar_action).performClick();
        // The click replaces the last recorded request, so matching code and permissions here
        // prove a second request was made.
        request = shadow.getLastRequestedPermission();
        assertEquals(PermissionType.CALENDAR.getCode(), request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR}, request.requestedPermissions);
        // A denial followed only by a new request must not run the callback.
        assertEquals(0, callback.runs);
    }

    @Test
    public void grantAfterTheRationaleRunsTheCallback() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Counting callback = new Counting();
        screen.ensurePermissions(callback, PermissionType.CALENDAR);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR, true);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // OK on the rationale asks again, and this time the user grants it
        screen.snackbar.getView().findViewById(R.id.snackbar_action).performClick();
        request = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant answering the repeated request runs the callback that was waiting since the
        // first ensurePermissions call.
        assertEquals(1, callback.runs);
    }

    @Test
    public void grantedRequestRunsTheCallbackOnce() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Counting callback = new Counting();

        screen.ensurePermissions(callback, PermissionType.PHONE);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The request carries exactly the permissions PermissionType.PHONE lists.
        assertArrayEquals(PermissionType.PHONE.getPermissions(), request.requestedPermissions);
        // One grant entry for each of the two permissions this test expects PHONE to request.
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(1, callback.runs);
        // The identical result is delivered a second time; the count stays at 1, so a grant runs
        // the waiting callback only once.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(1, callback.runs);
    }

    @Test
    public void heldPermissionRunsTheCallbackAtOnce() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        // Granted on the application before asking, so the check finds the permission already
        // held.
        shadowOf((Application) controller.get().getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Counting callback = new Counting();

        controller.get().ensurePermissions(callback, PermissionType.LOCATION);
        assertEquals(1, callback.runs);
        // No system request at all when the permission is already held.
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void onlyTheScreenInFrontHearsTheEventBus() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        // Delivered while the screen is resumed.
        EventBus.getInstance().post("first");
        controller.pause();
        // Posted while paused, so it is never received, and resuming afterwards does not replay
        // it.
        EventBus.getInstance().post("second");
        controller.resume();
        assertEquals(1, controller.get().events.size());
        assertTrue(controller.get().events.contains("first"));
        // Takes the activity through to destroy so it leaves no live activity behind.
        controller.pause().stop().destroy();
    }
}
