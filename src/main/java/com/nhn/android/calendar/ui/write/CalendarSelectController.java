/*
 * Shows which calendar an entry will be saved in and lets the user pick another. A summary row
 * shows the selected calendar's name. Tapping the row opens a slide-in expandable list of
 * calendars grouped by account, and tapping a child selects it, notifies the
 * CalendarSelectListener and confirms, which slides the list out. The selection is kept both as
 * the entity and as its row id, and getData returns the row id. When the recurrence scope is
 * MODIFY the row first shows an item dialog, and when it is THIS the list does not open.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.ui.adapter.CalendarExpandableAdapter;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

public class CalendarSelectController extends AbstractWriteController implements
        ExpandableListView.OnChildClickListener,
        AbstractWriteController.OnDialogItemClickListener, OnRefreshListener {

    /**
     * Defaults through loadCalendarName to the current event entry until the user picks another.
     * selectedCalendarId mirrors its rowId.
     */
    private CalendarEntity selectedCalendar;
    private long selectedCalendarId = 0;

    private ViewGroup calendarViewLayer;
    private View calendarIcon;
    private TextView calendarNameText;

    private ViewGroup calendarEditLayer;
    private ExpandableListView calendarList;
    private CalendarExpandableAdapter calendarAdapter;

    private ImageButton backButton;
    private ImageButton confirmButton;
    private View calendarHeader;

    private CalendarSelectListener selectionListener;
    private EventManager calendarRepository = new EventManager();
    /**
     * Cached calendar list. It is fetched only while null or empty.
     */
    private ArrayList<CalendarEntity> calendars;

    public CalendarSelectController(Context context, Activity activity,
            AbstractWriteController.WriteHost host, WriteModeHolder listener) {
        super(context, activity, host, listener);

        setupCalendarView();
    }

    /**
     * The first call inflates the list, builds the adapter from calendarGroup, expands every group
     * and applies the header colour. Later calls ignore calendarGroup and only move the
     * highlighted row to selectedCalendarId.
     */
    private void showCalendarList(ArrayList<CalendarGroup> calendarGroup) {
        hideKeyboardAndClose();

        if (calendarEditLayer == null) {
            View stubView = host.inflateStub(R.id.write_calendar_list_stub);
            calendarEditLayer = (ViewGroup)stubView.findViewById(R.id.write_calendar_edit_layer);
            calendarEditLayer.setOnClickListener(this);

            calendarHeader = stubView.findViewById(R.id.write_header);
            backButton = (ImageButton)stubView.findViewById(R.id.write_back);
            backButton.setOnClickListener(this);
            confirmButton = (ImageButton)stubView.findViewById(R.id.write_confirm);

            calendarAdapter = new CalendarExpandableAdapter(context, calendarGroup, selectedCalendarId);
            calendarAdapter.setParentView(host.getContentView());
            calendarList = (ExpandableListView)calendarEditLayer
                    .findViewById(R.id.write_calendar_edit_list);
            calendarList.setOnChildClickListener(this);
            calendarList.setAdapter(calendarAdapter);

            for (int i = 0; i < calendarAdapter.getGroupCount(); i++) {
                calendarList.expandGroup(i);
            }

            onHide();
        } else {
            calendarAdapter.setSelectedId(selectedCalendarId);
            calendarAdapter.notifyDataSetChanged();
        }
    }

    private void setupCalendarView() {
        if (calendarViewLayer == null) {
            View stubView = host.inflateStub(R.id.write_calendar_view_stub);
            calendarViewLayer = (ViewGroup)stubView.findViewById(R.id.write_calendar_view_layer);
            calendarViewLayer.setOnClickListener(this);
            calendarIcon = stubView.findViewById(R.id.write_calendar_view_icon);
            calendarNameText = (TextView)stubView.findViewById(R.id.write_calendar_name);
        }

        loadCalendarName();
        onHide();
    }

    /**
     * Fetches calendars only when none are cached, passing includeOwnership as false for
     * anniversaries, and groups them by accountIdValue. Iterating a TreeSet of the keys returns
     * the groups in ascending account order.
     */
    private ArrayList<CalendarGroup> buildCalendarGroups() {
        HashMap<Integer, ArrayList<CalendarEntity>> calendarGroups = new HashMap<Integer, ArrayList<CalendarEntity>>();
        ArrayList<CalendarGroup> list = new ArrayList<CalendarGroup>();

        if (ListUtils.isNullOrEmpty(calendars)) {
            boolean includeOwnership = host.getWriteType() != AbstractWriteActivity.WriteType.ANNIVERSARY;
            calendars = calendarRepository.getEventsWithLinks(includeOwnership);

            list.clear();

            for (CalendarEntity calentity : calendars) {
                int groupKey = calentity.accountIdValue;

                if (calentity.isEditable()) {
                    continue;
                } else {
                    ArrayList<CalendarEntity> calendars = calendarGroups.get(groupKey);
                    if (calendars == null) {
                        calendars = new ArrayList<CalendarEntity>();
                    }
                    calendars.add(calentity);
                    calendarGroups.put(groupKey, calendars);
                }
            }
        }

        for (Integer key : new TreeSet<Integer>(calendarGroups.keySet())) {
            list.add(new CalendarGroup(key, calendarGroups.get(key)));
        }

        return list;
    }

    private int getCalendarIconRes() {
        return host.getWriteType() == AbstractWriteActivity.WriteType.ANNIVERSARY ? R.drawable.anni_calendar
                : R.drawable.plan_calendar;
    }

    /**
     * Closes the list if it was ever built and re-applies the selection. When nothing is selected
     * it falls back to the current event entry.
     */
    public void refresh() {
        if (calendarEditLayer != null) {
            slideOut(calendarEditLayer);
        }
        if (selectedCalendar == null) {
            loadCalendarName();
        } else {
            selectCalendar(selectedCalendar);
        }
    }

    private void loadCalendarName() {
        selectCalendar(calendarRepository.getCurrentEventEntry());
    }

    @Override
    public void disable() {
        if (calendarViewLayer != null) {
            calendarViewLayer.setEnabled(false);
        }
    }

    /**
     * The calendar must not be null, since its rowId and name are read at once.
     */
    public void selectCalendar(CalendarEntity calendar) {
        this.selectedCalendar = calendar;
        this.selectedCalendarId = selectedCalendar.rowId;
        this.calendarNameText.setText(this.selectedCalendar.getFullName());
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void applyTheme() {
    }

    @Override
    protected void bindSchedule(EventBundle bundle) {
    }

    /**
     * Returns before the base startEdit when the scope is THIS, and opens nothing when no
     * calendars load. The list slides in at the summary row's vertical position with the confirm
     * button hidden, because a child tap confirms by itself.
     */
    @Override
    protected void startEdit() {
        prepareEdit();

        if (getRecurrenceScope() == RecurrenceScope.THIS) {
            return;
        }

        super.startEdit();
        ArrayList<CalendarGroup> calendarGroup = buildCalendarGroups();

        if (ListUtils.isNullOrEmpty(calendars)) {
            return;
        }

        showCalendarList(calendarGroup);
        slideIn(calendarEditLayer, this, calendarViewLayer.getY());
        confirmButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void confirmEdit() {
        super.confirmEdit();

        refresh();
    }

    @Override
    protected void cancelEdit() {
        super.cancelEdit();

        refresh();
    }

    /**
     * Reapplies colours. The row icon depends on whether the write type is anniversary, and the
     * list header uses the title colour. Each part is skipped if it has not been inflated.
     */
    @Override
    protected void onHide() {
        if (calendarViewLayer != null) {
            calendarIcon.setBackgroundResource(getCalendarIconRes());
        }

        if (calendarEditLayer != null) {
            calendarHeader.setBackgroundColor(getTitleColor());
        }
    }

    /**
     * Clears the listener reference so it is no longer held after release.
     */
    @Override
    public void release() {
        super.release();
        selectionListener = null;
    }

    public void setSelectionListener(CalendarSelectListener listener) {
        this.selectionListener = listener;
    }

    protected ViewGroup getEditLayer() {
        return calendarEditLayer;
    }

    @Override
    protected Object getData() {
        return selectedCalendarId;
    }


    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected View createView() {
        return getEditLayer();
    }

    /**
     * Reads the tapped entity from the adapter, updates the row text and the highlighted id,
     * notifies the listener and closes the list. Returning false leaves the click unconsumed.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        selectedCalendar = (CalendarEntity)parent.getExpandableListAdapter().getChild(groupPosition,
                childPosition);
        if (selectedCalendar != null) {
            selectCalendar(selectedCalendar);
            calendarAdapter.setSelectedId(selectedCalendar.rowId);
            selectionListener.onSelected(selectedCalendar);
            confirmEdit();
        }
        return false;
    }

    /**
     * One group in the list: an account key and the calendars under it.
     */
    public class CalendarGroup {
        private int calendarId;
        private ArrayList<CalendarEntity> calendarList;

        public CalendarGroup(int id, ArrayList<CalendarEntity> calendars) {
            this.calendarId = id;
            this.calendarList = calendars;
        }

        public int getCalendarId() {
            return calendarId;
        }

        public ArrayList<CalendarEntity> getCalendars() {
            return calendarList;
        }
    }

    /**
     * Clicks from the item dialog take the same path as direct clicks.
     */
    @Override
    public void onClickDialogItem(View v) {
        onClick(v);
    }

    /**
     * In MODIFY scope, a tap on the row opens the item dialog instead of the list. The back button
     * cancels, and any other click, including a dialog item, opens the list.
     */
    @Override
    public void onClick(View v) {
        if (getRecurrenceScope() == RecurrenceScope.MODIFY && v.getId() == R.id.write_calendar_view_layer) {
            host.showItemDialog(this, v, 1);
        } else if (v.getId() == R.id.write_back) {
            cancelEdit();
        } else {
            startEdit();
        }
    }
}
