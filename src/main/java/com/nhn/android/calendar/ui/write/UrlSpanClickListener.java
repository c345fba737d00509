/*
 * Dialog button handler that, whichever button was pressed, opens the stored URL span on its
 * widget and then reports the URL to the owner's listener when one is set.
 */
package com.nhn.android.calendar.ui.write;

import android.content.DialogInterface;
import android.text.style.URLSpan;
import android.view.View;

class UrlSpanClickListener implements DialogInterface.OnClickListener {
	
		final UrlLinkMovementMethod owner;
		final URLSpan span;
		final View view;
		
		UrlSpanClickListener(UrlLinkMovementMethod owner, URLSpan span, View widget) {
			this.owner = owner;
			this.span = span;
			this.view = widget;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			span.onClick(view);

			if (owner.listener != null) {
				owner.listener.onLinkClicked(span.getURL());
			}
		}
}
