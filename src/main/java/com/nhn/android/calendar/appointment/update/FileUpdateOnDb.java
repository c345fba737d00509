/*
 * Replaces all attachment rows of one event with those carried by a synced VEvent. Standard ATTACH
 * properties become file attachments, and a custom image property becomes image attachments.
 * Existing rows are deleted first; for each stored image, the event's image rows and the
 * downloaded local file are removed before the new list is written.
 */
package com.nhn.android.calendar.appointment.update;

import com.nhn.android.calendar.sync.error.SyncUpdateException;
import com.nhn.android.calendar.dao.FileDao;
import com.nhn.android.calendar.model.Attachment;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.download.FileDownloadManager;
import com.nhn.android.calendar.event.AttachmentType;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;
import java.util.List;

import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.component.VEvent;

/**
 * 서버로 부터 넘겨받은 첨부파일 데이터를 DB에 Update하는 업무 수행클래스
 */
public class FileUpdateOnDb extends DbUpdateTask {
	private static final String logTag = CalendarLog.getTag(FileUpdateOnDb.class);
	private long appointmentId;
	private VEvent event;
	private FileDao attachmentDao;
	
	@Override
	void init() {
		attachmentDao = new FileDao();
	}
	
	@Override
	void load() {
		appointmentId = getInput().getEventId();
		event = getInput().getVEvent();
	}

	@Override
	public void execute() throws SyncUpdateException {
		try {
			List<Attachment> fileList = new ArrayList<Attachment>();
			Attachment model;

			// Stored rows are read before deletion so that image files on disk can be removed
			// along with them.
			List<Attachment> dbFileList = attachmentDao.findByEventId(appointmentId);
			for (Attachment atch : dbFileList) {
				if (atch.fileType == AttachmentType.IMAGE) {
					// Deletes all image rows of the event, then the local file that belongs to
					// this attachment.
					attachmentDao.deleteImagesByEventId(atch.eventId);
					FileDownloadManager.deleteFile(atch);
				}
			}
			// Clears every remaining row for the event, so the writes below start from an empty
			// set.
			attachmentDao.deleteByEventId(appointmentId);

		    PropertyList attachList = event.getProperties(Property.ATTACH);

		    for (Object attach : attachList) {
		    	Property prop = (Property) attach;
	            if (null != prop) {
	            	model = new Attachment();
	            	model.eventId = appointmentId;

		            Parameter nameParam = prop.getParameter("X-NAVER-FNAME");
		            Parameter sizeParam = prop.getParameter("X-NAVER-FSIZE");
		            String url = prop.getValue().toString();
		            // The custom name and size parameters are read from every ATTACH; a missing
		            // parameter or a non-numeric size throws, and the catch below wraps it. A size
		            // of "2048", for example, gives 2048.
		            model.fileName = nameParam.getValue();
		            model.fileSize = Integer.valueOf(sizeParam.getValue());
		            model.fileUrl = url;
		            model.fileType = AttachmentType.FILE;

					fileList.add(model);
	            }
			}

		    PropertyList imgAttachList = event.getProperties("X-NAVER-ATTACH-IMAGE");

		    for (Object imgAttach : imgAttachList) {
		    	Property prop = (Property) imgAttach;
	            if (null != prop) {
	            	model = new Attachment();
	            	model.eventId = appointmentId;
		            model.fileUrl = prop.getValue().toString();
		            // The file name is the URL's last path segment, so .../img/photo.jpg gives
		            // photo.jpg; a URL with no slash is kept whole.
		            model.fileName = model.fileUrl.substring(model.fileUrl.lastIndexOf('/') + 1);
		            model.fileType = AttachmentType.IMAGE;

					fileList.add(model);
	            }
			}

			for (Attachment file : fileList) {
				// Each attachment is written through update after the rows for this event were
				// cleared.
				attachmentDao.update(file);
			}
		} catch(Exception e) {
			throw new SyncUpdateException("FileUpdateOnDB update failed", e);
		}
	}
}
