/*
 * Shows a list of color swatches for an entry, each tinted from its color group and marked
 * selected when its localId matches the selected id. The caller owns the color list and reads rows
 * back through getItemAt or getItemId. setSelectedId only stores the new id, so the caller must
 * trigger a redraw for the highlight to move.
 */
package com.nhn.android.calendar.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * 일정 내 색 아이템 목록 어댑터.
 */
public class ColorListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Compared against each entry's localId. No entry is highlighted if no localId equals it.
     */
    private long selectedId = 0l;
    private ArrayList<ColorGroupEntity> colors;

    public ColorListAdapter(Context context, ArrayList<ColorGroupEntity> colors, long selectedId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.colors = colors;
        this.selectedId = selectedId;
    }
    
    public ColorGroupEntity getItemAt(int position) {
        return colors.get(position);
    }
    
    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return getItemAt(position).localId;
    }

    @TargetApi(16)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder = null;

        // A recycled row already carries its holder in the tag. Only new rows are inflated and
        // tagged.
        if (convertView != null) {
            holder = (ColorViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.write_color_list_item, null);
            holder = new ColorViewHolder();
            holder.swatch = (ImageView) convertView.findViewById(R.id.write_color_item);
            convertView.setTag(holder);
        }

        ColorGroupEntity colorData = getItemAt(position);

        // Calling mutate gives each row its own drawable state. Without it, setting the color on
        // one swatch could change other swatches that share the resource's state.
        GradientDrawable colorDrawable = (GradientDrawable) ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_write_color, null).mutate();
        // The fill and the one-pixel stroke both come from the same group color value, through the
        // item-color and text-color mappings.
        colorDrawable.setColor(CalendarColors.getItemColor(colorData.colorGroupColor));
        colorDrawable.setStroke(1, CalendarColors.getItemTextColor(colorData.colorGroupColor));
        
        // setBackground exists only from API 16. Older devices use the deprecated
        // setBackgroundDrawable, which is why the method is marked with TargetApi(16).
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            holder.swatch.setBackgroundDrawable(colorDrawable);
        } else {
            holder.swatch.setBackground(colorDrawable);
        }
        
        if (selectedId == colorData.localId) {
            holder.swatch.setSelected(true);
        } else {
            holder.swatch.setSelected(false);
        }

        // A blank or null group name is replaced by an empty string in the accessibility text, so
        // the format never receives null.
        String str = ResourceUtils.getString(R.string.accessibility_color_item,
                StringUtils.isBlank(colorData.colorGroupName) ? "" : colorData.colorGroupName);
        holder.swatch.setContentDescription(str);
        return convertView;
    }

    public class ColorViewHolder {
        public ImageView swatch;
    }
}
