/*
 * Brings the stored attendee rows of one event in line with the ATTENDEE properties of a synced
 * iCalendar event, and may also rewrite the event's own schedule row. The base task's constructor
 * runs init to create the DAOs, setInput runs load to copy the event id, the parsed VEvent and the
 * schedule entity into fields, and execute then works on those fields. Execute maps each
 * attendee's role, participation status and common name into an Invitee. It then compares that
 * list with the database by email, sorts the differences into delete, insert and update lists, and
 * applies them in that order. Last, it decides from the user's own attendee entry whether the
 * schedule row needs saving.
 */
package com.nhn.android.calendar.appointment.update;

import android.text.TextUtils;

import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.sync.error.SyncUpdateException;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.auth.AuthService;
import com.nhn.android.calendar.dao.InviteeDao;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.event.AttendeeStatus;
import com.nhn.android.calendar.event.AttendeeType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.ParameterList;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.parameter.PartStat;
import net.fortuna.ical4j.model.parameter.Role;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.util.Strings;

/**
 * 서버로 부터 넘겨받은 Appointment 데이터를 DB에 Update하는 업무 수행클래스 
 */
public class AppointmentUpdateOnDb extends DbUpdateTask {
	private static final String logTag = CalendarLog.getTag(AppointmentUpdateOnDb.class);
	private long appointmentId;
	private VEvent event;
	/**
	 * Schedule entity from the input; execute changes its waitSchedule, localId and
	 * appointmentType in place before it may be saved.
	 */
	private ScheduleEntity eventData;
	private ScheduleService appointmentDao;
	private InviteeDao attendeeDao;
	
	@Override
	void init() {
		appointmentDao = new ScheduleService();
		attendeeDao = new InviteeDao();
	}

	@Override
	void load() {
		// Called from setInput, so these fields always reflect the latest input handed to the
		// task.
		appointmentId = getInput().getEventId();
		event = getInput().getVEvent();
		eventData = getInput().getEvent();
	}

	@Override
	public void execute() throws SyncUpdateException {
		try {

			// Invitees built from the server's attendee properties, in property order; this is the
			// fetched side of the comparison below.
			List<Invitee> invitees = new ArrayList<Invitee>();
			Organizer organizer = (Organizer)event.getProperty(Property.ORGANIZER);
			AuthService authManager = AuthManager.getAuth();
			// Starts as the signed-in account's email; inside the loop it is replaced by the
			// current account's email when the main account is not in use, and it is what marks
			// the user's own attendee entry.
			String myEmail = authManager.getEmail();
			// Snapshot taken before the loop changes the flag, so the end of execute can tell
			// whether the schedule row needs saving.
			boolean waitSchedule = eventData.waitSchedule; //사용자의 수신여부 저장용
			// Without an organizer address the user counts as the organizer, which keeps
			// waitSchedule from being set true below.
			String organizerEmail = (organizer.getCalAddress() != null) ? organizer.getCalAddress().getSchemeSpecificPart() : myEmail; // 주최자 메일주소 

			PropertyList attendeeList = event.getProperties(Property.ATTENDEE);
	        // With no attendee list, nothing below runs: no rows are deleted, inserted or updated,
	        // and the schedule is not saved.
	        if (null == attendeeList) {
	        	CalendarLog.error(logTag, "PropertyList is empty");
	        } else {

	        	Iterator<Property> iter = attendeeList.iterator();
	        	// Set when any attendee's address equals myEmail; at the end it decides whether
	        	// the event stays an invitation or becomes the user's own.
	        	boolean myExistsInList = false;
		        while (iter.hasNext()) {

		            Property prop = iter.next();
		            Attendee attendee = (Attendee)prop;

		            if (null == attendee) {
		            	CalendarLog.error(logTag, "attendee is null");

		            } else {

			            Invitee newInvitee = new Invitee();
						
						newInvitee.eventId = appointmentId;
						
						// An attendee without a cal-address keeps the Invitee's default email and
						// so cannot match myEmail.
						if (attendee.getCalAddress() != null) {
							// getSchemeSpecificPart drops the URI scheme, so a mailto address
							// yields the bare email used in every comparison here.
							newInvitee.email = attendee.getCalAddress().getSchemeSpecificPart();

							if (true != CalendarSettings.getInstance().isMainAccount()) {
								myEmail = CalendarSettings.getInstance().getCurrentAccount().getUser().email;
							}

							if (true == newInvitee.email.equals(myEmail)) {
								myExistsInList = true;
							}
						}
						
						ParameterList paramList = attendee.getParameters();

						if (paramList != null) {
							// Role 처리
		            		Parameter role = paramList.getParameter("ROLE");
		            		// A missing ROLE, or any value other than REQ-PARTICIPANT and
		            		// OPT-PARTICIPANT (CHAIR, for example), is stored as REQUIRED.
		            		if (role != null) {
			            		String roleString = role.getValue();
			            		if (true == roleString.equals(Role.REQ_PARTICIPANT.getValue())) {
			            			newInvitee.attendeeType = AttendeeType.REQUIRED;
			            		} else if (true == roleString.equals(Role.OPT_PARTICIPANT.getValue())) {
			            			newInvitee.attendeeType = AttendeeType.OPTIONAL;
			            		} else {
		        					newInvitee.attendeeType = AttendeeType.REQUIRED;
			            		}
		            		} else {
	        					newInvitee.attendeeType = AttendeeType.REQUIRED;
		            		}

		            		// PartStat 처리
		            		Parameter partStat = paramList.getParameter("PARTSTAT");
		            		if (partStat != null) {
			            		String partStatString = partStat.getValue();
			            		// Only the user's own attendee entry decides waitSchedule.
			            		boolean isMyEntry = TextUtils.equals(newInvitee.email, myEmail);
			            		// The flag is cleared first, so the last own entry that carries a
			            		// PARTSTAT decides it; it becomes true only below, for
			            		// NEEDS-ACTION on an invitation from someone else.
			            		if (isMyEntry) {
			            			eventData.waitSchedule = false;
			            		}
			            		if (true == partStatString.equals(PartStat.NEEDS_ACTION.getValue())) {
			            			newInvitee.replyStatus = AttendeeStatus.WAIT;
			            			if (isMyEntry && !TextUtils.equals(organizerEmail, myEmail)) {
			            				eventData.waitSchedule = true;
			            			}
			            		} else if (true == partStatString.equals(PartStat.ACCEPTED.getValue())) {
			            			newInvitee.replyStatus = AttendeeStatus.ACCEPT;
			            		} else if (true == partStatString.equals(PartStat.DECLINED.getValue())) {
			            			newInvitee.replyStatus = AttendeeStatus.REJECT;
			            		} else if (true == partStatString.equals(PartStat.TENTATIVE.getValue())) {
			            			newInvitee.replyStatus = AttendeeStatus.TENTATIVE;
			            		} else if (true == partStatString.equals(PartStat.DELEGATED.getValue())) {
			            			// 응답상태 변경 없음
			            		} else if (true == partStatString.equals(PartStat.COMPLETED.getValue())) {
			            			// 응답상태 변경 없음
			            		} else if (true == partStatString.equals(PartStat.IN_PROCESS.getValue())) {
			            			// IN-PROCESS is stored like NEEDS-ACTION, while DELEGATED,
			            			// COMPLETED and unknown values leave the Invitee's default
			            			// reply status.
			            			newInvitee.replyStatus = AttendeeStatus.WAIT;
			            		}
		            		}
		            		
		            		Parameter cnName = paramList.getParameter("CN");
		            		if (cnName != null) {
		            			// CN values may be quoted in iCalendar text, so the quotes are
		            			// stripped before the display name is stored.
		            			newInvitee.name = Strings.unquote(cnName.getValue());
		            		}
						}
						
						invitees.add(newInvitee);
		            }
		        }
		        
		        List<Invitee> insertList = new ArrayList<Invitee>();
		        List<Invitee> updateList = new ArrayList<Invitee>();
		        List<Invitee> deleteList = new ArrayList<Invitee>();
		        
				// Current rows for this event; the nested loops below match stored rows to fetched
				// invitees by email.
				List<Invitee> inviteeList = attendeeDao.findByEventId(appointmentId);
				
				for (Invitee dbInvitee : inviteeList) {
					if (null == dbInvitee) continue;
					boolean find = false;
					for (Invitee fetchInvitee : invitees) {
						if (null == fetchInvitee) continue;
						if (true == fetchInvitee.email.equals(dbInvitee.email)) {
							find = true;
							break;
						}
					}
					
					// A stored row whose email no fetched attendee carries any more is removed.
					if (false == find) {
						deleteList.add(dbInvitee);
					}
				}

				for (Invitee fetchInvitee : invitees) {
					if (null == fetchInvitee) continue;
					boolean find = false;
					boolean same = false;
					for (Invitee dbInvitee : inviteeList) {
						if (null == dbInvitee) continue;
						if (true == dbInvitee.email.equals(fetchInvitee.email)) {
							find = true;
							// The setting decides whether a changed display name alone is enough
							// to rewrite a row; attendee type and reply status are compared either
							// way.
							if (CalendarSettings.getInstance().isCompareInviteeName()) {
								if (dbInvitee.name.equals(fetchInvitee.name) &&
									dbInvitee.attendeeType == fetchInvitee.attendeeType &&
									dbInvitee.replyStatus == fetchInvitee.replyStatus) {
									same = true;
								}
							} else {
								if (dbInvitee.attendeeType == fetchInvitee.attendeeType &&
								dbInvitee.replyStatus == fetchInvitee.replyStatus) {
									same = true;
								}
							}
							
							// Only the first stored row with the same email is compared.
							break;
						}
					}
					
					// No stored row has this email, so the invitee is inserted and never also put
					// on the update list.
					if (false == find) {
						insertList.add(fetchInvitee);
						continue;
					}
					
					if (false == same) {
						updateList.add(fetchInvitee);
					}
				}
				
				// Deletes run first, then inserts, then updates; each delete is keyed by event id
				// and email.
				for (Invitee invitee : deleteList) {
					attendeeDao.deleteByEventAndEmail(appointmentId, invitee.email);
				}
				
				for (Invitee invitee : insertList) {
					attendeeDao.insert((ContentValuesSource) invitee);
				}
				
				for (Invitee invitee : updateList) {
					attendeeDao.update(invitee);
				}

				// Only invitation events are touched here; other schedule types keep their row
				// unchanged.
				if (eventData.appointmentType == MeetingRole.INVITEE) { //초대받은사람
					eventData.localId = appointmentId; //LocalId를 셋팅해주는부분.
					// The user is still invited, so the row is saved only when the wait flag
					// changed, for example from false to true after a new invitation.
					if (myExistsInList) {
						if(eventData.waitSchedule != waitSchedule){
							appointmentDao.updateSchedule(eventData);
						}
					} else {
						// The user no longer appears among the attendees, so the event is saved as
						// the user's own MASTER schedule.
						eventData.appointmentType = MeetingRole.MASTER; // MASTER인 포맷으로 insert
						eventData.localId = appointmentId;
						appointmentDao.updateSchedule(eventData);
					}
				}
			}
		} catch(Exception e) {
			// Any exception from parsing or from the DAOs is wrapped with its cause in a single
			// SyncUpdateException.
			throw new SyncUpdateException("AppointmentUpdateOnDB update failed", e);
		}
	}

}
