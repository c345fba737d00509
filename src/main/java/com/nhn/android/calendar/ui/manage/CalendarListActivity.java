package com.nhn.android.calendar.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.manage.ManageListBuilder;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

/**
 * Calendar management: the user's calendars and todo calendars as ManageListBuilder groups them.
 * A calendar row picks its colour on the colour grid, a todo calendar row opens its todo groups;
 * the footer rows open the colour groups and the hours shown in the week view.
 */
public class CalendarListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Request code matched in onActivityResult for the colour grid.
     */
    static final int REQUEST_CALENDAR_COLOR = 1;

    /**
     * The adapter reads this field directly, so replacing it must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<TodoEditTarget> items = new ArrayList<TodoEditTarget>();
    /**
     * The calendar whose colour is being chosen. It is set before the grid is launched and cleared
     * once the result is saved, so a later result cannot be applied to it.
     */
    private CalendarEntity editedCalendar;
    private ListAdapter adapter;

    /**
     * Routes a view's click through the normal back handling.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_calendar_list);

        ListView listView = (ListView) findViewById(R.id.manage_calendar_list);
        View footer = LayoutInflater.from(this).inflate(R.layout.manage_calendar_list_footer, listView, false);
        footer.findViewById(R.id.manage_color_group).setOnClickListener(this);
        footer.findViewById(R.id.manage_display_hour).setOnClickListener(this);
        // Footer positions come after items.size(), which onItemClick ignores.
        listView.addFooterView(footer);

        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a colour saved there is already in the rebuilt
        // list.
        items = new ManageListBuilder().buildManageList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.manage_color_group) {
            startActivity(new Intent(this, ManageColorActivity.class));
        } else if (id == R.id.manage_display_hour) {
            startActivity(new Intent(this, ManageDisplayHourActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Footer positions fall past the items; with 3 items the footer is position 3 and is
        // skipped here, because its views handle their own clicks.
        if (position >= items.size()) {
            return;
        }
        TodoEditTarget target = items.get(position);
        if (target.hasTodoGroup()) {
            Intent intent = new Intent(this, ManageTodoActivity.class);
            intent.putExtra("calendarId", target.todoGroup.todoCalendarId);
            startActivity(intent);
        } else if (target.color != null) {
            editedCalendar = target.color;
            Intent intent = new Intent(this, ManageColorGridActivity.class);
            intent.putExtra(ManageColorGridActivity.EXTRA_COLOR_GRID_TYPE, ManageColorGridActivity.GridType.CALENDAR_COLOR.value);
            // The current colour is sent so the grid can mark it, and the result comes back under
            // the same key.
            intent.putExtra("currentColorId", editedCalendar.color);
            startActivityForResult(intent, REQUEST_CALENDAR_COLOR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data or no remembered calendar changes nothing.
        if (requestCode == REQUEST_CALENDAR_COLOR && resultCode == RESULT_OK && data != null && editedCalendar != null) {
            // If the key is absent, the old colour is kept.
            editedCalendar.color = data.getIntExtra("currentColorId", editedCalendar.color);
            new EventManager().updateEvent(editedCalendar, SyncScope.PARTIAL);
            editedCalendar = null;
        }
    }

    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // New-item rows are disabled, so onItemClick never receives them.
            return !items.get(position).isNew();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CalendarListActivity.this).inflate(R.layout.manage_calendar_list_item, parent, false);
            }
            TodoEditTarget target = items.get(position);
            TextView title = (TextView) convertView.findViewById(R.id.manage_calendar_title);
            View colorView = convertView.findViewById(R.id.manage_calendar_color);
            if (target.isNew()) {
                title.setText(target.getTitle());
                colorView.setVisibility(View.GONE);
            } else if (target.hasTodoGroup()) {
                title.setText(target.todoGroup.getDisplayName());
                colorView.setVisibility(View.VISIBLE);
                colorView.setBackgroundColor(CalendarColors.getArgbColor(target.todoGroup.color));
            } else {
                title.setText(target.color.getDisplayName());
                colorView.setVisibility(View.VISIBLE);
                colorView.setBackgroundColor(CalendarColors.getArgbColor(target.color.color));
            }
            return convertView;
        }
    }
}
