/*
 * Reads UIDs and other property values from ical4j components and calendars. The lookups give null
 * for a missing component or property. resolveUid is the exception: it throws when it finds no
 * UID.
 */
package com.nhn.android.calendar.sync2.caldav.data.util;

import com.nhn.android.calendar.sync2.caldav.data.CalendarEntry;

import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.Calendar;

/**
 * UID lookups on iCalendar objects.
 */
public final class CalendarUidUtils {

    private CalendarUidUtils() {
    }

    public static String getUid(Component component) {
        return getPropertyValue(component, Property.UID);
    }

    /**
     * A null component and a missing property both give null.
     */
    public static String getPropertyValue(Component component, String propertyName) {
        if (component == null) {
            return null;
        }
        Property property = component.getProperty(propertyName);
        return property != null ? property.getValue() : null;
    }

    /**
     * The first VEVENT with the uid, or null.
     */
    public static VEvent findEvent(Calendar calendar, String uid) {
        // The calendar must not be null here, unlike in the component helpers.
        ComponentList events = calendar.getComponents().getComponents(Component.VEVENT);
        for (Object o : events) {
            VEvent event = (VEvent) o;
            // A null uid matches nothing, so the loop runs to the end and null is returned.
            if (uid != null && uid.equals(getUid(event))) {
                return event;
            }
        }
        return null;
    }

    /**
     * A null entry, or an entry without a calendar, gives null. Otherwise this returns the first
     * component of the given type, as ical4j's getComponent finds it.
     */
    public static Component getComponent(CalendarEntry entry, String compType) {
        if (entry == null || entry.getCalendar() == null) {
            return null;
        }
        return entry.getCalendar().getComponent(compType);
    }

    /**
     * The UID of the first component that is not a time zone; the calendar must hold one.
     */
    public static String resolveUid(Calendar calendar) {
        // Components without a UID are skipped as well. A leading VTIMEZONE or a component with no
        // UID therefore does not end the search.
        for (Object o : calendar.getComponents()) {
            Component component = (Component) o;
            if (component instanceof VTimeZone) {
                continue;
            }
            String uid = getUid(component);
            if (uid != null) {
                return uid;
            }
        }
        throw new IllegalArgumentException("No UID in calendar");
    }
}
