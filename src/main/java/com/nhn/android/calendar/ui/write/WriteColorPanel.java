/*
 * Controls the calendar field of the write screen: a row showing the calendar's name and color
 * swatch, plus a slide-in edit layer listing every calendar read from CalendarBO. When an existing
 * event is opened, bindSchedule looks up its saved calendar and selects it. Tapping the row opens
 * the list, and picking an entry or pressing clear updates selectedColorId, reports it through the
 * OnIdNameListener callback and confirms. Confirm and cancel both slide the list out and reset the
 * row to its untitled state, then show the name again only if the edit text still holds one.
 * getData reports 0 whenever the row is absent or not visible.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.data.CalendarBO;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.ui.adapter.ColorListAdapter;
import com.nhn.android.calendar.ui.write.AbstractWriteController.OnDialogItemClickListener;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity.WriteType;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;

public class WriteColorPanel extends AbstractWriteController implements AdapterView.OnItemClickListener,
        OnDialogItemClickListener, OnRefreshListener {

    private ViewGroup colorViewLayer;
    private TextView colorName;
    private View colorGridView;
    private GradientDrawable colorDrawable;
    private View rightArrow;
    private ViewGroup editLayer;
    private View headerView;
    private GridView colorGrid;
    private ImageButton backButton;
    private TextView editText;
    private ImageButton clearButton;

    private TextView gridTitle;
    private View titleIcon;

    private CalendarBO colorRepository;
    private ColorListAdapter colorAdapter;

    private OnIdNameListener callback;
    private ArrayList<ColorGroupEntity> colorItems;

    /**
     * Local id of the selected calendar: 0 before any choice, -1 after the clear button, and
     * otherwise the chosen entity's localId.
     */
    private long selectedColorId = 0;

    public WriteColorPanel(Context context, Activity activity, WriteHost host, WriteModeHolder writeMode) {
        super(context, activity, host, writeMode);
        colorRepository = new CalendarBO();
        // Inflates the row right away in its empty state, so setTitleVisible and startEdit can
        // rely on colorViewLayer.
        initNoColor();
    }

    /**
     * Applies an absolute 19-dip text size to the first N characters of the hint, where N is the
     * length of the write_color_hint string.
     */
    private SpannableStringBuilder buildHintSpan(String hint) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(hint);
        String unitText = ResourceUtils.getString(R.string.write_color_hint);
        ssb.setSpan(new AbsoluteSizeSpan(19, true), 0, unitText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Lazily inflates the row, then shows the name and swatch for a calendar, or the plain title
     * for null; with null the swatch is hidden and keeps its last color.
     */
    private void bindColor(ColorGroupEntity calendar) {
        if (colorViewLayer == null) {
            View view = host.inflateStub(R.id.write_color_view_stub);
            colorViewLayer = (ViewGroup) view.findViewById(R.id.write_color_view_layer);
            colorViewLayer.setOnClickListener(this);

            gridTitle = (TextView) view.findViewById(R.id.write_color_grid_title);
            titleIcon = view.findViewById(R.id.write_color_title_icon);
            colorName = (TextView) view.findViewById(R.id.write_color_name);
            colorGridView = view.findViewById(R.id.write_color_grid_view);
            colorDrawable = (GradientDrawable) ResourcesCompat.getDrawable(view.getResources(), R.drawable.shape_write_color, null);
            rightArrow = view.findViewById(R.id.write_color_right_arrow);
        }

        setTitleVisible(calendar != null);
        if (calendar != null) {
            colorName.setText(calendar.colorGroupName);
            colorDrawable.setColor(CalendarColors.getItemColor(calendar.colorGroupColor));
            colorDrawable.setStroke(1, CalendarColors.getItemTextColor(calendar.colorGroupColor));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                colorGridView.setBackgroundDrawable(colorDrawable);
            } else {
                colorGridView.setBackground(colorDrawable);
            }
        }
        applyTheme();
    }

    /**
     * Requires that initEditView has already run, since clearButton, editText and colorAdapter are
     * only assigned there, and that setCallback has been called.
     */
    private void selectColor(ColorGroupEntity calendar) {
        clearButton.setVisibility(View.VISIBLE);
        editText.setText(calendar.colorGroupName);
        selectedColorId = calendar.localId;
        colorAdapter.setSelectedId(selectedColorId);
        callback.onSelected(selectedColorId, calendar.colorGroupName);
        bindColor(calendar);
    }

    /**
     * After a pick the edit text holds the name, so the row shows the picked calendar again; after
     * clear the text is empty, so only the title remains.
     */
    private void resetColor() {
        slideOut(editLayer);
        initNoColor();
        setTitleVisible(!TextUtils.isEmpty(editText.getText()));
    }

    /**
     * The calendar list is read from the repository only on the first call; later calls just move
     * the adapter's selection mark to selectedColorId.
     */
    private void initEditView() {
        if (editLayer == null) {
            View view = host.inflateStub(R.id.write_color_edit_stub);
            editLayer = (ViewGroup) view.findViewById(R.id.write_color_edit_layer);
            editLayer.setOnClickListener(this);
            backButton = (ImageButton) view.findViewById(R.id.write_back);
            backButton.setOnClickListener(this);
            headerView = view.findViewById(R.id.write_header);

            clearButton = (ImageButton) view.findViewById(R.id.write_color_clear);
            clearButton.setOnClickListener(this);
            editText = (TextView) view.findViewById(R.id.write_color_edit);
            // The layout must supply a hint, because getHint().toString() is called on it.
            editText.setHint(buildHintSpan(editText.getHint().toString()));

            colorItems = colorRepository.getAllCalendars();

            colorAdapter = new ColorListAdapter(context, colorItems, selectedColorId);

            // The value is a column count: the width minus 26 units on each side, divided by 47
            // dp; with width 360 and both helpers returning their argument, (360 - 52) / 47
            // truncates to 6.
            int columnWidth = (int) ((DisplayUtils.getScreenWidth() - DisplayUtils.toScaledDp(26) * 2)
                    / DisplayUtils.dpToPx(47));
            colorGrid = (GridView) editLayer.findViewById(R.id.write_color_list);
            colorGrid.setNumColumns(columnWidth);
            colorGrid.setAdapter(colorAdapter);
            colorGrid.setOnItemClickListener(this);
            // A cache color hint of 0 turns off the list's solid-color scrolling cache, so the
            // background shows through while scrolling.
            colorGrid.setCacheColorHint(0);

            applyTheme();
        } else {
            colorAdapter.setSelectedId(selectedColorId);
            colorAdapter.notifyDataSetChanged();
        }
    }

    private void initNoColor() {
        bindColor(null);
    }

    public ViewGroup getEditLayer() {
        return editLayer;
    }

    /**
     * Ids below 1 mean the event has no calendar, and the row stays empty; an id for which
     * getCalendar returns null is ignored in the same way.
     */
    @Override
    protected void bindSchedule(EventBundle bundle) {
        if (bundle.getSchedule().colorGroupId >= 1) {
            selectedColorId = bundle.getSchedule().colorGroupId;

            ColorGroupEntity calendar = colorRepository.getCalendar(selectedColorId);
            if (calendar != null) {
                // The edit layer is inflated but kept hidden, because selectColor needs its views
                // and adapter before anything is shown.
                initEditView();
                editLayer.setVisibility(View.GONE);
                selectColor(calendar);
                setTitleVisible(true);
            }
        }
    }

    public void setCallback(OnIdNameListener callback) {
        this.callback = callback;
    }

    /**
     * Does nothing before the row is inflated; afterwards it always shows the row and switches
     * between name with swatch and the plain title.
     */
    public void setTitleVisible(boolean hasTitle) {

        if (this.colorViewLayer != null) {
            colorViewLayer.setVisibility(View.VISIBLE);
            colorName.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
            colorGridView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);

            gridTitle.setVisibility(hasTitle ? View.GONE : View.VISIBLE);
        }

    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void startEdit() {
        super.startEdit();

        sendClickStats();

        hideKeyboardAndClose();

        initEditView();
        slideIn(editLayer, this, colorViewLayer.getY());
    }

    @Override
    protected void confirmEdit() {
        super.confirmEdit();
        resetColor();
    }

    @Override
    protected void cancelEdit() {
        super.cancelEdit();

        resetColor();
    }

    /**
     * Anniversary, subject and timetable writes get their own edit icon, clear-button image and
     * title icon, and subject and timetable writes also get their own hint; other types keep the
     * layout defaults. Each layer's views are touched only after that layer exists.
     */
    @Override
    protected void applyTheme() {
        if (headerView != null) {
            headerView.setBackgroundColor(getTitleColor());
        }

        if (host.getWriteType() == WriteType.ANNIVERSARY) {
            if (editLayer != null) {
                editLayer.findViewById(R.id.write_color_edit_icon).setBackgroundResource(R.drawable.shape_anniversary_circle_pressed);
                clearButton.setImageResource(R.drawable.anni_calendar_cancel);
            }
            if (colorViewLayer != null) {
                titleIcon.setBackgroundResource(R.drawable.anni_color_icon);
            }
        } else if (host.getWriteType() == WriteType.SUBJECT || host.getWriteType() == WriteType.TIMETABLE) {
            if (editLayer != null) {
                editLayer.findViewById(R.id.write_color_edit_icon).setBackgroundResource(R.drawable.shape_timetable_circle_pressed);
                ((TextView) editLayer.findViewById(R.id.write_color_edit)).setHint(buildHintSpan(context.getString(R.string.write_color_subject_hint)));
                clearButton.setImageResource(R.drawable.schedule_cancel);
            }
            if (colorViewLayer != null) {
                titleIcon.setBackgroundResource(R.drawable.schedule_color_icon);
            }
        }

    }

    @Override
    protected Object getData() {
        // A hidden or uninflated row reports 0 even when a calendar was selected, so hiding the
        // field drops its value.
        return colorViewLayer == null || colorViewLayer.getVisibility() != View.VISIBLE ? 0 : selectedColorId;
    }

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    public void release() {
        super.release();

        callback = null;
    }

    @Override
    public View createView() {
        return getEditLayer();
    }

    @Override
    protected void onHide() {
    }

    /**
     * When a recurring event is being modified, for any write type except subject, tapping the row
     * or its icon first opens an item dialog through the host; the dialog's click comes back into
     * this method through onClickDialogItem.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if (host.getWriteType() != WriteType.SUBJECT && getRecurrenceScope() == RecurrenceScope.MODIFY
                && (vid == R.id.write_color_title_icon || vid == R.id.write_color_view_layer)) {
            host.showItemDialog(this, v, 0);
        } else if (vid == R.id.write_color_title_icon) {
            // Tapping the icon clears the changed flag and calls onHide, which is empty in this
            // class.
            host.setChanged(false);
            onHide();
        } else if (vid == R.id.write_color_clear) {
            // Clearing sets the id to -1 and reports an empty name before confirming; because the
            // edit text is now empty, resetColor leaves only the title showing.
            host.setChanged(true);
            editText.setText("");
            clearButton.setVisibility(View.GONE);
            selectedColorId = -1;
            colorAdapter.setSelectedId(selectedColorId);
            colorAdapter.notifyDataSetChanged();
            callback.onSelected(selectedColorId, "");
            confirmEdit();
        } else if (vid == R.id.write_color_view_layer) {
            // Opening the list resets the changed flag; in this class only the clear button sets
            // it back to true.
            host.setChanged(false);
            startEdit();
        } else if (vid == R.id.write_back) {
            cancelEdit();
        }

    }

    @Override
    public void onClickDialogItem(View v) {
        onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
        // Positions index directly into colorItems, the same list the adapter was built from, so
        // the two must stay in step.
        ColorGroupEntity calendar = colorItems.get(position);

        if (calendar != null) {
            selectColor(calendar);
            confirmEdit();
        }
    }

    @Override
    protected void sendClickStats() {
        // Subject writes are checked first by write type; after that the event type picks the
        // stats code, and event types other than anniversary, all-day or general send nothing.
        if (host.getWriteType() == WriteType.SUBJECT) {
            PWENclicksManager.getSharedInstance().sendData("sbj.color");
        } else if (host.getEventType() == EventType.ANNIVERSARY) {
            PWENclicksManager.getSharedInstance().sendData("anm.color");
        } else if (host.getEventType() == EventType.ALLDAY || host.getEventType() == EventType.GENERAL) {
            PWENclicksManager.getSharedInstance().sendData("scm.color");
        }
    }

}
