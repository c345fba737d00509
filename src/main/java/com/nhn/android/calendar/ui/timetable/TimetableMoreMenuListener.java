/*
 * Dispatches taps in the timetable's more menu by the text of the tapped entry, compared against
 * localized string resources. Share starts TimetableSenderActivity with the selected calendar id.
 * Either empty-time label toggles the static includeEmptyTime flag and redraws. Capture goes
 * through the fragment's storage-permission path. Each matched branch sends its click statistic
 * before acting.
 */
package com.nhn.android.calendar.ui.timetable;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

class TimetableMoreMenuListener implements AdapterView.OnItemClickListener {

    final TimetableFragment fragment;

    TimetableMoreMenuListener(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Items are matched by label, so viewMoreItems must hold exactly these resource strings; a
        // label matching none of them does nothing.
        String itemName = fragment.viewMoreItems.get(position);
        if (TextUtils.equals(itemName, fragment.getString(R.string.time_table_more_menu_share))) {
            PWENclicksManager.getSharedInstance().sendData("ttb.msend");
            Intent intent = new Intent(fragment.getActivity(), TimetableSenderActivity.class);
            intent.putExtra("calendarId", TimetableFragment.selectedCalendarId);
            fragment.startActivity(intent);
        } else if (TextUtils.equals(itemName, fragment.getString(R.string.time_table_more_menu_hide_empty))
                || TextUtils.equals(itemName, fragment.getString(R.string.time_table_more_menu_show_empty))) {
            PWENclicksManager.getSharedInstance().sendData("ttb.mem");
            // includeEmptyTime is static, so the toggled value is shared by every
            // TimetableFragment instance rather than kept per fragment.
            TimetableFragment.includeEmptyTime = !TimetableFragment.includeEmptyTime;
            fragment.setIncludeEmptyTime(TimetableFragment.includeEmptyTime);
            // The label is swapped in place so the next tap still lands in this branch: after
            // turning empty time on the entry reads show_empty, after turning it off it reads
            // hide_empty.
            fragment.viewMoreItems.set(position,
                    TimetableFragment.includeEmptyTime ? fragment.getString(R.string.time_table_more_menu_show_empty) :
                            fragment.getString(R.string.time_table_more_menu_hide_empty));
            fragment.drawView.refresh(TimetableFragment.includeEmptyTime);
        } else if (TextUtils.equals(itemName, fragment.getString(R.string.time_table_more_menu_capture))) {
            PWENclicksManager.getSharedInstance().sendData("ttb.mcap");
            fragment.captureWithStoragePermission();
        }
    }

}
