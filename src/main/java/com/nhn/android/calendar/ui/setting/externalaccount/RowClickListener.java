/*
 * Click handler that AccountListAdapter attaches only to rows of accounts that failed
 * authentication. It passes the row's account to the adapter's ActionListener.onAccountRowClick.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

import android.view.View;

import com.nhn.android.calendar.model.ExternalAccount;

class RowClickListener implements View.OnClickListener{

    final AccountListAdapter adapter;
    final ExternalAccount account;
    
    RowClickListener(AccountListAdapter adapter, ExternalAccount account){
        this.adapter = adapter;
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onAccountRowClick(account);
    }
}
