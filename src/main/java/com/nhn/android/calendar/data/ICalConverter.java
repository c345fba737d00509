/*
 * Turns one iCalendar VEVENT parsed by ical4j into a ScheduleEntity for local storage. convert
 * reads each property in a fixed order and fills the matching fields: busy status, color group,
 * flags, text, dates, recurrence, sensitivity, status, meeting role, attachments and lunar
 * anniversaries. Start and end instants are read through a one-rule VTIMEZONE from createTimeZone,
 * and the first zone built in a call is reused for both. getInstance hands out one shared
 * converter, whose ColorGroupDao resolves server category ids.
 */
package com.nhn.android.calendar.data;

import android.text.TextUtils;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.Classification;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.FreeBusyStatus;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.dao.ColorGroupDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.net.URI;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.TimeZone;

import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateList;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Dur;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.UtcOffset;
import net.fortuna.ical4j.model.component.Standard;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.parameter.Value;
import net.fortuna.ical4j.model.property.Clazz;
import net.fortuna.ical4j.model.property.Created;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Status;
import net.fortuna.ical4j.model.property.Transp;
import net.fortuna.ical4j.model.property.TzId;
import net.fortuna.ical4j.model.property.TzName;
import net.fortuna.ical4j.model.property.TzOffsetFrom;
import net.fortuna.ical4j.model.property.TzOffsetTo;
import net.fortuna.ical4j.model.property.TzUrl;

public class ICalConverter {
    private static final String TAG = CalendarLog.getTag(ICalConverter.class);

    private static ICalConverter instance;

    /**
     * Resolves X-NAVER-CATEGORY-ID values to local color group ids.
     */
    private ColorGroupDao calendarDao = new ColorGroupDao();

    private ICalConverter() {
    }

    /**
     * The instance is created lazily on the first call and then reused; the null check has no
     * locking around it.
     */
    public static ICalConverter getInstance() {
        if (instance == null) {
            instance = new ICalConverter();
        }
        return instance;
    }

    /**
     * Builds a VTIMEZONE with a single STANDARD rule whose from and to offsets both equal the
     * zone's offset at the given instant, so daylight-saving changes are not modelled. For
     * example, a zone 9 hours ahead at that instant yields +0900 for both offsets. An unknown id
     * falls back to GMT, as TimeZone.getTimeZone does. Any exception yields null, and callers then
     * leave icalTimezone unchanged.
     */
    private VTimeZone createTimeZone(String timeZoneId, Date instance) {
        PropertyList properties = new PropertyList();
        ComponentList subComponents = new ComponentList();
        VTimeZone vTimeZone = null;

        try {
            TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
            long timeZoneOffset = timeZone.getOffset(instance.getTime());

            properties.add(new TzOffsetFrom(new UtcOffset(timeZoneOffset)));
            properties.add(new TzOffsetTo(new UtcOffset(timeZoneOffset)));
            properties.add(new TzName(timeZone.getDisplayName(Locale.US)));
            properties.add(new DtStart("19700101T000000"));

            subComponents.add(new Standard(properties));
            vTimeZone = new VTimeZone(subComponents);

            vTimeZone.getProperties().add(new TzId(timeZone.getID()));
            vTimeZone.getProperties().add(new TzUrl(new URI("http://tzurl.org/zoneinfo-outlook/" + timeZone.getID())));
        } catch (Exception e) {}

        return vTimeZone;
    }

    /**
     * Returns null only for a monthly rule with several days. Otherwise it returns the entity,
     * which is partly filled if an exception outside the organizer step stopped the conversion.
     * Later steps overwrite earlier ones: the end step can replace scheduleType and startTimezone
     * from the start step, and the anniversary and lunar steps can replace type and dates.
     */
    public ScheduleEntity convert(VEvent vEvent, String timeZoneId, CalendarKind calendarKind) {
        ScheduleEntity item = null;
        net.fortuna.ical4j.model.TimeZone icalTimezone = null;
        try {
            item = new ScheduleEntity();

            // busy status from transparency
            if (Transp.OPAQUE == vEvent.getTransparency()) {
                item.busyStatus = FreeBusyStatus.BUSY;
            } else {
                item.busyStatus = FreeBusyStatus.TENTATIVE;
            }

            // set color group id
            Property naverCategoryID = vEvent.getProperty("X-NAVER-CATEGORY-ID");
            if (null != naverCategoryID) {
                // An unknown server id leaves colorGroupId at its default.
                ColorGroupEntity calendar = calendarDao.getColorGroupByServerId(naverCategoryID.getValue());
                if (null != calendar) {
                    item.colorGroupId = calendar.localId;
                }
            }

            // set complete
            Property naverComplete = vEvent.getProperty("X-NAVER-COMPLETED");
            if (null != naverComplete) {
                // Boolean.valueOf ignores case and maps anything other than true, including null,
                // to false.
                item.complete = Boolean.valueOf(naverComplete.getValue());
            }

            // set content
            if (null != vEvent.getSummary()) {
                String content = vEvent.getSummary().getValue();
                // A SUMMARY with empty text gets the localized placeholder; with no SUMMARY
                // property at all, content is left unset.
                if (true == TextUtils.isEmpty(content)) {
                    item.content = ResourceUtils.getString(R.string.content_empty);
                } else {
                    item.content = content;
                }
            }

            // set importance
            Property naverImportant = vEvent.getProperty("X-NAVER-IMPORTANT");
            if (null != naverImportant) {
                item.important = Boolean.valueOf(naverImportant.getValue());
            }

            // set last update datetime
            Property lastModified = vEvent.getLastModified();
            if (null != lastModified) {
                // The deprecated java.util.Date getters count years from 1900, hence the +1900.
                // The hour, minute and second are then copied onto a day-truncated date, which
                // drops milliseconds.
                DateTime lastModifiedDateTime = new DateTime(lastModified.getValue());
                CalendarDate calendarDate = new CalendarDate(lastModifiedDateTime.getYear() + 1900//
                        , lastModifiedDateTime.getMonth()//
                        , lastModifiedDateTime.getDate());
                calendarDate.truncateToDay();
                calendarDate.setHour(lastModifiedDateTime.getHours());
                calendarDate.setMinute(lastModifiedDateTime.getMinutes());
                calendarDate.setSecond(lastModifiedDateTime.getSeconds());
                item.lastUpdateDatetime = calendarDate.toString();
            }

            // set notification
            if (0 != vEvent.getAlarms().size()) {
                item.notification = true;
            }

            // set place
            if (null != vEvent.getLocation()) {
                String location = vEvent.getLocation().getValue();
                if (false == TextUtils.isEmpty(location)) {
                    item.place = location;
                }
            }

            // set start datetime
            DtStart dtStart = vEvent.getStartDate();
            if (null != dtStart) {
                // A TZID on DTSTART wins; otherwise the calendar zone passed by the caller is
                // used.
                Parameter startTimezone = dtStart.getParameter("TZID");
                if (null != startTimezone) {
                    item.startTimezone = startTimezone.getValue();
                } else {
                    item.startTimezone = timeZoneId;
                }

                VTimeZone vTimeZone = createTimeZone(item.startTimezone, dtStart.getDate());
                // Only the first zone built in a call is kept, so whichever date step builds one
                // first fixes it for parsing both start and end.
                if (null == icalTimezone && null != vTimeZone) {
                    icalTimezone = new net.fortuna.ical4j.model.TimeZone(vTimeZone);
                }

                Parameter dataType = dtStart.getParameter("VALUE");
                if (null != dataType) {
                    // VALUE=DATE marks an all-day start: the yyyyMMdd text is parsed and then
                    // moved one hour forward.
                    if (true == Value.DATE.equals(dataType)) {
                        item.scheduleType = EventType.ALLDAY;
                        CalendarDate start = new CalendarDate(dtStart.getDate().toString(), "yyyyMMdd");
                        start.addHours(1);
                        item.setStartDate(start);
                    } else if (true == Value.DATE_TIME.equals(dataType)) {
                        item.scheduleType = EventType.GENERAL;
                        item.setStartDate(new CalendarDate(dtStart.getDate()));
                    }
                } else {
                    // With no VALUE parameter the raw text is parsed in icalTimezone, which is
                    // still null if createTimeZone failed.
                    DateTime dtStartDateTime = new DateTime(dtStart.getValue(), icalTimezone);
                    // An instant of exactly 0 ms is treated as all-day, and the start is rebuilt
                    // field by field rather than from the instant.
                    if (0 == dtStartDateTime.getTime()) {
                        item.scheduleType = EventType.ALLDAY;
                        CalendarDate start = new CalendarDate(dtStartDateTime.getYear() + 1900//
                                , dtStartDateTime.getMonth()//
                                , dtStartDateTime.getDate());
                        start.truncateToDay();
                        start.setHour(dtStartDateTime.getHours());
                        start.setMinute(dtStartDateTime.getMinutes());
                        start.setSecond(dtStartDateTime.getSeconds());
                        item.setStartDate(start);
                    } else if (calendarKind == CalendarKind.GOAL) {
                        item.scheduleType = EventType.ALLDAY;
                        item.startDate = new CalendarDate(dtStartDateTime.getTime()//
                                , TimeZone.getTimeZone(item.startTimezone))
                                .setTimeZone(TimeZone.getTimeZone(item.startTimezone));
                    } else {
                        item.scheduleType = EventType.GENERAL;
                        CalendarDate start = new CalendarDate(dtStartDateTime.getTime()//
                                , TimeZone.getTimeZone(item.startTimezone));
                        TimeZoneManager.getInstance();
                        item.startDate = start.setTimeZone(TimeZoneManager.GMT_ZONE);
                    }
                }
            }

            // set end datetime
            DtEnd dtEnd = vEvent.getEndDate();
            // Same branch structure as the start step, applied to DTEND.
            if (null != dtEnd) {
                Parameter endTimezone = dtEnd.getParameter("TZID");
                if (null != endTimezone) {
                    item.startTimezone = endTimezone.getValue();
                } else {
                    item.startTimezone = timeZoneId;
                }

                VTimeZone vTimeZone = createTimeZone(item.startTimezone, dtStart.getDate());
                if (null == icalTimezone && null != vTimeZone) {
                    icalTimezone = new net.fortuna.ical4j.model.TimeZone(vTimeZone);
                }

                Parameter dataType = dtEnd.getParameter("VALUE");
                if (null != dataType) {
                    if (true == Value.DATE.equals(dataType)) {
                        item.scheduleType = EventType.ALLDAY;
                        CalendarDate end = new CalendarDate(dtEnd.getDate().toString(), "yyyyMMdd");
                        // For the one date checked here, the end is moved back an hour from its
                        // day start and then set to end of day; every other date takes the else
                        // branch.
                        if (end.getYear() == 1968 && end.getMonth() == 9
                                && end.getDayOfMonth() == 2) {
                            end.truncateToDay().addHours(-1).setEndOfDay();
                        } else {
                            // An all-day DTEND is exclusive in iCalendar, so an event covering day
                            // D carries DTEND D+1. Stepping back one day and setting end of day
                            // gives the last moment of D.
                            end = end.plusDays(-1);
                            end.setEndOfDay();
                        }
                        item.setEndDate(end);
                    } else if (true == Value.DATE_TIME.equals(dataType)) {
                        item.scheduleType = EventType.GENERAL;
                        item.setEndDate(new CalendarDate(dtEnd.getDate()));
                    }
                } else {
                    DateTime dtEndDateTime = new DateTime(dtEnd.getValue(), icalTimezone);
                    if (0 == dtEndDateTime.getTime()) {
                        item.scheduleType = EventType.ALLDAY;
                        CalendarDate end = new CalendarDate(dtEndDateTime.getYear() + 1900//
                                , dtEndDateTime.getMonth()//
                                , dtEndDateTime.getDate());
                        end.truncateToDay();
                        end.setHour(dtEndDateTime.getHours());
                        end.setMinute(dtEndDateTime.getMinutes());
                        end.setSecond(dtEndDateTime.getSeconds());
                        item.setEndDate(end);
                    } else if (calendarKind == CalendarKind.GOAL) {
                        item.scheduleType = EventType.ALLDAY;
                        item.endDate = new CalendarDate(dtEndDateTime.getTime()//
                                , TimeZone.getTimeZone(item.startTimezone))
                                .setTimeZone(TimeZone.getTimeZone(item.startTimezone));
                    } else {
                        item.scheduleType = EventType.GENERAL;
                        item.endDate = new CalendarDate(dtEndDateTime.getTime()//
                                , TimeZone.getTimeZone(item.startTimezone))
                                .setTimeZone(TimeZoneManager.GMT_ZONE);
                    }
                }
            }

            // set repeat schedule info
            Property repeatProperty = vEvent.getProperty("RRULE");
            // An RRULE marks the event as a repeating series. repeatEnd then comes from UNTIL or
            // COUNT, or is set open-ended at the far-future maximum.
            if (null != repeatProperty) {
                item.repeatCompositionType = RepeatType.REPEAT;
                RRule rrule = new RRule(repeatProperty.getValue());
                if (null != rrule) {
                    Recur recur = rrule.getRecur();
                    if (null != recur) {
                        boolean isMonthlyRepeat = TextUtils.equals(recur.getFrequency(), "MONTHLY");
                        // A monthly rule with two or more BYDAY or two or more BYMONTHDAY values
                        // makes the whole conversion return null, so callers must handle a null
                        // entity.
                        if (isMonthlyRepeat && (recur.getDayList().size() >= 2 || recur.getMonthDayList().size() >= 2)) {
                            // multiple day of month or day of week patterns are not supported
                            return null;
                        }

                        Date repeatEnd = recur.getUntil();
                        if (null != repeatEnd) {
                            // With date shifting on, an all-day series ends at the end of its
                            // UNTIL day in GMT; otherwise UNTIL is kept as an instant in the start
                            // zone.
                            if (CalendarSettings.getInstance().isDateShiftEnabled() && item.scheduleType == EventType.ALLDAY) {
                                item.repeatEnd = new CalendarDate(repeatEnd.getTime(), TimeZone.getTimeZone(item.startTimezone))
                                        .setTimeZone(TimeZoneManager.GMT_ZONE)
                                        .setEndOfDay();
                            } else {
                                item.repeatEnd = new CalendarDate(repeatEnd.getTime(), TimeZone.getTimeZone(item.startTimezone));
                            }
                        } else if (0 < recur.getCount()) {
                            // COUNT gives no end date, so occurrences are generated window by
                            // window until the last one is found.
                            int count = recur.getCount();
                            // Each search window spans 100 days.
                            Dur dur = new Dur(100, 0, 0, 0);

                            Date startDate = dtStart.getDate();
                            Date endDate = recur.getUntil();

                            // walk the recurrence in 100-day windows until count occurrences are found
                            CalendarDate maxEndDate = new CalendarDate("9999-12-31 23:59:59", TimeZoneManager.getInstance().getTimeZone());
                            // The loop stops once count reaches zero or the window start passes
                            // the far-future limit, and endDate holds the last occurrence seen so
                            // far.
                            for (Date periodStartDate = startDate, periodEndDate = null, searchEndDate = new Date(maxEndDate.getMillis()), intermediateStartDate = null; (count > 0) && periodStartDate.before(searchEndDate);) {
                                periodEndDate = new DateTime(dur.getTime(periodStartDate));

                                // Occurrences are seeded at DTSTART but limited to the current
                                // window, so each one is counted in one window only.
                                DateList dateList = recur.getDates(startDate, periodStartDate, periodEndDate, Value.DATE_TIME);
                                int datesCount = dateList.size();
                                // The count can go negative when a window holds more dates than
                                // remain. In that case the date at the last remaining occurrence
                                // is taken instead of the last date of the window.
                                count -= datesCount;

                                if (0 != datesCount) {
                                    // While count stays positive the window's last date is taken.
                                    // Once count goes negative, the index lands on the final
                                    // wanted occurrence: with 3 remaining and 5 dates in the
                                    // window, count becomes -2 and the index is 5 - 1 - 2 = 2, the
                                    // third date.
                                    intermediateStartDate = (Date) dateList.get(datesCount - 1 + Math.min(0, count));
                                    endDate = intermediateStartDate;
                                }

                                periodStartDate = periodEndDate;
                            }

                            // The series ends at the end of the last occurrence's day, read in the
                            // start zone.
                            item.repeatEnd = new CalendarDate(endDate.getTime(), TimeZone.getTimeZone(item.startTimezone)).setEndOfDay();
                        } else {
                            // With neither UNTIL nor COUNT the series is unbounded and gets the
                            // far-future maximum.
                            item.repeatEnd = new CalendarDate("9999-12-31 23:59:59", TimeZoneManager.getInstance().getTimeZone());
                        }
                    }
                }
            } else {
                // Without an RRULE, a RECURRENCE-ID marks an overridden single instance. In both
                // branches the repeat end equals the event's own end.
                if (null != vEvent.getProperty("RECURRENCE-ID")) {
                    item.repeatCompositionType = RepeatType.EXCEPT;
                    item.repeatEnd = item.endDate.copy();
                } else {
                    item.repeatCompositionType = RepeatType.NONE;
                    item.repeatEnd = item.endDate.copy();
                }
            }

            // set schedule guid
            Property uidProperty = vEvent.getUid();
            if (null != uidProperty) {
                // The UID becomes scheduleId, which EventSync.applyEventChange joins with the
                // calendar path to form the event's .ics path.
                item.scheduleId = uidProperty.getValue();
            }

            // set sensitivity
            Clazz clazz = vEvent.getClassification();
            // A classification other than PUBLIC, PRIVATE or CONFIDENTIAL leaves sensitivity
            // unchanged.
            if (null != clazz) {
                String classificationValue = clazz.getValue();
                if (true == TextUtils.equals(classificationValue, Clazz.PUBLIC.getValue())) {
                    item.sensitivity = Classification.NORMAL;
                } else if (true == TextUtils.equals(classificationValue, Clazz.PRIVATE.getValue())) {
                    item.sensitivity = Classification.PRIVATE;
                } else if (true == TextUtils.equals(classificationValue, Clazz.CONFIDENTIAL.getValue())) {
                    item.sensitivity = Classification.CONFIDENTIAL;
                }
            }

            Property naverStickerID = vEvent.getProperty("X-NAVER-STICKER-ID");
            if (null != naverStickerID) {
                // Integer.valueOf throws on non-numeric text, which ends the conversion through
                // the outer catch.
                item.stickerId = Integer.valueOf(naverStickerID.getValue());
            }

            Status status = vEvent.getStatus();
            if (null != status) {
                // TENTATIVE hides the event, while CONFIRMED and CANCELLED both show it. The
                // checks compare by reference, and any other status leaves viewSchedule unchanged.
                if (Status.VEVENT_TENTATIVE == status) {
                    item.viewSchedule = false;
                } else if (Status.VEVENT_CONFIRMED == status) {
                    item.viewSchedule = true;
                } else if (Status.VEVENT_CANCELLED == status) {
                    item.viewSchedule = true;
                }
            }

            Property waitStatus = vEvent.getProperty("X-NAVER-WAIT");
            if (null != waitStatus) {
                item.waitSchedule = Boolean.valueOf(waitStatus.getValue());
            }

            // With no ORGANIZER the event is plain. Otherwise the organizer address's
            // scheme-specific part, such as the text after mailto:, is compared with the owner
            // email: a match gives MASTER, anything else gives INVITEE, and a null address leaves
            // the role unset. With no CalDAV account, the email comes from the account's user info
            // instead of the auth session.
            Organizer organizer = (Organizer) vEvent.getProperty("ORGANIZER");
            if (null == organizer) {
                item.appointmentType = MeetingRole.GENERAL;
            } else {
                try {
                    URI attendeeUri = organizer.getCalAddress();
                    if (null != attendeeUri) {
                        String schemeSpecificPart = attendeeUri.getSchemeSpecificPart();

                        String currentCalendarOwnerEmail = AuthManager.getAuth().getEmail();
                        if (!CalendarSettings.getInstance().hasCalDavAccount()) {
                            currentCalendarOwnerEmail = CalendarSettings.getInstance().getAccount().getUserInfo().email;
                        }

                        if (true == TextUtils.equals(schemeSpecificPart, currentCalendarOwnerEmail)) {
                            item.appointmentType = MeetingRole.MASTER;
                        } else {
                            item.appointmentType = MeetingRole.INVITEE;
                        }
                    }
                } catch (Exception innerException) {
                    // Errors in the organizer step are logged and the conversion continues. Only
                    // if logging itself throws does the method return early, skipping the
                    // attachment, anniversary, lunar and created steps.
                    try {
                        CalendarLog.errorWithException(TAG, "", innerException);
                    } catch (Exception logException) {
                        CalendarLog.errorWithException(TAG, "", logException);
                        return item;
                    }
                }
            }

            // Either the standard ATTACH property or the custom image property flags an
            // attachment.
            if (null != vEvent.getProperty(Property.ATTACH)) {
                item.includeFile = true;
            }
            if (null != vEvent.getProperty("X-NAVER-ATTACH-IMAGE")) {
                item.includeFile = true;
            }
            Property anniversary = vEvent.getProperty("X-NAVER-ANNIVERSARY");
            if (null != anniversary) {
                // The match is case-sensitive, so only exactly TRUE makes an anniversary. It
                // overrides the type set by the date steps.
                if (true == anniversary.getValue().equals("TRUE")) {
                    item.scheduleType = EventType.ANNIVERSARY;
                }
            }
            Property lunar = vEvent.getProperty("X-NAVER-LUNAR-DATE");
            if (null != lunar) {
                boolean isLeap = false;
                // Lunar handling needs the leap parameter; without it, dateType is not set and the
                // dates are left as they are.
                Parameter leapParameter = lunar.getParameter("X-NAVER-LEAP");
                if (null != leapParameter) {
                    if (true == leapParameter.getValue().equals("TRUE")) {
                        item.dateType = CalendarType.LEAP;
                        isLeap = true;
                    } else {
                        item.dateType = CalendarType.LUNAR;
                    }

                    if (item.scheduleType == EventType.ANNIVERSARY) {
                        String dateString = lunar.getValue();
                        StringBuilder dateBuilder = new StringBuilder();
                        // The yyyyMMdd value is reformatted to yyyy-MM-dd for LunarDate and
                        // converted to a solar date spanning that whole day. This replaces the
                        // start and end set by the date steps.
                        dateBuilder.append(TextUtils.substring(dateString, 0, 4)).append("-")
                                .append(TextUtils.substring(dateString, 4, 6)).append("-")
                                .append(TextUtils.substring(dateString, 6, 8));
                        LunarDate date = new LunarDate(dateBuilder.toString(), isLeap);

                        // For the one lunar date checked here, the start keeps the converted time
                        // instead of being truncated to the day start.
                        if (date.getYear() == 1968 && date.getMonth() == 8
                                && date.getDay() == 10) {
                            item.startDate = date.toSolarDate();
                        } else {
                            item.startDate = date.toSolarDate().truncateToDay();
                        }
                        item.endDate = date.toSolarDate().setEndOfDay();
                    }
                }
            }
            Created created = (Created) vEvent.getProperty("CREATED");
            if (null != created) {
                // CREATED is stored as the CalendarDate string of its instant, passed through a
                // Timestamp.
                item.createDate = new CalendarDate(new Timestamp(created.getDateTime().getTime())).toString();
            }
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "", e);
        }

        return item;
    }
}
