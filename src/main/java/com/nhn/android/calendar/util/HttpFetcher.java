/*
 * Performs a blocking HTTP GET with the app's auth header and returns the response body as one
 * string. Any status other than 200 becomes an IOException carrying the code. The reader and the
 * connection are released in finally whether or not reading succeeded.
 */
package com.nhn.android.calendar.util;

import com.nhn.android.calendar.CalendarApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import com.nhn.android.calendar.auth.AuthManager;

public class HttpFetcher {
	public String fetchText(String urlString)
	    throws IOException {
		HttpURLConnection conn = null;
		BufferedReader reader = null;

		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			// Each of connecting and reading fails with an IOException after 5 seconds.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);

			conn.setRequestProperty(CalendarApp.getEnvironment().getAuthHeaderName(), AuthManager.getAuth().getCredential());

			conn.connect();

			int response = conn.getResponseCode();
			if (response != HttpURLConnection.HTTP_OK) {
				throw new IOException("response code=" + response);
			}

			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuilder sb = new StringBuilder();

			String line;
			// readLine strips line terminators, so lines are joined without them; a body of "a",
			// newline, "b" is returned as "ab".
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			return sb.toString();

		} finally {
			if (reader != null) {
				try {
					// A failure on close is ignored so it cannot replace the returned text or the
					// exception already in flight.
					reader.close();
				} catch (IOException ignore) {
				}
			}

			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
