/*
 * Static helper whose find passes the id to RemoteContactsApi.searchByKeyword and returns that
 * result.
 */
package com.nhn.android.calendar.contacts;

import java.util.List;

/**
 * Finds contacts by an id the user typed, through the contacts API. Blocks, like the API it calls.
 */
public class ContactFinder {
	/**
	 * Private constructor: only the static method is meant to be called.
	 */
	private ContactFinder() {
	}

	/**
	 * The matches of the contacts search for the id; never null.
	 */
	public static List<InviteeSearchResult> find(String tag, String id, String field) {
		return RemoteContactsApi.searchByKeyword(id);
	}
}
