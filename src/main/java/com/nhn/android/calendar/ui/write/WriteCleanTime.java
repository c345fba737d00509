/*
 * Drives the clean-time setting on the timetable form: a summary row that shows the chosen class
 * and minute, and a slide-in editor with an on/off toggle and two list tabs, one for the class
 * number and one for the minute. The active CleanTimePreset is chosen from the school type and
 * holds the values being edited. List clicks write into it at once, showEditor takes a snapshot of
 * it and cancelEdit restores that snapshot. The toggle's selected state is the on/off flag that
 * showSummary and getResultBundle read. Views are inflated from stubs only when first needed, so
 * showSummary must run before showEditor.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.ui.adapter.ClassListAdapter;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class WriteCleanTime extends AbstractWriteController implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
	
	/**
	 * The university values also serve as the off values: getResultBundle writes -1 and 0 when the
	 * toggle is off.
	 */
	private static final int UNIVERSITY_CLASS = -1;
	private static final int UNIVERSITY_MINUTE = 0;
	
	private static final int HIGH_SCHOOL_CLASS = 8;
	private static final int HIGH_SCHOOL_MINUTE = 30;
	
	private static final int MIDDLE_SCHOOL_CLASS = 6;
	private static final int MIDDLE_SCHOOL_MINUTE = 30;
	
	private static final int ELEMENTARY_SCHOOL_CLASS = 6;
	private static final int ELEMENTARY_SCHOOL_MINUTE = 30;
	
	/**
	 * Bundle keys under which getResultBundle stores the class and the minute.
	 */
	public static String KEY_CLEAN_CLASS = "cleanClass";
	public static String KEY_CLEAN_MINUTE = "cleanMinute";
	
	private Button viewToggleButton;
	private Button editToggleButton;
	
	private ListView classList;
	private ListView minuteList;
	
	private ClassListAdapter classAdapter;
	private ClassListAdapter minuteAdapter;
	
	/**
	 * Snapshot taken by showEditor and restored by cancelEdit.
	 */
	private int savedClass;
	private int savedMinute;
	private boolean savedEnabled;
	
	private ViewGroup viewLayer;
	private ViewGroup editLayer;
	private ImageButton backButton;
	private ImageButton confirmButton;
	
	/**
	 * Tab indices for showTab, which only tests for classTab, so any other number selects the
	 * minute tab.
	 */
	private final int classTab = 0;
	private final int minuteTab = 1;
	
	/**
	 * Stays the high-school preset until setSchoolType picks another one; its default fields are
	 * the live edited values.
	 */
	private CleanTimePreset cleanTimePreset = CleanTimePreset.HIGH_SCHOOL;

	/**
	 * This is the list handed to classAdapter; fillClassNumbers refills it in place and then
	 * notifies the adapter.
	 */
	ArrayList<Object> classNumbers = new ArrayList<Object>();
	
	public WriteCleanTime(Context context, Activity activity, WriteHost host, WriteModeHolder viewMode) {
		super(context, activity, host, viewMode);
	}
	
	/**
	 * Each constant carries a category code and a mutable default class and minute. Enum constants
	 * are single shared instances, so edits to these fields outlive this controller until
	 * resetDefaults runs.
	 */
	private enum CleanTimePreset{
		
		UNIVERSITY(CalendarCategory.UNIVERSITY.getCode(), UNIVERSITY_CLASS, UNIVERSITY_MINUTE),
		HIGH_SCHOOL(CalendarCategory.HIGH_SCHOOL.getCode(), HIGH_SCHOOL_CLASS, HIGH_SCHOOL_MINUTE),
		MIDDLE_SCHOOL(CalendarCategory.MIDDLE_SCHOOL.getCode(), MIDDLE_SCHOOL_CLASS, MIDDLE_SCHOOL_MINUTE),
		ELEMENTARY_SCHOOL(CalendarCategory.ELEMENTARY_SCHOOL.getCode(), ELEMENTARY_SCHOOL_CLASS, ELEMENTARY_SCHOOL_MINUTE);
		
		/**
		 * Matches by category code in declaration order and falls back to UNIVERSITY when no code
		 * matches. target must be non-null, because getCode is called on it.
		 */
		public static CleanTimePreset fromSchoolType(CalendarCategory target){
			
			for(CleanTimePreset preset: values()){
				if(preset.schoolCode == target.getCode()){
					return preset;
				}
			}
			
			return UNIVERSITY;
		}
		
		/**
		 * Although it is called on one constant, it restores all four constants to the class and
		 * minute constants above.
		 */
		public void resetDefaults(){
			
			UNIVERSITY.defaultClass = UNIVERSITY_CLASS;
			UNIVERSITY.defaultMinute = UNIVERSITY_MINUTE;

			HIGH_SCHOOL.defaultClass = HIGH_SCHOOL_CLASS;
			HIGH_SCHOOL.defaultMinute = HIGH_SCHOOL_MINUTE;
			
			MIDDLE_SCHOOL.defaultClass = MIDDLE_SCHOOL_CLASS;
			MIDDLE_SCHOOL.defaultMinute = MIDDLE_SCHOOL_MINUTE;

			ELEMENTARY_SCHOOL.defaultClass = ELEMENTARY_SCHOOL_CLASS;
			ELEMENTARY_SCHOOL.defaultMinute = ELEMENTARY_SCHOOL_MINUTE;
		}
		
		private int schoolCode;
		private int defaultClass;
		private int defaultMinute;
		
		private CleanTimePreset(int schoolCode, int defaultClass, int defaultMinute){
			this.schoolCode = schoolCode;
			this.defaultClass = defaultClass;
			this.defaultMinute = defaultMinute;
		}
	}

	/**
	 * Needs both adapters, so it only works once the editor has been built; updateTexts then reads
	 * the new selections back for the headers.
	 */
	private void setSelectedValues(int classNum, int minuteNum){
		
		classAdapter.setSelected(classNum);
		minuteAdapter.setSelected(minuteNum);
		updateTexts();
	}

	/**
	 * Turning clean time on also shows the data layer and switches to the class tab. Turning it
	 * off hides the data layer and both lists.
	 */
	private void setCleanTimeEnabled(boolean enabled) {
		
		editToggleButton.setSelected(enabled);
		editToggleButton.setText(enabled ? context.getString(R.string.on) : context.getString(R.string.off));

		if(enabled){
			editLayer.findViewById(R.id.write_timetable_cleantime_edit_data_layer).setVisibility(View.VISIBLE);
            showTab(classTab);
		} else {
			editLayer.findViewById(R.id.write_timetable_cleantime_edit_data_layer).setVisibility(View.GONE);
            classList.setVisibility(View.GONE);
            minuteList.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks the matching title as selected and shows exactly one of the two lists, which
	 * onItemClick relies on to know which list was clicked.
	 */
	private void showTab(int tabNum){
		editLayer.findViewById(R.id.write_cleantime_class_title).setSelected(tabNum == classTab);
		editLayer.findViewById(R.id.write_cleantime_time_title).setSelected(tabNum != classTab);
		classList.setVisibility(tabNum == classTab ? View.VISIBLE : View.GONE);
		minuteList.setVisibility(tabNum != classTab ? View.VISIBLE : View.GONE);
	}

	/**
	 * On the first call it inflates the editor stub, wires every listener and builds both lists
	 * from the preset's defaults. On later calls it only pushes the preset's current defaults into
	 * the existing adapters. In both cases the toggle is then set to enabled.
	 */
	private void setupEditView(boolean enabled){

		if(editLayer != null){
			
			setSelectedValues(cleanTimePreset.defaultClass, cleanTimePreset.defaultMinute);
			setCleanTimeEnabled(enabled);
			
		} else {
			
			View cleanTimeEdit = host.inflateStub(R.id.write_timetable_cleantime_edit_stub);
			editLayer = (ViewGroup)cleanTimeEdit.findViewById(R.id.write_timetable_cleantime_edit_layer);

			editLayer.setOnClickListener(this);
			editLayer.findViewById(R.id.write_cleantime_class_title).setOnClickListener(this);
			editLayer.findViewById(R.id.write_cleantime_time_title).setOnClickListener(this);
			editToggleButton = (Button)editLayer.findViewById(R.id.write_cleantime_toggle_button);
			editToggleButton.setOnClickListener(this);

			backButton = (ImageButton)cleanTimeEdit.findViewById(R.id.write_back);
			backButton.setOnClickListener(this);
			confirmButton = (ImageButton)cleanTimeEdit.findViewById(R.id.write_confirm);
			confirmButton.setOnClickListener(this);
		
			// The adapters must exist before updateTexts runs, because it reads their selections.
			setupClassList();
			setupMinuteList();
			updateTexts();
			setCleanTimeEnabled(enabled);
		}
	}

	/**
	 * Keeps only the resource's class numbers that are not above maxClass, in resource order. For
	 * example, with entries 1 to 10 and a maxClass of 6, the list becomes 1 to 6. Before the
	 * editor exists there is no adapter to notify.
	 */
	private void fillClassNumbers(int maxClass){
		classNumbers.clear();
		int[] timetableClassNumbers = context.getResources().getIntArray(R.array.timetable_lunch_clean_class_number);
		for(Integer number: timetableClassNumbers){
			if(number <= maxClass)
				classNumbers.add(number);
		}
		if(classAdapter != null){
			classAdapter.notifyDataSetChanged();
		}
	}

    /**
     * This method and showViewLayer only switch between VISIBLE and GONE. A layer that is
     * INVISIBLE or not yet inflated is left alone.
     */
    private void hideViewLayer() {
        if (viewLayer != null && viewLayer.getVisibility() == View.VISIBLE) {
            viewLayer.setVisibility(View.GONE);
        }
    }

    private void showViewLayer() {
        if (viewLayer != null && viewLayer.getVisibility() == View.GONE) {
            viewLayer.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Returns true when the summary's toggle button is not shown, which showSummary arranges when
	 * clean time is on. showEditor uses the result as the saved on/off state, and it needs
	 * showSummary to have run first.
	 */
	private boolean isViewHidden() {
		return viewToggleButton.getVisibility() != View.VISIBLE;
	}

    private void hideEditor() {
        slideOut(editLayer);
    }

	/**
	 * The minute options come from a resource array, with the preset's default minute preselected.
	 */
	private void setupMinuteList() {
		minuteList = (ListView)editLayer.findViewById(R.id.write_cleantime_time_list);
		minuteList.setOnItemClickListener(this);
		minuteList.setVisibility(View.VISIBLE);
		int[] minuteArray = context.getResources().getIntArray(R.array.timetable_notclasstime_minute);
		ArrayList<Object> minutes = new ArrayList<Object>();
		for(int minute: minuteArray){
			minutes.add(minute);
		}
		minuteAdapter = new ClassListAdapter(context, minutes, ClassListAdapter.PickerType.TYPE_MINUTE, cleanTimePreset.defaultMinute);
		minuteList.setAdapter(minuteAdapter);
	}

	/**
	 * Shows whatever fillClassNumbers last put in classNumbers, with the preset's default class
	 * preselected.
	 */
	private void setupClassList() {
		classList = (ListView)editLayer.findViewById(R.id.write_cleantime_class_list);
		classList.setOnItemClickListener(this);
		classList.setVisibility(View.VISIBLE);
		classAdapter = new ClassListAdapter(context, classNumbers, ClassListAdapter.PickerType.TYPE_CLASS, cleanTimePreset.defaultClass);
		classList.setAdapter(classAdapter);
	}

	/**
	 * The adapter selections are cast to Integer, so both lists must hold Integer items. The class
	 * header appends a second string to the formatted class.
	 */
	private void updateTexts(){

		TextView classText = (TextView)editLayer.findViewById(R.id.write_cleantime_class);
		classText.setText(context.getString(R.string.time_table_picker_class, (Integer)classAdapter.getSelected())+
                context.getString(R.string.time_table_after));

		TextView timeText = (TextView)editLayer.findViewById(R.id.write_cleantime_time);
		timeText.setText(context.getString(R.string.time_table_picker_minute, (Integer)minuteAdapter.getSelected()));
	}

	/**
	 * Null until the editor is first opened; createView returns it.
	 */
	protected ViewGroup getEditLayer() {
		return editLayer;
	}
	
	/**
	 * Refills the class choices and clamps the preset's class to the new count. For example, the
	 * high-school default of 8 with a count of 6 becomes 6, and the summary is redrawn with 6 and
	 * 30. A default that is already within range leaves the summary as it is.
	 */
	public void setClassCount(int classCount){
		
		fillClassNumbers(classCount);
		
		if(cleanTimePreset.defaultClass > classCount){
			cleanTimePreset.defaultClass = classCount;
			showSummary(cleanTimePreset.defaultClass, cleanTimePreset.defaultMinute);
		}
	}
	
	/**
	 * Inflates the summary row on first use with the activity as its click listener, so the
	 * activity must be a WriteTimetableActivity. Clean time counts as on when the editor was never
	 * built or its toggle is selected. In that case the formatted class and minute are shown and
	 * the summary toggle is hidden; otherwise only the summary toggle is shown.
	 */
	public void showSummary(int cleanClass, int cleanTime) {

		if(viewLayer == null) {
			viewLayer = (ViewGroup)host.inflateStub(R.id.write_timetable_cleantime_view_stub).
				findViewById(R.id.write_timetable_cleantime_view_layer);
			viewLayer.setOnClickListener((WriteTimetableActivity) activity);
			viewToggleButton = (Button)viewLayer.findViewById(R.id.write_cleantime_toggle_button);
			viewToggleButton.setOnClickListener((WriteTimetableActivity)activity);
		}

		View cleantimeLayer = viewLayer.findViewById(R.id.write_timetable_cleantime_container);
		TextView cleanTimeText = (TextView)viewLayer.findViewById(R.id.write_timetable_cleantime);

		if(editToggleButton == null || editToggleButton.isSelected()){
			viewToggleButton.setVisibility(View.GONE);
			cleantimeLayer.setVisibility(View.VISIBLE);
			cleanTimeText.setText(String.format(context.getResources().getString(R.string.timetable_lunch_time), cleanClass, cleanTime));
		} else {
			viewToggleButton.setVisibility(View.VISIBLE);
			cleantimeLayer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A university hides the summary row. Any other school type redraws the summary from the
	 * chosen preset's defaults and shows the row.
	 */
	public void setSchoolType(CalendarCategory schoolType){

		cleanTimePreset = CleanTimePreset.fromSchoolType(schoolType);
		
		if(schoolType == CalendarCategory.UNIVERSITY){
			hideViewLayer();
		} else {
			if(cleanTimePreset.defaultClass == UNIVERSITY_CLASS){
				cleanTimePreset = CleanTimePreset.fromSchoolType(schoolType);
			}
			showSummary(cleanTimePreset.defaultClass, cleanTimePreset.defaultMinute);
			showViewLayer();
		}
	}
	
	@Override
	protected void bindSchedule(EventBundle item) {
		
	}
	
    /**
     * The snapshot is taken before setupEditView pushes the preset into the adapters, so
     * cancelEdit can undo list clicks. The editor slides in at the summary row's Y position, so
     * that row must already exist.
     */
    public void showEditor(boolean enabled) {
        savedClass = cleanTimePreset.defaultClass;
        savedMinute = cleanTimePreset.defaultMinute;
        savedEnabled = isViewHidden();
        setupEditView(enabled);
        slideIn(editLayer, this,viewLayer.getY());
    }
    
    @Override
    public void onRefresh() {
        
    }

	/**
	 * Does nothing before the summary row has been inflated.
	 */
	public void setViewVisibility(int visibility) {
		if(viewLayer != null) {
			viewLayer.setVisibility(visibility);
		}
	}

	/**
	 * Opens the editor with its toggle matching the on/off state the summary currently shows.
	 */
	@Override
	protected void startEdit() {
	    super.startEdit();
        showEditor(isViewHidden());
	}

	/**
	 * The preset already holds the list choices from onItemClick, so confirming only redraws the
	 * summary from the adapters and slides the editor out.
	 */
	@Override
	protected void confirmEdit() {
		
		super.confirmEdit();
		
		showSummary((Integer)classAdapter.getSelected(), (Integer)minuteAdapter.getSelected());

        hideEditor();
	}

	/**
	 * Restores the preset values and toggle state that showEditor saved. The adapters are not
	 * touched here, but setupEditView pushes the restored values into them the next time the
	 * editor opens.
	 */
	@Override
	protected void cancelEdit() {
		
		super.cancelEdit();
		
		cleanTimePreset.defaultClass = savedClass;
		cleanTimePreset.defaultMinute = savedMinute;
		setCleanTimeEnabled(savedEnabled);

        hideEditor();
	}

	@Override
	protected void applyTheme() {
		
	}
	
	/**
	 * When clean time is on, or the editor was never built, this returns the preset's class and
	 * minute. When it is off, it returns -1 and 0 under the same keys.
	 */
	protected Bundle getResultBundle(){
		
		Bundle data = new Bundle();
		
		if(editToggleButton == null || editToggleButton.isSelected()){
			data.putInt(KEY_CLEAN_CLASS, cleanTimePreset.defaultClass);
			data.putInt(KEY_CLEAN_MINUTE, cleanTimePreset.defaultMinute);
		} else {
			data.putInt(KEY_CLEAN_CLASS, UNIVERSITY_CLASS);
			data.putInt(KEY_CLEAN_MINUTE, UNIVERSITY_MINUTE);
		}
		
		return data;
	}
	
	@Override
	protected Object getData() {
		return getResultBundle();
	}

	@Override
	protected boolean isValid() {
		return true;
	}
	
	/**
	 * Restores the defaults of every preset, not only the active one. The adapters and the summary
	 * keep what they showed until they are redrawn.
	 */
	@Override
	public void onReset() {
		super.onReset();
		cleanTimePreset.resetDefaults();
	}
	
	@Override
	protected View createView() {
		return getEditLayer();
	}
	
	@Override
	public void release() {
		super.release();
	}

	/**
	 * Performs the same preset reset as onReset, without the base-class reset.
	 */
	public void resetToDefaults() {
		cleanTimePreset.resetDefaults();
	}

	/**
	 * Title clicks switch tabs. The toggle flips the on/off state and marks the form changed. The
	 * back and confirm buttons end editing by cancelling or confirming.
	 */
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.write_cleantime_class_title :
			showTab(classTab);
			break;

		case R.id.write_cleantime_time_title :
			showTab(minuteTab);
			break;

		case R.id.write_cleantime_toggle_button: 
			setCleanTimeEnabled(!editToggleButton.isSelected());
			host.setChanged(true);
			break;
		case R.id.write_back:
			cancelEdit();
			break;
		case R.id.write_confirm:
			confirmEdit();
			break;
		default: break;
		}
	}
	
	/**
	 * The visible list decides which adapter takes the clicked item, since showTab shows only one
	 * list at a time. The form is marked changed only when the selection differs; both values are
	 * unboxed before the comparison, so equal numbers count as no change. Both selections are then
	 * copied into the preset and applied again to refresh the headers.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		int classValue;
		int minuteValue;
		
		if(classList.getVisibility() == View.VISIBLE) {
			classValue = (Integer)classAdapter.getSelected();
			classAdapter.setSelected(classAdapter.getItem(position));
			if(classValue != (Integer)classAdapter.getSelected()){
				host.setChanged(true);
			}
		} else {
			minuteValue = (Integer)minuteAdapter.getSelected();
			minuteAdapter.setSelected(minuteAdapter.getItem(position));
			if(minuteValue != (Integer)minuteAdapter.getSelected()){
				host.setChanged(true);
			}
		}
		
		cleanTimePreset.defaultClass = (Integer)classAdapter.getSelected();
		cleanTimePreset.defaultMinute = (Integer)minuteAdapter.getSelected();

		setSelectedValues(cleanTimePreset.defaultClass, cleanTimePreset.defaultMinute);
	}
}
