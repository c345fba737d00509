/*
 * Describes one calendar for local storage: toContentValues maps its public fields onto
 * CalendarTable columns, and the query methods derive access, restriction and naming rules mostly
 * from grade, shared and domainCalendar. getFullName computes a CalendarGroup from this entity on
 * first use and caches it in namePrefix.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nhn.android.calendar.database.table.CalendarTable;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CalendarGroup;
import com.nhn.android.calendar.event.ContainerType;
import com.nhn.android.calendar.event.CalendarKind;

public class CalendarEntity extends CalendarWrapper implements ContentValuesSource {

	private static final String SEPARATOR = "|";
	public static final long UNSET_ID = -1;

	public static final long SPECIAL_ID = -10;

	public static final long DEFAULT_ID = 0;
	/**
	 * toContentValues does not include rowId; of the methods here, only toString reads it.
	 */
	public long rowId = UNSET_ID;

	public String path;
	public String name;
	public String description;
	public int color = 1;
	public CalendarKind calendarKind = CalendarKind.NORMAL;
	public boolean shared;
	public MemberGrade grade = MemberGrade.MASTER;
	public int sortOrder;
	public boolean visible = true;
	public AlarmType actionType = AlarmType.POPUP;
	public String scheduleNotiTime;
	public String anniversaryNotiTime;
	public boolean defaultCalendar;
	public String ownerId;
	/**
	 * isTimetable does not read this flag; it checks calendarKind instead.
	 */
	public boolean timeTable = false;
	public String openUrl;
	public boolean open;
	public String domainId;
	public String domainName;
	public boolean domainCalendar;
	public String importId;

	/**
	 * isLinkedToAccount treats only values above 0 as linked, so the default 0 means unlinked.
	 */
	public int accountIdValue = 0;

	public String cTag;
	public String ownerName;
	public String ownerMail;
	public CalendarGroup namePrefix;

	public String accountName;

	public CalendarEntity() {
		super(ContainerType.CALENDAR);
	}

	@Override
	public ContentValues toContentValues() {
		// rowId, namePrefix and accountName are not included, and null Strings go in as null
		// values.
		ContentValues cv = new ContentValues();
		cv.put(CalendarTable.CalendarColumn.CALENDAR_PATH.getName(), path);
		cv.put(CalendarTable.CalendarColumn.CALENDAR_NAME.getName(), name);
		cv.put(CalendarTable.CalendarColumn.CALENDAR_DESC.getName(), description);
		cv.put(CalendarTable.CalendarColumn.CALENDAR_COLOR.getName(), color);
		// calendarKind, grade and actionType are dereferenced here, so setting any of them to
		// null makes this throw.
		cv.put(CalendarTable.CalendarColumn.CALENDAR_TYPE.getName(), calendarKind.getCode());
		cv.put(CalendarTable.CalendarColumn.SHARE_YN.getName(), shared);
		cv.put(CalendarTable.CalendarColumn.GRADE_CODE.getName(), grade.getCode());
		cv.put(CalendarTable.CalendarColumn.SORT_ORDER.getName(), sortOrder);
		cv.put(CalendarTable.CalendarColumn.VISIBLE_YN.getName(), visible);
		cv.put(CalendarTable.CalendarColumn.ACTION_TYPE.getName(), actionType.getCode());
		cv.put(CalendarTable.CalendarColumn.SCHEDULE_NOTI_TIME.getName(), scheduleNotiTime);
		cv.put(CalendarTable.CalendarColumn.ANNIVERSARY_NOTI_TIME.getName(), anniversaryNotiTime);
		cv.put(CalendarTable.CalendarColumn.DEFAULT_CALENDAR_YN.getName(), defaultCalendar);
		cv.put(CalendarTable.CalendarColumn.OWNER_ID.getName(), ownerId);
		cv.put(CalendarTable.CalendarColumn.IS_TIME_TABLE.getName(), timeTable);
		cv.put(CalendarTable.CalendarColumn.OPEN_URL.getName(), openUrl);
		cv.put(CalendarTable.CalendarColumn.OPEN_YN.getName(), open);
		cv.put(CalendarTable.CalendarColumn.DOMAIN_NAME.getName(), domainName);
		cv.put(CalendarTable.CalendarColumn.DOMAIN_ID.getName(), domainId);
		cv.put(CalendarTable.CalendarColumn.IS_DOMAIN_CALENDAR.getName(), domainCalendar);
		cv.put(CalendarTable.CalendarColumn.IMPORT_ID.getName(), importId);

		cv.put(CalendarTable.CalendarColumn.C_TAG.getName(), cTag);
		cv.put(CalendarTable.CalendarColumn.OWNER_NAME.getName(), ownerName);
		cv.put(CalendarTable.CalendarColumn.OWNER_MAIL.getName(), ownerMail);

		cv.put(CalendarTable.CalendarColumn.ACCOUNT_ID.getName(), accountIdValue);

		return cv;
	}

	public void setAccountId(int accountId) {
		this.accountIdValue = accountId;
	}

	/**
	 * 카렌다 속성에 따라 접근 가능한 지 여부를 반환합니다.
	 */
	public boolean canAccess(CalendarPermission permission) {
		// The grade makes the decision from the permission plus the domain and shared flags; a
		// null grade throws here.
		return this.grade.hasFilter(permission, this.isDomainCalendar(), this.shared);
	}

	@Override
	public String toString() {
		// Builds rowId|name|path|description|gradeCode, with null Strings printed as null: rowId
		// 5, name Work, path /w and no description give 5|Work|/w|null| followed by the grade
		// code.
		StringBuilder buffer = new StringBuilder();
		buffer.append(rowId).append(SEPARATOR);
		buffer.append(name).append(SEPARATOR);
		buffer.append(path).append(SEPARATOR);
		buffer.append(description).append(SEPARATOR);
		buffer.append(grade.getCode());
		return buffer.toString();
	}

	public boolean isMaster() {
		return grade == MemberGrade.MASTER;
	}

	public boolean isSubscriber() {
		return grade == MemberGrade.SUBSCRIBER;
	}

	public boolean isEditable() {
		return this.grade.isViewOnlyGrade();
	}

	/**
	 * 카렌다가 가진 권한(grade)에 해당되는 권한이 허용되어 있는지 체크
	 */
	public boolean hasGradePermission() {
		return this.grade.isOnlyInquiry(grade);
	}

	public boolean isTimetable() {
		return this.calendarKind == CalendarKind.TIMETABLE;
	}

	/**
	 * 사용 제한이 몇개 있음
	 */
	public boolean isRestricted() {
		// Restricted grades are DELEGATER and ONLY_INQUIRY, plus ASSOCIATE on an unshared
		// calendar; an ASSOCIATE with shared true and every other grade are not restricted.
		return this.grade == MemberGrade.DELEGATER || this.grade == MemberGrade.ONLY_INQUIRY
				|| (this.grade == MemberGrade.ASSOCIATE && !this.shared);
	}

	public boolean isDomainCalendar() {
		return domainCalendar;
	}

	public String getDisplayName() {
		// A domain calendar named Team shows as @Team; a null name gives the text null.
		return (this.domainCalendar ? "@" : "") + this.name;
	}

	public void initOwnerPrefix() {
		this.namePrefix = CalendarGroup.fromCalendar(this);
	}

	public boolean hasAlarm() {
		return this.actionType != AlarmType.NONE;
	}

	public String getFullName() {
		// The group is computed once and reused, so later edits to the entity leave the prefix
		// unchanged until initOwnerPrefix runs again.
		if (namePrefix == null) {
			initOwnerPrefix();
		}
		// The prefix is added only when it is non-empty and does not already lead the name: prefix
		// X- with name Work gives X-Work, while X-Work stays X-Work; a null name throws when the
		// prefix is non-empty.
		return !TextUtils.isEmpty(namePrefix.getPrefix()) && !name.startsWith(namePrefix.getPrefix()) ?
				namePrefix.getPrefix() + name : name;
	}

	public boolean isLinkedToAccount() {
		return accountIdValue > 0;
	}
}
