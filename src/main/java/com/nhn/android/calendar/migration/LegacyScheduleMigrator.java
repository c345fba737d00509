/*
 * Moves schedules recorded in a legacy SQLite database's change log into the current schedule
 * store. migrateAccount reads the CalDAV home-set path from preferences, derives a migration
 * directory from it, and merges the scheduleChange rows into one entry per local schedule id.
 * migrateChangeLogs then loads the calendar-id-to-path map, fetches server summaries for the old
 * server ids in one call, and handles each entry. A removal becomes a placeholder schedule sent
 * for removal sync; a create or modify converts the legacy row, its child exception rows,
 * attachment, invitee, reject reason, dday link, alarm and repeat exceptions into new models saved
 * through the DAOs and ScheduleService. calendarDir, migrationDir and calendarIdMap are instance
 * state set by migrateAccount and loadCalendarIdMap and read by later steps, so migrateAccount
 * must be the call that starts the work.
 */
package com.nhn.android.calendar.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nhn.android.calendar.cursor.DdayCursorMapper;
import com.nhn.android.calendar.cursor.ScheduleAttendeeCursorMapper;
import com.nhn.android.calendar.cursor.ScheduleSyncCursorMapper;
import com.nhn.android.calendar.cursor.ScheduleAlarmCursorMapper;
import com.nhn.android.calendar.cursor.ScheduleFileCursorMapper;
import com.nhn.android.calendar.cursor.ScheduleCursorMapper;
import com.nhn.android.calendar.cursor.ScheduleReasonCursorMapper;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.database.entity.CalendarRecord;
import com.nhn.android.calendar.database.entity.DdayRecord;
import com.nhn.android.calendar.database.entity.ScheduleAlarmRecord;
import com.nhn.android.calendar.database.entity.ScheduleAttendeeRecord;
import com.nhn.android.calendar.database.entity.ScheduleExceptionRecord;
import com.nhn.android.calendar.database.entity.ScheduleFileRecord;
import com.nhn.android.calendar.database.entity.ScheduleReasonRecord;
import com.nhn.android.calendar.database.entity.ScheduleRecord;
import com.nhn.android.calendar.database.entity.ScheduleSyncRecord;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.event.AlarmOption;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.AllDayAlarmTrigger;
import com.nhn.android.calendar.event.AttachmentType;
import com.nhn.android.calendar.event.AttendeeType;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.Classification;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.FreeBusyStatus;
import com.nhn.android.calendar.event.GoalType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.PublicType;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.event.ResultStatus;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.event.TimedAlarm;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.DdayDao;
import com.nhn.android.calendar.dao.EventNotiDao;
import com.nhn.android.calendar.dao.FileDao;
import com.nhn.android.calendar.dao.InviteeDao;
import com.nhn.android.calendar.dao.RejectReasonDao;
import com.nhn.android.calendar.dao.RepeatExceptionDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.Attachment;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.CancelReason;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.security.DesTokenCipher;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LegacyScheduleMigrator
{
    /**
     * Bit flags tested against the legacy alarm mediaType in toAlarmModel. The mail bit is checked
     * first, so it wins over any popup bit set in the same value.
     */
    private static final int FLAG_MAIL = 0x01;
    private static final int FLAG_POPUP_2 = 0x02;
    private static final int FLAG_POPUP_4 = 0x04;
    private static final int FLAG_POPUP_8 = 0x08;
    private static final int FLAG_POPUP_16 = 0x10;

    private static final String TAG = CalendarLog.getTag(LegacyScheduleMigrator.class);

    /**
     * Legacy database given to the constructor; every legacy query in this class runs on it.
     */
    private SQLiteDatabase database = null;
    /**
     * Service that inserts each converted schedule with its meta and repeat rule, and requests its
     * sync.
     */
    private ScheduleService scheduleBo = new ScheduleService();

    private String accountId = "";
    /**
     * CalDAV home-set path taken from preferences in migrateAccount. It is the prefix of every
     * schedulePath built here, and an empty value makes fetchServerIdMap return null.
     */
    private String calendarDir = "";
    /**
     * calendarDir with each "calendar" replaced by "migration". It is put in front of every old
     * server reference sent to the server in fetchServerIdMap.
     */
    private String migrationDir = "";
    /**
     * Legacy localCalendarId mapped to the server calendar id with "CA:" removed, filled by
     * loadCalendarIdMap. Calendars with no server id are absent, and callers treat a missing or
     * empty value as "no calendar path" and skip the entry.
     */
    private Map<Long, String> calendarIdMap = new HashMap<>();

    /**
     * The database may be null. Helpers that check for null then return empty results, but others,
     * such as loadFileRecord, call rawQuery on it directly.
     */
    public LegacyScheduleMigrator(SQLiteDatabase db)
    {
        database = db;
    }

    /**
     * Counts the rows in scheduleChange, or returns -1 when rawQuery gives no cursor.
     */
    private int getScheduleCount()
    {
        int count = -1;

        String query = "SELECT * from scheduleChange";
        Cursor cursor = database.rawQuery(query, null);

        if (null != cursor)
        {
            count = cursor.getCount();
        }

        return count;
    }

    /**
     * Loads the legacy schedule row with the given local id. It returns null when the database is
     * null, no cursor comes back, or no row matches. When several rows match, only the first is
     * mapped.
     */
    private ScheduleRecord getLegacySchedule(long localScheduleID)
    {
        ScheduleRecord schedule = null;

        if (null == database)
        {
            return schedule;
        }

        // The id is a long, so the text joined into the SQL is always a plain number.
        String query = "SELECT * from schedule WHERE localScheduleId=" + String.valueOf(localScheduleID);
        Cursor cursor = database.rawQuery(query, null);

        if (null == cursor)
        {
            return schedule;
        }

        try
        {
            if (false == cursor.moveToFirst())
            {
                return schedule;
            }

            ScheduleCursorMapper mapper = new ScheduleCursorMapper();
            schedule = mapper.readSchedule(cursor);

        } finally
        {
            // The finally block closes the cursor on every path, including the early return when
            // no row matches.
            cursor.close();
        }

        return schedule;

    }

    /**
     * Builds a dday link from a legacy dday row by parsing scheduleId and ddayId as longs. A null
     * or non-numeric value makes Long.valueOf throw, and the method then returns null.
     * saveScheduleDetails later overwrites eventId with the new schedule id.
     */
    private EventRef toLinkModel(DdayRecord dday)
    {
        EventRef link = null;

        try
        {
            link = new EventRef();

            link.eventId = Long.valueOf(dday.scheduleId);
            link.localRowId = Long.valueOf(dday.ddayId);

        } catch (Exception e)
        {
            link = null;
        }

        return link;
    }

    /**
     * Builds the new schedule from a legacy row. It returns null when no calendar id can be
     * resolved, or when a path is given but the legacy calendar has no server path. Any other
     * conversion error is logged and also returns null, so no partly filled model is saved.
     */
    private ScheduleEntity toEventModel(ScheduleRecord schedule, String path)
    {
        ScheduleEntity eventModel = new ScheduleEntity();

        try
        {
            //calendarID
            long calendarID = -1;
            // First, try to match the trailing numeric segment of serverCalendarId against the
            // paths of the current calendars. If that fails, the legacy calendar is saved through
            // CalendarChangeLogMigrator and the id it returns is used. For example, "CA:x:42"
            // gives 42, which matches a calendar whose path contains "/42/".
            calendarID = resolveLocalId(schedule.serverCalendarId);
            if (-1 == calendarID)
            {
                calendarID = resolveUidForSchedule(Long.valueOf(schedule.localCalendarId));
                if (-1 == calendarID)
                {
                    return null;
                }
            }
            eventModel.calendarId = calendarID;

            //schedulePath
            if (0 != path.length())
            {
                String calendarPath = calendarIdMap.get(Long.valueOf(schedule.localCalendarId));
                if (null == calendarPath || 0 == calendarPath.length())
                {
                    return null;
                }

                eventModel.schedulePath = calendarDir + calendarPath + "/" + path + ".ics";
                eventModel.scheduleId = path;

            } else
            {
                eventModel.scheduleId = "";
                eventModel.schedulePath = "";
            }

            //scheduleType
            if (null == schedule.scheduleType)
            {
                eventModel.scheduleType = EventType.GENERAL;
            } else
            {
                // Integer.valueOf throws on non-numeric text. The catch at the end turns that into
                // a null result, as it does for every numeric column below.
                eventModel.scheduleType = EventType.fromCode(Integer.valueOf(schedule.scheduleType));
            }

            //start, end
            if (EventType.GENERAL == eventModel.scheduleType)
            {
                eventModel.startDate = new CalendarDate(schedule.startDatetime, TimeZoneManager.SEOUL_ZONE);
                eventModel.endDate = new CalendarDate(schedule.endDatetime, TimeZoneManager.SEOUL_ZONE);
            } else
            {
                eventModel.startDate = new CalendarDate(schedule.startDatetime, TimeZoneManager.GMT_ZONE);
                eventModel.endDate = new CalendarDate(schedule.endDatetime, TimeZoneManager.GMT_ZONE);
            }

            //dateType
            if (null == schedule.dateType)
            {
                eventModel.dateType = CalendarType.SOLAR;
            } else
            {
                eventModel.dateType = CalendarType.fromCode(Integer.valueOf(schedule.dateType));
            }

            //content
            eventModel.content = schedule.content;

            //important
            if (null == schedule.importantYN)
            {
                eventModel.important = false;
            } else
            {
                // Yes/no columns become true only for exactly "1"; null or any other text gives
                // false. The same rule applies to complete, notification, waitSchedule,
                // viewSchedule and includeFile below.
                if (true == TextUtils.equals(schedule.importantYN, "1"))
                {
                    eventModel.important = true;
                } else
                {
                    eventModel.important = false;
                }
            }

            //complete
            if (null == schedule.completeYN)
            {
                eventModel.complete = false;
            } else
            {
                if (true == TextUtils.equals(schedule.completeYN, "1"))
                {
                    eventModel.complete = true;
                } else
                {
                    eventModel.complete = false;
                }
            }

            //stickerID
            if (null == schedule.stickerId)
            {
                // A missing sticker defaults to sticker 1.
                eventModel.stickerId = 1;
            } else
            {
                eventModel.stickerId = Integer.valueOf(schedule.stickerId);
            }

            //repeatType
            if (false == schedule.parentScheduleId.equals("-1"))
            {
                eventModel.repeatCompositionType = RepeatType.EXCEPT;
            } else
            {
                // A null repeatYN throws here, so the row is not converted and null is returned.
                if (true == schedule.repeatYN.endsWith("1"))
                {
                    eventModel.repeatCompositionType = RepeatType.REPEAT;
                } else
                {
                    eventModel.repeatCompositionType = RepeatType.NONE;
                }
            }

            //repeatEnd
            eventModel.repeatEnd = new CalendarDate(schedule.repeatEndYmd, TimeZoneManager.GMT_ZONE);

            //appointmentType
            if (null == schedule.appointmentType)
            {
                eventModel.appointmentType = MeetingRole.GENERAL;
            } else
            {
                eventModel.appointmentType = MeetingRole.fromCode(Integer.valueOf(schedule.appointmentType));
            }

            //notification
            if (null == schedule.notificationYN)
            {
                eventModel.notification = false;
            } else
            {
                if (true == TextUtils.equals(schedule.notificationYN, "1"))
                {
                    eventModel.notification = true;
                } else
                {
                    eventModel.notification = false;
                }
            }

            //waitSchedule
            if (null == schedule.waitScheduleYN)
            {
                eventModel.waitSchedule = false;
            } else
            {
                if (true == TextUtils.equals(schedule.waitScheduleYN, "1"))
                {
                    eventModel.waitSchedule = true;
                } else
                {
                    eventModel.waitSchedule = false;
                }
            }

            //lastUpdateDatetime
            eventModel.lastUpdateDatetime = schedule.lastUpdateDatetime;

            //place
            eventModel.place = schedule.place;

            //busyStatus
            if (null == schedule.busyStatus)
            {
                // A missing busy status defaults to FREE, and a missing colour group to 0 below.
                eventModel.busyStatus = FreeBusyStatus.FREE;
            } else
            {
                eventModel.busyStatus = FreeBusyStatus.fromCode(Integer.valueOf(schedule.busyStatus));
            }

            //uid
            eventModel.uid = schedule.uid;

            //viewSchedule
            if (null == schedule.viewScheduleYN)
            {
                eventModel.viewSchedule = false;
            } else
            {
                if (true == TextUtils.equals(schedule.viewScheduleYN, "1"))
                {
                    eventModel.viewSchedule = true;
                } else
                {
                    eventModel.viewSchedule = false;
                }
            }

            //lastSyncDatetime
            eventModel.lastSyncDatetime = schedule.lastSyncDatetime;

            //colorGroupID
            if (null == schedule.colorGroupId)
            {
                eventModel.colorGroupId = 0;
            } else
            {
                eventModel.colorGroupId = Integer.valueOf(schedule.colorGroupId);
            }

            //includeFile
            if (null == schedule.includeFileYN)
            {
                eventModel.includeFile = false;
            } else
            {
                if (true == TextUtils.equals(schedule.includeFileYN, "1"))
                {
                    eventModel.includeFile = true;
                } else
                {
                    eventModel.includeFile = false;
                }
            }

            //sensitivity
            if (null == schedule.sensitivity)
            {
                eventModel.sensitivity = Classification.NORMAL;
            } else
            {
                eventModel.sensitivity = Classification.fromCode(Integer.valueOf(schedule.sensitivity));
            }

            //appointmentOptionjoinType
            if (null == schedule.appointmentOptionJoinType)
            {
                eventModel.appointmentOptionJointType = PublicType.NORMAL;
            } else
            {
                eventModel.appointmentOptionJointType = PublicType.fromCode(Integer.valueOf(schedule.appointmentOptionJoinType));
            }

            //goalType
            if (false == schedule.parentScheduleId.equals("-1"))
            {
                if (true == schedule.isGoal.equals("1"))
                {
                    eventModel.goalType = GoalType.ACHIEVEMENT;
                } else
                {
                    eventModel.goalType = GoalType.NONE;
                }
            } else
            {
                if (true == schedule.isGoal.equals("1"))
                {
                    if (true == schedule.isGoal.equals("1"))
                    {
                        eventModel.goalType = GoalType.GOAL;
                    } else
                    {
                        eventModel.goalType = GoalType.NONE;
                    }
                }
            }

            //startTimezone
            //endTimezone
            eventModel.startTimezone = "Asia/Seoul";
            eventModel.endTimezone = "Asia/Seoul";

        } catch (Exception e)
        {
            // Any failure is logged and the whole model is dropped, so migrateSchedule skips it.
            CalendarLog.errorWithException(TAG, "", e);
            eventModel = null;
        }

        return eventModel;
    }

    /**
     * Copies the descriptive fields into a new EventMaster. Unlike toEventModel, a goalStatus that
     * fails to parse is only logged, and the partly filled meta is still returned. In that case
     * goalStatus and anniversaryDate stay unset.
     */
    private EventMaster toEventMeta(ScheduleRecord schedule)
    {
        EventMaster meta = new EventMaster();

        try
        {
            meta.masterEmail = schedule.masterEmail;
            meta.masterNickName = schedule.masterNickname;
            meta.memoContent = schedule.memoContent;

            meta.map = schedule.map;
            meta.scrapLink = schedule.scrapLink;
            meta.scrapTitle = schedule.scrapTitle;
            meta.writer = schedule.writer;
            meta.shortUrl = schedule.shortUrl;

            if (null == schedule.goalStatus)
            {
                // A missing goal status defaults to NOT_YET.
                meta.goalStatus = ResultStatus.NOT_YET;
            } else
            {
                meta.goalStatus = ResultStatus.fromCode(Integer.valueOf(schedule.goalStatus));
            }

            meta.anniversaryDate = schedule.anniversaryDate;

        } catch (Exception e)
        {
            CalendarLog.errorWithException(TAG, "", e);
        }

        return meta;
    }

    /**
     * Converts a legacy alarm. All-day and anniversary schedules look the stored time up with
     * AllDayAlarmTrigger.findByValue, and other types use TimedAlarm.findByKey. An unmatched time
     * leaves scheduleTime as the new EventAlarm holds it. A null scheduleType or a non-numeric
     * mediaType throws, and the method then returns null.
     */
    private EventAlarm toAlarmModel(ScheduleAlarmRecord scheduleAlarm, EventType scheduleType)
    {
        EventAlarm alarm = null;

        try
        {
            alarm = new EventAlarm();

            //scheduleTime
            if ((EventType.ALLDAY.getCode() == scheduleType.getCode()) || (EventType.ANNIVERSARY.getCode() == scheduleType.getCode()))
            {
                AlarmOption op;
                op = AllDayAlarmTrigger.findByValue(scheduleAlarm.scheduleTime);
                if (null == op)
                {
                    //nothing...
                } else
                {
                    alarm.scheduleTime = op.getValue();
                }
            } else
            {
                AlarmOption op;
                op = TimedAlarm.findByKey(scheduleAlarm.scheduleTime);
                if (null == op)
                {
                    //nothing...
                } else
                {
                    alarm.scheduleTime = op.getValue();
                }
            }

            //actionType
            int type = Integer.valueOf(scheduleAlarm.mediaType);
            if (FLAG_MAIL == (type & FLAG_MAIL))
            {
                alarm.actionType = AlarmType.MAIL;
            } else if ((FLAG_POPUP_2 == (type & FLAG_POPUP_2))
                    || (FLAG_POPUP_4 == (type & FLAG_POPUP_4))
                    || (FLAG_POPUP_8 == (type & FLAG_POPUP_8))
                    || (FLAG_POPUP_16 == (type & FLAG_POPUP_16)))
            {
                alarm.actionType = AlarmType.POPUP;
            }

            //direct
            alarm.direct = false;

        } catch (Exception ex)
        {
            alarm = null;
        }

        return alarm;
    }

    /**
     * Copies a legacy attachment row. The parsed eventId is replaced with the new schedule id in
     * saveScheduleDetails, and every migrated attachment gets the FILE type. A non-numeric id or
     * size returns null.
     */
    private Attachment toFileModel(ScheduleFileRecord scheduleFile)
    {
        Attachment file = null;

        try
        {
            file = new Attachment();

            //scheduleID
            file.eventId = Long.valueOf(scheduleFile.localScheduleId);

            //fileUrl
            file.fileUrl = scheduleFile.fileUrl;

            //fileName
            file.fileName = scheduleFile.fileName;

            //fileSize
            file.fileSize = Integer.valueOf(scheduleFile.fileSize);

            //fileType
            file.fileType = AttachmentType.FILE;

        } catch (Exception e)
        {
            file = null;
        }

        return file;
    }

    /**
     * Copies a legacy invitee row. A non-numeric schedule id or attendee type returns null, and
     * eventId is later replaced with the new schedule id.
     */
    private Invitee toInviteeModel(ScheduleAttendeeRecord scheduleInvitee)
    {
        Invitee invitee = null;

        try
        {
            invitee = new Invitee();

            //scheduleID
            invitee.eventId = Long.valueOf(scheduleInvitee.localScheduleId);

            //userEmail
            invitee.email = scheduleInvitee.email;

            //userType
            invitee.attendeeType = AttendeeType.fromCode(Integer.valueOf(scheduleInvitee.attendeeType));

        } catch (Exception ex)
        {
            invitee = null;
        }

        return invitee;
    }

    /**
     * Copies a legacy reject reason. Only the schedule id is parsed, so only a bad id returns
     * null, and that id is later replaced as well.
     */
    private CancelReason toRejectModel(ScheduleReasonRecord scheduleReason)
    {
        CancelReason reason = null;

        try
        {
            reason = new CancelReason();

            //scheduleID
            reason.eventId = Long.valueOf(scheduleReason.localScheduleId);

            //reason
            reason.reason = scheduleReason.reason;

        } catch (Exception ex)
        {
            reason = null;
        }

        return reason;
    }

    /**
     * Finds the first legacy schedule row whose exceptionDate equals the given one. eventId is -1
     * when that row has no parent (parentScheduleId -1), and the row's own local id otherwise. It
     * returns null when nothing matches or reading fails.
     */
    private RecurrenceException findExceptionSchedule(ScheduleExceptionRecord scheduleException)
    {
        RecurrenceException exception = null;
        long localScheduleID = -1;
        long parentScheduleID = -1;

        //find
        String query = "SELECT localScheduleId, parentScheduleId FROM schedule WHERE exceptionDate=" + scheduleException.exceptionDate;
        Cursor cursor = database.rawQuery(query, null);
        try
        {
            if (false == cursor.moveToFirst())
            {
                return null;
            }
            localScheduleID = cursor.getLong(0);
            parentScheduleID = cursor.getLong(1);

            exception = new RecurrenceException();

            //eventId
            if (-1 == parentScheduleID)
            {
                exception.eventId = -1;
            } else
            {
                exception.eventId = localScheduleID;
            }

            //parentEventId
            exception.parentEventId = Long.valueOf(scheduleException.parentScheduleId);

            //exceptionDate
            exception.exceptionDate = scheduleException.exceptionDate;

        } catch (Exception ex)
        {
            return null;

        } finally
        {
            cursor.close();
        }

        return exception;
    }

    /**
     * Reads the server schedule id for a local schedule. A removed schedule is looked up in
     * scheduleChange, because its schedule row may be gone; others are looked up in schedule. The
     * "CA:<calendarName>:" prefix is removed, so "CA:7:99" with calendar "7" gives "99".
     */
    private String findServerScheduleId(long localScheduleId, String calendarName, boolean removed)
    {
        String id = "";

        if (null == database)
        {
            return id;
        }

        String query = "";
        if (true == removed)
        {
            query = "SELECT serverScheduleId from scheduleChange WHERE localScheduleId=" + String.valueOf(localScheduleId);
        } else
        {
            query = "SELECT serverScheduleId from schedule WHERE localScheduleId=" + String.valueOf(localScheduleId);
        }

        Cursor cursor = database.rawQuery(query, null);

        try
        {
            if (false == cursor.moveToFirst())
            {
                // Returns "" when the database is null, no row matches, the column is null, or
                // reading fails. When several rows match, only the first is used.
                return id;
            }

            if (null != cursor.getString(0))
            {
                id = cursor.getString(0);
                id = id.replace("CA:" + calendarName + ":", "");
            }

        } catch (Exception e)
        {
            return "";

        } finally
        {
            cursor.close();
        }

        return id;
    }

    /**
     * Builds the list of references to look up on the server and returns the summaries keyed as
     * CalendarFetcher.fetchByIds returns them. An ApiException from the fetch is passed on to the
     * caller.
     */
    private Map<String, CalendarSummary> fetchServerIdMap(List<String> scheduleRefList) throws ApiException
    {
        CalendarFetcher caldavInterface = new CalendarFetcher();
        Map<String, CalendarSummary> map = null;

        // An empty calendarDir gives null, which buildServerUidMap turns into a failed migration.
        if (0 == calendarDir.length())
        {
            return null;
        }

        List<String> filterList = new ArrayList<>();
        for (String url : scheduleRefList)
        {
            if (null == url)
            {
                continue;
            }

            if (0 == url.length())
            {
                continue;
            }

            // Null or empty references are dropped, and each remaining one gets the migrationDir
            // prefix, so "7/99" becomes migrationDir + "7/99".
            filterList.add(migrationDir + url);
        }

        // When nothing is left to look up, an empty map is returned and no server call is made.
        if (0 == filterList.size())
        {
            map = new HashMap<>();
            return map;
        }

        map = caldavInterface.fetchByIds(filterList, false);
        return map;
    }

    /**
     * For one legacy local id, loads at most one row each of attachment, invitee, reject reason,
     * dday and alarm, converts each one, points it at the new scheduleID and writes it through its
     * DAO. Attachments and reject reasons go through update; the others go through insert. A row
     * that is absent or fails to convert is skipped. Any exception stops the remaining steps and
     * returns false; otherwise it returns true, even when nothing was written.
     */
    private boolean saveScheduleDetails(long scheduleID, EventType type, long localScheduleID)
    {
        boolean success = false;

        ScheduleFileRecord sacheduleFile = null;
        Attachment file = null;

        ScheduleAttendeeRecord scheduleInvitee = null;
        Invitee invitee = null;

        ScheduleReasonRecord scheduleReason = null;
        CancelReason reason = null;

        DdayRecord scheduleDday = null;
        EventRef link = null;

        ScheduleAlarmRecord scheduleAlarm = null;
        EventAlarm alarm = null;

        try
        {
            //file
            sacheduleFile = this.loadFileRecord(localScheduleID);
            if (null != sacheduleFile)
            {
                file = this.toFileModel(sacheduleFile);
                if (null != file)
                {
                    file.eventId = scheduleID;
                    FileDao fileBO = new FileDao();
                    fileBO.update(file);
                }
            }

            //invitee
            InviteeDao inviteeBo = null;

            scheduleInvitee = this.loadInvitee(localScheduleID);
            if (null != scheduleInvitee)
            {
                invitee = this.toInviteeModel(scheduleInvitee);
                if (null != invitee)
                {
                    invitee.eventId = scheduleID;
                    inviteeBo = new InviteeDao();
                    inviteeBo.insert(invitee);
                }
            }

            //rejectReason
            RejectReasonDao rejectBo = null;

            scheduleReason = this.loadRejectReason(localScheduleID);
            if (null != scheduleReason)
            {
                reason = this.toRejectModel(scheduleReason);
                if (null != reason)
                {
                    reason.eventId = scheduleID;
                    rejectBo = new RejectReasonDao();
                    rejectBo.updateReason(reason);
                }
            }

            //dday
            DdayDao ddayBO = null;

            scheduleDday = this.loadDday(localScheduleID);
            if (null != scheduleDday)
            {
                link = this.toLinkModel(scheduleDday);
                if (null != link)
                {
                    link.eventId = scheduleID;
                    ddayBO = new DdayDao();
                    ddayBO.insert(link);
                }
            }

            //noti
            EventNotiDao notiBO = null;

            scheduleAlarm = this.loadScheduleNoti(localScheduleID);
            if (null != scheduleAlarm)
            {
                // The alarm conversion needs the new schedule's type to pick the all-day or timed
                // lookup.
                alarm = toAlarmModel(scheduleAlarm, type);
                if (null != alarm)
                {
                    alarm.eventId = scheduleID;
                    notiBO = new EventNotiDao();
                    notiBO.insert(alarm);
                }
            }

            success = true;

        } catch (Exception e)
        {
        }

        return success;
    }

    /**
     * Migrates one legacy schedule and its exception children. The result is true only when the
     * parent is inserted, its details are saved and requestSync reports success. Children and
     * repeat exceptions are processed in any case, and their failures do not change the result.
     * Exceptions are logged and leave the result as it stood.
     */
    private boolean migrateSchedule(ScheduleRecord legacySchedule, String path, long changeName)
    {
        boolean success = false;

        Map<String, Long> childScheduleMap = null;
        Set<String> childKeySet = null;
        Object[] childKeyArray = null;
        long childKeyCount = 0;

        RepeatExceptionDao repeatBO = null;

        childScheduleMap = new HashMap<>();
        repeatBO = new RepeatExceptionDao();

        try
        {
            long parentScheduleID = -1;
            ScheduleEntity eventModel = null;
            EventMaster meta = null;
            RepeatRule rule = null;
            List<ScheduleRecord> childScheduleList = null;

            //parse
            eventModel = this.toEventModel(legacySchedule, path);
            if (null == eventModel)
            {
                CalendarLog.error(TAG, "getEventData fail");
                // Returning true here lets migrateChangeLogs move on to the next entry instead of
                // stopping the whole migration.
                return true;
            }

            meta = this.toEventMeta(legacySchedule);
            rule = this.toRepeatRule(legacySchedule);

            //insert parent schedule
            parentScheduleID = scheduleBo.insertScheduleWithDetails(eventModel, meta, rule);
            // insertScheduleWithDetails returns -1 on failure, and the details and sync request
            // are then skipped.
            if (-1 != parentScheduleID)
            {
                //parent schedule's meta & relation information
                if (true == this.saveScheduleDetails(parentScheduleID, eventModel.scheduleType, Long.valueOf(legacySchedule.localScheduleId)))
                {
                    success = scheduleBo.requestSync(eventModel, changeName);
                }
            }

            //insert child schedule(exception)
            childScheduleList = this.loadChildSchedules(legacySchedule);
            for (ScheduleRecord childSchedule : childScheduleList)
            {
                long childScheduleId = -1;

                eventModel = this.toEventModel(childSchedule, path);
                if (null == eventModel)
                {
                    continue;
                }

                meta = this.toEventMeta(childSchedule);
                rule = this.toRepeatRule(childSchedule);

                childScheduleId = scheduleBo.insertScheduleWithDetails(eventModel, meta, rule);
                if (-1 != childScheduleId)
                {
                    //child schedule's meta & relation information
                    this.saveScheduleDetails(childScheduleId, eventModel.scheduleType, Long.valueOf(childSchedule.localScheduleId));
                }

                //map info for repeat exception info
                if ((null != childSchedule.exceptionDate) && (0 != childSchedule.exceptionDate.length()))
                {
                    childScheduleMap.put(childSchedule.exceptionDate, childScheduleId);
                }
            }

            //insert repeat exception
            RecurrenceException repeatException = null;

            childKeySet = childScheduleMap.keySet();
            childKeyArray = childKeySet.toArray();
            childKeyCount = childKeySet.size();

            // Every exception date of the legacy parent becomes a repeat-exception row under the
            // new parent id, which is -1 if the parent insert failed. For example, dates d1 and d2
            // with a child at d1 saved as 50 give rows (d1, 50) and (d2, -1).
            List<String> exceptionList = loadRepeatExceptions(Long.valueOf(legacySchedule.localScheduleId));
            for (String exceptionDate : exceptionList)
            {
                long exceptionID = -1;

                // A linear scan over the key array. It finds the same entry a direct
                // childScheduleMap.get(exceptionDate) would.
                for (int ii = 0; ii < childKeyCount; ++ii)
                {
                    String key = (String) childKeyArray[ii];

                    if (null == key)
                    {
                        continue;
                    }

                    if (true == key.equals(exceptionDate))
                    {
                        exceptionID = childScheduleMap.get(key);
                        break;
                    }
                }

                repeatException = new RecurrenceException();
                repeatException.parentEventId = parentScheduleID;
                repeatException.exceptionDate = exceptionDate;
                repeatException.eventId = exceptionID;

                repeatBO.insert(repeatException);
            }

        } catch (Exception e)
        {
            CalendarLog.errorWithException(TAG, "", e);
        }

        return success;
    }

    /**
     * Inserts a placeholder schedule without meta or repeat rule and requests its sync with the
     * REMOVE code. It returns false when the insert fails or an exception is thrown, and the sync
     * result otherwise. Both outcomes are logged at error level.
     */
    private boolean addMigrationChangeLog(ScheduleEntity eventModel)
    {
        boolean success = false;

        try
        {
            long scheduleID = -1;

            //insert schedule
            scheduleID = scheduleBo.insertScheduleWithDetails(eventModel, null, null);
            if (-1 == scheduleID)
            {
                CalendarLog.error(TAG, "scheduleBO.insertMigrationData fail");
                return false;
            }

            success = scheduleBo.requestSync(eventModel, SyncAction.REMOVE.getCode());
            if (true == success)
            {
                CalendarLog.error(TAG, "scheduleBO.addMigraionChangeLog success ");
            } else
            {
                CalendarLog.error(TAG, "scheduleBO.addMigraionChangeLog fail ");
            }

        } catch (Exception e)
        {
            CalendarLog.errorWithException(TAG, "", e);
        }

        return success;
    }

    /**
     * Processes the merged change entries in key-set order. The result is false for a null map, a
     * failed server lookup, or the first entry whose save fails, and entries after that one are
     * never processed. Entries skipped with continue do not affect the result, and an empty map
     * gives true.
     */
    private boolean migrateChangeLogs(Map<Long, ScheduleSyncRecord> changeMap)
    {
        boolean success = false;
        Map<Long, CalendarSummary> uidInfoMap = null;

        if (null == changeMap)
        {
            return false;
        }

        //Key Set
        Set<Long> keySet = changeMap.keySet();
        Object[] localScheduleIdArray = keySet.toArray();

        long count = keySet.size();

        Long localScheduleId = null;
        Long oldServerId = -1L;
        ScheduleRecord legacySchedule = null;
        ScheduleSyncRecord changeLogItem = null;
        String path = "";
        long changeName = -1;
        CalendarSummary uidInfo = null;

        // This must run before buildServerUidMap and before any path is built, because both read
        // calendarIdMap.
        this.loadCalendarIdMap();
        uidInfoMap = this.buildServerUidMap(changeMap);
        if (null == uidInfoMap)
        {
            CalendarLog.error(TAG, "getNewServerSchdeduleIDList fail");
            return false;
        }

        for (int ii = 0; ii < count; ++ii)
        {
            localScheduleId = (Long) localScheduleIdArray[ii];
            if (null == localScheduleId)
            {
                CalendarLog.error(TAG, "localScheduleIdList[index] fail");
                continue;
            }

            path = "";
            uidInfo = null;

            changeLogItem = changeMap.get(localScheduleId);
            // status must be numeric. Integer.valueOf throws otherwise, and nothing in this method
            // catches it.
            changeName = Integer.valueOf(changeLogItem.status);

            if (null != changeLogItem.serverScheduleId)
            {
                // The old server id is the numeric text after the last ':' in serverScheduleId,
                // the same key buildServerUidMap uses. A non-numeric tail throws rather than
                // giving -1; -1 comes back only for the literal id -1.
                oldServerId = this.parseTrailingId(changeLogItem.serverScheduleId);
                if (-1 == oldServerId)
                {
                    CalendarLog.error(TAG, "oldServerID fail");
                    continue;
                }

                uidInfo = uidInfoMap.get(oldServerId);

                if (null != uidInfo)
                {
                    // An entry whose server summary reports itself visible is skipped entirely,
                    // whatever its change type.
                    if (true == uidInfo.isVisible())
                    {
                        CalendarLog.error(TAG, "deleteLegacyScheduleChangeLog fail");
                        continue;
                    }
                }
            }

            // A removal needs both a calendar path and a matching server summary. It becomes a
            // placeholder schedule with default field values that is inserted and queued for
            // removal sync. A failure here stops the whole migration with false.
            if (SyncAction.REMOVE.getCode() == changeName)
            {
                String calendarPath = calendarIdMap.get(Long.valueOf(changeLogItem.localCalendarId));
                if ((null == calendarPath) || (0 == calendarPath.length()))
                {
                    CalendarLog.error(TAG, "REMOVE calendarID fail");
                    continue;
                }

                if (null == uidInfo)
                {
                    CalendarLog.error(TAG, "REMOVE bulkUidInfo fail");
                    continue;
                }

                // The summary's getColor value is used as the schedule name in both scheduleId and
                // the .ics file path.
                path = uidInfo.getColor();
                ScheduleEntity eventModel = new ScheduleEntity();
                eventModel.scheduleId = path;
                eventModel.schedulePath = calendarDir + calendarPath + "/" + path + ".ics";
                eventModel.content = "migrationSchedule";

                // Unlike toEventModel, the legacy local calendar id is used directly as calendarId
                // here, with no lookup against current calendars.
                eventModel.calendarId = Long.valueOf(changeLogItem.localCalendarId);
                eventModel.scheduleType = EventType.GENERAL;
                eventModel.dateType = CalendarType.SOLAR;
                eventModel.important = false;
                eventModel.complete = false;
                eventModel.stickerId = 1;

                eventModel.repeatCompositionType = RepeatType.NONE;
                // A fixed far-future repeat end, parsed in GMT.
                eventModel.repeatEnd = new CalendarDate("9999-12-31 23:59:59", TimeZoneManager.GMT_ZONE);
                eventModel.appointmentType = MeetingRole.GENERAL;
                eventModel.notification = false;
                eventModel.waitSchedule = false;
                eventModel.lastUpdateDatetime = "";
                eventModel.place = "";
                eventModel.busyStatus = FreeBusyStatus.FREE;
                eventModel.uid = "";
                eventModel.viewSchedule = false;
                eventModel.lastSyncDatetime = "";
                eventModel.colorGroupId = 0;
                eventModel.includeFile = false;
                eventModel.sensitivity = Classification.NORMAL;
                eventModel.appointmentOptionJointType = PublicType.NORMAL;
                eventModel.goalType = GoalType.NONE;
                eventModel.startTimezone = "";
                eventModel.endTimezone = "";
                eventModel.createDate = "";
                eventModel.eTag = "";

                success = this.addMigrationChangeLog(eventModel);
                if (false == success)
                {
                    return false;
                }

                continue;
            }

            // Creates and modifies read the full row from schedule. A row that no longer exists is
            // skipped.
            legacySchedule = this.getLegacySchedule(localScheduleId);
            if (null == legacySchedule)
            {
                CalendarLog.error(TAG, "CREATE/MODIFY getLegacySchedule fail");
                continue;
            }

            // For a modify, path is the summary's getColor value, or a new token from
            // DesTokenCipher.buildAuthToken when no summary matched. For a create, path stays
            // empty, so toEventModel gives an empty scheduleId and schedulePath.
            if (SyncAction.MOIDFY.getCode() == changeName)
            {
                if (null == uidInfo)
                {
                    path = DesTokenCipher.buildAuthToken();
                } else
                {
                    path = uidInfo.getColor();
                }
            }

            // A false result stops the migration. migrateSchedule returns true when the parent row
            // fails to convert, so only a failed insert, detail save or sync request stops it
            // here.
            success = this.migrateSchedule(legacySchedule, path, changeName);
            if (false == success)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the number after the last ':'. After the first cut no ':' remains, so the loop runs
     * at most once. "CA:cal:123" and "123" both give 123, and null gives -1. Non-numeric text
     * makes Long.valueOf throw NumberFormatException.
     */
    private long parseTrailingId(String uid)
    {
        long serverId = -1L;
        int pos = 0;

        if (null == uid)
        {
            return -1;
        }

        String id = uid;

        pos = id.lastIndexOf(":");
        while (-1 != pos)
        {
            id = id.substring(pos + 1);
            pos = id.lastIndexOf(":");
        }

        serverId = Long.valueOf(id);

        return serverId;
    }

    /**
     * Reads scheduleChange in table order and keeps one entry per local schedule id. Combinations
     * not handled below keep the earlier entry unchanged, so a create stays a create and a later
     * modify after a modify is dropped. Any exception is logged and the entries read so far are
     * returned. The method never returns null.
     */
    private Map<Long, ScheduleSyncRecord> loadMergedChangeLog()
    {
        long validLocalScheduleID = -1L;

        Map<Long, ScheduleSyncRecord> map = new HashMap<>();

        if (null == database)
        {
            return map;
        }

        String query = "SELECT * from scheduleChange";
        ScheduleSyncCursorMapper mapper = new ScheduleSyncCursorMapper();
        Cursor cursor = database.rawQuery(query, null);
        if (null == cursor)
        {
            return map;
        }

        try
        {
            if (false == cursor.moveToFirst())
            {
                return map;
            }

            do
            {
                ScheduleSyncRecord changeLogItem = mapper.readRow(cursor);
                if (null == changeLogItem)
                {
                    // In a do-while, continue jumps to the loop condition, so moveToNext still
                    // runs and no row is read twice.
                    continue;
                }
                // A non-numeric localScheduleId throws, which ends the read with the entries
                // gathered so far.
                validLocalScheduleID = Long.valueOf(changeLogItem.localScheduleId);

                //check
                ScheduleSyncRecord mergedChangeLogItem = map.get(validLocalScheduleID);
                if (null == mergedChangeLogItem)
                {
                    //first
                    map.put(validLocalScheduleID, changeLogItem);
                    continue;
                }

                //merge
                //(C, M) -> C
                //(C, D) -> remove items
                //(M, M) -> M
                //(M, D) -> D
                int currentName = Integer.valueOf(changeLogItem.status);
                int previousName = Integer.valueOf(mergedChangeLogItem.status);
                if (SyncAction.CREATE.getCode() == previousName)
                {
                    if (SyncAction.REMOVE.getCode() == currentName)
                    {
                        //remove item
                        map.remove(validLocalScheduleID);
                        continue;
                    }
                } else if (SyncAction.MOIDFY.getCode() == previousName)
                {
                    if (SyncAction.REMOVE.getCode() == currentName)
                    {
                        // The fields are copied into the object already held by the map, so no new
                        // put is needed.
                        mergedChangeLogItem.localCalendarId = changeLogItem.localCalendarId;
                        mergedChangeLogItem.localScheduleId = changeLogItem.localScheduleId;
                        mergedChangeLogItem.serverScheduleId = changeLogItem.serverScheduleId;
                        mergedChangeLogItem.registerDatetime = changeLogItem.registerDatetime;

                        mergedChangeLogItem.modifyDatetime = changeLogItem.modifyDatetime;
                        mergedChangeLogItem.status = changeLogItem.status;
                        continue;
                    }
                }

            } while (cursor.moveToNext());

        } catch (Exception ex)
        {
            CalendarLog.errorWithException(TAG, "", ex);

        } finally
        {
            cursor.close();
        }

        return map;
    }

    /**
     * Collects old server ids ("calendarPath/serverId") for REMOVE and MODIFY entries, fetches
     * their summaries from the server in one call, and keys each summary by the numeric server id
     * after the last '/'. Any exception yields null.
     */
    private Map<Long, CalendarSummary> buildServerUidMap(Map<Long, ScheduleSyncRecord> changeLogMap)
    {
        Map<Long, CalendarSummary> idInfoMap = new HashMap<>();

        if (0 == changeLogMap.size())
        {
            return idInfoMap;
        }

        Set<Long> keySet = changeLogMap.keySet();
        Object[] keyArray = keySet.toArray();

        long count = keySet.size();

        Long localScheduleId = null;
        String oldServerId = "";
        List<String> oldServerIdList = null;
        int changeName = 0;
        ScheduleSyncRecord changeLogItem = null;

        oldServerIdList = new ArrayList<>();

        try
        {
            for (int ii = 0; ii < count; ++ii)
            {
                localScheduleId = (Long) keyArray[ii];
                if (null == localScheduleId)
                {
                    continue;
                }

                oldServerId = "";

                changeLogItem = changeLogMap.get(localScheduleId);
                if (null == changeLogItem)
                {
                    continue;
                }

                // Entries whose calendar has no server path are left out and get no summary.
                String calendarPath = calendarIdMap.get(Long.valueOf(changeLogItem.localCalendarId));
                if ((null == calendarPath) || (0 == calendarPath.length()))
                {
                    continue;
                }

                // Only removes and modifies yield an old server id; a create leaves "" and adds
                // nothing to the list.
                changeName = Integer.valueOf(changeLogItem.status);
                if (SyncAction.REMOVE.getCode() == changeName)
                {
                    oldServerId = this.findServerScheduleId(Long.valueOf(changeLogItem.localScheduleId), calendarPath, true);
                } else if (SyncAction.MOIDFY.getCode() == changeName)
                {
                    oldServerId = this.findServerScheduleId(Long.valueOf(changeLogItem.localScheduleId), calendarPath, false);
                }

                if (0 != oldServerId.length())
                {
                    oldServerIdList.add(calendarPath + "/" + oldServerId);
                }
            }

            // fetchServerIdMap returns null when calendarDir is empty. values() then throws, and
            // the catch below returns null.
            Map<String, CalendarSummary> uidInfoMap = this.fetchServerIdMap(oldServerIdList);
            // Each summary is matched to the first reference whose text it contains. If two
            // calendars hold the same trailing server id, the later match overwrites the earlier
            // one under the same key.
            for (CalendarSummary uidInfo : uidInfoMap.values())
            {
                if (null == uidInfo)
                {
                    continue;
                }

                for (String oldServerRef : oldServerIdList)
                {
                    if (true == uidInfo.containsText(oldServerRef))
                    {
                        // The key is the text after the last '/', so reference "7/99" is stored
                        // under 99. migrateChangeLogs uses the same key.
                        long colorLong = Long.valueOf(oldServerRef.substring(oldServerRef.lastIndexOf("/") + 1));
                        idInfoMap.put(colorLong, uidInfo);
                        break;
                    }
                }
            }

        } catch (Exception e)
        {
            CalendarLog.errorWithException(TAG, "", e);
            return null;
        }

        return idInfoMap;
    }

    /**
     * Collects the second column of every repeatException row for the parent, in query order. Any
     * read error clears the list, so a partial list is never returned.
     */
    private List<String> loadRepeatExceptions(long parentScheduleId)
    {
        List<String> exceptionList = new ArrayList<>();

        // The parent id is a long, so the condition text is always a plain number.
        String query = "SELECT * FROM repeatException WHERE parentScheduleId=" + parentScheduleId;
        Cursor cursor = database.rawQuery(query, null);
        try
        {
            if (false == cursor.moveToFirst())
            {
                return exceptionList;
            }

            do
            {
                String key = cursor.getString(1);
                exceptionList.add(key);

            } while (cursor.moveToNext());

        } catch (Exception ex)
        {
            exceptionList.clear();

        } finally
        {
            cursor.close();
        }

        return exceptionList;
    }

    /**
     * Builds a repeat rule only when all six repeat columns are present; otherwise it returns
     * null. A parse error is logged, and the partly filled rule, not null, is returned.
     */
    private RepeatRule toRepeatRule(ScheduleRecord schedule)
    {
        RepeatRule rule = null;

        try
        {
            if ((null == schedule.repeatType)
                    || (null == schedule.repeatCycle)
                    || (null == schedule.unlimitRepeatYn)
                    || (null == schedule.repeatMonth)
                    || (null == schedule.repeatWeek)
                    || (null == schedule.repeatDay))
            {
                return null;
            }

            rule = new RepeatRule();

            rule.repeatType = RepeatFrequency.fromCode(Integer.valueOf(schedule.repeatType));

            rule.repeatCycle = Integer.valueOf(schedule.repeatCycle);

            // Unlimited repeat is true only for exactly "1".
            if (true == TextUtils.equals(schedule.unlimitRepeatYn, "1"))
            {
                rule.unlimitRepeat = true;
            } else
            {
                rule.unlimitRepeat = false;
            }

            rule.repeatMonth = Integer.valueOf(schedule.repeatMonth);

            rule.repeatWeek = Integer.valueOf(schedule.repeatWeek);

            rule.repeatDay = Integer.valueOf(schedule.repeatDay);

        } catch (Exception e)
        {
            CalendarLog.errorWithException(TAG, "", e);

        }

        return rule;
    }

    /**
     * Rebuilds calendarIdMap from the legacy calendar table. The map is cleared only when at least
     * one row exists, so with an empty table the previous contents stay. Rows with a null local id
     * or an empty server id are skipped.
     */
    private boolean loadCalendarIdMap()
    {
        boolean success = true;

        if (null == database)
        {
            return false;
        }

        String query = "SELECT localCalendarId, serverCalendarId from calendar";
        Cursor cursor = database.rawQuery(query, null);
        try
        {
            if (false == cursor.moveToFirst())
            {
                return false;
            }

            calendarIdMap.clear();

            do
            {
                if (null != cursor.getString(0))
                {
                    long key = cursor.getLong(0);
                    String value = cursor.getString(1);
                    if ((null == value) || (0 == value.length()))
                    {
                        // In a do-while, continue still advances the cursor.
                        continue;
                    }

                    // Every "CA:" occurrence is removed, so "CA:7" is stored as "7".
                    value = value.replace("CA:", "");
                    calendarIdMap.put(key, value);

                }
            } while (cursor.moveToNext());

        } catch (Exception e)
        {
            success = false;

        } finally
        {
            cursor.close();
        }

        return success;
    }

    /**
     * Matches the id as a whole path segment, so id 12 does not match 123. The first calendar in
     * list order wins.
     */
    private long resolveLocalId(String serverId)
    {
        // A null serverId gives -1 here, and toEventModel then falls back to
        // resolveUidForSchedule.
        long id = parseTrailingId(serverId);
        if (-1 == id)
        {
            return -1;
        }

        String filterName = String.valueOf(id);

        CalendarDao calendarBO = new CalendarDao();
        // Each call loads the full calendar list again.
        List<CalendarEntity> localCalendarList = calendarBO.getCalendars();

        long localId = -1;
        for (CalendarEntity localCalendar : localCalendarList)
        {
            if (null == localCalendar)
            {
                continue;
            }

            if (null == localCalendar.path)
            {
                continue;
            }

            if (true == localCalendar.path.contains("/" + filterName + "/"))
            {
                localId = localCalendar.rowId;
                break;
            }
        }

        return localId;
    }

    /**
     * Loads every legacy row whose parentScheduleId equals the parent's local id. It returns an
     * empty list when the database is null or no rows match, and the rows read so far when mapping
     * fails part-way.
     */
    private List<ScheduleRecord> loadChildSchedules(ScheduleRecord parent)
    {
        List<ScheduleRecord> scheduleList = new ArrayList<>();

        if (null == database)
        {
            return scheduleList;
        }

        String query = "SELECT * from schedule WHERE parentScheduleId=" + parent.localScheduleId;
        Cursor cursor = database.rawQuery(query, null);
        if (null == cursor)
        {
            return scheduleList;
        }

        try
        {
            if (false == cursor.moveToFirst())
            {
                return scheduleList;
            }

            ScheduleCursorMapper mapper = new ScheduleCursorMapper();

            do
            {
                ScheduleRecord schedule = mapper.readSchedule(cursor);
                if (null != schedule)
                {
                    scheduleList.add(schedule);
                }

            } while (cursor.moveToNext());

        } catch (Exception ex)
        {
            CalendarLog.errorWithException(TAG, "", ex);

        } finally
        {
            cursor.close();
        }

        return scheduleList;
    }

    /**
     * Returns the first attachment row for the local id, or null when none exists or mapping
     * throws. It requires a non-null database.
     */
    private ScheduleFileRecord loadFileRecord(long scheduleID)
    {
        ScheduleFileRecord scheduleFile = null;

        String query = "SELECT * FROM file WHERE localScheduleId=" + scheduleID;
        Cursor cursor = database.rawQuery(query, null);
        try
        {
            if (false == cursor.moveToFirst())
            {
                return null;
            }

            ScheduleFileCursorMapper mapper = new ScheduleFileCursorMapper();
            scheduleFile = mapper.readRow(cursor);

        } catch (Exception e)
        {

        } finally
        {
            cursor.close();
        }

        return scheduleFile;
    }

    /**
     * Returns the first invitee row for the local id, or null when none exists or mapping throws.
     * Only one invitee per schedule is migrated.
     */
    private ScheduleAttendeeRecord loadInvitee(long scheduleID)
    {
        ScheduleAttendeeRecord scheduleInvitee = null;

        String query = "SELECT * FROM invitee WHERE localScheduleId=" + scheduleID;
        Cursor cursor = database.rawQuery(query, null);
        try
        {
            if (false == cursor.moveToFirst())
            {
                return null;
            }

            ScheduleAttendeeCursorMapper mapper = new ScheduleAttendeeCursorMapper();
            scheduleInvitee = mapper.readRow(cursor);

        } catch (Exception e)
        {

        } finally
        {
            cursor.close();
        }

        return scheduleInvitee;
    }

    /**
     * Returns the first reject reason for the local id, or null when none exists or mapping
     * throws.
     */
    private ScheduleReasonRecord loadRejectReason(long scheduleID)
    {
        ScheduleReasonRecord scheduleReason = null;

        String query = "SELECT * FROM rejectReason WHERE localScheduleId=" + scheduleID;
        Cursor cursor = database.rawQuery(query, null);
        try
        {
            if (false == cursor.moveToFirst())
            {
                return null;
            }

            ScheduleReasonCursorMapper mapper = new ScheduleReasonCursorMapper();
            scheduleReason = mapper.readRow(cursor);

        } catch (Exception e)
        {

        } finally
        {
            cursor.close();
        }

        return scheduleReason;
    }

    /**
     * Dday rows are matched on their scheduleId column, not localScheduleId. Only the first row is
     * used, and an error gives null.
     */
    private DdayRecord loadDday(long scheduleID)
    {
        DdayRecord scheduleDday = null;

        String query = "SELECT * FROM dday WHERE scheduleId=" + scheduleID;
        Cursor cursor = database.rawQuery(query, null);

        try
        {
            if (false == cursor.moveToFirst())
            {
                return null;
            }

            DdayCursorMapper mapper = new DdayCursorMapper();
            scheduleDday = mapper.readRow(cursor);

        } catch (Exception e)
        {

        } finally
        {
            cursor.close();
        }

        return scheduleDday;
    }

    /**
     * Returns the first alarm row for the local id, or null when none exists or mapping throws.
     * Only one alarm per schedule is migrated.
     */
    private ScheduleAlarmRecord loadScheduleNoti(long scheduleID)
    {
        ScheduleAlarmRecord scheduleAlarm = null;

        String query = "SELECT * FROM scheduleNoti WHERE localScheduleId=" + scheduleID;
        Cursor cursor = database.rawQuery(query, null);

        try
        {
            if (false == cursor.moveToFirst())
            {
                return null;
            }

            ScheduleAlarmCursorMapper mapper = new ScheduleAlarmCursorMapper();
            scheduleAlarm = mapper.readRow(cursor);

        } catch (Exception e)
        {

        } finally
        {
            cursor.close();
        }

        return scheduleAlarm;
    }

    /**
     * Looks up the legacy calendar and returns -1 when it is missing or has no server calendar id.
     * Otherwise it saves the calendar through CalendarChangeLogMigrator as a modify under
     * calendarDir and returns the id that save gives. So resolving an id also writes the calendar.
     */
    private long resolveUidForSchedule(long localCalendarID)
    {
        long serverCalendarID = -1;

        CalendarChangeLogMigrator migrator = new CalendarChangeLogMigrator(database);
        CalendarRecord calendarInfo = migrator.findCalendar(localCalendarID);

        if (null == calendarInfo)
        {
            return -1;
        }

        if ((null == calendarInfo.serverCalendarId) || (0 == calendarInfo.serverCalendarId.length()))
        {
            return -1;
        }

        serverCalendarID = migrator.saveCalendar(calendarInfo, SyncAction.MOIDFY.getCode(), calendarDir);

        return serverCalendarID;
    }

    /**
     * Entry point for one account. It stores the account name, sets calendarDir and migrationDir,
     * merges the change log and migrates it. The result is migrateChangeLogs' result.
     */
    public boolean migrateAccount(String accountName)
    {
        boolean success = false;
        Map<Long, ScheduleSyncRecord> changeLogMap = null;

        //Create preference manager 
        CalendarPrefs pref = new CalendarPrefs();

        accountId = accountName;
        calendarDir = pref.getSetting(CalendarPrefs.CALDAV_USER_HOMESET);
        migrationDir = calendarDir;
        // Every "calendar" in the path is replaced, so "/u/calendar/" becomes "/u/migration/".
        migrationDir = migrationDir.replace("calendar", "migration");

        changeLogMap = this.loadMergedChangeLog();
        if (null == changeLogMap)
        {
            CalendarLog.error(TAG, "getMergedChangeLog fail");
            return false;
        }

        success = migrateChangeLogs(changeLogMap);

        return success;
    }
}
