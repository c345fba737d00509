/*
 * Routes row actions from the external account list to the settings fragment. A row tap starts
 * provider setup again for that account's type, and the remove control opens the delete dialog for
 * that row.
 */
package com.nhn.android.calendar.ui.setting;

import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.ui.setting.externalaccount.AccountListAdapter;
import com.nhn.android.calendar.util.ResourceUtils;

class AccountItemListener implements AccountListAdapter.ActionListener {
    final ExternalAccountFragment host;

    AccountItemListener(ExternalAccountFragment host) {
        this.host = host;
    }

    @Override
    public void onAccountRowClick(ExternalAccount account) {
        // startProviderSetup matches on this localized display name, not on the type value itself.
        String accountTypeName = ResourceUtils.getString(account.accountType.getNameResId());
        host.startProviderSetup(accountTypeName);
    }

    @Override
    public void onRemoveClick(ExternalAccount account, int index) {
        host.showDeleteDialog(account, index);
    }
}
