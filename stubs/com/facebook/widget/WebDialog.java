// Stands in for the Facebook Android SDK 3.x WebDialog feed dialog: shows the post and reports "post_id" on Share, cancellation otherwise.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Bundle parameters;
		private OnCompleteListener listener;

		/**
		 * The session is ignored here, unlike the SDK, whose feed dialog uses its access token.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.parameters = parameters == null ? new Bundle() : parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, parameters, listener);
		}
	}

	private final Context context;
	private final Bundle parameters;
	private final OnCompleteListener listener;
	private boolean completed;

	WebDialog(Context context, Bundle parameters, OnCompleteListener listener) {
		this.context = context;
		this.parameters = parameters;
		this.listener = listener;
	}

	/**
	 * Shows a local AlertDialog of the post's fields instead of the SDK's web feed dialog, and
	 * Share reports a made-up post_id without posting anything.
	 */
	public void show() {
		StringBuilder text = new StringBuilder();
		for (String key : new String[] {"name", "caption", "description", "link"}) {
			Object value = parameters.get(key);
			if (value != null) {
				text.append(value).append('\n');
			}
		}
		new AlertDialog.Builder(context).setTitle("Facebook").setMessage(text.toString().trim())
				.setPositiveButton("Share", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle values = new Bundle();
						values.putString("post_id", "local_" + System.currentTimeMillis());
						complete(values, null);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						complete(null, new FacebookOperationCanceledException("cancelled"));
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						complete(new Bundle(), null);
					}
				}).show();
	}

	private void complete(Bundle values, FacebookException error) {
		if (!completed && listener != null) {
			completed = true;
			listener.onComplete(values, error);
		}
	}
}
