/*
 * Activity that reads invitee rows from its intent and keeps the phone numbers or mail addresses
 * they contain, depending on the send type. It shows one label per recipient, and sends to all of
 * them together when Send is pressed. onCreate fills recipients, content and memo, and onClick
 * reads them. Any click on the two buttons closes the activity.
 */
package com.nhn.android.calendar.ui.invitee;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.ui.write.InviteeWriteView;
import com.nhn.android.works.calendar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the invitees of a schedule and sends them all one text message or one mail, with the
 * schedule's title and memo as its text.
 * Extras: "sendType" (a SendType name), "sendContacts" (the invitee rows), "content", "memo".
 */
public class InviteeGroupContactActivity extends BaseActivity implements View.OnClickListener {

    public enum SendType {
        SMS, EMAIL
    }

    /**
     * Stays EMAIL when the intent carries no "sendType" extra.
     */
    private SendType sendType = SendType.EMAIL;
    private final ArrayList<String> recipients = new ArrayList<String>();
    private String content;
    private String memo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitee_group_contact_activity);

        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        if (extras.getString("sendType") != null) {
            // valueOf throws for a name that is not SMS or EMAIL.
            sendType = SendType.valueOf(extras.getString("sendType"));
        }
        content = extras.getString("content");
        memo = extras.getString("memo");

        ArrayList<String> labels = new ArrayList<String>();
        // Each contact is a SparseArray keyed by the ordinal of an ExtendedInviteeField, so the
        // send type selects which key holds the address.
        int field = sendType == SendType.SMS ? InviteeWriteView.ExtendedInviteeField.PHONE.ordinal()
                : InviteeWriteView.ExtendedInviteeField.EMAIL.ordinal();
        for (SparseArray<String> contact : readContacts(extras.getSerializable("sendContacts"))) {
            String address = contact.get(field);
            // Contacts without that field are skipped, which keeps recipients and labels the same
            // length and in the same order.
            if (TextUtils.isEmpty(address)) {
                continue;
            }
            recipients.add(address);
            String name = contact.get(InviteeWriteView.ExtendedInviteeField.NAME.ordinal());
            labels.add(TextUtils.isEmpty(name) ? address : name + " <" + address + ">");
        }

        ((TextView) findViewById(R.id.invitee_group_contact_title)).setText(sendType == SendType.SMS
                ? R.string.invitee_group_contact_sms : R.string.invitee_group_contact_email);
        ((ListView) findViewById(R.id.invitee_group_contact_list)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        // Send is disabled when no contact had a usable address, so onClick never sends to an
        // empty list.
        findClickableView(R.id.invitee_group_contact_send, this).setEnabled(!recipients.isEmpty());
        findClickableView(R.id.invitee_group_contact_cancel, this);
    }

    @SuppressWarnings("unchecked")
    private List<SparseArray<String>> readContacts(Serializable contacts) {
        // Anything other than a List gives an empty list; the elements are not checked, so an
        // element that is not a SparseArray fails when the loop reads it.
        return contacts instanceof List ? (List<SparseArray<String>>) contacts : new ArrayList<SparseArray<String>>();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invitee_group_contact_send) {
            if (sendType == SendType.SMS) {
                // The numbers are passed to InviteeSender as a list.
                new InviteeSender(this).sendSms(recipients);
            } else {
                // The addresses are joined with commas into a single mailto URI; the subject is
                // the content and the body is the memo.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + TextUtils.join(",", recipients)));
                intent.putExtra(Intent.EXTRA_SUBJECT, content);
                intent.putExtra(Intent.EXTRA_TEXT, memo);
                startActivity(intent);
            }
        }
        // Runs for Send and for Cancel alike, so the activity closes after either one.
        finish();
    }
}
