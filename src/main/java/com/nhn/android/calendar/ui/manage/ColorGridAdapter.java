/*
 * Supplies the cells of a color-picker grid, one per palette entry in CalendarColors, each drawn
 * as a circle filled with that color. A cell shows one of two marks: a current mark for the
 * selected color id, or a used mark for ids already taken. Used ids are loaded once at
 * construction from CalendarListBO: all ids for the color-group grid, hidden ids for the other
 * grid type.
 */
package com.nhn.android.calendar.ui.manage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.data.CalendarListBO;
import com.nhn.android.works.calendar.R;

import java.util.HashSet;

public class ColorGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Fetched only in the constructor, so ids that become used afterwards are not marked until a
     * new adapter is built.
     */
    private HashSet<Integer> usedColorIds;
    private int selectedColorId;

    public ColorGridAdapter(Context context, ManageColorGridActivity.GridType gridType, int selectedColorId) {
        inflater = LayoutInflater.from(context);
        this.selectedColorId = selectedColorId;
        CalendarListBO calendarListBO = new CalendarListBO();
        usedColorIds = ( gridType == ManageColorGridActivity.GridType.COLOR_GROUP ) ? calendarListBO.getIds() : calendarListBO.getHiddenIds();
    }

    /**
     * Only stores the id; the caller must call notifyDataSetChanged for the grid to redraw.
     */
    public void setSelectedColor(int selectedColorId) {
        this.selectedColorId = selectedColorId;
    }

    public Integer getColorAt(int position) {
        return CalendarColors.getPaletteColor( position );
    }

    @Override
    public int getCount() {
        return CalendarColors.getColorCount();
    }

    @Override
    public Object getItem(int position) {
        return getColorAt(position);
    }

    @Override
    public long getItemId(int position) {
        return CalendarColors.getColorId(position);
    }

    @TargetApi(16)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.color_view, parent, false);
        }

        ShapeDrawable circle = new ShapeDrawable( new OvalShape() );
        int paletteColor = CalendarColors.getPaletteColor( position );
        circle.getPaint().setColor( paletteColor );

        // setBackground exists only from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ) {
            convertView.setBackgroundDrawable( circle );
        } else {
            convertView.setBackground( circle );
        }

        int colorId = CalendarColors.getColorId(position);

        View currentCheckView = convertView.findViewById( R.id.current_item_check_view );
        View usedCheckView = convertView.findViewById( R.id.used_item_check_view );

        if ( usedColorIds.contains( colorId ) ) {
            usedCheckView.setVisibility( View.VISIBLE );
        } else {
            usedCheckView.setVisibility( View.GONE );
        }

        // Checked after the used mark so that a selected color which is also in use shows only the
        // current mark.
        if ( selectedColorId == colorId ) {
            usedCheckView.setVisibility( View.GONE );
            currentCheckView.setVisibility( View.VISIBLE );
        } else {
            currentCheckView.setVisibility( View.GONE );
        }

        return convertView;
    }
}
