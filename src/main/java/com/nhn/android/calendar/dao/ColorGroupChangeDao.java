/*
 * Records pending changes to color groups in the colorGroupChange table, one row per local color
 * group id. saveColorGroupChange first looks for an existing row, then either inserts a new change
 * record or updates the one it found. Callers can therefore record a change without knowing
 * whether a row already exists.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.database.table.ColorGroupChangeTable.ColorGroupChangeColumn;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.db.mapper.ColorGroupSyncCursorMapper;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.ColorGroupSync;

import java.util.ArrayList;

public class ColorGroupChangeDao extends ContentRepository {

    /**
     * Equality filter on LOCAL_COLOR_GROUP_ID shared by the update, delete and lookup below.
     */
    private Query selectionByLocalColorGroupId(long id) {
        return new Query.Builder()
                .addWhereEquals(ColorGroupChangeColumn.LOCAL_COLOR_GROUP_ID, String.valueOf(id))
                .build();
    }

    public int updateColorGroupChange(final ColorGroupSync eventChangeEntity) {
        return update(eventChangeEntity,
                selectionByLocalColorGroupId(eventChangeEntity.localColorGroupId));
    }

    public int deleteByLocalColorGroupId(long localColorGroupId) {
        return delete(selectionByLocalColorGroupId(localColorGroupId));
    }

    public ColorGroupSync getColorGroupChangeById(long localColorGroupId) {
        return findOne(new ColorGroupSyncCursorMapper(), null, selectionByLocalColorGroupId(localColorGroupId));
    }

    public void saveColorGroupChange(ColorGroupEntity mEntity) {
        // Looks up the row by the entity's localId; a null result means no change row exists yet.
        final ColorGroupSync cv = getColorGroupChangeById(mEntity.localId);

        if (cv == null) {
            // The new record copies both the local and server ids and stamps the register and
            // modify times with the current date-time before insert.
            ColorGroupSync eventChangeEntity = new ColorGroupSync();
            eventChangeEntity.changeStatus = SyncAction.MOIDFY;
            eventChangeEntity.localColorGroupId = mEntity.localId;
            eventChangeEntity.serverColorGroupId = mEntity.serverColorGroupId;
            eventChangeEntity.registerDatetime = new CalendarDate().getDatetime();
            eventChangeEntity.modifyDatetime = new CalendarDate().getDatetime();

            insert(eventChangeEntity);
        } else {
            // An existing row keeps its register time; only its status and modify time change
            // before it is written back by local id.
            cv.changeStatus = SyncAction.CREATE;
            cv.modifyDatetime = new CalendarDate().getDatetime();
            updateColorGroupChange(cv);
        }
    }

    public ArrayList<ColorGroupSync> getAllColorGroupChanges() {
        // An empty query, so every change row is returned.
        return findListByColumns(new ColorGroupSyncCursorMapper(), null, Query.create());
    }

    @Override
    protected String getTableName() {
        return "colorGroupChange";
    }
}
