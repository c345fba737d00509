/*
 * Maps a zone id stored in the UNDEFINE_TIMEZONE column to the FIXED_TIMEZONE value of the same
 * row, read from the SHARE store.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.db.ContentRepository.StorageType;
import com.nhn.android.calendar.db.mapper.FirstColumnStringMapper;
import com.nhn.android.calendar.database.table.TimezoneFixTable.TimezoneFixColumn;

public class TimezoneFixRepository extends ContentRepository {

    public TimezoneFixRepository() {
        super(StorageType.SHARE);
    }

    @Override
    protected String getTableName() {
        return "timezoneFix";
    }

    /**
     * Returns null when undefinedTimezone has no row, and only the first match is used.
     */
    public String findFixedTimezone(String undefinedTimezone) {
        Query query = new Query.Builder()
                .addWhereEquals(TimezoneFixColumn.UNDEFINE_TIMEZONE, undefinedTimezone)
                .build();
        return findOne(new FirstColumnStringMapper(), new String[] { TimezoneFixColumn.FIXED_TIMEZONE.getName() }, query);
    }

}
