/*
 * Supplies one row per time zone for the time zone list. Each row shows "label, name" with the
 * search keyword highlighted, plus the zone's current time from TimeZoneUtils.formatTime.
 * TimezoneView creates a new adapter for each search, so the list and the keyword stay fixed for
 * the adapter's lifetime.
 */
package com.nhn.android.calendar.ui.write;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nhn.android.calendar.util.TimeZoneUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class TimezoneListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<TimeZoneInfo> timezones;
    private String keyword;

    public TimezoneListAdapter(Context context, ArrayList<TimeZoneInfo> timezones, String keyword) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.timezones = timezones;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so an adapter built before any search has been run shows no
        // rows.
        if (timezones != null) {
            return timezones.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return timezones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must work from the position rather than the id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The row is inflated without a parent, and recycled rows are reused as they are.
            view = inflater.inflate(R.layout.write_timezone_item, null);
        }
        // Positions past the end of the list leave the recycled or fresh view unchanged instead of
        // throwing.
        if (timezones.size() > position) {
            TimeZoneInfo timezone = timezones.get(position);

            TextView nameText = (TextView) view.findViewById(R.id.write_timezone_title);
            String name = timezone.label + ", " + timezone.name;
            // The match is case-sensitive and only the first occurrence is marked. For example,
            // with name "Seoul, Korea" and keyword "Kor", start is 7 and end is 10.
            int start = name.indexOf(keyword);
            int end = start + keyword.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(name);
            // When indexOf finds nothing it returns -1, and the name is shown without a highlight.
            if (start > -1) {
                ssb.setSpan(new TextAppearanceSpan(context, R.style.search_highlighted_text), start,
                        end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            nameText.setText(ssb);

            ((TextView) view.findViewById(R.id.write_timezone_time)).setText(TimeZoneUtils.formatTime(timezone.zoneId));
        }
        return view;
    }

}
