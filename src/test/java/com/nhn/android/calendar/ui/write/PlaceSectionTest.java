package com.nhn.android.calendar.ui.write;

import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.nextStarted;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.ui.month.ViewTestState;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The place panel of a write screen, on the todo write screen opened from the month view after
 * sign-in and the first sync: an item's place is shown in the panel's place row.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceSectionTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    @After
    public void tearDown() throws Exception {
        // Runs after each test only, clearing the state that the synced start left behind.
        ViewTestState.reset();
    }

    @Test
    public void boundPlaceIsShown() throws Exception {
        MainActivity main = AppTestSupport.startSynced(server);
        WriteAnniversaryScreenTest.longPressDayAndChoose(main, R.id.month_add_todo);
        // The intent the long-press choice recorded is built into the activity. setup then runs it
        // through to resumed.
        WriteTodoActivity write = ViewTestState.open(Robolectric.buildActivity(WriteTodoActivity.class,
                nextStarted(main, WriteTodoActivity.class)).setup());
        AppTestSupport.idle();

        EventBundle bundle = new EventBundle();
        bundle.setSchedule(new ScheduleEntity());
        bundle.getSchedule().place = "Room 3";
        // The activity is passed for each of the section's four constructor parameters.
        new PlaceSection(write, write, write, write).bindSchedule(bundle);
        AppTestSupport.idle();

        TextView shown = (TextView) write.findViewById(R.id.write_place_view_layer).findViewById(R.id.write_place_edit);
        assertEquals("Room 3", shown.getText().toString());
    }
}
