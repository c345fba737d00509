/*
 * Single-choice list dialog that shows string items with a check mark on the selected one, themed
 * by WriteType through ThemeColors. newInstance stores the WriteType, title resource and items in
 * the arguments, and onCreate reads them back before onCreateView builds the list and its OK and
 * cancel buttons. Tapping an item records its position, redraws the checks and forwards the tap to
 * the item click listener. With no DialogActionListener, the button row stays hidden and a tap
 * closes the dialog; otherwise the buttons report the choice. onStart adds a
 * ResizeOnLayoutListener that caps the dialog at 90% of the screen.
 */
package com.nhn.android.calendar.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.calendar.util.PreferenceUtils;
import com.nhn.android.works.calendar.R;

public class ListDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "ListDialogFragment";

    /**
     * List position that, in TIMETABLE mode, shows a stored preference instead of the selection.
     */
    private static final int TIMETABLE_EMPTY_TIME_INDEX = 2;

    /**
     * Restored from the fragment arguments in onCreate.
     */
    private AbstractWriteActivity.WriteType writeType;

    private int titleResId = 0;
    private String items[];
    private final float ratio = 0.9f;

    private ListView listView;
    private ListItemAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * -1 means nothing is checked; the adapter compares each row position against this value.
     */
    private int selectedIndex = -1;

    private DialogActionListener listener;
    private Button okButton;
    private Button cancelButton;

    private View buttonContainer;

    public ListDialogFragment() {
    }

    public static ListDialogFragment newInstance(AbstractWriteActivity.WriteType writeType, int titleResId, String[] items) {

        ListDialogFragment dialog = new ListDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("writeType", writeType);
        args.putInt("titleResId", titleResId);
        args.putStringArray("items", items);
        dialog.setArguments(args);

        return dialog;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Call this before the view is created for the list to scroll to the row; afterwards, only
     * refreshList redraws the checks.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Before the view exists, only the field is set and onCreateView decides visibility.
     * Afterwards, a non-null listener shows the button row at once, while null never hides it.
     */
    public void setListener(DialogActionListener listener) {
        if (listener != null && buttonContainer != null) {
            buttonContainer.setVisibility(View.VISIBLE);
        }

        this.listener = listener;
    }

    /**
     * Valid only after onCreateView has created the adapter.
     */
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Both buttons dismiss the dialog whether or not a listener is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.dialog_list_button_ok) {
            if (listener != null) {
                listener.onPositive();
            }

            dismiss();
        } else if (id == R.id.dialog_list_button_cancel) {
            if (listener != null) {
                listener.onNegative();
            }

            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle base) {
        super.onCreate(base);

        Bundle args = getArguments();
        // Needs the arguments set by newInstance; without them getArguments is null.
        writeType = (AbstractWriteActivity.WriteType) args.getSerializable("writeType");
        titleResId = args.getInt("titleResId");
        items = args.getStringArray("items");

        setStyle(STYLE_NO_TITLE, R.style.alertex_theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle base) {

        // Inflated without a parent, so the root's layout params are not applied; the window size
        // is adjusted later by ResizeOnLayoutListener.
        View root = inflater.inflate(R.layout.dialog_list_event, null);

        View divider = root.findViewById(R.id.dialog_title_line);
        divider.setBackgroundResource(ThemeColors.getTitleLineRes(writeType));

        TextView titleView = (TextView) root.findViewById(R.id.dialog_title);
        titleView.setTextColor(getResources().getColor(ThemeColors.getTitleTextColorRes(writeType)));
        titleView.setBackgroundResource(ThemeColors.getTitleBackgroundRes(writeType));
        titleView.setText(titleResId);

        listView = (ListView) root.findViewById(R.id.dialog_list);

        adapter = new ListItemAdapter(getActivity(), R.layout.dialog_list_item, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Scrolls to a row chosen with setSelectedIndex before the view was built.
        listView.setSelection(selectedIndex);

        buttonContainer = root.findViewById(R.id.dialog_list_button_container);

        okButton = (Button) root.findViewById(R.id.dialog_list_button_ok);
        cancelButton = (Button) root.findViewById(R.id.dialog_list_button_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Buttons show only when a DialogActionListener exists, so the list works either as
        // pick-and-close or as pick-then-confirm.
        buttonContainer.setVisibility(listener == null ? View.GONE : View.VISIBLE);

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        refreshList();
        // Expects setItemClickListener to have been called before any row is tapped.
        itemClickListener.onItemClick(parent, view, position, id);

        // Without an action listener, a tap is the final choice; otherwise the dialog waits for OK
        // or cancel.
        if (listener == null) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered on each onStart; the listener removes itself after the first layout, so
        // registrations don't pile up.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ResizeOnLayoutListener(this));
    }

    /**
     * Rows reuse recycled views through a ViewHolder kept in the view tag, so the check drawable
     * is set only when a row is first inflated.
     */
    public class ListItemAdapter extends ArrayAdapter<String> {

        private LayoutInflater inflater;
        private int layoutRes;

        public class ViewHolder {
            public CheckedTextView checkedText;
        }

        public ListItemAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);

            inflater = LayoutInflater.from(context);
            layoutRes = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(layoutRes, null);

                holder = new ViewHolder();
                holder.checkedText = (CheckedTextView) convertView.findViewById(R.id.dialog_list_item);
                holder.checkedText.setCheckMarkDrawable(ThemeColors.getCheckDrawableRes(writeType));

                convertView.setTag(holder);
            }

            holder.checkedText.setText(getItem(position));
            // Every row's checked state is recomputed here because a recycled row may still carry
            // an old state.
            holder.checkedText.setChecked(selectedIndex == position);

            // Example: in a TIMETABLE list, row 2 is checked from the
            // time_table_include_empty_time preference (default false), regardless of
            // selectedIndex, while other rows follow the selection. The activity check skips the
            // preference read once the fragment is detached or its activity is finishing.
            if (writeType == AbstractWriteActivity.WriteType.TIMETABLE) {
                if (position == TIMETABLE_EMPTY_TIME_INDEX) {
                    Activity activity = getActivity();
                    boolean includeEmptyTable = activity != null
                            && !activity.isFinishing()
                            && PreferenceUtils.getBoolean(activity, "time_table_include_empty_time", false);

                    holder.checkedText.setChecked(includeEmptyTable);
                }
            }

            return convertView;
        }

    }

}
