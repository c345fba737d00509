/*
 * Makes a tapped invitee row the master invitee. It reads id, email, name and extra text from the
 * row's TextViews, passes them to owner.setMasterInvitee, then marks the form changed and
 * refreshes the adapter.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nhn.android.works.calendar.R;

class InviteeItemClickListener implements AdapterView.OnItemClickListener {

    final InviteeWriteView owner;

    InviteeItemClickListener(InviteeWriteView inviteeWriteView) {
        this.owner = inviteeWriteView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View convertView, int position, long itemId) {
        // The values come from what the row currently displays rather than from adapter data, so
        // the row layout must contain all four views.
        String id = ((TextView) convertView.findViewById(R.id.write_invitee_item_id)).getText().toString();
        String email = ((TextView) convertView.findViewById(R.id.write_invitee_item_email)).getText().toString();
        String name = ((TextView) convertView.findViewById(R.id.write_invitee_item_name)).getText().toString();
        String company = ((TextView) convertView.findViewById(R.id.write_invitee_item_extra)).getText().toString();
        owner.setMasterInvitee(id, email, name, company);
        owner.onValueChanged();
        owner.inviteeAdapter.notifyDataSetChanged();
    }
}
