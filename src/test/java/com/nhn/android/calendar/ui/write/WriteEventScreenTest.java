/*
 * Drives the event write screen through its own views, then reads the results back from the local
 * store, the month drawing and the calendar server the rule provides. Every test starts at a
 * signed-in, synced main screen. The write screen is built by Robolectric from the intent that the
 * main screen or EventWriteLauncher recorded. Package-level helpers such as click, save,
 * nextStarted and saved are shared with the other write-screen tests. Because a save starts a
 * sync, onServer repeats syncs until the event's path exists on the server before reading its
 * iCalendar text. Tests that reopen a saved event first wait until SyncTask is no longer running.
 */
package com.nhn.android.calendar.ui.write;

import static com.nhn.android.welogin.WELoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.event.AllDayAlarmTrigger;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.schedule2.ScheduleDetail;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.StickerUpdaterService;
import com.nhn.android.calendar.sync2.SyncTask;
import com.nhn.android.calendar.ui.util.EventWriteLauncher;
import com.nhn.android.works.calendar.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import java.util.ArrayList;
import java.util.List;

import stubserver.CalDavServer;
import stubserver.ContactsServer;
import stubserver.LoopbackHosts;
import stubserver.StickerServer;

/**
 * The event write screen, opened from the main screen after sign-in and the first sync: written,
 * edited and deleted through its own views, then read back from the month view and the store.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteEventScreenTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();
    private MainActivity main;

    /**
     * The platform's filter, run on its own worker thread as on a device (the host runs it on the
     * calling thread, where the invitee box's blocking contact search would wait on itself).
     */
    @Implements(Filter.class)
    public static class DeviceFilter {
        /**
         * The Filter instance this shadow stands for, whose real method is called through the
         * reflector.
         */
        @RealObject
        private Filter filter;

        @Implementation
        protected void filter(CharSequence constraint, Filter.FilterListener listener) {
            // The reflector interface marks filter with @Direct, so this calls the platform's own
            // method instead of recursing into this shadow.
            Reflector.reflector(Platform.class, filter).filter(constraint, listener);
        }

        @ForType(Filter.class)
        interface Platform {
            @Direct
            void filter(CharSequence constraint, Filter.FilterListener listener);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The rule's server is the one the start signs in to and performs the first sync against.
        main = AppTestSupport.startSynced(server);
    }

    static Intent nextStarted(Activity from, Class<?> type) {
        Intent started;
        // Drains recorded starts until one targets the given class, discarding the others. When
        // none matches, the error message also carries the latest toast text.
        while ((started = shadowOf(from).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName() + " (" + ShadowToast.getTextOfLatestToast() + ")");
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets the work the click posted run before the next step.
        AppTestSupport.idle();

    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the header's save button until the open panels are confirmed and the screen closes. */
    static void save(Activity write) throws InterruptedException {
        // Allows up to three taps, each followed by a wait for the screen to finish. Concatenating
        // with an empty string turns a missing toast into "null" in the failure message.
        for (int i = 0; i < 3 && !write.isFinishing(); i++) {
            click(write, R.id.write_add);
            waitFor(write::isFinishing);
        }
        assertTrue(ShadowToast.getTextOfLatestToast() + "", write.isFinishing());
    }

    /** Taps an item of the list dialog the screen shows. */
    static void chooseInListDialog(Activity activity, String item) {
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("ListDialogFragment");
        assertNotNull("no list dialog", dialog);
        ListView list = (ListView) ((DialogFragment) dialog).getDialog().findViewById(R.id.dialog_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by String.valueOf, and the click passes a null view with the
            // position as the id.
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                AppTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Taps the confirming button of the alert the screen shows. */
    static void confirmAlert(Activity activity) {
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("AlertDialogFragment");
        assertNotNull("no alert", dialog);
        ((DialogFragment) dialog).getDialog().findViewById(R.id.alert_dialog_button2).performClick();
        AppTestSupport.idle();
    }

    private Activity openNewEvent() {
        // The add tap only records an intent. The activity is then built from that intent, and
        // setup carries it through create, start and resume.
        main.findViewById(R.id.add_btn).performClick();
        AppTestSupport.idle();
        Activity write = Robolectric.buildActivity(WriteEventActivity.class,
                nextStarted(main, WriteEventActivity.class)).setup().get();
        AppTestSupport.idle();
        return write;
    }

    /** Opens a saved event the way the day list opens it. */
    private Activity openEvent(ScheduleDetail event, String date) {
        // The date picks the occurrence: for a repeating event it is the day of the instance being
        // opened.
        EventWriteLauncher.startWriteActivity(main, event.getSchedule().localId, event.getSchedule().scheduleType,
                event.getSchedule().scheduleType.isAllDay(), date, null);
        Activity write = Robolectric.buildActivity(WriteEventActivity.class,
                nextStarted(main, WriteEventActivity.class)).setup().get();
        AppTestSupport.idle();
        return write;
    }

    private static List<ScheduleDetail> savedEvents() {
        // Reads every schedule of the default calendar.
        return new ScheduleService().getSchedulesForCalendar(new CalendarDao().getDefaultCalendar().rowId);
    }

    /** The saved events of the given title (the store outlives one test). */
    static List<ScheduleDetail> saved(String title) {
        // Matches content exactly. It returns an empty list when nothing matches, so a following
        // get(0) throws.
        List<ScheduleDetail> found = new ArrayList<>();
        for (ScheduleDetail event : savedEvents()) {
            if (title.equals(event.getSchedule().content)) {
                found.add(event);
            }
        }
        return found;
    }

    static EventBundle bundle(ScheduleDetail event) {
        // Reloads the event by localId, so fields set after the save, such as the schedulePath a
        // sync assigns, are current.
        return new ScheduleService().getScheduleDetail(event.getSchedule().localId);
    }

    /** The event as the calendar server holds it after the sync that follows the save. */
    private String onServer(ScheduleDetail event) throws InterruptedException {
        // a sync the save started may be running: then the next one sends what it left
        for (int i = 0; i < 3 && server.get(bundle(event).getSchedule().schedulePath) == null; i++) {
            AppTestSupport.sync();
        }
        String path = bundle(event).getSchedule().schedulePath;
        CalDavServer.DavNode node = server.get(path);
        // When the server still has no node, the path itself is returned. The callers' contains
        // checks then fail and show that path in their message.
        return node == null ? path : node.ics;
    }

    /** Whether the month view draws the title, once its reload after the save has run. */
    private boolean monthShows(String title) throws InterruptedException {
        waitFor(() -> AppTestSupport.drawnMonth(main).texts.contains(title));
        // Draws the month again after the wait and answers from that drawing.
        return AppTestSupport.drawnMonth(main).texts.contains(title);
    }

    @Test
    public void eventWrittenWithItsDetailsIsShownInTheMonth() throws Exception {
        Activity write = openNewEvent();
        type(write, R.id.write_content, "Design review");
        // all-day, from the date picker's toggle
        click(write, R.id.write_start_date_layer);
        click(write, R.id.allday);
        // This tap confirms the open date panel; the one at 562 confirms the reminder panel.
        click(write, R.id.write_add);
        click(write, R.id.write_place_view_layer);
        type(write, R.id.write_place_edit, "Room 3");
        click(write, R.id.write_memo_view_layer);
        type(write, R.id.write_memo_edit, "Bring slides");
        click(write, R.id.write_reminder_view_layer);
        click(write, R.id.write_reminder_today_time_noon);
        click(write, R.id.write_add);
        save(write);

        List<ScheduleDetail> events = saved("Design review");
        assertEquals(1, events.size());
        EventBundle saved = bundle(events.get(0));
        assertEquals("Design review", saved.getSchedule().content);
        assertEquals(EventType.ALLDAY, saved.getSchedule().scheduleType);
        assertEquals("Room 3", saved.getSchedule().place);
        assertEquals("Bring slides", saved.getMaster().memoContent);
        List<Object> alarms = new ArrayList<>();
        for (EventAlarm alarm : saved.getAlarms()) {
            alarms.add(alarm.notifyType);
        }
        // The noon reminder on an all-day event is stored with the MIDDAY_DAY notify type.
        assertTrue(alarms.toString(), alarms.contains(AllDayAlarmTrigger.MIDDAY_DAY));
        assertTrue(monthShows("Design review"));
    }

    @Test
    public void saveGoesOnWhenTheScreenIsLeftWhileItRuns() throws Exception {
        main.findViewById(R.id.add_btn).performClick();
        AppTestSupport.idle();
        ActivityController<WriteEventActivity> screen = Robolectric.buildActivity(WriteEventActivity.class,
                nextStarted(main, WriteEventActivity.class)).setup();
        AppTestSupport.idle();
        Activity write = screen.get();
        type(write, R.id.write_content, "Dentist");
        // save, then the home key before the save has come back
        write.findViewById(R.id.write_add).performClick();
        // Pause and stop come right after the tap, before the save has returned. Restart then
        // brings the screen back.
        screen.pause().stop();
        screen.restart().start().resume();
        waitFor(write::isFinishing);
        assertTrue(write.isFinishing());
        // Exactly one row must exist, so resuming the screen must not save a second copy.
        assertEquals(1, saved("Dentist").size());
    }

    @Test
    public void eventIsEditedThenDeletedAndEmptyTitleGetsThePlaceholder() throws Exception {
        Activity write = openNewEvent();
        save(write);
        // A save with no title stores the content_empty placeholder string as the content.
        List<ScheduleDetail> untitled = saved(write.getString(R.string.content_empty));
        assertEquals(1, untitled.size());
        ScheduleDetail event = untitled.get(0);
        // the sync the save started has sent it, and is over, when the user opens it again
        onServer(event);
        waitFor(() -> !SyncTask.isRunning());

        // The occurrence date reused for both reopenings is the event's start day in ISO form.
        String day = event.getSchedule().startDate.toIsoDate();
        write = openEvent(event, day);
        assertTrue(AppTestSupport.shownTexts(write).contains(write.getString(R.string.content_empty)));
        click(write, R.id.write_content);
        type(write, R.id.write_content, "Lunch with Lee");
        save(write);
        assertEquals(1, saved("Lunch with Lee").size());
        // The placeholder row is gone, so the edit changed the existing row rather than adding
        // one.
        assertEquals(0, saved(write.getString(R.string.content_empty)).size());
        assertTrue(monthShows("Lunch with Lee"));

        write = openEvent(saved("Lunch with Lee").get(0), day);
        click(write, R.id.write_remove_icon);
        // The remove icon asks first, and only confirming the alert deletes the event.
        confirmAlert(write);
        waitFor(write::isFinishing);
        assertEquals(0, saved("Lunch with Lee").size());
    }

    @Test
    public void editOfOneOccurrenceAsksTheScopeAndLeavesTheSeries() throws Exception {
        Activity write = openNewEvent();
        type(write, R.id.write_content, "Stand-up");
        click(write, R.id.write_repeat_view_layer);
        click(write, R.id.write_repeat_tab_every_day);
        click(write, R.id.write_add);
        save(write);
        ScheduleDetail series = saved("Stand-up").get(0);
        assertEquals(RepeatType.REPEAT, series.getSchedule().repeatCompositionType);

        // Two days after the start is an occurrence of the daily series other than its first.
        String later = series.getSchedule().startDate.copy().addDays(2).toIsoDate();
        write = openEvent(series, later);
        click(write, R.id.write_content);
        // Editing a repeating event asks for the scope of the change. This test chooses only this
        // occurrence.
        chooseInListDialog(write, write.getString(R.string.schedule_repeat_edit_this));
        type(write, R.id.write_content, "Stand-up moved");
        save(write);

        List<String> titles = new ArrayList<>();
        for (ScheduleDetail event : savedEvents()) {
            titles.add(event.getSchedule().content + "/" + event.getSchedule().repeatCompositionType);
        }
        assertTrue(titles.toString(), titles.contains("Stand-up/" + RepeatType.REPEAT));
        // The series keeps its REPEAT row, and the edited occurrence becomes a separate row typed
        // EXCEPT.
        assertTrue(titles.toString(), titles.contains("Stand-up moved/" + RepeatType.EXCEPT));
    }

    @Test
    public void weeklyRepeatTakesTheStartDaysWeekday() throws Exception {
        Activity write = openNewEvent();
        type(write, R.id.write_content, "Team sync");
        click(write, R.id.write_repeat_view_layer);
        click(write, R.id.write_repeat_tab_every_week);
        click(write, R.id.write_add);
        save(write);

        ScheduleDetail event = saved("Team sync").get(0);
        // getDayOfWeek: 1 = Sunday ... 7 = Saturday
        String day = new String[] {"SU", "MO", "TU", "WE", "TH", "FR", "SA"}[event.getSchedule().startDate.getDayOfWeek() - 1];
        String ics = onServer(event);
        // The CRLF after the day requires that exactly one day is listed and that it ends the
        // line.
        assertTrue(ics, ics.contains("FREQ=WEEKLY") && ics.contains("BYDAY=" + day + "\r\n"));
    }

    @Test
    public void editOfAllOccurrencesKeepsTheWeeklyRule() throws Exception {
        Activity write = openNewEvent();
        type(write, R.id.write_content, "Quarterly review");
        click(write, R.id.write_repeat_view_layer);
        click(write, R.id.write_repeat_tab_every_week);
        click(write, R.id.write_add);
        save(write);
        ScheduleDetail series = saved("Quarterly review").get(0);
        String before = onServer(series);
        // Takes the RRULE line from its name up to the first CRLF, as it was first sent.
        String rule = before.substring(before.indexOf("RRULE:")).split("\r\n")[0];
        assertTrue(rule, rule.contains("FREQ=WEEKLY"));
        waitFor(() -> !SyncTask.isRunning());

        write = openEvent(series, series.getSchedule().startDate.toIsoDate());
        click(write, R.id.write_content);
        chooseInListDialog(write, write.getString(R.string.schedule_repeat_edit_all));
        type(write, R.id.write_content, "Quarterly review v2");
        save(write);
        // what the save's own sync left is sent by the next one
        AppTestSupport.sync();
        String after = onServer(saved("Quarterly review v2").get(0));
        // The new title must be sent while the recurrence line stays exactly as it was.
        assertTrue(after, after.contains("SUMMARY:Quarterly review v2") && after.contains(rule + "\r\n"));
    }

    @Test
    public void colourGroupBroughtDownBySyncIsPickedAndSent() throws Exception {
        // The returned category path ends in the id that the event's iCalendar must carry.
        String workPath = server.addCategory(AppTestSupport.USER, "Work", "3");
        AppTestSupport.sync();
        Activity write = openNewEvent();
        type(write, R.id.write_content, "Budget");
        click(write, R.id.write_color_view_layer);
        GridView grid = (GridView) ((AbstractWriteActivity) write).colorPanel.getEditLayer().findViewById(R.id.write_color_list);
        int work = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Keeps the index of the last row named Work, or -1 when there is none.
            work = "Work".equals(((ColorGroupEntity) grid.getAdapter().getItem(i)).colorGroupName) ? i : work;
        }
        assertTrue("no colour group Work to pick", work >= 0);
        grid.performItemClick(null, work, work);
        AppTestSupport.idle();
        save(write);

        ScheduleDetail event = saved("Budget").get(0);
        String ics = onServer(event);
        // The id is the last path segment, so a path "/a/b/xyz" gives "xyz".
        assertTrue(ics, ics.contains("X-NAVER-CATEGORY-ID:" + workPath.substring(workPath.lastIndexOf('/') + 1) + "\r\n"));
    }

    @Test
    public void colourGroupRowsShowTheirOwnColours() throws Exception {
        server.addCategory(AppTestSupport.USER, "Work", "3");
        server.addCategory(AppTestSupport.USER, "Home", "7");
        AppTestSupport.sync();
        Activity write = openNewEvent();
        click(write, R.id.write_color_view_layer);
        GridView grid = (GridView) ((AbstractWriteActivity) write).colorPanel.getEditLayer().findViewById(R.id.write_color_list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter without a recycled view.
            rows.add(grid.getAdapter().getView(i, null, grid));
        }
        // The server added two groups, so a third must already have been there.
        assertTrue(rows.size() >= 3);
        for (int i = 0; i < rows.size(); i++) {
            int colour = ((ColorGroupEntity) grid.getAdapter().getItem(i)).colorGroupColor;
            GradientDrawable swatch = (GradientDrawable) rows.get(i).findViewById(R.id.write_color_item).getBackground();
            // Each swatch's fill must be the item colour derived from that group's own colour
            // value.
            assertEquals(CalendarColors.getItemColor(colour), swatch.getColor().getDefaultColor());
        }
    }

    @Test
    @Config(shadows = DeviceFilter.class)
    public void inviteePickedFromTheContactSuggestionsShowsItsCardAndIsSent() throws Exception {
        ContactsServer contacts = ContactsServer.start();
        // The one contact that the search for "choi" should find, with the company its card shows.
        contacts.add("Choi Dev", "choi@login.example", "Example Corp");
        try {
            Activity write = openNewEvent();
            type(write, R.id.write_content, "Planning");
            click(write, R.id.write_invitee_view_layer);
            AppTestSupport.settle(5);
            AutoCompleteTextView box = (AutoCompleteTextView) write.findViewById(R.id.write_invitee_edit);
            box.requestFocus();
            // With the box focused, setting the text starts filtering. Under the shadow above,
            // that filtering runs on the filter's worker thread.
            box.setText("choi");
            waitFor(() -> box.getAdapter().getCount() > 0);
            // the host never marks the screen's window visible, so the box's own call to show its
            // drop-down stops early: it is shown as the box shows it
            box.showDropDown();
            ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
            assertEquals(1, suggestions.getAdapter().getCount());
            // Picks the only suggestion, passing a freshly built row view as the clicked view.
            suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
            AppTestSupport.settle(5);

            // a tap on the invitee's row shows the card the contact server fills in
            ListView rows = (ListView) write.findViewById(R.id.write_invitee_edit_list);
            assertEquals(1, rows.getChildCount());
            // The count taken before the tap marks the card's lookup as the request at index
            // asked.
            final int asked = contacts.requests().size();
            rows.getChildAt(0).findViewById(R.id.write_invitee_list_item_view).performClick();
            AppTestSupport.idle();
            DialogFragment card = (DialogFragment) write.getFragmentManager().findFragmentByTag("ProfileDialogFragment");
            waitFor(() -> contacts.requests().size() > asked);
            // In the query the address is URL-encoded, so "@" appears as "%40".
            assertTrue(contacts.requests().toString(), contacts.requests().get(asked).contains("emails=choi%40login.example"));
            assertEquals("Choi Dev", ((TextView) card.getView().findViewById(R.id.invitee_profile_name_text)).getText().toString());
            assertEquals("Example Corp", ((TextView) card.getView().findViewById(R.id.invitee_profile_company_text)).getText().toString());
            card.dismiss();
            // Confirming the invitee panel returns to the form, where the chosen name must then be
            // shown.
            write.findViewById(R.id.write_invitee_edit_layer).findViewById(R.id.write_confirm).performClick();
            AppTestSupport.idle();
            assertTrue(AppTestSupport.shownTexts(write).toString(), AppTestSupport.shownTexts(write).contains("Choi Dev"));
            save(write);

            ScheduleDetail event = saved("Planning").get(0);
            EventBundle bundle = bundle(event);
            // The user who adds invitees is recorded as the meeting's MASTER.
            assertEquals(MeetingRole.MASTER, bundle.getSchedule().appointmentType);
            List<String> invitees = new ArrayList<>();
            for (Invitee invitee : bundle.getAttendees()) {
                invitees.add(invitee.name + " <" + invitee.email + ">");
            }
            assertEquals("[Choi Dev <choi@login.example>]", invitees.toString());
            String ics = onServer(event);
            // Removing CRLF followed by a space unfolds iCalendar's continued lines, so a long
            // address split across lines still matches.
            assertTrue(ics, ics.replace("\r\n ", "").contains("mailto:choi@login.example"));
            // the organizer is the signed-in user's address
            String organizer = ics.replace("\r\n ", "").split("ORGANIZER", 2)[1].split("\r\n")[0];
            assertTrue(organizer, organizer.endsWith(":mailto:" + AppTestSupport.USER));
        } finally {
            // Unregistering the host in finally keeps later tests from reaching this contacts
            // server, even when an assertion fails.
            LoopbackHosts.unregister(ContactsServer.HOST);
        }
    }

    @Test
    public void timeZonePickedInItsPanelIsSavedAndSent() throws Exception {
        // the first-start guide over the month, closed with a tap as a new user closes it
        Fragment guide = main.getFragmentManager().findFragmentByTag("MonthAddDialogFragment");
        assertNotNull(guide);
        guide.getView().findViewById(R.id.month_add_frame).performClick();
        AppTestSupport.idle();
        Activity write = openNewEvent();
        type(write, R.id.write_content, "Vendor call");
        click(write, R.id.write_start_date_layer);
        // The all-day toggle is turned off if it is on, so the event is timed.
        if (((CompoundButton) write.findViewById(R.id.allday)).isChecked()) {
            click(write, R.id.allday);
        }
        // the picker's time zone button opens the panel; a typed city lists its zones
        click(write, R.id.timezone);
        type(write, R.id.write_timezone_edit, "Tokyo");
        ListView zones = (ListView) write.findViewById(R.id.write_timezone_list);
        assertTrue(zones.getAdapter().getCount() > 1);
        // Picks the second listed zone, at index 1, which requires at least two matches.
        zones.performItemClick(zones.getAdapter().getView(1, null, zones), 1, 0);
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shownTexts(write).toString(), AppTestSupport.shownTexts(write).contains("Tokyo (GMT+9:00)"));
        // the date panel's confirm, then the save
        click(write, R.id.write_add);
        save(write);

        ScheduleDetail event = saved("Vendor call").get(0);
        // The chosen zone is stored as its IANA name.
        assertEquals("Asia/Tokyo", event.getSchedule().startTimezone);
        String ics = onServer(event);
        // a new event starts on the hour
        assertTrue(ics, java.util.regex.Pattern.compile("DTSTART;TZID=Asia/Tokyo:\\d{8}T\\d{2}0000\\b").matcher(ics).find());
    }

    @Test
    public void timeZonePickerReopensFromTheSameSpot() throws Exception {
        AbstractWriteActivity write = (AbstractWriteActivity) openNewEvent();
        // The picker is built on the write activity, with null as its last argument.
        TimeZonePicker picker = new TimeZonePicker(write, write, write, write, null);
        picker.startEdit();
        // Records where the layer starts on the first edit so the reopened edit can be compared
        // with it.
        float firstStart = picker.layer.getY();
        AppTestSupport.settle(5);
        picker.cancelEdit();
        AppTestSupport.settle(5);
        picker.startEdit();
        // Allows half a pixel of drift between the two starts.
        assertEquals(firstStart, picker.layer.getY(), 0.5f);
    }

    /** The shown sticker of the given id, once its image has loaded. */
    private static View sticker(View view, String id) {
        // Matches a grid item whose image view's tag equals the sticker id.
        return AppTestSupport.findView(view, v -> v.getId() == R.id.sticker_grid_item
                && id.equals(v.findViewById(R.id.sticker_image_view).getTag()));
    }

    @Test
    public void stickerPickedFromItsPanelIsSavedAndSent() throws Exception {
        StickerServer.start();
        try {
            // the sticker update the app's start asked for, run as the host runs a started service
            Intent update = AppTestSupport.startedService(StickerUpdaterService.class);
            if (update != null) {
                Robolectric.buildService(StickerUpdaterService.class, update).create().startCommand(0, 1);
            }
            Activity write = openNewEvent();
            type(write, R.id.write_content, "Hiking");
            click(write, R.id.write_sticker_view_layer);
            AppTestSupport.settle(5);
            // the basic pack's tab, then its star
            ViewGroup tabs = (ViewGroup) write.findViewById(R.id.sticker_list_menu);
            // The tab at index 1 is the basic pack the comment names.
            tabs.getChildAt(1).findViewById(R.id.write_sticker_category_container).performClick();
            AppTestSupport.settle(5);
            View pager = write.findViewById(R.id.sticker_view_pager);
            // The wait lasts until sticker 502's image has loaded and been tagged.
            waitFor(() -> sticker(pager, "502") != null);
            sticker(pager, "502").performClick();
            AppTestSupport.idle();
            // the sticker row shows the chosen sticker
            Drawable icon = ((ImageView) write.findViewById(R.id.write_sticker_icon)).getDrawable();
            // An identity comparison: the row must show the very bitmap that StickerManager
            // returns for 502.
            assertTrue(((BitmapDrawable) icon).getBitmap() == StickerManager.getInstance().getStickerBitmap(write, 502));
            save(write);

            ScheduleDetail event = saved("Hiking").get(0);
            assertEquals(502, event.getSchedule().stickerId);
            String ics = onServer(event);
            assertTrue(ics, ics.contains("X-NAVER-STICKER-ID:502"));
        } finally {
            // Every sticker host is unregistered in finally, so later tests never reach these
            // servers.
            for (String host : StickerServer.HOSTS) {
                LoopbackHosts.unregister(host);
            }
        }
    }
}
