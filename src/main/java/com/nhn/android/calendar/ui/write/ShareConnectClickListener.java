/*
 * Forwards a tap on a ConnectView to ShareWriteView.sendConnectMessage together with the view's
 * type; only types 1 through 7 are forwarded, and a tap on a view with any other type does
 * nothing.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;

import com.nhn.pwe.android.pweconnect.ConnectView;

class ShareConnectClickListener implements View.OnClickListener {
    final ShareWriteView owner;
    final ConnectView connectView;

    ShareConnectClickListener(ShareWriteView owner, ConnectView connectView) {
        this.owner = owner;
        this.connectView = connectView;
    }

    @Override
    public void onClick(View v) {
        final int type = connectView.getType();

        //FIXME 다른 값 들어가면 처리 다시해야함
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                owner.sendConnectMessage(type, connectView);
                break;
        }
    }
}
