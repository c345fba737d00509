/*
 * Keeps one static list of activity controllers that tests open through open. reset pauses, stops
 * and destroys each of them, then clears the list. It then reaches the static UserRepository by
 * reflection and closes its database helper, and calls freshStore last. Tests call reset in both
 * @Before and @After, so any screen opened through open is shut before the next test.
 */
package com.nhn.android.calendar.ui.month;

import android.app.Activity;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.db.CalendarDatabaseHelper;
import com.nhn.android.calendar.db.UserRepository;

import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What outlives a test in the shared test process: the signed-in user's database, held by a
 * static repository, and the receivers of screens left open in the static local broadcast manager.
 * The view tests reset both before and after they run, so each starts with the empty database of
 * its own app and leaves nothing to the tests after it.
 */
public final class ViewTestState {

    /**
     * Static, so it outlives one test instance; only reset empties it.
     */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private ViewTestState() {
    }

    /** A screen the test opened, closed again when the test ends. */
    public static <T extends Activity> T open(ActivityController<T> controller) {
        // The controller is recorded before the activity is returned, so reset can close it even
        // if the test fails right after.
        opened.add(controller);
        return controller.get();
    }

    public static void reset() throws Exception {
        for (ActivityController<? extends Activity> controller : opened) {
            try {
                // A controller that has already gone past one of these stages can throw; the catch
                // falls back to destroy alone.
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                controller.destroy();
            }
        }
        opened.clear();
        // Both fields are private, so reflection reads them; a repository or helper that is still
        // null means there is no open database to close.
        Field instanceField = UserRepository.class.getDeclaredField("instance");
        instanceField.setAccessible(true);
        UserRepository repository = (UserRepository) instanceField.get(null);
        if (repository != null) {
            Field helperField = UserRepository.class.getDeclaredField("userHelper");
            helperField.setAccessible(true);
            CalendarDatabaseHelper helper = (CalendarDatabaseHelper) helperField.get(repository);
            if (helper != null) {
                helper.close();
            }
        }
        // Runs only after the old helper is closed, so the new store never shares an open database
        // with the last test.
        AppTestSupport.freshStore();
    }
}
