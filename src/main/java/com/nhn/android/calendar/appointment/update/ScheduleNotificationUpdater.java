/*
 * Brings the stored alarms of one event in line with the VALARMs received for it. execute builds
 * alarms from the VALARMs through createAlarms and reads the stored alarms for the same event id.
 * It then compares the two lists in both directions by action type and by a trigger value
 * normalized through the alarm option lookups. Received alarms with no stored match are inserted,
 * and stored alarms with no received match are deleted; each change is followed by a sync record
 * of type ADD or MODIFY. init must create the DAOs and load must fill the fields before execute
 * runs.
 */
package com.nhn.android.calendar.appointment.update;

import android.text.TextUtils;

import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.event.AllDayAlarm;
import com.nhn.android.calendar.event.AllDayAlarmTrigger;
import com.nhn.android.calendar.event.AlarmOption;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CustomAlarmTime;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.GoalType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.TimedAlarm;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.EventNotiDao;
import com.nhn.android.calendar.dao.LocalAlarmDao;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.SyncRecord;
import com.nhn.android.calendar.notification.type.ActionType;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.sync.error.SyncUpdateException;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Dur;
import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.model.property.Trigger;

public class ScheduleNotificationUpdater extends DbUpdateTask {
	
	private static final String TAG = CalendarLog.getTag(ScheduleNotificationUpdater.class);

	/**
	 * The event id from the input. It is the key for reading the stored alarms and the eventId set
	 * on every alarm built from the VALARMs.
	 */
	private long scheduleId;
	private ScheduleEntity schedule;
	/**
	 * The VALARM components of the received event; createAlarms casts each element to VAlarm.
	 */
	private ComponentList alarms;
	/**
	 * Read from the input's existMe flag and passed to every sync record as the invited flag.
	 */
	private boolean isInvited;
	private EventNotiDao alarmDao;
	private LocalAlarmDao localAlarmDao;

	@Override
	void init() {
		alarmDao = new EventNotiDao();
		localAlarmDao = new LocalAlarmDao();
	}

	@Override
	void load() {
		CalDAVEventData calDAVEventData = getInput();

		scheduleId = calDAVEventData.getEventId();
		schedule = calDAVEventData.getEvent();
		alarms = calDAVEventData.getVAlarmList();
		isInvited = calDAVEventData.isExistMe();
	}

	@Override
	public void execute() throws SyncUpdateException {
		try {
			EventType eType = schedule.scheduleType;

			List<EventAlarm> inserts = new ArrayList<EventAlarm>();
			List<EventAlarm> deletes = new ArrayList<EventAlarm>();
			
	        // crrAlarms holds the alarms built from the received VALARMs, and prevAlarms holds
	        // those already stored for the same event id.
	        List<EventAlarm> crrAlarms = createAlarms(scheduleId, alarms, schedule);
	        List<EventAlarm> prevAlarms = alarmDao.findByEventId(scheduleId);
	        
	        // The trigger variables are declared outside the loops. crrTrigger starts from the raw
	        // alarm time, so an incoming alarm whose lookup yields no option is compared by that
	        // time.
	        String crrTrigger = "";
	        String prevTrigger = "";
                      
            // Insert pass: a received alarm is queued for insert unless some stored alarm has the
            // same action type and the same normalized trigger.
            for ( EventAlarm crr : crrAlarms) {
            	crrTrigger = crr.scheduleTime;
            	// All-day and anniversary alarms are normalized by offset when the schedule has a
            	// goal type, and otherwise by the all-day trigger lookup, where a custom time
            	// keeps its raw string.
            	if ( EventType.ALLDAY.getCode() == eType.getCode() || EventType.ANNIVERSARY.getCode() == eType.getCode() ) {
            		
            		if ( GoalType.NONE != schedule.goalType ) {
            			AlarmOption option = AllDayAlarm.parseOffset(crr.scheduleTime);
                        if ( null != option ) {
                        	crrTrigger = option.getValue();
                        }
            		} else {
            			AlarmOption option = AllDayAlarmTrigger.fromDuration(crr.scheduleTime);
            			if ( null != option ) {
            				if ( option instanceof CustomAlarmTime) {
            					crrTrigger = crr.scheduleTime;
            				} else {
            					crrTrigger = option.getValue();
            				}
            			}
            		}
            	} else {
            	
                    // Timed alarms map through TimedAlarm: a listed option compares by its value,
                    // and a custom or unlisted time compares by its raw string.
                    AlarmOption option = TimedAlarm.findByMillis(crr.scheduleTime);
                    if ( null != option ) {
                    	if ( option instanceof CustomAlarmTime ) {
                    		crrTrigger = crr.scheduleTime;
                    	} else {
                    		crrTrigger = option.getValue();
                    	}
                    }
            	
            	}
                
                // isInsert becomes true when a stored alarm matches, so the received alarm is
                // already present and is not queued.
                boolean isInsert = false;
                for ( EventAlarm prev : prevAlarms ) {
                	if ( EventType.ALLDAY.getCode() == eType.getCode() || EventType.ANNIVERSARY.getCode() == eType.getCode() ) {
                		
                		if ( !TextUtils.isEmpty(prev.scheduleTime) ) {
                			
                			
                			if ( GoalType.NONE != schedule.goalType ) {
                    			AlarmOption option = AllDayAlarm.parseOffset(prev.scheduleTime);
                    			prevTrigger = null != option ? option.getValue() : prev.scheduleTime;
                    		} else {
                    			AlarmOption option = AllDayAlarmTrigger.fromDuration(prev.scheduleTime);
                    			if ( null == option || option instanceof CustomAlarmTime) {
                					prevTrigger = prev.scheduleTime;
                				} else {
                					prevTrigger = option.getValue();
                				}
                    		}
                		}
                		
                	} else {
						if ( !TextUtils.isEmpty(prev.scheduleTime) ) {
							AlarmOption option = TimedAlarm.findByMillis(prev.scheduleTime);
							if ( null == option || option instanceof CustomAlarmTime) {
            					prevTrigger = prev.scheduleTime;
            				} else {
            					prevTrigger = option.getValue();
            				}
						}
                	}
                	
                	// Example: a stored and a received -PT15M on a timed event both map to the
                	// same option when TimedAlarm lists that time, so with the same action type no
                	// insert is queued.
                	if ( TextUtils.equals(crrTrigger, prevTrigger) && 
                			crr.actionType.getCode() == prev.actionType.getCode ()) {
                		isInsert = true;
                		break;
                	}
                }
                
                if ( false == isInsert ) {
                	inserts.add(crr);
                }
            }
            
            // The delete pass compares custom times by their raw stored string, as the insert pass
            // does, and also depends on the offset-alarm setting. An offset lookup that returns
            // null throws here, and the catch below turns that into a SyncUpdateException.
            for ( EventAlarm prev : prevAlarms ) {
            	// Delete pass: a stored alarm is queued for delete unless some received alarm has
            	// the same action type and the same check value.
            	boolean isDelete = false;
            	for ( EventAlarm crr : crrAlarms) {
            		
            		String crrCheckValue = "";
                    String prevCheckValue = ""; 
            		
                    if ( EventType.ALLDAY.getCode() == eType.getCode() || EventType.ANNIVERSARY.getCode() == eType.getCode() ) {
                    	// While the offset-alarm setting is on, both sides are compared through
                    	// AllDayAlarm.parseOffset, and this applies to timed events as well.
                    	if (CalendarSettings.getInstance().isOffsetAlarmEnabled()) {
                    		crrCheckValue = AllDayAlarm.parseOffset(crr.scheduleTime).getValue();
                    		prevCheckValue = AllDayAlarm.parseOffset(prev.scheduleTime).getValue();
            			} else {
            				if ( GoalType.NONE != schedule.goalType ) {
            					crrCheckValue = AllDayAlarm.parseOffset(crr.scheduleTime).getValue();
            					prevCheckValue = AllDayAlarm.parseOffset(prev.scheduleTime).getValue();
            				} else {
    							crrCheckValue = toCheckValue(AllDayAlarmTrigger.fromDuration(crr.scheduleTime), crr.scheduleTime);
    							prevCheckValue = toCheckValue(AllDayAlarmTrigger.fromDuration(prev.scheduleTime), prev.scheduleTime);
    						}
            			}
                    } else {
                    	if (CalendarSettings.getInstance().isOffsetAlarmEnabled()) {
                    		crrCheckValue = AllDayAlarm.parseOffset(crr.scheduleTime).getValue();
                    		prevCheckValue = AllDayAlarm.parseOffset(prev.scheduleTime).getValue();
            			} else {
		            		crrCheckValue = toCheckValue(TimedAlarm.findByMillis(crr.scheduleTime), crr.scheduleTime);
		        			prevCheckValue = toCheckValue(TimedAlarm.findByMillis(prev.scheduleTime), prev.scheduleTime);
                    	}
                	}
		        			        			
            		if ( crr.actionType.getCode() == prev.actionType.getCode () &&
            							TextUtils.equals(crrCheckValue, prevCheckValue)) {
                		isDelete = true;
                		break;
                	}
                }
                
                // isDelete becomes true when a received alarm matches, so the stored alarm is
                // kept.
                if ( false == isDelete ) {
                	deletes.add(prev);
                }
            }
			
            
	        // Inserts run before deletes. Each change queues a sync record for the alarm's event:
	        // ADD for a new alarm and MODIFY for a removed one.
	        for ( EventAlarm createAlarm : inserts) {
	        	alarmDao.insert(createAlarm);
	        	
	            postNotification(createAlarm.eventId, schedule, ActionType.ADD, isInvited);
	        }
	        for ( EventAlarm deleteAlarm : deletes) {
	        	alarmDao.deleteByEventAndAction(deleteAlarm);
	            
	            postNotification(deleteAlarm.eventId, schedule, ActionType.MODIFY, isInvited);
	        }
	        
		} catch (Exception e) {
			
			// Any exception from the lookups or the DAOs stops the update and is rethrown as a
			// SyncUpdateException.
			throw new SyncUpdateException("NotificationUpdaterOnDB update failed", e);
			
		}

	}
	
	/**
	 * Builds one EventAlarm for each VALARM that has a trigger. EMAIL actions become MAIL, and all
	 * other actions become POPUP. A duration trigger is kept as its duration text when it matches
	 * a listed option for the schedule type; otherwise it becomes an absolute time, formatted as
	 * yyyyMMdd'T'HHmmss'Z', counted from the schedule start. An absolute trigger keeps its own
	 * value.
	 */
	private ArrayList<EventAlarm> createAlarms(Long id, ComponentList valarmComponents, ScheduleEntity schedule) {
        ArrayList<EventAlarm> alarms = new ArrayList<EventAlarm>();

        for (Object valarmObject : valarmComponents) {
            EventAlarm alarm = new EventAlarm();
            
            alarm.eventId = id;

            VAlarm valarm = (VAlarm)valarmObject;
            
            if ( true == valarm.getAction().getValue().equals("EMAIL")){
            	alarm.actionType = AlarmType.MAIL;
            } else {
            	alarm.actionType = AlarmType.POPUP;
            }
                       
            Trigger trigger = valarm.getTrigger();
            // A VALARM with no trigger is logged and left out, so both passes in execute treat it
            // as absent.
            if ( null == trigger ) {
            	CalendarLog.error(TAG, "alarm trigger is null, schedulePath = " + schedule.schedulePath);
            	continue;
            }
            
            Dur dur = trigger.getDuration();
            
            if ( null != dur ) {
            	
	            // Adding the trigger to a zero duration of the same sign gives durTmp, and its
	            // text is what the -P7D check and the option lookups see.
	            Dur durBase = new Dur("PT0S");
	            
	            if ( true == dur.isNegative() ) {
	            	durBase = new Dur("-PT0S");
	            }
	            
	            Dur durTmp = durBase.add(dur);
	            // A seven-day duration printed as -P7D is replaced by the value of
	            // TimedAlarm.BEFORE_1W before validation.
	            if (durTmp.toString().equals("-P7D")) {
	                durTmp = new Dur(TimedAlarm.BEFORE_1W.getValue());
	            }
	            
	            if ( !isValidAlarm(durTmp, schedule) ) {
	            	int sec = durTmp.isNegative() ? toSeconds(durTmp) : -toSeconds(durTmp);
	            	// sec counts the seconds before the start. For all-day schedules the time is
	            	// measured from midnight of the start date: -PT15H gives sec = 54000, so the
	            	// alarm falls at 09:00 on the day before.
	            	if ( EventType.ALLDAY == schedule.scheduleType ) {
                    	alarm.scheduleTime = schedule.getStartDate()
                    					.copy()
                                        .setHour(0)
                                        .setMinute(0)
                                        .setSecond(0)
                                        .addSeconds(sec * -1)
                                        .setTimeZone(TimeZone.getTimeZone("GMT"))
                                        .formatPattern("yyyyMMdd'T'HHmmss'Z'");
	            	} else {
	                	// For timed schedules, an unlisted -PT45M gives sec = 2700, so a 10:00
	                	// start yields 09:15. A positive PT10M gives sec = -600, which yields
	                	// 10:10.
	                	alarm.scheduleTime = schedule.getStartDate()
	                									.plusSeconds(sec * -1)
	                                                    .setTimeZone(TimeZone.getTimeZone("GMT"))
	                                                    .formatPattern("yyyyMMdd'T'HHmmss'Z'");
	            	}
	            } else {
	            	
	            	alarm.scheduleTime = durTmp.toString();
	            }
	            
            } else { 
                
            	// An absolute trigger, one with no duration, keeps its value as given.
            	alarm.scheduleTime = trigger.getValue();

            }
            
            alarms.add(alarm);
        }

        return alarms;
    }
	
	/**
	 * Adds up every unit of the duration as seconds and ignores its sign. The caller applies the
	 * direction from the duration's sign. The total is an int, so about 68 years of seconds would
	 * overflow.
	 */
	private int toSeconds(Dur dur)
    {
        // Folds the units from weeks downward. For example, P1DT2H gives ((0*7 + 1)*24 + 2)*60*60
        // = 93600.
        int seconds = dur.getWeeks();
        seconds = 7 * seconds + dur.getDays();
        seconds = 24 * seconds + dur.getHours();
        seconds = 60 * seconds + dur.getMinutes();
        seconds = 60 * seconds + dur.getSeconds();
        
        return seconds;
    }
	
	/**
	 * Two alarms match on this value when they map to the same listed option or, for a custom or
	 * unlisted time, when they have the same raw string.
	 */
	private String toCheckValue(AlarmOption option, String scheduleTime) {
		if ( null == option || option instanceof CustomAlarmTime ) {
			return scheduleTime;
		}
		return option.getValue();
	}
	
	private void postNotification(long eventId, ScheduleEntity schedule, ActionType action, Boolean isInvited) {
        
		NotificationType notiType = NotificationType.SCHEDULE;

        if (EventType.TODO.getCode() == schedule.scheduleType.getCode()) {
            notiType = NotificationType.TODO;
        } else if (MeetingRole.INVITEE == schedule.appointmentType && (isNotPastSchedule(schedule) && isInvited)) {
            notiType = NotificationType.APPOINTMENT;
        } else {
            notiType = NotificationType.SCHEDULE;
        }

        SyncRecord syncRecord = new SyncRecord(eventId, notiType.getCode(), action.getCode());
        localAlarmDao.replace(syncRecord);
	}
	
	/**
	 * A repeating schedule counts as current while its end date is not before the start of today;
	 * a single schedule is judged by its start date instead.
	 */
	private boolean isNotPastSchedule(ScheduleEntity schedule) {
        boolean rtnVal = false;
        if (schedule.isRepeat()) {
            if (schedule.getEndDate()
            			.isNotBefore(TimeZoneManager.getInstance().getTodayStartDate(), true)) {
                rtnVal = true;
            }
        } else {
            if (schedule.getStartDate()
            			.isNotBefore(TimeZoneManager.getInstance().getTodayStartDate(), true)) {
                rtnVal = true;
            }
        }

        return rtnVal; 
	}
	
	/**
	 * A duration is valid only when the lookup for the schedule type returns an option other than
	 * CustomAlarmTime.UNKNOWN. createAlarms keeps valid durations as text and turns the rest into
	 * absolute times.
	 */
	private boolean isValidAlarm(Dur alarm, ScheduleEntity schedule) {
		boolean isValid = true;
		
		if ( EventType.ALLDAY == schedule.scheduleType  
				|| EventType.ANNIVERSARY == schedule.scheduleType ) {
			
			AlarmOption allDayAlarmTrigger = AllDayAlarmTrigger.fromDuration(alarm.toString());
			
			if ( null == allDayAlarmTrigger || CustomAlarmTime.UNKNOWN == allDayAlarmTrigger) {
				isValid = false;
			}

		} else { // timed
			
			AlarmOption timedAlarm = TimedAlarm.findByMillis(alarm.toString());
			
			if ( null == timedAlarm || CustomAlarmTime.UNKNOWN == timedAlarm) {
				isValid = false;
			}
		}
				
		return isValid;
	}

}
