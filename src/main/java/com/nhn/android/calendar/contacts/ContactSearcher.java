/*
 * Looks up invitees by combining a remote contacts search with the device's email contact rows.
 * Both single-key searches first call RemoteContactsApi.searchByKeyword. When the contacts
 * permission is granted, they then query the email data table for rows whose data1 equals the key
 * and hand that cursor to fillFromCursor. fillFromCursor merges phone numbers into the remote
 * results or appends new local entries. The email cursor is closed here after the merge, while
 * fillFromCursor closes the phone cursors it opens itself. searchByEmails makes no lookup in the
 * personal service and otherwise asks the remote bulk endpoint.
 */
package com.nhn.android.calendar.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.permission.PermissionType;
import com.nhn.android.calendar.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactSearcher {

    /**
     * Public type codes; TYPE_HOME and TYPE_WORK are also matched by value in fillFromCursor's
     * switch.
     */
    public static final int TYPE_HOME = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_WORK = 3;
    public static final int TYPE_FAX = 4;
    public static final int TYPE_OTHER = 5;

    private static final String CONTACT_ID_COLUMN = "contact_id";
    private static final String DISPLAY_NAME_COLUMN = "display_name";
    private static final String DATA1_COLUMN = "data1";
    private static final String DATA2_COLUMN = "data2";
	/**
	 * Phone.TYPE codes matched in fillFromCursor: a row typed TYPE_SKIP fills the phone field,
	 * while TYPE_PRIMARY, TYPE_TERTIARY and TYPE_QUATERNARY rows fill the mobile field.
	 */
	private static final int TYPE_SKIP = 2;
	private static final int TYPE_PRIMARY = 1;
	private static final int TYPE_SECONDARY = 3;
	private static final int TYPE_TERTIARY = 17;
	private static final int TYPE_QUATERNARY = 20;
    /**
     * Phone rows come in ascending row id order, so when several rows share a type the last one
     * read decides the field.
     */
    private static final String ID_SORT_ORDER = "_id ASC";

    private static final Uri EMAIL_CONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
    /**
     * Columns read from each email row: the address, the owning contact id and the display name.
     */
    private static final String[] PROJECTION = new String[] {
        DATA1_COLUMN, CONTACT_ID_COLUMN, DISPLAY_NAME_COLUMN };

    private Context context;
    private ContentResolver resolver;

    public ContactSearcher(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Returns null for a null invitee or an empty email.
     */
    public ArrayList<InviteeSearchResult> searchByEmail(Invitee invitee) {
        String email = invitee != null ? invitee.email : null;

        if (TextUtils.isEmpty(email)) {
            return null;
        }

        ArrayList<InviteeSearchResult> allResult = null;
        if (invitee != null) {
            // The remote search runs first and returns a list that may be empty but is not null;
            // the local merge then fills or extends it.
            allResult = RemoteContactsApi.searchByKeyword(email);

            // Local contacts are read only with the contacts permission; without it the remote
            // results are returned as they came.
            if (PermissionType.CONTACTS.isGranted()) {
                // Exact match on the address column, with the key passed as a bound selection
                // argument.
                String where = DATA1_COLUMN + "=?";
                Cursor cursor = resolver.query(EMAIL_CONTENT_URI, PROJECTION, where, new String[] { email }, null);
                allResult = fillFromCursor(cursor, allResult, invitee);
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return allResult;
    }

    public ArrayList<InviteeSearchResult> searchByNumber(String number) {
        // A null number throws here; an empty one skips both lookups and the method returns null.
        String searchKey = number.toString();
        ArrayList<InviteeSearchResult> allResult = null;
        if (!TextUtils.isEmpty(searchKey)) {
            allResult = RemoteContactsApi.searchByKeyword(searchKey);

            if (PermissionType.CONTACTS.isGranted()) {
                String where = DATA1_COLUMN + "=?";
                Cursor cursor = resolver.query(EMAIL_CONTENT_URI, PROJECTION, where, new String[] { searchKey }, null);
                // Passes null as the invitee; fillFromCursor does not read that argument.
                allResult = fillFromCursor(cursor, allResult, null);
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return allResult;
    }

    public ArrayList<InviteeSearchResult> searchByEmails(List<String> emails) {
        // Callers must handle null in the personal service; otherwise the remote bulk lookup
        // returns a list, empty on failure.
        if (CalendarApp.isPersonalService()) {
            return null;
        } else {
            return RemoteContactsApi.fetchByEmails(emails);
        }
    }

    /**
     * For each local email row it opens a cursor over that contact's phone rows. If remote results
     * exist, each remote entry lacking a mobile number receives this contact's numbers. Otherwise
     * a new entry is built from the local name, email and numbers and appended. Returns the same
     * list it was given.
     */
    private ArrayList<InviteeSearchResult> fillFromCursor(Cursor cursor,
                                                          ArrayList<InviteeSearchResult> remoteContacts, Invitee invitee) {
        Cursor pcursor;
        InviteeSearchResult contact;
        int phoneType;
        String phoneNumber = null, mobileNumber = null;

        // The service mode and the cursor are rechecked on every pass; outside the personal
        // service nothing is merged and the list is returned untouched.
        while (CalendarApp.isPersonalService() && (cursor != null && cursor.moveToNext())) {
            // Reset per contact so numbers from the previous contact do not carry over.
            phoneNumber = mobileNumber = null;

            String contactId = cursor.getString(cursor.getColumnIndex(CONTACT_ID_COLUMN));
            String contactName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME_COLUMN));

            pcursor = resolver.query(
                    Phone.CONTENT_URI,
                    null,
                    Phone.CONTACT_ID + " = ?", new String[] { contactId },
                    ID_SORT_ORDER);

            int phoneTypeIndex = pcursor.getColumnIndex(Phone.TYPE);
            int phoneNumberIndex = pcursor.getColumnIndex(Phone.NUMBER);

            if (ListUtils.isNotEmpty(remoteContacts)) {
                for (InviteeSearchResult remoteContact : remoteContacts) {
                    if (TextUtils.isEmpty(remoteContact.getMobileNumber())) {
                        // The phone cursor is used up by the first remote entry that needs
                        // numbers. Later entries in the same pass find it exhausted and get the
                        // values gathered then, because phoneNumber and mobileNumber are not reset
                        // between entries.
                        while (pcursor.moveToNext()) {
                            String number = pcursor.getString(phoneNumberIndex);
                            phoneType = pcursor.getInt(phoneTypeIndex);
							// For rows typed TYPE_SKIP then TYPE_WORK, phoneNumber gets the first
							// number and mobileNumber the second; rows of any other type are
							// ignored.
							switch (phoneType) {
                                case TYPE_HOME:
                                case TYPE_WORK:
                                case TYPE_TERTIARY:
                                case TYPE_QUATERNARY:
                                    mobileNumber = number;
                                    break;
                                case TYPE_SKIP:
                                    phoneNumber = number;
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Both fields are overwritten, so a type that never appeared leaves null
                        // in that field.
                        remoteContact.setPhoneNumber(phoneNumber);
                        remoteContact.setMobileNumber(mobileNumber);
                    }
                }
            } else {
                // No remote results: this contact's phone rows are read once to build a new entry.
                while (pcursor.moveToNext()) {
                    String number = pcursor.getString(phoneNumberIndex);
                    phoneType = pcursor.getInt(phoneTypeIndex);
                    switch (phoneType) {
						case TYPE_PRIMARY:
						case TYPE_WORK:
						case TYPE_TERTIARY:
						case TYPE_QUATERNARY:
                            mobileNumber = number;
                            break;
                        case 2:
                            phoneNumber = number;
                            break;
                        default:
                            break;
                    }
                }

                contact = new InviteeSearchResult();

                contact.setName(contactName);
                // The email is the matched address from the outer cursor, not from the phone rows.
                contact.setEmail(cursor.getString(cursor.getColumnIndex(DATA1_COLUMN)));
                contact.setPhoneNumber(phoneNumber);
                contact.setMobileNumber(mobileNumber);

                remoteContacts.add(contact);
            }

            // Closed per contact before the next email row opens a new phone cursor.
            if (pcursor != null) {
                pcursor.close();
            }
        }
        return remoteContacts;
    }
}
