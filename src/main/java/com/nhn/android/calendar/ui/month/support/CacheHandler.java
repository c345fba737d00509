/*
 * Runs on the looper of the thread that builds it, and serves as the timer for batch notices.
 * Message 0 tells the cache's listener that a batch is ready and restarts the pending count.
 */
package com.nhn.android.calendar.ui.month.support;

import android.os.Handler;
import android.os.Message;

class CacheHandler extends Handler {
    final StickerBitmapCache owner;


    CacheHandler(StickerBitmapCache owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            owner.listener.onBatchReady();
            owner.pendingCount.set(0);
        }
    }
}
