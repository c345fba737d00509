/*
 * Background task that fills the invitee field arrays held by InviteeWriteView with contact
 * details. onPreExecute, on the UI thread, collects the master invitee and every invitee into a
 * map keyed by email. doInBackground searches contacts for those emails, writes name, phone and
 * related fields into the same arrays the view holds, and rebuilds owner.smsInviteeList from
 * arrays that have a PHONE value. onPostExecute refreshes the adapter and flow, and disables the
 * group SMS layout when no phone was counted.
 */
package com.nhn.android.calendar.ui.write;

import android.text.TextUtils;
import android.util.SparseArray;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.async.ParallelAsyncTask;
import com.nhn.android.calendar.contacts.InviteeSearchResult;
import com.nhn.android.calendar.contacts.RepresentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class InviteeLoadTask extends ParallelAsyncTask<Void, Void, Integer> {

	final InviteeWriteView owner;
	/**
	 * Maps email to field array and is filled in onPreExecute. When two arrays share an email only
	 * the last one put is kept, and since the master invitee is put first, an invitee with the
	 * same email replaces it in the map.
	 */
	HashMap<String, SparseArray<String>> invitees = new HashMap<String, SparseArray<String>>();
	
	InviteeLoadTask(InviteeWriteView inviteeWriteView) {
		this.owner = inviteeWriteView;
	}

	/**
	 * Returns how many search results supplied a phone number. The two branches count differently:
	 * the isNaverService branch counts only mobiles, while the other branch also counts a
	 * telephone stored as ETC_NUM.
	 */
	protected Integer buildInviteeList(Void... unused) {
		int phoneCount = 0;
		
		// Cleared first so a rerun of the task rebuilds the list rather than adding to the
		// previous run's entries.
		owner.smsInviteeList.clear();

		if (CalendarApp.isNaverService()) {
		    for (String id : invitees.keySet()) {
		        SparseArray<String> invitee = invitees.get(id);

		        // This branch runs one search per email, and each result is applied to the array
		        // of the key that was searched rather than being matched by the domain email it
		        // returns.
		        List<InviteeSearchResult> result = owner.searcher.searchByEmails(java.util.Collections.singletonList(id));
		        for (InviteeSearchResult inviteeResult : result) {
		            if (inviteeResult.hasOriginalAccount()) {
		                String originalId = RepresentContact.fetchRepresentEmail(inviteeResult.getDomainEmail());
		                owner.linkRepresentEmail(invitee, originalId);
		            }

		            // SparseArray.append replaces the value of a key that is already present, so a
		            // non-empty found value overwrites what the array held, while an empty one
		            // leaves the existing value.
		            if (!TextUtils.isEmpty(inviteeResult.getName())) {
		                invitee.append(InviteeWriteView.ExtendedInviteeField.NAME.ordinal(), inviteeResult.getName());
		            }

		            // A mobile takes precedence; a telephone is stored as ETC_NUM only when the
		            // mobile is empty, and in this branch only a mobile increments the count.
		            if (!TextUtils.isEmpty(inviteeResult.getMobile())) {
		                invitee.append(InviteeWriteView.ExtendedInviteeField.PHONE.ordinal(), inviteeResult.getMobile());
		                phoneCount++;
		            } else if (!TextUtils.isEmpty(inviteeResult.getTelephone())) {
		                invitee.append(InviteeWriteView.ExtendedInviteeField.ETC_NUM.ordinal(), inviteeResult.getTelephone());
		            }
		            
		            if (!CalendarApp.isNaverService()) {
		                if (!TextUtils.isEmpty(inviteeResult.getCompany())) {
		                    invitee.append(InviteeWriteView.ExtendedInviteeField.COMPANY.ordinal(), inviteeResult.getCompany());
		                }

		                if (!TextUtils.isEmpty(inviteeResult.getDepartment())) {
		                    invitee.append(InviteeWriteView.ExtendedInviteeField.DEPARTMENT.ordinal(), inviteeResult.getDepartment());
		                }

		                if (!TextUtils.isEmpty(inviteeResult.getJobTitle())) {
		                    invitee.append(InviteeWriteView.ExtendedInviteeField.JOB.ordinal(), inviteeResult.getJobTitle());
		                }
		                
		                if (!TextUtils.isEmpty(inviteeResult.getPhotoUrl())) {
		                    invitee.append(InviteeWriteView.ExtendedInviteeField.PHOTO_URL.ordinal(), inviteeResult.getPhotoUrl());
		                }
		            }

		            // The check reads PHONE from the array itself, so a value that was present
		            // before this task also qualifies.
		            if (!TextUtils.isEmpty(invitee.get(InviteeWriteView.ExtendedInviteeField.PHONE.ordinal()))) {
		                owner.smsInviteeList.add(invitee);
		            }
		        }
		    }
		} else {
		    // This branch runs one batched search for all emails. Each result is matched back to
		    // its array by domain email, and results whose domain email is not a key are skipped.
		    List<InviteeSearchResult> result = owner.searcher.searchByEmails(new ArrayList<String>(invitees.keySet()));
		    for (InviteeSearchResult inviteeResult : result) {
		        SparseArray<String> invitee = invitees.get(inviteeResult.getDomainEmail());
		        if (invitee == null)
		            continue;

		        if (inviteeResult.hasOriginalAccount()) {
		            String originalId = RepresentContact.fetchRepresentEmail(inviteeResult.getDomainEmail());
		            owner.linkRepresentEmail(invitee, originalId);
		        }

		        if (!TextUtils.isEmpty(inviteeResult.getName())) {
		            invitee.append(InviteeWriteView.ExtendedInviteeField.NAME.ordinal(), inviteeResult.getName());
		        }

		        // Here either a mobile or a telephone counts toward phoneCount, but only a mobile
		        // is stored as PHONE, so only a mobile puts the invitee in the SMS list.
		        if (!TextUtils.isEmpty(inviteeResult.getMobile())) {
		            invitee.append(InviteeWriteView.ExtendedInviteeField.PHONE.ordinal(), inviteeResult.getMobile());
		            phoneCount++;
		        } else if (!TextUtils.isEmpty(inviteeResult.getTelephone())) {
		            invitee.append(InviteeWriteView.ExtendedInviteeField.ETC_NUM.ordinal(), inviteeResult.getTelephone());
		            phoneCount++;
		        }

		        if (!TextUtils.isEmpty(inviteeResult.getCompany())) {
		            invitee.append(InviteeWriteView.ExtendedInviteeField.COMPANY.ordinal(), inviteeResult.getCompany());
		        }

		        if (!TextUtils.isEmpty(inviteeResult.getDepartment())) {
		            invitee.append(InviteeWriteView.ExtendedInviteeField.DEPARTMENT.ordinal(), inviteeResult.getDepartment());
		        }

		        // The job title wins, and the position is stored as JOB only when the title is
		        // empty.
		        if (!TextUtils.isEmpty(inviteeResult.getJobTitle())) {
		            invitee.append(InviteeWriteView.ExtendedInviteeField.JOB.ordinal(), inviteeResult.getJobTitle());
		        } else if (!TextUtils.isEmpty(inviteeResult.getPosition())) {
		            invitee.append(InviteeWriteView.ExtendedInviteeField.JOB.ordinal(), inviteeResult.getPosition());
		        }

                if (!TextUtils.isEmpty(inviteeResult.getPhotoUrl())) {
                    invitee.append(InviteeWriteView.ExtendedInviteeField.PHOTO_URL.ordinal(), inviteeResult.getPhotoUrl());
                }

		        if (!TextUtils.isEmpty(invitee.get(InviteeWriteView.ExtendedInviteeField.PHONE.ordinal()))) {
		            owner.smsInviteeList.add(invitee);
		        }
		    }
		}

		// For example, with three invitees where one has a mobile and one only a telephone, the
		// result is 1 in the isNaverService branch and 2 in the other.
		return phoneCount;
	}
	
	/**
	 * Runs on the UI thread after the background work has updated the arrays, so views are
	 * refreshed only here.
	 */
	protected void applyResult(Integer phoneCount) {
		owner.inviteeAdapter.notifyDataSetChanged();
		owner.rebuildInviteeFlow();

		// This method only disables the layout when the count is zero and leaves it as it was
		// otherwise.
		if (phoneCount < 1) {
			owner.editGroupSmsLayout.setEnabled(false);
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return buildInviteeList(params);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		applyResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The map is built on the UI thread before the background work starts, so doInBackground
		// iterates a fixed set of keys while it writes into the arrays those keys map to.
		this.invitees.put(owner.getInviteeEmail(owner.masterInvitee), owner.masterInvitee);

		for (SparseArray<String> invitee : owner.inviteeList) {
			this.invitees.put(owner.getInviteeEmail(invitee), invitee);
		}
	}
}
