/*
 * Turns a locally stored schedule event, together with its master record and its calendar, into an
 * ical4j VEvent. toVEvent fills one PropertyList by calling the add* helpers in a fixed order, and
 * that order is the order of properties in the output. Several helpers read related rows through
 * the DAOs that the singleton creates once: color groups, invitees, attachments, alarms, events,
 * calendars and accounts. Repetition rules and reject reasons use DAOs made on the spot. Alarms
 * are built separately as VAlarm components and passed to the VEvent constructor. Any exception
 * that reaches toVEvent yields a null result, and addUid may write a generated UID back into the
 * caller's entity.
 */
package com.nhn.android.calendar.data;

import android.text.TextUtils;
import android.util.Log;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.ColorGroupDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.EventNotiDao;
import com.nhn.android.calendar.dao.ExternalAccountDao;
import com.nhn.android.calendar.dao.FileDao;
import com.nhn.android.calendar.dao.InviteeDao;
import com.nhn.android.calendar.dao.RejectReasonDao;
import com.nhn.android.calendar.dao.RepetitionDao;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.AttendeeStatus;
import com.nhn.android.calendar.event.AttendeeType;
import com.nhn.android.calendar.event.Classification;
import com.nhn.android.calendar.event.WeekOfMonth;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.FreeBusyStatus;
import com.nhn.android.calendar.event.GoalType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.event.ResultStatus;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.WeekDayFlag;
import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.Attachment;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.security.DesTokenCipher;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.util.CalendarLog;

import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Dur;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.parameter.Cn;
import net.fortuna.ical4j.model.parameter.PartStat;
import net.fortuna.ical4j.model.parameter.Role;
import net.fortuna.ical4j.model.parameter.Rsvp;
import net.fortuna.ical4j.model.parameter.TzId;
import net.fortuna.ical4j.model.parameter.XNaverParameter;
import net.fortuna.ical4j.model.property.Action;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.Clazz;
import net.fortuna.ical4j.model.property.Created;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStamp;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.LastModified;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.model.property.Priority;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Status;
import net.fortuna.ical4j.model.property.Summary;
import net.fortuna.ical4j.model.property.Transp;
import net.fortuna.ical4j.model.property.Trigger;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Url;
import net.fortuna.ical4j.model.property.XNaverProperty;

import org.apache.commons.lang3.StringUtils;

/**
 * 이벤트 정보를 VEvent로 변환하는 모듈.
 */
public class VEventFactory {

	private static final String TAG = CalendarLog.getTag(VEventFactory.class);

	/**
	 * Created on the first getInstance call and returned by every later call, so all callers share
	 * the same DAO instances.
	 */
	private static VEventFactory instance = null;

	/**
	 * The constructor creates these DAOs once, and every conversion reuses them.
	 */
	private ColorGroupDao colorGroupRepository;
	private EventNotiDao alarmRepository;
	private CalendarDao calendarRepository;
	private EventDao eventRepository;
	private ExternalAccountDao accountRepository;
	private FileDao attachmentRepository;
	private InviteeDao attendeeRepository;

	public static VEventFactory getInstance() {
		if (instance == null) {
			instance = new VEventFactory();
		}
		return instance;
	}

	private VEventFactory() {
		colorGroupRepository = new ColorGroupDao();
		alarmRepository = new EventNotiDao();
		calendarRepository = new CalendarDao();
		eventRepository = new EventDao();
		accountRepository = new ExternalAccountDao();
		attachmentRepository = new FileDao();
		attendeeRepository = new InviteeDao();
	}

	/**
	 * Returns null when event is null or when any step throws. eventMaster must be non-null to get
	 * a result, because the description, URL and short-URL steps read it without a check. The
	 * calendar is read only when an organizer is added. hasCreated decides whether a CREATED
	 * property is written.
	 */
	public VEvent toVEvent(ScheduleEntity event, EventMaster eventMaster, CalendarEntity schedule,boolean hasCreated) {
		VEvent vEvent = null;

		if (event == null) {
			CalendarLog.error(TAG, "Event is null");
			return vEvent;
		}

		try {
			// A single timestamp feeds CREATED, DTSTAMP and LAST-MODIFIED, so all three always
			// carry the same value.
			DateTime now = new DateTime();
			PropertyList pl = new PropertyList();

			addTransparency(event, pl);
			addCategory(event, pl);
			addCompleted(event, pl);
			addSummary(event, pl);
			addStartEnd(event, pl);
			addLunarDate(event, pl);
			addCreated(hasCreated, now, pl);
			addDtStamp(now, pl);
			addImportant(event, pl);
			addGoalStatus(event, eventMaster, pl);
			addLastModified(now, pl);
			addLocation(event, pl);
			addPriority(pl);
			addRecurrence(event, pl);
			// addUid may assign event.scheduleId here, so the entity the caller passed in changes
			// even when the conversion later fails.
			addUid(event, pl);
			addClassification(event, pl);
			addStickerId(event, pl);
			addAttendeeStatus(event, eventMaster,schedule, pl);
			addAttendees(event, pl);
			addAttachments(event, pl);
			addDescription(eventMaster, pl);
			addUrl(eventMaster, pl);
			addShortUrl(eventMaster, pl);

			// Alarms are looked up by the local id. A failure in one alarm is logged and that
			// alarm is skipped inside createAlarms, so it does not reach the catch below.
			vEvent = new VEvent(pl, createAlarms(event.localId, eventMaster));
		} catch (Exception ex) {
			CalendarLog.errorWithException(TAG, "vEvent make fail", ex);
			vEvent = null;
		}

		// Logs in both cases, and writes a placeholder line when the result is null.
		logEvent(vEvent);
		return vEvent;
	}

	/**
	 * Only BUSY maps to OPAQUE; every other status, null included, is written as TRANSPARENT.
	 */
	private void addTransparency(ScheduleEntity event, PropertyList pl) {
		if (FreeBusyStatus.BUSY == event.busyStatus) {
			pl.add(Transp.OPAQUE);
		} else {
			pl.add(Transp.TRANSPARENT);
		}
	}

	/**
	 * The category is found by its local id. When no group matches, X-NAVER-CATEGORY-ID is left
	 * out. The server id's string form is upper-cased.
	 */
	private void addCategory(ScheduleEntity event, PropertyList pl) {
		ColorGroupEntity category = colorGroupRepository
				.getColorGroupByLocalId(event.colorGroupId);
		if (category != null) {
			pl.add(new XNaverProperty("X-NAVER-CATEGORY-ID", String
					.valueOf(category.serverColorGroupId).toUpperCase()));
		}
	}

	/**
	 * The value's string form is upper-cased, so a boolean true is written as TRUE.
	 */
	private void addCompleted(ScheduleEntity event, PropertyList pl) {
		pl.add(new XNaverProperty("X-NAVER-COMPLETED", String.valueOf(
				event.complete).toUpperCase()));
	}

	private void addSummary(ScheduleEntity event, PropertyList pl) {
		pl.add(new Summary(event.content));
	}

	/**
	 * ALLDAY and ANNIVERSARY count as all-day. addUntil uses this to choose a date UNTIL or a
	 * date-time UNTIL.
	 */
	private boolean isAllDayType(EventType scheduleType) {
		if (scheduleType == EventType.ALLDAY
				|| scheduleType == EventType.ANNIVERSARY) {
			return true;
		}
		return false;
	}

	/**
	 * GENERAL events get timed DTSTART/DTEND with a TZID. Every other type gets date-only values
	 * whose end is one day past the last day.
	 */
	private void addStartEnd(ScheduleEntity event, PropertyList pl)
			throws ParseException {
		DtStart start = null;
		DtEnd end = null;
		if (EventType.GENERAL == event.scheduleType) {
			try {
				start = new DtStart();
				if (!TextUtils.isEmpty(event.startTimezone)) {
					// The instant is formatted as wall-clock time in the event's own zone. For
					// example, an instant at 00:30 UTC in Asia/Seoul is written as T093000 with
					// TZID=Asia/Seoul.
					long startDate = event.startDate.withTimeZone(TimeZoneManager.getInstance().getTimeZone()).getTimeInMillis();
					start.setDate(toDateTime(startDate, TimeZone
							.getTimeZone(event.startTimezone)));
					start.getParameters().add(new TzId(event.startTimezone));
				} else {
					long startDate = event.startDate.withTimeZone(TimeZoneManager.getInstance().getTimeZone()).getTimeInMillis();
					start.setDate(toDateTime(startDate, TimeZone
							.getTimeZone("Asia/Seoul")));
					start.getParameters().add(new TzId("Asia/Seoul"));
				}

				end = new DtEnd();
				// The end is also keyed on startTimezone, so DTSTART and DTEND always carry the
				// same TZID.
				if (!TextUtils.isEmpty(event.startTimezone)) {
					long endDate = event.endDate.withTimeZone(TimeZoneManager.getInstance().getTimeZone()).getTimeInMillis();
					end.setDate(toDateTime(endDate, TimeZone
							.getTimeZone(event.startTimezone)));
					end.getParameters().add(new TzId(event.startTimezone));
				} else {
					long endDate = event.endDate.withTimeZone(TimeZoneManager.getInstance().getTimeZone()).getTimeInMillis();
					end.setDate(toDateTime(endDate, TimeZone
							.getTimeZone("Asia/Seoul")));
					end.getParameters().add(new TzId("Asia/Seoul"));
				}
			} catch (Exception e) {
				CalendarLog.error(TAG, Log.getStackTraceString(e));
				// Rethrown unchecked, so toVEvent's catch turns any failure here into a null
				// VEvent.
				throw new RuntimeException(e);
			}
		} else {

			// Day boundaries are taken in the app's zone unless the stored start zone is UTC,
			// compared without regard to case.
			TimeZone timeZone = TimeZoneManager.getInstance().getTimeZone();
			if (event.startTimezone != null
					&& event.startTimezone.equalsIgnoreCase("UTC")) {
				timeZone = TimeZone.getTimeZone("UTC");
			}
			String sDate = event.startDate.withTimeZone(timeZone).format(
					"yyyyMMdd");
			// iCalendar treats a date DTEND as exclusive, so one day is added. An event that
			// starts and ends on the same day gets a DTEND one day after its DTSTART.
			String eDate = event.endDate.withTimeZone(timeZone)
					.plusDays(1).format("yyyyMMdd");

			start = new DtStart(new Date(sDate));
			end = new DtEnd(new Date(eDate));
			// Anniversaries are written as all-day dates and also carry this marker.
			if (EventType.ANNIVERSARY == event.scheduleType) {
				pl.add(new XNaverProperty("X-NAVER-ANNIVERSARY", "TRUE"));
			}
		}

		pl.add(start);
		pl.add(end);
	}

	/**
	 * Solar events get nothing. LEAP writes the leap flag as TRUE, and any other date type writes
	 * FALSE. The lunar date always comes from the start date.
	 */
	private void addLunarDate(ScheduleEntity event, PropertyList pl) {
		String leap = "FALSE";

		if (CalendarType.SOLAR == event.dateType) {
			return;
		} else if (CalendarType.LEAP == event.dateType) {
			leap = "TRUE";
		}

		XNaverProperty lunar = new XNaverProperty("X-NAVER-LUNAR-DATE",
				event.startDate.toLunar().toDateString());
		lunar.getParameters().add(new XNaverParameter("X-NAVER-LEAP", leap));
		pl.add(lunar);
	}

	private void addCreated(boolean hasCreated, DateTime now, PropertyList pl) {
		if(true == hasCreated) {
			pl.add(new Created(now));
		}
	}

	private void addDtStamp(DateTime now, PropertyList pl) {
		pl.add(new DtStamp(now));
	}

	private void addImportant(ScheduleEntity event, PropertyList pl) {
		pl.add(new XNaverProperty("X-NAVER-IMPORTANT", String.valueOf(
				event.important).toUpperCase()));
	}

	/**
	 * Written only when the event has a goal and a master record exists. NOT_YET and any unlisted
	 * status map to NONE. An exception is logged and swallowed, so the property is simply left
	 * out.
	 */
	private void addGoalStatus(ScheduleEntity event, EventMaster eventMaster,
			PropertyList pl) {
		String goalStatus;
		if (GoalType.NONE != event.goalType) {
			try {
				if (eventMaster != null) {
					goalStatus = ResultStatus.NOT_YET == eventMaster.goalStatus ? "NONE"
							: ResultStatus.SUCCESS == eventMaster.goalStatus ? "SUCCESS"
									: ResultStatus.FAIL == eventMaster.goalStatus ? "FAIL"
											: "NONE";
					pl.add(new XNaverProperty("X-NAVER-GOAL-STATUS", goalStatus));
				}
			} catch (Exception ex) {
				CalendarLog.errorWithException(TAG, "", ex);
			}
		}
	}

	private void addLastModified(DateTime now, PropertyList pl) {
		pl.add(new LastModified(now));
	}

	/**
	 * LOCATION is always written; a null place becomes an empty value.
	 */
	private void addLocation(ScheduleEntity event, PropertyList pl) {
		if (event.place != null) {
			pl.add(new Location(event.place));
		} else {
			pl.add(new Location(""));
		}
	}

	/**
	 * PRIORITY is always the fixed value 5, whatever the event holds.
	 */
	private void addPriority(PropertyList pl) {
		pl.add(new Priority(5));
	}

	/**
	 * For the last week, the day gets a -1 offset, so Friday becomes -1FR. Other days are returned
	 * unchanged.
	 */
	private WeekDay toNthWeekDay(boolean isLastWeek, WeekDay day) {
		return isLastWeek ? new WeekDay(day, -1) : day;
	}

	/**
	 * Only events marked REPEAT get an RRULE. The first rule that creates the Recur fixes its
	 * FREQ, and most branches end the loop right after filling it in.
	 */
	private void addRecurrence(ScheduleEntity event, PropertyList pl) {
		if (RepeatType.REPEAT == event.repeatCompositionType) {
			RepetitionDao repetitionRepository = new RepetitionDao();
			ArrayList<RepeatRule> rules = repetitionRepository
					.findAllByEventId(event.localId);

			Recur rrule = null;
			// A failure in one rule is logged and the loop moves on to the next rule. MONTHLY_NTH
			// and YEARLY_NTH never create a Recur, so a list holding only those produces no RRULE.
			for (RepeatRule rule : rules) {
				try {
					if (RepeatFrequency.DAILY == rule.repeatType) {
						if (rrule == null) {
							rrule = new Recur("FREQ=DAILY");
						}
						rrule.setInterval(rule.repeatCycle);
						break;
					} else if (RepeatFrequency.WEEKLY_DAY == rule.repeatType) {
						if (rrule == null) {
							rrule = new Recur("FREQ=WEEKLY");
						}
						// WEEKLY_DAY means every weekday, so BYDAY is replaced with Monday through
						// Friday.
						rrule.getDayList().clear();
						rrule.getDayList().add(WeekDay.MO);
						rrule.getDayList().add(WeekDay.TU);
						rrule.getDayList().add(WeekDay.WE);
						rrule.getDayList().add(WeekDay.TH);
						rrule.getDayList().add(WeekDay.FR);
						rrule.setInterval(rule.repeatCycle);
						break;
					} else if (RepeatFrequency.WEEKLY == rule.repeatType) {
						if (rrule == null) {
							rrule = new Recur("FREQ=WEEKLY");
						}
						rrule.getDayList().clear();

						addWeekDays(rrule, rule);
						rrule.setInterval(rule.repeatCycle);
						break;
					} else if (RepeatFrequency.MONTHLY == rule.repeatType) {
						if (rrule == null) {
							rrule = new Recur("FREQ=MONTHLY");
						}
						// No week and LAST_DAY gives BYMONTHDAY=-1. A set week gives BYSETPOS,
						// either the week code or -1 for the last week, plus BYDAY from the mask.
						// No week with any other day adds no BY part.
						if (rule.repeatWeek == WeekOfMonth.NONE.getCode()
								&& rule.repeatDay == WeekDayFlag.LAST_DAY.getCode()) {
							rrule.getMonthDayList().add(-1);
						} else if (rule.repeatWeek != WeekOfMonth.NONE.getCode()) {
							if (WeekOfMonth.fromCode(rule.repeatWeek) == WeekOfMonth.LAST_WEEK) {
								rrule.getSetPosList().add(-1);
							} else {
								rrule.getSetPosList().add(rule.repeatWeek);
							}
							addWeekDays(rrule, rule);
						}
						// This branch has no break, so later rules keep adding to the same Recur
						// while its FREQ stays the one set first.
						rrule.setInterval(rule.repeatCycle);

					} else if (RepeatFrequency.MONTHLY_NTH == rule.repeatType) {
						// RRULE로 변환하지 않음
					} else if (RepeatFrequency.YEARLY == rule.repeatType) {
						if (rrule == null) {
							rrule = new Recur("FREQ=YEARLY");
						}
						// BYMONTH is added first and the interval set before the day checks, so
						// the early breaks below still leave a valid yearly rule.
						rrule.getMonthList().add(rule.repeatMonth);
						rrule.setInterval(rule.repeatCycle);

						if (rule.repeatWeek == WeekOfMonth.NONE.getCode()
								&& rule.repeatDay == WeekDayFlag.LAST_DAY.getCode()) {
							rrule.getMonthDayList().add(-1);
							break;
						}

						// With no week, the rule keeps only BYMONTH and the interval.
						if (rule.repeatWeek == WeekOfMonth.NONE.getCode()) {
							break;
						}

						boolean isLastWeek = WeekOfMonth.fromCode(rule.repeatWeek) == WeekOfMonth.LAST_WEEK;
						// Unlike the monthly branch, the last week uses no BYSETPOS. Instead each
						// BYDAY entry carries the -1 offset.
						if (!isLastWeek) {
							rrule.getSetPosList().add(rule.repeatWeek);
						}

						// repeatDay is a bit mask of WeekDayFlag codes, and every set bit adds one
						// BYDAY entry. A mask holding both SUN and SAT yields SU and SA.
						if (WeekDayFlag.SUN.getCode() == (WeekDayFlag.SUN.getCode() & rule.repeatDay)) {
							rrule.getDayList().add(
									toNthWeekDay(isLastWeek, WeekDay.SU));
						}
						if (WeekDayFlag.MON.getCode() == (WeekDayFlag.MON.getCode() & rule.repeatDay)) {
							rrule.getDayList().add(
									toNthWeekDay(isLastWeek, WeekDay.MO));
						}
						if (WeekDayFlag.TUE.getCode() == (WeekDayFlag.TUE.getCode() & rule.repeatDay)) {
							rrule.getDayList().add(
									toNthWeekDay(isLastWeek, WeekDay.TU));
						}
						if (WeekDayFlag.WED.getCode() == (WeekDayFlag.WED.getCode() & rule.repeatDay)) {
							rrule.getDayList().add(
									toNthWeekDay(isLastWeek, WeekDay.WE));
						}
						if (WeekDayFlag.THU.getCode() == (WeekDayFlag.THU.getCode() & rule.repeatDay)) {
							rrule.getDayList().add(
									toNthWeekDay(isLastWeek, WeekDay.TH));
						}
						if (WeekDayFlag.FRI.getCode() == (WeekDayFlag.FRI.getCode() & rule.repeatDay)) {
							rrule.getDayList().add(
									toNthWeekDay(isLastWeek, WeekDay.FR));
						}
						if (WeekDayFlag.SAT.getCode() == (WeekDayFlag.SAT.getCode() & rule.repeatDay)) {
							rrule.getDayList().add(
									toNthWeekDay(isLastWeek, WeekDay.SA));
						}
						break;
					} else if (RepeatFrequency.YEARLY_NTH == rule.repeatType) {
						// RRULE로 변환하지 않음
					} else if (RepeatFrequency.DAILY_100 == rule.repeatType) {
						// DAILY_100 and DAILY_1000 ignore repeatCycle and use a fixed daily
						// interval of 100 or 1000.
						if (rrule == null) {
							rrule = new Recur("FREQ=DAILY");
						}
						rrule.setInterval(100);
						break;
					} else if (RepeatFrequency.DAILY_1000 == rule.repeatType) {
						if (rrule == null) {
							rrule = new Recur("FREQ=DAILY");
						}
						rrule.setInterval(1000);
						break;
					}
				} catch (Exception ex) {
					CalendarLog.errorWithException(TAG, "", ex);
				}
			}

			// UNTIL and RRULE are added only when some rule produced a Recur.
			if (rrule != null) {
				addUntil(event, rrule);
				pl.add(new RRule(rrule));
			}
		}
	}

	/**
	 * Each bit set in repeatDay adds one BYDAY entry, in order from Sunday to Saturday. A mask
	 * with MON and WED yields MO,WE.
	 */
	private void addWeekDays(Recur rrule, RepeatRule rule) {
		if (WeekDayFlag.SUN.getCode() == (WeekDayFlag.SUN.getCode() & rule.repeatDay)) {
			rrule.getDayList().add(WeekDay.SU);
		}
		if (WeekDayFlag.MON.getCode() == (WeekDayFlag.MON.getCode() & rule.repeatDay)) {
			rrule.getDayList().add(WeekDay.MO);
		}
		if (WeekDayFlag.TUE.getCode() == (WeekDayFlag.TUE.getCode() & rule.repeatDay)) {
			rrule.getDayList().add(WeekDay.TU);
		}
		if (WeekDayFlag.WED.getCode() == (WeekDayFlag.WED.getCode() & rule.repeatDay)) {
			rrule.getDayList().add(WeekDay.WE);
		}
		if (WeekDayFlag.THU.getCode() == (WeekDayFlag.THU.getCode() & rule.repeatDay)) {
			rrule.getDayList().add(WeekDay.TH);
		}
		if (WeekDayFlag.FRI.getCode() == (WeekDayFlag.FRI.getCode() & rule.repeatDay)) {
			rrule.getDayList().add(WeekDay.FR);
		}
		if (WeekDayFlag.SAT.getCode() == (WeekDayFlag.SAT.getCode() & rule.repeatDay)) {
			rrule.getDayList().add(WeekDay.SA);
		}
	}

	/**
	 * A repeatEnd whose string form equals the sentinel compared here means the repetition has no
	 * end, so no UNTIL is set. Otherwise the end is converted in repeatEnd's own calendar zone.
	 */
	private void addUntil(ScheduleEntity event, Recur rrule) {
		if (StringUtils.equals(event.repeatEnd.toString(),
				"9999-12-31 23:59:59") == false) {
			long timeInMillis = event.repeatEnd.getTimeInMillis();
			TimeZone timeZone = event.repeatEnd.getCalendar().getTimeZone();

			if (isAllDayType(event.scheduleType)) {
				// All-day types get a date UNTIL, which matches their date-only DTSTART. Timed
				// events get a date-time UNTIL.
				rrule.setUntil(toDate(timeInMillis, timeZone));
			} else {
				rrule.setUntil(toDateTime(timeInMillis, timeZone));
			}
		}
	}

	/**
	 * With no stored schedule id, a new token becomes the UID and is saved back into
	 * event.scheduleId. Later conversions of the same entity then reuse it.
	 */
	private void addUid(ScheduleEntity event, PropertyList pl) {
		if (TextUtils.isEmpty(event.scheduleId)) {
			String uid ;

			// The kind of token depends on whether CalendarSettings is enabled.
			if(CalendarSettings.getInstance().isEnabled()){
				uid = DesTokenCipher.buildEncryptedToken();
			} else {
				uid = DesTokenCipher.buildAuthToken();
			}

			event.scheduleId = uid;
			pl.add(new Uid(uid));
		} else {
			pl.add(new Uid(event.scheduleId));
		}
	}

	/**
	 * Only these three values produce CLASS; any other sensitivity leaves it out.
	 */
	private void addClassification(ScheduleEntity event, PropertyList pl) {
		if (Classification.NORMAL == event.sensitivity) {
			pl.add(Clazz.PUBLIC);
		} else if (Classification.PRIVATE == event.sensitivity) {
			pl.add(Clazz.PRIVATE);
		} else if (Classification.CONFIDENTIAL == event.sensitivity) {
			pl.add(Clazz.CONFIDENTIAL);
		}
	}

	private void addStickerId(ScheduleEntity event, PropertyList pl) {
		pl.add(new XNaverProperty("X-NAVER-STICKER-ID", String.valueOf(
				event.stickerId).toUpperCase()));
	}

	/**
	 * Non-GENERAL appointments get STATUS and X-NAVER-WAIT. An ORGANIZER is added only when the
	 * master has an email, and in that case schedule must be non-null.
	 */
	private void addAttendeeStatus(ScheduleEntity event,
			EventMaster eventMaster,CalendarEntity schedule, PropertyList pl) throws URISyntaxException {
		if (event.appointmentType != MeetingRole.GENERAL) {
			if (event.viewSchedule) {
				pl.add(Status.VEVENT_CONFIRMED);
			} else {
				pl.add(Status.VEVENT_TENTATIVE);
			}
			pl.add(new XNaverProperty("X-NAVER-WAIT", String.valueOf(
					event.waitSchedule).toUpperCase()));

			if (eventMaster != null
					&& !TextUtils.isEmpty(eventMaster.masterEmail)) {
				Organizer organizer = new Organizer();
				// A restricted calendar with both owner mail and owner name names its owner as
				// organizer. Otherwise the master's nickname and email are used.
				if (schedule.isRestricted() && StringUtils.isNotEmpty(schedule.ownerMail) && StringUtils.isNotEmpty(schedule.ownerName)) {
					organizer.getParameters().add(new Cn(schedule.ownerName));
					organizer.setValue("mailto:" + schedule.ownerMail);
				} else {
					organizer.getParameters().add(new Cn(eventMaster.masterNickName));
					organizer.setValue("mailto:" + eventMaster.masterEmail);
				}
				pl.add(organizer);
			}
		}
	}

	/**
	 * Each invitee row becomes one ATTENDEE. Every attendee gets a ROLE, RSVP=TRUE and CN, while
	 * PARTSTAT is added only for the four reply statuses handled below.
	 */
	private void addAttendees(ScheduleEntity event, PropertyList pl)
			throws URISyntaxException {

		List<Invitee> attendeeList = attendeeRepository
				.findByEventId(event.localId);

		for (Invitee invite : attendeeList) {

			Attendee attendee = new Attendee("mailto:" + invite.email);

			if (AttendeeType.REQUIRED == invite.attendeeType) {
				attendee.getParameters().add(Role.REQ_PARTICIPANT);
			} else if (AttendeeType.OPTIONAL == invite.attendeeType) {
				attendee.getParameters().add(Role.OPT_PARTICIPANT);
			} else {
				// Any type other than OPTIONAL, unknown ones included, is written as a required
				// participant.
				attendee.getParameters().add(Role.REQ_PARTICIPANT);
			}

			if (AttendeeStatus.ACCEPT == invite.replyStatus) {
				attendee.getParameters().add(PartStat.ACCEPTED);
			} else if (AttendeeStatus.REJECT == invite.replyStatus) {
				attendee.getParameters().add(PartStat.DECLINED);

				// The decline reason is attached only to the signed-in user's own entry, and its
				// value is wrapped in double quotes.
				String authEmail = AuthManager.getAuth().getEmail();
				if (TextUtils.equals(invite.email, authEmail)) {
					RejectReasonDao reasonRepository = new RejectReasonDao();
					String rejectReason = reasonRepository
							.findReasonByEventId(event.localId);
					attendee.getParameters().add(
							new XNaverParameter("X-NAVER-DECLINED-REASON", "\""
									+ rejectReason + "\""));
				}

			} else if (AttendeeStatus.TENTATIVE == invite.replyStatus) {
				attendee.getParameters().add(PartStat.TENTATIVE);
			} else if (AttendeeStatus.WAIT == invite.replyStatus) {
				attendee.getParameters().add(PartStat.NEEDS_ACTION);
			}

			attendee.getParameters().add(Rsvp.TRUE);
			attendee.getParameters().add(new Cn(invite.name));
			pl.add(attendee);
		}

	}

	/**
	 * Rows are read only when the event is flagged as having files.
	 */
	private void addAttachments(ScheduleEntity event, PropertyList pl) {

		if (event.includeFile) {

			List<Attachment> attachments = attachmentRepository
					.findByEventId(event.localId);
			for (Attachment attachment : attachments) {

				// A zero-size row is written as an image link with no name or size. Any other size
				// becomes ATTACH with file-name and size parameters.
				if (attachment.fileSize == 0) {
					XNaverProperty upload = new XNaverProperty(
							"X-NAVER-ATTACH-IMAGE");
					upload.setValue(attachment.fileUrl);
					pl.add(upload);
				} else {
					XNaverProperty upload = new XNaverProperty("ATTACH");
					upload.getParameters().add(
							new XNaverParameter("X-NAVER-FNAME",
									attachment.fileName));
					upload.getParameters().add(
							new XNaverParameter("X-NAVER-FSIZE", String
									.valueOf(attachment.fileSize)));
					upload.setValue(attachment.fileUrl);
					pl.add(upload);
				}
			}
		}
	}

	private void addDescription(EventMaster eventMaster, PropertyList pl) {
		pl.add(new Description(eventMaster.memoContent));
	}

	/**
	 * URL is written only when a scrap link exists. The title parameter is quoted and is added
	 * only when scrapTitle is non-empty, so scrapTitle must be non-null here.
	 */
	private void addUrl(EventMaster eventMaster, PropertyList pl)
			throws URISyntaxException {

		if (TextUtils.isEmpty(eventMaster.scrapLink) == false) {
			Url url = new Url();
			url.setValue(eventMaster.scrapLink);
			if (eventMaster.scrapTitle.length() != 0) {
				url.getParameters().add(
						new XNaverParameter("X-NAVER-TITLE", "\""
								+ eventMaster.scrapTitle + "\""));
			}
			pl.add(url);
		}
	}

	/**
	 * X-NAVER-APPOINTMENT-SHORT-URL is written only when a short URL is stored.
	 */
	private void addShortUrl(EventMaster eventMaster, PropertyList pl) {
		if (TextUtils.isEmpty(eventMaster.shortUrl) == false) {
			XNaverProperty npro = new XNaverProperty(
					"X-NAVER-APPOINTMENT-SHORT-URL");
			npro.setValue(eventMaster.shortUrl);
			pl.add(npro);
		}
	}

	/**
	 * Each stored alarm becomes one VAlarm; a failure in one is logged and only that alarm is
	 * dropped. Mail alarms re-read the event and its calendar to choose the recipient address.
	 */
	private ComponentList createAlarms(long eventId, EventMaster eventMaster) {

		ComponentList alarms = new ComponentList();
		List<EventAlarm> alarmList = alarmRepository.findByEventId(eventId);

		for (EventAlarm alarm : alarmList) {

			try {
				VAlarm valarm = new VAlarm();
				if (alarm.actionType == AlarmType.MAIL) {

					valarm.getProperties().add(Action.EMAIL);
					ScheduleEntity scheduleEvent = eventRepository.findById(eventId);
					CalendarEntity calendar = calendarRepository
							.getCalendarById(scheduleEvent.calendarId);
					// A calendar tied to an external account (positive id) mails that account's
					// name. Otherwise the address is the master's writer joined with the
					// environment's domain.
					if (calendar.accountIdValue > 0) {
						// 외부 계정
						ExternalAccount account = accountRepository
								.findByAccountId(calendar.accountIdValue);
						valarm.getProperties().add(
								new Attendee("mailto:" + account.accountName));
					} else {
						valarm.getProperties().add(
								new Attendee("mailto:"
										+ eventMaster.writer
										+ "@"
										+ CalendarApp.getEnvironment()
												.getDomain()));
					}

				} else {
					valarm.getProperties().add(Action.DISPLAY);
				}

				// An empty scheduleTime leaves the alarm without a TRIGGER. Any text containing P,
				// which includes every PT form, is parsed as a duration, for example -PT15M as
				// fifteen minutes before.
				if (alarm.scheduleTime.length() != 0) {
					// 기간(Dur) 형식이 아니면 절대 시각으로 처리
					if (true == alarm.scheduleTime.contains("PT")) {
						valarm.getProperties().add(
								new Trigger(new Dur(alarm.scheduleTime)));
					} else if (true == alarm.scheduleTime.contains("P")) {
						valarm.getProperties().add(
								new Trigger(new Dur(alarm.scheduleTime)));
					} else {
						valarm.getProperties().add(
								new Trigger(new DateTime(alarm.scheduleTime)));
					}

				}

				// Every alarm gets an empty DESCRIPTION.
				valarm.getProperties().add(new Description());
				alarms.add(valarm);

			} catch (Exception e) {
				CalendarLog.errorWithException(TAG, "", e);
			}
		}

		return alarms;
	}

	/**
	 * Writes at debug level. Carriage returns are removed because the iCalendar text uses CRLF
	 * line endings.
	 */
	private void logEvent(VEvent vEvent) {
		Log.d(TAG, ">>>>>>>>>>>>>>>>>>>> makeVEvent >>>>>>>>>>>>>>>>>");

		String result = "";
		if (vEvent == null) {
			result = "VEvent is null";
		} else {
			result = vEvent.toString().replaceAll("\r", "");
		}

		Log.d(TAG, result);
	}

	/**
	 * The instant as an iCalendar date-time showing its wall-clock time in the given zone; the
	 * caller adds the zone's TZID parameter.
	 */
	private static DateTime toDateTime(long millis, java.util.TimeZone zone) {
		// The wall-clock text is parsed back as a local date-time with no zone attached. If
		// parsing fails, the result falls back to a DateTime built from the raw milliseconds.
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss", java.util.Locale.US);
		format.setTimeZone(zone);
		try {
			return new DateTime(format.format(new java.util.Date(millis)));
		} catch (ParseException e) {
			return new DateTime(millis);
		}
	}

	/**
	 * The day the instant falls on in the given zone, as an iCalendar date.
	 */
	private static Date toDate(long millis, java.util.TimeZone zone) {
		// If the formatted day cannot be parsed, a Date built from the raw milliseconds is
		// returned instead.
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
		format.setTimeZone(zone);
		try {
			return new Date(format.format(new java.util.Date(millis)));
		} catch (java.text.ParseException e) {
			return new Date(millis);
		}
	}
}
