/*
 * Checks the first-run guide from start to finish in a Korean locale. The signed-in main screen
 * requests the guide for a result. The test then builds that guide from the same intent, pages
 * through it, and finishes it. It hands the result back to the main screen and expects the
 * location question to be shown. A second case checks that leaving the guide with back reports it
 * as cancelled.
 */
package com.nhn.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.works.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The first run in a Korean locale shows the four-page guide; finishing it leads to the location
 * agreement question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class GuideTest {

    /** ButterKnife's listeners take one click per frame, so the frame is let to pass. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunShowsTheGuideThenTheLocationQuestion() throws Exception {
        MainActivity main = AppTestSupport.startSignedIn().get();

        // Other activities may be started for a result before the guide, so the queue is drained
        // until the guide's intent turns up; the loop ends on null when none is left, and the
        // assert below then fails.
        ShadowActivity.IntentForResult guideRequest = shadowOf(main).getNextStartedActivityForResult();
        while (guideRequest != null && !GuideActivity.class.getName().equals(guideRequest.intent.getComponent().getClassName())) {
            guideRequest = shadowOf(main).getNextStartedActivityForResult();
        }
        assertNotNull(guideRequest);
        assertEquals(RequestCode.GUIDE_ACTIVITY.getCode(), guideRequest.requestCode);
        // The show-guide setting is expected to already read "0" when the guide is requested.
        assertEquals("0", new CalendarPrefs().getSetting(CalendarPrefs.SHOW_GUIDE));

        // Built from the requested intent, so the guide runs as the main screen asked for it.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideRequest.intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        click(guide, R.id.guide_next_button_container);
        assertEquals(1, pager.getCurrentItem());
        click(guide, R.id.guide_prev_button_container);
        // A second "previous" on the first page must leave the pager at page 0 rather than move
        // below it.
        click(guide, R.id.guide_prev_button_container);
        assertEquals(0, pager.getCurrentItem());

        click(guide, R.id.start_calendar_container);
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());

        // The guide's OK result is fed back under the original request, and the looper is idled so
        // the dialog fragment is committed before the lookup.
        shadowOf(main).receiveResult(guideRequest.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getFragmentManager().findFragmentByTag("AlertDialogFragment"));
        assertEquals("0", new CalendarPrefs().getSetting(CalendarPrefs.SHOW_FIRST_GPS_DIALOG));
    }

    @Test
    public void backOnTheGuideCancelsIt() {
        // Built with no intent; back alone must set RESULT_CANCELED.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());
    }
}
