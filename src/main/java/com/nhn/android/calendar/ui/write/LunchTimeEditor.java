/*
 * Lets the user pick a lunch period and a minute count for a timetable, keeping the current values
 * in a LunchSchoolLevel constant chosen from the calendar category. setSchoolLevel picks the level
 * and shows or hides a summary row built by updateLunchView. startEdit snapshots the values,
 * inflates or refreshes the picker and slides it in. Taps in either list write straight back into
 * the level, so confirmEdit only refreshes the summary while cancelEdit restores the snapshot.
 * Enum constants are one instance per process, so edited values outlive this editor until
 * resetDefaults puts every level back to its constants.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.ui.adapter.ClassListAdapter;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class LunchTimeEditor extends AbstractWriteController implements
        View.OnClickListener, ListView.OnItemClickListener, OnRefreshListener {

    // 대학생은 점심시간 없음
    private static final int UNIVERSITY_LUNCH_CLASS = -1;
    private static final int UNIVERSITY_LUNCH_MINUTE = 0;

    // 고등학생 4교시 50분
    private static final int HIGH_SCHOOL_LUNCH_CLASS = 4;
    private static final int HIGH_SCHOOL_LUNCH_MINUTE = 50;

    // 중학생 4교시 50분
    private static final int MIDDLE_SCHOOL_LUNCH_CLASS = 4;
    private static final int MIDDLE_SCHOOL_LUNCH_MINUTE = 50;

    // 초등학생 4교시 50분
    private static final int ELEMENTARY_LUNCH_CLASS = 4;
    private static final int ELEMENTARY_LUNCH_MINUTE = 50;


    /**
     * Bundle keys under which buildState stores the lunch period and minutes.
     */
    public static String KEY_LUNCH_CLASS = "lunchClass";
    public static String KEY_LUNCH_MINUTE = "lunchMinute";

    private ListView classListView;
    private ListView minuteListView;
    private ClassListAdapter classAdapter;
    private ClassListAdapter minuteAdapter;

    /**
     * Snapshot taken in startEdit and restored by cancelEdit, because list taps change schoolLevel
     * immediately.
     */
    private int savedLunchClass;
    private int savedLunchMinute;

    private ViewGroup lunchViewLayer;
    private ViewGroup lunchEditLayer;
    private ImageButton backButton;
    private ImageButton confirmButton;

    /**
     * Tab identifiers for showTab; any value other than VIEW_TYPE_CLASS shows the minute list.
     */
    private final int VIEW_TYPE_CLASS = 0;
    private final int VIEW_TYPE_TIME = 1;

    private LunchSchoolLevel schoolLevel = LunchSchoolLevel.UNIVERSITY;

    /**
     * Backing list handed to classAdapter, so loadClassNumbers refills it in place and notifies
     * the adapter instead of building a new one.
     */
    ArrayList<Object> classNumbers = new ArrayList<Object>();

    /**
     * Lunch settings per school level, keyed by CalendarCategory code; lunchClass and lunchMinute
     * are mutable, and each constant is shared by every editor in the process.
     */
    private enum LunchSchoolLevel {
        UNIVERSITY(CalendarCategory.UNIVERSITY.getCode(), UNIVERSITY_LUNCH_CLASS, UNIVERSITY_LUNCH_MINUTE),
        HIGH_SCHOOL(CalendarCategory.HIGH_SCHOOL.getCode(), HIGH_SCHOOL_LUNCH_CLASS, HIGH_SCHOOL_LUNCH_MINUTE),
        MIDDLE_SCHOOL(CalendarCategory.MIDDLE_SCHOOL.getCode(), MIDDLE_SCHOOL_LUNCH_CLASS, MIDDLE_SCHOOL_LUNCH_MINUTE),
        ELEMENTARY_SCHOOL(CalendarCategory.ELEMENTARY_SCHOOL.getCode(), ELEMENTARY_LUNCH_CLASS, ELEMENTARY_LUNCH_MINUTE);

        private int code;
        private int lunchClass;
        private int lunchMinute;

        private LunchSchoolLevel(int code, int lunchClass, int lunchMinute) {
            this.code = code;
            this.lunchClass = lunchClass;
            this.lunchMinute = lunchMinute;
        }

        /**
         * Linear scan over the category codes; a category with no matching code falls back to
         * UNIVERSITY.
         */
        public static LunchSchoolLevel fromSchool(CalendarCategory calendarCategory) {
            for (LunchSchoolLevel l : LunchSchoolLevel.values()) {
                if (l.code == calendarCategory.getCode()) {
                    return l;
                }
            }
            return UNIVERSITY;
        }

        /**
         * Resets all four constants, not only the one it is called on, so calling it on any level
         * restores every default.
         */
        public void resetDefaults() {
            UNIVERSITY.lunchClass = UNIVERSITY_LUNCH_CLASS;
            UNIVERSITY.lunchMinute = UNIVERSITY_LUNCH_MINUTE;
            HIGH_SCHOOL.lunchClass = HIGH_SCHOOL_LUNCH_CLASS;
            HIGH_SCHOOL.lunchMinute = HIGH_SCHOOL_LUNCH_MINUTE;
            MIDDLE_SCHOOL.lunchClass = MIDDLE_SCHOOL_LUNCH_CLASS;
            MIDDLE_SCHOOL.lunchMinute = MIDDLE_SCHOOL_LUNCH_MINUTE;
            ELEMENTARY_SCHOOL.lunchClass = ELEMENTARY_LUNCH_CLASS;
            ELEMENTARY_SCHOOL.lunchMinute = ELEMENTARY_LUNCH_MINUTE;
        }
    }

    public LunchTimeEditor(Context context, Activity activity, WriteHost host, WriteModeHolder viewModeListener) {
        super(context, activity, host, viewModeListener);
    }

    /**
     * 해당 class, time 선택하기
     */
    private void updateSelection(int classNumber, int minute) {
        // Selects the given values in both adapters, then rewrites the labels from those adapter
        // selections; the edit layer and both adapters must already exist.
        classAdapter.setSelected(classNumber);
        minuteAdapter.setSelected(minute);
        updateLabels();
    }

    /**
     * 열리는 탭 상태 변경
     */
    private void showTab(int viewType) {
        // Exactly one tab title is selected and one list visible at a time; onItemClick relies on
        // the class list's visibility to tell which list was tapped.
        lunchEditLayer.findViewById(R.id.write_lunchtime_class_title).setSelected(viewType == VIEW_TYPE_CLASS);
        lunchEditLayer.findViewById(R.id.write_lunchtime_time_title).setSelected(viewType != VIEW_TYPE_CLASS);
        classListView.setVisibility(viewType == VIEW_TYPE_CLASS ? View.VISIBLE : View.GONE);
        minuteListView.setVisibility(viewType != VIEW_TYPE_CLASS ? View.VISIBLE : View.GONE);
    }

    /**
     * 점심시간 교시 리스트 최대 교시수에 따라 setting
     */
    private void loadClassNumbers(int max) {
        // Example: if the resource held periods 1 to 8 and max is 6, the list becomes 1 to 6; a
        // max below every entry leaves it empty. The adapter is only notified once initClassList
        // has created it.
        classNumbers.clear();
        int[] classNums = context.getResources().getIntArray(R.array.timetable_lunch_clean_class_number);
        for (Integer i : classNums) {
            if (i <= max) {
                classNumbers.add(i);
            }
        }
        if (classAdapter != null) {
            classAdapter.notifyDataSetChanged();
        }
    }

    private void hideLunchView() {
        // The visibility checks make hide and show no-ops when the row was never inflated or is
        // already in the requested state.
        if (lunchViewLayer != null && lunchViewLayer.getVisibility() == View.VISIBLE) {
            lunchViewLayer.setVisibility(View.GONE);
        }
    }

    private void showLunchView() {
        if (lunchViewLayer != null && lunchViewLayer.getVisibility() == View.GONE) {
            lunchViewLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * write 영역의 lunch time editor 보여주기
     */
    private void showEditView() {
        // A ViewStub can be inflated only once, so later calls reuse the layer and just resync
        // both lists from the current level and reopen the period tab.
        if (lunchEditLayer != null) {
            updateSelection(schoolLevel.lunchClass, schoolLevel.lunchMinute);
            showTab(VIEW_TYPE_CLASS);
            return;
        }
        ViewStub viewStub = (ViewStub) activity.findViewById(R.id.write_timetable_lunchtime_edit_stub);
        View root = viewStub.inflate();
        lunchEditLayer = (ViewGroup) root.findViewById(R.id.write_timetable_lunchtime_edit_layer);
        // The layer itself is also routed to onClick, where its id matches no branch.
        lunchEditLayer.setOnClickListener(this);
        lunchEditLayer.findViewById(R.id.write_lunchtime_class_title).setOnClickListener(this);
        lunchEditLayer.findViewById(R.id.write_lunchtime_time_title).setOnClickListener(this);

        backButton = (ImageButton) root.findViewById(R.id.write_back);
        backButton.setOnClickListener(this);
        confirmButton = (ImageButton) root.findViewById(R.id.write_confirm);
        confirmButton.setOnClickListener(this);

        // Both lists must exist before updateLabels, which reads both adapter selections.
        initClassList();
        initTimeList();
        updateLabels();

        showTab(VIEW_TYPE_CLASS);
    }

    /**
     * write 영역의 lunch time editor 숨기기
     */
    private void hideEditView() {
        slideOut(lunchEditLayer);
    }

    /**
     * 점심시간 분 list 초기화
     */
    private void initTimeList() {
        minuteListView = (ListView)lunchEditLayer.findViewById(R.id.write_lunchtime_time_list);
        minuteListView.setOnItemClickListener(this);
        minuteListView.setVisibility(View.VISIBLE);

        // Minute choices are copied from a resource array into a fresh list; the adapter starts
        // with the level's current minute selected.
        int[] lunchMinutes = context.getResources().getIntArray(R.array.timetable_notclasstime_minute);
        ArrayList<Object> data = new ArrayList<Object>();
        for (int minute : lunchMinutes) {
            data.add(minute);
        }

        minuteAdapter = new ClassListAdapter(context, data, ClassListAdapter.PickerType.TYPE_MINUTE, schoolLevel.lunchMinute);
        minuteListView.setAdapter(minuteAdapter);
    }

    /**
     * 점심시간 교시 list 초기화
     */
    private void initClassList(){
        classListView = (ListView)lunchEditLayer.findViewById(R.id.write_lunchtime_class_list);
        classListView.setOnItemClickListener(this);
        classListView.setVisibility(View.VISIBLE);

        // Uses the shared classNumbers list, which stays empty until setLunchClass has loaded it.
        classAdapter = new ClassListAdapter(context, classNumbers, ClassListAdapter.PickerType.TYPE_CLASS, schoolLevel.lunchClass);
        classListView.setAdapter(classAdapter);
    }

    /**
     * write 영역의 lunch 정보 갱신
     */
    private void updateLabels() {
        TextView classLabel = (TextView) lunchEditLayer.findViewById(R.id.write_lunchtime_class);
        // Casting the selections to Integer relies on both adapters holding boxed ints, as loaded
        // by loadClassNumbers and initTimeList.
        classLabel.setText(context.getString(R.string.time_table_picker_class, (Integer) classAdapter.getSelected()) + context.getString(R.string.time_table_after));

        TextView minuteLabel = (TextView) lunchEditLayer.findViewById(R.id.write_lunchtime_time);
        minuteLabel.setText(context.getString(R.string.time_table_picker_minute, (Integer) minuteAdapter.getSelected()));
    }

    protected ViewGroup getEditLayer() {
        return lunchEditLayer;
    }

    public void setLunchClass(int lastClass) {

        // Example: with a saved period of 4 and lastClass 3, the period drops to 3 and the summary
        // row is rewritten; with lastClass 6 the period stays 4 and only the choice list changes.
        loadClassNumbers(lastClass);
        // 최대 교시수가 설정된 점심시간 교시보다 작을 경우, 최대 교시값으로 변경
        if (schoolLevel.lunchClass > lastClass) {
            schoolLevel.lunchClass = lastClass;
            updateLunchView(schoolLevel.lunchClass, schoolLevel.lunchMinute);
        }
    }

    public void updateLunchView(int classValue, int minuteValue) {
        // The summary row is inflated from its stub on first use; the activity must be a
        // WriteTimetableActivity because it receives the row's clicks.
        if (lunchViewLayer == null) {
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.write_timetable_lunchtime_view_stub);
            View root = viewStub.inflate();
            lunchViewLayer = (ViewGroup) root.findViewById(R.id.write_timetable_lunchtime_view_layer);
            lunchViewLayer.setOnClickListener((WriteTimetableActivity) activity);

        }

        TextView lunchView = (TextView) lunchViewLayer.findViewById(R.id.write_timetable_lunchtime);
        // The format resource is filled with the period first, then the minutes.
        lunchView.setText(String.format(context.getResources().getString(R.string.timetable_lunch_time), classValue, minuteValue));
    }

    /**
     * 입력할 학교 등급변경됨
     */
    public void setSchoolLevel(CalendarCategory calendarCategory) {
        // The level is matched by category code, while the university check compares the category
        // itself; for the university level the row is hidden instead of filled.
        schoolLevel = LunchSchoolLevel.fromSchool(calendarCategory);
        if (calendarCategory == CalendarCategory.UNIVERSITY) {
            hideLunchView();
        } else {
            updateLunchView(schoolLevel.lunchClass, schoolLevel.lunchMinute);
            showLunchView();
        }
    }

    @Override
    protected void bindSchedule(EventBundle eventBundle) {

    }

    @Override
    public void onRefresh() {

    }

    public void setLunchVisibility(int visibility) {
        // Ignored until the summary row has been inflated.
        if (lunchViewLayer != null) {
            lunchViewLayer.setVisibility(visibility);
        }
    }

    @Override
    protected void startEdit() {
        super.startEdit();
        hideKeyboardAndClose();
        // 취소 상태를 대비하여 snapshot
        savedLunchClass = schoolLevel.lunchClass;
        savedLunchMinute = schoolLevel.lunchMinute;

        // The summary row must already exist, since its Y position is where the picker slides in;
        // showEditView runs first so lunchEditLayer is set before slideIn.
        showEditView();
        slideIn(lunchEditLayer, this, lunchViewLayer.getY());
    }

    @Override
    protected void confirmEdit() {
        super.confirmEdit();
        // schoolLevel already holds these values from onItemClick; this only copies the adapter
        // selections into the summary text.
        updateLunchView((Integer) classAdapter.getSelected(), (Integer) minuteAdapter.getSelected());
        hideEditView();
    }

    @Override
    protected void cancelEdit() {
        super.cancelEdit();
        // Undoes the values onItemClick wrote into the shared level while editing.
        schoolLevel.lunchClass = savedLunchClass;
        schoolLevel.lunchMinute = savedLunchMinute;
        hideEditView();
    }

    @Override
    protected void applyTheme() {

    }

    protected Bundle buildState() {
        Bundle state = new Bundle();
        // getData returns this bundle with the level's current period and minutes.
        state.putInt(KEY_LUNCH_CLASS, schoolLevel.lunchClass);
        state.putInt(KEY_LUNCH_MINUTE, schoolLevel.lunchMinute);
        return state;
    }

    @Override
    protected Object getData() {
        return buildState();
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    @Override
    public void release() {
        super.release();
        // Without this reset, values edited here would remain on the shared enum constants for the
        // next editor.
        schoolLevel.resetDefaults();
    }

    @Override
    protected View createView() {
        return getEditLayer();
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    public void resetLunch() {
        schoolLevel.resetDefaults();
    }

    @Override
    public void onClick(View v) {
        // Tab titles switch lists; back maps to cancelEdit and confirm to confirmEdit.
        int id = v.getId();
        if (id == R.id.write_lunchtime_class_title) {
            showTab(VIEW_TYPE_CLASS);
        } else if (id == R.id.write_lunchtime_time_title) {
            showTab(VIEW_TYPE_TIME);
        } else if (id == R.id.write_confirm) {
            confirmEdit();
        } else if (id == R.id.write_back) {
            cancelEdit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int oldValue;
        // The visible list, not the parent argument, decides which adapter was tapped.
        if (classListView.getVisibility() == View.VISIBLE) {
            oldValue = (Integer)classAdapter.getSelected();
            classAdapter.setSelected(classAdapter.getItem(position));
            // Marks the host changed only when the tap picked a different value than before.
            if (oldValue != (Integer) classAdapter.getSelected()) {
                host.setChanged(true);
            }
        } else {
            oldValue = (Integer)minuteAdapter.getSelected();
            minuteAdapter.setSelected(minuteAdapter.getItem(position));
            if (oldValue != (Integer) minuteAdapter.getSelected()) {
                host.setChanged(true);
            }
        }
        // Both selections are copied into the level on every tap, so the level matches the picker
        // after each one; updateSelection then refreshes the labels.
        schoolLevel.lunchClass = (Integer) classAdapter.getSelected();
        schoolLevel.lunchMinute = (Integer) minuteAdapter.getSelected();

        if (oldValue != schoolLevel.lunchClass || oldValue != schoolLevel.lunchMinute) {
            host.setChanged(true);
        }
        updateSelection(schoolLevel.lunchClass, schoolLevel.lunchMinute);
    }
}
