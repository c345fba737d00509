/*
 * Click handler for a row's remove button. It forwards the bound account and its list position to
 * the adapter's ActionListener.onRemoveClick, reading adapter.listener at click time, so
 * setListener must have been called first.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

import android.view.View;

import com.nhn.android.calendar.model.ExternalAccount;

class RemoveClickListener implements View.OnClickListener{

    final AccountListAdapter adapter;
    final ExternalAccount account;
    final int position;
    
    RemoveClickListener(AccountListAdapter adapter, ExternalAccount account, int position){
        this.adapter = adapter;
        this.account = account;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        adapter.listener.onRemoveClick(account, position);
    }
}
