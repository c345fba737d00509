/*
 * A plain GET whose reply body, once the request has run, getCalendar parses into a Calendar with
 * ical4j's CalendarBuilder.
 */
package com.nhn.android.calendar.sync2.caldav.data.request;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;

import org.apache.commons.httpclient.methods.GetMethod;

/**
 * GET of a calendar resource (text/calendar), parsed with ical4j.
 */
public class GetCalendarRequest extends GetMethod {

    public GetCalendarRequest() {
        super();
    }

    public GetCalendarRequest(String path) {
        super(path);
    }

    public Calendar getCalendar() throws ParserException, IOException {
        byte[] body = getResponseBody();
        // A missing body raises IOException instead of giving an empty calendar. Malformed text
        // surfaces as a ParserException from the builder. Each call parses the body again.
        if (body == null) {
            throw new IOException("No calendar body");
        }
        Calendar calendar = new CalendarBuilder().build(new ByteArrayInputStream(body));
        return calendar;
    }
}
