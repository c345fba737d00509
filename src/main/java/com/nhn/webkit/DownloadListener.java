/*
 * Callback for a page asking to download a file, with its URL, user agent, content disposition,
 * MIME type and length.
 */
package com.nhn.webkit;

public interface DownloadListener {
	void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
