/*
 * Receives system DownloadManager completion broadcasts, finds the matching sticker DownloadTask
 * in the StickerManager's shared map (keyed by download id), and copies the finished file into the
 * sticker directory. After a copy succeeds, the task is marked successful and the category's
 * progress counter goes up by one. A local broadcast then reports either one more sticker done or,
 * once progress reaches the category count, the whole category done. For a cancelled category, the
 * download is removed from DownloadManager instead. Tasks must be put in the map under their
 * DownloadManager id before the completion broadcast arrives, or the broadcast is ignored.
 */
package com.nhn.android.calendar.ui.setting;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.sticker.DownloadTask;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.data.StickerCategory;
import com.nhn.android.calendar.sync3.SyncActions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManagerBR extends BroadcastReceiver {

    public static final String EXTRA_DOWNLOADED_CATEGORY_ID = "extra_downloaded_category_id";

    Context context = CalendarApplication.getInstance();

    DownloadManager downloadManager;

    StickerManager stickerManager;

    /**
     * Map from DownloadManager id to task, owned by StickerManager and fetched on the first
     * receive, so each completion is matched to the sticker it belongs to.
     */
    ConcurrentHashMap<Long, DownloadTask> stickerDownloads;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Receivers can be made before the Application is created (the host registers them first), so their data objects are made on the first receive.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            stickerManager = StickerManager.getInstance();
            stickerDownloads = stickerManager.getDownloadTasks();
        }
        // -1 is the fallback when the intent has no id; no task is then found unless one was
        // stored under -1, so the broadcast does nothing.
        long receiveId =
            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        Log.d("DTEST", "receiveId : " + receiveId);
        DownloadTask downloadTask = stickerDownloads.get(receiveId);

        if (downloadTask != null) {
            StickerCategory category = downloadTask.getCategory();

            if (category != null) {
                // For a cancelled category, the finished download is removed from DownloadManager,
                // and no file is copied or counted.
                if (category.isCancelled()) {
                    downloadManager.remove(receiveId);
                    return;
                }
            }

            // Only a task still in STATUS_PENDING is copied; success sets it to STATUS_SUCCESSFUL,
            // so a repeated broadcast for the same id neither copies nor counts twice.
            if (downloadTask.getStatus() == DownloadManager.STATUS_PENDING) {
                int bytesRead;
                byte[] buffer = new byte[1024];

                FileInputStream inputStream = null;
                File destinationFile = null;
                FileOutputStream fileOutputStream = null;

                try {
                    ParcelFileDescriptor parcelFileDescriptor =
                        downloadManager.openDownloadedFile(receiveId);

                    inputStream =
                        new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);

                    destinationFile =
                        new File(stickerManager.stickerDirectory.getDir(), stickerManager.getStickerFileName(downloadTask.getStickerId()));

                    fileOutputStream = new FileOutputStream(destinationFile);

                    // Copies in chunks of up to 1024 bytes, e.g. a 2500-byte file is read as 1024,
                    // 1024 and 452 bytes.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }

                    fileOutputStream.flush();
                    parcelFileDescriptor.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    // On a read or write failure, the partly written sticker file is deleted and
                    // the status stays PENDING.
                    if (destinationFile != null) {
                        destinationFile.delete();
                    }
                    e.printStackTrace();
                    return;
                } finally {
                    // Runs on every path, including the early returns above, so the destination
                    // stream is closed.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            // stop here when the output stream cannot be closed
                            return;
                        }
                    }
                }

                // only a copied sticker counts toward the category progress
                downloadTask.setStatus(DownloadManager.STATUS_SUCCESSFUL);

                if (category != null) {
                    Intent intentSendBroadcast =
                        new Intent(SyncActions.ACTION_EACH_STICKER_DOWNLOAD_COMPLETE);
                    intentSendBroadcast.putExtra(
                        EXTRA_DOWNLOADED_CATEGORY_ID,
                        category.getCategoryId()
                        );

                    // For example, with a count of 10 and progress 9, completeCount is 10 and the
                    // category is finished; with progress 3 it becomes 4 and the category stays
                    // DOWNLOADING.
                    int completeCount = category.getProgress() + 1;
                    if (completeCount == category.getCount()) {
                        // Progress is pinned to the count before the category is handed to
                        // StickerManager as downloaded.
                        category.setProgress(category.getCount());
                        stickerManager.markCategoryDownloaded(category);

                        // The same intent and category-id extra are reused with the action
                        // switched, so only one broadcast goes out per sticker.
                        intentSendBroadcast
                            .setAction(SyncActions.ACTION_ALL_STICKER_DOWNLOAD_COMPLETE);

                        LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(intentSendBroadcast);

                    } else {
                        category.setProgress(completeCount);

                        Log.d("DTEST",
                            String.format("%s category completeCount : %d",
                                category.getCategoryId(),
                                completeCount
                            ));

                        category.setState(StickerCategory.DownloadState.DOWNLOADING);
                        LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(intentSendBroadcast);
                    }
                }
            }
        }
    }
}
