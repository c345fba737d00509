/*
 * Builds and starts an email intent, either a mailto compose intent or one that opens the web mail
 * write page. It can also show a confirm dialog whose callback leads into the same sendMail call.
 * showMailAlert needs an Activity context and shows at most one dialog under its tag, while
 * sendMail reports a failure to start with a toast instead of throwing.
 */
package com.nhn.android.calendar.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.works.calendar.R;

import java.util.List;

public class MailHelper {

	public static void showMailAlert(Context context, List<String> receives, String subject,
	    String message) {
		// A context that is not an Activity throws ClassCastException here.
		Activity activity = (Activity) context;
		FragmentManager fm = activity.getFragmentManager();
		// Checking for an existing fragment under the same tag keeps repeated calls from stacking
		// several dialogs.
		if (fm.findFragmentByTag("AlertDialogFragment") == null) {
			String appGroup = ResourceUtils.getString(R.string.app_group);

			AlertDialogFragment dialog = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT,
			    ResourceUtils.getString(R.string.mail_alert_title, appGroup),
			    ResourceUtils.getString(R.string.mail_alert_message, appGroup));
			dialog.setMailInstallMode(true);
			dialog.setListener(new MailAlertCallback(context, receives, subject, message));
			dialog.show(fm, "AlertDialogFragment");
		}
	}

	public static void sendMail(Context context, boolean useWeb, List<String> receivers,
	    String subject, String message) {

		Intent intent = useWeb ? createWebMailIntent(context, receivers, subject, message)
		    : createMailtoIntent(context, receivers, subject, message);

		try {
			context.startActivity(intent);
		} catch (Exception e) {
			ToastUtil.showToast(context, "FAIL_TO_SEND_MAIL", Toast.LENGTH_SHORT);
		}
	}

	private static Intent createMailtoIntent(Context context, List<String> receivers,
	    String subject, String message) {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setType("message/rfc822");
		// With an app name X and subject Meeting, the extra reads "[X] Meeting", while the mailto
		// URI below carries the bare subject.
		intent.putExtra(Intent.EXTRA_SUBJECT, "[" + context.getString(R.string.app_name) + "] "
		    + subject);
		intent.putExtra(Intent.EXTRA_TEXT, message);

		// Recipients are attached only when the list is neither null nor empty.
		if (ListUtils.isNotEmpty(receivers)) {
			intent.putExtra(Intent.EXTRA_EMAIL, receivers.toArray(new String[0]));
		}

		StringBuilder sb = new StringBuilder();
		// Subject and body are percent-encoded into the URI.
		sb.append("mailto:?subject=").append(Uri.encode(subject)).append("&body=");
		// Uri.encode(null) returns null, and StringBuilder would append it as the text "null", so
		// an empty or null message gives an empty body instead.
		sb.append(TextUtils.isEmpty(message) ? "" : Uri.encode(message));
		intent.setData(Uri.parse(sb.toString()));

		return intent;
	}

	private static Intent createWebMailIntent(Context context, List<String> receivers,
	    String subject, String message) {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setData(Uri.parse(CalendarApp.getEnvironment().getMailUrl() + "write?version=1"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "[" + context.getString(R.string.app_name) + "] "
		    + subject);
		intent.putExtra(Intent.EXTRA_TEXT, message);

		if (ListUtils.isNotEmpty(receivers)) {
			intent.putExtra(Intent.EXTRA_EMAIL, receivers.toArray(new String[0]));
		}

		return intent;
	}
}
