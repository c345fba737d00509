/*
 * Controls the all-day reminder section of the write screen, where popup and mail reminders each
 * keep their own selections but are edited through one shared grid of labels. Tapping the popup or
 * mail text switches mode, updates the tabs and redraws which labels show as selected. Tapping a
 * label toggles its trigger in the current mode's SparseArray, keyed by the label's view id, and
 * rewrites that mode's text. Closing through onHide or cancelEdit slides the edit layer out and
 * writes a combined summary into a separately inflated view layer, and tapping that layer calls
 * startEdit again. Both layers are inflated lazily, so setupEditView must run before the label,
 * clear-button and text views are used.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nhn.android.calendar.event.AllDayAlarmTrigger;
import com.nhn.android.calendar.event.AlarmOption;
import com.nhn.android.calendar.event.AlarmComparators;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.works.calendar.R;

import java.util.HashSet;
import java.util.TreeSet;

public class ReminderView extends AbstractWriteController implements OnRefreshListener {
    private ViewGroup editLayer = null;
    private ViewGroup reminderViewLayer = null;
    /**
     * Holds the label views of the table's first row keyed by view id; it is filled once in
     * setupEditView and walked by refreshLabelSelection.
     */
    private SparseArray<ViewGroup> labelLayers = new SparseArray<ViewGroup>();

    /**
     * Each key is a label's view id and each value the AllDayAlarmTrigger that label stands for;
     * the getters below hand out these same arrays.
     */
    private SparseArray<AlarmOption> popupSelections = new SparseArray<AlarmOption>();
    private SparseArray<AlarmOption> mailSelections = new SparseArray<AlarmOption>();

    private ImageButton popupClearButton;
    private ImageButton mailClearButton;

    private TextView mailEditText;
    private TextView popupEditText;
    private TextView mailTitle;
    private TextView popupTitle;
    private TextView reminderText;

    TableLayout reminderList;

    /**
     * Picks which selection array label taps edit and which tab is highlighted; starts as POPUP.
     */
    private ReminderMode mode = ReminderMode.POPUP;

    public ReminderView(Context context, Activity activity, WriteHost host, WriteModeHolder modeHolder) {
	super(context, activity, host, modeHolder);
    }

    /**
     * A label can be added only while popup plus mail selections total fewer than 10, but a
     * selected label can always be turned off; with 6 popup and 4 mail chosen, tapping an
     * unselected label does nothing. The view's selected state flips together with its membership
     * in the current mode's array.
     */
    private void toggleOption(View option, int resId, AllDayAlarmTrigger trigger) {
	if (option.isSelected() || (popupSelections.size() + mailSelections.size() < 10)) {
	    option.setSelected(!option.isSelected());

	    if (mode == ReminderMode.POPUP) {
		if (popupSelections.get(resId) == null) {
		    popupSelections.append(resId, trigger);
		} else {
		    popupSelections.remove(resId);
		}

		updatePopupClear();
		// A null suffix yields bare labels joined by the separator, such as "A, B".
		popupEditText.setText(joinSelectedLabels(popupSelections, null));
	    } else {
		if (mailSelections.get(resId) == null) {
		    mailSelections.append(resId, trigger);
		} else {
		    mailSelections.remove(resId);
		}

		updateMailClear();
		mailEditText.setText(joinSelectedLabels(mailSelections, null));
	    }
	}
    }

    public SparseArray<AlarmOption> getPopupSelections() {
	return popupSelections;
    }

    public SparseArray<AlarmOption> getMailSelections() {
	return mailSelections;
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout while nothing is selected.
     */
    private void updatePopupClear() {
	popupClearButton.setVisibility(popupSelections.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateMailClear() {
	mailClearButton.setVisibility(mailSelections.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Exactly one tab is enabled and selected; any mode other than POPUP counts as mail.
     */
    final void updateModeTabs() {
	popupTitle.setEnabled(mode == ReminderMode.POPUP);
	popupTitle.setSelected(mode == ReminderMode.POPUP);
	mailTitle.setEnabled(mode != ReminderMode.POPUP);
	mailTitle.setSelected(mode != ReminderMode.POPUP);
    }

    @Override
    protected void startEdit() {
	super.startEdit();

	hideKeyboardAndClose();
	setupEditView();
	// The summary layer is hidden while editing, and its Y is used just below as the slide-in
	// position, so reminderViewLayer must already be inflated, as it is when editing starts from
	// its tap.
	setViewVisible(false);

	reminderList.setVisibility(View.VISIBLE);

	slideIn(editLayer, this, reminderViewLayer.getY());
    }

    @Override
    protected void cancelEdit() {
	super.cancelEdit();

	slideOut(editLayer);

	updateReminderText();

	reminderList.setVisibility(View.GONE);
    }

    /**
     * Closes the same way as cancelEdit: slides out, rebuilds the summary, then hides the label
     * table.
     */
    @Override
    protected void onHide() {
	super.onHide();

	slideOut(editLayer);

	updateReminderText();

	reminderList.setVisibility(View.GONE);
    }

    // label selected marker
    private void refreshLabelSelection(SparseArray<AlarmOption> selections) {
	// Marks each label selected exactly when its id is a key in the given array and clears every
	// other label.
	final int listSize = labelLayers.size();

	for (int i = 0; i < listSize; ++i) {
	    final int key = labelLayers.keyAt(i);
	    final ViewGroup item = labelLayers.valueAt(i);

	    if (selections.get(key) != null) {
		item.setSelected(true);
	    } else {
		item.setSelected(false);
	    }
	}
    }

    private final String separator = ", ";

    /**
     * Collects the options into a HashSet, so ids sharing one trigger give a single label, then
     * sorts them with the AlarmComparators comparator and joins their labels with the separator. A
     * non-empty suffix is added after each label, so two options with suffix "Popup" give "L1
     * Popup, L2 Popup", while an empty array gives "".
     */
    private String joinSelectedLabels(SparseArray<AlarmOption> selections, String suffix) {
	HashSet<AlarmOption> selectedSet = new HashSet<AlarmOption>();

	final int selectSize = selections.size();

	for (int i = 0; i < selectSize; ++i) {
	    AlarmOption option = selections.valueAt(i);

	    selectedSet.add(option);
	}

	if (selectedSet.isEmpty()) {
	    return "";
	}

	// Options the comparator ranks as equal also collapse into one entry here.
	TreeSet<AlarmOption> sortedSet = new TreeSet<AlarmOption>(AlarmComparators.getComparator());
	sortedSet.addAll(selectedSet);

	StringBuilder sb = new StringBuilder();

	int idx = 0;
	final int setSize = sortedSet.size();

	for (AlarmOption option : sortedSet) {
	    // The separator goes before every label after the first.
	    if (idx > 0 && idx < setSize) {
		sb.append(separator);
	    }
	    sb.append(option.getLabel());
	    if (!TextUtils.isEmpty(suffix)) {
		sb.append(" ").append(suffix);
	    }

	    idx++;
	}

	return sb.toString();
    }

    /**
     * Inflates the edit stub once. Only row 0 of the table stays visible and is wired; rows from
     * index 1 on are hidden. Each LinearLayout child of row 0 is registered as a label keyed by
     * its id, with this view as its click listener, and onClick passes that id on to toggleOption.
     */
    private void setupEditView() {
	if (editLayer == null) {
	    View view = host.inflateStub(R.id.write_reminder_edit_stub);
	    editLayer = (ViewGroup) view.findViewById(R.id.write_reminder_edit_layer);

	    popupClearButton = (ImageButton) view.findViewById(R.id.write_reminder_popup_clear);
	    mailClearButton = (ImageButton) view.findViewById(R.id.write_reminder_mail_clear);

	    popupEditText = (TextView) view.findViewById(R.id.write_reminder_popup_edit);
	    mailEditText = (TextView) view.findViewById(R.id.write_reminder_mail_edit);

	    popupTitle = (TextView) view.findViewById(R.id.write_reminder_popup_title);
	    mailTitle = (TextView) view.findViewById(R.id.write_reminder_mail_title);

	    popupClearButton.setOnClickListener(this);
	    mailClearButton.setOnClickListener(this);
	    popupEditText.setOnClickListener(this);
	    mailEditText.setOnClickListener(this);

	    reminderList = (TableLayout) view.findViewById(R.id.write_reminder_list);

	    int rowCount = reminderList.getChildCount();

	    for (int i = 0; i < rowCount; ++i) {
		View reminderRow = reminderList.getChildAt(i);

		if (reminderRow instanceof TableRow) {
		    TableRow reminderItemRow = (TableRow) reminderRow;

		    if (i >= 1) {
			reminderItemRow.setVisibility(View.GONE);
		    } else {
			reminderItemRow.setVisibility(View.VISIBLE);

			int childCount = reminderItemRow.getChildCount();

			for (int j = 0; j < childCount; ++j) {
			    View label = reminderItemRow.getChildAt(j);

			    if (label instanceof LinearLayout) {
				LinearLayout labelView = (LinearLayout) label;

				labelLayers.append(labelView.getId(), (ViewGroup) view.findViewById(labelView.getId()));

				labelView.setOnClickListener(this);
			    }
			}
		    }
		}
	    }
	}
    }

    /**
     * Nothing changes when both mode texts are empty after trimming. Otherwise the summary shows
     * the popup labels, each suffixed with the popup tab title, then the separator, then the mail
     * labels suffixed with the mail title; with popup labels A and B and mail label C this gives
     * "A P, B P, C M".
     */
    private void updateReminderText() {
	String popupText = popupEditText.getText().toString().trim();
	String mailText = mailEditText.getText().toString().trim();

	if (!TextUtils.isEmpty(popupText) || !TextUtils.isEmpty(mailText)) {
	    editLayer.setVisibility(View.GONE);

	    if (reminderViewLayer == null) {
		// The summary stub is inflated the first time a close finds any selection.
		View view = host.inflateStub(R.id.write_reminder_view_stub);
		reminderViewLayer = (ViewGroup) view.findViewById(R.id.write_reminder_view_layer);
		reminderViewLayer.setOnClickListener(this);

		reminderText = (TextView) view.findViewById(R.id.write_reminder);
	    } else {
		reminderViewLayer.setVisibility(View.VISIBLE);
	    }

	    CharSequence reminderPopupText = TextUtils.isEmpty(popupEditText.getText()) ? "" : joinSelectedLabels(
			    popupSelections, popupTitle.getText().toString());
	    CharSequence reminderMailText = TextUtils.isEmpty(mailEditText.getText()) ? "" : joinSelectedLabels(
			    mailSelections, mailTitle.getText().toString());
	    CharSequence popupAndMailTextPadding = TextUtils.isEmpty(reminderPopupText) ? "" : separator;

	    reminderText.setText(TextUtils.concat(reminderPopupText, popupAndMailTextPadding, reminderMailText));
	}
    }

    /**
     * Does nothing until the summary layer has been inflated.
     */
    public void setViewVisible(boolean enabled) {
	if (reminderViewLayer != null) {
	    if (enabled) {
		reminderViewLayer.setVisibility(View.VISIBLE);
	    } else {
		reminderViewLayer.setVisibility(View.GONE);
	    }
	}
    }

    @Override
    public void onClick(View v) {
	// Routes the clear buttons, the summary tap, the two mode-switch texts and the four label
	// toggles; any other id is ignored.
	final int id = v.getId();

	// Clearing a mode empties its map, hides its clear button and redraws the label grid for the
	// shown mode.
	if (id == R.id.write_reminder_popup_clear) {
	    popupSelections.clear();
	    updatePopupClear();
	    refreshLabelSelection(mode == ReminderMode.POPUP ? popupSelections : mailSelections);
	    popupEditText.setText("");
	} else if (id == R.id.write_reminder_mail_clear) {
	    mailSelections.clear();
	    updateMailClear();
	    refreshLabelSelection(mode == ReminderMode.POPUP ? popupSelections : mailSelections);
	    mailEditText.setText("");
	} else if (id == R.id.write_reminder_view_layer) {
	    startEdit();
	} else if (id == R.id.write_reminder_popup_edit) {
	    mode = ReminderMode.POPUP;
	    updateModeTabs();
	    refreshLabelSelection(popupSelections);
	} else if (id == R.id.write_reminder_mail_edit) {
	    mode = ReminderMode.MAIL;
	    updateModeTabs();
	    refreshLabelSelection(mailSelections);
	} else if (id == R.id.write_reminder_today_time_noon) {
	    toggleOption(v, id, AllDayAlarmTrigger.MIDDAY_DAY);
	} else if (id == R.id.write_reminder_today_time_zero) {
	    toggleOption(v, id, AllDayAlarmTrigger.MIDNIGHT_DAY);
	} else if (id == R.id.write_reminder_before_day_time_noon) {
	    toggleOption(v, id, AllDayAlarmTrigger.MIDDAY_BEFORE_DAY);
	} else if (id == R.id.write_reminder_week_ago_time_noon) {
	    toggleOption(v, id, AllDayAlarmTrigger.MIDDAY_BEFORE_WEEK);
	}
    }

    @Override
    public void onRefresh() {
	//
    }

    @Override
    protected void onReset() {
	//
    }

    @Override
    protected Object getData() {
	if (reminderViewLayer != null) {
	}
	return null;
    }

    @Override
    protected boolean isValid() {
	return true;
    }

    @Override
    protected View createView() {
	return getEditLayer();
    }

    @Override
    protected void bindSchedule(EventBundle eventBundle) {
	//
    }

    public enum ReminderMode {
	POPUP,
	MAIL
    }

    
    /**
     * Opens the edit layer at the host's scroll offset, then after 300 ms ReminderShowRunnable
     * syncs the tabs and shows the label table; unlike startEdit, it does not hide the summary
     * layer.
     */
    protected void onShowDelayed() {

	hideKeyboardAndClose();
	setupEditView();

	slideIn(editLayer, this, host.getScrollOffset());

	new Handler().postDelayed(new ReminderShowRunnable(this), 300L);
    }

    /**
     * Null until setupEditView first runs; createView returns this layer.
     */
    protected ViewGroup getEditLayer() {
	return editLayer;
    }

    @Override
    protected void applyTheme() {
    }
}
