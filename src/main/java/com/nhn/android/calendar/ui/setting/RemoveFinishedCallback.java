/*
 * Handles a finished account removal for the DeleteDialogListener's host. It shows the deleted
 * message, reloads everything, and sends SyncActions.ACTION_REFRESH as a local broadcast to
 * in-process receivers.
 */
package com.nhn.android.calendar.ui.setting;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.setting.externalaccount.AccountRemoveTask;

class RemoveFinishedCallback implements AccountRemoveTask.RemoveListener{
    
    final DeleteDialogListener owner;
    
    RemoveFinishedCallback(DeleteDialogListener owner){
        this.owner = owner;
    }

    @Override
    public void onRemoved() {
        // Does no work when the host is detached or its activity is finishing, because the
        // broadcast needs a live activity as its context.
        if (owner.host.getActivity() == null || owner.host.getActivity().isFinishing()) {
            return;
        }

        owner.host.showDeletedMessage();
        owner.host.reloadAll();
        
        LocalBroadcastManager.getInstance(owner.host.getActivity()).sendBroadcast(new Intent(SyncActions.ACTION_REFRESH));
    }
}
