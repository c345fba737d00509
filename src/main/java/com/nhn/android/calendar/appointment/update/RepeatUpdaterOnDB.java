/*
 * Turns a VEvent's RRULE into a RepeatRule and writes it through RepetitionDao, updating the
 * event's existing row or inserting a new one. As a DbUpdateTask, init creates the DAO, load
 * copies the event id, VEvent, update flag and schedule type from the CalDAVEventData input, and
 * execute uses those copies, so load must run before execute. The RRULE frequency picks the
 * branch: DAILY, WEEKLY, MONTHLY and YEARLY each fill repeatType, repeatCycle, repeatDay,
 * repeatWeek and repeatMonth differently, while other frequencies write nothing. Any exception
 * inside execute is rethrown as SyncUpdateException.
 */
package com.nhn.android.calendar.appointment.update;

import com.nhn.android.calendar.sync.error.SyncUpdateException;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.event.WeekDayFlag;
import com.nhn.android.calendar.event.WeekOfMonth;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.dao.RepetitionDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;

import java.util.Calendar;
import java.util.Iterator;

import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.RRule;

public class RepeatUpdaterOnDB extends DbUpdateTask {
	private static final String TAG = CalendarLog.getTag(RepeatUpdaterOnDB.class);
	
	/**
	 * These four fields hold whatever the last load copied, so execute without a fresh load reuses
	 * the previous input.
	 */
	private long eventId;
	private VEvent vEvent;
	private boolean updateFlag;
	private EventType scheduleType;	
	
	private RepetitionDao repeatDb;
	
	@Override
	void init() {
		repeatDb = new RepetitionDao();
	}

	@Override
	void load() {
		CalDAVEventData inputData = getInput();
		
		this.eventId = inputData.getEventId();
		this.vEvent = inputData.getVEvent();
		this.updateFlag = inputData.isUpdate();
		this.scheduleType = inputData.getScheduleType();
	}

	@Override
	public void execute() throws SyncUpdateException {
		// A new rule is built on each run so nothing carries over from the previous event; fields
		// a branch does not set keep RepeatRule's defaults.
		RepeatRule repeat = new RepeatRule();
		repeat.eventId = eventId;
		
		Property rRule = vEvent.getProperty(Property.RRULE);
		
		// Without an RRULE nothing is written, and an existing repetition row for the event is
		// left untouched.
		if (rRule != null) {
			try {
				RRule r = new RRule(rRule.getValue());
				Recur reCur = r.getRecur();
				
				// A null recurrence or an empty frequency makes execute return quietly after
				// logging, with no row written.
				if(reCur == null) {
					CalendarLog.error(TAG, "reCur is null");
					return;
				}
				
				String frequency = reCur.getFrequency();
				if (frequency.length() == 0) {
					CalendarLog.error(TAG, "frequency is empty");
					return;
				}
				
				//UNTIL, COUNT 가 모두 없으면 무한 반복
				if (reCur.getUntil() == null && reCur.getCount() < 1) {
					// unlimitRepeat is only ever set to true here; in every other case it keeps
					// its default.
					repeat.unlimitRepeat = true;
				}

				// The interval is copied unchanged for every frequency; only the DAILY branch
				// gives -1, 100 and 1000 special handling.
				repeat.repeatCycle = reCur.getInterval();
				if ("SECONDLY".equals(frequency)) {
					//1초 반복
					}
				else if ("MINUTELY".equals(frequency)) {
					//1분 반복 
					} 
				else if ("HOURLY".equals(frequency)) {
					//1시간 반복
					} 
				else if ("DAILY".equals(frequency)) {
					//1일 반복
					repeat.repeatType = RepeatFrequency.DAILY;
					// With a cycle of -1, repeatDay becomes the EVERY_DAY flag and repeatCycle
					// stays -1.
					if(-1 == repeat.repeatCycle){
						repeat.repeatDay = WeekDayFlag.EVERY_DAY.getBitFlag();
					}
					else if(100 == repeat.repeatCycle){
						// For example, INTERVAL=100 gives an anniversary the DAILY_100 type, while
						// other schedule types stay DAILY with repeatCycle 100. The 1000 case
						// below follows the same pattern.
						if(scheduleType == EventType.ANNIVERSARY){
							repeat.repeatType = RepeatFrequency.DAILY_100;
						}
						else{
							repeat.repeatType = RepeatFrequency.DAILY;
							repeat.repeatCycle = 100;
						}
					}
					else if(1000 == repeat.repeatCycle){
						if(scheduleType == EventType.ANNIVERSARY){
							repeat.repeatType = RepeatFrequency.DAILY_1000;
						}
						else{
							repeat.repeatType = RepeatFrequency.DAILY;
							repeat.repeatCycle = 1000;
						}
					}
							
					// When the input is flagged as an update and a row exists, DAILY updates it;
					// otherwise the row is looked up again and inserted if missing.
					if(true == updateFlag && repeatDb.findByEventId(repeat.eventId) != null){
						repeatDb.updateByEventId(repeat);
					}else{						
						if(repeatDb.findByEventId(repeat.eventId) != null) {
							repeatDb.updateByEventId(repeat);
						} else {
							repeatDb.insert(repeat);
						}
					}
				} else if ("WEEKLY".equals(frequency)) {
					//1주일 반복					
					repeat.repeatType = RepeatFrequency.WEEKLY;
					
					WeekDayList weekDays = reCur.getDayList();
					// The day mask starts at zero because each BYDAY entry adds its flag value to
					// it.
					repeat.repeatDay = 0;	
					
					// When this setting is on and BYDAY is empty, the weekday of DTSTART is added
					// to the recurrence's own day list, so it feeds the summing loop below.
					if (CalendarSettings.getInstance().isWeeklyDayFromStart()) {
						if (weekDays.isEmpty()) {
							DtStart dtStart = vEvent.getStartDate();
							if (dtStart != null) {
								// A DTSTART carrying a VALUE parameter is read through getDate;
								// otherwise its string value is parsed.
								CalendarDate startDate = dtStart.getParameter(Parameter.VALUE) != null ? 
										new CalendarDate(dtStart.getDate()) : new CalendarDate(dtStart.getValue());
								WeekDay dweekDay = weekDayOf(startDate);
								if (dweekDay != null) {
									weekDays.add(dweekDay);
								}
							}
						}
					}
					
					// Each weekday adds its WeekDayFlag value to repeatDay, so the sum serves as a
					// day mask; a duplicate BYDAY entry would be added twice.
					Iterator<WeekDay> iter = weekDays.iterator();
					while (iter.hasNext()) {
						WeekDay key = iter.next();
						
						if (WeekDay.SU.getDay().equals(key.getDay())) {
							repeat.repeatDay += WeekDayFlag.SUN.getBitFlag();
						} else if (WeekDay.MO.getDay().equals(key.getDay())) {
							repeat.repeatDay += WeekDayFlag.MON.getBitFlag();
						} else if (WeekDay.TU.getDay().equals(key.getDay())) {
							repeat.repeatDay += WeekDayFlag.TUE.getBitFlag();
						} else if (WeekDay.WE.getDay().equals(key.getDay())) {
							repeat.repeatDay += WeekDayFlag.WED.getBitFlag();
						} else if (WeekDay.TH.getDay().equals(key.getDay())) {
							repeat.repeatDay += WeekDayFlag.THU.getBitFlag();
						} else if (WeekDay.FR.getDay().equals(key.getDay())) {
							repeat.repeatDay += WeekDayFlag.FRI.getBitFlag();
						} else if (WeekDay.SA.getDay().equals(key.getDay())) {
							repeat.repeatDay += WeekDayFlag.SAT.getBitFlag();
						} 
					}
					
					// When the summed mask equals WeekDayFlag.allWeekdaysMask(), the rule is
					// stored as WEEKLY_DAY instead of WEEKLY.
					if (repeat.repeatDay == WeekDayFlag.allWeekdaysMask()) {
						repeat.repeatType = RepeatFrequency.WEEKLY_DAY;
					}
					
					// The row is updated if one exists for the event and inserted otherwise;
					// unlike the DAILY branch, the update flag plays no part here.
					if(repeatDb.findByEventId(repeat.eventId) != null) {
						repeatDb.updateByEventId(repeat);
					} else {
						repeatDb.insert(repeat);
					}
				} else if ("MONTHLY".equals(frequency)) {
					//1개월 반복
					repeat.repeatType = RepeatFrequency.MONTHLY;
						
					//"1개월,매주" 일경우					
					WeekDayList weekDays = reCur.getDayList();
					// The BYDAY path sums day flags as in WEEKLY, but it also tracks each day's
					// week offset for repeatWeek.
					if (weekDays.size() != 0) {

						repeat.repeatDay = 0;
						boolean lastWeekFlag = false;
						int offset = 0;

						for (Iterator iter = weekDays.iterator(); iter.hasNext();) {
							WeekDay key = (WeekDay) iter.next();
							if (WeekDay.SU.getDay().equals(key.getDay())) {
								repeat.repeatDay += WeekDayFlag.SUN.getBitFlag();
							} else if (WeekDay.MO.getDay().equals(key.getDay())) {
								repeat.repeatDay += WeekDayFlag.MON.getBitFlag();
							} else if (WeekDay.TU.getDay().equals(key.getDay())) {
								repeat.repeatDay += WeekDayFlag.TUE.getBitFlag();
							} else if (WeekDay.WE.getDay().equals(key.getDay())) {
								repeat.repeatDay += WeekDayFlag.WED.getBitFlag();
							} else if (WeekDay.TH.getDay().equals(key.getDay())) {
								repeat.repeatDay += WeekDayFlag.THU.getBitFlag();
							} else if (WeekDay.FR.getDay().equals(key.getDay())) {
								repeat.repeatDay += WeekDayFlag.FRI.getBitFlag();
							} else if (WeekDay.SA.getDay().equals(key.getDay())) {
								repeat.repeatDay += WeekDayFlag.SAT.getBitFlag();
							}
	
							// offset ends up holding the last day's offset. The loop stops at the
							// first day with offset -1, so any days after it are not added to the
							// mask. For example, BYDAY=2TU gives the TUE flag and offset 2, and
							// BYDAY=-1FR gives the FRI flag and sets lastWeekFlag.
							offset = key.getOffset();
							if (offset == -1) {
								lastWeekFlag = true;
								break;
							}
						}
	
						NumberList setPosList = reCur.getSetPosList();
						// BYSETPOS takes precedence over the day offsets, and its values are
						// summed: BYSETPOS=3 gives 3, while 1,3 gives 4.
						if (setPosList.size() != 0) {
							repeat.repeatWeek = 0;
							for (Iterator iter = setPosList.iterator(); iter.hasNext();) {
								Integer key = (Integer) iter.next();
								repeat.repeatWeek = key.intValue() + repeat.repeatWeek;
							}
						} else {
							if (lastWeekFlag) {
								repeat.repeatWeek = WeekOfMonth.LAST_WEEK.getWeek();
							} else {
								// When the preserve-defaults setting is on, repeatWeek keeps the
								// RepeatRule default rather than the day offset.
								if(!CalendarSettings.getInstance().isPreserveMonthlyDefaults()) {
									repeat.repeatWeek = offset;
								}
							}
						}
					} else { // 1개월, 매일 일경우
						// The BYMONTHDAY path sums the listed days into repeatDay, and a -1
						// replaces the total with the LAST_DAY flag; for example, BYMONTHDAY=15
						// gives 15. With the preserve-defaults setting on, the sum starts from the
						// default rather than zero.
						NumberList monthDays = reCur.getMonthDayList();
							
						if (monthDays.size() > 0) {
							if(!CalendarSettings.getInstance().isPreserveMonthlyDefaults()) {
								repeat.repeatDay = 0;
							}
	
							for (Iterator iter = monthDays.iterator(); iter.hasNext();) {
								Integer key = (Integer) iter.next();
								if (key.intValue() == -1) {
									repeat.repeatDay = WeekDayFlag.LAST_DAY.getBitFlag();
								} else {
									repeat.repeatDay = key.intValue() + repeat.repeatDay;
								}
							}
						} else {
							//월 반복에 day정보가 없는 경우 -> DTSTART의 day정보 추출
							DtStart dtStart = vEvent.getStartDate();
							if (dtStart != null) {
								DateTime startTime = 
									dtStart.getParameter(Parameter.VALUE) != null
										? new DateTime(dtStart.getDate())
										: new DateTime(dtStart.getValue());
								
								// DateTime is a java.util.Date, so getDate gives the day of the
								// month, 1 to 31; for example, a DTSTART on the 20th stores 20.
								repeat.repeatDay = startTime.getDate();
							}
						}
					}
					
					if(repeatDb.findByEventId(repeat.eventId) != null) {
						repeatDb.updateByEventId(repeat);
					} else {
						repeatDb.insert(repeat);
					}
				} else if ("YEARLY".equals(frequency)) {
					//1년 반복
					repeat.repeatType = RepeatFrequency.YEARLY;
					
					// vEvent에서 일단 start date정보 추출
					DtStart dtStart = vEvent.getStartDate();
					if (dtStart != null) {
						DateTime startTime = 
							dtStart.getParameter(Parameter.VALUE) != null
								? new DateTime(dtStart.getDate())
								: new DateTime(dtStart.getValue());
						
						// getMonth is zero-based, so adding one gives 1 to 12; for example, a
						// DTSTART of March 5 gives repeatMonth 3 and repeatDay 5.
						repeat.repeatMonth = startTime.getMonth() + 1;
						repeat.repeatDay = startTime.getDate();
					}
					
					NumberList months = reCur.getMonthList();
					if (months.size() > 0) {
						// Only the first BYMONTH value is used, and it overrides the month taken
						// from DTSTART.
						repeat.repeatMonth = firstValue(months);	
					}
					
					NumberList monthDays = reCur.getMonthDayList();
					// Only a first BYMONTHDAY of -1 has an effect, giving the LAST_DAY flag; other
					// BYMONTHDAY values leave the DTSTART day in place.
					if (monthDays.size() > 0 && (firstValue(monthDays) == -1)) {
						repeat.repeatDay = WeekDayFlag.LAST_DAY.getBitFlag();
					} 					
						
					// Unless the rule is set to the last day, BYDAY replaces repeatDay, and only
					// the first listed weekday is used.
					if (repeat.repeatDay != WeekDayFlag.LAST_DAY.getBitFlag()) {
						WeekDayList weekDayList = reCur.getDayList();
						if (weekDayList.size() > 0) {
							repeat.repeatDay = 0;
							
							Iterator iter = weekDayList.iterator();
							if (iter.hasNext()) {
								WeekDay key = (WeekDay) iter.next();
								if (WeekDay.SU.getDay().equals(key.getDay())) {
									repeat.repeatDay += WeekDayFlag.SUN.getBitFlag();
								}
								if (WeekDay.MO.getDay().equals(key.getDay())) {
									repeat.repeatDay += WeekDayFlag.MON.getBitFlag();
								}
								if (WeekDay.TU.getDay().equals(key.getDay())) {
									repeat.repeatDay += WeekDayFlag.TUE.getBitFlag();
								}
								if (WeekDay.WE.getDay().equals(key.getDay())) {
									repeat.repeatDay += WeekDayFlag.WED.getBitFlag();
								}
								if (WeekDay.TH.getDay().equals(key.getDay())) {
									repeat.repeatDay += WeekDayFlag.THU.getBitFlag();
								}
								if (WeekDay.FR.getDay().equals(key.getDay())) {
									repeat.repeatDay += WeekDayFlag.FRI.getBitFlag();
								}
								if (WeekDay.SA.getDay().equals(key.getDay())) {
									repeat.repeatDay += WeekDayFlag.SAT.getBitFlag();
								}
								
								// An offset of -1 stores week 0. Otherwise, the first BYSETPOS
								// value or the day's offset is used, with 5 mapped to 0; for
								// example, BYDAY=2SU gives SUN and week 2, while BYDAY=5MO gives
								// MON and week 0.
								if (key.getOffset() == -1) {
									repeat.repeatWeek = 0;
								} else {
									int week = reCur.getSetPosList().size() > 0
											? firstValue(reCur.getSetPosList()) : key.getOffset();
									if (week == 5) {
										week = 0;
									}
									
									repeat.repeatWeek = week;	
								}	
							}
						}
					}
					
					if(repeatDb.findByEventId(repeat.eventId) != null) {
						repeatDb.updateByEventId(repeat);
					} else {
						repeatDb.insert(repeat);
					}
				} 
			} catch (Exception e) {
				// Any failure, including one from the DAO, is wrapped with its cause so the caller
				// sees a single exception type.
				throw new SyncUpdateException("RepeatUpdaterOnDB update failed", e);
			}
		}
	}
	
	/**
	 * Returns the list's first Integer, or 0 when the list is empty.
	 */
	private int firstValue(NumberList list) {
		Iterator iterator = list.iterator();
		
		return iterator.hasNext() ? ((Integer) iterator.next()).intValue() : 0;
	}

	/**
	 * Maps a Calendar day-of-week constant to the matching ical4j WeekDay, and returns null for
	 * any other value, which the WEEKLY caller checks.
	 */
	private WeekDay weekDayOf(CalendarDate date) {
		WeekDay weekDay = null;
		
		switch (date.getDayOfWeek()) {
		case Calendar.SUNDAY:
			weekDay = WeekDay.SU;
			break;
		case Calendar.MONDAY:
			weekDay = WeekDay.MO;
			break;
		case Calendar.TUESDAY:
			weekDay = WeekDay.TU;
			break;
		case Calendar.WEDNESDAY:
			weekDay = WeekDay.WE;
			break;
		case Calendar.THURSDAY:
			weekDay = WeekDay.TH;
			break;
		case Calendar.FRIDAY:
			weekDay = WeekDay.FR;
			break;
		case Calendar.SATURDAY:
			weekDay = WeekDay.SA;
			break;
		}
		
		return weekDay;
	}
}
