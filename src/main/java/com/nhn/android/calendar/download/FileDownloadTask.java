/*
 * Downloads one attachment in the background into the public Pictures or Downloads folder and
 * judges success by the number of bytes received. FileDownloadManager creates and executes it. On
 * the main thread the result is broadcast with scheduleId and fileNo, which DownloadReceiver
 * handles, and a toast is shown. On production-like builds, HTTPS connections get the nested
 * configurator's socket factory and hostname verifier. At most one 301, 302 or 303 redirect is
 * followed by hand. The cookie is resent only to the same host, and never when going from https to
 * http.
 */
package com.nhn.android.calendar.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.model.Attachment;
import com.nhn.android.calendar.event.AttachmentType;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.works.calendar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class FileDownloadTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * Bytes read per loop pass.
	 */
	private static final int BUFFER_SIZE = 1024;
	private static final String PROTOCOL_HTTPS = "https";

	private static final String TAG = FileDownloadTask.class.getSimpleName();

	Context context;
	private Attachment fileInfo;
	/**
	 * The -1 default is always overwritten by the constructor.
	 */
	private long scheduleId = -1;
	private int fileNo;

	public FileDownloadTask(Context context, Attachment fileInfo,
			long scheduleId, int fileNo) {
		this.context = context;
		this.fileInfo = fileInfo;
		this.scheduleId = scheduleId;
		this.fileNo = fileNo;
	}

	private boolean isValidSize(int downloadedSize) {
		// 이미지인 경우 사이즈가 0보다 크면 정상처리
		if (fileInfo.fileType == AttachmentType.IMAGE) {
			return downloadedSize > 0 ? true : false;
		}

		// Non-image files must match the expected size exactly. For example, fileSize 2048 with
		// 2047 bytes received gives false.
		return fileInfo.fileSize == downloadedSize ? true : false;
	}

	private File getDownloadDir() {
		File downloadDir = null;
		if (fileInfo.isImage()) {
			downloadDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		} else {
			downloadDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		}
		// The result of mkdirs is ignored. If the folder cannot be created, the failure shows
		// later when the output stream opens.
		downloadDir.mkdirs();
		return downloadDir;
	}

	public Attachment getFileInfo() {
		return fileInfo;
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@SuppressLint("DefaultLocale")
	protected Boolean downloadFile(Void... params) {
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection connection = null;

		int downloadedSize = 0;
		byte[] buffer = new byte[BUFFER_SIZE];

		File downloadDir = getDownloadDir();
		File file = new File(downloadDir, fileInfo.fileName);
		// Rejects names that resolve outside the folder, such as "../a", before any network work.
		if (!isInsideDir(downloadDir, file)) {
			return false;
		}
		try {
			URL url = new URL(fileInfo.fileUrl);
			int responseCode;
			// Lowercasing uses the default locale, which is why the DefaultLocale lint warning is
			// suppressed.
			if (url.getProtocol().toLowerCase().equals(PROTOCOL_HTTPS)) {
				connection = (HttpsURLConnection) url.openConnection();
				if (CalendarApp.isProductionLike()) {
					FileSslConfigurator.configureConnection(connection);
				}
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}

			connection.setInstanceFollowRedirects(true);
			// The credential is added only when the environment's auth header is Cookie.
			if (TextUtils.equals(CalendarApp.getEnvironment().getAuthHeaderName(), "Cookie")) {
				connection.addRequestProperty("Cookie", AuthManager.getAuth().getCredential());
			}
			// Calling getResponseCode sends the request and reads the status.
			responseCode = connection.getResponseCode();
			boolean redirect = false;

			// Only 301, 302 and 303 trigger the manual hop. Any other non-200 code goes straight
			// to reading the body.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
						responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
						responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
					redirect = true;
				}
			}

			// Exactly one extra hop is made, and the second response's status is not examined.
			if (redirect) {

				// get redirect url from "location" header field
				String newUrl = connection.getHeaderField("Location");

				// open the new connection again
				URL redirectUrl = new URL(newUrl);
				connection = (HttpURLConnection) redirectUrl.openConnection();
				// The cookie is sent on the redirect only for the same host and when the move is
				// not from https to http. For example, https to http on the same host sends no
				// cookie, while http to https does.
				if (redirectUrl.getHost().equalsIgnoreCase(url.getHost())
						&& (redirectUrl.getProtocol().equalsIgnoreCase(PROTOCOL_HTTPS)
								|| !url.getProtocol().equalsIgnoreCase(PROTOCOL_HTTPS))) {
					connection.setRequestProperty("Cookie", AuthManager.getAuth().getCredential());
				}
			}
			
			
			is = connection.getInputStream();
			// Opening the stream truncates any existing file of that name.
			fos = new FileOutputStream(file);

			int bytesRead;
			while ((bytesRead = is.read(buffer)) != -1) {
				fos.write(buffer, 0, bytesRead);
				downloadedSize += bytesRead;
			}
			fos.flush();
			// The written file stays in place whatever the size check returns.
			return isValidSize(downloadedSize);

		} catch (Exception e) {
			// 다운로드 받다가 에러가 난 파일은 삭제...
			if (file.length() > 0) {
				file.delete();
			}

			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}

				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}

			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The broadcast goes through the application's LocalBroadcastManager. The toast uses the
	 * task's context with the file name and a success or failure string.
	 */
	protected void notifyResult(Boolean result) {
		Bundle bundle = new Bundle();
		bundle.putLong("scheduleId", scheduleId);
		bundle.putInt("fileNo", fileNo);
		if (result) {
			Intent intent = new Intent(SyncActions.ACTION_FILE_DOWN_SUCCESS)
					.putExtras(bundle);
			LocalBroadcastManager.getInstance(CalendarApplication.getInstance())
					.sendBroadcast(intent);
			ToastUtil.showToast(
					context,
					fileInfo.fileName
							+ " "
							+ context
									.getString(R.string.file_down_success), Toast.LENGTH_LONG);
		} else {
			Intent intent = new Intent(SyncActions.ACTION_FILE_DOWN_FAIL)
					.putExtras(bundle);
			LocalBroadcastManager.getInstance(CalendarApplication.getInstance())
					.sendBroadcast(intent);
			ToastUtil.showToast(
					context,
					fileInfo.fileName
							+ " "
							+ context
									.getString(R.string.file_down_fail), Toast.LENGTH_LONG);
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return downloadFile(params);
	}

	/**
	 * Runs on the main thread, so the broadcast and toast happen there.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		notifyResult(result);
	}

	public static class FileSslConfigurator {

		/**
		 * Created on first use and shared by every task.
		 */
		private static SSLSocketFactory socketFactory;
		private static final FileHostnameVerifier hostnameVerifier = new FileHostnameVerifier();

		/**
		 * Delegates to the platform's default hostname verifier.
		 */
		private static final class FileHostnameVerifier implements HostnameVerifier {

			@Override
			public boolean verify(String s, SSLSession sslSession) {
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
			}
		}

		/**
		 * Synchronized so that concurrent tasks build only one factory.
		 */
		static synchronized SSLSocketFactory getSocketFactory(HttpsURLConnection conn)
						throws KeyManagementException, NoSuchAlgorithmException {
			if (socketFactory == null) {
				SSLContext ssl = SSLContext.getInstance("TLS");
				// no trust managers given: the platform's default certificate checks apply
				ssl.init(null, null, null);
				socketFactory = ssl.getSocketFactory();
			}
			return socketFactory;
		}

		public static void configureConnection(HttpURLConnection conn)
						throws KeyManagementException, NoSuchAlgorithmException {
			// Plain HTTP connections are left unchanged.
			if (conn instanceof HttpsURLConnection) {
				HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
				httpsConn.setSSLSocketFactory(getSocketFactory(httpsConn));
				httpsConn.setHostnameVerifier(hostnameVerifier);
			}
		}
	}
}
