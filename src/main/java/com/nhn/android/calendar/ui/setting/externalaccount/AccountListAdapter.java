/*
 * Backs the external account list: each row shows a SyncJob's account name and a status line built
 * from its SyncResult decision. Rows are recycled through a ViewHolder kept in the view's tag. The
 * warning icon and the row click action appear only for failed syncs whose account authType is
 * AUTH_FAIL. Every row's remove button forwards the account and its position to the
 * ActionListener.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.sync2.SyncJob;
import com.nhn.android.calendar.sync2.SyncResult;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class AccountListAdapter extends ArrayAdapter {
    
    private Context context;
    /**
     * Read directly by getCount, getItem, getItemId and getView, so after setAccounts these
     * methods see the new list.
     */
    private ArrayList<SyncJob> accounts;
    private LayoutInflater inflater;
    
    /**
     * Package-private so RemoveClickListener and RowClickListener can read it at click time; it
     * stays null until setListener is called, and a click before then would throw.
     */
    ActionListener listener;
    
    public interface ActionListener{
        void onRemoveClick(ExternalAccount account, int index);
        void onAccountRowClick(ExternalAccount account);
    }
    
    public AccountListAdapter(Context c, ArrayList<SyncJob> accounts){
        // Resource id 0 because getView inflates its own layout and never asks ArrayAdapter for
        // one.
        super(c, 0, accounts);
        context = c;
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);
    }
    
    public SyncJob getAccount(int position){
        return accounts.get(position);
    }
    
    public ArrayList<SyncJob> getAccounts(){
        return accounts;
    }
    
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
    
    public void setAccounts(ArrayList<SyncJob> accounts) {
        this.accounts = accounts;
    }
    
    public SyncResult getSyncStatus(int position) {
        SyncJob syncAccount = getAccount(position);
        // getView switches on this decision, so a null decision would throw there.
        return syncAccount.decision;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    @Override
    public long getItemId(int position) {
        SyncJob syncAccount = accounts.get(position);
        ExternalAccount account = syncAccount.getRequest();
        // Uses the request account's rowId as the item id.
        return account.rowId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        
        if (view == null) {
            // Inflated with a null parent, so the item root's layout params are not resolved
            // against the list.
            view = inflater.inflate(R.layout.external_account_list_item, null); 
            holder = new ViewHolder();
            holder.rowView = view.findViewById(R.id.external_account_list_row);
            holder.emailView = (TextView)view.findViewById(R.id.external_account_email);
            holder.syncStatusView = (TextView)view.findViewById(R.id.external_account_sync_status);
            holder.removeButton = view.findViewById(R.id.external_account_remove);
            holder.warnView = view.findViewById(R.id.external_account_warn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        
        // Reset for every row, and the warning and row listener are always set below, so a
        // recycled view never keeps the previous row's warning or click action.
        boolean isAuthFailed = false;
        String syncStatus = null;
        ExternalAccount account = accounts.get(position).getRequest();
        holder.emailView.setText(account.accountName);

        final SyncResult decision = getSyncStatus(position);
        // A decision with no case here leaves syncStatus null, so the status text is cleared.
        switch (decision) {
            case DOING: {
                holder.syncStatusView.setTextColor(context.getResources().getColor(R.color.setting_sub_row_text));
                syncStatus = context.getString(R.string.external_syncing);
                break;
            }
            case FAIL:
            case FAIL_AUTH:
            case FAIL_PARTIAL:
            case CLIENT_NETWORK_ERROR:
            case SERVER_OVERWORK: {
                holder.syncStatusView.setTextColor(context.getResources().getColor(R.color.setting_attribute_text_color));
                // Among failures, only AUTH_FAIL accounts get the re-authentication message, the
                // warning icon and the clickable row.
                if (account.authType == AuthType.AUTH_FAIL) {
                    syncStatus = context.getString(R.string.external_sync_auth_failed);
                    isAuthFailed = true;
                } else {
                    syncStatus = context.getString(R.string.external_sync_failed);
                }
                break;
            }
            case DONE:
            case DO: {
                holder.syncStatusView.setTextColor(context.getResources().getColor(R.color.setting_attribute_text_color));
                // The last sync time is moved into the app's current time zone before it fills the
                // format string.
                syncStatus = context.getString(R.string.external_account_recently_sync_time, account.lastSyncDatetime.setTimeZone(TimeZoneManager.getInstance().getTimeZone()));
                break;
            }
        }
            
        holder.warnView.setVisibility(isAuthFailed ? View.VISIBLE : View.GONE);
        // Setting null removes any handler left on a recycled view, so rows that did not fail
        // authentication carry no click action.
        holder.rowView.setOnClickListener(isAuthFailed ? new RowClickListener(this, account) : null);
        // The position is captured when the row is bound and passed on to onRemoveClick.
        holder.removeButton.setOnClickListener(new RemoveClickListener(this, account, position));
        holder.syncStatusView.setText(syncStatus);
        
        return view;
    }

    /**==============================================
     * ViewHolder
     *==============================================*/
    private class ViewHolder {
        View rowView;
        TextView emailView;
        TextView syncStatusView;
        View removeButton;
        View warnView;
    }
}
