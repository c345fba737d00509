/*
 * Backs an auto-complete invitee box. The Filter made in getFilter trims the typed text and
 * queries RemoteContactsApi.searchByKeyword on the filter's worker thread. Its publishResults then
 * swaps in the new list on the UI thread, refreshes the rows and tells the listener whether
 * anything matched. getView fills four text fields for each contact and stores the result as the
 * row's tag. A chosen suggestion becomes its domain e-mail in the text box.
 */
package com.nhn.android.calendar.ui.invitee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.nhn.android.calendar.contacts.InviteeSearchResult;
import com.nhn.android.calendar.contacts.RemoteContactsApi;
import com.nhn.android.calendar.ui.write.AbstractWriteController;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the invitee (or, for a to-do, assignee) box: the contacts whose name or address
 * holds the typed text. Each row is tagged with its InviteeSearchResult.
 */
public class InviteeSuggestionAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    private final boolean assigneeMode;
    private String assigneeTag;
    private AbstractWriteController.OnEditModeChangeListener listener;
    /**
     * Replaced as a whole in publishResults and never edited in place; it starts empty so getCount
     * is 0 before the first search.
     */
    private List<InviteeSearchResult> results = new ArrayList<InviteeSearchResult>();

    public InviteeSuggestionAdapter(Context context) {
        this(context, false);
    }

    public InviteeSuggestionAdapter(Context context, boolean assigneeMode) {
        this.inflater = LayoutInflater.from(context);
        this.assigneeMode = assigneeMode;
    }

    public void setAssigneeTag(String assigneeTag) {
        this.assigneeTag = assigneeTag;
    }

    /**
     * Told after each search: View.VISIBLE when nothing was found, so the typed address can be
     * added as it is, View.GONE when suggestions are shown.
     */
    public void setListener(AbstractWriteController.OnEditModeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public InviteeSearchResult getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position serves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; every field and the tag are rewritten below, so nothing from
        // the row's old contact remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.invitee_suggestion_item, parent, false);
        }
        InviteeSearchResult result = getItem(position);
        ((TextView) convertView.findViewById(R.id.write_invitee_item_id)).setText(result.getNaverId());
        ((TextView) convertView.findViewById(R.id.write_invitee_item_name)).setText(result.getName());
        ((TextView) convertView.findViewById(R.id.write_invitee_item_email)).setText(result.getDomainEmail());
        ((TextView) convertView.findViewById(R.id.write_invitee_item_extra)).setText(result.getCompany());
        // Whoever handles a row click can read the contact from the view's tag without asking the
        // adapter.
        convertView.setTag(result);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call, but each one writes the adapter's single results
        // field.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<InviteeSearchResult> found = new ArrayList<InviteeSearchResult>();
                // Null, empty or whitespace-only text searches nothing and yields an empty list;
                // for example "  " gives count 0, which makes publishResults report VISIBLE.
                if (constraint != null && constraint.toString().trim().length() > 0) {
                    // the search answers carry no tags (as for ContactFinder, the tag does not narrow it)
                    found.addAll(RemoteContactsApi.searchByKeyword(constraint.toString().trim()));
                }
                filterResults.values = found;
                filterResults.count = found.size();
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // A null values field is turned into an empty list, so getCount and getItem never
                // see null.
                results = filterResults.values == null ? new ArrayList<InviteeSearchResult>()
                        : (List<InviteeSearchResult>) filterResults.values;
                notifyDataSetChanged();
                if (listener != null) {
                    // Sent after notifyDataSetChanged, so the list already shows the new rows when
                    // the listener reacts.
                    listener.onEditModeChanged(results.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The text placed in the box when a suggestion is picked is the contact's domain
                // e-mail, not its name.
                return ((InviteeSearchResult) resultValue).getDomainEmail();
            }
        };
    }
}
