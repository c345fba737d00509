/*
 * Robolectric tests of sticker pack settings. App start launches the sticker updater against a
 * stub sticker server, and the settings sticker row opens the pack list, where packs are opened,
 * downloaded, reordered by drag and removed. The DeviceDownloadManager shadow plays the platform's
 * role in handing over files. runDownloads fetches each queued request's URL, records the file in
 * DOWNLOADED under its download id and broadcasts completion; openDownloadedFile then serves that
 * file. StickerManager is a singleton that lives on across tests, so the first test empties its
 * stores and tearDown restores the packs' order.
 */
package com.nhn.android.calendar.ui.setting;

import android.app.Application;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.sticker.DownloadTask;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.StickerUpdaterService;
import com.nhn.android.calendar.sticker.data.StickerCategory;
import com.nhn.android.calendar.sticker.data.StickerCategoryStore;
import com.nhn.android.calendar.sticker.data.StickerItem;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StickerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sticker packs, from the settings screen's sticker row: the list, a pack's page, a download from
 * the sticker server, reordering by drag and drop, and removal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StickerPacksTest.DeviceDownloadManager.class)
public class StickerPacksTest {

    /** What the device's download service finished: download id to file. */
    static final Map<Long, File> DOWNLOADED = new ConcurrentHashMap<Long, File>();

    /** The device's download manager, handing out the files it finished. */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        /**
         * Returns a read-only descriptor for the file recorded under the id. An id with no
         * recorded file throws FileNotFoundException, which the unfinished-pack test depends on.
         */
        @Implementation
        protected ParcelFileDescriptor openDownloadedFile(long id) throws FileNotFoundException {
            File file = DOWNLOADED.get(id);
            if (file == null) {
                throw new FileNotFoundException("download " + id);
            }
            // Closing a descriptor needs java.io opened to Robolectric (--add-opens), which the
            // test JVM does not have: this one leaves the file to the temp folder instead.
            return new ParcelFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
                @Override
                public void close() {
                }
            };
        }
    }

    /**
     * Both controllers are kept for tearDown, which destroys the pack screen before the settings
     * screen it was opened from.
     */
    private ActivityController<SettingViewActivity> settings;
    private ActivityController<SettingStickerManagementActivity> packs;

    @After
    public void tearDown() {
        // the packs live on in the process: their order goes back to the bundled one
        for (StickerCategory category : StickerManager.getInstance().getSortedCategories()) {
            // The sort order is set back to the numeric category id, so pack "2" gets 2. parseInt
            // throws if an id is not a number.
            category.setSortOrder(Integer.parseInt(category.getCategoryId()));
        }
        if (packs != null) {
            packs.pause().stop().destroy();
        }
        if (settings != null) {
            settings.pause().stop().destroy();
        }
    }

    private static void idle() {
        AppTestSupport.idle();
    }

    /** Does what the device's download manager does with the requests the app queued. */
    private static void runDownloads(DownloadManager downloads, int expected) throws Exception {
        // The shadow is taken from the real system service so its queued requests can be read. The
        // code waits until at least `expected` requests exist, then demands exactly that many, so
        // an extra request fails the test.
        ShadowDownloadManager shadow = (ShadowDownloadManager) org.robolectric.shadow.api.Shadow.extract(downloads);
        WELoginTestSupport.waitFor(() -> shadow.getRequestCount() >= expected);
        assertEquals(expected, shadow.getRequestCount());
        Application app = RuntimeEnvironment.getApplication();
        // Walks the manager's download tasks and skips any id this shadow has no request for.
        for (long id : StickerManager.getInstance().getDownloadTasks().keySet()) {
            DownloadManager.Request request = shadow.getRequest(id);
            if (request == null) {
                continue;
            }
            // the sticker files come over HTTPS only
            String uri = shadowOf(request).getUri().toString();
            assertTrue(uri, uri.startsWith("https://"));
            File file = File.createTempFile("download", ".png");
            // The URL is really opened, so the bytes come from the stub sticker server.
            try (InputStream in = new URL(uri).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The file is recorded before the broadcast, because the completion handler opens it
            // through openDownloadedFile.
            DOWNLOADED.put(id, file);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            // Idling after each broadcast lets every completion be handled before the next file is
            // fetched.
            idle();
        }
    }

    /**
     * Builds each row from the adapter and throws AssertionError when none has the title. position
     * returns -1 instead, so it can be used to check that a row is absent.
     */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            CharSequence text = ((android.widget.TextView) row.findViewById(R.id.setting_category_item_title)).getText();
            if (title.contentEquals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((StickerCategory) list.getAdapter().getItem(i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void packIsDownloadedReorderedAndRemoved() throws Exception {
        // the server's list is newer than the bundled one: it has a pack the app was not built with
        StickerServer server = StickerServer.start();
        // Animals has three stickers, 521 to 523, which is why three download requests are
        // expected below.
        server.add(new StickerServer.Category("1", 1, "Basic", true, Arrays.asList("501", "502", "503", "504", "505", "506", "507", "508")));
        server.add(new StickerServer.Category("2", 1, "Animals", false, Arrays.asList("521", "522", "523")));
        Application app = RuntimeEnvironment.getApplication();
        // a new process has no packs loaded yet, nor events: what an earlier test of this JVM loaded is dropped
        AppTestSupport.freshStore();
        // Reflection swaps in an empty category store and sticker map, so the updater has to load
        // every pack from the server.
        ReflectionHelpers.setField(StickerManager.getInstance(), "categoryStore", new StickerCategoryStore());
        ReflectionHelpers.setField(StickerManager.getInstance(), "stickerMap", new ConcurrentHashMap<String, StickerItem>());

        // the app's start brings the packs up to date in the background
        MainActivity main = AppTestSupport.startSignedIn().get();
        Intent service;
        // Drains the services started at launch until the updater's intent turns up; if the queue
        // runs out, service is null and the assertion fails.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && !StickerUpdaterService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull("sticker update not started", service);
        // The service is started by hand with flags 0 and start id 1, since Robolectric does not
        // run started services.
        Robolectric.buildService(StickerUpdaterService.class, service).create().startCommand(0, 1);
        // Pack "2" exists only on the server, so its presence shows the update finished.
        WELoginTestSupport.waitFor(() -> StickerManager.getInstance().getCategory("2") != null);

        // settings, sticker row
        main.findViewById(R.id.setting).performClick();
        settings = Robolectric.buildActivity(SettingViewActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
        settings.get().findViewById(R.id.setting_sticker_container).performClick();
        Intent started = shadowOf(settings.get()).getNextStartedActivity();
        packs = Robolectric.buildActivity(SettingStickerManagementActivity.class, started).setup();
        SettingStickerManagementActivity screen = packs.get();
        ListView list = screen.listView;
        assertTrue(AppTestSupport.shownTexts(screen).contains("Animals"));

        // the pack's page
        shadowOf(list).performItemClick(position(list, "Animals"));
        ShadowActivity.IntentForResult page = shadowOf(screen).getNextStartedActivityForResult();
        SettingStickerMgEditActivity detail = Robolectric.buildActivity(SettingStickerMgEditActivity.class, page.intent).setup().get();
        assertEquals("Animals", ((android.widget.TextView) detail.findViewById(R.id.setting_sticker_edit_title)).getText().toString());
        assertEquals("Animals", ((android.widget.TextView) detail.findViewById(R.id.setting_sticker_edit_desc)).getText().toString());
        detail.findViewById(R.id.setting_back).performClick();
        // The detail screen's result is fed back into the list screen, as Android would do when
        // the user returns.
        shadowOf(screen).receiveResult(page.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        // download: the row's button, the files from the sticker server
        row(list, "Animals").findViewById(R.id.setting_category_item_download).performClick();
        runDownloads((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE), 3);
        StickerCategory animals = StickerManager.getInstance().getCategory("2");
        assertTrue(animals.isComplete());
        File stickers = StickerManager.getInstance().stickerDirectory.getDir();
        assertTrue(new File(stickers, StickerManager.getInstance().getStickerFileName("523")).exists());
        // Once the pack is complete, its row hides the download button.
        assertEquals(View.GONE, row(list, "Animals").findViewById(R.id.setting_category_item_download).getVisibility());

        // edit: the downloaded pack is dragged above the basic one
        screen.findViewById(R.id.setting_sticker_edit_button).performClick();
        idle();
        // Before the drag, Animals sits below Basic at position 1.
        assertEquals(1, position(list, "Animals"));
        drag(list, 1, 0);
        screen.findViewById(R.id.setting_back).performClick();
        idle();
        assertEquals(0, position(list, "Animals"));
        // After the edit ends, the new order is stored on the pack itself.
        assertEquals(1, animals.getSortOrderValue());

        // a sticker of the pack on an event: the month draws it
        int before = AppTestSupport.drawnMonth(main).bitmaps;
        ScheduleEntity event = new ScheduleEntity();
        event.calendarId = AppTestSupport.addDefaultCalendar();
        event.content = "Zoo visit";
        // Sticker 522 belongs to the Animals pack downloaded above.
        event.stickerId = 522;
        event.startTimezone = TimeZone.getDefault().getID();
        event.endTimezone = event.startTimezone;
        event.startDate = CalendarDate.now().truncateToDay().setDayOfMonth(15).setHour(10);
        event.endDate = event.startDate.copy().setHour(12);
        new ScheduleService().insertSchedule(event);
        // The local broadcast tells the main screen that schedules changed, so it reloads the
        // month.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_SCHEDULE));
        // At most ten settle rounds, ending early once the month has drawn more bitmaps.
        for (int i = 0; i < 10 && AppTestSupport.drawnMonth(main).bitmaps <= before; i++) {
            AppTestSupport.settle(15);
        }
        assertTrue(AppTestSupport.drawnMonth(main).bitmaps > before);

        // edit again: the pack's remove button, confirmed
        screen.findViewById(R.id.setting_sticker_edit_button).performClick();
        idle();
        row(list, "Animals").findViewById(R.id.setting_category_item_remove).performClick();
        idle();
        DialogFragment confirm = (DialogFragment) screen.getFragmentManager().findFragmentByTag("AlertDialogFragment");
        // button2 is the button that confirms removal in this dialog.
        confirm.getView().findViewById(R.id.alert_dialog_button2).performClick();
        idle();
        assertFalse(animals.isComplete());
        assertEquals(-1, position(list, "Animals"));
        // Removal also deletes the pack's sticker files from the sticker directory.
        assertFalse(new File(stickers, StickerManager.getInstance().getStickerFileName("523")).exists());
    }

    @Test
    public void stickerWhoseFileCannotBeOpenedLeavesThePackUnfinished() throws Exception {
        // A pack built by hand with a single sticker, so its only download is the one whose file
        // goes missing.
        StickerCategory pack = new StickerCategory("9", 1, 0, 9, 1, "1KB", 0);
        pack.getStickers().add(new StickerItem("901"));
        StickerManager.getInstance().downloadCategory(pack);

        // the device's download service reports the download as done but has no file for it
        DOWNLOADED.clear();
        for (Map.Entry<Long, DownloadTask> task : StickerManager.getInstance().getDownloadTasks().entrySet()) {
            // Compared by identity, so only the tasks queued for this pack object are completed.
            if (task.getValue().getCategory() == pack) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, task.getKey().longValue()));
            }
        }
        idle();

        assertFalse(pack.isComplete());
        // The failed file leaves the pack incomplete, with its progress still 0.
        assertEquals(0, pack.getProgress());
    }

    /** Presses on one row and lets go over another, as a finger drags it. */
    private static void drag(ListView list, int from, int to) {
        // The layout gives the children real positions; without it getTop and getHeight are 0 and
        // both touches would land on the same point.
        list.layout(0, 0, 480, 800);
        // Child indexes start at the first visible position. With the list scrolled to the top,
        // row 1 is child 1.
        View source = list.getChildAt(from - list.getFirstVisiblePosition());
        View target = list.getChildAt(to - list.getFirstVisiblePosition());
        long now = SystemClock.uptimeMillis();
        // Each touch lands at x 10, in the vertical middle of its row. The down, move and up
        // events are spaced 100 ms apart so they read as one drag.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, source.getTop() + source.getHeight() / 2f, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, target.getTop() + target.getHeight() / 2f, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, target.getTop() + target.getHeight() / 2f, 0));
        idle();
    }
}
