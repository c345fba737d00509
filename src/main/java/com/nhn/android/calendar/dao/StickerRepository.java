/*
 * Reads and writes sticker rows in the sticker table of the SHARE store, each row addressed by its
 * sticker id.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.calendar.db.ContentRepository.StorageType;
import com.nhn.android.calendar.db.mapper.StickerItemMapper;
import com.nhn.android.calendar.database.table.StickerTable.StickerColumn;
import com.nhn.android.calendar.sticker.data.StickerItem;

import java.util.ArrayList;

public class StickerRepository extends ContentRepository {

    public StickerRepository() {
        super(StorageType.SHARE);
    }

    @Override
    protected String getTableName() {
        return "sticker";
    }

    private Query buildIdQuery(int id) {
        return new Query.Builder().addWhereEquals(StickerColumn.STICKER_ID, String.valueOf(id)).build();
    }

    /**
     * Goes through replace, so inserting an id that already exists overwrites that row.
     */
    public long insert(StickerItem item) {
        return super.replace(item);
    }

    public StickerItem findById(int id) {
        return findOne(new StickerItemMapper(), null, buildIdQuery(id));
    }

    /**
     * The item's id string is parsed as an int. A non-numeric id throws NumberFormatException
     * before anything is written.
     */
    public long update(StickerItem item) {
        return super.update(item, buildIdQuery(Integer.parseInt(item.getId())));
    }

    /**
     * Returns the open cursor with a null column list; the caller must close it.
     */
    public Cursor queryById(int id) {
        return queryWithColumns(null, buildIdQuery(id));
    }

    public long delete(StickerItem item) {
        return super.delete(buildIdQuery(Integer.parseInt(item.getId())));
    }

    public ArrayList<StickerItem> findAll() {
        Query query = new Query.Builder().build();
        ArrayList<StickerItem> list = findListByColumns(new StickerItemMapper(), null, query);
        return list;
    }

}
