/*
 * Keeps attachment rows in the file table, keyed by event id and file URL. Update acts as an
 * upsert, and image cleanup checks for image rows before deleting.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.model.Attachment;
import com.nhn.android.calendar.db.mapper.AttachmentMapper;
import com.nhn.android.calendar.database.table.FileTable.FileColumn;
import com.nhn.android.calendar.event.AttachmentType;
import com.nhn.android.calendar.util.ListUtils;

import java.util.ArrayList;

public class FileDao extends ContentRepository {
	@Override
	protected String getTableName() {
		return "file";
	}

	private Query buildEventIdSelection(long eventId) {
		return new Query.Builder().addWhereEquals(FileColumn.EVENT_ID, String.valueOf(eventId)).build();
	}

	/**
	 * Event id plus file URL identifies one attachment of an event.
	 */
	private Query buildEventFileSelection(long eventId, String fileUrl) {
		return new Query.Builder().addWhereEquals(FileColumn.EVENT_ID, String.valueOf(eventId))
				.addWhereEquals(FileColumn.FILE_URL, fileUrl).build();
	}

	public ArrayList<Attachment> findByEventId(long eventId) {
		return findListByColumns(new AttachmentMapper(), null, buildEventIdSelection(eventId));
	}

	public int deleteByEventId(long eventId) {
		return delete(buildEventIdSelection(eventId));
	}

	public long deleteByFile(Attachment file) {
		return delete(buildEventFileSelection(file.eventId, file.fileUrl));
	}

	/**
	 * The return value is the updated row count when a matching row exists, otherwise whatever
	 * insert returns, so its meaning depends on which branch ran.
	 */
	public long update(Attachment file) {
		int updated = update(file, buildEventFileSelection(file.eventId, file.fileUrl));
		// a file the event does not hold yet is stored as a new row
		return updated > 0 ? updated : insert(file);
	}

	/**
	 * Lists the event's rows whose file type equals the image code. When none exist, it returns -1
	 * without deleting; otherwise it returns the result of a delete built from the event id alone.
	 */
	public long deleteImagesByEventId(Long eventId) {
		final Query.Builder builder = new Query.Builder();
		builder.addWhereEquals(FileColumn.EVENT_ID, String.valueOf(eventId));
		builder.addWhereEquals(FileColumn.FILE_TYPE, String.valueOf(AttachmentType.IMAGE.getCode()));
		ArrayList<Attachment> images = findListByColumns(new AttachmentMapper(), null, builder.build());
		if (ListUtils.isNotEmpty(images) && images.size() > 0) {
			return delete(buildEventIdSelection(eventId));
		}
		return -1;
	}
}
