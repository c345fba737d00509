/*
 * Shows the colour groups, loaded once from CalendarBO in onCreate. The rows and the footer's add
 * button drive the dialogs and the colour grid through one shared ColorClickListener. Each row
 * view carries its position as a tag on its frame, title and remove views. selectedIndex names the
 * group the colour grid acts on, and onActivityResult writes the returned colour into that group
 * and saves it with a partial sync.
 */
package com.nhn.android.calendar.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.data.CalendarBO;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.dialog.EditDialogFragment;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.works.calendar.R;

import java.util.List;

/**
 * Colour groups of the calendar: each row can be renamed, recoloured through the colour grid or
 * deleted, and the footer adds a new group.
 */
public class ManageColorActivity extends Activity {
    /**
     * Request code for the colour grid, checked in onActivityResult.
     */
    static final int REQUEST_COLOR_GRID = 1;
    /**
     * Upper bound on groups; at this count the add footer hides.
     */
    static final int MAX_COLOR_GROUPS = 30;

    /**
     * Counter that names new groups; each tap on add takes the next number.
     */
    static int initialSelection = 1;

    /**
     * Not reloaded on resume, so changes must be made to this list and followed by
     * notifyDataSetChanged on colorAdapter.
     */
    List<ColorGroupEntity> colorGroups;
    BaseAdapter colorAdapter;
    /**
     * Index into colorGroups used by openColorGridForGroup and onActivityResult; starts at the
     * first group.
     */
    int selectedIndex = 0;

    private View footer;
    /**
     * One listener instance is shared by the add button and by the three views of every row.
     */
    private final ColorClickListener clickListener = new ColorClickListener(this);

    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_color);

        colorGroups = new CalendarBO().getAllCalendars();
        colorAdapter = new ColorGroupAdapter();

        ListView listView = (ListView) findViewById(R.id.manage_color_list);
        footer = LayoutInflater.from(this).inflate(R.layout.manage_color_footer, listView, false);
        // The footer sits outside the adapter's positions, so its button needs its own listener.
        footer.findViewById(R.id.add).setOnClickListener(clickListener);
        listView.addFooterView(footer);
        listView.setAdapter(colorAdapter);
        // Hides the add footer at once if the loaded list is already at the limit.
        updateFooterVisibility();
    }

    /**
     * isNew picks the new-group or the rename dialog type, and the same flag goes to the submit
     * listener.
     */
    void showEditColorDialog(boolean isNew, String name) {
        EditDialogFragment dialog = EditDialogFragment.newInstance(
                isNew ? EditDialogFragment.EditDialogType.NEW_COLOR_GROUP : EditDialogFragment.EditDialogType.MODIFY_COLOR_GROUP,
                name, null, null);
        dialog.setSubmitListener(new ColorNameDialogListener(this, isNew));
        dialog.show(getFragmentManager(), "EditDialogFragment");
    }

    /**
     * The last group can't go: a calendar always keeps one colour group.
     */
    boolean canDeleteColorGroup() {
        return colorGroups.size() <= 1;
    }

    /**
     * The title is used both as the dialog title and as the argument of the confirm message.
     */
    void showDeleteConfirmDialog(String title) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT, title,
                getString(R.string.delete_confirm_msg, title));
        dialog.setListener(new ColorGroupDialogListener(this));
        dialog.show(getFragmentManager(), "AlertDialogFragment");
    }

    void openColorGridForGroup() {
        Intent intent = new Intent(this, ManageColorGridActivity.class);
        intent.putExtra(ManageColorGridActivity.EXTRA_COLOR_GRID_TYPE, ManageColorGridActivity.GridType.COLOR_GROUP.value);
        // A group without a colour is sent as 0, so the extra is always an int.
        Integer color = colorGroups.get(selectedIndex).colorGroupColor;
        intent.putExtra("currentColorId", color != null ? color : 0);
        startActivityForResult(intent, REQUEST_COLOR_GRID);
    }

    void updateFooterVisibility() {
        // For example, 29 groups shows the footer and 30 hides it.
        footer.setVisibility(colorGroups.size() < MAX_COLOR_GROUPS ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COLOR_GRID && resultCode == RESULT_OK && data != null
                && selectedIndex < colorGroups.size()) {
            ColorGroupEntity group = colorGroups.get(selectedIndex);
            // Without the extra, the old colour is kept, or 0 if the group had none.
            group.colorGroupColor = data.getIntExtra("currentColorId", group.colorGroupColor != null ? group.colorGroupColor : 0);
            new CalendarBO().updateCalendar(group, SyncScope.PARTIAL);
            colorAdapter.notifyDataSetChanged();
        }
    }

    private class ColorGroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return colorGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return colorGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The group's localId serves as the row id.
            return colorGroups.get(position).localId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ManageColorActivity.this).inflate(R.layout.manage_color_list_item, parent, false);
            }
            ColorGroupEntity group = colorGroups.get(position);
            View frame = convertView.findViewById(R.id.frame);
            TextView title = (TextView) convertView.findViewById(R.id.change_title);
            View remove = convertView.findViewById(R.id.remove);

            // A null colour leaves the frame background untouched.
            if (group.colorGroupColor != null) {
                frame.setBackgroundColor(CalendarColors.getArgbColor(group.colorGroupColor));
            }
            title.setText(group.colorGroupName);

            // Tags are reset on every bind, so a recycled row reports its current position to the
            // click listener.
            frame.setTag(position);
            title.setTag(position);
            remove.setTag(position);
            frame.setOnClickListener(clickListener);
            title.setOnClickListener(clickListener);
            remove.setOnClickListener(clickListener);
            return convertView;
        }
    }
}
