/*
 * Supplies the values that EventDetailDao.updateMasterInfo writes. They are the signed-in user's
 * email from AuthManager and the nickname from PreferenceStore, both read each time
 * toContentValues runs.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.EventDetailTable.EventDetailColumn;

class MasterInfoValues implements ContentValuesSource {
    final EventDetailDao dao;

    MasterInfoValues(EventDetailDao dao) {
        this.dao = dao;
    }

    /**
     * Only these two columns are in the result, so an update with it leaves the row's other
     * columns as they are.
     */
    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put(EventDetailColumn.MASTER_EMAIL.getName(), AuthManager.getAuth().getEmail());
        values.put(EventDetailColumn.MASTER_NICK_NAME.getName(), PreferenceStore.getNickname());
        return values;
    }

}
