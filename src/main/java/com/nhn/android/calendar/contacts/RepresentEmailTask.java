/*
 * Runs the representative-contact lookup off the main thread. doInBackground calls
 * findRepresentContact, which fetches the representative e-mail, searches contacts by that e-mail
 * and keeps the first result with the same naverId. onPostExecute then passes that result to
 * handleResult.
 */
package com.nhn.android.calendar.contacts;

import android.text.TextUtils;

import com.nhn.android.calendar.async.ParallelAsyncTask;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;

final class RepresentEmailTask extends ParallelAsyncTask {

	/**
	 * These fields are set in the background by findRepresentContact and read later in
	 * handleResult. In order they hold the email, displayName, naverId and department passed to
	 * fetchRepresentContact.
	 */
	String email;
	String domainId;
	String naverId;
	String filter;

	final RepresentContact.RepresentCallback callback;

	RepresentEmailTask(final RepresentContact.RepresentCallback callback) {
		this.callback = callback;
	}

	protected InviteeSearchResult findRepresentContact(String... params) {
		email = params[0];
		domainId = params[1];
		naverId = params[2];
		filter = params[3];

		InviteeSearchResult contact = null;
		String representEmail = RepresentContact.fetchRepresentEmail(email);

		// Null and empty are treated alike, since fetchRepresentEmail gives an empty string when
		// the reply has no email.
		if (TextUtils.isEmpty(representEmail)) {
			CalendarLog.error(RepresentContact.TAG, "representEmail is NULL");
			return null;
		}

		ArrayList<InviteeSearchResult> contacts = RemoteContactsApi.searchByKeyword(representEmail);
		if (contacts == null) {
			CalendarLog.error(RepresentContact.TAG, "contacts is NULL (search by representEmail)");
			return null;
		}

		int searchResultSize = contacts.size();
		CalendarLog.debug(RepresentContact.TAG, "RepresentContact is not Exist." + contacts.size());

		if (searchResultSize > 0) {
			for (InviteeSearchResult item : contacts) {
				// naverId is compared exactly and only the first match is kept; with no match,
				// contact stays null.
				if (item.getNaverId().equals(naverId)) {
					contact = item;
					break;
				}
			}
		}

		return contact;
	}

	protected void handleResult(InviteeSearchResult contact) {
		// A null contact is only logged, so the callback is never told that the lookup failed.
		if (contact == null) {
			CalendarLog.error(RepresentContact.TAG, "RepresentContact is not Exist.");
		} else {
			callback.onResult(email, domainId, naverId, filter, contact);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return findRepresentContact((String[])params);
	}

	@Override
	protected void onPostExecute(Object o) {
		handleResult((InviteeSearchResult)o);
	}
}
