/*
 * Controls the color field of the write screen: a compact row with a swatch of the chosen color,
 * and a slide-in grid for picking a new one. Tapping the row calls startEdit, which inflates the
 * grid once and slides it in. Picking a cell updates selectedColor, marks the host changed when
 * the color differs, and confirms; the back button cancels instead. Both confirm and cancel slide
 * the grid out and repaint the swatch from selectedColor through initGridView. The stub-inflated
 * views are created lazily and then reused, so applyTheme checks each layer for null before
 * touching it.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.ui.manage.ColorGridAdapter;
import com.nhn.android.calendar.ui.manage.ManageColorGridActivity;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity.WriteType;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

public class WriteColorGridPanel extends AbstractWriteController implements AdapterView.OnItemClickListener, OnRefreshListener {

    private ViewGroup colorGridLayer;
    private View colorGridView;
    private GradientDrawable colorDrawable;

    private ViewGroup editLayer;
    private View headerView;
    private GridView colorGrid;
    private ImageButton backButton;

    private View titleIcon;

    private ColorGridAdapter colorAdapter;
    /**
     * Color id shown in the swatch and returned by getData; a value of -1 skips repainting the
     * swatch.
     */
    private int selectedColor = 1;

    public WriteColorGridPanel(Context context, Activity activity, WriteHost host, WriteModeHolder writeMode) {
        super(context, activity, host, writeMode);
        initGridView();
    }

    /**
     * Inflates the swatch row only on the first call, but repaints the shared drawable from
     * selectedColor on every call, so this is also the refresh path after setSelectedColor and
     * after the grid closes.
     */
    private void initGridView() {
        if (colorGridLayer == null) {
            View view = host.inflateStub(R.id.write_color_grid_view_stub);

            colorGridLayer = (ViewGroup) view.findViewById(R.id.write_color_grid_view_layer);
            colorGridLayer.setOnClickListener(this);

            titleIcon = view.findViewById(R.id.write_color_title_icon);

            colorGridView = view.findViewById(R.id.write_color_grid_view);
            colorGridView.setVisibility(View.VISIBLE);
            // A single drawable instance is kept and recoloured in place on each later refresh.
            colorDrawable = (GradientDrawable) ResourcesCompat.getDrawable(view.getResources(), R.drawable.shape_write_color, null);
        }
        if (selectedColor != -1) {
            colorDrawable.setColor(CalendarColors.getItemColor(selectedColor));
            colorDrawable.setStroke(1, CalendarColors.getItemTextColor(selectedColor));
            // setBackground only exists from API 16, so older devices fall back to the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                colorGridView.setBackgroundDrawable(colorDrawable);
            } else {
                colorGridView.setBackground(colorDrawable);
            }
        }
        applyTheme();
    }

    /**
     * Builds the picker grid on the first edit only; later edits reuse the same adapter, whose
     * selection is kept current by onItemClick.
     */
    private void initEditGrid() {
        if (editLayer == null) {
            View view = host.inflateStub(R.id.write_color_grid_edit_stub);

            editLayer = (ViewGroup) view.findViewById(R.id.write_color_grid_edit_layer);
            headerView = view.findViewById(R.id.write_header);

            backButton = (ImageButton) view.findViewById(R.id.write_back);
            backButton.setOnClickListener(this);

            colorGrid = (GridView) view.findViewById(R.id.write_color_grid);

            // Column count is how many 58-unit cells fit after reserving 30 units of width; if
            // toScaledDp returned its argument and the width were 390, (390 - 30) / 58 truncates
            // to 6 columns.
            int columns = (int) ((DisplayUtils.getScreenWidth() - DisplayUtils.toScaledDp(30))
                    / DisplayUtils.toScaledDp(58));
            colorGrid.setNumColumns(columns);

            // centers the cells horizontally
            int padding = (int) (DisplayUtils.getScreenWidth() - DisplayUtils.toScaledDp(44) * columns
                    - (columns - 1) * DisplayUtils.toScaledDp(14)) / 2;

            // Each cell is taken as 44 wide with 14 between cells, and the leftover width is split
            // into equal side padding; with width 390 and 6 columns, (390 - 264 - 70) / 2 = 28.
            colorGrid.setPadding(padding, (int) DisplayUtils.toScaledDp(26), padding, 0);

            // The adapter gets the current selection only here; later changes reach it through its
            // own setSelectedColor in onItemClick.
            colorAdapter = new ColorGridAdapter(context, ManageColorGridActivity.GridType.COLOR_GROUP, selectedColor);
            colorGrid.setAdapter(colorAdapter);
            colorGrid.setOnItemClickListener(this);
        }
        applyTheme();
    }

    /**
     * Slides the grid away, then repaints the swatch so it matches a selectedColor that may have
     * just changed.
     */
    private void closeEditGrid() {
        slideOut(editLayer);
        initGridView();
    }

    private int getColorIconRes() {
        int res = R.drawable.plan_color_icon;

        if (host.getWriteType() == WriteType.TIMETABLE || host.getWriteType() == WriteType.SUBJECT) {
            res = R.drawable.schedule_color_icon;
        } else if (host.getWriteType() == WriteType.TODO) {
            res = R.drawable.todo_color_icon;
        }

        return res;
    }

    public void disableLayer() {
        if (colorGridLayer != null) {
            colorGridLayer.setEnabled(false);
        }
    }

    /**
     * Relies on the swatch row existing, which the constructor ensures by calling initGridView.
     */
    public void setLayerVisibility(int visibility) {
        colorGridLayer.setVisibility(visibility);

    }

    @Override
    protected void bindSchedule(EventBundle bundle) {
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Unlike a pick from the grid, this does not mark the host changed; it only stores the id and
     * repaints the swatch.
     */
    public void setSelectedColor(int colorId) {
        selectedColor = colorId;

        initGridView();
    }

    /**
     * initEditGrid must run before slideIn, because editLayer stays null until the first
     * inflation.
     */
    @Override
    protected void startEdit() {
        super.startEdit();

        PWENclicksManager.getSharedInstance().sendData("cdt.color");

        hideKeyboardAndClose();

        initEditGrid();
        slideIn(editLayer, this, 0f);
    }

    @Override
    public void confirmEdit() {
        super.confirmEdit();
        closeEditGrid();
    }

    @Override
    public void cancelEdit() {
        super.cancelEdit();

        closeEditGrid();
    }

    @Override
    protected void applyTheme() {
        // Each layer is themed only after its stub has been inflated; both init methods call this
        // again once they inflate.
        if (colorGridLayer != null) {
            titleIcon.setBackgroundResource(getColorIconRes());
        }
        if (editLayer != null) {
            headerView.setBackgroundColor(getTitleColor());
        }

    }

    public Integer getSelectedColor() {
        return selectedColor;
    }

    @Override
    public Object getData() {
        return getSelectedColor();
    }

    @Override
    protected boolean isValid() {
        return false;
    }

    /**
     * Returns null until the grid has been opened once, since editLayer is only inflated by
     * startEdit.
     */
    @Override
    public View createView() {
        return editLayer;
    }

    /**
     * One listener serves both the swatch row, which opens the grid, and the back button, which
     * cancels it; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.write_color_grid_view_layer) {
            startEdit();
        } else if (vid == R.id.write_back) {
            cancelEdit();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
        // Grid positions are translated to color ids through CalendarColors rather than used as
        // ids directly.
        int colorId = CalendarColors.getColorId(position);
        // Only a real change marks the host changed; picking the current color again still closes
        // the grid without dirtying the form.
        if (this.selectedColor != colorId) {
            host.setChanged(true);
        }
        this.selectedColor = colorId;
        ColorGridAdapter adapter = (ColorGridAdapter) colorGrid.getAdapter();
        adapter.setSelectedColor(colorId);
        // Invalidating makes the grid rebind its cells, so the selection mark moves to the new
        // color.
        adapter.notifyDataSetInvalidated();

        confirmEdit();
    }

}
