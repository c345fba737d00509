/*
 * Screen listing invitations still waiting for a reply, taken from the visible events that
 * EventManager returns. onCreate loads them into the shared invitations field, which
 * InvitationAdapter reads directly, so each change to that list is followed by
 * notifyDataSetChanged. Tapping a row clears its wait flag and opens it in WriteEventActivity. The
 * footer's clear-all button clears every wait flag and broadcasts ACTION_CHANGE_INVITATION.
 * Leaving by back or cancel stores the remaining count as PREV_INVITED_COUNT and returns
 * RESULT_OK. Rows show a sticker, the content, master nickname, place, the getUntilDate time and a
 * schedule line with optional repeat text.
 */
package com.nhn.android.calendar.ui.invitation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.LocationRepository;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.WeekOfMonth;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.event.WeekDayFlag;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.schedule.ScheduleEntry;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.control.CircleStickerView;
import com.nhn.android.calendar.ui.write.RepeatOptionBuilder;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.works.calendar.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TimeZone;

public class InvitationListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private View headerContainer;
	private View footerView;

	private InvitationAdapter adapter;

	/**
	 * Owned by the activity and read by InvitationAdapter; it is null until onCreate loads it, and
	 * later changes happen in place.
	 */
	private ArrayList<ScheduleEntry> invitations;

	private CalendarPrefs settings = new CalendarPrefs();
	private ScheduleService invitationRepository = new ScheduleService();
	private EventManager eventManager = new EventManager();
	private LocationRepository locationRepository = new LocationRepository();

	/**
	 * Reads the outer invitations list on every call instead of keeping a copy, so removals show
	 * up after notifyDataSetChanged.
	 */
	public class InvitationAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public InvitationAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public ScheduleEntry getInvitation(int position) {
			return invitations.get(position);
		}

		@Override
		public int getCount() {
			return invitations.size();
		}

		@Override
		public Object getItem(int position) {
			return getInvitation(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick works by position instead.
			return 0;
		}

		/**
		 * Reuses a recycled row through its ViewHolder tag, or inflates one and caches its child
		 * views, then sets every field, so nothing from the row's previous position is left
		 * showing.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.invitation_list_item, null);
				holder = new ViewHolder();
				holder.sticker = (CircleStickerView) convertView.findViewById(R.id.invitation_sticker);
				holder.content = (TextView) convertView.findViewById(R.id.invitation_content);
				holder.schedule = (TextView) convertView.findViewById(R.id.invitation_schedule);
				holder.scheduleGmt = (TextView) convertView.findViewById(R.id.invitation_schedule_gmt);
				holder.timezone = (TextView) convertView.findViewById(R.id.invitation_timezone);
				holder.timezoneGmt = (TextView) convertView.findViewById(R.id.invitation_timezone_gmt);
				holder.master = (TextView) convertView.findViewById(R.id.invitation_master);
				holder.place = (TextView) convertView.findViewById(R.id.invitation_place);
				holder.placeLine = convertView.findViewById(R.id.invitation_place_line);
				holder.modifiedDate = (TextView) convertView.findViewById(R.id.invitation_modified_date);
				convertView.setTag(holder);
			}

			ScheduleEntry invitation = getInvitation(position);
			holder.position = position;

			// sticker
			int stickerId = invitation.repeatCount;
			if (stickerId < 500) {
				stickerId += 500;
			}

			// Id 501 shows the built-in no-image drawable; any other id is loaded as a bitmap
			// through StickerManager.
			if (stickerId == 501) {
				holder.sticker.setImageResource(R.drawable.noimage_plan_app);
			} else {
				Bitmap bitmap = StickerManager.getInstance().getStickerBitmap(context, stickerId);
				holder.sticker.setImageBitmap(bitmap);
			}

			holder.content.setText(invitation.content);
			holder.master.setText(invitation.masterNickName);
			// TextUtils.isEmpty treats null as empty, so a missing place hides both the text and
			// its divider line.
			if (TextUtils.isEmpty(invitation.place)) {
				holder.place.setVisibility(View.GONE);
				holder.placeLine.setVisibility(View.GONE);
			} else {
				holder.place.setVisibility(View.VISIBLE);
				holder.placeLine.setVisibility(View.VISIBLE);
				holder.place.setText(invitation.place);
			}

			CalendarDate modifiedDate = invitation.getUntilDate();
			// When compareDate with now returns 0 only the hours and minutes are shown; otherwise
			// the full date comes before the time.
			if (CalendarDate.now().compareDate(modifiedDate, true) == 0) {
				holder.modifiedDate.setText(modifiedDate.formatPattern("HH:mm"));
			} else {
				holder.modifiedDate.setText(modifiedDate.formatPattern("yyyy.MM.dd HH:mm"));
			}

			CalendarDate date = invitation.getStart();
			// startTimezone is compared with the device time zone id; on a match only the local time is
			// shown.
			if (TextUtils.equals(invitation.startTimezone, TimeZoneManager.getInstance().getTimeZone().getID())) {
				holder.scheduleGmt.setVisibility(View.GONE);
				holder.timezone.setVisibility(View.GONE);
				holder.timezoneGmt.setVisibility(View.GONE);
			} else {
				holder.scheduleGmt.setText(locationRepository.getLocalizedName(TimeZoneManager.getInstance().getTimeZone().getID()));
				CalendarDate remoteDate;
				CalendarDate copyDate = date.copy();
				String timeZone = invitation.startTimezone;
				// Reparses the start's formatted local text as wall-clock time in the invitation's
				// zone, so the same text yields a different instant there.
				remoteDate = new CalendarDate(date.toDottedDateWeekAmPm(), "yyyy.MM.dd(E) a hh:mm", TimeZone.getTimeZone(timeZone));
				holder.timezone.setText(copyDate.toDottedDateWeekAmPm());
				holder.timezoneGmt.setText(locationRepository.getLocalizedName(timeZone));
				date = remoteDate;

				holder.scheduleGmt.setVisibility(View.VISIBLE);
				holder.timezone.setVisibility(View.VISIBLE);
				holder.timezoneGmt.setVisibility(View.VISIBLE);
			}

			String scheduleDate;
			// All-day events show only the date with weekday; others use the AmPm form that adds
			// the time.
			if (invitation.scheduleType == EventType.ALLDAY) {
				scheduleDate = date.toDottedDateWeek();
			} else {
				scheduleDate = date.toDottedDateWeekAmPm();
			}

			// For isFavorite entries the full event is loaded from the repository while the row
			// binds, and its repeat text goes after the from label on a new line.
			if (invitation.isFavorite()) {
				EventBundle sch = invitationRepository.getScheduleDetail(invitation.getScheduleId());
				scheduleDate += " " + getString(R.string.from) + "\n" + getRepeatText(sch);
			}
			holder.schedule.setText(scheduleDate);
			return convertView;
		}

		/**
		 * Child views cached on the row's tag so recycled rows skip findViewById; position records
		 * the entry the row last showed.
		 */
		public class ViewHolder {
			int position;
			CircleStickerView sticker;
			TextView content;
			TextView schedule;
			TextView scheduleGmt;
			TextView timezone;
			TextView timezoneGmt;
			TextView master;
			TextView place;
			View placeLine;
			TextView modifiedDate;
		}

	}

	/**
	 * A cycle of 1 uses the single-unit string with the day text, and any other cycle is formatted
	 * with the cycle number first, e.g. cycle 3 WEEKLY fills write_repeat_week with 3 and then the
	 * day text. A null bundle, or a repeat type outside the four, gives an empty string.
	 */
	private String getRepeatText(EventBundle schedule) {
		if (schedule == null) {
			return "";
		}

		// Computed before the type switch because every branch embeds it.
		String weekText = getRepeatDaysText(schedule);

		// 반복설정
		RepeatRule repeatRule = schedule.getRepeat();
		// 매일,매주,매월, 매년
		String repeatText = "";
		if (repeatRule.repeatCycle == 1) {
			if (repeatRule.repeatType == RepeatFrequency.DAILY) {
				repeatText = getString(R.string.write_repeat_single_day, weekText);
			} else if (repeatRule.repeatType == RepeatFrequency.WEEKLY) {
				repeatText = getString(R.string.write_repeat_single_week, weekText);
			} else if (repeatRule.repeatType == RepeatFrequency.MONTHLY) {
				repeatText = getString(R.string.write_repeat_single_month, weekText);
			} else if (repeatRule.repeatType == RepeatFrequency.YEARLY) {
				repeatText = getString(R.string.write_repeat_single_year, weekText);
			}
		} else {
			if (repeatRule.repeatType == RepeatFrequency.DAILY) {
				repeatText = String.format(getString(R.string.write_repeat_day), repeatRule.repeatCycle, weekText);
			} else if (repeatRule.repeatType == RepeatFrequency.WEEKLY) {
				repeatText = String.format(getString(R.string.write_repeat_week), repeatRule.repeatCycle, weekText);
			} else if (repeatRule.repeatType == RepeatFrequency.MONTHLY) {
				repeatText = String.format(getString(R.string.write_repeat_month), repeatRule.repeatCycle, weekText);
			} else if (repeatRule.repeatType == RepeatFrequency.YEARLY) {
				repeatText = String.format(getString(R.string.write_repeat_year), repeatRule.repeatCycle, weekText);
			}
		}

		return repeatText;
	}

	private void updateTitle(int count) {
		TextView title = (TextView) findViewById(R.id.invitation_title);
		// The count is substituted into the title resource through MessageFormat placeholders.
		title.setText(MessageFormat.format(getString(R.string.invitation_list_title), count));
	}

	/**
	 * Returns the day part of the repeat text: the weekday range label, the set days for weekly,
	 * the matching option label for monthly or yearly, and an empty string for other types.
	 */
	private String getRepeatDaysText(EventBundle schedule) {
		RepeatRule repeatRule = schedule.getRepeat();
		StringBuilder builder = new StringBuilder();
		String repeatWeekText = "";
		// Exact mask equality, checked before the repeat type: any extra bit, such as SAT added to
		// the weekdays, falls through to the per-type branches.
		if (repeatRule.repeatDay == WeekDayFlag.getWeekdayMask()) {
			repeatWeekText = builder.append(getString(R.string.monday_text)).append("-").append(getString(R.string.friday_text)).append(" ").toString();
		} else {
			ArrayList<String> dayList = new ArrayList<String>();
			// 주별/월별 반복 설정
			if (repeatRule.repeatType == RepeatFrequency.WEEKLY) {
				// Days are tested from Monday to Sunday, so labels come out in that order whatever
				// bits the mask holds.
				if (WeekDayFlag.MON.getMask() == (repeatRule.repeatDay & WeekDayFlag.MON.getMask())) {
					dayList.add(getString(R.string.monday_text));
				}
				if (WeekDayFlag.TUE.getMask() == (repeatRule.repeatDay & WeekDayFlag.TUE.getMask())) {
					dayList.add(getString(R.string.tuesday_text));
				}
				if (WeekDayFlag.WED.getMask() == (repeatRule.repeatDay & WeekDayFlag.WED.getMask())) {
					dayList.add(getString(R.string.wednessday_text));
				}
				if (WeekDayFlag.THU.getMask() == (repeatRule.repeatDay & WeekDayFlag.THU.getMask())) {
					dayList.add(getString(R.string.thursday_text));
				}
				if (WeekDayFlag.FRI.getMask() == (repeatRule.repeatDay & WeekDayFlag.FRI.getMask())) {
					dayList.add(getString(R.string.friday_text));
				}
				if (WeekDayFlag.SAT.getMask() == (repeatRule.repeatDay & WeekDayFlag.SAT.getMask())) {
					dayList.add(getString(R.string.saturday_text));
				}
				if (WeekDayFlag.SUN.getMask() == (repeatRule.repeatDay & WeekDayFlag.SUN.getMask())) {
					dayList.add(getString(R.string.sunday_text));
				}
				// Labels are joined with commas and day_msg is added only when a day matched, e.g.
				// MON and WED give the two labels with a comma between them, then day_msg and a
				// space.
				int size = dayList.size();
				for (int i = 0; i < size; i++) {
					if (i > 0 && i < size) {
						builder.append(",");
					}
					builder.append(dayList.get(i));
				}
				if (size > 0) {
					builder.append(getString(R.string.day_msg)).append(" ");
				}
				repeatWeekText = builder.toString();
			} else if (repeatRule.repeatType == RepeatFrequency.MONTHLY) {
				String selectedText = "";
				// Keys have the form week:day; the loop counts keys up to the one matching the
				// normalized repeatWeek and repeatDay, and that count picks the label.
				LinkedHashMap<String, String> options = RepeatOptionBuilder.buildMonthlyDayOptions(schedule.getSchedule().startDate);
				// LinkedHashMap keeps insertion order, so this array lines up with the loop's
				// count.
				String[] keys = options.keySet().toArray(new String[options.size()]);
				int selected = 0;
				for (String key : options.keySet()) {
					String[] tmp = key.split(":");
					int weekIndex = Integer.valueOf(tmp[0]).intValue();
					int day = Integer.valueOf(tmp[1]).intValue();
					if (weekIndex == WeekOfMonth.normalizeWeek(repeatRule.repeatWeek) && day == repeatRule.repeatDay) {
						break;
					}
					selected++;
				}
				// If no key matches, selected equals the key count and no label is shown.
				selectedText = selected < keys.length ? options.get(keys[selected]) : "";
				builder.append(selectedText).append(" ");
				repeatWeekText = builder.toString();
			} else if (repeatRule.repeatType == RepeatFrequency.YEARLY) {
				String selectedText = "";
				// Yearly keys carry month:week:day and must also match repeatMonth; options come
				// from the start date and switch to the default set when dateType is not SOLAR.
				LinkedHashMap<String, String> options = RepeatOptionBuilder.buildMonthlyWeekOptions(schedule.getSchedule().startDate);
				if (schedule.getSchedule().dateType != CalendarType.SOLAR) {
					options = RepeatOptionBuilder.buildDefaultOptions(schedule.getSchedule().startDate);
				}
				String[] keys = options.keySet().toArray(new String[options.size()]);
				int selected = 0;
				for (String key : options.keySet()) {
					String[] tmp = key.split(":");
					int month = Integer.valueOf(tmp[0]).intValue();
					int weekIndex = Integer.valueOf(tmp[1]).intValue();
					int day = Integer.valueOf(tmp[2]).intValue();
					if (month == repeatRule.repeatMonth && weekIndex == WeekOfMonth.normalizeWeek(repeatRule.repeatWeek) && day == repeatRule.repeatDay) {
						break;
					}
					selected++;
				}
				selectedText = selected < keys.length ? options.get(keys[selected]) : "";
				builder.append(selectedText).append(" ");
				repeatWeekText = builder.toString();
			}
		}
		return repeatWeekText;
	}

	/**
	 * Stores the count of what is still listed, so it reflects taps and clear-all done on this
	 * screen.
	 */
	private void saveCountAndFinish() {
		settings.setSetting(CalendarPrefs.PREV_INVITED_COUNT, String.valueOf(invitations.size()));
		setResult(RESULT_OK);
		finish();
	}

	private ArrayList<ScheduleEntry> loadInvitations() {
		ArrayList<CalendarEntity> entities = eventManager.getVisibleEvents();
		return invitationRepository.getWaitingInvitations(entities);
	}

	@Override
	public void onBackPressed() {
		saveCountAndFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invitation_cancel:
			saveCountAndFinish();
			break;
		case R.id.invitation_all_clear:
			// Every listed entry loses its wait flag through EventDao before the list is emptied.
			if (invitations.size() > 0) {
				for (ScheduleEntry entry : invitations) {
					new EventDao().updateWaitSchedule(entry.getScheduleId(), false);
				}
			}
			// Local receivers of ACTION_CHANGE_INVITATION learn of the change; then the title, the
			// list and both stored counts are reset to zero.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_INVITATION));
			updateTitle(0);
			invitations.clear();
			adapter.notifyDataSetChanged();

			settings.setSetting(CalendarPrefs.INVL_CNT, "0");
			PreferenceStore.setLastInviteCount(0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_list_activity);
		// Loaded before the adapter is built because getCount reads this list.
		invitations = loadInvitations();

		headerContainer = findViewById(R.id.invitation_header_container);
		footerView = getLayoutInflater().inflate(R.layout.invitation_list_footer, null);

		listView = (ListView) findViewById(R.id.invitation_list);
		// Added before setAdapter, which older Android versions require for footers; the null data
		// and false flag make it unselectable.
		listView.addFooterView(footerView, null, false);
		// Shown instead of the list when there are no invitations.
		listView.setEmptyView(findViewById(R.id.invitation_list_empty));
		listView.setOnItemClickListener(this);

		adapter = new InvitationAdapter(this);
		listView.setAdapter(adapter);

		headerContainer.setBackgroundColor(getResources().getColor(R.color.navi_plan_title_text));

		updateTitle(invitations.size());

		// The clear-all button sits in the footer, so it is looked up there.
		findClickableView(footerView, R.id.invitation_all_clear, this);
		findClickableView(R.id.invitation_cancel, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header view is added, so position indexes invitations directly; the unselectable
		// footer never reaches here.
		ScheduleEntry invitation = invitations.get(position);
		if (invitation != null) {
			// The wait flag is cleared before the event opens, with its tag passed as selectedDate
			// and its schedule id as eventId.
			new EventDao().updateWaitSchedule(invitation.getScheduleId(), false);
			Intent intent = new Intent(this, WriteEventActivity.class);
			intent.putExtra("selectedDate", invitation.getTag());
			intent.putExtra("eventId", invitation.getScheduleId());
			startActivity(intent);
			// The opened invitation is removed and the adapter is notified right away.
			invitations.remove(position);
			adapter.notifyDataSetChanged();
			updateTitle(invitations.size());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds rows on return, e.g. from WriteEventActivity, without reloading the list.
		adapter.notifyDataSetChanged();
	}
}
