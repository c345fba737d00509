/*
 * Fragment with up to two horizontal lists of picker items, an upper and a lower, each backed by a
 * PickerAdapter that tracks one selected item by value. setItems or setItemsAndUpAddMode must run
 * before the view is created, because onCreateView builds only the lists whose items are set and
 * reads the layouts, colors and add-button flags chosen there. A tap goes through
 * PickerItemClickListener, which selects the index and posts a ScrollCompletedRunnable; that
 * runnable asks the callback for the previous or next range and reports both selections.
 * replaceItems and insertItem change an already built list in place.
 */
package com.nhn.android.calendar.ui.picker;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.ui.callback.PickerListener;
import com.nhn.android.calendar.ui.control.HorizontalListView;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class PickerFragment extends Fragment {
    /**
     * Receives previous/next requests and range changes once a tap settles; while it is null, taps
     * only change the selection.
     */
    private PickerCallback callback;

    public PickerFragment() {
    }

    public static final boolean DEBUG_UP_LIST = false;
    public static final boolean DEBUG_DOWN_LIST = false;

    /**
     * Runs after the delay posted on a tap and dispatches by identity to the upper or lower
     * handler; a view that is neither list is ignored.
     */
    class ScrollCompletedRunnable implements Runnable {
        private View view;

        public ScrollCompletedRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (this.view == upListView) {
                onUpScrolled();
            } else if (this.view == downListView) {
                onDownScrolled();
            }
        }

    }

    /**
     * Horizontal margin applied on both sides of each label in the respective list.
     */
    private float upPadding = DisplayUtils.toSmallDp(4f);
    private float downPadding = DisplayUtils.toSmallDp(4f);

    private boolean upAddEnabled = false;
    private boolean downAddEnabled = false;

    private Object upSelected = null;
    private Object downSelected = null;

    /**
     * Negative layout ids mean unset; onCreateView and getView then fall back to the default
     * layouts.
     */
    private int upLayoutRes = -1;
    private int itemLayoutRes = -1;
    private int backgroundColor = -1;
    private int graphicRes = -1;
    private int textColorRes = -1;
    private View.OnClickListener upClickListener = null;
    private View.OnClickListener downClickListener = null;

    /**
     * One listener serves both lists; it tells them apart through the parent view passed to
     * onItemClick.
     */
    AdapterView.OnItemClickListener itemClickListener = new PickerItemClickListener(this);

    /**
     * Bound to the looper of the thread that creates the fragment; used to post the delayed
     * scroll-completed work.
     */
    Handler handler = new Handler();

    /**
     * Colors the root and both add buttons and sets the graphic on both sides, so the layout must
     * contain all four views even when only one list was built.
     */
    private void applyBackground(View ret) {
        ret.setBackgroundColor(backgroundColor);
        ret.findViewById(R.id.up_add_button).setBackgroundColor(backgroundColor);
        ret.findViewById(R.id.down_add_button).setBackgroundColor(backgroundColor);

        ((ImageView) ret.findViewById(R.id.up_right_gra)).setImageResource(graphicRes);
        ((ImageView) ret.findViewById(R.id.down_right_gra)).setImageResource(graphicRes);

    }

    /**
     * Adapter for one list. selectedValue drives the selection; selectedIndex follows from it, set
     * in getView when a bound item's value equals it, or directly by selectIndex and replaceItems.
     */
    class PickerAdapter extends BaseAdapter {

        private ArrayList<PickerItem> items;
        private float rightMargin;
        private Object selectedValue;
        private int selectedIndex;

        private boolean addEnabled = false;

        private final LayoutInflater inflater;

        public PickerAdapter(Context context, ArrayList<PickerItem> items, float rightMargin, Object selectedValue, boolean addEnabled) {
            inflater = LayoutInflater.from(context);
            this.items = items;
            this.rightMargin = rightMargin;
            this.selectedValue = selectedValue;
            this.addEnabled = addEnabled;
        }

        private void applyPaddingMargin(View view, boolean isLast) {
            // With the add button enabled, only the last item's trailing padding gets a 45 dp
            // right margin; other items, and lists without an add button, keep their layout
            // margins.
            if (this.addEnabled) {
                if (isLast) {
                    // last padding occupies extra width.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.padding_view_right).getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) DisplayUtils.dpToPx(45), 0);
                }
            }
        }

        public PickerItem getSelectedItem() {
            // Returns null for an empty list or a negative index; selectedIndex starts at 0, so
            // before any row is bound or tapped this gives the first item.
            if (items.size() > 0) {
                if (selectedIndex >= 0) {
                    return items.get(selectedIndex);
                }
            }
            return null;
        }

        public PickerItem getItemAt(int position) {

            return items.get(position);
        }

        /**
         * Inserts at index and shifts later items right; selectedIndex is not adjusted here, and
         * getView sets it again when the selected item's row is bound.
         */
        public void insertItem(LabeledItem item, int index) {
            items.add(index, item);
            notifyDataSetChanged();
        }

        public void setSelectedValue(Object value) {
            this.selectedValue = value;
        }

        public int getSelectedIndex() {
            return this.selectedIndex;
        }


        /**
         * Sets index and value together so they agree; later getView calls mark the row whose
         * value equals this one.
         */
        public void selectIndex(int index) {
            this.selectedIndex = index;
            this.selectedValue = items.get(index).getValue();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View ret = convertView;
            if (ret == null) {
                // Resolves the default item layout once and stores it in the fragment field, so
                // later rows inflate the same layout.
                if (itemLayoutRes < 0) {
                    itemLayoutRes = R.layout.picker_item2;
                }
                ret = inflater.inflate(itemLayoutRes, parent, false);
            }
            PickerItem item = getItemAt(position);
            String itemText = item.toString();

            TextView numTV = (TextView) ret.findViewById(R.id.title);
            numTV.setText(itemText);
            numTV.setTextColor(getResources().getColorStateList(textColorRes));

            if (item != null) {
                // equals is called on selectedValue, so it must be non-null here; a matching row
                // also updates selectedIndex while being bound.
                if (selectedValue.equals(item.getValue())) {
                    selectedIndex = position;
                    ret.setSelected(true);
                } else {
                    ret.setSelected(false);

                }
            } else {
                ret.setSelected(false);
            }

            // same horizontal margin on both sides of the label.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) numTV.getLayoutParams();


            layoutParams.setMargins((int) rightMargin, 0, (int) rightMargin, 0);

            boolean isFirst = position == 0;
            boolean isLast = position == getCount() - 1;

            ret.findViewById(R.id.padding_view_left).setVisibility(isFirst ? View.VISIBLE : View.GONE);
            ret.findViewById(R.id.padding_view_right).setVisibility(isLast ? View.VISIBLE : View.GONE);

            applyPaddingMargin(ret, isLast);

            ret.setTag(position);

            return ret;
        }
    }


    /**
     * Called after an upper-list tap settles: first asks for the previous range, then reports both
     * current selections, either of which is null if that list was not built.
     */
    private void onUpScrolled() {
        if (callback != null) {
            callback.onPrevRequested();
            callback.onRangeChanged(getUpSelectedItem(), getDownSelectedItem());
        }
    }

    /**
     * Lower-list counterpart: asks for the next range, then reports both current selections.
     */
    private void onDownScrolled() {
        if (callback != null) {
            callback.onNextRequested();
            callback.onRangeChanged(getUpSelectedItem(), getDownSelectedItem());
        }
    }

    private ArrayList<PickerItem> upItems;
    private ArrayList<PickerItem> downItems;

    private HorizontalListView upListView;
    private HorizontalListView downListView;

    public PickerItem getUpSelectedItem() {
        // Null until onCreateView has built the upper list, and stays null when no upper items
        // were set.
        if (upListView == null) {
            return null;
        }

        PickerAdapter adapter = (PickerAdapter) upListView.getAdapter();
        return adapter.getSelectedItem();
    }

    public void setUpAddClickListener(View.OnClickListener clickListener) {
        this.upClickListener = clickListener;
    }

    public void replaceItems(PickerListener.ScrollDirection scrollDirection, PickerItem item, ArrayList<PickerItem> items) {
        // Replaces the chosen list's contents in place and keeps the selection by value: the first
        // item whose value equals selectedValue becomes selected, e.g. value 3 among values 0 to 5
        // selects index 3. If none matches, or the value is null, index 0 is selected while
        // selectedValue stays as it was.
        HorizontalListView listView = scrollDirection == PickerListener.ScrollDirection.UP ? this.upListView : this.downListView;
        if (listView != null) {
            PickerAdapter adapter = (PickerAdapter) listView.getAdapter();
            // The adapter holds the list passed to setItems itself, so clearing here also empties
            // the caller's upItems or downItems list.
            adapter.items.clear();
            adapter.items.addAll(items);
            int index = 0;
            for (int i = 0; i < adapter.items.size(); i++) {
                if (adapter.selectedValue != null && adapter.selectedValue.equals(adapter.items.get(i).getValue())) {
                    index = i;
                    break;
                }
            }
            adapter.selectedIndex = index;
            adapter.notifyDataSetChanged();
        }
    }


    public void insertItem(PickerListener.ScrollDirection scrollDirection, LabeledItem labeledItem, int index) {
        HorizontalListView listView = scrollDirection == PickerListener.ScrollDirection.UP ? this.upListView : this.downListView;
        // No-op when the chosen list has not been built yet.
        if (listView != null) {
            PickerAdapter adapter = (PickerAdapter) listView.getAdapter();
            adapter.insertItem(labeledItem, index);
        }
    }

    public void setCallback(PickerCallback callback) {
        this.callback = callback;
    }

    public void setItems(ArrayList<PickerItem> upItems, ArrayList<PickerItem> downItems, Object upSelected, Object downSelected, ScreenType screenType) {
        this.upItems = upItems;
        this.downItems = downItems;
        this.upSelected = upSelected;
        this.downSelected = downSelected;


        if (screenType == ScreenType.TODO) {
            this.upAddEnabled = false;
            this.downAddEnabled = true;

            this.upLayoutRes = R.layout.navigation_title_picker2;
            this.itemLayoutRes = R.layout.picker_item2;
            this.backgroundColor = 0xffc85a50;
            this.graphicRes = R.drawable.plan_todo_gra;
            this.textColorRes = R.color.text_selector_white_d7594d;
        } else if (screenType == ScreenType.TIMETABLE) {
            this.upAddEnabled = true;
            this.downAddEnabled = false;

            this.upLayoutRes = R.layout.navigation_title_picker2_timetable;
            this.itemLayoutRes = R.layout.picker_item2_timetable;
            this.backgroundColor = 0xff2b8eaf;
            this.graphicRes = R.drawable.schedule_gra;
            this.textColorRes = R.color.text_selector_white_2b8eaf;

        }
    }

    /**
     * Sets only the upper list and its add flag; the lower list is still built only if downItems
     * was set earlier.
     */
    public void setItemsAndUpAddMode(ArrayList<PickerItem> items, boolean upEnabled) {
        this.upItems = items;
        this.upAddEnabled = upEnabled;
    }


    public PickerItem getDownSelectedItem() {
        if (downListView == null) {
            return null;
        }

        PickerAdapter adapter = (PickerAdapter) downListView.getAdapter();
        return adapter.getSelectedItem();
    }

    public void setDownAddClickListener(View.OnClickListener clickListener) {
        this.downClickListener = clickListener;
    }


    public static final boolean ENABLE_UP_LIST = true;
    public static final boolean ENABLE_DOWN_LIST = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (upLayoutRes < 0) {
            upLayoutRes = R.layout.navigation_title_picker2;
        }
        View ret = inflater.inflate(upLayoutRes, parent, false);

        // upper list
        {

            // When no upper items were set, the list, its adapter and the add-button wiring are
            // skipped and upListView stays null.
            if (upItems != null) {

                upListView = (HorizontalListView) ret.findViewById(R.id.listview);

                upListView.setOnItemClickListener(itemClickListener);

                PickerAdapter adapter = new PickerAdapter(getActivity(), upItems, upPadding, upSelected, upAddEnabled);
                upListView.setAdapter(adapter);

                // Hides the whole add-button area unless the add flag is on; the click listener is
                // set either way and may be null.
                ret.findViewById(R.id.up_add_button_area).setVisibility(this.upAddEnabled ? View.VISIBLE : View.GONE);
                ret.findViewById(R.id.up_add_button).setOnClickListener(upClickListener);
            }

        }

        // lower list
        {
            if (downItems != null) {
                downListView = (HorizontalListView) ret.findViewById(R.id.listview2);
                downListView.setOnItemClickListener(itemClickListener);
                PickerAdapter adapter = new PickerAdapter(getActivity(), downItems, this.downPadding, this.downSelected, downAddEnabled);
                downListView.setAdapter(adapter);

                ret.findViewById(R.id.down_add_button_area).setVisibility(this.downAddEnabled ? View.VISIBLE : View.GONE);
                ret.findViewById(R.id.down_add_button).setOnClickListener(downClickListener);
            }

        }

        applyBackground(ret);

        return ret;
    }
}
