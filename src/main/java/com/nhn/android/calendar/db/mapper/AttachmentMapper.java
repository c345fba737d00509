/*
 * Builds an Attachment from a cursor row holding file table columns. Each column is found at its
 * FileColumn ordinal plus an offset. map reads a block that starts at position 0; mapAt reads a
 * file block that starts later in a joined row.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.Attachment;
import com.nhn.android.calendar.database.table.FileTable.FileColumn;
import com.nhn.android.calendar.event.AttachmentType;

public class AttachmentMapper implements CursorMapper<Attachment> {
    private Attachment mapColumns(Cursor cursor, int offset) {
        Attachment attachment = new Attachment();
        // The cursor must list the file columns in FileColumn declaration order. With offset 5,
        // for example, each column is read five positions past its ordinal.
        attachment.fileUrl = cursor.getString(FileColumn.FILE_URL.ordinal() + offset);
        attachment.fileName = cursor.getString(FileColumn.FILE_NAME.ordinal() + offset);
        attachment.fileSize = cursor.getInt(FileColumn.FILE_SIZE.ordinal() + offset);
        // The stored integer code is turned into an AttachmentType by fromCode.
        attachment.fileType = AttachmentType.fromCode(cursor.getInt(FileColumn.FILE_TYPE.ordinal() + offset));
        return attachment;
    }

    @Override
    public Attachment map(Cursor cursor) {
        return mapColumns(cursor, 0);
    }

    public Attachment mapAt(Cursor cursor, int offset) {
        return mapColumns(cursor, offset);
    }
}
