/*
 * Holds one schedule entry and writes it as an EventTable row. toContentValues stores enums as
 * their codes, normalises start and end by all-day or timed type, and clamps far repeat ends to a
 * fixed maximum string. The query methods read scheduleType, appointmentType, sensitivity and
 * repeatCompositionType. buildLocalDate parses lastUpdateDatetime in the start time zone, and copy
 * and clone make shallow duplicates that share date and rule objects.
 */
package com.nhn.android.calendar.model;

import static com.nhn.android.calendar.database.table.EventTable.EventColumn.*;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.Classification;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.FreeBusyStatus;
import com.nhn.android.calendar.event.GoalType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.PublicType;
import com.nhn.android.calendar.event.RepeatType;

import java.util.TimeZone;

public class ScheduleEntity implements ContentValuesSource, Cloneable {

	public long localId;
	public long calendarId;
	public String schedulePath = "";
	public String scheduleId = "";
	public EventType scheduleType = EventType.GENERAL;

	public DateRange timeZone;

	public CalendarDate startDate;
	public CalendarDate endDate;

	public CalendarType dateType = CalendarType.SOLAR;
	public String content;
	public boolean important = false;
	public boolean complete = false;
	public int stickerId = 1;
	public RepeatType repeatCompositionType = RepeatType.NONE;
	public RepeatRule repeatRule;
	/**
	 * Defaults to 9999-12-31 23:59:59 in the GMT zone.
	 */
	public CalendarDate repeatEnd = new CalendarDate("9999-12-31 23:59:59", TimeZoneManager.GMT_ZONE);

	public MeetingRole appointmentType = MeetingRole.GENERAL;

	public boolean notification = false;
	public boolean waitSchedule = false;
	public String lastUpdateDatetime;
	public String place;

	public FreeBusyStatus busyStatus = FreeBusyStatus.FREE;
	public String uid = "";

	public boolean viewSchedule = false;
	public CalendarDate recurrenceStart;
	public CalendarDate recurrenceEnd;
	public String label;
	public String lastSyncDatetime;
	public long colorGroupId = ColorGroupEntity.NO_ID;

	public boolean includeFile = false;
	public Classification sensitivity = Classification.NORMAL;
	public PublicType appointmentOptionJointType = PublicType.NORMAL;
	public GoalType goalType = GoalType.NONE;

	public String startTimezone = "";
	public String endTimezone = "";
	public String createDate = "";
	public String eTag = "";

	/**
	 * Kept in memory only; toContentValues does not write it.
	 */
	public boolean modified = false;

	public ScheduleEntity() {
	}

	@Override
	public ContentValues toContentValues() {
		// localId, timeZone, repeatRule, recurrenceStart, recurrenceEnd, label and modified are
		// not part of these values; scheduleType, startDate, endDate, repeatEnd and every enum
		// field must be non-null or this throws.
		ContentValues cv = new ContentValues();

		cv.put(CALENDAR_ID.getName(), calendarId);
		cv.put(SCHEDULE_PATH.getName(), schedulePath);
		cv.put(SCHEDULE_ID.getName(), scheduleId);
		cv.put(SCHEDULE_TYPE.getName(), scheduleType.getCode());

		// All-day entries store the start set to hour 1 and the end set to end of day, with no
		// zone change; timed entries have both ends converted to GMT before formatting.
		if (scheduleType.isAllDay()) {
			cv.put(START_DATETIME.getName(), startDate.setHour(1).toString());
			cv.put(END_DATETIME.getName(), endDate.setEndOfDay().toString());
		} else {
			cv.put(START_DATETIME.getName(), startDate.setTimeZone(TimeZoneManager.GMT_ZONE).toString());
			cv.put(END_DATETIME.getName(), endDate.setTimeZone(TimeZoneManager.GMT_ZONE).toString());
		}

		cv.put(DATE_TYPE.getName(), dateType.getCode());
		cv.put(CONTENT.getName(), content);
		cv.put(IMPORTANT_YN.getName(), important);
		cv.put(COMPLETE_YN.getName(), complete);
		cv.put(STICKER_ID.getName(), stickerId);
		cv.put(REPEAT_COMPOSITION_TYPE.getName(), repeatCompositionType.getCode());
		cv.put(APPOINTMENT_TYPE.getName(), appointmentType.getCode());
		cv.put(NOTIFICATION_YN.getName(), notification);
		cv.put(WAIT_SCHEDULE_YN.getName(), waitSchedule);
		cv.put(LAST_UPDATE_DATETIME.getName(), lastUpdateDatetime);
		cv.put(PLACE.getName(), place);
		cv.put(BUSY_STATUS.getName(), busyStatus.getCode());
		cv.put(UID.getName(), uid);
		cv.put(VIEW_SCHEDULE_YN.getName(), viewSchedule);
		cv.put(LAST_SYNC_DATETIME.getName(), lastSyncDatetime);
		cv.put(COLOR_GROUP_ID.getName(), colorGroupId);

		cv.put(INCLUDE_FILE_YN.getName(), includeFile);
		cv.put(SENSITIVITY.getName(), sensitivity.getCode());
		cv.put(APPOINTMENT_OPTION_JOINT_TYPE.getName(), appointmentOptionJointType.getCode());
		cv.put(GOAL_TYPE.getName(), goalType.getCode());

		cv.put(START_TIMEZONE.getName(), startTimezone);
		cv.put(END_TIMEZONE.getName(), endTimezone);
		cv.put(CREATE_DATE.getName(), createDate);
		cv.put(E_TAG.getName(), eTag);

		// Any repeat end after DateRange.END_2043 is replaced by the fixed 9999-12-31 23:59:59
		// string; earlier ends use CalendarDate's own toString.
		if (repeatEnd.isAfter(DateRange.END_2043)) {
			cv.put(REPEAT_END_YMD.getName(), "9999-12-31 23:59:59");
		} else {
			cv.put(REPEAT_END_YMD.getName(), repeatEnd.toString());
		}

		return cv;
	}

	public void setStartDate(CalendarDate startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(CalendarDate endDate) {
		this.endDate = endDate;
	}

	public boolean isRepeat() {
		// Reads only repeatCompositionType, so an entity with a repeatRule but type NONE does not
		// count as a repeat.
		return this.repeatCompositionType == RepeatType.REPEAT;
	}

	public CalendarDate getStartDate() {
		return startDate;
	}

	public void setRecurrenceStart(CalendarDate recurrenceStart) {
		this.recurrenceStart = recurrenceStart;
	}

	@Override
	public Object clone() {
		return copy();
	}

	public CalendarDate getEndDate() {
		return endDate;
	}

	public void setRecurrenceEnd(CalendarDate recurrenceEnd) {
		this.recurrenceEnd = recurrenceEnd;
	}

	public CalendarDate buildLocalDate() {
		String timeZone;

		// With no lastUpdateDatetime, the no-argument CalendarDate is returned; otherwise the text
		// is parsed in startTimezone, or in Asia/Seoul when that is empty.
		if (TextUtils.isEmpty(this.lastUpdateDatetime)) {
			return new CalendarDate();
		} else {
			timeZone = TextUtils.isEmpty(this.startTimezone) ? "Asia/Seoul" : this.startTimezone;

			// TimeZone.getTimeZone falls back to GMT for an unknown id, so a malformed
			// startTimezone parses as GMT instead of failing.
			return new CalendarDate(this.lastUpdateDatetime, TimeZone.getTimeZone(timeZone));
		}
	}

	/**
	 * 기념일 일정인 가?
	 */
	public boolean isAnniversary() {
		return scheduleType == EventType.ANNIVERSARY;
	}

	/**
	 * 자신의 타입을 유지하면서 복사본을 반환 합니다.
	 */
	public ScheduleEntity copy() {
		try {
			// Object.clone copies shallowly, so startDate, endDate, repeatEnd, repeatRule and the
			// other object fields are shared with the original, and changing one of those objects
			// through the copy changes the original too; the catch is unreachable because the
			// class implements Cloneable.
			return (ScheduleEntity)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}

	/**
	 * 자신이 참석자인 일정
	 */
	public boolean isInvitee() {
		return this.appointmentType == MeetingRole.INVITEE;
	}

	/**
	 * 비공개 일정인 가?
	 */
	public boolean isPrivate() {
		return this.sensitivity == Classification.PRIVATE;
	}

	public CalendarDate getRecurrenceStart() {
		return recurrenceStart;
	}

	public CalendarDate getRecurrenceEnd() {
		return recurrenceEnd;
	}

	@Override
	public String toString() {
		// Without a repeat rule the last part is calendarId, and with one it is the rule's text
		// instead; for localId 3 and content Lunch the string starts 3/Lunch/ followed by start,
		// end and repeat end, and a null in any of those three dates throws.
		if (this.repeatRule == null) {
			return new StringBuilder().append(localId).append('/')
					.append(content).append('/')
					.append(startDate.toString()).append('/')
					.append(endDate.toString()).append('/')
					.append(repeatEnd.toString()).append('/')
					.append(calendarId).toString();
		}

		return new StringBuilder().append(localId).append('/')
				.append(content).append('/')
				.append(startDate.toString()).append('/')
				.append(endDate.toString()).append('/')
				.append(repeatEnd.toString()).append('/')
				.append(repeatRule.toString()).toString();
	}

	public void setRepeatRule(RepeatRule repeatRule) {
		this.repeatRule = repeatRule;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}
}
