/*
 * Background worker that loads stickers when none are loaded yet, using bundled data when offline
 * and StickerManager.checkForUpdates when online. IntentService runs each request on its own
 * worker thread, one at a time, and the retry alarm set by StickerManager.scheduleRetry starts it
 * again.
 */
package com.nhn.android.calendar.sticker;

import android.app.IntentService;
import android.content.Intent;

import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.calendar.util.CalendarLog;

public class StickerUpdaterService extends IntentService {

    private static final String LOG_TAG = CalendarLog.getTag(StickerUpdaterService.class);

    private StickerManager stickerManager = StickerManager.getInstance();

    public StickerUpdaterService() {
        super("AcmePlanner");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Returns at once when categories are already loaded in this process, so repeated starts
        // do no work.
        if (!stickerManager.isCategoryStoreEmpty()) return;
        // Without a connection, fall back to the bundled sticker data.
        if (!NetworkUtils.isConnected(getBaseContext())) {
            stickerManager.updateStickers(this, true);
            return;
        }
        stickerManager.checkForUpdates(this);
    }
}
