package com.nhn.android.calendar.bus.event;

/**
 * Posted on the event bus when the location agreement was given, so the main screen starts the
 * weather update.
 */
public class LocationEvent {
}
