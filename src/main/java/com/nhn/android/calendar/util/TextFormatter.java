/*
 * Builds display text and share text for schedules. describeSchedule and formatDate read the same
 * values from two schedule types and pass them to buildDescription. buildDescription renders the
 * start date and, for a repeating entry with a recurrence, adds the repeat type. isAnniversary
 * classifies a schedule by its sub calendar id or by keywords in its subject. formatShareMessage
 * uses that result to choose the wording it appends to a shared message.
 */
package com.nhn.android.calendar.util;

import android.content.Context;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.schedule.ScheduleEntry;
import com.nhn.android.calendar.recurrence.Recurrence;
import com.nhn.android.calendar.schedule2.ScheduleDetail;
import com.nhn.android.works.calendar.R;

public class TextFormatter {

    /**
     * Matched by isAnniversary with String.contains, which is case-sensitive, so "Memorial" does
     * not match "memorial".
     */
    private static String[] anniversaryKeywords = {"제사", "기일", "장례", "祭祀", "忌日", "memorial"};
    /**
     * Sub calendar ids, compared against calendarId % 500.
     */
    private static int[] anniversaryDays = {12, 38};

    public static String describeSchedule(Context context, ScheduleEntry schedule) {
        return buildDescription(
                context,
                schedule.isAnniversaryOrAllDay(),
                schedule.getStart(),
                schedule.favorite,
                schedule.repeatSchedule
        );
    }

    public static String formatDate(Context context, ScheduleDetail event) {
        return buildDescription(
                context,
                event.isAllDayOrAnniversary(),
                event.getStartDate(),
                event.isRepeat(),
                event.getRecurrence()
        );
    }

    private static String buildDescription(Context context,
                                           boolean isAllDayOrAnniversary,
                                           CalendarDate from,
                                           boolean isRepeatSchedule,
                                           Recurrence recurrence) {

        String timeDescription;
        if (isAllDayOrAnniversary) {
            // All-day entries and anniversaries show the date with its weekday and no time; other
            // entries add the AM/PM time.
            timeDescription = from.toDottedDateWeek();
        } else {
            timeDescription = from.toDottedDateWeekAmPm();
        }

        // A repeat flag without a recurrence leaves the plain date text.
        if (isRepeatSchedule && (recurrence != null)) {
            // The result is the "format_from" text around the date, then the repeat type's
            // toString, then the repeat word, joined by single spaces.
            timeDescription = context.getString(R.string.format_from, timeDescription)
                    + " " + recurrence.getRepeatType().toString()
                    + " " + context.getString(R.string.repeat);
        }

        return timeDescription;
    }

    // Matches by sub calendar id (calendar id modulo 500) or by keywords in the subject
    public static boolean isAnniversary(String subject, int calendarId) {
        // Example: 538 % 500 = 38 and 1012 % 500 = 12, so both ids match. A negative id gives a
        // negative remainder and never matches here.
        int subCalendarId = calendarId % 500;
        for (int anniversaryDay : anniversaryDays) {
            if (subCalendarId == anniversaryDay) {
                return true;
            }
        }

        for (String string: anniversaryKeywords) {
            // A null subject makes contains throw NullPointerException, but only when the id check
            // has not already returned true.
            if (subject.contains(string)) {
                return true;
            }
        }
        return false;
    }

    public static String formatShareMessage(String message, int calendarId) {
        Context context = CalendarApplication.getInstance();
        // The format takes three arguments: the anniversary or celebration prefix, the
        // logout_title string, and the policy's service name.
        return message + context.getString(R.string.anniversary_msg_format,
                (isAnniversary(message, calendarId) ?
                        context.getString(R.string.anniversary_msg_format_prefix) : context.getString(R.string.anniversary_msg_format_prefix_celebrate)),
                context.getString(R.string.logout_title),
                CalendarApp.getPolicy().getServiceName());
    }

    public static String format(String message, int calendarId) {
        return formatShareMessage(message, calendarId);
    }

    public static String format(String text) {
        return HourTextFormatter.format(text);
    }
}
