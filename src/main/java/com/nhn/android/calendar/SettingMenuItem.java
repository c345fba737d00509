/*
 * Entries of the settings menu, each with a fixed numeric id from 0 to 2 and a title string
 * resource, both set in the constructor and read directly.
 */
package com.nhn.android.calendar;

import com.nhn.android.works.calendar.R;

public enum SettingMenuItem {

    Sync(0, R.string.sync),
    Setting(1, R.string.setting),
    Manage(2, R.string.manage_title);

    int id;
    int titleRes;

    SettingMenuItem(int id, int titleRes) {
        this.id = id;
        this.titleRes = titleRes;
    }

}
