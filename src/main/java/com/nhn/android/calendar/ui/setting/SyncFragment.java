/*
 * Settings screen for choosing the sync period from a single-choice list. The list shows titles
 * from one string array, while the stored value comes from a second array at the same position, so
 * the two arrays must line up index for index. onCreateView binds the views and shows the list.
 * onActivityCreated then attaches the adapter and checks the saved period. A tap saves the new
 * value only when it differs from the stored one; the last entry also resets SOFT_REMOVE and shows
 * a toast.
 */
package com.nhn.android.calendar.ui.setting;

import android.app.Fragment;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.works.calendar.R;

public class SyncFragment extends SettingBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String FRAGMENT_TAG = "setting_sync_fragment";

    private View durationContainer;
    private TextView durationLabel;
    private ListView syncListView;

    /**
     * Stores the sync period under SYNC_DURATION; it is read on setup and on every item tap.
     */
    private CalendarPrefs syncPreferences = new CalendarPrefs();

    private ArrayAdapter<String> cycleAdapter;

    public static Fragment newInstance() {
        return new SyncFragment();
    }

    /**
     * Returns the position of a stored value in the value array. An unknown or null value falls
     * back to 0, so the first entry gets checked.
     */
    private int indexOfCycle(String cycleText) {
        int index = 0;

        String[] cycleList = getResources().getStringArray(R.array.sync_cycle_list);
        for (int i = 0, count = cycleList.length; i < count; ++i) {
            if (cycleList[i].equals(cycleText)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * The position must be a valid index into the value array; it comes from the title-based list,
     * so both arrays need the same length.
     */
    private String cycleNameAt(int position) {
        return getResources().getStringArray(R.array.sync_cycle_list)[position];
    }

    private boolean isLastItem(AdapterView<?> parent, int position) {
        return position == parent.getCount() - 1;
    }

    /**
     * Checks the row, redraws the radio buttons, then refreshes the label from the new checked
     * position.
     */
    private void selectCycle(int position) {
        syncListView.setItemChecked(position, true);
        cycleAdapter.notifyDataSetChanged();
        updateDurationLabel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_sync, container, false);

        syncListView = (ListView) view.findViewById(R.id.setting_sync_duration_list);
        syncListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        syncListView.setOnItemClickListener(this);

        durationLabel = (TextView) view.findViewById(R.id.setting_sync_duration_label);

        bindClick(view, R.id.setting_back, this);

        durationContainer = bindClick(view, R.id.setting_sync_duration_container, this);
        // Runs the container's click handling at creation, which makes the list visible before any
        // adapter is attached.
        durationContainer.performClick();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The rows display titles, while indexOfCycle and cycleNameAt work on the value array.
        cycleAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.sync_cycle_title_list));
        syncListView.setAdapter(cycleAdapter);

        String savedCycle = syncPreferences.getSetting(CalendarPrefs.SYNC_DURATION);
        selectCycle(indexOfCycle(savedCycle));
    }

    private void updateDurationLabel() {
        // Copies the checked title into the label and the container's content description; with
        // nothing checked, both stay as they were.
        SparseBooleanArray syncItemPositions = syncListView.getCheckedItemPositions();
        ListAdapter adapter = syncListView.getAdapter();

        for (int i = 0; i < adapter.getCount(); i++) {
            if (syncItemPositions.get(i)) {
                String syncItem = (String) adapter.getItem(i);

                durationLabel.setText(syncItem);
                durationContainer.setContentDescription(ResourceUtils.getString(R.string.accessibility_sync_setting_container, syncItem));
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.setting_back) {
            closeListener.close();
        } else if (viewId == R.id.setting_sync_duration_container) {
            syncListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == syncListView.getId()){
        	
			// Tapping the row that is already saved changes nothing: no write, no toast, no
			// re-check.
			String oldSetting = syncPreferences.getSetting(CalendarPrefs.SYNC_DURATION);
			String newSetting = cycleNameAt(position);
			if (!newSetting.equals(oldSetting)) {
				syncPreferences.setSetting(CalendarPrefs.SYNC_DURATION, newSetting);

				// The last entry is the maximum sync period
				if (this.isLastItem(parent, position)) {
					// The value is stored as the string "0".
					syncPreferences.setSetting(CalendarPrefs.SOFT_REMOVE, "0");
					ToastUtil.showToast(getActivity(), R.string.set_max_sync_period, Toast.LENGTH_LONG);
				}
				// Runs after saving so the check mark and label show the new period.
				selectCycle(position);
			}
        }
    }
}
