package com.nhn.android.calendar.ui.manage;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.data.CalendarBO;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.SyncClient;
import com.nhn.android.calendar.data.TodoGroupManager;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.sync2.SyncTrigger;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.CalDavServer;

import static com.nhn.android.calendar.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calendar management, opened from the main screen's manage button: the calendar list, its colour
 * grid, the todo groups of a calendar, the colour groups and the hours the week view shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarManagementTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();
    /**
     * Kept so that tearDown can pause, stop and destroy the list screen. It stays null when a test
     * never opened the list.
     */
    private ActivityController<CalendarListActivity> manage;

    @After
    public void tearDown() {
        if (manage != null) {
            manage.pause().stop().destroy();
        }
    }

    /** The app signed in and synced once, and its manage button pressed. */
    private CalendarListActivity openManage() throws Exception {
        // a store of its own: an earlier test's store may still be held by its background work
        AppTestSupport.freshStore();
        MainActivity main = AppTestSupport.startSignedIn().get();
        // One manual sync before the list opens, so the list has synced calendars to show.
        new SyncClient().sync(SyncTrigger.MANUAL);
        main.findViewById(R.id.manage).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The manage button must start the calendar list and nothing else.
        assertEquals(CalendarListActivity.class.getName(), started.getComponent().getClassName());
        manage = Robolectric.buildActivity(CalendarListActivity.class, started).setup();
        return manage.get();
    }

    private static int rowOf(CalendarListActivity list, boolean todo) {
        for (int i = 0; i < list.items.size(); i++) {
            TodoEditTarget item = list.items.get(i);
            if (todo ? item.hasTodoGroup() : item.color != null) {
                return i;
            }
        }
        throw new AssertionError("no such row in " + AppTestSupport.shownTexts(list));
    }

    /** Types the text into the edit dialog the screen shows and presses OK. */
    private static void submitEditDialog(Activity screen, String text) {
        // Idles first so that the dialog fragment shown by the click is attached and can be found
        // by its tag.
        idle();
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("EditDialogFragment");
        EditText field = (EditText) dialog.getView().findViewById(R.id.dialog_edit_todo);
        if (field.getVisibility() != android.view.View.VISIBLE) {
            field = (EditText) dialog.getView().findViewById(R.id.dialog_edit_event);
        }
        field.setText(text);
        dialog.getView().findViewById(R.id.ok).performClick();
        idle();
    }

    @Test
    public void calendarColourAndTodoGroupsFromTheList() throws Exception {
        CalendarListActivity list = openManage();
        ListView rows = (ListView) list.findViewById(R.id.manage_calendar_list);

        // a calendar row opens the colour grid; the picked colour is the calendar's
        int calendarRow = rowOf(list, false);
        // The calendar's row id, kept so its stored colour can be read afterwards.
        long calendarId = list.items.get(calendarRow).color.rowId;
        shadowOf(rows).performItemClick(calendarRow);
        ShadowActivity.IntentForResult grid = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ManageColorGridActivity.class.getName(), grid.intent.getComponent().getClassName());
        ManageColorGridActivity picker = Robolectric.buildActivity(ManageColorGridActivity.class, grid.intent).setup().get();
        assertEquals(list.getString(R.string.calendar_color), ((TextView) picker.findViewById(R.id.title)).getText().toString());
        // Picks the fourth cell, index 3; the picker then finishes with its result.
        shadowOf((GridView) picker.findViewById(R.id.grid)).performItemClick(3);
        assertTrue(picker.isFinishing());
        // The picker's result is handed back to the list by hand, and the list then stores the
        // colour. The stored value must equal what CalendarColors gives for index 3.
        shadowOf(list).receiveResult(grid.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(CalendarColors.getColorId(3), new EventManager().findEventById(calendarId).color);

        // a todo calendar row opens its todo groups; a group added there is stored for it
        int todoRow = rowOf(list, true);
        long todoCalendarId = list.items.get(todoRow).todoGroup.todoCalendarId;
        shadowOf(rows).performItemClick(todoRow);
        Intent todo = shadowOf(list).getNextStartedActivity();
        assertEquals(ManageTodoActivity.class.getName(), todo.getComponent().getClassName());
        ManageTodoActivity groups = Robolectric.buildActivity(ManageTodoActivity.class, todo).setup().get();
        groups.findViewById(R.id.add).performClick();
        submitEditDialog(groups, "Errands");
        boolean stored = false;
        for (TodoGroup group : new TodoGroupManager().getTodoGroups()) {
            stored |= group.todoCalendarId == todoCalendarId && "Errands".equals(group.name);
        }
        assertTrue(stored);
        // the screen's list holds it too
        int errands = groups.todoGroups.size() - 1;
        assertEquals("Errands", groups.todoGroups.get(errands).name);

        // and its delete, confirmed, takes it away again
        ListView groupRows = (ListView) groups.findViewById(R.id.list);
        // The list view has header rows, so the adapter position is the group's index plus the
        // header count.
        groupRows.getAdapter().getView(errands + groupRows.getHeaderViewsCount(), null, groupRows)
                .findViewById(R.id.remove).performClick();
        idle();
        DialogFragment confirm = (DialogFragment) groups.getFragmentManager().findFragmentByTag("AlertDialogFragment");
        // The alert's second button is the one that confirms the delete.
        confirm.getView().findViewById(R.id.alert_dialog_button2).performClick();
        idle();
        for (TodoGroup group : new TodoGroupManager().getTodoGroups()) {
            assertFalse("Errands".equals(group.name) && group.todoCalendarId == todoCalendarId);
        }
    }

    @Test
    public void colourGroupsAreAddedAndDeleted() throws Exception {
        CalendarListActivity list = openManage();
        list.findViewById(R.id.manage_color_group).performClick();
        Intent colours = shadowOf(list).getNextStartedActivity();
        ManageColorActivity groups = Robolectric.buildActivity(ManageColorActivity.class, colours).setup().get();
        // getAllCalendars returns the colour groups, so each add should raise this count by one.
        int before = new CalendarBO().getAllCalendars().size();

        groups.findViewById(R.id.add).performClick();
        submitEditDialog(groups, "Family");
        groups.findViewById(R.id.add).performClick();
        submitEditDialog(groups, "Work");
        assertEquals(before + 2, new CalendarBO().getAllCalendars().size());
        assertTrue(AppTestSupport.shownTexts(groups).contains("Work"));

        // the last row's delete, confirmed
        ListView rows = (ListView) groups.findViewById(R.id.manage_color_list);
        int last = groups.colorGroups.size() - 1;
        // The last row holds the group added last, Work.
        rows.getAdapter().getView(last, null, rows).findViewById(R.id.remove).performClick();
        idle();
        DialogFragment confirm = (DialogFragment) groups.getFragmentManager().findFragmentByTag("AlertDialogFragment");
        // The confirmation names the group, which shows that the right row was picked.
        assertTrue(AppTestSupport.shownTexts(confirm.getView()).contains("Delete Work?"));
        confirm.getView().findViewById(R.id.alert_dialog_button2).performClick();
        idle();
        // Exactly one group is gone, and the loop below shows it was the one named Work.
        assertEquals(before + 1, new CalendarBO().getAllCalendars().size());
        boolean workLeft = false;
        for (ColorGroupEntity group : new CalendarBO().getAllCalendars()) {
            workLeft |= "Work".equals(group.colorGroupName);
        }
        assertFalse(workLeft);
    }

    @Test
    public void renamedColourGroupIsRenamedOnTheServer() throws Exception {
        CalendarListActivity list = openManage();
        list.findViewById(R.id.manage_color_group).performClick();
        Intent colours = shadowOf(list).getNextStartedActivity();
        ManageColorActivity groups = Robolectric.buildActivity(ManageColorActivity.class, colours).setup().get();
        groups.findViewById(R.id.add).performClick();
        submitEditDialog(groups, "Work");
        // Synced so that the server holds the group under its first name before it is renamed.
        AppTestSupport.sync();

        // the row's title opens the rename dialog
        ListView rows = (ListView) groups.findViewById(R.id.manage_color_list);
        int work = groups.colorGroups.size() - 1;
        assertEquals("Work", groups.colorGroups.get(work).colorGroupName);
        rows.getAdapter().getView(work, null, rows).findViewById(R.id.change_title).performClick();
        submitEditDialog(groups, "Office");
        // A second sync carries the rename to the server.
        AppTestSupport.sync();

        List<String> names = new ArrayList<>();
        for (CalDavServer.DavNode category : server.resources(server.ensureUser(AppTestSupport.USER) + "category/")) {
            names.add(category.props.get("{" + CalDavServer.NS + "}category-name"));
        }
        // There must be exactly one category, named Office: the group was renamed rather than
        // added anew beside its old name.
        assertEquals(Collections.singletonList("Office"), names);
    }

    @Test
    public void shownHoursAreWhatTheWeekViewReads() throws Exception {
        CalendarListActivity list = openManage();
        list.findViewById(R.id.manage_display_hour).performClick();
        Intent hours = shadowOf(list).getNextStartedActivity();
        ManageDisplayHourActivity screen = Robolectric.buildActivity(ManageDisplayHourActivity.class, hours).setup().get();
        // The screen's hour list, which has a header row before the hours.
        ListView hourList = screen.hourList;

        // start at 7 (the list has a header row), end 3 rows after the shortest range: 20
        shadowOf(hourList).performItemClick(8);
        // The end button makes the same list view pick the end hour.
        screen.findViewById(R.id.end).performClick();
        shadowOf(hourList).performItemClick(4);
        // The screen is left by back, as a user leaves it, before the stored hours are read.
        screen.onBackPressed();

        CalendarPrefs prefs = new CalendarPrefs();
        // Read through a new CalendarPrefs, the store the week view reads its hours from.
        assertEquals(7, prefs.getSchedStartTime());
        assertEquals(20, prefs.getSchedEndTime());
        // the settings outlive the test in the process: back to the defaults
        prefs.setSetting(CalendarPrefs.SCHED_START_TIME, prefs.getSettingDefault(CalendarPrefs.SCHED_START_TIME));
        prefs.setSetting(CalendarPrefs.SCHED_END_TIME, prefs.getSettingDefault(CalendarPrefs.SCHED_END_TIME));
    }
}
