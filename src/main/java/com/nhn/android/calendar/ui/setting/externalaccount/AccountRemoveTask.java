/*
 * Task that deletes one external account by id and then, after the work ends, may reset the
 * auth-failure alert setting and notify the optional RemoveListener. doWork takes the id from the
 * first parameter. removeAccount throws when deleteAccount returns zero or less. onPostExecute
 * hands its result to handleRemoveResult, which stops on null or false.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

import com.nhn.android.calendar.data.ExternalAccountManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.async.TransactionalAsyncTask;

public class AccountRemoveTask extends TransactionalAsyncTask {

    public interface RemoveListener {
        void onRemoved();
    }
    
    RemoveListener listener = null;

    public AccountRemoveTask() {
        this(null);
    }
    
    public AccountRemoveTask(RemoveListener listener) {
        this.listener = listener;
    }

    protected void handleRemoveResult(Boolean result) {
        
        // Null and false both mean nothing was removed, so the setting is left as is and the
        // listener is not told.
        if (result == null || result == Boolean.FALSE) { 
            return; 
        }
        
        final CalendarPrefs prefSettings = new CalendarPrefs();

        ExternalAccountManager accounts = new ExternalAccountManager();
        // Checked after the delete, so if the removed account was the only one failing
        // authentication, the alert setting is set to "0".
        boolean hasAuthFailure = accounts.hasAuthFailure();
        if (!hasAuthFailure) {
            prefSettings.setSetting(CalendarPrefs.EXTERNAL_ACCOUNT_AUTH_FAIL_ALERT, "0");
        }
        
        if (listener != null) {
            listener.onRemoved();
        }
    }

    protected void removeAccount(Long... params) {
        ExternalAccountManager accounts = new ExternalAccountManager();
        int result = accounts.deleteAccount(params[0]);
        if (result > 0) {
            return;
        }

        throw new IllegalStateException("externalAccountBO.remove is FAIL accountId is " + params[0]);
    }

    @Override
    protected void doWork(Object[] Params) {
        // The raw executeParallel hands over an Object[], so the id is taken out of it.
        removeAccount((Long) Params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleRemoveResult((Boolean) result);
    }
}
