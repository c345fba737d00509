/*
 * Controls the time zone part of the write screen and a full-screen time zone search editor. In
 * WRITE mode a summary row is inflated from a ViewStub; tapping it runs startEdit, which inflates
 * the editor once and slides it in. In SETTING mode openEditor shows the editor without the header
 * and animates it in through TimezoneAnimationTask. Typed text queries LocationRepository, and
 * each result list replaces the list adapter. Picking a row or confirming reports a TimeZoneInfo
 * to the OnItemSelectedListener, then hides the editor by a route that depends on the current
 * mode.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.LocationRepository;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity.WriteType;
import com.nhn.android.calendar.util.TimeZoneUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class TimezoneView extends AbstractWriteController implements AdapterView.OnItemClickListener,
        AbstractWriteController.OnDialogItemClickListener, OnRefreshListener {

    /**
     * Last non-empty trimmed query; an empty query does not overwrite it.
     */
    private String keyword;

    private TimezoneView.Mode mode = TimezoneView.Mode.WRITE;

    private ViewGroup timezoneLayer;
    private EditText timezoneEdit;
    private ImageButton removeButton, confirmButton;
    /**
     * Package-visible because TimezoneAnimationTask animates this layer directly.
     */
    ViewGroup timezoneEditLayer;
    private ListView timezoneList;
    /**
     * Current search results, indexed by onItemClick with the header row offset.
     */
    private ArrayList<TimeZoneInfo> timezones;
    private TimezoneListAdapter allTimezoneAdapter;

    private LocationRepository timezoneSearcher;

    /**
     * Zone shown in the summary row and put back into the edit box when editing starts.
     */
    private TimeZoneInfo selectedTimezone;
    private OnItemSelectedListener selectListener;

    private TextView timezoneText;
    private View headerView;

    private ImageButton backButton;

    public TimezoneView(Context applicationContext, Activity activity, WriteHost host,
            WriteModeHolder writeModeHolder) {
        super(applicationContext, activity, host, writeModeHolder);
        initialize(TimezoneView.Mode.WRITE);
    }

    public TimezoneView(Context applicationContext, Activity activity, TimezoneView.Mode mode) {
        super(applicationContext, activity, null, null);
        initialize(mode);
    }

    /**
     * The mode argument only decides whether the summary row is inflated. The mode field keeps its
     * WRITE default until openEditor or startEdit changes it.
     */
    private void initialize(TimezoneView.Mode mode) {
        this.timezoneSearcher = new LocationRepository();
        if (mode == TimezoneView.Mode.WRITE) {
            initTimezoneView();
        }
    }

    void filterKeyword(CharSequence aCharSequence) {
        // Whitespace-only input counts as empty. It hides the list and the remove button but keeps
        // the previous results in the adapter.
        String keyword = aCharSequence.toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            timezoneList.setVisibility(View.INVISIBLE);
            removeButton.setVisibility(View.GONE);
        } else {
            timezoneList.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
            this.keyword = keyword;
            updateSearchResults(this.keyword);
        }
    }

    private void updateSearchResults(String keyword) {
        // Replacing the field and the adapter together keeps onItemClick's indexes in step with
        // the rows on screen.
        timezones = timezoneSearcher.getDistricts(keyword);
        timezoneList.setAdapter(new TimezoneListAdapter(context, timezones, keyword));
    }

    /**
     * The layer starts at fromY and the edit box stays hidden. Posting the task defers the
     * animation to a later pass of the UI thread's message queue.
     */
    private void animateEditIn(int fromY, int toY) {
        timezoneEditLayer.setY(fromY);
        timezoneEdit.setVisibility(View.INVISIBLE);

        timezoneEditLayer.post(new TimezoneAnimationTask(this, toY));
    }

    /**
     * When a zone was already chosen, the keyboard is shown, its label is written into the box and
     * the cursor is placed after the last character.
     */
    final void restoreEditText() {
        timezoneEdit.setVisibility(View.VISIBLE);
        if (selectedTimezone != null) {
            showKeyboard(timezoneEdit);
            timezoneEdit.setText(selectedTimezone.label);
            timezoneEdit.setSelection(timezoneEdit.getText().length());
        }
    }

    private void initTimezoneView() {
        // A ViewStub can be inflated only once, so the null check keeps repeated calls from
        // touching the stub again.
        if (timezoneLayer == null) {
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.write_timezone_view_stub);
            View timezoneView = viewStub.inflate();

            timezoneLayer = (ViewGroup) timezoneView.findViewById(R.id.write_timezone_view_layer);
            timezoneLayer.setOnClickListener(this);

            timezoneText = (TextView) timezoneView.findViewById(R.id.write_timezone_text);

            // At construction selectedTimezone is still null, so this does nothing until a zone
            // has been set.
            showTimezone(selectedTimezone);
        }

    }

    private void initEditView() {
        // The editor is inflated lazily on the first openEditor or startEdit and then reused.
        if (timezoneEditLayer == null) {
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.write_timezone_edit_stub);
            View timezoneEditView = viewStub.inflate();

            timezoneEditLayer = (ViewGroup) timezoneEditView.findViewById(R.id.write_timezone_edit_layer);

            headerView = timezoneEditView.findViewById(R.id.write_header);
            if (mode == TimezoneView.Mode.SETTING) {
                headerView.setVisibility(View.GONE);
            }

            // header
            backButton = (ImageButton) timezoneEditView.findViewById(R.id.write_back);
            backButton.setOnClickListener(this);

            confirmButton = (ImageButton) timezoneEditView.findViewById(R.id.write_confirm);
            confirmButton.setOnClickListener(this);

            // timezones is usually still null here, so the list starts with zero rows until the
            // first search.
            allTimezoneAdapter = new TimezoneListAdapter(context, this.timezones, "");

            timezoneList = (ListView) timezoneEditLayer.findViewById(R.id.write_timezone_list);

            LayoutInflater aLayoutInflater = activity.getLayoutInflater();
            View aHeaderView = aLayoutInflater.inflate(R.layout.write_timezone_header_view, null, false);
            // The header is added before setAdapter, as older ListView versions require, and is
            // marked not selectable. It takes position 0, which onItemClick skips.
            timezoneList.addHeaderView(aHeaderView, null, false);
            timezoneList.setAdapter(allTimezoneAdapter);
            timezoneList.setOnItemClickListener(this);

            timezoneEdit = (EditText) timezoneEditLayer.findViewById(R.id.write_timezone_edit);
            timezoneEdit.addTextChangedListener(new TimezoneKeywordWatcher(this));

            removeButton = (ImageButton) timezoneEditLayer.findViewById(R.id.write_timezone_remove);
            removeButton.setOnClickListener(this);

        }

        // In SETTING mode the layer is made visible each time, because slideOut sets it to GONE.
        if (mode == TimezoneView.Mode.SETTING) {
            if (!timezoneEditLayer.isShown()) {
                timezoneEditLayer.setVisibility(View.VISIBLE);
            }
        }

    }

    private void hideEditView() {
        if (timezoneEditLayer.getVisibility() == View.VISIBLE) {
            hideKeyboard();
            // WRITE mode uses the base class slide-out, while SETTING uses this class's override,
            // which sets the layer to GONE and resets its scroll.
            if (mode == TimezoneView.Mode.WRITE) {
                super.slideOut(timezoneEditLayer);
            } else {
                slideOut(timezoneEditLayer);
            }
        }
    }

    @Override
    public void disable() {
        if (timezoneLayer != null) {
            timezoneLayer.setEnabled(false);
        }
    }

    public void openEditor(int currentViewTop, int fromY) {
        // Calling openEditor switches this instance to SETTING for good until startEdit() sets WRITE
        // again.
        mode = TimezoneView.Mode.SETTING;
        initEditView();
        // The layer starts at currentViewTop and animates to fromY, despite the parameter names.
        animateEditIn(currentViewTop, fromY);
    }

    public void showKeyboard(View view) {
        // Without a host, for example when built by the three-argument constructor, focus is
        // requested and the input method is asked to show the keyboard directly.
        if (host == null) {
            view.requestFocus();
            InputMethodManager aImm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            aImm.showSoftInput(view, 0);
        } else {
            host.showKeyboard(view);
        }
    }

    @Override
    protected void bindSchedule(EventBundle bundle) {

    }

    public void setSelectedTimezone(TimeZoneInfo timezone) {
        this.selectedTimezone = timezone;
    }

    public void setTimezoneListener(OnItemSelectedListener timezoneSelectedListener) {
        this.selectListener = timezoneSelectedListener;
    }

    public void setTimezoneVisible(boolean visible) {
        if (timezoneLayer != null) {
            timezoneLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int clickedId = v.getId();
        if (host != null && (host.getWriteType() != WriteType.TODO) && (host.getWriteType() != WriteType.SUBJECT)
                && (host.getWriteType() != WriteType.TIMETABLE) && (getRecurrenceScope() == RecurrenceScope.MODIFY)
                && (clickedId == R.id.write_timezone_view_layer)) {
            host.showItemDialog(this, v, 0);
        } else {
            if (clickedId == R.id.write_timezone_view_layer) {
                startEdit();
            } else if (clickedId == R.id.write_timezone_remove) {
                // Clearing the box marks the event as edited and makes the confirm button visible.
                confirmButton.setVisibility(View.VISIBLE);
                markEdited();
                timezoneEdit.setText("");
            } else if (clickedId == R.id.write_back) {
                cancelEdit();
            } else if (clickedId == R.id.write_confirm) {
                confirmEdit();
            }
        }

    }

    @Override
    public void onClickDialogItem(View v) {
        onClick(v);
    }
	
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        // Position 0 is the header row, so list rows are one ahead of the results. For example,
        // position 3 maps to timezones.get(2).
        if (position == 0) {
            // do nothing...
        } else {
            TimeZoneInfo selectedItem = timezones.get(position - 1);
            if (selectedItem != null) {
                // selectListener must already be set, or this call throws.
                selectListener.onItemSelected(selectedItem);
                hideKeyboard();
                confirmEdit();
            }
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void slideOut(final View view) {
        // The view is hidden at once. Only timezoneEditLayer's scrollY, not the view argument, is
        // animated back to 0.
        setEditState(EditStateHolder.EditState.VIEW);
        hideKeyboard();
        view.setVisibility(View.GONE);
        ValueAnimator translateAnim = ObjectAnimator.ofInt(timezoneEditLayer, "scrollY", new int[] { 0 });
        translateAnim.setDuration(200);
        translateAnim.start();
    }

    public void showTimezone(TimeZoneInfo timezone) {
        // A null zone is ignored and the previous text stays. timezoneText exists only after
        // WRITE-mode initialisation.
        if (timezone != null) {
            setSelectedTimezone(timezone);
            timezoneText.setText(timezone.label + " " + TimeZoneUtils.formatOffset(timezone.zoneId));
        }
    }

    @Override
    protected void startEdit() {
        super.startEdit();
        // Switches back to WRITE, so a later hide uses the base class slide-out.
        mode = TimezoneView.Mode.WRITE;
        initEditView();
        slideIn(timezoneEditLayer, this, 0.0F);
        restoreEditText(); // 기존에 선택된 위치 있으면 복원
    }

    
    public void hideKeyboard() {
        // The hide request is made only when the activity has a focused view whose window token
        // can be passed.
        if (host == null) {
            InputMethodManager aImm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                aImm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } else {
            host.hideKeyboardToView(null);
        }
    }

    @Override
    public void confirmEdit() {
        // Text typed without picking a row is not applied here; a chosen zone is reported only by
        // onItemClick.
        super.confirmEdit();
        // empty input falls back to the current default time zone
        String editString = timezoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(editString)) {
            // The current default zone id from TimeZoneManager is looked up as a district and
            // passed to the listener.
            TimeZoneInfo aTimeZoneInfo = timezoneSearcher.getDistrict(TimeZoneManager.getInstance().getTimeZone().getID());
            selectListener.onItemSelected(aTimeZoneInfo);
        }
        hideEditView();
    }

    @Override
    public void cancelEdit() {
        super.cancelEdit();
        hideEditView();
    }

    
    protected void updateView() {

    }

    public ViewGroup getTimezoneEditLayer() {
        return this.timezoneEditLayer;
    }

    @Override
    protected Object getData() {
        return null;
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    @Override
    public void release() {
        // Drops the listener before the base class releases its own state.
        this.selectListener = null;
        super.release();
    }

    @Override
    public View createView() {
        // Returns null until initEditView has inflated the editor.
        return getTimezoneEditLayer();
    }

    /**
     * WRITE shows a summary row inside the write screen. SETTING opens only the editor, with its
     * header hidden.
     */
    public static enum Mode {
        WRITE, SETTING
    }


    @Override
    protected void applyTheme() {
    }
}
