/*
 * Edits the lesson and break lengths, in minutes, for timetable classes, using per-level defaults
 * chosen from the calendar category. setSchoolType picks the level and shows a summary line.
 * startEdit saves the current minutes, builds the editor panel from a ViewStub on first use and
 * slides it in; list taps write the new minutes into the level at once; confirmEdit updates the
 * summary and cancelEdit puts back the saved minutes. The minutes live in fields of the
 * SchoolLevel enum constants, so they are shared across the process until restoreDefaults resets
 * them, and getData hands them out as a Bundle.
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

import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.ui.adapter.ClassListAdapter;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class TimetableClassTimeEditor extends AbstractWriteController implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnRefreshListener {

    /**
     * Default minutes per level; restoreDefaults copies these back into the enum constants after
     * edits.
     */
    private static final int UNIVERSITY_LESSON_MINUTE = 60;
    private static final int UNIVERSITY_REST_MINUTE = 0;
    private static final int HIGH_SCHOOL_LESSON_MINUTE = 50;
    private static final int HIGH_SCHOOL_REST_MINUTE = 10;
    private static final int MIDDLE_SCHOOL_LESSON_MINUTE = 45;
    private static final int MIDDLE_SCHOOL_REST_MINUTE = 10;
    private static final int ELEMENTARY_SCHOOL_LESSON_MINUTE = 40;
    private static final int ELEMENTARY_SCHOOL_REST_MINUTE = 10;

    /**
     * Bundle keys under which buildArguments stores the current lesson and break minutes.
     */
    public static String lessonMinuteKey = "lessonMinute";
    public static String restMinuteKey = "restMinute";

    /**
     * Both layers are inflated lazily from ViewStubs and stay null until they are first shown.
     */
    private ViewGroup classTimeEditLayer;
    private ViewGroup lessonTimeLayer;

    private ListView lessonTimeList;
    private ListView restTimeList;

    private ImageButton backButton;
    private ImageButton confirmButton;

    /**
     * Tab indices for showTab; any value other than lessonTab shows the break list.
     */
    private final int lessonTab = 0;
    private final int restTab = 1;

    private ClassListAdapter lessonTimeAdapter;
    private ClassListAdapter restTimeAdapter;

    /**
     * Minutes captured in startEdit so cancelEdit can restore them, since list taps change the
     * level immediately.
     */
    private int savedLessonMinute;
    private int savedRestMinute;

    /**
     * Remains UNIVERSITY until setSchoolType is called.
     */
    private SchoolLevel schoolLevel = SchoolLevel.UNIVERSITY;

    /**
     * Each constant pairs a CalendarCategory code with mutable lesson and break minutes. Enum
     * constants are single shared objects, so edits stored here outlive any one editor.
     */
    private enum SchoolLevel {

        UNIVERSITY(CalendarCategory.UNIVERSITY.getCode(), UNIVERSITY_LESSON_MINUTE, UNIVERSITY_REST_MINUTE),
        HIGH_SCHOOL(CalendarCategory.HIGH_SCHOOL.getCode(), HIGH_SCHOOL_LESSON_MINUTE, HIGH_SCHOOL_REST_MINUTE),
        MIDDLE_SCHOOL(CalendarCategory.MIDDLE_SCHOOL.getCode(), MIDDLE_SCHOOL_LESSON_MINUTE, MIDDLE_SCHOOL_REST_MINUTE),
        ELEMENTARY_SCHOOL(CalendarCategory.ELEMENTARY_SCHOOL.getCode(), ELEMENTARY_SCHOOL_LESSON_MINUTE, ELEMENTARY_SCHOOL_REST_MINUTE),
        ;

        private int typeCode;
        private int lessonMinute;
        private int restMinute;

        /**
         * Matches by category code and falls back to UNIVERSITY when no code matches.
         */
        public static SchoolLevel fromSchoolType(CalendarCategory category) {
            for (SchoolLevel type : values()) {
                if (type.typeCode == category.getCode()) {
                    return type;
                }
            }
            return UNIVERSITY;
        }

        SchoolLevel(int typeCode, int lessonMinute, int restMinute) {
            this.typeCode = typeCode;
            this.lessonMinute = lessonMinute;
            this.restMinute = restMinute;
        }

        /**
         * Resets all four constants, not only the one it is called on.
         */
        public void restoreDefaults() {
            UNIVERSITY.lessonMinute = UNIVERSITY_LESSON_MINUTE;
            UNIVERSITY.restMinute = UNIVERSITY_REST_MINUTE;
            HIGH_SCHOOL.lessonMinute = HIGH_SCHOOL_LESSON_MINUTE;
            HIGH_SCHOOL.restMinute = HIGH_SCHOOL_REST_MINUTE;
            MIDDLE_SCHOOL.lessonMinute = MIDDLE_SCHOOL_LESSON_MINUTE;
            MIDDLE_SCHOOL.restMinute = MIDDLE_SCHOOL_REST_MINUTE;
            ELEMENTARY_SCHOOL.lessonMinute = ELEMENTARY_SCHOOL_LESSON_MINUTE;
            ELEMENTARY_SCHOOL.restMinute = ELEMENTARY_SCHOOL_REST_MINUTE;
        }
    }

    public TimetableClassTimeEditor(Context context, Activity activity, WriteHost host, WriteModeHolder listener) {
        super(context, activity, host, listener);
    }

    /**
     * Moves both list selections to the given minutes and refreshes the labels, so the lists must
     * already have been built by showClassTimeEditor.
     */
    private void applyMinutes(int lessonMinute, int restMinute) {
        lessonTimeAdapter.setSelected(lessonMinute);
        restTimeAdapter.setSelected(restMinute);
        updateTimeLabels();
    }

    /**
     * Marks the matching title as selected and shows exactly one of the two lists.
     */
    private void showTab(int tab) {
        classTimeEditLayer.findViewById(R.id.write_lesson_time_title).setSelected(tab == lessonTab);
        classTimeEditLayer.findViewById(R.id.write_rest_time_title).setSelected(tab != lessonTab);
        lessonTimeList.setVisibility(tab == lessonTab ? View.VISIBLE : View.GONE);
        restTimeList.setVisibility(tab != lessonTab ? View.VISIBLE : View.GONE);
    }

    protected ViewGroup getEditLayer() {
        return classTimeEditLayer;
    }

    @Override
    protected void bindSchedule(EventBundle eventBundle) {
        // Do nothing
    }

    /**
     * On the first call this inflates the summary stub and registers the activity as its click
     * listener, so the activity must be a WriteTimetableActivity. For example, lesson 50 and break
     * 10 fill timetable_lesson_time with 50 and 10.
     */
    public void showLessonTimeText(int lessonTime, int restTime) {
        if (lessonTimeLayer == null) {
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.write_timetable_lessontime_view_stub);
            View root = viewStub.inflate();
            this.lessonTimeLayer = (ViewGroup) root.findViewById(R.id.write_timetable_lessontime_view_layer);
            this.lessonTimeLayer.setOnClickListener((WriteTimetableActivity) activity);
        }
        ((TextView) this.lessonTimeLayer.findViewById(R.id.write_timetable_lessontime)).setText(String.format(
                context.getResources().getString(R.string.timetable_lesson_time), lessonTime, restTime));
    }

    /**
     * Acts only when the layer exists and is visible, so a call before inflation does nothing.
     */
    private void hideLessonTime() {
        if (lessonTimeLayer != null && lessonTimeLayer.getVisibility() == View.VISIBLE) {
            lessonTimeLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the layer exists and is gone, so a call before inflation does nothing.
     */
    private void showLessonTime() {
        if (lessonTimeLayer != null && lessonTimeLayer.getVisibility() == View.GONE) {
            lessonTimeLayer.setVisibility(View.VISIBLE);
        }
    }

    public void onTimeChanged(int pickerValue) {
        // Do nothing
    }

    public void setLessonLayerVisibility(int visibility) {
        if (lessonTimeLayer != null) {
            lessonTimeLayer.setVisibility(visibility);
        }
    }

    /**
     * A university category hides the summary. Any other category shows the level's current
     * minutes, inflating the layer if needed; for example, HIGH_SCHOOL shows 50 and 10 unless
     * those were edited.
     */
    public void setSchoolType(CalendarCategory schoolType) {
        schoolLevel = SchoolLevel.fromSchoolType(schoolType);
        if (schoolType == CalendarCategory.UNIVERSITY) {
            hideLessonTime();
        } else {
            showLessonTimeText(schoolLevel.lessonMinute, schoolLevel.restMinute);
            showLessonTime();
        }
    }

    /**
     * lessonTimeLayer.getY() is used as the slide position, so the summary layer must already have
     * been inflated by showLessonTimeText.
     */
    @Override
    protected void startEdit() {
        super.startEdit();
        hideKeyboardAndClose();
        // Saved before the panel opens because list taps change the level right away.
        savedLessonMinute = schoolLevel.lessonMinute;
        savedRestMinute = schoolLevel.restMinute;
        showClassTimeEditor();
        slideIn(classTimeEditLayer, this, lessonTimeLayer.getY());
    }

    /**
     * The level already holds the selected minutes from onItemClick, so confirming only rewrites
     * the summary and slides the panel out.
     */
    @Override
    protected void confirmEdit() {
        super.confirmEdit();
        showLessonTimeText((Integer) lessonTimeAdapter.getSelected(), (Integer) restTimeAdapter.getSelected());
        hideClassTimeEditor();
    }

    /**
     * Restores the minutes saved in startEdit; the list selections are resynced from the level the
     * next time the panel opens.
     */
    @Override
    protected void cancelEdit() {
        super.cancelEdit();
        schoolLevel.lessonMinute = savedLessonMinute;
        schoolLevel.restMinute = savedRestMinute;
        hideClassTimeEditor();
    }

    @Override
    protected void applyTheme() {
        // Do nothing
    }

    /**
     * On later opens the existing lists are resynced to the level's minutes and the lesson tab is
     * shown. On the first open the stub is inflated, the listeners are wired, and the adapters
     * start from the level's minutes.
     */
    private void showClassTimeEditor() {
        if (classTimeEditLayer != null) {
            applyMinutes(schoolLevel.lessonMinute, schoolLevel.restMinute);
            showTab(lessonTab);
        } else {
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.write_timetable_class_time_edit_stub);
            View root = viewStub.inflate();
            classTimeEditLayer = (ViewGroup) root.findViewById(R.id.write_timetable_class_time_edit_layer);
            classTimeEditLayer.setOnClickListener(this);
            classTimeEditLayer.findViewById(R.id.write_lesson_time_title).setOnClickListener(this);
            classTimeEditLayer.findViewById(R.id.write_rest_time_title).setOnClickListener(this);
            backButton = (ImageButton) root.findViewById(R.id.write_back);
            backButton.setOnClickListener(this);
            confirmButton = (ImageButton) root.findViewById(R.id.write_confirm);
            confirmButton.setOnClickListener(this);
            initLessonTimeList();
            initRestTimeList();
            updateTimeLabels();
            showTab(lessonTab);
        }
    }

    private void hideClassTimeEditor() {
        slideOut(classTimeEditLayer);
    }

    /**
     * Boxes each minute from the integer array resource because the adapter takes Objects, and
     * uses the level's break minutes as the initial selection.
     */
    private void initRestTimeList() {
        restTimeList = (ListView) classTimeEditLayer.findViewById(R.id.write_rest_time_list);
        restTimeList.setOnItemClickListener(this);
        int[] restTimes = context.getResources().getIntArray(R.array.timetable_resttime_minute);
        ArrayList<Object> items = new ArrayList<Object>();
        for (int minute : restTimes) {
            items.add(minute);
        }
        restTimeAdapter = new ClassListAdapter(context, items, ClassListAdapter.PickerType.TYPE_MINUTE, schoolLevel.restMinute);
        restTimeList.setAdapter(restTimeAdapter);
    }

    /**
     * Same as the break list but reads the lesson-minute array and starts at the level's lesson
     * minutes.
     */
    private void initLessonTimeList() {
        lessonTimeList = (ListView) classTimeEditLayer.findViewById(R.id.write_lesson_time_list);
        lessonTimeList.setOnItemClickListener(this);
        int[] lessonTimes = context.getResources().getIntArray(R.array.timetable_classtime_minute);
        ArrayList<Object> items = new ArrayList<Object>();
        for (int minute : lessonTimes) {
            items.add(minute);
        }
        lessonTimeAdapter = new ClassListAdapter(context, items, ClassListAdapter.PickerType.TYPE_MINUTE, schoolLevel.lessonMinute);
        lessonTimeList.setAdapter(lessonTimeAdapter);
    }

    /**
     * Requires both adapters to exist, and reads their selections back as Integer.
     */
    private void updateTimeLabels() {
        ((TextView) classTimeEditLayer.findViewById(R.id.write_lesson_time)).setText(context.getString(
                R.string.time_table_picker_minute, (Integer) lessonTimeAdapter.getSelected()));
        ((TextView) classTimeEditLayer.findViewById(R.id.write_rest_time)).setText(context.getString(
                R.string.time_table_picker_minute, (Integer) restTimeAdapter.getSelected()));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.write_lesson_time_title) {
            showTab(lessonTab);
        } else if (id == R.id.write_rest_time_title) {
            showTab(restTab);
        } else if (id == R.id.write_back) {
            cancelEdit();
        } else if (id == R.id.write_confirm) {
            confirmEdit();
        }
    }

    /**
     * The visible list decides which adapter the tapped position belongs to. The host is flagged
     * as changed only when the selection actually moved; for example, with 50 selected, tapping 50
     * changes nothing, while tapping 45 flags a change. Both selections are then written into the
     * level, which is why cancelEdit must restore them.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (lessonTimeList.getVisibility() == View.VISIBLE) {
            int beforeSchoolLevel = (Integer) lessonTimeAdapter.getSelected();
            lessonTimeAdapter.setSelected(lessonTimeAdapter.getItem(position));
            if (beforeSchoolLevel != (Integer) lessonTimeAdapter.getSelected()) {
                host.setChanged(true);
            }
        } else {
            int afterSchoolLevel = (Integer) restTimeAdapter.getSelected();
            restTimeAdapter.setSelected(restTimeAdapter.getItem(position));
            if (afterSchoolLevel != (Integer) restTimeAdapter.getSelected()) {
                host.setChanged(true);
            }
        }
        schoolLevel.lessonMinute = (Integer) lessonTimeAdapter.getSelected();
        schoolLevel.restMinute = (Integer) restTimeAdapter.getSelected();
        applyMinutes(schoolLevel.lessonMinute, schoolLevel.restMinute);
    }

    /**
     * Packs the level's current minutes under lessonMinuteKey and restMinuteKey.
     */
    protected Bundle buildArguments() {
        Bundle args = new Bundle();
        args.putInt(lessonMinuteKey, schoolLevel.lessonMinute);
        args.putInt(restMinuteKey, schoolLevel.restMinute);
        return args;
    }

    @Override
    protected Object getData() {
        return buildArguments();
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    /**
     * Restores the defaults of every level, discarding the edits kept in the enum.
     */
    @Override
    public void onReset() {
        super.onReset();
        schoolLevel.restoreDefaults();
    }

    /**
     * Returns null until startEdit has inflated the panel.
     */
    @Override
    protected View createView() {
        return getEditLayer();
    }

    @Override
    public void release() {
        // Do nothing
    }

    @Override
    public void onRefresh() {
        // Do nothing
    }

    /**
     * Resets every level, like onReset, but without calling the superclass reset.
     */
    public void resetDefaults() {
        schoolLevel.restoreDefaults();
    }
}
