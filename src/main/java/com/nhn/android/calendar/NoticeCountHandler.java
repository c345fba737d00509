package com.nhn.android.calendar;

import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.navernotice.NaverNoticeManager;

/**
 * Stores whether unread notices exist and shows the new mark on the settings menu for them.
 */
class NoticeCountHandler implements NaverNoticeManager.NewNoticeCountRequestHandler {

    final MainActivity activity;

    NoticeCountHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNewNoticeCount(int counts) {
        PreferenceStore.setHasNewNotice(counts > 0);
        activity.showSetNewIcon(counts > 0);
    }
}
