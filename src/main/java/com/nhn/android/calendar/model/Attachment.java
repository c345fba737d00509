/*
 * Holds one event attachment, writes its fields as ContentValues keyed by FileTable column names,
 * sorts it by the extension that ends fileName, and copies itself shallowly through Object.clone.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.FileTable.FileColumn;
import com.nhn.android.calendar.event.AttachmentType;

public class Attachment implements ContentValuesSource, Cloneable {

    /**
     * String.matches needs the whole name to fit: no whitespace anywhere, at least one character
     * before the final dot, and a case-insensitive extension, so "scan.JPG" matches while "my
     * scan.jpg" and ".png" do not.
     */
    private static final String imagePattern = "[^\\s]+(\\.(?i)(jpg|png|gif|bmp))$";
    private static final String documentPattern = "[^\\s]+(\\.(?i)(ppt|pptx|xls|xlsx|doc|docx|pdf|hwp|txt))$";

    public long eventId;
    public String fileUrl;
    public String fileName;
    public int fileSize;
    public AttachmentType fileType;

    public Attachment() {
    }
    public Attachment(long eventId, String fileUrl, String fileName, int fileSize, AttachmentType fileType) {
        this.eventId = eventId;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileType = fileType;
    }
    @Override
    public ContentValues toContentValues() {

        final ContentValues values = new ContentValues();
        values.put(FileColumn.EVENT_ID.getName(), eventId);
        values.put(FileColumn.FILE_URL.getName(), fileUrl);
        values.put(FileColumn.FILE_NAME.getName(), fileName);
        values.put(FileColumn.FILE_SIZE.getName(), fileSize);
        // A null fileType throws on getCode, while null strings are simply stored as null.
        values.put(FileColumn.FILE_TYPE.getName(), fileType.getCode());

        return values;
    }
    /**
     * The copy shares the same String and AttachmentType references; the catch never runs because
     * the class implements Cloneable.
     */
    public Attachment copy() {
        try {
            return (Attachment) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    public boolean isImage() {
        return fileName.matches(imagePattern);
    }

    public boolean isDocument() {
        return fileName.matches(documentPattern);
    }

    @Override
    public Object clone() {
        return copy();
    }
}
