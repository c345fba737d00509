/*
 * Listener for the alert that MailHelper.showMailAlert builds. Confirming sends the captured
 * recipients, subject and body through the mailto path (useWeb false). Cancelling opens the
 * environment's mail install URL in a viewer, and the neutral button does nothing.
 */
package com.nhn.android.calendar.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

import java.util.List;

final class MailAlertCallback
    implements AlertDialogFragment.AlertListener {
	final Context context;
	final List recipients;
	final String subject;
	final String body;

	MailAlertCallback(Context context, List recipients, String subject, String body) {
		this.context = context;
		this.recipients = recipients;
		this.subject = subject;
		this.body = body;
	}

	/*
	 * (non-Javadoc)
	 * @see com.nhn.android.calendar.ui.dialog.AlertDialogFragment.AlertListener#onConfirm()
	 */
	@Override
	public void onConfirm() {
		MailHelper.sendMail(this.context, false, this.recipients, this.subject, this.body);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nhn.android.calendar.ui.dialog.AlertDialogFragment.AlertListener#onCancel()
	 */
	@Override
	public void onCancel() {
		String url = CalendarApp.getEnvironment().getMailInstallUrl();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// This call has no catch, so if no app can open the URL, ActivityNotFoundException reaches
		// the caller.
		this.context.startActivity(intent);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nhn.android.calendar.ui.dialog.AlertDialogFragment.AlertListener#onNeutral()
	 */
	@Override
	public void onNeutral() {
	}
}
