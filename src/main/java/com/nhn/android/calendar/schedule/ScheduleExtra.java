/*
 * Carries the extras of one schedule: attendee list, visibility, tags, share URL, public type and
 * an editable flag. The copy constructor rebuilds the attendee list from Invitee.copy() results,
 * copies the other fields, and treats a null source as a default instance. groupByStatus sorts the
 * attendee list in place by reply status, buckets it into a TreeMap, then sorts each bucket by
 * name and email. Lookups by email ignore case.
 */
package com.nhn.android.calendar.schedule;

import com.nhn.android.calendar.event.AttendeeStatus;
import com.nhn.android.calendar.event.PublicType;
import com.nhn.android.calendar.model.Invitee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class ScheduleExtra {
    private String ownerTag;
    private String calendarTag;
    /**
     * A new extra starts visible, with no attendee list (count 0).
     */
    private boolean visible = true;
    private String shareUrl;
    private ArrayList<Invitee> attendees;
    private PublicType metadata;
    private boolean editable;

    public ScheduleExtra() {
    }

    public ScheduleExtra(ScheduleExtra source) {
        // A null source gives the defaults: visible, no attendees, null tags and URL, not
        // editable.
        if (source == null) {
            source = new ScheduleExtra();
        }

        // A list is rebuilt only when the source has one; otherwise attendees stays null.
        if (source.getAttendees() != null) {
            ArrayList<Invitee> temp = new ArrayList<Invitee>();
            for (Invitee invitee : source.getAttendees()) {
                temp.add(invitee.copy());
            }
            setAttendees(temp);
        }

        setVisible(source.isVisible());
        setCalendarTag(source.getCalendarTag());
        setShareUrl(source.getShareUrl());
        setMetadata(source.getMetadata());
        setOwnerTag(source.getOwnerTag());
        setEditable(source.isEditable());
    }

    public int getAttendeeCount() {
        return attendees == null ? 0 : attendees.size();
    }

    public void setMetadata(PublicType metadata) {
        this.metadata = metadata;
    }

    public void setCalendarTag(String calendarTag) {
        this.calendarTag = calendarTag;
    }

    public void setAttendees(ArrayList<Invitee> attendees) {
        this.attendees = attendees;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns true whenever either list is null or both lists are empty; only the other case
     * compares elements. Matching checks membership per element with Invitee.equals and
     * ignores multiplicity.
     */
    public boolean isSameAttendees(ScheduleExtra toExtra) {

        // Example: current [A, A] against old [A, B]. The sizes match and each A is found, so the
        // result is true.
        boolean isChanged = false;

        List<Invitee> currentAttendees = getAttendees();
        // toExtra must be non-null, or this throws NullPointerException.
        List<Invitee> oldAttendees = toExtra.getAttendees();

        if (currentAttendees != null && oldAttendees != null && !(currentAttendees.isEmpty() && oldAttendees.isEmpty())) {

            // Lists of different sizes count as a change without any element being compared.
            if (currentAttendees.size() == oldAttendees.size()) {
                for (Invitee invitee : currentAttendees) {
                    boolean isMatched = false;

                    for (Invitee oldAttendee : oldAttendees) {
                        if (invitee.equals(oldAttendee)) {
                            isMatched = true;
                        }
                    }

                    if (!isMatched) {
                        isChanged = true;
                        break;
                    }

                }
            } else {
                isChanged = true;
            }
        } else {
            return true;
        }
        return !isChanged;
    }

    public ArrayList<Invitee> getAttendees() {
        return attendees;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * TreeMap orders the groups by the natural ordering of AttendeeStatus, not by the comparator's
     * rank. An invitee with a null replyStatus makes the status sort throw NullPointerException.
     */
    public Map<AttendeeStatus, ArrayList<Invitee>> groupByStatus() {
        Map<AttendeeStatus, ArrayList<Invitee>> groups = new TreeMap<AttendeeStatus, ArrayList<Invitee>>();
        List<Invitee> invitees = this.getAttendees();

        if (invitees != null && !invitees.isEmpty()) {
            // Sorts this object's own list, so callers see the reordered attendees afterwards. The
            // stable per-bucket sort below then reorders each group by name and email.
            Collections.sort(invitees, new AttendeeStatusComparator());

            ArrayList<Invitee> group;
            for (Invitee invitee : invitees) {
                if (groups.containsKey(invitee.replyStatus)) {
                    group = groups.get(invitee.replyStatus);
                    group.add(invitee);
                } else {
                    group = new ArrayList<Invitee>();
                    group.add(invitee);
                    groups.put(invitee.replyStatus, group);
                }
            }

            Set<Entry<AttendeeStatus, ArrayList<Invitee>>> iter = groups.entrySet();
            for (Entry<AttendeeStatus, ArrayList<Invitee>> pair : iter) {
                if (pair.getValue() == null || pair.getValue().isEmpty()) {
                    continue;
                }
                Collections.sort(pair.getValue(), new AttendeeOrderComparator());
            }
        }
        return groups;
    }

    public boolean hasAttendee(String email) {
        return findAttendee(email) != null;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean containsAttendee(String email) {
        return findAttendee(email) != null;
    }

    public Invitee findAttendee(String email) {
        if (this.attendees != null) {
            for (Invitee invitee : attendees) {
                // A null email never matches, even against an attendee with a null email.
                if (email != null && email.equalsIgnoreCase(invitee.email)) {
                    return invitee;
                }
            }
        }
        return null;
    }

    public boolean isHidden() {
        return !isVisible();
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: two extras with the same content are not equal. The inherited
        // hashCode is consistent with this.
        return this == o;
    }

    public String getCalendarTag() {
        return calendarTag;
    }

    public void setOwnerTag(String ownerTag) {
        this.ownerTag = ownerTag;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void clearAttendees() {
        // Sets the list to null rather than emptying it. Afterwards getAttendeeCount returns 0,
        // and isSameAttendees returns true for any non-null argument.
        attendees = null;
    }

    public PublicType getMetadata() {
        return metadata;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public String getOwnerTag() {
        return ownerTag;
    }
}
