/*
 * Event-writing screen built on AbstractWriteActivity. Most of its hook overrides send one
 * click-statistics code each. onCreate dismisses a leftover profile dialog, builds the timezone,
 * place, repeat, invitee and memo panels, and starts the schedule as all-day or timed based on a
 * stored preference. onStart then fills the form once from schedule-type intent extras.
 */
package com.nhn.android.calendar.ui.write;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;

import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.urlscheme.EventParams;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

public class WriteEventActivity extends AbstractWriteActivity {

    /**
     * onStart runs every time the screen becomes visible, so this flag limits the intent prefill
     * to the first time.
     */
    private boolean prefillPending = true;

    // Rounds the minute down to a multiple of five
    private int roundDownToFiveMinutes(int minute) {
        // Example: 37 becomes (37 / 5) * 5 = 35. A minute already on a multiple of five, such as
        // 40, is returned unchanged.
        if (minute % 5 != 0) {
            minute = (minute / 5) * 5;
        }
        return minute;
    }

    /**
     * Each hook below only sends its statistics code.
     */
    @Override
    protected void onBeforeDdayCheck() {
        PWENclicksManager.getSharedInstance().sendData("scm.dday");
    }

    @Override
    protected void onContentClicked() {
        PWENclicksManager.getSharedInstance().sendData("scm.title");
    }

    @Override
    protected void onStickerClicked() {
        PWENclicksManager.getSharedInstance().sendData("scm.stick");
    }

    @Override
    public void onPanelClosed() {
        PWENclicksManager.getSharedInstance().sendData("scm.datesel");
    }

    @Override
    protected void onResetPanels() {
        PWENclicksManager.getSharedInstance().sendData("scm.tz");
    }

    @Override
    protected void onBeforeResetPanels() {
        PWENclicksManager.getSharedInstance().sendData("scm.calsel");
    }

    @Override
    protected void onSaveClicked() {
        PWENclicksManager.getSharedInstance().sendData("scm.save");
    }

    @Override
    protected void onCancelClicked() {
        PWENclicksManager.getSharedInstance().sendData("scm.cancel");
    }

    @Override
    protected void onRemoveClicked() {
        PWENclicksManager.getSharedInstance().sendData("scm.del");
    }

    
    @Override

    
    public void onPrevRequested() {

    }

    
    @Override

    
    public void onNextRequested() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A ProfileDialogFragment found by tag is dismissed before the base setup runs.
        Fragment fragment = getFragmentManager().findFragmentByTag("ProfileDialogFragment");
        if (fragment != null) {
            DialogFragment dialog = (DialogFragment) fragment;
            dialog.dismiss();
        }
        super.onCreate(savedInstanceState);
        // The panels are built after super.onCreate. The repeat editor receives baseDate as an ISO
        // date string.
        timezonePanel = new TimezoneView(getApplicationContext(), this, this, this);
        timezonePanel.setTimezoneListener(this);
        placePanel = new PlaceWriteController(getApplicationContext(), this, this, this);
        repeatEditor = new RepeatEditView(getApplicationContext(), this, this, this, baseDate.toIsoDate());
        calendarInviteePanel = new InviteeWriteView(getApplicationContext(), this, this, this);
        memoPanel = new MemoEditor(getApplicationContext(), this, this, this);

        // The stored preference decides whether the schedule starts as all-day or timed.
        boolean alldayEnabled = new CalendarPrefs().isEnabled(CalendarPrefs.WRITE_DATE_IS_ALL_DAY);
        initSchedule(alldayEnabled ? EventType.ALLDAY: EventType.GENERAL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle b = getIntent().getExtras();
        // Prefill needs extras that isScheduleType accepts. The flag is cleared first, so a later
        // onStart skips it.
        if (prefillPending && isScheduleType(b)) {
            prefillPending = false;
            final EventParams params = parseEventParams(b);

            // The calendar comes from PreferenceStore.getOnlyCalendarId, not from the intent.
            selectCalendar(PreferenceStore.getOnlyCalendarId().longValue());
            contentEdit.setText(params.getTitle());
            startDate.withMillis(params.getBeginTime());
            endDate.withMillis(params.getEndTime());
            // Parsed times are rounded down to the picker's five-minute grid. For example, a 10:37
            // begin becomes 10:35.
            startDate.setMinute(roundDownToFiveMinutes(startDate.getMinute()));
            endDate.setMinute(roundDownToFiveMinutes(endDate.getMinute()));
            if (params.isAllDay()) {
                setEventType(EventType.ALLDAY);
            } else {
                setEventType(EventType.GENERAL);
            }
            memoPanel.setMemoText(params.getDescription());
            placePanel.setPlaceText(params.getLocation());
            calendarInviteePanel.setInvitees(calendarInviteePanel.parseAddresses(params.getEmail()));
            // Redraws the date panel with the prefilled dates and type.
            refreshDatePanel();
        }
    }
}
