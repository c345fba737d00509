/*
 * Reads and writes the colorGroup table, keyed by local color group id, with an extra lookup by
 * server id. The full list and its cursor run the same SQL text loaded through ResourceUtils.
 * Single-row reads, updates and deletes share one equality filter on LOCAL_COLOR_GROUP_ID.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.works.calendar.R;
import com.nhn.android.calendar.database.table.ColorGroupTable.ColorGroupColumn;
import com.nhn.android.calendar.db.mapper.ColorGroupCursorMapper;
import com.nhn.android.calendar.db.mapper.FirstColumnStringMapper;
import com.nhn.android.calendar.db.mapper.IntegerMapper;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.util.ResourceUtils;

import java.util.ArrayList;

public class ColorGroupDao extends ContentRepository {
    private Query selectionByLocalColorGroupId(final long localColorGroupId) {
        return new Query.Builder()
                .addWhereEquals(ColorGroupColumn.LOCAL_COLOR_GROUP_ID,
                    String.valueOf(localColorGroupId))
                .build();
    }

    @Override
    protected String getTableName() {
        return "colorGroup";
    }

    public ArrayList<ColorGroupEntity> getAllColorGroups() {
        // Passes the resource SQL to findList with an empty query and maps each row with
        // ColorGroupCursorMapper.
        return findList(new ColorGroupCursorMapper(), ResourceUtils.getString(R.string.select_color_group_list),
                new Query.Builder().build());
    }

    public ColorGroupEntity getColorGroupByLocalId(long localColorGroupId) {
        return findOne(new ColorGroupCursorMapper(), null,
                selectionByLocalColorGroupId(localColorGroupId));
    }

    public Cursor getColorGroupCursorAll() {
        // Cursor form of getAllColorGroups using the same resource SQL; the returned cursor is not
        // closed here, so the caller owns it.
        return queryWhere(ResourceUtils.getString(R.string.select_color_group_list), new Query.Builder().build());
    }

    public Cursor getColorGroupCursor(final long localColorGroupId) {
        return queryWithColumns(null, selectionByLocalColorGroupId(localColorGroupId));
    }

    public String getServerColorGroupId(final long localColorGroupId) {
        // Projects only SERVER_COLOR_GROUP_ID, so the first-column mapper returns the server id as
        // text.
        return findOne(new FirstColumnStringMapper(),
                new String[] {ColorGroupColumn.SERVER_COLOR_GROUP_ID.getName()},
                selectionByLocalColorGroupId(localColorGroupId));
    }

    public ColorGroupEntity getColorGroupByServerId(final String serverColorGroupId) {
        // Reverse lookup from the server-side id to the local entity.
        final Query.Builder builderEvent = new Query.Builder()
                .addWhereEquals(ColorGroupColumn.SERVER_COLOR_GROUP_ID,
                    serverColorGroupId);

        return findOne(new ColorGroupCursorMapper(), null, builderEvent.build());
    }

    public ArrayList<Integer> getColorGroupColors() {
        // An empty query with only COLOR_GROUP_COLOR projected, so every row contributes its color
        // as an Integer.
        final Query fixedQuery = new Query.Builder()
                .build();

        return findListByColumns(new IntegerMapper(),
                new String[] {ColorGroupColumn.COLOR_GROUP_COLOR.getName()}, fixedQuery);
    }

    public int updateColorGroup(final ColorGroupEntity entity) {
        // Matches on the entity's localId and returns how many rows were rewritten.
        return update(
                entity,
                selectionByLocalColorGroupId(entity.localId));
    }

    @Override
    public int deleteAll() {
        // Runs delete with an empty query, which matches every row, instead of delegating to the
        // inherited deleteAll.
        return delete(Query.create());
    }

    public int deleteByLocalColorGroupId(long localColorGroupId) {
        return delete(selectionByLocalColorGroupId(localColorGroupId));
    }
}
