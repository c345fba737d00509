/*
 * Runs the screen for writing or editing an anniversary event. It takes its starting date from the
 * launching intent, which may be a URL-scheme bundle, a date selected elsewhere, or an existing
 * schedule in edit mode. The user picks a solar or lunar date on a wheel picker, and save builds
 * an EventBundle. anniversaryDate is the shared working date: applyStartDate shows it and passes
 * it to the repeat controller, and closeDateTimePanel either snapshots it into the backup fields
 * or restores it from them. A click that arrives while the keyboard is up is replayed 100 ms after
 * the keyboard is hidden. Save, cancel and back first confirm or cancel any open panel.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.calendar.ActivityLauncher;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.schedule.ScheduleBuilder;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.calendar.urlscheme.EventParams;
import com.nhn.android.calendar.urlscheme.UrlSchemeContract;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;

public class WriteAnniversaryActivity extends AbstractWriteActivity {
	
	/**
	 * Working date that is shown and saved, starting as today at 01:00. The three copies below
	 * start equal to it and hold what a cancelled date pick restores.
	 */
	CalendarDate anniversaryDate = CalendarDate.now().setHour(1).setMinute(0);
	private CalendarDate startDateBackup = anniversaryDate.copy();
	private CalendarDate anniversaryEndDate = anniversaryDate.copy();
	private CalendarDate endDateBackup = anniversaryEndDate.copy();
	
	private WheelDateTimePicker.OnDateTimeChangeListener datePickerListener = new AnniversaryDatePickerListener(this);
	
	AnniversaryRepeatController repeatController;  // 반복 일정 Controller
	
	private Handler handler = new Handler();
	private TextView solarDateView;
	/**
	 * Lunar and leap modes of the working date. leap is set only from a stored LEAP schedule or
	 * when a backup is restored.
	 */
	boolean lunar;
	boolean leap;

	/**
	 * Snapshots of lunar and leap, taken together with startDateBackup and endDateBackup.
	 */
	private boolean savedLunar;
	private boolean savedLeap;
	/**
	 * Set only in setupEditMode, so saveAnniversary reads it only when not in new mode.
	 */
	private CalendarDate baseDateCopy;
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (isRepeatPanelOpen()) {
			// While the repeat panel is open, the title stays read-only.
			setTitleEditable(false);
		}
		
		// Runs on every onStart, so returning to the screen reapplies the intent's date or edit
		// state over the current one.
		initFromIntent();
		disableRepeatViewIfReadOnly(); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initSchedule(EventType.ANNIVERSARY);
		
		// Must follow initSchedule. initFromIntent in onStart relies on the views and controller
		// created here.
		initPanels();
	}

    private void initPanels() {
		solarDateView = (TextView)findViewById(R.id.write_anniversary_start_appendix_solar_date);
		((TextView)findViewById(R.id.write_start_date_text)).setTextColor(getResources().getColor(com.nhn.android.welogin.R.color.gray_33));
		
		// Only the date wheels are shown.
		datePickerPanel.setTimeVisibility(View.GONE);
		datePickerPanel.setOnDateTimeChangeListener(datePickerListener);
		
		// 반복 일정 Controller 
		repeatController = new AnniversaryRepeatController(this, this, this, this);
		
		// Must come after the controller is created, because applyStartDate pushes the base date
		// into it.
		applyStartDate(anniversaryDate);
		
		registerClickListeners();
		
	}

	/**
	 * 클릭 가능한 뷰에 리스너 등록
	 */
	private void registerClickListeners() {
		findClickableView(R.id.write_add, this);
		findClickableView(R.id.write_cancel, this);
		findClickableView(R.id.write_start_date_layer, this);
		findClickableView(R.id.write_calendar_view_layer, this);
		findClickableView(R.id.write_sticker_category, this);
		findClickableView(R.id.sticker_grid_item, this);
		findClickableView(R.id.write_remove_icon, this);
	}

	/**
	 * 클릭된 뷰에 따른 동작 처리
	 */
	void handleClick(View view) {
		int id = view.getId();
		
		if (id == R.id.write_calendar_view_layer) {
			// The click statistics code is sent before the calendar panel opens.
			PWENclicksManager.getSharedInstance().sendData("anm.calsel");
			calendarPanel.open();
		} else if (id == R.id.write_start_date_layer) {
			openDatePicker();
		} else if (id == R.id.write_add) {
			// With a panel open, the first tap on save only confirms that panel, and a second tap
			// saves.
			if (isAnyPanelOpen()) {
				confirmOpenPanel();
			} else {
				saveAnniversary();
				PWENclicksManager.getSharedInstance().sendData("anm.save");
			}
		} else {
			// Cancel with an open panel only closes that panel. Otherwise cancel, like the remove
			// icon, goes to the base handler. Ids handled by neither branch do nothing here.
			if (id == R.id.write_cancel) {
				if (isAnyPanelOpen()) {
					cancelOpenPanel();
				} else {
					super.onClick(view);
				}
			}
			
			if (id == R.id.write_remove_icon) {
				super.onClick(view);
			}
		}
	}

	/**
	 * 기념일 일정 수정 panel 설정
	 */
	private void initFromIntent() {
		Bundle bundle = getIntent().getExtras();
		
		// A URL-scheme type wins over a selected date, which wins over edit or new mode.
		if (isScheduleType(bundle)) { // URL SCHEME
			initFromUrlScheme(bundle);
		} else if (hasSelectedDate(bundle)) {  // VIEW PAGER
			applySelectedDate(bundle);
		} else { // New or edit mode.
			applyTypeToPanels();
		}
		
	}

	/**
	 * 수정 모드 panel 설정
	 */
	private void applyTypeToPanels() { 
		// New mode keeps the defaults set at construction.
		if (!isNewMode()) { 
			setupEditMode();
		}
		
	}

	/**
	 * 읽기 전용이면 반복 설정 뷰를 비활성화
	 */
	private void disableRepeatViewIfReadOnly() {
		if (isReadOnly()) {
			repeatController.disableRepeatView();
		}
		
	}

    /**
	 * 수정 모드 panel 설정
	 */
	private void setupEditMode() { 
		ScheduleEntity schedule = this.schedule.getSchedule();
		CalendarType dateType = schedule.dateType;
		// Both working dates are updated in place from the stored start and end.
		anniversaryDate.setTimeOfDayFrom(schedule.getStartDate());
		anniversaryEndDate.setFrom(schedule.getEndDate());
		
		baseDateCopy = baseDate.copy();
		
		// LUNAR sets lunar without leap and LEAP sets both. Any other type leaves both flags as
		// they were.
		if (dateType == CalendarType.LUNAR) {
			this.lunar = true;
			this.leap = false;
		} else if (dateType == CalendarType.LEAP) {
			this.lunar = true;
			this.leap = true;
		}
		
		// Backups are taken after loading, so cancelling the picker returns to the stored date.
		startDateBackup = anniversaryDate.copy();
		endDateBackup = anniversaryEndDate.copy();
		savedLunar = lunar;
		savedLeap = leap;
		
		// In lunar mode the picker receives the lunar year, month and day plus the working hour
		// and minute, with LEAP or LUNAR taken from the leap field.
		if (lunar) {
			LunarDate lunarDate = anniversaryDate.toLunar();
			LunarType lunarType = leap ? LunarType.LEAP : LunarType.LUNAR;
			
			datePickerPanel.setDateTimeWithOption(lunarDate.getYear(), lunarDate.getMonth(), lunarDate.getDay(), anniversaryDate.getHour(), anniversaryDate.getMinute(),  true, lunarType);
		} else {
			datePickerPanel.setDateWithFlagAndType(anniversaryDate, true, LunarType.SOLAR);
		}

		applyLunarMode(lunar);

		repeatController.bind(this.schedule);
		
	}

    /**
     * 열려 있는 패널의 선택을 적용하고 닫는다
     */
    private void confirmOpenPanel() {
		// The date picker is checked first. When the sticker panel is shown, none of the later
		// panels is confirmed.
		if (isDatePickerPanelOpen()) {
			closeDateTimePanel(true);
		} else if (!isStickerPanelShown()) {
			if (isCalendarPanelShown()) {
				calendarPanel.confirm();
			} else if (isReminderViewShown()) {
				reminderView.confirm();
			} else if (isColorPanelShown()) {
				colorPanel.confirm();
			}
		}
	}

    /**
     * 열려 있는 패널을 취소하고 닫는다
     */
    private void cancelOpenPanel() {
		// The order of these checks decides which single panel is cancelled when several report
		// open.
		if (isDatePickerPanelOpen()) {
			closeDateTimePanel(false);
		} else if (isRepeatPanelOpen()) {
			repeatController.cancel();
		} else if (isStickerPanelShown()) {
			stickerPanel.cancel();
		} else if (isCalendarPanelShown()) {
			calendarPanel.cancel();
		} else if (isReminderViewShown()) {
			reminderView.cancel();
		} else if (isColorPanelShown()) {
			colorPanel.cancel();
		}
	}

	private boolean isDateFrameFocused() {
		return getCurrentFocus().getId() == R.id.write_date_frame_layer;
	}

	// 열려 있는 패널이 있는지 확인
	private boolean isAnyPanelOpen() {
		return isDatePickerPanelOpen() || isRepeatPanelOpen() || isStickerPanelShown() || isCalendarPanelShown() || isReminderViewShown() || isColorPanelShown() || isYearPickerShown();
	}

    // 날짜 선택 패널을 연다
    private void openDatePicker() {
		// The picker is positioned at the date row's vertical offset.
		datePickerPanel.setPickerY(findViewById(R.id.write_date_frame_layer).getY());
		PWENclicksManager.getSharedInstance().sendData("anm.datesel");
		
		// Tapping the date row while the picker is open keeps the picked date, as save does.
		if (isDatePickerPanelOpen()) {
			closeDateTimePanel(true);
		} else {
			// The picker is reloaded from anniversaryDate in the mode it is in, so it opens on the date
			// being edited.
			if (datePickerPanel.isLunar()) {
				LunarDate lunarDate = anniversaryDate.toLunar();
				
				// Here the leap type comes from the converted date itself, not from the leap
				// field.
				LunarType lunarType = lunarDate.isLeap() ? LunarType.LEAP : LunarType.LUNAR;
				datePickerPanel.setDateTimeWithOption(lunarDate.getYear(), lunarDate.getMonth(), lunarDate.getDay(), anniversaryDate.getHour(), anniversaryDate.getMinute(),  true, lunarType);
			} else {
				datePickerPanel.setDateWithFlagAndType(anniversaryDate, true, LunarType.SOLAR);
			}
			
			// Screen scrolling and event dispatch to children are turned off before the picker
			// opens.
			setScrollingEnabled(false);
			setSendEventToChild(false);
			
			datePickerPanel.open();
		}
		
	}

	private CalendarDate getMinDate() {
		return CalendarDate.getStart1900();
	}

	/**
	 * 날짜 선택 패널이 열려 있는지 확인 
	 * @return {boolean} 날짜 선택 패널이 열려 있는지 여부
	 */
	private boolean isDatePickerPanelOpen() {
		return datePickerPanel != null && datePickerPanel.isOpen();
	}

	/**
	 * 반복 설정 패널 상태
	 * @return {boolean} 반복 설정 패널이 열려 있는지 여부
	 */
	private boolean isRepeatPanelOpen() {
		return repeatController != null && repeatController.isOpened();
	}

	private CalendarType getPickerCalendarType() {
		// Example: a lunar picker whose date converts to a leap month gives LEAP, a lunar picker
		// without a leap month gives LUNAR, and a solar picker gives SOLAR.
		return datePickerPanel.isLunar() && ((CalendarDate)datePickerPanel.getData()).toLunar().isLeap() ? CalendarType.LEAP : datePickerPanel.isLunar() ? CalendarType.LUNAR : CalendarType.SOLAR;
	}

	private void saveAnniversary() {
		Activity currentActivity = this;
		
		// If the write check fails, nothing is saved and no message is shown here.
		if (!ActivityLauncher.canWrite(currentActivity, null, false)) {
			return;
		}
		
		if (!isNewMode()) {
			// Edit mode works on a copy of the stored schedule, moved to the calendar now
			// selected.
			editedSchedule = schedule.getSchedule().copy();

			String previousCalendarPath = eventDao.findEventById(editedSchedule.calendarId).path;
			editedSchedule.calendarId = eventInfo.rowId;

			// The calendar path inside schedulePath is swapped when the calendar changed. Example:
			// previous "a/b", new "a/c", schedulePath "a/b/7" becomes "a/c/7", and String.replace
			// swaps every occurrence.
			if (!previousCalendarPath.equals(eventInfo.path) && editedSchedule.schedulePath.contains(previousCalendarPath)) {
				editedSchedule.schedulePath = editedSchedule.schedulePath.replace(previousCalendarPath, eventInfo.path);
			}
		}
		
		String title = contentEdit.getText().toString().trim();
		// An empty or all-blank title is saved as the content_empty string resource.
		editedSchedule.content = TextUtils.isEmpty(title)? getString(R.string.content_empty) : title;
		editedSchedule.scheduleType = EventType.ANNIVERSARY;
		editedSchedule.dateType = getPickerCalendarType();
		
		// Without a sticker panel the id is 501. Ids below 500 are shifted by 500, so 3 becomes
		// 503, while 500 and above stay unchanged.
		int stickerId = stickerPanel != null? stickerPanel.getStickerId() : 501;
		if (stickerId < 500) {
			stickerId += 500;
		}
		editedSchedule.stickerId = stickerId;
		editedSchedule.startTimezone = accountInfo.zoneId;
		editedSchedule.endTimezone = accountInfo.zoneId;
		editedSchedule.lastUpdateDatetime = new CalendarDate().toString();
		
        editedSchedule.startDate = anniversaryDate.copy();
        // The end date is deliberately copied from the start date, not from anniversaryEndDate, so a saved
        // anniversary always covers a single day.
        editedSchedule.endDate = anniversaryDate.copy();
		editedSchedule.repeatEnd = editedSchedule.endDate.copy();
		
		if (!isNewMode()) {
			// In edit mode the label is the base date captured when editing began, in ISO form.
			editedSchedule.label = baseDateCopy.toIsoDate();
			
			// In edit mode a lunar picker re-derives LEAP or LUNAR from the start date. If the
			// conversion throws, the result falls back to LUNAR.
			if (datePickerPanel.isLunar()) {
				boolean leap = false;
				try {
					leap = editedSchedule.startDate.toLunar().isLeap();
				} catch (Exception e) {}
				
				editedSchedule.dateType = leap ? CalendarType.LEAP : CalendarType.LUNAR;
			}
		}
		
		// The color panel's data is cast to Long as the color group id.
		editedSchedule.colorGroupId = (Long) colorPanel.getData();
		
		EventMaster master = new EventMaster();
		master.writer = AuthManager.getAuth().getUserId();

		RepeatRule repeatRule = repeatController.buildRepeatRule();
		
		// A DAILY frequency is saved as no repeat. Any other frequency repeats on the working
		// date's month and day. Example: getMonth() 4 and day 15 give repeatMonth 5 and repeatDay
		// 15.
		if (repeatRule.repeatType == RepeatFrequency.DAILY) {
			editedSchedule.repeatCompositionType = RepeatType.NONE;
		} else {
			editedSchedule.repeatCompositionType = RepeatType.REPEAT;
			
			repeatRule.repeatMonth = anniversaryDate.getMonth() + 1;
			repeatRule.repeatDay = anniversaryDate.getDayOfMonth();
		}
		
		// An unlimited repeat ends at the fixed date 9999-12-31 23:59:59 in the current time zone.
		// Otherwise the controller's end date is used, replacing the earlier end copy.
		if (repeatRule.unlimitRepeat) {
			editedSchedule.repeatEnd = new CalendarDate("9999-12-31 23:59:59", TimeZoneManager.getInstance().getTimeZone());
		} else {
			editedSchedule.repeatEnd = repeatController.getRepeatEndDate();
		}
		
		EventRef eventRef = new EventRef();
		// The reference's dirty flag mirrors isDdayChecked().
		eventRef.dirty = isDdayChecked();
		
		// Alarms stay null without a reminder view. notification is only ever set to true here, so
		// an empty list leaves the copied value.
		ArrayList<EventAlarm> alarms = null;
		if (reminderView != null) {
			alarms = reminderView.getReminderList();
			
			if (alarms.size() > 0) {
				editedSchedule.notification = true;
			}
		}
		
		EventBundle bundle = new EventBundle();
		bundle.setSchedule(editedSchedule);
		bundle.setMaster(master);
		bundle.setRepeat(repeatRule);
		bundle.setEventRef(eventRef);
		bundle.setAlarms(alarms);
		
		// The bundle goes through ScheduleBuilder before the asynchronous save.
		ScheduleBuilder.createFromServer(bundle);
		
		saveScheduleAsync(bundle);
	}

    /**
     * 선택된 날짜를 시작 날짜로 반영하여 텍스트로 표현하고, 반복조건 뷰를 갱신한다.
     */
    void applyStartDate(CalendarDate date) {
        // The repeat view is updated from anniversaryDate before the text is built, and the lunar flag
        // is taken from the picker's current mode.
        anniversaryDate.setTimeOfDayFrom(date);

        // The controller gets the working date object itself, not the parameter.
        repeatController.setBaseDate(anniversaryDate);
		
		lunar = datePickerPanel.isLunar();
		
		String text;
		String solarText = "";
		
		// In lunar mode the main line shows the lunar label, lunar date and weekday, and the
		// appendix shows the solar month and day. In solar mode the appendix is hidden and its
		// text is cleared to an empty string.
		if (lunar) {
			text = "";
			text += getString(R.string.lunar);
			text += date.toLunar().getLeafFullDate();
			text += date.getWeekParenLabel();
			
			solarDateView.setVisibility(View.VISIBLE);
			solarText = "";     
			solarText += "  |  "; 
			solarText += getString(R.string.solar);
			solarText += " ";
			solarText += date.toMonthDayDot();
		} else {
			text = "";
			text += date.toDottedDateWeek();
			
			solarDateView.setVisibility(View.GONE);
		}
		
		TextView startDateView = (TextView) findViewById(R.id.write_start_date_text);
		startDateView.setText(text);
		solarDateView.setText(solarText);
		
    }

    /**
	 * 선택된 날짜로 Panel 설정
	 */
	private void applySelectedDate(Bundle bundle) {
		// A missing key reads as -1. Only positive timestamps replace baseDate and the working
		// date, so 0 keeps the defaults.
		long selectedDateToTimestamp = bundle.getLong("selectedDateToTimestamp", -1);
		if (selectedDateToTimestamp > 0L) {
			baseDate = new CalendarDate(selectedDateToTimestamp, TimeZoneManager.getInstance().getTimeZone());

			anniversaryDate.setTimeOfDayFrom(baseDate);
			applyStartDate(anniversaryDate);
		}
	}

	/**
	 * URL SCHEME Panel 초기화
	 */
	private void initFromUrlScheme(Bundle bundle) {
		EventParams params = parseEventParams(bundle);
		
		contentEdit.setText(params.getTitle());
		long beginTime = params.getBeginTime();

		// A begin time of 0 means the current time.
		if (beginTime == 0) {
			beginTime = System.currentTimeMillis();
		}

		// The time of day is reset to 01:00, matching the field's initial value.
		anniversaryDate.withMillis(beginTime).setHour(1).setMinute(0);
		lunar = params.isLunar();
		
		startDateBackup = anniversaryDate.copy();
		endDateBackup = anniversaryEndDate.copy();
		savedLunar = lunar;
		savedLeap = leap;
		
		if (lunar) {
			LunarDate lunarDate = anniversaryDate.toLunar();
			// The leap field is not read from the parameters, so it keeps its current value.
			LunarType lunarType = leap ? LunarType.LEAP : LunarType.LUNAR;
			
			datePickerPanel.setDateTimeWithOption(lunarDate.getYear(), lunarDate.getMonth(), lunarDate.getDay(), anniversaryDate.getHour(), anniversaryDate.getMinute(),  true, lunarType);
		} else {
			datePickerPanel.setDateWithFlagAndType(anniversaryDate, true, LunarType.SOLAR);
		}

		applyLunarMode(lunar);

	}
	
	private boolean hasSelectedDate(Bundle bundle) {
		// This checks only that the key is present. applySelectedDate still rejects values that
		// are not positive.
		return bundle != null && bundle.containsKey("selectedDateToTimestamp");
	}

	final void applyLunarMode(boolean lunar) {
		// The controller switches mode before the text is rebuilt.
		repeatController.setLunarMode(lunar);
		
		// The displayed text is rebuilt from the picker's value, not from anniversaryDate.
		applyStartDate((CalendarDate)datePickerPanel.getData());
	}

	@Override
	protected void updateDatesForMode() {
		if (!isNewMode()) {
			// Edit mode rebases on the schedule's start and new mode on now, before the base class
			// updates the dates.
			baseDate.setFrom(startDate);
		} else {
			baseDate.setFrom(CalendarDate.now());
		}
		
		super.updateDatesForMode();
	}

	@Override
	protected void onContentClicked() {
		PWENclicksManager.getSharedInstance().sendData("anm.title");
	}

	@Override
	protected void onStickerClicked() {
		PWENclicksManager.getSharedInstance().sendData("anm.stick");
	}

	@Override
	protected void onResetPanels() {
		PWENclicksManager.getSharedInstance().sendData("anm.calsel");
	}

	@Override
	protected void onSaveClicked() {
		PWENclicksManager.getSharedInstance().sendData("anm.save");
	}

	@Override
	protected void onCancelClicked() {
		PWENclicksManager.getSharedInstance().sendData("anm.cancel");
	}

	@Override
	protected void onRemoveClicked() {
		PWENclicksManager.getSharedInstance().sendData("anm.del");
	}

	
	@Override
	protected void saveScheduleAsync(EventBundle bundle) {
		// Delegates unchanged to the base class.
		super.saveScheduleAsync(bundle);
	}

	
	@Override

	
	public void onPrevRequested() {
	}

	@Override
	public WriteType getWriteType() {
		return WriteType.fromEventType(EventType.ANNIVERSARY);
	}

	
	@Override

	
	public void onNextRequested() {
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open panel instead of leaving the screen.
		if (isAnyPanelOpen()) {
			cancelOpenPanel();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == contentEdit.getId()) {
			// While the sticker panel is shown, a tap on the title is ignored.
			if (!isStickerPanelShown()) {
				setTitleEditable(true);
				showKeyboard(contentEdit);
				PWENclicksManager.getSharedInstance().sendData("anm.title");
			}
		} else if (isKeyboardShown()) {
			hideKeyboard();
			// The click is handed to a runnable after the keyboard is hidden, delayed 100 ms.
			handler.postDelayed(new AnniversaryViewRunnable(this, v), 100);
		} else {
			handleClick(v);
		}
	}

    @Override
    protected boolean isScheduleType(Bundle bundle) {
        // Matches only when the type extra equals the anniversary type constant of the URL scheme.
        return bundle != null && bundle.containsKey("type")
                && bundle.getString("type").equals(UrlSchemeContract.UriParam.ANNIVERSARY_TYPE.toString());
    }

	/**
	 * 선택된 날짜 적용 유무
	 */
	@Override
	protected void closeDateTimePanel(boolean pick) {
		// A pick snapshots the current state as the new backup. A cancel restores the last
		// snapshot and reloads the picker to it.
		if (pick) {
			startDateBackup = anniversaryDate.copy();
			endDateBackup = anniversaryEndDate.copy();
			savedLunar = lunar;
			savedLeap = leap;
		} else {
			// Copies are restored so that later changes to anniversaryDate do not change the backup.
			anniversaryDate = startDateBackup.copy();
			anniversaryEndDate = endDateBackup.copy();
			lunar = savedLunar;
			leap = savedLeap;
			
			if (lunar) {
				LunarDate lunarDate = anniversaryDate.toLunar();
				LunarType lunarType = leap ? LunarType.LEAP : LunarType.LUNAR;
				
				datePickerPanel.setDateTimeWithOption(lunarDate.getYear(), lunarDate.getMonth(), lunarDate.getDay(), anniversaryDate.getHour(), anniversaryDate.getMinute(),  true, lunarType);
			} else {
				datePickerPanel.setDateWithFlagAndType(anniversaryDate, true, LunarType.SOLAR);
			}
		}
		
		// The text is rebuilt in both cases, before the picker is confirmed or cancelled.
		applyStartDate(anniversaryDate);
		
		if (pick) {
			datePickerPanel.confirm();
		} else {
			datePickerPanel.cancel();
		}
	}

	/**
	 * 취소 버튼 이미지를 설정하고, 날짜 선택 패널이 닫혀 있으면 기본 동작을 수행한다
	 */
	
	@Override
	public void showCancelButton() {
		cancelButton.setImageResource(R.drawable.selector_write_cancel);
		
		// The base behaviour runs only when the date picker is closed, but the image is always
		// set.
		if (!isDatePickerPanelOpen()) {
			super.showCancelButton();
		}
	}
	
}
