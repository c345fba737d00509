/*
 * Handles the result of the short-URL request that ShareWriteView.loadShareText starts. A result
 * is saved to the schedule's stored row and to the in-memory master, so the next load reuses it,
 * and is then shown in the message box; a cancel only shows a long error toast.
 */
package com.nhn.android.calendar.ui.write;

import android.widget.Toast;

import com.nhn.android.works.calendar.R;
import com.nhn.android.calendar.async.ShareUrlTask;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.ui.util.ToastUtil;

class ShareScheduleRequestCallback implements ShareUrlTask.Callback {
    final ShareWriteView owner;

    ShareScheduleRequestCallback(ShareWriteView owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(owner.context, R.string.fail_request_by_error, Toast.LENGTH_LONG);
    }

    @Override
    public void onResult(String result) {
        new ScheduleService().updateShortUrl(owner.schedule.getSchedule().localId, result);
        owner.schedule.getMaster().shortUrl = result;
        owner.showShareText(result);
    }

}
