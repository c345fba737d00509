package com.nhn.android.calendar.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.event.AttachmentType;
import com.nhn.android.calendar.model.Attachment;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.welogin.WELoginTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An event's attachment (its ATTACH url, served by the calendar server) is downloaded to the
 * public Downloads folder, and the result is announced to the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();
    /**
     * Filled from the receiver's callback and read by the test thread through waitFor; JUnit
     * builds a new instance for each test, so each test starts with an empty list.
     */
    private final List<Intent> results = new ArrayList<>();

    @Before
    public void setUp() {
        // Both outcome actions share one filter, so a test sees whichever result comes, in arrival
        // order.
        IntentFilter filter = new IntentFilter(SyncActions.ACTION_FILE_DOWN_SUCCESS);
        filter.addAction(SyncActions.ACTION_FILE_DOWN_FAIL);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, filter);
    }

    private Attachment attachment(String name, int size) {
        return new Attachment(7L, "http://" + AppTestSupport.CALDAV_HOST + "/files/" + name, name, size, AttachmentType.FILE);
    }

    private Intent awaitResult() throws InterruptedException {
        // Blocks until the receiver has recorded at least one intent, then returns the earliest;
        // any later results stay in the list.
        WELoginTestSupport.waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void attachmentIsSavedToDownloadsAndAnnounced() throws Exception {
        byte[] content = "minutes of the planning meeting".getBytes(StandardCharsets.UTF_8);
        server.putFile("/files/minutes.txt", content);

        // Schedule id 42 and file number 1 must come back as the scheduleId and fileNo extras of
        // the success broadcast.
        FileDownloadManager.download(attachment("minutes.txt", content.length), 42L, 1);

        Intent result = awaitResult();
        assertEquals(SyncActions.ACTION_FILE_DOWN_SUCCESS, result.getAction());
        assertEquals(42L, result.getLongExtra("scheduleId", -1));
        assertEquals(1, result.getIntExtra("fileNo", -1));
        // The file is expected under the attachment's own name, directly inside the public
        // Downloads directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "minutes.txt");
        assertTrue(saved.exists());
        assertEquals("minutes of the planning meeting", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadShorterThanTheAnnouncedSizeFails() throws Exception {
        byte[] content = "half a file".getBytes(StandardCharsets.UTF_8);
        server.putFile("/files/half.pdf", content);

        // The announced size is 100 bytes more than the served body, so the received byte count
        // falls short and a failure broadcast is expected.
        FileDownloadManager.download(attachment("half.pdf", content.length + 100), 43L, 0);

        assertEquals(SyncActions.ACTION_FILE_DOWN_FAIL, awaitResult().getAction());
        // A URL never passed to download must not be reported as downloading after a failed
        // transfer.
        assertFalse(FileDownloadManager.isDownloading("http://" + AppTestSupport.CALDAV_HOST + "/files/other.pdf"));
    }

    @Test
    public void finishedDownloadsLeaveRoomForNewOnes() throws Exception {
        byte[] content = "agenda".getBytes(StandardCharsets.UTF_8);
        // Five downloads with distinct file names and file numbers 0 to 4, each served before it
        // is requested.
        for (int i = 0; i < 5; i++) {
            server.putFile("/files/agenda" + i + ".txt", content);
            FileDownloadManager.download(attachment("agenda" + i + ".txt", content.length), 44L, i);
        }

        // Waits for all five results, success or failure, before checking the manager's capacity.
        WELoginTestSupport.waitFor(() -> results.size() == 5);
        assertTrue(FileDownloadManager.canStartDownload());
        // The last download started is no longer tracked once its result has been broadcast.
        assertFalse(FileDownloadManager.isDownloading("http://" + AppTestSupport.CALDAV_HOST + "/files/agenda4.txt"));
    }
}
