/*
 * Reads and writes configuration table rows keyed by a string key. Each key filter is built with
 * Query.Builder and handed to the inherited ContentRepository helpers for lookup, cursor access,
 * update and delete.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.calendar.model.KeyValueEntity;
import com.nhn.android.calendar.db.mapper.FirstColumnStringMapper;
import com.nhn.android.calendar.db.mapper.KeyValueCursorMapper;
import com.nhn.android.calendar.database.table.ConfigurationTable.ConfigurationColumn;

import java.util.ArrayList;

public class ConfigurationDao extends ContentRepository {
    /**
     * Every key-scoped method shares this filter, so the key is bound as a selection argument
     * rather than spliced into the where text.
     */
    private Query keyQuery(String key) {
        return new Query.Builder().addWhereEquals(ConfigurationColumn.KEY, key).build();
    }

    @Override
    protected String getTableName() {
        return "configuration";
    }

    public String getValue(String key) {
        return findOne(new FirstColumnStringMapper(), new String[] { ConfigurationColumn.VALUE.getName() },
                keyQuery(key));
    }

    public Cursor cursorByKey(String key) {
        return queryWithColumns(new String[] { ConfigurationColumn.VALUE.getName() }, keyQuery(key));
    }

    public int update(KeyValueEntity entity) {
        return update(entity, keyQuery(entity.key));
    }

    public int deleteByKey(String key) {
        return delete(keyQuery(key));
    }

    public Cursor cursorAll() {
        // An empty builder leaves the where clause null and the selection arguments an empty
        // array, so no row filter is applied.
        Query query = new Query.Builder().build();
        return queryWithColumns(null, query);
    }

    public ArrayList<KeyValueEntity> getAll() {
        Query query = new Query.Builder().build();
        return findListByColumns(new KeyValueCursorMapper(), null, query);
    }
}
