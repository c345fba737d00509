/*
 * Controller for a sliding time-zone search layer. The first startEdit inflates the layer from a
 * ViewStub and wires up the list, search box and clear button. Every startEdit places the layer
 * over the timezone row and posts TimeZoneSlideInTask to animate it up. onQueryChanged queries
 * LocationRepository for each non-blank query and installs a new adapter. Tapping a result reports
 * it to the listener and confirms; confirm and cancel both slide the layer out.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.nhn.android.calendar.data.LocationRepository;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

@Deprecated
public class TimeZonePicker extends AbstractWriteController implements
        AdapterView.OnItemClickListener, OnRefreshListener {

    private LocationRepository timezoneHelper = new LocationRepository();

    /**
     * Results of the last search. This stays null until filterTimezones first runs, and
     * onItemClick reads it shifted by the header row.
     */
    private ArrayList<TimeZoneInfo> timezones;
    /**
     * Null until the first startEdit inflates the stub; later calls reuse the same layer.
     */
    ViewGroup layer = null;

    private TimezoneListAdapter timezoneAdapter;
    private ListView timezoneList;
    EditText searchInput;
    private ImageButton removeButton;

    /**
     * Current zone. getData returns it, and the slide-in uses its label to prefill the search box.
     */
    TimeZoneInfo selected;
    private OnItemSelectedListener listener;

    /**
     * Last non-blank trimmed query. Clearing the input leaves it unchanged.
     */
    private String query;

    public TimeZonePicker(Context context, Activity activity, WriteHost host,
            WriteModeHolder viewModeListener, TimeZoneInfo selected) {
        super(context, activity, host, viewModeListener);
        this.selected = selected;
    }

    @Override
    protected void applyTheme() {
    }

    /**
     * Trims the input. An empty or whitespace-only query hides the list and the clear button but
     * keeps the previous results. Any other text shows both and reruns the search.
     */
    void onQueryChanged(CharSequence charSequence) {
        String newQuery = charSequence.toString().trim();
        if (TextUtils.isEmpty(newQuery)) {
            timezoneList.setVisibility(View.INVISIBLE);
            removeButton.setVisibility(View.GONE);
        } else {
            timezoneList.setVisibility(View.VISIBLE);

            removeButton.setVisibility(View.VISIBLE);
            query = newQuery;
            filterTimezones(query);
        }
    }

    /**
     * Each call replaces the result list and installs a fresh adapter that also gets the query,
     * instead of updating the adapter built in startEdit.
     */
    private void filterTimezones(String query) {
        timezones = timezoneHelper.getDistricts(query);

        TimezoneListAdapter adapter = new TimezoneListAdapter(activity, timezones, query);
        timezoneList.setAdapter(adapter);
    }

    /**
     * Hides the search box until the slide-in listener reveals it, then posts the animation to the
     * layer's message queue.
     */
    private void positionLayer() {
        // NOTE 위치
        View scrollView = activity.findViewById(R.id.write_scroll_view);
        View anchor = activity.findViewById(R.id.write_timezone_view_layer);
        // Start position for the slide. For example, a scroll view at y 100 and an anchor at y 400
        // place the layer at 500, and it then animates up to 100.
        float marginTop = scrollView.getY() + anchor.getY();

        layer.setY(marginTop);
        searchInput.setVisibility(View.INVISIBLE);
        layer.post(new TimeZoneSlideInTask(this));
    }

    protected ViewGroup getLayer() {
        return layer;
    }

    @Override
    protected Object getData() {
        return selected;
    }

    @Override
    protected void bindSchedule(EventBundle event) {
        // NOTE do nothing
    }

    @Override
    protected void reset() {
        super.reset();
    }

    public void setSelected(TimeZoneInfo selected) {
        this.selected = selected;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRefresh() {
        host.showKeyboard(searchInput);
    }

    @Override
    protected void startEdit() {
        super.startEdit();

        // A ViewStub can be inflated only once, so later calls just make the existing layer
        // visible again.
        if (layer == null) {
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.write_timezone_edit_stub);
            View view = viewStub.inflate();
            layer = (ViewGroup) view
                    .findViewById(R.id.write_timezone_edit_layer);

            // timezones may still be null here if no search has run yet.
            timezoneAdapter = new TimezoneListAdapter(activity, timezones, "");
            timezoneList = (ListView) layer.findViewById(R.id.write_timezone_list);
            View header = activity.getLayoutInflater().inflate(R.layout.write_timezone_header_view, null, false);
            // The header occupies list position 0, which is why onItemClick offsets positions by
            // one.
            timezoneList.addHeaderView(header);
            timezoneList.setAdapter(timezoneAdapter);
            timezoneList.setOnItemClickListener(this);
            timezoneList.setItemsCanFocus(true);
            timezoneList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            timezoneList.setCacheColorHint(Color.TRANSPARENT);

            searchInput = (EditText) layer.findViewById(R.id.write_timezone_edit);
            searchInput.addTextChangedListener(new TimeZoneQueryWatcher(this));

            removeButton = (ImageButton) layer.findViewById(R.id.write_timezone_remove);
            removeButton.setOnClickListener(this);
        } else {
            if (!layer.isShown()) {
                layer.setVisibility(View.VISIBLE);
            }
        }

        // Runs on every startEdit, so the layer is repositioned and the slide-in replays each
        // time.
        positionLayer();
    }

    @Override
    protected void confirmEdit() {
        super.confirmEdit();
        // After the base class call, the same layer slides out; cancelEdit does the same.
        slideOut(layer);
    }

    @Override
    protected void cancelEdit() {
        super.cancelEdit();
        slideOut(layer);
    }

    @Override
    public void release() {
        super.release();
        listener = null;
    }

    @Override
    protected View createView() {
        return getLayer();
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.write_timezone_remove) {
            searchInput.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        if (position < 1) {
            return;
        }
        // Skips the header: list position 3 maps to timezones index 2.
        TimeZoneInfo timezone = timezones.get(position - 1);
        if (timezone != null) {
            // The listener hears of the pick before confirmEdit closes the layer. A null entry
            // leaves the layer open.
            listener.onItemSelected(timezone);
            confirmEdit();
        }
    }
}
