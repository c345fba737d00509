/*
 * Dialog click handler that ignores which button was pressed and calls the owning link movement
 * method's listener, if one is set.
 */
package com.nhn.android.calendar.ui.write;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    final UrlLinkMovementMethod owner;

    ConfirmDialogClickListener(UrlLinkMovementMethod m) {
        owner = m;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (owner.listener != null) {
            owner.listener.onLinkClicked();
        }
    }
}
