/*
 * Reads the color palette list from the color table in ascending SORT_ORDER, mapping rows with
 * ColorCursorMapper. Unlike the other repositories in this package, it passes StorageType.SHARE to
 * the ContentRepository constructor.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.database.table.ColorTable.ColorColumn;
import com.nhn.android.calendar.db.ContentRepository.StorageType;
import com.nhn.android.calendar.db.mapper.ColorCursorMapper;
import com.nhn.android.calendar.model.ColorPalette;

import java.util.ArrayList;

public class ColorDao extends ContentRepository {
    public ColorDao() {
        super(StorageType.SHARE);
    }

    public ArrayList<ColorPalette> getColors() {
        Query fixedQuery = new Query.Builder()
                .addHaving(ColorColumn.SORT_ORDER, SortOrder.ASC)
                .build();
        return findListByColumns(new ColorCursorMapper(), null, fixedQuery);
    }

    @Override
    protected String getTableName() {
        return "color";
    }
}
