/*
 * Lets the user choose the range of hours shown in a day. One list shows either start hours or end
 * hours, depending on which of the two toggle views is selected, and both values are written to
 * CalendarPrefs on back. The end is kept as an offset from startHour plus a fixed minimum span, so
 * moving the start carries the end along. Both adapters read the activity's fields directly, so
 * every change must be followed by notifyDataSetChanged.
 */
package com.nhn.android.calendar.ui.manage;

import android.app.Activity;
import android.os.Bundle;
import com.nhn.android.works.calendar.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.util.HourTextFormatter;

public class ManageDisplayHourActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Row count of the start list, which offers start hours 0 through 14.
     */
    private final int maxHourCount = 15;
    int startHour = 0;
    /**
     * Minimum span in hours between start and end; the shown end hour is startHour + rangeSize +
     * endOffset.
     */
    private final int rangeSize = 10;
    /**
     * Row index of the chosen end within the end list; onCreate overwrites it from prefs.
     */
    private int endOffset = maxHourCount - 1;

    private TextView startText;
    private TextView endText;
    private View startView;
    private View endView;
    ListView hourList;

    private HourAdapter startAdapter;
    private HourAdapter endAdapter;

    private boolean isStartSelected() {
        return startView.isSelected();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        CalendarPrefs prefs = new CalendarPrefs();
        // Both hours are stored as decimal strings on every back press.
        prefs.setSetting(CalendarPrefs.SCHED_START_TIME, "" + startHour);
        prefs.setSetting(CalendarPrefs.SCHED_END_TIME, "" + (endOffset + startHour));
    }

    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switching between start and end swaps the adapter, so the same list shows the other
        // range, then scrolls it to the current choice.
        if (id == R.id.start) {
            v.setSelected(true);
            endView.setSelected(false);
            hourList.setAdapter(startAdapter);
            hourList.setSelection(startHour);
            startAdapter.notifyDataSetChanged();
        } else if (id == R.id.end) {
            v.setSelected(true);
            startView.setSelected(false);
            hourList.setAdapter(endAdapter);
            hourList.setSelection(endOffset);
            endAdapter.notifyDataSetChanged();
        }
    }

    private class HourAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public HourAdapter() {
            this.inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            // The end list shrinks as the start moves later. With start 5 it has 15 - 5 = 10 rows,
            // whose last row shows hour 5 + 9 + 10 = 24.
            return isStartSelected() ? maxHourCount : maxHourCount - startHour;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HourItemHolder holder;
            if (convertView == null) {
                holder = new HourItemHolder();
                convertView = inflater.inflate(com.nhn.android.works.calendar.R.layout.write_calendar_list_item, parent, false);
                holder.checkedText = (CheckedTextView)convertView.findViewById(com.nhn.android.works.calendar.R.id.write_calendar_item);
                holder.checkedText.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
                convertView.setTag(holder);
            } else {
                holder = (HourItemHolder)convertView.getTag();
            }
            int checkPos;
            int hour;
            if (isStartSelected()) {
                checkPos = startHour;
                hour = position;
            } else {
                checkPos = endOffset;
                // End rows begin rangeSize hours after the start; for example, start 8 and row 3
                // show hour 21.
                hour = startHour + position + rangeSize;
            }

            holder.checkedText.setText(HourTextFormatter.format(hour));
            if (position == checkPos) {
                holder.checkedText.setChecked(true);
            } else {
                holder.checkedText.setChecked(false);
            }
            return convertView;
        }

        private class HourItemHolder {
            private CheckedTextView checkedText;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( com.nhn.android.works.calendar.R.layout.manage_display_hour );

        CalendarPrefs prefs = new CalendarPrefs();
        this.startHour = prefs.getSchedStartTime();
        int endHour = prefs.getSchedEndTime();
        // Converts the saved end hour into a row offset; for example, start 9 and end 20 give 20 -
        // 10 - 9 = 1.
        endOffset = endHour - rangeSize - startHour;

        startView = findViewById( R.id.start );
        startView.setSelected(true);
        startView.setOnClickListener(this);
        endView = findViewById(R.id.end);
        endView.setOnClickListener(this);

        hourList = (ListView)findViewById( com.nhn.android.works.calendar.R.id.hour_list );
        hourList.setOnItemClickListener( this );

        // Posted rather than run directly, so the scroll happens once the list has been laid out.
        hourList.post(new HourScrollRunnable(this));

        LayoutInflater inflator = getLayoutInflater();
        View headerView = inflator.inflate(com.nhn.android.works.calendar.R.layout.manage_display_hour_header, null);
        // A non-selectable header. It makes every item position one more than its row index, which
        // onItemClick corrects.
        hourList.addHeaderView(headerView, null, false);

        startAdapter = new HourAdapter();
        endAdapter = new HourAdapter();
        hourList.setAdapter(startAdapter);

        startText = (TextView)findViewById(com.nhn.android.works.calendar.R.id.start_text);
        startText.setText(HourTextFormatter.format(startHour));
        endText = (TextView)findViewById(com.nhn.android.works.calendar.R.id.end_text);
        endText.setText(HourTextFormatter.format(endHour));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are shifted by one because of the header view
        if (isStartSelected()) {
            // Moving the start by posDiff moves the offset the opposite way, so the absolute end
            // hour stays the same. For example, moving start 8 to 10 with offset 4 gives offset 2,
            // and the end stays 22.
            int posDiff = (position - 1) - startHour;
            endOffset -= posDiff;
            startHour = position - 1;

            startText.setText(HourTextFormatter.format(startHour));
            startAdapter.notifyDataSetChanged();

            // If the kept end would fall before start + rangeSize, it is clamped to the earliest
            // allowed end and its label is updated; otherwise the end label is left unchanged.
            if (endOffset < 0) {
                endOffset = 0;
                endText.setText(HourTextFormatter.format((startHour + rangeSize) + endOffset));
            }
            endAdapter.notifyDataSetChanged();
        } else {
            // Only the row offset is stored; the absolute hour is computed when shown or saved.
            endOffset = position - 1;

            endText.setText(HourTextFormatter.format((startHour + rangeSize) + endOffset));

            endAdapter.notifyDataSetChanged();
        }
    }
}
