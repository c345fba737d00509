package com.nhn.android.calendar.ui.setting;

import com.nhn.android.calendar.model.Account2;
import com.nhn.android.calendar.ui.setting.externalaccount.AccountListAdapter;
import com.nhn.android.calendar.util.ResourceUtils;

class AccountItemListener implements AccountListAdapter.ActionListener {
    final ExternalAccountFragment host;

    AccountItemListener(ExternalAccountFragment host) {
        this.host = host;
    }

    @Override
    public void onAccountRowClick(Account2 account) {
        String accountTypeName = ResourceUtils.getString(account.accountType.getNameResId());
        host.startProviderSetup(accountTypeName);
    }

    @Override
    public void onRemoveClick(Account2 account, int index) {
        host.showDeleteDialog(account, index);
    }
}
