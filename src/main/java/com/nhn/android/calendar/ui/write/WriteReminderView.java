/*
 * Drives the reminder row of an event-writing screen and the slide-in editor used to pick
 * reminders. The chosen options live in two SparseArray maps, one for popup and one for mail, both
 * keyed like itemTypes. setReminders, applyReminders and loadFromEvent fill these maps from stored
 * alarm data, item clicks change them, and getReminderList turns them back into EventAlarm
 * objects. The summary row and the editor are inflated lazily from stubs. initEditView snapshots
 * both maps so that cancelEdit can restore them while confirmEdit keeps the edits. ReminderMode
 * flags decide exclusivity, toggles, clear buttons and how summaries read.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nhn.android.calendar.event.AlarmOption;
import com.nhn.android.calendar.event.AlarmComparators;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.AllDayAlarmTrigger;
import com.nhn.android.calendar.event.CustomAlarmTime;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.event.TimedAlarm;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity.WriteType;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Also acts as the dialog-item listener, and onClickDialogItem feeds the clicked view back into
 * onClick. onRefresh and onReset do nothing here.
 */
public class WriteReminderView extends AbstractWriteController implements AbstractWriteController.OnDialogItemClickListener, OnRefreshListener {

    /**
     * Delivery channel whose map item clicks change. currentType holds the active one.
     */
    public static enum ReminderType {
        POPUP,
        MAIL
    }

    /**
     * Per-screen behaviour flags. exclusive allows one option at a time and hides the mail section
     * and the section titles. showsChangeExplain shows the explanation view. allowsClear permits
     * the clear buttons. hasToggle enables the popup/mail toggle buttons and switchType.
     * multiSelect makes summaries list every option instead of only the first. allowsNoReminder
     * makes an empty selection read as the "none" text instead of the gray placeholder.
     */
    public static enum ReminderMode {
        SCHEDULE(
                false, // exclusive
                false, // showsChangeExplain
                true, // allowsClear
                false, // hasToggle
                true, // multiSelect
                false // allowsNoReminder
        ),
        /**
         * Single exclusive choice with no toggle and no clear buttons. The confirm button stays
         * invisible in this mode, and the constructor skips inflating the summary row, which
         * setReminders can supply instead.
         */
        CALENDAR(true, true, false, false, false, false),
        TIMETABLE(
                true, // exclusive
                false, // showsChangeExplain
                true, // allowsClear
                true, // hasToggle
                true, // multiSelect
                true // allowsNoReminder
        ),
        /**
         * Same flags as TIMETABLE except that an empty selection shows the gray placeholder
         * instead of the "none" text.
         */
        SUBJECT(true, false, true, true, true, false);

        ReminderMode(boolean exclusive, boolean showsChangeExplain, boolean allowsClear, boolean hasToggle,
                boolean multiSelect, boolean allowsNoReminder) {
            this.exclusive = exclusive;
            this.showsChangeExplain = showsChangeExplain;
            this.allowsClear = allowsClear;
            this.hasToggle = hasToggle;
            this.multiSelect = multiSelect;
            this.allowsNoReminder = allowsNoReminder;
        }

        private boolean exclusive;
        private boolean showsChangeExplain;
        private boolean allowsClear;
        private boolean hasToggle;
        private boolean multiSelect;
        private boolean allowsNoReminder;
    }

    /**
     * Used between options in one summary and between the popup and mail summaries.
     */
    private final String separator = ", ";

    private ViewGroup reminderViewLayer;
    private TextView reminderText;
    private View reminderViewIcon;

    private ViewGroup editLayer;
    private TableLayout reminderList;

    private ImageButton backButton;
    private ImageButton confirmButton;

    private TextView popupEdit;
    private TextView popupTitle;
    private ImageButton popupClear;

    private TextView mailEdit;
    private TextView mailTitle;
    private ImageButton mailClear;

    /**
     * Maps an item view id to its layout. updateSelection walks this map to set the selected state
     * of each view.
     */
    private SparseArray<ViewGroup> itemLayers = new SparseArray<ViewGroup>();
    /**
     * Maps a key to its AlarmOption. Keys are item view ids from initItems, plus CustomAlarmTime
     * ordinals. Ids that getOptionForId does not know are stored with a null value, so their
     * clicks never reach onItemClicked.
     */
    private SparseArray<AlarmOption> itemTypes = new SparseArray<AlarmOption>();

    /**
     * Current popup and mail selections, keyed the same way as itemTypes so that a key also finds
     * the item view.
     */
    private SparseArray<AlarmOption> popupItems = new SparseArray<AlarmOption>();
    private SparseArray<AlarmOption> mailItems = new SparseArray<AlarmOption>();
    /**
     * Last view marked selected. Exclusive mode uses it to deselect the previous choice, and the
     * clear handlers reset it to null.
     */
    private View selectedView;

    /**
     * Snapshot taken in initEditView and restored by cancelEdit.
     */
    private SparseArray<AlarmOption> savedPopupItems = new SparseArray<AlarmOption>();
    private SparseArray<AlarmOption> savedMailItems = new SparseArray<AlarmOption>();

    private ReminderType currentType = ReminderType.POPUP;
    /**
     * cancelEdit restores currentType from this value. The only assignment of it in this class is
     * this initializer.
     */
    private ReminderType savedType = currentType;

    private Button togglePopupButton;
    private Button toggleMailButton;

    /**
     * Decides the CALENDAR header title in initEditView. It is set through setEventType, which
     * setReminders calls.
     */
    private EventType eventType = EventType.ALLDAY;

    private EventBundle model;

    private ReminderMode mode = ReminderMode.SCHEDULE;

    private View changeExplainView;

    private View header;

    private TextView headerTitle;

    public WriteReminderView(final Context context, final Activity activity, final WriteHost host,
            final WriteModeHolder sharedModel) {
        this(context, activity, host, sharedModel, ReminderMode.SCHEDULE);
    }

    /**
     * Every other constructor ends here. All modes except CALENDAR inflate and fill the summary
     * row right away. In CALENDAR mode the row comes from setReminders.
     */
    public WriteReminderView(final Context context, final Activity activity, final WriteHost host,
            final WriteModeHolder sharedModel, final OnEditFinishedListener titleListener, final ReminderMode type) {
        super(context, activity, host, sharedModel);
        this.titleListener = titleListener;
        this.mode = type;
        if (mode != ReminderMode.CALENDAR) {
            refreshReminderText();
        }
    }

    public WriteReminderView(final Context context, final Activity activity, final WriteHost host,
            final WriteModeHolder sharedModel, final ReminderMode mode) {
        this(context, activity, host, sharedModel, null, mode);
    }

    /**
     * The first call inflates the summary stub and registers this object as its click listener.
     * Example: popup summary "A Popup" and mail summary "B Mail" give "A Popup, B Mail". If only
     * one side is non-empty, no divider is added.
     */
    private void refreshReminderText() {
        if (reminderViewLayer == null) {
            View stubView = host.inflateStub(R.id.write_reminder_view_stub);
            reminderViewLayer = (ViewGroup) stubView.findViewById(R.id.write_reminder_view_layer);
            reminderViewLayer.setOnClickListener(this);
            reminderText = (TextView) stubView.findViewById(R.id.write_reminder);
            reminderViewIcon = stubView.findViewById(R.id.write_reminder_view_icon);
        }

        // Both maps are empty and the mode does not allow "no reminder", so the gray placeholder
        // label is shown.
        if (hasNoReminder()) {
            reminderText.setText(context.getString(R.string.alarm));
            reminderText.setTextColor(context.getResources().getColor(R.color.gray_ac));
        } else {
            final String titlePopupText = context.getString(R.string.schedule_alarm_popup_text);
            final String titleMailText = context.getString(R.string.schedule_alarm_mail_text);

            final String summaryPopup =
                    popupItems.size() < 1 ? "" : buildSummary(popupItems, titlePopupText);
            final String summaryMail =
                    mailItems.size() < 1 ? "" : buildSummary(mailItems, titleMailText);

            // Reached with both summaries empty only when allowsNoReminder is set.
            if (TextUtils.isEmpty(summaryPopup) && TextUtils.isEmpty(summaryMail)) {
                reminderText.setText(context.getString(R.string.repeat_none));
            } else {
                final String divider =
                        TextUtils.isEmpty(summaryPopup) || TextUtils.isEmpty(summaryMail) ? "" : separator;
                reminderText.setText(TextUtils.concat(summaryPopup, divider, summaryMail));
            }

            reminderText.setTextColor(context.getResources().getColor(com.nhn.android.welogin.R.color.gray_33));
        }
        
        // Reapplied after each text update because the summary icon is set only once
        // reminderViewLayer exists.
        applyTheme();
    }

    private boolean hasNoReminder() {
        // Returns true only when both maps are empty and the mode lacks allowsNoReminder.
        return popupItems.size() < 1 && mailItems.size() < 1 && !mode.allowsNoReminder;
    }

    /**
     * The one-time setup inside the null check inflates the editor, wires listeners and registers
     * the items. The rest runs on every call, and startEdit calls this method each time the editor
     * opens. So every opening takes a fresh snapshot for cancelEdit and re-derives the type,
     * toggles and selection from the current maps.
     */
    private void initEditView() {
        if (editLayer == null) {
            View stubView = host.inflateStub(R.id.write_reminder_edit_stub);
            editLayer = (ViewGroup) stubView.findViewById(R.id.write_reminder_edit_layer);
            editLayer.setOnClickListener(this);

            popupClear = (ImageButton) stubView.findViewById(R.id.write_reminder_popup_clear);
            mailClear = (ImageButton) stubView.findViewById(R.id.write_reminder_mail_clear);

            header = stubView.findViewById(R.id.write_header);
            headerTitle = (TextView) stubView.findViewById(R.id.write_header_title);

            backButton = (ImageButton) stubView.findViewById(R.id.write_back);

            confirmButton = (ImageButton) stubView.findViewById(R.id.write_confirm);
            // CALENDAR never shows the confirm button. In the other modes, startEdit hides it
            // until a change shows it again.
            confirmButton.setVisibility(mode == ReminderMode.CALENDAR ? View.INVISIBLE : View.VISIBLE);

            popupEdit = (TextView) stubView.findViewById(R.id.write_reminder_popup_edit);
            mailEdit = (TextView) stubView.findViewById(R.id.write_reminder_mail_edit);

            // Empty text also sets the default accessibility description on both edit fields.
            setPopupText("");
            setMailText("");

            popupTitle = (TextView) stubView.findViewById(R.id.write_reminder_popup_title);
            mailTitle = (TextView) stubView.findViewById(R.id.write_reminder_mail_title);

            // With one choice at a time, the popup and mail titles carry no meaning, so they are
            // hidden but keep their space.
            if (mode.exclusive) {
                popupTitle.setVisibility(View.INVISIBLE);
                mailTitle.setVisibility(View.INVISIBLE);
            }

            popupEdit.addTextChangedListener(textWatcher);
            mailEdit.addTextChangedListener(textWatcher);

            popupClear.setOnClickListener(this);
            mailClear.setOnClickListener(this);

            backButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);

            popupEdit.setOnClickListener(this);
            mailEdit.setOnClickListener(this);

            reminderList = (TableLayout) stubView.findViewById(R.id.write_reminder_list);
            // Needs reminderList to be assigned first. It registers every visible item layout and
            // sets this object as its click listener.
            initItems();

            if (mode.exclusive) {
                View mailLayer = stubView.findViewById(R.id.write_reminder_mail_layer);
                mailLayer.setVisibility(View.GONE);

                View divider = stubView.findViewById(R.id.write_reminder_edit_divider);
                divider.setVisibility(View.GONE);
            }

            changeExplainView = stubView.findViewById(R.id.write_reminder_change_explain);
            initToggleButtons();

            // Day- and week-ahead options are hidden for timetable and subject reminders.
            // INVISIBLE keeps the grid cells in place. These items stay registered in itemTypes.
            if (mode == ReminderMode.TIMETABLE || mode == ReminderMode.SUBJECT) {
                View before1D = editLayer.findViewById(R.id.write_reminder_before_1d);
                before1D.setVisibility(View.INVISIBLE);
                View before2D = editLayer.findViewById(R.id.write_reminder_before_2d);
                before2D.setVisibility(View.INVISIBLE);
                View before1W = editLayer.findViewById(R.id.write_reminder_before_1w);
                before1W.setVisibility(View.INVISIBLE);
            }
        }

        Log.i("TAG", "reminderStubType:" + mode);
        Log.i("TAG", "reminderStubType:" + mode.showsChangeExplain);
        changeExplainView.setVisibility(mode.showsChangeExplain ? View.VISIBLE : View.GONE);
        
        applyTheme();

        // clone gives the snapshot its own key and value arrays, so later appends and removes on
        // popupItems and mailItems do not change it.
        savedPopupItems.clear();
        savedMailItems.clear();

        savedPopupItems = popupItems.clone();
        savedMailItems = mailItems.clone();

        // Order matters: resetType picks the type, updateToggleState reflects it in the UI, and
        // updateSelectionForType then marks the views of that type's map.
        resetType();
        updateToggleState();
        updateSelectionForType();

        if (mode.exclusive) {
            updateEditLayers();
        }
        
        // Only the CALENDAR write type retitles the header. GENERAL and ALLDAY get their own
        // strings, and other event types keep the layout's title.
        if (host.getWriteType() == WriteType.CALENDAR) {
            if (eventType == EventType.GENERAL) {
                headerTitle.setText(ResourceUtils.getString(R.string.calendar_alarm_time));
            } else if (eventType == EventType.ALLDAY) {
                headerTitle.setText(ResourceUtils.getString(R.string.calendar_alarm_allday));
            }
        }
    }

    /**
     * Shared end of confirmEdit and cancelEdit. It syncs the editor state, slides the editor away
     * and rewrites the summary row from the maps as they now stand.
     */
    private void reloadReminder() {
        updateToggleState();
        slideOut(editLayer);
        refreshReminderText();
    }

    private int getReminderIcon() {
        int reminderIcon = R.drawable.plan_reminder_icon;
        if (host.getWriteType() == WriteType.ANNIVERSARY) {
            reminderIcon = R.drawable.anni_reminder_icon;
        } else if (host.getWriteType() == WriteType.TODO) {
            reminderIcon = R.drawable.todo_reminder_icon;
        } else if (host.getWriteType() == WriteType.SUBJECT || host.getWriteType() == WriteType.TIMETABLE) {
            reminderIcon = R.drawable.timetable_reminder_icon;
        }

        return reminderIcon;
    }

    /**
     * Fixed table from item view ids to options. The first twelve ids map to TimedAlarm values and
     * the last four to AllDayAlarmTrigger values. Any other id yields null.
     */
    private AlarmOption getOptionForId(final int id) {
        AlarmOption result = null;
        if (id == R.id.write_reminder_scheduled) {
            result = TimedAlarm.SCHEDULED_TIME;
        } else if (id == R.id.write_reminder_before_5m) {
            result = TimedAlarm.BEFORE_5M;
        } else if (id == R.id.write_reminder_before_10m) {
            result = TimedAlarm.BEFORE_10M;
        } else if (id == R.id.write_reminder_before_15m) {
            result = TimedAlarm.BEFORE_15M;
        } else if (id == R.id.write_reminder_before_30m) {
            result = TimedAlarm.BEFORE_30M;
        } else if (id == R.id.write_reminder_before_1h) {
            result = TimedAlarm.BEFORE_1H;
        } else if (id == R.id.write_reminder_before_2h) {
            result = TimedAlarm.BEFORE_2H;
        } else if (id == R.id.write_reminder_before_3h) {
            result = TimedAlarm.BEFORE_3H;
        } else if (id == R.id.write_reminder_before_12h) {
            result = TimedAlarm.BEFORE_12H;
        } else if (id == R.id.write_reminder_before_1d) {
            result = TimedAlarm.BEFORE_1D;
        } else if (id == R.id.write_reminder_before_2d) {
            result = TimedAlarm.BEFORE_2D;
        } else if (id == R.id.write_reminder_before_1w) {
            result = TimedAlarm.BEFORE_1W;
        } else if (id == R.id.write_reminder_today_time_noon) {
            result = AllDayAlarmTrigger.MIDDAY_DAY;
        } else if (id == R.id.write_reminder_today_time_zero) {
            result = AllDayAlarmTrigger.MIDNIGHT_DAY;
        } else if (id == R.id.write_reminder_before_day_time_noon) {
            result = AllDayAlarmTrigger.MIDDAY_BEFORE_DAY;
        } else if (id == R.id.write_reminder_week_ago_time_noon) {
            result = AllDayAlarmTrigger.MIDDAY_BEFORE_WEEK;
        }

        return result;
    }

    private AlarmOption getOptionOf(final EventAlarm alarm) {
        return alarm.notifyType;
    }

    /**
     * Without multiSelect, returns only the label of the entry with the lowest key. With
     * multiSelect, the HashSet merges equal options, and the TreeSet orders them with
     * AlarmComparators. Example: options X and Y with method "Popup" give "X Popup, Y Popup" in
     * comparator order. A null or empty method gives only "X, Y". An empty map gives "".
     */
    private String buildSummary(final SparseArray<AlarmOption> items, final String method) {
        String result = "";

        if (!mode.multiSelect) {
            // we use sparseArray anyway, we just get the first item, since multiselect is not an option.
            result = items.size() > 0 ? items.valueAt(0).getLabel() : "";
        } else {
            final HashSet<AlarmOption> set = new HashSet<AlarmOption>();
            for (int i = 0, size = items.size(); i < size; ++i) {
                set.add(items.valueAt(i));
            }

            if (set.isEmpty()) {
                return "";
            }

            final TreeSet<AlarmOption> sorted = new TreeSet<AlarmOption>(AlarmComparators.getComparator());
            sorted.addAll(set);

            final StringBuilder strBuilder = new StringBuilder();

            int counter = 0;
            final int size = sorted.size();

            for (final AlarmOption option : sorted) {
                // Puts the separator before every label except the first, so there is no trailing
                // separator.
                if (counter > 0 && counter < size) {
                    strBuilder.append(separator);
                }

                strBuilder.append(option.getLabel());

                if (!TextUtils.isEmpty(method)) {
                    strBuilder.append(" ").append(method);
                }

                ++counter;
            }

            result = strBuilder.toString();
        }

        return result;
    }

    /**
     * Recolours the tagged title and subtitle text of every cell. It stops at the first child of
     * reminderList that is not a TableRow, so rows after such a child keep their colours.
     */
    private void setItemTextColor(final ColorStateList colorStateList) {
        final int childViews = reminderList.getChildCount();
        for (int i = 0; i < childViews; i++) {
            final View view = reminderList.getChildAt(i);
            if (!(view instanceof TableRow)) {
                break;
            }

            final TableRow row = (TableRow) view;
            final int jChildCount = row.getChildCount();

            for (int j = 0; j < jChildCount; j++) {
                final View innerView = row.getChildAt(j);
                final TextView titleView = (TextView) innerView.findViewWithTag("reminder_item_title");
                final TextView subTitleView = (TextView) innerView.findViewWithTag("reminder_item_sub_title");

                if (titleView != null) {
                    titleView.setTextColor(colorStateList);
                }

                if (subTitleView != null) {
                    subTitleView.setTextColor(colorStateList);
                    
                }
            }
        }
    }

    /**
     * Marks each registered item view as selected exactly when its key is in items. selectedView
     * ends as the selected view with the highest key. Keys without a registered view, such as
     * CustomAlarmTime ordinals, never show as selected.
     */
    private void updateSelection(final SparseArray<AlarmOption> items) {
        final int size = itemLayers.size();
        for (int i = 0; i < size; i++) {
            final int id = itemLayers.keyAt(i);
            if (items.get(id) != null) {
                selectedView = itemLayers.valueAt(i);
                selectedView.setSelected(true);
            } else {
                itemLayers.valueAt(i).setSelected(false);
            }
        }
    }

    /**
     * New selections are capped at 10 options across both maps, and deselecting is always allowed.
     * Example: with 6 popup and 4 mail options, a click on an unselected item is ignored. The
     * click changes only the map of currentType.
     */
    private void onItemClicked(final View v, final int id) {
        if (v.isSelected() ||
                (popupItems.size() + mailItems.size()) < 10) {
            // Exclusive mode: a repeat click on the current choice does nothing, so the one
            // selection cannot be removed this way. Otherwise both maps and the old view's
            // selection are cleared before the new item is added.
            if (mode.exclusive) {
                if (selectedView == v) {
                    return;
                }
                popupItems.clear();
                mailItems.clear();
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                selectedView = v;
            }

            if (mode != ReminderMode.CALENDAR) {
                confirmButton.setVisibility(View.VISIBLE);
            }

            v.setSelected(!v.isSelected());

            if (mode.exclusive) {
                updateEditLayers();
            }

            if (currentType == ReminderType.POPUP) {
                if (popupItems.get(id) == null) {
                    popupItems.append(id, itemTypes.get(id));
                } else {
                    popupItems.remove(id);
                }

                updatePopupClear();
                setPopupText(buildSummary(popupItems, null));
            } else {
                if (mailItems.get(id) == null) {
                    mailItems.append(id, itemTypes.get(id));
                } else {
                    mailItems.remove(id);
                }

                updateMailClear();
                setMailText(buildSummary(mailItems, null));
            }

            // With a listener attached, each click is applied at once. The summary row is rebuilt
            // using the section titles as method words, and the listener is notified, without
            // waiting for confirm.
            if (titleListener != null) {
                final String summaryPopup =
                        popupItems.size() < 1 ? "" : buildSummary(popupItems, popupTitle.getText().toString());
                final String summaryMail =
                        mailItems.size() < 1 ? "" : buildSummary(mailItems, mailTitle.getText().toString());
                final String divider = (TextUtils.isEmpty(summaryPopup) || TextUtils.isEmpty(summaryMail)) ? ""
                        : ", ";
                if (reminderText != null) {
                    reminderText.setText(TextUtils.concat(summaryPopup, divider, summaryMail));
                }
                titleListener.onEditFinished();
            }
        }
    }

    /**
     * CALENDAR, which is exclusive without clear, hides both buttons. Otherwise only the active
     * type's button shows, and only while its map is non-empty.
     */
    private void updateClearButtons(final ReminderType type) {
        if (mode.exclusive && !mode.allowsClear) {
            popupClear.setVisibility(View.INVISIBLE);
            mailClear.setVisibility(View.INVISIBLE);
            return;
        }

        if (type == ReminderType.POPUP && popupItems.size() > 0) {
            popupClear.setVisibility(View.VISIBLE);
            mailClear.setVisibility(View.INVISIBLE);
        } else if (type == ReminderType.MAIL && mailItems.size() > 0) {
            popupClear.setVisibility(View.INVISIBLE);
            mailClear.setVisibility(View.VISIBLE);
        } else {
            popupClear.setVisibility(View.INVISIBLE);
            mailClear.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Skipped before the editor is inflated. Blank text also sets the default accessibility
     * description.
     */
    private void setMailText(final String text) {
        if (mailEdit != null) {
            if (StringUtils.isBlank(text)) {
                mailEdit.setContentDescription(ResourceUtils.getString(R.string.accessibility_default_reminder_text));
            }
            mailEdit.setText(text);
        }
    }

    /**
     * Works only in hasToggle modes, and does nothing if the target type's toggle is already
     * selected. The selected options move to the new channel. Example: popup {5m} switched to MAIL
     * becomes mail {5m} and an empty popup map. clone is taken before clear so the new map is not
     * emptied together with the old one.
     */
    private void switchType(final ReminderType type) {
        if (mode.hasToggle) {
            if (toggleMailButton.isSelected() && type == ReminderType.MAIL) {
                return;
            }
            if (togglePopupButton.isSelected() && type == ReminderType.POPUP) {
                return;
            }

            currentType = type;
            if (mode.exclusive) {
                updateEditLayers();
            }

            if (type == ReminderType.POPUP) {
                popupItems = mailItems.clone();
                mailItems.clear();
            } else {
                mailItems = popupItems.clone();
                popupItems.clear();
            }

            updateToggleState();
            setPopupText(buildSummary(popupItems, null));
            setMailText(buildSummary(mailItems, null));
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Popup counterpart of setMailText, with the same null guard and blank-text accessibility
     * description.
     */
    private void setPopupText(final String text) {
        if (popupEdit != null) {
            if (StringUtils.isBlank(text)) {
                popupEdit.setContentDescription(ResourceUtils.getString(R.string.accessibility_default_reminder_text));
            }
            popupEdit.setText(text);
        }
    }

    /**
     * Unlike updateClearButtons, this checks only its own map and allowsClear, not currentType.
     */
    private void updateMailClear() {
        mailClear.setVisibility((mailItems.size() > 0 && mode.allowsClear) ? View.VISIBLE : View.INVISIBLE);
    }

    private void updatePopupClear() {
        popupClear.setVisibility((popupItems.size() > 0 && mode.allowsClear) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Needs initEditView to have run, because it uses the title and edit views without null
     * checks. The mail side is always the complement of the popup side.
     */
    private void updateToggleState() {
        if (mode.hasToggle) {
            togglePopupButton.setSelected(currentType == ReminderType.POPUP);
            toggleMailButton.setSelected(currentType == ReminderType.MAIL);
        }

        popupTitle.setEnabled(currentType == ReminderType.POPUP);
        popupTitle.setSelected(currentType == ReminderType.POPUP);
        popupEdit.setActivated(currentType == ReminderType.POPUP);

        mailTitle.setEnabled(currentType != ReminderType.POPUP);
        mailTitle.setSelected(currentType != ReminderType.POPUP);
        mailEdit.setActivated(currentType != ReminderType.POPUP);

        updateClearButtons(currentType);
    }

    /**
     * Used in exclusive mode so that only the active type's section is visible.
     */
    private void updateEditLayers() {
        final View popupLayer = editLayer.findViewById(R.id.write_reminder_popup_layer);
        popupLayer.setVisibility(currentType == ReminderType.POPUP ? View.VISIBLE : View.GONE);

        final View mailLayer = editLayer.findViewById(R.id.write_reminder_mail_layer);
        mailLayer.setVisibility(currentType == ReminderType.MAIL ? View.VISIBLE : View.GONE);
    }

    private void updateSelectionForType() {
        if (currentType == ReminderType.POPUP) {
            updateSelection(popupItems);
        } else {
            updateSelection(mailItems);
        }
    }

    /**
     * Picks the type that has options, falling back to POPUP when both maps are empty. When both
     * maps have options, currentType is left as it was.
     */
    private void resetType() {
        if (popupItems.size() < 1 && mailItems.size() < 1) {
            currentType = ReminderType.POPUP;
        } else if (popupItems.size() < 1) {
            currentType = ReminderType.MAIL;
        } else if (mailItems.size() < 1) {
            currentType = ReminderType.POPUP;
        }
    }

    /**
     * Toggle views are looked up and wired only in hasToggle modes. Elsewhere togglePopupButton
     * and toggleMailButton stay null, so every use is guarded by hasToggle.
     */
    private void initToggleButtons() {
        if (mode.hasToggle) {
            final View toggleLayer = editLayer.findViewById(R.id.write_reminder_toggle_button_layer);
            toggleLayer.setVisibility(View.VISIBLE);

            togglePopupButton = (Button) editLayer.findViewById(R.id.write_reminder_toggle_popup);
            toggleMailButton = (Button) editLayer.findViewById(R.id.write_reminder_toggle_mail);

            togglePopupButton.setOnClickListener(this);
            toggleMailButton.setOnClickListener(this);
        }
    }

    /**
     * Rows 0 and 1 hold the all-day options and rows 2 onward the timed ones. The row index counts
     * every child of the table. Only rows kept visible for the current event type have their
     * LinearLayout cells registered. Calling this again is harmless for existing keys, because
     * SparseArray.append replaces a value whose key already exists.
     */
    private void initItems() {
        final boolean isAllDayLike = isAllDayLike();

        final int childViews = reminderList.getChildCount();
        for (int i = 0; i < childViews; i++) {
            final View view = reminderList.getChildAt(i);
            if (view instanceof TableRow) {
                final TableRow row = (TableRow) view;

                if (isAllDayLike) {
                    if (i > 1) {
                        row.setVisibility(View.GONE);
                        continue;
                    }
                    row.setVisibility(View.VISIBLE);
                } else {
                    if (i < 2) {
                        row.setVisibility(View.GONE);
                        continue;
                    }
                    row.setVisibility(View.VISIBLE);
                }

                final int columns = row.getChildCount();
                for (int j = 0; j < columns; j++) {
                    final View layer = row.getChildAt(j);
                    if (layer instanceof LinearLayout) {
                        final LinearLayout itemLayer = (LinearLayout) layer;
                        itemLayers.append(itemLayer.getId(), (ViewGroup) reminderList.findViewById(itemLayer.getId()));
                        itemTypes.append(itemLayer.getId(), getOptionForId(itemLayer.getId()));
                        itemLayer.setOnClickListener(this);
                    }
                }
            }
        }

        // Custom times are keyed by their ordinal in CustomAlarmTime.values(), and UNKNOWN is
        // skipped. These keys have no item views, so such options can be stored and summarised but
        // are never shown as selected.
        final CustomAlarmTime[] alarmTimes = CustomAlarmTime.values();
        for (int i = 0, len = alarmTimes.length; i < len; ++i) {
            final CustomAlarmTime alarmTime = alarmTimes[i];
            if (alarmTime == CustomAlarmTime.UNKNOWN) {
                continue;
            }

            itemTypes.append(i, alarmTimes[i]);
        }
    }

    /**
     * Reads the event type from the host, not from the eventType field.
     */
    private boolean isAllDayLike() {
        return (host.getEventType() == EventType.ALLDAY || host.getEventType() == EventType.ANNIVERSARY);
    }

    protected ViewGroup getEditLayer() {
        return editLayer;
    }

    public void setEventType(final EventType eventType) {
        this.eventType = eventType;
    }

    /**
     * Passes no layer, so any summary row already bound is kept.
     */
    public void setFromEvent(final EventType eventType, final CalendarEntity applier) {
        setReminders(eventType, applier.hasAlarm(), applier.scheduleNotiTime, applier.anniversaryNotiTime,
                applier.actionType, null);
    }

    /**
     * A non-null reminderLayer rebinds the summary views to a layout supplied by the caller, which
     * is how CALENDAR mode gets its row. Without an alarm, both maps end up empty. With an alarm
     * on a GENERAL, ALLDAY or ANNIVERSARY event, exactly one option is loaded and then filtered by
     * actionType.
     */
    public void setReminders(final EventType eventType, final boolean hasAlarm,
            final String scheduleNotiTime, final String anniversaryNotiTime,
            final AlarmType actionType, final ViewGroup reminderLayer) {

        setEventType(eventType);
        if (reminderLayer != null) {
            reminderViewLayer = reminderLayer;
            reminderText = (TextView) reminderViewLayer.findViewById(R.id.write_reminder);
            reminderViewIcon = reminderViewLayer.findViewById(R.id.write_reminder_view_icon);
        }

        if (reminderViewLayer == null) {
            initEditView();
        }

        // GET REMINDERS
        if (!hasAlarm) {
            popupItems.clear();
            mailItems.clear();

            initEditView();
            initItems();
            if (reminderViewLayer != null) {
                if (reminderViewLayer.getId() == R.id.write_reminder_view_layer) {

                }
            }
        }

        if (hasAlarm &&
                (eventType == EventType.GENERAL || eventType == EventType.ALLDAY || eventType == EventType.ANNIVERSARY)) {
            popupItems.clear();
            mailItems.clear();

            // Timed events read scheduleNotiTime and fall back to the scheduled-time option when
            // the lookup gives null or UNKNOWN.
            AlarmOption eventAlarmOption = TimedAlarm.findByMillis(scheduleNotiTime);
            if (eventAlarmOption == null || eventAlarmOption == CustomAlarmTime.UNKNOWN) {
                eventAlarmOption = TimedAlarm.SCHEDULED_TIME;
            }

            // All-day and anniversary events discard the timed result and read anniversaryNotiTime
            // instead, falling back to midnight of the day.
            if (eventType == EventType.ALLDAY || eventType == EventType.ANNIVERSARY) {
                eventAlarmOption = AllDayAlarmTrigger.findByTime(anniversaryNotiTime);
                if (eventAlarmOption == null || eventAlarmOption == CustomAlarmTime.UNKNOWN) {
                    eventAlarmOption = AllDayAlarmTrigger.MIDNIGHT_DAY;
                }
            }

            initEditView();
            initItems();
            editLayer.setVisibility(View.GONE);

            // The key comes from the first itemTypes entry that holds this same option object. The
            // option is expected to be registered, and because of the all-day row filter in
            // initItems, it must match the event type.
            final int valueIndex = itemTypes.indexOfValue(eventAlarmOption);
            final int keyIndex = itemTypes.keyAt(valueIndex);

            currentType = ReminderType.POPUP;

            // The option is added to both maps and trimmed below. POPUP keeps only popup and MAIL
            // keeps only mail. Any other action type leaves the option in both channels.
            popupItems.append(keyIndex, eventAlarmOption);
            mailItems.append(keyIndex, eventAlarmOption);
            updateSelection(popupItems);

            if (actionType == AlarmType.POPUP) {
                mailItems.clear();
            } else if (actionType == AlarmType.MAIL) {
                currentType = ReminderType.MAIL;
                popupItems.clear();
                updateSelection(mailItems);
            }
        }
        updateMailClear();
        updatePopupClear();
        setPopupText(buildSummary(popupItems, null));
        setMailText(buildSummary(mailItems, null));
        updateToggleState();
        refreshReminderText();
    }

    /**
     * Turns the event's single stored schedule time and action type into one alarm. Its option
     * comes from the timed lookup only, then goes through applyReminders.
     */
    protected void loadFromEvent(final CalendarEntity event) {
        if (event != null) {
            final ArrayList<EventAlarm> alarms = new ArrayList<EventAlarm>();

            final EventAlarm alarm = new EventAlarm(event.scheduleNotiTime, event.actionType);
            alarm.notifyType = TimedAlarm.findByMillis(alarm.scheduleTime);
            alarms.add(alarm);

            applyReminders(true, alarms);
        }
    }

    @Override
    protected void bindSchedule(final EventBundle event) {
        model = event;
        applyReminders(model.getSchedule().notification, model.getAlarms());
    }

    /**
     * When the model carries no notification and the recurrence scope is NEW, reminders are taken
     * from eventToCreate instead.
     */
    protected void setModelAndEvent(final EventBundle event, final CalendarEntity eventToCreate) {
        model = event;
        final boolean loaded =
                applyReminders(model.getSchedule().notification, model.getAlarms());
        if (!loaded && host.getRecurrenceScope() == RecurrenceScope.NEW) {
            loadFromEvent(eventToCreate);
        }
    }

    /**
     * Returns true only when hasAlarm is set. Entries are appended to the current maps without
     * clearing them first. Alarms whose option is not registered in itemTypes, or whose action
     * type is neither POPUP nor MAIL, are skipped. If no popup option results, the editor switches
     * to the mail channel.
     */
    protected boolean applyReminders(final boolean hasAlarm, final ArrayList<EventAlarm> alarms) {
        boolean fromTimetable = false;
        if (hasAlarm) {
            initEditView();
            editLayer.setVisibility(View.GONE);

            int index;

            for (final EventAlarm alarm : alarms) {
                index = itemTypes.indexOfValue(alarm.notifyType);
                // indexOfValue returns a negative index when the option is not registered, so such
                // alarms are skipped.
                if ((index < 0) || (index >= itemTypes.size())) {
                    continue;
                }

                if (alarm.actionType == AlarmType.POPUP) {
                    popupItems.append(itemTypes.keyAt(index), getOptionOf(alarm));
                } else if (alarm.actionType == AlarmType.MAIL) {
                    mailItems.append(itemTypes.keyAt(index), getOptionOf(alarm));
                }
            }

            updatePopupClear();
            updateMailClear();
            setPopupText(buildSummary(popupItems, null));
            setMailText(buildSummary(mailItems, null));

            // Toggles reflect which maps hold options, and both can be selected at once here.
            if (mode.hasToggle) {
                togglePopupButton.setSelected(popupItems.size() > 0);
                toggleMailButton.setSelected(mailItems.size() > 0);
            }
            updateSelection(popupItems);

            if (popupItems.size() < 1) {
                currentType = ReminderType.MAIL;
                updateSelection(mailItems);
            }
            updateToggleState();
            refreshReminderText();

            fromTimetable = true;
        }

        return fromTimetable;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Order matters. initEditView takes the snapshot that cancelEdit restores, and the slide
     * starts at the summary row's Y position, so reminderViewLayer must already exist. Hiding
     * confirm makes isValid false until a change is made.
     */
    @Override
    public void startEdit() {
        super.startEdit();
        sendClickStats();
        prepareEdit();
        initEditView();
        slideIn(editLayer, this, reminderViewLayer.getY());

        confirmButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void confirmEdit() {
        super.confirmEdit();
        reloadReminder();
    }

    /**
     * Replaces the edited maps with fresh clones of the snapshot, so a later cancel can still
     * restore the same state.
     */
    @Override
    protected void cancelEdit() {
        super.cancelEdit();

        popupItems.clear();
        mailItems.clear();

        popupItems = savedPopupItems.clone();
        mailItems = savedMailItems.clone();
        currentType = savedType;

        setPopupText(buildSummary(popupItems, null));
        setMailText(buildSummary(mailItems, null));

        reloadReminder();
    }

    /**
     * Each layer is themed only if it has been inflated, since either stub may still be pending.
     * ANNIVERSARY and the SUBJECT/TIMETABLE types also swap the editor's icon, the clear images
     * and the item text colours.
     */
    @Override
    protected void applyTheme() {
        if (reminderViewLayer != null) {
            if (host.getWriteType() != WriteType.CALENDAR) {
                reminderViewIcon.setBackgroundResource(getReminderIcon());
            }
        } 
        
       
        if (editLayer != null) {
            header.setBackgroundColor(getTitleColor());
        }
        
        
        if (host.getWriteType() == WriteType.ANNIVERSARY) {
            if (editLayer != null) {
                View editIcon = editLayer.findViewById(R.id.write_reminder_edit_icon);
                editIcon.setBackgroundResource(R.drawable.shape_anniversary_circle_pressed);
                popupClear.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.anni_calendar_cancel, null));
                mailClear.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.anni_calendar_cancel, null));
                
                mailTitle.setTextColor(context.getResources().getColorStateList(R.color.text_selector_anniversary_write_reminder_title));
                popupTitle.setTextColor(context.getResources().getColorStateList(R.color.text_selector_anniversary_write_reminder_title));
                setItemTextColor(context.getResources().getColorStateList(R.color.text_selector_anniversary_write_reminder_title));
                
            }
        } else if (host.getWriteType() == WriteType.SUBJECT || host.getWriteType() == WriteType.TIMETABLE) {
            if (editLayer != null) {
                View editIcon = editLayer.findViewById(R.id.write_reminder_edit_icon);
                editIcon.setBackgroundResource(R.drawable.shape_timetable_circle_pressed);
                popupClear.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.schedule_cancel, null));
                mailClear.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.schedule_cancel, null));
                setItemTextColor(context.getResources().getColorStateList(R.color.text_selector_a5a5ab_fa7967));
            }
        }
    }
    
    

    /**
     * Returns alarms only while the summary row exists and is visible, and returns an empty list
     * otherwise. Popup alarms come first, then mail alarms, each in ascending key order. Each
     * value comes from the option's getValue.
     */
    protected ArrayList<EventAlarm> getReminderList() {
        final ArrayList<EventAlarm> result = new ArrayList<EventAlarm>();

        if (reminderViewLayer != null && reminderViewLayer.getVisibility() == View.VISIBLE) {
            int size = popupItems.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    result.add(new EventAlarm(popupItems.valueAt(i).getValue(), AlarmType.POPUP));
                }
            }
            size = mailItems.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    result.add(new EventAlarm(mailItems.valueAt(i).getValue(), AlarmType.MAIL));
                }
            }
        }

        return result;
    }

    @Override
    protected Object getData() {
        return getReminderList();
    }

    /**
     * True while the confirm button is visible. A click on an item, a clear button or a toggle
     * makes it visible, and startEdit hides it again.
     */
    @Override
    protected boolean isValid() {
        return confirmButton != null && confirmButton.getVisibility() == View.VISIBLE;
    }

    /**
     * Drops the listener before the superclass releases the rest.
     */
    @Override
    public void release() {
        titleListener = null;
        super.release();
    }

    @Override
    protected View createView() {
        return getEditLayer();
    }

    @Override
    protected void onReset() {

    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();

        if (host.getWriteType() != WriteType.TODO &&
                host.getWriteType() != WriteType.SUBJECT &&
                host.getWriteType() != WriteType.TIMETABLE &&
                getRecurrenceScope() == RecurrenceScope.MODIFY && id == R.id.write_reminder_view_layer) {
            host.showItemDialog(this, v, 0);
        } else if (id == R.id.write_reminder_popup_clear) {
            // Clearing one channel also resets selectedView, so in exclusive mode the next click
            // on the old item is not ignored as a repeat.
            popupItems.clear();
            updatePopupClear();
            updateSelection(popupItems);
            setPopupText("");

            confirmButton.setVisibility(View.VISIBLE);
            selectedView = null;
        } else if (id == R.id.write_reminder_mail_clear) {
            mailItems.clear();
            updateMailClear();
            updateSelection(mailItems);
            setMailText("");

            confirmButton.setVisibility(View.VISIBLE);
            selectedView = null;
        } else if (id == R.id.write_reminder_view_layer) {
            startEdit();
        } else if (id == R.id.write_reminder_popup_edit) {
            currentType = ReminderType.POPUP;
            updateToggleState();
            updateSelection(popupItems);
        } else if (id == R.id.write_reminder_mail_edit) {
            currentType = ReminderType.MAIL;
            updateToggleState();
            updateSelection(mailItems);
        } else if (itemTypes.get(id) != null) {
            onItemClicked(v, id);
        } else if (id == R.id.write_reminder_toggle_popup) {
            switchType(ReminderType.POPUP);
        } else if (id == R.id.write_reminder_toggle_mail) {
            switchType(ReminderType.MAIL);
        } else if (id == R.id.write_reminder_scheduled) {
            // nothing to do for the scheduled item here
        } else if (id == R.id.write_back) {
            cancelEdit();
        } else if (id == R.id.write_confirm) {
            confirmEdit();
        }
    }

    @Override
    public void onClickDialogItem(final View v) {
        onClick(v);
    }

    /**
     * Write types TIMETABLE, CALENDAR and SUBJECT are checked first. Only after those does the
     * host's event type choose the event code.
     */
    @Override
    protected void sendClickStats() {
        if (host.getWriteType() == WriteType.TIMETABLE) {
            PWENclicksManager.getSharedInstance().sendData("ttm.noti");
        } else if (host.getWriteType() == WriteType.CALENDAR) {
            PWENclicksManager.getSharedInstance().sendData("cdt.noti");
        } else if (host.getWriteType() == WriteType.SUBJECT) {
            PWENclicksManager.getSharedInstance().sendData("sbj.notice");
        } else if (host.getEventType() == EventType.ALLDAY || host.getEventType() == EventType.GENERAL) {
            PWENclicksManager.getSharedInstance().sendData("scm.noti");
        } else if (host.getEventType() == EventType.ANNIVERSARY) {
            PWENclicksManager.getSharedInstance().sendData("anm.notice");
        }
    }

}
