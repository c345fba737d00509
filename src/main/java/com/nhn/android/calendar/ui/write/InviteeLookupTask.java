/*
 * Looks up one contact by id in the background, then on the UI thread makes it the master invitee
 * and shows its name in the invitee count view.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.async.ParallelAsyncTask;
import com.nhn.android.calendar.contacts.ContactFinder;
import com.nhn.android.calendar.contacts.InviteeSearchResult;

import java.util.List;

class InviteeLookupTask extends ParallelAsyncTask<String, Void, InviteeSearchResult> {
	
	final InviteeWriteView owner;
	
	InviteeLookupTask(InviteeWriteView inviteeWriteView) {
		this.owner = inviteeWriteView;
	}

	/**
	 * Takes params[0] as the id and searches owner.assigneeTag with ContactFinder.find on the
	 * "naverId" field. It returns only the first match, or null when the tag is null or nothing
	 * matches.
	 */
	protected InviteeSearchResult findInviteeById(String... params) {
		InviteeSearchResult result = null;
		
		if (owner.assigneeTag == null) {
			return result;
		}
		
		final String userId = params[0];
		List<InviteeSearchResult> results = ContactFinder.find(owner.assigneeTag, userId, "naverId");
		
		for (InviteeSearchResult inviteeSearchResult : results) {
			result = inviteeSearchResult;
			break;
		}

		return result;
	}
	
	protected void applyInvitee(InviteeSearchResult inviteeSearchResult) {
		// A null result leaves the master invitee and the count view unchanged, and the company is
		// always passed as empty.
		if (inviteeSearchResult != null) {
			owner.setMasterInvitee(inviteeSearchResult.getNaverId(), inviteeSearchResult.getDomainEmail(), inviteeSearchResult.getName(), "");
			
			if (owner.inviteeCountView != null) {
				owner.inviteeCountView.setText(inviteeSearchResult.getName());
			}
		}
	}

	@Override
	protected InviteeSearchResult doInBackground(String... params) {
		return findInviteeById(params);
	}
	
	@Override
	protected void onPostExecute(InviteeSearchResult result) {
		applyInvitee(result);
	}
}
