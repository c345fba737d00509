/*
 * Searches a domain's member directory for a name or e-mail fragment and turns the JSON reply into
 * InviteeSearchResult objects. search checks its inputs and builds the request URL through
 * buildUrl, which URL-encodes the search text through encode. It then puts a CalendarJsonRequest
 * on the application's shared Volley queue and waits on a RequestFuture until the reply or an
 * error arrives. Every failure after the request is sent is logged and ends in an empty list, so a
 * null result only means the inputs were empty.
 */
package com.nhn.android.calendar.contacts;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.network.CalendarJsonRequest;
import com.nhn.android.calendar.util.CalendarLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainAutoComplete {

	private static final String TAG = CalendarLog.getTag(DomainAutoComplete.class);

	private static String ENCODING = "UTF-8";

	private static final String PARAM_SEPARATOR = "&";
	private static final String DOMAIN_AUTO_COMPLETE_PATH = "/mobile/domainAutoComplete.nhn?";

	public static final String NAME = "name";
	public static final String NAVER_ID = "naverId";
	public static final String NAME_OR_EMAIL = "nameOrEmail";

	private static final String DOMAIN_ID = "domainId";
	private static final String FILTER_SEARCH = "filterSearch";
	private static final String FILTER_TYPE = "filterType";

	/**
	 * Returns the text URL-encoded as UTF-8, e.g. "kim lee" becomes "kim+lee"; if the charset were
	 * refused, the text is returned as given.
	 */
	private static String encode(String nameOrEmail) {
		try {
			nameOrEmail = URLEncoder.encode(nameOrEmail, ENCODING);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return nameOrEmail;
	}

	/**
	 * Blocks the calling thread until Volley delivers the reply or the error, so it belongs on a
	 * background thread.
	 */
	public static ArrayList<InviteeSearchResult> search(String domainId, String nameOrEmail, String filterType) {

		if (TextUtils.isEmpty(nameOrEmail)) {
			return null;
		}

		if (TextUtils.isEmpty(domainId)) {
			return null;
		}

		// The future is passed as both the response listener and the error listener, so a failed
		// request surfaces from get() as an ExecutionException.
		RequestFuture<JSONObject> future = RequestFuture.newFuture();
		RequestQueue requestQueue = CalendarApplication.getRequestQueue();

		Log.e("URL", "URL : " + buildUrl(nameOrEmail, domainId, filterType));
		requestQueue.add(new CalendarJsonRequest(buildUrl(nameOrEmail, domainId, filterType), null, future, future));
		ArrayList<InviteeSearchResult> resultList = new ArrayList<InviteeSearchResult>();

		try {

			JSONObject response = future.get();
			String code = response.getString("code");
			// A FAIL reply becomes an IllegalStateException carrying the server's failtype. The
			// catch below logs it, so the caller gets an empty list.
			if (code.equals("FAIL")) {
				throw new IllegalStateException("Failtype : " + response.getString("failtype"));
			}

			JSONArray jsonArray = response.getJSONArray("data");
			final int length = jsonArray.length();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					// Every row is marked as a domain user and domainTelephone goes into mobile.
					// optString turns a missing key into an empty string.
					InviteeSearchResult invitee = new InviteeSearchResult();
					invitee.setName(object.optString("name"));
					invitee.setDomainEmail(object.optString("domainEmail"));
					invitee.setNaverId(object.optString("naverid"));
					invitee.setDomainUser(true);
					invitee.setMobile(object.optString("domainTelephone"));
					resultList.add(invitee);
				}
			}
		} catch (InterruptedException e) {
			CalendarLog.errorWithException(TAG, "", e);
		} catch (ExecutionException e) {
			CalendarLog.errorWithException(TAG, "", e);
		} catch (JSONException e) {
			CalendarLog.errorWithException(TAG, "", e);
		} catch (IllegalStateException e) {
			CalendarLog.errorWithException(TAG, "", e);
		}

		return resultList;
	}

	/**
	 * Example: domainId "12", nameOrEmail " kim " and filterType NAME give
	 * "/mobile/domainAutoComplete.nhn?domainId=12&filterSearch=kim&filterType=name", placed after
	 * the scheme and contact host. Only the search text is trimmed and encoded; domainId and
	 * filterType go in as given.
	 */
	private static String buildUrl(String nameOrEmail, String domainId, String filterType) {

		StringBuilder urlBuilder = new StringBuilder(DOMAIN_AUTO_COMPLETE_PATH);
		urlBuilder.append(DOMAIN_ID).append("=").append(domainId).append(PARAM_SEPARATOR);
		urlBuilder.append(FILTER_SEARCH).append("=").append(encode(nameOrEmail.trim())).append(PARAM_SEPARATOR);
		urlBuilder.append(FILTER_TYPE).append("=").append(filterType);

		// HTTPS is used only in a production-like build when isNaverService is false; every other
		// case uses plain HTTP.
		String scheme = CalendarApp.isProductionLike() && !CalendarApp.isNaverService() ? "https://" : "http://";
		return scheme + CalendarApp.getEnvironment().getContactApiHost() + urlBuilder.toString().trim();
	}

}
