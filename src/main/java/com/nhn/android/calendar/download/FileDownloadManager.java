/*
 * Tracks attachment downloads and where their files land. download starts a FileDownloadTask and
 * keeps it in a shared list, which also bounds concurrency checks and answers whether a URL is in
 * progress. Success and failure broadcasts, received once init registers the receiver, prune
 * finished tasks and notify the static observer list. Images map to the public Pictures directory
 * and other attachments to Downloads, and completeness is judged by file length. init must run
 * before getInternalFile; download calls it itself when no context is set.
 */
package com.nhn.android.calendar.download;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.model.Attachment;
import com.nhn.android.calendar.event.AttachmentType;
import com.nhn.android.calendar.sync3.Callback;
import com.nhn.android.calendar.sync3.CallbackQueue;
import com.nhn.android.calendar.sync3.ActionReceiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FileDownloadManager extends Observable {
	private static Context context;
	/**
	 * Cap is consulted only by canStartDownload. It is compared with the count of tracked tasks,
	 * which includes finished ones until they are pruned.
	 */
	private static final int MAX_DOWNLOADS = 5;
	static FileDownloadManager instance = new FileDownloadManager();
	static ArrayList<Observer> observers = new ArrayList<Observer>();
	/**
	 * Asked to run its queued callbacks through runUntilHandled each time an observer is added.
	 */
	static CallbackQueue listenerRegistry = new CallbackQueue();
	static Callback cancelListener = new DownloadCanceller();

	private List<FileDownloadTask> tasks;

	public FileDownloadManager() {
		tasks = new ArrayList<FileDownloadTask>();
	}

	/**
	 * Must run before getInternalFile, which reads the stored context. It also subscribes the
	 * receiver to the success and failure actions.
	 */
	public static void init(Context context) {
		FileDownloadManager.context = context;
		LocalBroadcastManager.getInstance(context).registerReceiver(
				broadcastReceiver, createIntentFilter());
	}

	public static void deleteFile(Attachment attachment) {
		if (isDownloaded(attachment)) {
			File file = getExternalFile(attachment);
			// Both checks compare canonical paths. A fileName with .. segments passes the parent
			// check, because the parent is canonicalized too, but fails the second check if it
			// resolves outside Pictures or Downloads, so nothing is deleted.
			if (isInsideDir(file.getParentFile(), file)
					&& isInsideDir(getExternalDir(attachment), file)) {
				file.delete();
			}
		}
	}

	private static File getExternalDir(Attachment fileInfo) {
		if (fileInfo.isImage()) {
			return Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}
		return Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	private static boolean isInsideDir(File dir, File file) {
		if (dir == null) {
			return false;
		}
		try {
			// The trailing separator stops a sibling such as /x/Download2/f from matching the base
			// /x/Download/.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public static void download(final Attachment fileInfo,
			final long scheduleId, final Integer fileNo) {
		// Falls back to the application context, which also registers the receiver.
		if (context == null) {
			init(CalendarApplication.getInstance());
		}
		final FileDownloadTask task = new FileDownloadTask(context, fileInfo,
				scheduleId, fileNo);
		// Tasks stay listed until a download broadcast triggers removeFinishedTasks.
		instance.tasks.add(task);
		task.execute();
	}

	public static void registerObserver(Observer o) {
		observers.add(o);
		listenerRegistry.runUntilHandled();
	}

	public static boolean canStartDownload() {
		return instance.tasks.size() < MAX_DOWNLOADS;
	}

	/**
	 * Scans linearly by URL and skips tasks without file info. fileUrl must be non-null whenever
	 * any task exists.
	 */
	public static boolean isDownloading(String fileUrl) {
		if (instance.tasks.size() == 0) {
			return false;
		} else {
			for (final FileDownloadTask task : instance.tasks) {
				Attachment fileInfo = task.getFileInfo();
				if (fileInfo != null) {
					if (fileUrl.equals(fileInfo.fileUrl)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	public static void unregisterObserver(Observer o) {
		for (final Iterator<Observer> it = observers.iterator(); it.hasNext();) {
			if (it.next().equals(o)) {
				it.remove();
			}
		}
	}

	public static boolean isDownloaded(Attachment fileInfo) {
		File file = getExternalFile(fileInfo);
		boolean isDownloaded = false;
		// Images count as downloaded at any nonzero length. Other types need the exact fileSize,
		// for example 1024 bytes on disk against fileSize 1024. A missing file reports length 0,
		// so the exists check below still decides.
		if (fileInfo.fileType == AttachmentType.IMAGE) {
			isDownloaded = file.length() > 0 ? true : false;
		} else {
			isDownloaded = file.length() == fileInfo.fileSize ? true : false;
		}
		return file != null && file.exists() && isDownloaded;
	}

	public static File getExternalFile(Attachment fileInfo) {
		File downloadDir = null;
		if (fileInfo.isImage()) {
			downloadDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		} else {
			downloadDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		}
		// The path is built from fileName alone, so attachments sharing a name resolve to the same
		// file.
		return new File(downloadDir, fileInfo.fileName);
	}

	public static File getInternalFile(Attachment fileInfo) {
		return context.getFileStreamPath(fileInfo.fileName);
	}

	/**
	 * Counts as complete only when the private copy's length equals fileSize.
	 */
	public static boolean isInternalFileComplete(Attachment fileInfo) {
		File file = getInternalFile(fileInfo);
		return file != null && file.exists()
				&& file.length() == fileInfo.fileSize;
	}

	private static IntentFilter createIntentFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(com.nhn.android.calendar.sync3.SyncActions.ACTION_FILE_DOWN_SUCCESS);
		filter.addAction(com.nhn.android.calendar.sync3.SyncActions.ACTION_FILE_DOWN_FAIL);
		return filter;
	}

	private static ActionReceiver broadcastReceiver = new DownloadReceiver();

	/**
	 * Removes through the iterator to avoid a concurrent modification error. Only tasks whose
	 * AsyncTask status is FINISHED are dropped; pending and running ones stay counted.
	 */
	static void removeFinishedTasks() {
		for (final Iterator<FileDownloadTask> it = instance.tasks.iterator(); it.hasNext();) {
			if (it.next().getStatus() == AsyncTask.Status.FINISHED) {
				it.remove();
			}
		}
	}

}
