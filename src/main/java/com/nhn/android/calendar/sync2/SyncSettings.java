/*
 * Collects CalDAV user details in memory and writes the changed ones to CalendarPrefs in
 * saveToPreferences. That method compares each field with its stored value and sends one
 * ACTION_USER_INFO_UPDATE local broadcast if any of them changed. getNonEmptyValues returns the
 * set fields as a list. saveToPreferences does not write accountName or the unsubscribed paths.
 */
package com.nhn.android.calendar.sync2;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.sync3.SyncActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Account and sync values held before they are written to preferences. The common name is saved
 * as the CalDAV user name.
 */
public class SyncSettings {

    private String email;
    private String accountName;
    private String calendarHomeSet;
    private String commonName;
    private String inboxUrl;
    private String outboxUrl;
    private List<String> unsubscribedPaths = new ArrayList<String>();

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email.replace("mailto:", "");
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getCalendarHomeSet() {
        return calendarHomeSet;
    }

    public void setCalendarHomeSet(String calendarHomeSet) {
        this.calendarHomeSet = calendarHomeSet;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getInboxUrl() {
        return inboxUrl;
    }

    public void setInboxUrl(String inboxUrl) {
        this.inboxUrl = inboxUrl;
    }

    public String getOutboxUrl() {
        return outboxUrl;
    }

    public void setOutboxUrl(String outboxUrl) {
        this.outboxUrl = outboxUrl;
    }

    /**
     * Calendar paths the user unsubscribed from; listCalendars leaves them out.
     */
    public List<String> getUnsubscribedPaths() {
        // Returns the held list itself rather than a copy, so changes a caller makes to it show up
        // here.
        return unsubscribedPaths;
    }

    public void setUnsubscribedPaths(List<String> unsubscribedPaths) {
        this.unsubscribedPaths = unsubscribedPaths;
    }

    public List<String> getNonEmptyValues() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(email);
        list.add(accountName);
        list.add(calendarHomeSet);
        list.add(commonName);
        list.add(inboxUrl);
        list.add(outboxUrl);

        list.removeAll(Collections.singleton(new String("")));
        return list;
    }

    public void saveToPreferences() {
        CalendarPrefs prefs = new CalendarPrefs();
        boolean shouldBroadcast = false;

        // Missing preferences read as "", so on a first save any non-empty field counts as a
        // change.
        String email = prefs.getSettingWithFallback(CalendarPrefs.CALDAV_USER_ADDRESS, "");
        String calendarUrl = prefs.getSettingWithFallback(CalendarPrefs.CALDAV_USER_HOMESET, "");
        String nickname = prefs.getSettingWithFallback(CalendarPrefs.CALDAV_USER_NAME, "");
        String inbox = prefs.getSettingWithFallback(CalendarPrefs.CALDAV_USER_INBOX_URL, "");
        String outbox = prefs.getSettingWithFallback(CalendarPrefs.CALDAV_USER_OUTBOX_URL, "");

        // The stored string is compared against the field, so a null field never matches; it is
        // treated as changed and passed to setSetting.
        if (!email.equals(getEmail())) {
            prefs.setSetting(CalendarPrefs.CALDAV_USER_ADDRESS, getEmail());
            shouldBroadcast = true;
        }
        if (!calendarUrl.equals(getCalendarHomeSet())) {
            prefs.setSetting(CalendarPrefs.CALDAV_USER_HOMESET, getCalendarHomeSet());
            shouldBroadcast = true;
        }
        if (!nickname.equals(getCommonName())) {
            // The common name also goes to PreferenceStore as the nickname, but only when it
            // differs from the stored CALDAV_USER_NAME.
            PreferenceStore.setNickname(getCommonName());
            prefs.setSetting(CalendarPrefs.CALDAV_USER_NAME, getCommonName());
            shouldBroadcast = true;
        }
        if (!inbox.equals(getInboxUrl())) {
            prefs.setSetting(CalendarPrefs.CALDAV_USER_INBOX_URL, getInboxUrl());
            shouldBroadcast = true;
        }
        if (!outbox.equals(getOutboxUrl())) {
            prefs.setSetting(CalendarPrefs.CALDAV_USER_OUTBOX_URL, getOutboxUrl());
            shouldBroadcast = true;
        }

        // One broadcast covers any number of changed fields, and LocalBroadcastManager delivers it
        // only within this app's process.
        if (shouldBroadcast) {
            LocalBroadcastManager.getInstance(CalendarApplication.getInstance())
                    .sendBroadcast(new Intent(SyncActions.ACTION_USER_INFO_UPDATE));
        }
    }
}
