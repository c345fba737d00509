/*
 * Looks up the representative e-mail for a contact's e-mail and, through RepresentEmailTask, the
 * matching representative contact. fetchRepresentEmail sends a request to the URL from
 * buildRepresentUrl on the shared Volley queue and blocks until the reply arrives.
 * fetchRepresentContact hands the whole lookup to a background task that ends in a
 * RepresentCallback.
 */
package com.nhn.android.calendar.contacts;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.network.CalendarJsonRequest;
import com.nhn.android.calendar.util.CalendarLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class RepresentContact {

	static final String TAG = CalendarLog.getTag(RepresentContact.class);

	private static String ENCODING = "UTF-8";

	private RepresentCallback callback;

	public static abstract class RepresentCallback {
		/**
		 * Receives the four values passed to fetchRepresentContact, in the same order, plus the
		 * contact found; it is called only when a contact is found.
		 */
		public abstract void onResult(String email, String displayName, String naverId, String department, InviteeSearchResult representContact);
	}

	/**
	 * Blocks until the reply or the error arrives and returns data.email from the reply. Any
	 * exception, including a failed request or a reply without data, is logged and gives null; a
	 * reply whose data lacks email gives an empty string.
	 */
	public static String fetchRepresentEmail(String email) {
		final RequestFuture<JSONObject> future = RequestFuture.newFuture();
		// Request failures are logged by RepresentErrorListener and are also passed to the future.
		final Response.ErrorListener representErrorListener = new RepresentErrorListener();
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				representErrorListener.onErrorResponse(error);
				// Forwarding the error to the future makes future.get() throw instead of waiting
				// on with no reply.
				future.onErrorResponse(error);
			}
		};
		CalendarJsonRequest req = new CalendarJsonRequest(buildRepresentUrl(email), null, future, errorListener);

		CalendarApplication.getRequestQueue().add(req);

		String representEmail = null;
		try {
			JSONObject dataJson = future.get().getJSONObject("data");
			int domainId = dataJson.optInt("domainId");
			int tenantId = dataJson.optInt("tenantId");

			representEmail = dataJson.optString("email");
			String typeCode = dataJson.optString("typeCode");
		} catch (Exception e) {
			CalendarLog.error(TAG, "RepresentContact getRepresentEmail error: " + Log.getStackTraceString(e));
		}
		return representEmail;
	}

	public static void fetchRepresentContact(final String email, String displayName, String naverId,
			String department, final RepresentCallback callback) {

		RepresentEmailTask task = new RepresentEmailTask(callback);
		// The array order email, displayName, naverId, department is the order in which
		// RepresentEmailTask reads its params.
		task.executeParallel(new String[]{email, displayName, naverId, department});
	}

	private static String buildRepresentUrl(String email) {

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(CalendarApp.isProductionLike() && !CalendarApp.isNaverService() ? "https://" : "http://");
		urlBuilder.append(CalendarApp.getEnvironment().getContactApiHost());
		// Reuses the environment's search path with searchContact.nhn replaced by
		// mobile/domain.nhn; a path without that text is used unchanged.
		urlBuilder.append(CalendarApp.getEnvironment().getSearchPath().replace("searchContact.nhn", "mobile/domain.nhn"));
		urlBuilder.append("?m=represnetEmail&email=").append(encodeEmail(email));

		String url = urlBuilder.toString();
		CalendarLog.debug(TAG, "RepresentContact getUrlForRepresentEmail request url: " + url);
		return urlBuilder.toString();
	}

	/**
	 * Returns the input URL-encoded as UTF-8, or unchanged if encoding throws.
	 */
	private static String encodeEmail(String naverId) {
		try {
			naverId = URLEncoder.encode(naverId, ENCODING);
		} catch (UnsupportedEncodingException e) {
			CalendarLog.error(TAG, Log.getStackTraceString(e));
		}
		return naverId;
	}

}
