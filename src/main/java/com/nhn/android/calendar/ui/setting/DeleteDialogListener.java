/*
 * Handles the delete dialog for one account row. Confirming removes the account by rowId in a
 * background task, the negative choice opens the import screen for that account at its list index,
 * and the neutral button does nothing.
 */
package com.nhn.android.calendar.ui.setting;

import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.importer.CalendarInfo;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.setting.externalaccount.AccountRemoveTask;

class DeleteDialogListener implements AlertDialogFragment.AlertListener {
    final ExternalAccountFragment host;
    final ExternalAccount account;
    final int index;

    DeleteDialogListener(ExternalAccountFragment host, ExternalAccount account, int index) {
        this.host = host;
        this.account = account;
        this.index = index;
    }

    @Override
    public void onConfirm() {
        // executeParallel receives the account's rowId, and the completion callback is built
        // around this listener.
        AccountRemoveTask task = new AccountRemoveTask(new RemoveFinishedCallback(this));
        task.executeParallel(account.rowId);
    }

    @Override
    public void onCancel() {
        // rowId is narrowed to int because showImportFragment takes an int.
        host.showImportFragment((int) account.rowId, CalendarInfo.SourceType.EXTERNAL, index);
    }

    @Override
    public void onNeutral() {
        // don't use
    }
}
