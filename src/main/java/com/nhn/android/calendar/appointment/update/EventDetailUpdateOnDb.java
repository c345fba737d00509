/*
 * Builds one event-detail record from a synced VEvent and writes it as an insert or an update,
 * chosen by the input's update flag. The record holds the memo, writer, anniversary month and day,
 * organizer, goal status, scrap link and short URL. As in the other tasks, init creates the DAOs,
 * load copies the input into fields, and execute reads those fields. The organizer block has its
 * own catch, so a failure there is only logged and the rest of the record is still saved; any
 * other exception becomes a SyncUpdateException.
 */
package com.nhn.android.calendar.appointment.update;

import android.text.TextUtils;

import com.nhn.android.calendar.sync.error.SyncUpdateException;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.auth.AuthService;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.EventDetailDao;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.ResultStatus;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.util.CalendarLog;

import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.ParameterList;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.model.property.Url;
import net.fortuna.ical4j.util.Strings;

/**
 * 서버로 부터 넘겨받은 EventDetail데이터를 DB에 Update하는 업무 수행클래스
 */
public class EventDetailUpdateOnDb extends DbUpdateTask {
	private static final String logTag = CalendarLog.getTag(EventDetailUpdateOnDb.class);
	private long appointmentId;
	private VEvent event;
	private ScheduleEntity eventData;
	/**
	 * True when the input marks the detail row as already stored; it picks update over insert at
	 * the end.
	 */
	private boolean updateMode;
	private EventDetailDao detailDao;
	private CalendarDao calendarDao;
	
	@Override
	void init() {
		calendarDao = new CalendarDao();
		detailDao = new EventDetailDao();
	}

	@Override
	void load() {
		appointmentId = getInput().getEventId();
		event = getInput().getVEvent();
		eventData = getInput().getEvent();
		updateMode = getInput().isUpdate();
	}

	@Override
	public void execute() throws SyncUpdateException {
		EventMaster model = new EventMaster();

		try {
			model.eventId = appointmentId;
			
			if (event.getDescription() != null) {
				String memo = event.getDescription().getValue();
				// An empty description leaves memoContent unset rather than storing an empty
				// string.
				if (!TextUtils.isEmpty(memo)) {
					model.memoContent = memo;
				}
			}
			
			AuthService authManager = AuthManager.getAuth(); 
			model.writer = authManager.getUserId();
			// Default goal status, kept unless the goal-status property says SUCCESS or FAIL.
			model.goalStatus = ResultStatus.NOT_YET;

			if (EventType.ANNIVERSARY == eventData.scheduleType) {
				Property lunarDate = event.getProperty("X-NAVER-LUNAR-DATE");
				// With a lunar-date property, the month and day come from the schedule entity's
				// start date instead of the iCalendar start.
				if (null != lunarDate) {
					model.anniversaryDate = eventData.startDate.format("M-d"); //음력date
				} else {
					DtStart startDate = event.getStartDate();
					
					if (startDate != null) {
						if (startDate != null) {
							int month, date;
							// A VALUE parameter marks a date-only start, whose month and day are
							// read in UTC, the zone the date-only value is held in.
							if (null != startDate.getParameter(Parameter.VALUE)) {
								net.fortuna.ical4j.model.Date date1 = startDate.getDate();
								java.util.Calendar startCalendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
								startCalendar.setTime(date1);
								// MONTH is zero-based, so January becomes 1, and for example
								// the 5th of January gives "1-5".
								month = startCalendar.get(java.util.Calendar.MONTH) + 1;
								date = startCalendar.get(java.util.Calendar.DAY_OF_MONTH);
							} else {
								// A date-time start is parsed again as a DateTime; getMonth is
								// zero-based here too, hence the +1.
								net.fortuna.ical4j.model.DateTime startDateTime = new net.fortuna.ical4j.model.DateTime(startDate.getValue());
								month = startDateTime.getMonth() + 1;
								date = startDateTime.getDate();
							}
							
							// Month and day get no zero padding, so December 25 gives "12-25" and
							// March 7 gives "3-7".
							StringBuilder builder = new StringBuilder();
							builder.append(month);
							builder.append("-");
							builder.append(date);
							model.anniversaryDate = builder.toString(); //양력DATE LunarDate null일때,,
						}
					}
				}
			}

			Organizer organizer = (Organizer)event.getProperty(Property.ORGANIZER);

			if (organizer != null) {
				try {
					if (organizer.getCalAddress() != null) {
						model.masterEmail = organizer.getCalAddress().getSchemeSpecificPart();
					}

					ParameterList paramList = organizer.getParameters();
					
					if (paramList != null) {
						Parameter cn = paramList.getParameter("CN");
					
						if (null != cn) {
							model.masterNickName = Strings.unquote(cn.getValue());
						}
					}

					// For CalDAV accounts the calendar path is trimmed to an email, so
					// /caldav/v2/<user>/events/ becomes <user>; when that equals the organizer,
					// the current account's email is stored instead.
					if (CalendarSettings.getInstance().isCalDavAccount()) {
						CalendarEntity calendar = calendarDao.getCalendarById(eventData.calendarId);

						if(calendar!=null){
							String calendarEmail = calendar.path;
							calendarEmail = calendarEmail.replace("/caldav/v2/", "");
							calendarEmail = calendarEmail.replace("/events/", "");

							if (TextUtils.equals(calendarEmail, model.masterEmail)) {
								model.masterEmail = CalendarSettings.getInstance().getCurrentAccount().getUser().email;
							}
						}
					}
				} catch (Exception ex) {
					CalendarLog.errorWithException(logTag, "", ex);
				}
			}

			
			Property goalStatus = event.getProperty("X-NAVER-GOAL-STATUS");
			if (null != goalStatus) {
				String goalStatusString = goalStatus.getValue();

				// Only the exact strings SUCCESS and FAIL change the status; NONE and any other
				// value give NOT_YET.
				if (true == goalStatusString.equals("NONE")) {
					model.goalStatus = ResultStatus.NOT_YET;
				} else {
					if (true == goalStatusString.equals("SUCCESS")) {
						model.goalStatus = ResultStatus.SUCCESS;
					} else {
						if (true == goalStatusString.equals("FAIL")) {
							model.goalStatus = ResultStatus.FAIL;
						} else {
							model.goalStatus = ResultStatus.NOT_YET;
						}
					}
				}
			}

			
			Url url = event.getUrl();
			if (url != null) {
				// The title comes from a custom parameter on the URL property and stays unset when
				// that parameter is absent.
				model.scrapLink = url.getValue().toString();
				
				Parameter urlTitle = url.getParameter("X-NAVER-TITLE");
				if (urlTitle != null) {
					model.scrapTitle = urlTitle.getValue();
				}
			}

			Property shortUrlProp = event.getProperty("X-NAVER-APPOINTMENT-SHORT-URL");
			if (null != shortUrlProp) {
				String shortUrlString = shortUrlProp.getValue();
				if (!TextUtils.isEmpty(shortUrlString)) {
					model.shortUrl = shortUrlString;
				}
			}			

			// Insert for a newly synced event, update for one already stored, following the
			// input's update flag.
			if (!updateMode) {
				detailDao.insert(model);
			} else {
				detailDao.update(model);
			}
		} catch(Exception e) {
			throw new SyncUpdateException("EventDetailUpdateOnDB update failed", e);
		}
	}
}
