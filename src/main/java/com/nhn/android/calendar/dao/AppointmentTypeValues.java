/*
 * Builds ContentValues that set an event row's appointment type to the MASTER meeting role code.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.model.ContentValuesSource;

import static com.nhn.android.calendar.database.table.EventTable.EventColumn.APPOINTMENT_TYPE;
import static com.nhn.android.calendar.event.MeetingRole.MASTER;

class AppointmentTypeValues implements ContentValuesSource {
    AppointmentTypeValues(EventDao owner) {
        this.owner = owner;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The code goes in as its decimal string rather than as a numeric value.
        values.put(APPOINTMENT_TYPE.getName(), String.valueOf(MASTER.getCode()));
        return values;
    }

    final EventDao owner;
}
