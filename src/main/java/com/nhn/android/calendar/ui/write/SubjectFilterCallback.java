/*
 * Confirm action that asks the subject screen to delete the subject using the ALL recurrence scope
 * code.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.event.RecurrenceScope;

class SubjectFilterCallback implements OnConfirmListener {
	final WriteSubjectActivity activity;

	SubjectFilterCallback(WriteSubjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.deleteSubject(RecurrenceScope.ALL.getCode());
	}
}
