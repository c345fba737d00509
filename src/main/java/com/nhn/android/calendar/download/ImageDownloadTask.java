/*
 * Fetches the s80 variant of an image attachment in the background and decodes it into a Bitmap.
 * The result goes to a ResultCallback on the main thread. The connection setup, production-only
 * SSL configuration and single manual redirect mirror FileDownloadTask, using a separate nested
 * configurator. Any exception produces a null result. It does not touch FileDownloadManager or
 * send broadcasts.
 */
package com.nhn.android.calendar.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.model.Attachment;

import java.io.File;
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

public class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {
	private static final int BUFFER_SIZE = 1024;
	private static final String PROTOCOL_HTTPS = "https";

	Context context;
	private Attachment fileInfo;
	/**
	 * Must be non-null, because deliverResult calls it directly.
	 */
	private ResultCallback listener;

	public ImageDownloadTask(Context context, Attachment fileInfo, ResultCallback listener) {
		this.context = context;
		this.fileInfo = fileInfo;
		this.listener = listener;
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
		// Creates the folder if it is absent. The mkdirs result is ignored.
		downloadDir.mkdirs();
		return downloadDir;
	}

	@SuppressLint("DefaultLocale")
	protected Bitmap downloadImage(Void... params) {
		InputStream is = null;
		HttpURLConnection connection = null;
		Bitmap bitmap = null;
		int downloadedSize = 0;
		byte[] buffer = new byte[BUFFER_SIZE];

		File downloadDir = getDownloadDir();
		// The local path checked by the cleanup in the catch block.
		File file = new File(downloadDir, fileInfo.fileName);
		try {
			// Asks the server for the s80 variant by appending the type query to the stored URL.
			URL url = new URL(fileInfo.fileUrl + "?type=s80");
			int responseCode;
			if (url.getProtocol().toLowerCase().equals(PROTOCOL_HTTPS)) {
				connection = (HttpsURLConnection) url.openConnection();
				// Custom SSL setup applies only on production-like builds.
				if (CalendarApp.isProductionLike()) {
					ImageSslConfigurator.configureConnection(connection);
				}
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}

			connection.setInstanceFollowRedirects(true);
			if (TextUtils.equals(CalendarApp.getEnvironment().getAuthHeaderName(), "Cookie")) {
				connection.addRequestProperty("Cookie", AuthManager.getAuth().getCredential());
			}
			responseCode = connection.getResponseCode();
			boolean redirect = false;

			// Only 301, 302 and 303 cause the manual hop below.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
						responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
						responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
					redirect = true;
				}
			}

			if (redirect) {

				// get redirect url from "location" header field
				String newUrl = connection.getHeaderField("Location");

				// open the new connection again
				URL redirectUrl = new URL(newUrl);
				connection = (HttpURLConnection) redirectUrl.openConnection();
				// Same cookie rule as FileDownloadTask: same host, and no https-to-http move.
				if (redirectUrl.getHost().equalsIgnoreCase(url.getHost())
						&& (redirectUrl.getProtocol().equalsIgnoreCase(PROTOCOL_HTTPS)
								|| !url.getProtocol().equalsIgnoreCase(PROTOCOL_HTTPS))) {
					connection.setRequestProperty("Cookie", AuthManager.getAuth().getCredential());
				}
			}
			
			
			is = connection.getInputStream();
			// decodeStream returns null for data it cannot decode, and that null is what the
			// listener receives.
			bitmap = BitmapFactory.decodeStream(is);
			
			int bytesRead;
			// Drains whatever the decoder left unread before the stream is closed.
			while ((bytesRead = is.read(buffer)) != -1) {
				downloadedSize += bytesRead;
			}

		} catch (Exception e) {
			// 다운로드 받다가 에러가 난 파일은 삭제...
			if (isInsideDir(downloadDir, file) && file.length() > 0) {
				file.delete();
			}

			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}

			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * Called from onPostExecute, so the listener runs on the main thread.
	 */
	protected void deliverResult(Bitmap bitmap) {
		listener.onResult(bitmap);
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			// The trailing separator keeps sibling folders with a matching prefix from passing.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return downloadImage(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		deliverResult(result);
	}

	public static abstract class ResultCallback {
		public abstract void onResult(Bitmap result);
	}
	
	public static class ImageSslConfigurator {

		private static SSLSocketFactory socketFactory;
		private static final ImageHostnameVerifier hostnameVerifier = new ImageHostnameVerifier();

		private static final class ImageHostnameVerifier implements HostnameVerifier {

			@Override
			public boolean verify(String s, SSLSession sslSession) {
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
			}
		}

		/**
		 * Synchronized so that concurrent image tasks build one shared factory.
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
			if (conn instanceof HttpsURLConnection) {
				HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
				httpsConn.setSSLSocketFactory(getSocketFactory(httpsConn));
				httpsConn.setHostnameVerifier(hostnameVerifier);
			}
		}
	}
}
