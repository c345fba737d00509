/*
 * Settings screen for importing calendars: the user checks one or more source calendars and one
 * saved calendar as the target, then HolidayImporter runs the import. onCreateView binds the views
 * and reads the arguments. onActivityCreated then fills both lists, so it relies on the list views
 * already being bound. Two containers work as tabs that show one list at a time. Each list's
 * checked positions drive its summary label, the target row id and the set of calendars handed to
 * the importer. Every click is refused with a toast while an import is running.
 */
package com.nhn.android.calendar.ui.setting;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.importer.CalendarInfo;
import com.nhn.android.calendar.importer.HolidayImporter;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class ImportScheduleFragment extends SettingBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String FRAGMENT_TAG = "setting_import_schedule_fragment";

    /**
     * Argument keys written by newInstance and read back in bindViews.
     */
    public static final String EXTRA_SCHEDULE_TYPE = "extra_import_schedule_type";
    public static final String EXTRA_ACCOUNT_ID = "extra_import_account_id";

    /**
     * Created lazily the first time the saved calendars are loaded.
     */
    private EventManager repository = null;

    private ListView savedListView;
    private ListView importListView;

    private CalendarListAdapter importAdapter;
    private CalendarListAdapter savedAdapter;

    private View savedContainer;
    private View importContainer;

    private TextView savedLabel;
    private TextView importLabel;

    /**
     * One color per import calendar, indexed by list position; the adapter reads it while drawing
     * import rows, so it must be built before those rows render.
     */
    private int[] calendarColors;

    /**
     * Row id of the checked saved calendar; 0 means no target, and importSelected rejects any
     * value below 1.
     */
    private long targetCalendarId = 0;
    /**
     * A value above 0 pre-checks every import calendar; 0 checks only the first one.
     */
    private int accountId = 0;
    private CalendarInfo.SourceType scheduleType = CalendarInfo.SourceType.NORMAL;
    private ArrayList<CalendarInfo> importCalendars;
    private ArrayList<CalendarEntity> savedCalendars;

    /**
     * The arguments go into the fragment's Bundle rather than fields, so bindViews can read them
     * again when the fragment is recreated.
     */
    public static Fragment newInstance(int accountId, CalendarInfo.SourceType scheduleType) {
        ImportScheduleFragment fragment = new ImportScheduleFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_ACCOUNT_ID, accountId);
        args.putSerializable(EXTRA_SCHEDULE_TYPE, scheduleType);
        fragment.setArguments(args);

        return fragment;
    }

    private void bindViews(View view) {
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        accountId = getArguments().getInt(EXTRA_ACCOUNT_ID);
        scheduleType = (CalendarInfo.SourceType) getArguments().getSerializable(EXTRA_SCHEDULE_TYPE);

        importListView = (ListView) view.findViewById(R.id.setting_import_calendar_list);
        savedListView = (ListView) view.findViewById(R.id.setting_saved_calendar_list);

        // Import allows several checked rows and the target allows one; the label and collection
        // code both read getCheckedItemPositions.
        importListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        savedListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        importLabel = (TextView) view.findViewById(R.id.setting_import_calendar_text);
        savedLabel = (TextView) view.findViewById(R.id.setting_save_calendar_text);

        // The containers are kept so onClick can compare a clicked view's id against them.
        importContainer = bindClick(view, R.id.setting_import_calendar_container, this);
        savedContainer = bindClick(view, R.id.setting_save_calendar_container, this);

        bindClick(view, R.id.setting_back, this);
        bindClick(view, R.id.setting_import_calendar_button, this);
    }

    /**
     * Creates the device-calendar import (NORMAL) with account 0, so every calendar is not
     * pre-checked.
     */
    public static Fragment newInstance() {
        return ImportScheduleFragment.newInstance(0, CalendarInfo.SourceType.NORMAL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_import_schedule, container, false);

        bindViews(view);
        return view;
    }

    private void loadImportCalendars() {
        // EXTERNAL lists the calendars of accountId; every other source type loads the device
        // calendars.
        if (scheduleType == CalendarInfo.SourceType.EXTERNAL) {
            importCalendars = HolidayImporter.listCalendars(accountId);
        } else {
            importCalendars = HolidayImporter.loadDeviceCalendars();
        }
    }

    private void loadSavedCalendars() {
        if (repository == null) {
            repository = new EventManager();
        }

        if (savedCalendars == null) {
            savedCalendars = new ArrayList<>();
        }

        savedCalendars.clear();
        savedCalendars = repository.getEventsWithLinks(false);
    }

    private void setupImportList() {
        loadImportCalendars();

        // Passing only the import list makes this adapter produce CalendarInfo rows.
        importAdapter = new CalendarListAdapter(importCalendars, null);
        importListView.setAdapter(importAdapter);
        importListView.setOnItemClickListener(this);

        // Built after loading so the array matches importCalendars in size and position.
        calendarColors = buildCalendarColors();

        if (!ListUtils.isNullOrEmpty(importCalendars)) {
            // For example, accountId 5 with three calendars checks positions 0, 1 and 2.
            if (accountId > 0) {
                for (int i = 0; i < importCalendars.size(); i++) {
                    importListView.setItemChecked(i, true);
                }
            } else {
                checkDefaultCalendar();
            }

            // getView takes each row's check mark from the list's checked state, so the rows are
            // redrawn after that state changes.
            importAdapter.notifyDataSetChanged();
            updateImportLabel();
        }
    }

    private void checkDefaultCalendar() {
        // Position 0 exists because the caller has already ruled out an empty list.
        importListView.setItemChecked(0, true);
    }

    private int[] buildCalendarColors() {
        // A null list yields an empty array, so the loop below does nothing.
        int[] colors = importCalendars == null ? new int[0] : new int[importCalendars.size()];
        for (int i = 0; i < colors.length; ++i) {
            colors[i] = CalendarColors.getItemColor(CalendarColors.getColorId(i));
        }
        return colors;
    }

    private void setupSavedList() {
        loadSavedCalendars();

        // With no saved calendars no adapter is set and targetCalendarId stays 0, so a later
        // import shows the target-required toast.
        if (ListUtils.isNullOrEmpty(savedCalendars)) {
            return;
        }

        savedAdapter = new CalendarListAdapter(null, savedCalendars);
        savedListView.setAdapter(savedAdapter);

        // Preselect the default calendar, falling back to the first one
        int itemIndex = 0;
        for (int i = 0; i < savedCalendars.size(); i++) {
            CalendarEntity calendar = savedCalendars.get(i);
            if (calendar.defaultCalendar) {
                itemIndex = i;
                break;
            }
        }

        // Checking the row drives both the radio state and the label that updateSavedLabel reads
        // below.
        savedListView.setItemChecked(itemIndex, true);
        savedListView.setOnItemClickListener(this);
        savedAdapter.notifyDataSetChanged();

        // The target id comes from the same index that was checked, so the id and the row stay in
        // step.
        targetCalendarId = savedCalendars.get(itemIndex).rowId;
        updateSavedLabel();
    }

    /**
     * Shows the first checked calendar's name and, when two or more are checked, appends the
     * number of the others. For example, with positions 1, 3 and 4 checked the label is the name
     * at 1, then " 외 ", then 2, then "開".
     */
    private void updateImportLabel() {
        String namesLabel = "";
        if (importListView.getCheckedItemCount() == 0) {
            namesLabel = getString(R.string.not_selected);
        } else {
            SparseBooleanArray positions = importListView.getCheckedItemPositions();
            ListAdapter adapter = importListView.getAdapter();

            for (int i = 0; i < adapter.getCount(); i++) {
                if (positions.get(i)) {
                    namesLabel += ((CalendarInfo) adapter.getItem(i)).getDisplayName();

                    if (importListView.getCheckedItemCount() >= 2) {
                        namesLabel += " 외 ";
                        namesLabel += (importListView.getCheckedItemCount() - 1);
                        namesLabel += "개";
                    }
                    // Only the first checked row contributes a name, so the loop stops there.
                    break;
                }
            }
        }
        importLabel.setText(namesLabel);
    }

    private void updateSavedLabel() {
        // Single-choice lists also report their selection through getCheckedItemPositions; if
        // nothing is checked the label keeps its previous text.
        SparseBooleanArray positions = savedListView.getCheckedItemPositions();
        ListAdapter adapter = savedListView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {

            if (positions.get(i)) {
                CalendarEntity targetCalendar = (CalendarEntity) adapter.getItem(i);
                savedLabel.setText(targetCalendar.name);
                break;
            }
        }
    }

    /**
     * Runs three checks in order, each showing a toast and stopping on failure: at least one
     * source is checked, a target is chosen, and the network is available. Only then does it start
     * the import.
     */
    private void importSelected() {
        ArrayList<CalendarInfo> importTarget = getCheckedCalendars();

        if (importTarget.isEmpty()) {
            ToastUtil.showToast(getActivity(), R.string.select_import_calendar_warn, Toast.LENGTH_LONG);
            return;
        }

        if (targetCalendarId < 1) {
            ToastUtil.showToast(getActivity(), R.string.require_select_import_calendar_target, Toast.LENGTH_LONG);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), getString(R.string.add_new_calendar_fail), Toast.LENGTH_LONG);
            return;
        }

        // The context is handed over before startImport, and the close listener is registered
        // afterwards.
        HolidayImporter.setAppContext(getActivity());
        HolidayImporter.startImport(importTarget, targetCalendarId);
        HolidayImporter.setCloseListener(new ImportCloseListener(this));
    }

    /**
     * Collects the checked import calendars in list order; the result is empty when none are
     * checked.
     */
    private ArrayList<CalendarInfo> getCheckedCalendars() {
        ArrayList<CalendarInfo> importTarget = new ArrayList<>();
        SparseBooleanArray positions = importListView.getCheckedItemPositions();
        ListAdapter adapter = importListView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (positions.get(i)) {
                importTarget.add((CalendarInfo) adapter.getItem(i));
            }
        }
        return importTarget;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Import list first, then saved list; both depend on the views bound in onCreateView.
        setupImportList();
        setupSavedList();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // While an import runs this applies to every button, including back.
        if (HolidayImporter.isImporting()) {
            ToastUtil.showToast(getActivity(), R.string.import_running_msg, Toast.LENGTH_LONG);
            return;
        }

        if (viewId == R.id.setting_back) {
            // Leaves the screen as the device's back key does.
            getActivity().onBackPressed();
        } else if (viewId == importContainer.getId()) {
            // Stops the import tab from opening when the source list is empty.
            if(importCalendars.isEmpty()) {
                ToastUtil.showToast(getActivity(), getString(R.string.imported_calendar_is_empty), Toast.LENGTH_SHORT);
                return;
            }

            // The selected state marks the active tab, and only its list is shown.
            importContainer.setSelected(true);
            savedContainer.setSelected(false);
            importListView.setVisibility(View.VISIBLE);
            savedListView.setVisibility(View.GONE);
        } else if (viewId == savedContainer.getId()) {
            // Stops the target tab from opening when there are no saved calendars.
            if (ListUtils.isNullOrEmpty(savedCalendars)) {
                ToastUtil.showToast(
                        getActivity(),
                        getResources().getString(R.string.save_calendar_not_exist),
                        Toast.LENGTH_SHORT
                );
                return;
            }

            importContainer.setSelected(false);
            savedContainer.setSelected(true);
            importListView.setVisibility(View.GONE);
            savedListView.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.setting_import_calendar_button) {
            // Stops the import button from starting anything when the source list is empty.
            if(importCalendars.isEmpty()) {
                ToastUtil.showToast(getActivity(), getString(R.string.imported_calendar_is_empty), Toast.LENGTH_SHORT);
                return;
            }

            importSelected();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the row's CheckedTextView and writes its new state back into the list, so the
        // checked positions match what the row shows.
        if (parent.getId() == importListView.getId()) {
            CheckedTextView checkBox = (CheckedTextView) view.findViewById(R.id.write_calendar_item);
            checkBox.setChecked(!checkBox.isChecked());
            importListView.setItemChecked(position, checkBox.isChecked());
            importAdapter.notifyDataSetChanged();
            updateImportLabel();
        } else if (parent.getId() == savedListView.getId()) {
            // The position indexes savedCalendars directly because the saved adapter maps rows
            // one-to-one onto that list.
            targetCalendarId = savedCalendars.get(position).rowId;
            savedListView.setItemChecked(position, true);
            savedAdapter.notifyDataSetChanged();
            updateSavedLabel();
        }
    }

    /**
     * Backs either list. The first argument, when non-null, takes priority over the second; with
     * both null the adapter is empty.
     */
    private class CalendarListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<CalendarInfo> calendars;
        private ArrayList<CalendarEntity> savedItems;

        public CalendarListAdapter(ArrayList<CalendarInfo> calendars, ArrayList<CalendarEntity> list) {
            this.calendars = calendars;
            this.savedItems = list;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return calendars != null ? calendars.size() : savedItems != null ? savedItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return calendars != null ? calendars.get(position) : savedItems != null ? savedItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; this code looks rows up by position and never by id.
            return position;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CalendarRowHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.write_calendar_list_item, null);

                holder = new CalendarRowHolder();
                holder.checkBox = (CheckedTextView) convertView.findViewById(R.id.write_calendar_item);
                // mutate() gives each row its own drawable state, so setting one row's color does
                // not recolor the other rows that share the resource.
                holder.colorBackground = (GradientDrawable) ResourcesCompat.getDrawable(convertView.getResources(), R.drawable.shape_write_calendar_list, null).mutate();

                convertView.setTag(holder);
            } else {
                holder = (CalendarRowHolder) convertView.getTag();
            }

            if (calendars != null) {
                // The swatch fill and its 1-pixel stroke both use the calendar's color from
                // calendarColors at the same position.
                holder.colorBackground.setColor(calendarColors[position]);
                holder.colorBackground.setStroke(1, calendarColors[position]);
                holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(holder.colorBackground, null, null, null);
                holder.checkBox.setText(calendars.get(position).getDisplayName());
            } else if (savedItems != null) {
                // Saved rows show no color swatch.
                holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.checkBox.setText(savedItems.get(position).name);
            }

            // The check mark mirrors the ListView's choice state; the cast assumes this adapter is
            // attached only to a ListView.
            holder.checkBox.setChecked(((ListView) parent).isItemChecked(position));

            return convertView;
        }

        private class CalendarRowHolder {
            CheckedTextView checkBox;
            GradientDrawable colorBackground;
        }
    }
}
