/*
 * configure must be called before the view is made, since onCreateView builds both lists from the
 * stored items, counts and widths. Each list gets a LabelAdapter whose rows are
 * first.skip(position). SettleRunnable leads to settle, which snaps a list to a position, whitens
 * that label, greys the previous one and stores the item there. A list's first settle goes to the
 * chosen item's index and reports nothing; later ones use the centred label and send both values
 * to the listener.
 */
package com.nhn.android.calendar.ui.picker;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.ui.control.HorizontalCenterListView;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

/**
 * Two horizontal lists of labels (year and month, or month and day) under the title; the label
 * that comes to rest in the middle of each list is the chosen one, and both are reported to the
 * listener.
 */
public class HorizontalPickerFragment extends Fragment {

    /**
     * White at 60% alpha for labels that are not chosen.
     */
    private static final int DEFAULT_TEXT_COLOR = 0x99FFFFFF;
    private static final int SELECTED_TEXT_COLOR = Color.WHITE;

    /**
     * Tag of every label view: its position and whether it belongs to the primary list.
     */
    static class ItemHolder {
        int position;
        boolean selected;
    }

    /**
     * Centres the list on the label nearest the middle and reports the choice.
     */
    class SettleRunnable implements Runnable {
        private final View listView;

        SettleRunnable(View listView) {
            this.listView = listView;
        }

        @Override
        public void run() {
            // Compared by identity with the fragment's two lists; any other view is ignored.
            if (listView == primaryList) {
                settlePrimary();
            } else if (listView == secondaryList) {
                settleSecondary();
            }
        }
    }

    private class LabelAdapter extends BaseAdapter {
        private final PickerItem first;
        private final int count;
        private final float widthDp;
        private final boolean primary;

        LabelAdapter(PickerItem first, int count, float widthDp, boolean primary) {
            this.first = first;
            this.count = count;
            this.widthDp = widthDp;
            this.primary = primary;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Every row's item is derived from the first by skipping; position 3 of a DayItem list
            // is day 4.
            return first.skip(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            // New label views get style, width, listener and holder once; recycled ones only have
            // their holder, text and colour updated.
            if (view == null) {
                view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(16);
                // The width given in dp is converted by screen density, so 60dp at density 2 is
                // 120px.
                view.setWidth((int) (widthDp * parent.getResources().getDisplayMetrics().density));
                view.setOnClickListener(tagClickListener);
                view.setTag(new ItemHolder());
            }
            ItemHolder holder = (ItemHolder) view.getTag();
            holder.position = position;
            holder.selected = primary;
            view.setText(first.getLabel(position));
            // Every bound row starts grey and settle whitens the chosen one, so a recycled row
            // never keeps an old highlight.
            view.setTextColor(getDefaultTextColor());
            return view;
        }
    }

    HorizontalCenterListView primaryList;
    HorizontalCenterListView secondaryList;
    TextView primarySelectedView;
    TextView secondarySelectedView;
    /**
     * Refreshes are posted to this handler rather than run at once.
     */
    final Handler handler = new Handler();

    private final View.OnClickListener tagClickListener = new PickerTagClickListener(this);
    private final HorizontalCenterListView.ScrollListener scrollListener = new PickerScrollListener(this);

    private PickerItem primaryItem;
    private PickerItem secondaryItem;
    private float primaryWidth;
    private float secondaryWidth;
    private int primaryCount;
    private int secondaryCount;
    private ScreenType screenType;
    private PickerCallback listener;

    public HorizontalPickerFragment() {
    }

    /**
     * @param primary        the chosen first value (its list starts at the item's first value)
     * @param secondary      the chosen second value
     * @param primaryWidth   label width of the first list (dp)
     * @param secondaryWidth label width of the second list (dp)
     * @param primaryCount   number of labels of the first list
     * @param secondaryCount number of labels of the second list
     */
    public void configure(PickerItem primary, PickerItem secondary, float primaryWidth, float secondaryWidth,
                          int primaryCount, int secondaryCount, ScreenType screenType) {
        this.primaryItem = primary;
        this.secondaryItem = secondary;
        this.primaryWidth = primaryWidth;
        this.secondaryWidth = secondaryWidth;
        this.primaryCount = primaryCount;
        this.secondaryCount = secondaryCount;
        this.screenType = screenType;
    }

    /**
     * Chooses new values on a picker already shown: both lists move to them, and the listener is
     * not told (the caller made the change).
     */
    public void setItems(PickerItem primary, PickerItem secondary) {
        this.primaryItem = primary;
        this.secondaryItem = secondary;
        // Clearing the selected views makes the next settle of each list a first one: it goes to
        // the new item's index and does not call the listener.
        if (primarySelectedView != null) {
            primarySelectedView.setTextColor(getDefaultTextColor());
            primarySelectedView = null;
        }
        if (secondarySelectedView != null) {
            secondarySelectedView.setTextColor(getDefaultTextColor());
            secondarySelectedView = null;
        }
        handler.post(new FirstRefreshRunnable(this));
        handler.post(new SecondRefreshRunnable(this));
    }

    public void setListener(PickerCallback listener) {
        this.listener = listener;
    }

    int getDefaultTextColor() {
        return DEFAULT_TEXT_COLOR;
    }

    void sendClickStats() {
        // The stats code depends only on whether the screen is the month view.
        PWENclicksManager.getSharedInstance().sendData(screenType == ScreenType.MONTH ? "mnl.picker" : "tmv.picker");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Each list is 40dp tall.
        int rowHeight = (int) (40 * inflater.getContext().getResources().getDisplayMetrics().density);

        primaryList = new HorizontalCenterListView(inflater.getContext());
        primaryList.setAdapter(new LabelAdapter(firstOf(primaryItem), primaryCount, primaryWidth, true));
        primaryList.setScrollListener(scrollListener);
        root.addView(primaryList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

        secondaryList = new HorizontalCenterListView(inflater.getContext());
        secondaryList.setAdapter(new LabelAdapter(firstOf(secondaryItem), secondaryCount, secondaryWidth, false));
        secondaryList.setScrollListener(scrollListener);
        root.addView(secondaryList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

        handler.post(new FirstRefreshRunnable(this));
        handler.post(new SecondRefreshRunnable(this));
        return root;
    }

    /**
     * The item a list starts with: the chosen one moved back to its first value.
     */
    private static PickerItem firstOf(PickerItem item) {
        // skip(0) gives the list's first item; for a DayItem that is day 1.
        return item.skip(0);
    }

    private int indexOf(PickerItem item) {
        // Day items are indexed by day minus 1, so day 15 is index 14. Other items use their
        // integer value as the index, and a non-integer value falls back to 0.
        if (item instanceof DayItem) {
            return ((DayItem) item).getCurrent() - DayItem.BASE_INDEX;
        }
        Object value = item.getValue();
        return value instanceof Integer ? (Integer) value : 0;
    }

    void settlePrimary() {
        primarySelectedView = settle(primaryList, primarySelectedView, primaryItem);
    }

    void settleSecondary() {
        secondarySelectedView = settle(secondaryList, secondarySelectedView, secondaryItem);
    }

    private TextView settle(HorizontalCenterListView list, TextView oldSelected, PickerItem chosen) {
        // Before the list has laid out any child there is nothing to settle, and the old selection
        // is kept.
        if (list == null || list.getChildCount() == 0) {
            return oldSelected;
        }
        // The first settle uses the chosen item; later ones follow the label the user left in the
        // middle.
        int position = oldSelected == null ? indexOf(chosen) : list.getCenterPosition();
        // Clamped into the adapter's range, so index 40 in a 31-row list becomes 30.
        position = Math.max(0, Math.min(position, list.getAdapter().getCount() - 1));
        list.setSelection(position);
        if (oldSelected != null) {
            oldSelected.setTextColor(getDefaultTextColor());
        }
        // Only visible children are searched. If the position is off screen, no label is whitened
        // and null is returned as the selection, so the next settle counts as a first one again.
        TextView selected = childAt(list, position);
        if (selected != null) {
            selected.setTextColor(SELECTED_TEXT_COLOR);
        }

        PickerItem item = (PickerItem) list.getAdapter().getItem(position);
        // A change is reported only when a label was already chosen before this settle.
        boolean changed = oldSelected != null;
        if (list == primaryList) {
            primaryItem = item;
        } else {
            secondaryItem = item;
        }
        if (changed && listener != null) {
            // Both values are sent: the one just stored and the other list's current one.
            listener.onRangeChanged(primaryItem, secondaryItem);
        }
        return selected;
    }

    private static TextView childAt(HorizontalCenterListView list, int position) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Matched by the holder's position, because child index and adapter position differ
            // once the list scrolls.
            if (child.getTag() instanceof ItemHolder && ((ItemHolder) child.getTag()).position == position) {
                return (TextView) child;
            }
        }
        return null;
    }
}
