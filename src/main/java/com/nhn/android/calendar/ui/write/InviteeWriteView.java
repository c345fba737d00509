/*
 * Runs the invitee section of an event write screen, or the assignee section for to-dos. A summary
 * layer shows name chips and counts, and an edit layer holds an autocomplete input and a list with
 * call, SMS and mail actions. Both layers are inflated from view stubs when first needed. All of
 * them read and write one shared inviteeList, whose entries are SparseArrays keyed by the enum
 * ordinals at the end of the class. The constructor builds the summary, and bindSchedule,
 * setInvitees or onEventLoaded fill the list. startEdit snapshots the list and slides the editor
 * in, and confirmEdit keeps the edits while cancelEdit restores the snapshot.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.async.ParallelAsyncTask;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.contacts.ContactSearcher;
import com.nhn.android.calendar.contacts.InviteeSearchResult;
import com.nhn.android.calendar.data.ExternalAccountManager;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.event.AttendeeStatus;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.model.TodoHolder;
import com.nhn.android.calendar.ui.dialog.ProfileDialogFragment;
import com.nhn.android.calendar.ui.invitee.InviteeAddressValidator;
import com.nhn.android.calendar.ui.invitee.InviteeGroupContactActivity;
import com.nhn.android.calendar.ui.invitee.InviteeSender;
import com.nhn.android.calendar.ui.invitee.InviteeSuggestionAdapter;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.EmailUtils;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.calendar.util.MailHelper;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;
import com.nhn.pwe.android.common.util.PWEPackageUtil;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Acts as its own click listener for every summary and edit control, as the dialog item listener
 * for the item dialog it opens, and as the refresh listener passed to the suggestion adapter. All
 * of these callbacks are routed through onClick.
 */
public class InviteeWriteView extends AbstractWriteController implements AbstractWriteController.OnEditModeChangeListener,
    AbstractWriteController.OnDialogItemClickListener, OnRefreshListener {

    /**
     * Public tag set on the trailing count TextView that rebuildInviteeFlow appends, so code
     * outside this class can find that view inside the flow layout.
     */
    public static final String INVITEE_COUNT_VIEW_TAG = "invitee_count_view";

    /**
     * Upper limit on invitees. addInviteeEntry enforces it only when creating an event, and
     * parseAddresses enforces it on the number of parsed addresses.
     */
    private final int MAX_INVITEE_COUNT = 50;

    /**
     * Calendar whose ownerName replaces the label of the first chip when it is set; setOrganizer
     * fills it.
     */
    private CalendarEntity organizer;

    /**
     * Repositories used by bindSchedule to resolve the event's calendar and, for external
     * accounts, the account's email address.
     */
    private EventManager calendarRepository;
    private ExternalAccountManager userRepository;

    /**
     * Summary-layer views. They are created by the first updateViews call, which the constructor
     * makes through initialize, so they exist once construction finishes.
     */
    private ViewGroup inviteeLayer;
    FlowLayout inviteeFlowLayout;
    /**
     * Root of the edit layer. It stays null until setupEditViews first runs, and several methods
     * test it to know whether the editor views exist yet.
     */
    private ViewGroup editLayer;
    TextView inviteeCountView;
    private TextView inviteeTitleView;
    private TextView listCountView;
    private View listCountLine;
    private View contactButtonArea;
    private TextView contactGroupSmsView;
    private TextView contactGroupEmailView;
    /**
     * Adapter for the edit list. It reads inviteeList directly, so any change to that list must be
     * followed by notifyDataSetChanged.
     */
    InviteeAdapter inviteeAdapter;
    private ListView inviteeListView;
    private View headerView;
    ImageButton addButton;
    ViewGroup editGroupSmsLayout;
    private ViewGroup editGroupEmailLayout;
    AutoCompleteTextView inviteeEditText;
    private ViewGroup contactLayout;
    private View editListLine;
    private View suggestionItemView;
    private TextView suggestionNameView;
    private TextView suggestionEmailView;
    private ImageButton backButton;
    private ImageButton confirmButton;
    private ImageButton assigneeClearButton;
    /**
     * Searcher and sender kept for the lookup tasks and the call or SMS actions. phoneSmsHelper
     * stays null when the constructor is asked to skip loading the sender.
     */
    ContactSearcher searcher;
    private InviteeSender phoneSmsHelper;

    /**
     * Handles of the background tasks. They are kept so cancelTasks can stop them when the editor
     * closes or the edit is cancelled.
     */
    private ParallelAsyncTask<Void, Void, Integer> inviteeSearchTask;
    private ParallelAsyncTask<String, Void, InviteeSearchResult> searchResultTask;

    private InviteeSuggestionAdapter suggestionAdapter;

    /**
     * Working list of invitees, one SparseArray per person, keyed by ExtendedInviteeField
     * ordinals. In modify mode it may also hold the organizer as an entry whose STATUS is the
     * MASTER key.
     */
    ArrayList<SparseArray<String>> inviteeList = new ArrayList<SparseArray<String>>();
    /**
     * Shallow snapshot of inviteeList taken when the editor reopens; cancelEdit copies it back.
     * The SparseArrays are shared with inviteeList, so changes made to an entry rather than to the
     * list survive a cancel.
     */
    private ArrayList<SparseArray<String>> savedInviteeList = new ArrayList<SparseArray<String>>();

    /**
     * Source list for the group SMS action. A row's entry is also removed from it when that row is
     * removed; displayInviteeList is the ordered list the summary chips are built from.
     */
    ArrayList<SparseArray<String>> smsInviteeList = new ArrayList<SparseArray<String>>();
    ArrayList<SparseArray<String>> displayInviteeList = new ArrayList<SparseArray<String>>();

    /**
     * Event being modified. bindSchedule sets it, and the group contact, mail and profile actions
     * read its content and memo.
     */
    EventBundle scheduleData;
    /**
     * Starts as NEW, which makes isModifyMode false; bindSchedule switches it to ALL for
     * non-general appointments.
     */
    private RecurrenceScope editScope = RecurrenceScope.NEW;

    /**
     * Current user's address and name, or the external account's when the event's calendar belongs
     * to one. Also used to reject self-invites and to label the user's own chip.
     */
    String masterEmail;
    String masterName;
    /**
     * Organizer entry filled by bindSchedule. startEdit later adds EXTRA and STATUS to it before
     * putting it at index 0 of inviteeList.
     */
    SparseArray<String> masterInvitee = new SparseArray<String>();

    /**
     * Set by confirmEdit when the user emptied a list that had invitees. It then keeps startEdit
     * from putting the organizer back and hides the summary's contact buttons.
     */
    private boolean restored = false;
    /**
     * Tag handed to the to-do suggestion adapter; onEventLoaded and setLayerVisibilityWithTag set
     * it.
     */
    String assigneeTag = null;
    
    private android.view.View.OnClickListener itemClickListener;

    /**
     * Builds the view with the phone and SMS sender loaded; the overload below can skip that.
     */
    public InviteeWriteView(final Context context, final Activity activity,
                                  final WriteHost host, final WriteModeHolder writeModeHolder) {
        super(context, activity, host, writeModeHolder);
        itemClickListener = new ProfileClickListener(this);
        initialize(false);
    }

    public InviteeWriteView(final Context context, final Activity activity,
                            final WriteHost host, final WriteModeHolder writeModeHolder, final boolean skipLoadSender) {
        // Same as the other constructor, except that passing true for skipLoadSender leaves
        // phoneSmsHelper null, so the call and SMS actions in the list have no sender.
        super(context, activity, host, writeModeHolder);
        itemClickListener = new ProfileClickListener(this);
        initialize(skipLoadSender);
    }

    @Override
    protected void startEdit() {
        super.startEdit();
        sendClickStats();

        setupEditViews();
        slideIn(editLayer, this, inviteeLayer.getY());

        // In modify mode an empty list hides the count row and the contact area. A non-empty list
        // gets the organizer inserted at the top, but only once, only after bindSchedule has
        // filled masterInvitee, and not after the user cleared everyone.
        if (isModifyMode()) {
            if (ListUtils.isNullOrEmpty(inviteeList)) {
                listCountView.setVisibility(View.INVISIBLE);
                listCountLine.setVisibility(View.INVISIBLE);
                editListLine.setVisibility(View.GONE);
                contactLayout.setVisibility(View.GONE);
            } else {
                if (!restored && masterInvitee != null && masterInvitee.size() > 0 &&
                        !hasMasterInvitee()) {
                    masterInvitee.append(ExtendedInviteeField.EXTRA.ordinal(), "");
                    masterInvitee.append(ExtendedInviteeField.STATUS.ordinal(),
                            AttendeeStatus.MASTER.getKey());
                    inviteeList.add(0, masterInvitee);
                    inviteeAdapter.notifyDataSetChanged();
                }
            }
        }
        // The confirm button stays hidden until onValueChanged or an add makes a change to
        // confirm.
        confirmButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void confirmEdit() {
        super.confirmEdit();
        refreshInviteeViews();
        if (ListUtils.isNotEmpty(savedInviteeList) && ListUtils.isNullOrEmpty(inviteeList)) {
            restored = true;
        }
    }

    @Override
    protected void cancelEdit() {
        super.cancelEdit();
        cancelTasks();
        inviteeList.clear();
        inviteeList.addAll(savedInviteeList);
        updateListVisibility();
        refreshInviteeViews();
    }

    @Override
    public void onEditModeChanged(final int page) {
        // Posts the work to the host's handler so it runs later on the UI thread instead of inside
        // this callback.
        host.getHandler().post(new ProgressHideTask(this, page));
    }

    @Override
    protected void applyTheme() {

        // headerView comes from the edit stub, so the title colour can only be applied after
        // setupEditViews has inflated it.
        if (!(editLayer == null)) {
            headerView.setBackgroundColor(getTitleColor());
        }
    }

    @Override
    protected Object getData() {
        return getInviteeList();
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    @Override
    public void release() {
        super.release();
    }

    protected ViewGroup getEditLayer() {
        return editLayer;
    }

    @Override
    protected View createView() {
        return getEditLayer();
    }

    /**
     * Refreshes the summary layer from inviteeList, inflating its stub on the first call and
     * wiring all of its click targets to this.
     */
    private void updateViews() {

        // A list whose only entry is the organizer has no real invitees, so it is cleared.
        if (inviteeList.size() == 1 && hasMasterInvitee()) {
            clearAssignee();
        }

        if (inviteeLayer == null) {
            View stub = host.inflateStub(R.id.write_invitee_view_stub);
            inviteeLayer = (ViewGroup) stub.findViewById(R.id.write_invitee_view_layer);
            inviteeCountView = (TextView) stub.findViewById(R.id.write_invitee_cnt);
            inviteeTitleView = (TextView) stub.findViewById(R.id.write_invitee_title);
            inviteeFlowLayout = (FlowLayout) stub.findViewById(R.id.write_invitee_view_list);
            contactButtonArea = stub.findViewById(R.id.write_invitee_view_contact);

            contactGroupSmsView = (TextView) stub.findViewById(R.id.write_invitee_view_contact_group_sms);
            contactGroupEmailView = (TextView) stub.findViewById(R.id.write_invitee_view_contact_group_email);

            inviteeLayer.setOnClickListener(this);
            inviteeTitleView.setOnClickListener(this);
            inviteeCountView.setOnClickListener(this);
            contactGroupSmsView.setOnClickListener(this);
            contactGroupEmailView.setOnClickListener(this);
        }

        // To-dos show a single assignee: the title becomes the assignee label and the count view
        // shows the first entry's NAME.
        if (host.getEventType() == EventType.TODO) {
            inviteeTitleView.setText(context
                    .getString(R.string.todo_assignee_text));
            if (ListUtils.isNotEmpty(inviteeList)) {
                SparseArray<String> invitee = inviteeList.get(0);
                inviteeCountView
                        .setText(invitee
                                .get(BasicInviteeField.NAME.ordinal()));
            }
        } else {
            // For events, the count includes the user or organizer as +1 and treats that person as
            // accepted. Example: three non-master invitees with one accepted are formatted as (4,
            // 2).
            rebuildDisplayList();
            final int inviteeCount = getInviteeCount();
            if (inviteeCount > 0) {
                inviteeTitleView.setVisibility(View.GONE);
                int acceptCount = countAcceptedInvitees();
                final String template = ResourceUtils.getString(R.string.write_invitee_cnt_with_accept);
                inviteeCountView.setText(MessageFormat.format(template, inviteeCount + 1, acceptCount + 1));
            } else {
                inviteeTitleView.setVisibility(View.VISIBLE);
                inviteeCountView.setText("");
            }
            rebuildInviteeFlow();
            // The contact buttons appear only in modify mode, when the list was not cleared, and
            // when there is at least one invitee besides the first chip.
            final int contactAreaVisibility = isModifyMode() && !restored && displayInviteeList.size() > 1 ? View.VISIBLE : View.GONE;
            contactButtonArea.setVisibility(contactAreaVisibility);
        }
        applyTheme();
    }

    /**
     * Rebuilds the chip row from displayInviteeList, with position 0 always the organizer or user,
     * and always ends it with the "+0" count view.
     */
    final void rebuildInviteeFlow() {
        if (inviteeFlowLayout != null) {
            inviteeFlowLayout.removeAllViews();
            for (int i = 0; i < displayInviteeList.size(); i++) {
                SparseArray<String> invitee = displayInviteeList.get(i);
                View inviteeItem = createInviteeItemView(invitee, i);
                inviteeFlowLayout.addView(inviteeItem);
            }
            inviteeFlowLayout.addView(createCountView());
            // Posted to the layout so the task runs after the views just added, rather than during
            // this call.
            inviteeFlowLayout.post(new InviteeListVisibilityTask(this));
        }
    }

    /**
     * Creates the trailing count label. Its tag, INVITEE_COUNT_VIEW_TAG, is how it can be found
     * among the chips.
     */
    private View createCountView() {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5f);
        textView.setText("+0");
        textView.setTextColor(context.getResources().getColor(R.color.gray_ac));
        textView.setTag(INVITEE_COUNT_VIEW_TAG);

        FlowLayout.FlowLayoutParams layoutParams =
                new FlowLayout.FlowLayoutParams(FlowLayout.FlowLayoutParams.WRAP_CONTENT, FlowLayout.FlowLayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private boolean isAcceptStatus(final String status) {
        return AttendeeStatus.fromKey(status) == AttendeeStatus.ACCEPT;
    }

    /**
     * Counts ACCEPT entries in inviteeList. The organizer's MASTER status never matches, so
     * callers add 1 for that person themselves.
     */
    private int countAcceptedInvitees() {
        int count = 0;
        for (SparseArray<String> invitee : inviteeList) {
            String status = getInviteeStatus(invitee);
            count = isAcceptStatus(status) ? count + 1 : count;
        }
        return count;
    }

    /**
     * Fills displayInviteeList with the organizer (modify mode) or a synthetic entry for the
     * current user (create mode) first, then every non-master invitee. inviteeList is sorted in
     * place, which also changes the order the edit list shows.
     */
    private void rebuildDisplayList() {
        displayInviteeList.clear();
        if (isModifyMode()) {
            displayInviteeList.add(masterInvitee);
        } else {
            SparseArray<String> invitee = new SparseArray<String>();
            invitee.append(ExtendedInviteeField.NAME.ordinal(), masterName);
            invitee.append(ExtendedInviteeField.EMAIL.ordinal(), masterEmail);
            displayInviteeList.add(invitee);
        }
        // InviteeComparator receives this view and orders inviteeList itself, not only the display
        // copy.
        Collections.sort(inviteeList, new InviteeComparator(this));
        for (SparseArray<String> invitee : inviteeList) {
            // MASTER entries are skipped because the organizer is already at index 0 of the
            // display list.
            if (!isMasterStatus(invitee)) {
                displayInviteeList.add(invitee);
            }
        }
    }

    /**
     * Counts invitees without the organizer entry. Example: a list holding the organizer and two
     * guests gives 2.
     */
    private int getInviteeCount() {
        int result = inviteeList.size();
        if (hasMasterInvitee()) {
            result -= 1;
        }
        return result;
    }

    private boolean hasMasterInvitee() {
        for (SparseArray<String> invitee : inviteeList) {
            if (isMasterStatus(invitee)) {
                return true;
            }
        }
        return false;
    }

    private void onViewClicked(final View v) {
        // Opens the host's item dialog with this as its listener; the chosen item comes back
        // through onClickDialogItem and then onClick.
        host.showItemDialog(this, v, 0);
    }

    private void clearInvitees() {
        // Clears the to-do assignee: the list and the name and email shown for the selected
        // suggestion.
        assigneeClearButton.setVisibility(View.INVISIBLE);
        inviteeList.clear();
        suggestionNameView.setText("");
        suggestionEmailView.setText("");
    }

    private void updateListVisibility() {
        // The divider under the input appears when there is at least one invitee and the screen is
        // not a to-do screen.
        if (inviteeList.size() >= 1 && host.getWriteType() != AbstractWriteActivity.WriteType.TODO) {
            if (editListLine.getVisibility() == View.GONE) {
                editListLine.setVisibility(View.VISIBLE);
            }
        } else {
            editListLine.setVisibility(View.GONE);
        }
    }

    /**
     * The add button is visible only while the typed text passes EmailUtils.isValidEmail.
     */
    final void updateAddButtonVisibility() {
        String email = inviteeEditText.getText().toString();
        if (EmailUtils.isValidEmail(email)) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    private boolean isSearchResultTaskRunning() {
        return searchResultTask != null && searchResultTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * Starts the background load of invitee details only when there are invitees to look up.
     */
    private void startInviteeSearch() {
        if (inviteeList == null || inviteeList.isEmpty()) {
            return;
        }
        inviteeSearchTask = new InviteeLoadTask(this);
        inviteeSearchTask.executeParallel(new Void[]{});
    }

    private boolean isInviteeSearchRunning() {
        return inviteeSearchTask != null && inviteeSearchTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * Builds one summary chip. The label is the entry's name, falling back to its email. Position
     * 0 instead shows the organizer's owner name, or the "me" string when the entry is the current
     * user.
     */
    private View createInviteeItemView(SparseArray<String> item, int position) {
        View inviteeItem = LayoutInflater.from(context).inflate(R.layout.write_invitee_view_item, null);
        TextView inviteeNameView = (TextView) inviteeItem.findViewById(R.id.write_invitee_view_item_name);
        String name = getInviteeName(item);
        if (TextUtils.isEmpty(name)) {
            name = getInviteeEmail(item);
        }
        if (position == 0) {
            if (organizer != null) {
                name = organizer.ownerName;
            } else if (isSameAsUser(item)) {
                name = ResourceUtils.getString(R.string.me);
            }
        }

        inviteeNameView.setText(name);
        // Only the first chip gets the member icon on its left.
        inviteeNameView.setCompoundDrawablesWithIntrinsicBounds(position == 0 ? R.drawable.plan_member_android : 0, 0, 0, 0);
        Drawable background = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_invitee_tentative_rect, null);
        final String status = getInviteeStatus(item);
        // The accepted background is used for position 0 and for ACCEPT entries; every other chip
        // keeps the tentative background.
        if (position == 0 || !TextUtils.isEmpty(status) && isAcceptStatus(status)) {
            background = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_invitee_accept_rect, null);
        }
        // setBackground only exists from API 16, so older devices use the older setter.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            inviteeNameView.setBackgroundDrawable(background);
        } else {
            inviteeNameView.setBackground(background);
        }
        FlowLayout.FlowLayoutParams layoutParams =
                new FlowLayout.FlowLayoutParams(FlowLayout.FlowLayoutParams.WRAP_CONTENT, FlowLayout.FlowLayoutParams.WRAP_CONTENT);
        inviteeItem.setLayoutParams(layoutParams);
        // The position tag is what ProfileClickListener receives to tell which chip was tapped.
        inviteeItem.setTag(Integer.valueOf(position));
        inviteeItem.setOnClickListener(itemClickListener);
        return inviteeItem;
    }

    private String getInviteeStatus(SparseArray<String> item) {
        return item.get(ExtendedInviteeField.STATUS.ordinal());
    }

    private boolean isSameAsUser(SparseArray<String> item) {
        return TextUtils.equals(getInviteeEmail(item), masterEmail);
    }

    /**
     * Links a subordinate and a representative both ways: item gets REPRESENT_EMAIL, and the
     * invitee with that address gets SUBDIARY_EMAIL pointing back at item's email. Nothing is
     * written when no invitee's email matches.
     */
    void linkRepresentEmail(SparseArray<String> item, String representEmail) {
        if (TextUtils.isEmpty(representEmail)) {
            return;
        }
        for (SparseArray<String> invitee : inviteeList) {
            if (invitee.get(ExtendedInviteeField.EMAIL.ordinal()).equals(representEmail)) {
                item.append(ExtendedInviteeField.REPRESENT_EMAIL.ordinal(), representEmail);
                invitee.append(ExtendedInviteeField.SUBDIARY_EMAIL.ordinal(), item.get(ExtendedInviteeField.EMAIL.ordinal()));
            }
        }
    }

    /**
     * Rejects the user's own address first and an empty address second. Either way the input is
     * cleared and a toast explains the reason.
     */
    boolean validateEmail(final String email) {
        if (masterEmail.equals(email)) {
            inviteeEditText.setText("");
            ToastUtil.showToast(context, ResourceUtils.getString(R.string.invitee_error_message_is_master), Toast.LENGTH_SHORT);
            return false;
        } else if (TextUtils.isEmpty(email)) {
            inviteeEditText.setText("");
            ToastUtil.showToast(context, ResourceUtils.getString(R.string.invitee_email_is_empty),
                    Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * Adds a person found by the contact search, using the domain email, mobile, job title and
     * company from the result.
     */
    void addInviteeFromResult(InviteeSearchResult result, String extra,
                                      AttendeeStatus status) {
        addInviteeEntry(result.getDomainEmail(), result.getName(), extra, status, "", "", result.getMobile(),
                result.getJobTitle(), result.getCompany());

    }


    /**
     * The add overloads below fill the fields they lack with empty strings, which addInviteeEntry
     * skips, so those keys are never stored.
     */
    private void addInviteeBasic(String email, String name, String extra, AttendeeStatus status) {
        addInviteeWithRepresent(email, name, extra, status, "");
    }


    private void addInviteeWithRepresent(String email, String name, String extra,
                                         AttendeeStatus status, String representEmail) {
        addInviteeWithDetails(email, name, extra, status, representEmail, "", "");
    }

    private void addInviteeWithDetails(String email, String name, String extra, AttendeeStatus status,
                                       String representEmail, String subdiaryEmail, String phoneNumber) {
        addInviteeEntry(email, name, extra, status, representEmail, subdiaryEmail, phoneNumber, "", "");
    }

    /**
     * Adds one invitee after the checks below. Entries with no email are ignored, and the input is
     * cleared before the checks run.
     */
    final void addInviteeEntry(String email, String name, String extra, AttendeeStatus status,
                         String representEmail, String subdiaryEmail, String phoneNumber, String job, String company) {
        if (TextUtils.isEmpty(email)) {
            return;
        }

        inviteeEditText.setText("");

        // One pass both links and checks for duplicates. If the new person's representative is
        // already listed, that entry gets SUBDIARY_EMAIL set to the new address. If a listed
        // subordinate names the new person, that entry gets REPRESENT_EMAIL.
        for (SparseArray<String> invitee : inviteeList) {
            if (invitee.get(ExtendedInviteeField.EMAIL.ordinal()).equals(representEmail)) {
                invitee.append(ExtendedInviteeField.SUBDIARY_EMAIL.ordinal(), email);
            }

            if (invitee.get(ExtendedInviteeField.EMAIL.ordinal()).equals(subdiaryEmail)) {
                invitee.append(ExtendedInviteeField.REPRESENT_EMAIL.ordinal(), email);
            }

            // An address that is already present aborts the add with a toast; the comparison is
            // exact, so letter case matters.
            if (TextUtils.equals(invitee.get(ExtendedInviteeField.EMAIL.ordinal()), email)) {
                ToastUtil.showToast(context,
                        (email + "\n" + ResourceUtils.getString(R.string.invitee_error_message_is_already_exist_invitee)),
                        Toast.LENGTH_SHORT);
                return;
            }
        }

        // The 50-person cap applies only when creating. Example: a new event that already has 50
        // entries gets the exceed toast and no new entry.
        if (!isModifyMode() && inviteeList.size() >= MAX_INVITEE_COUNT) {
            ToastUtil.showToast(context, ErrorCode.EXCEED_INVITABLE_USERS.getMessage(), Toast.LENGTH_SHORT);
            return;
        }

        // Only fields with values are stored, so a missing key and an empty value both read back
        // as empty through TextUtils checks.
        final SparseArray<String> item = new SparseArray<String>();
        
        // Basic fields
        item.append(ExtendedInviteeField.NAME.ordinal(), name);
        item.append(ExtendedInviteeField.EMAIL.ordinal(), email);
        item.append(ExtendedInviteeField.EXTRA.ordinal(), extra);
        item.append(ExtendedInviteeField.STATUS.ordinal(), status.getKey());
        
        // Extended fields
        if (!TextUtils.isEmpty(representEmail)) {
            item.append(ExtendedInviteeField.REPRESENT_EMAIL.ordinal(), representEmail);
        }
        
        if (!TextUtils.isEmpty(subdiaryEmail)) {
            item.append(ExtendedInviteeField.SUBDIARY_EMAIL.ordinal(), subdiaryEmail);
        }
        
        if (!TextUtils.isEmpty(phoneNumber)) {
            item.append(ExtendedInviteeField.PHONE.ordinal(), phoneNumber);
        }
        
        if (!TextUtils.isEmpty(job)) {
            item.append(ExtendedInviteeField.JOB.ordinal(), job);
        }
        
        if (!TextUtils.isEmpty(company)) {
            item.append(ExtendedInviteeField.COMPANY.ordinal(), company);
        }

        // The organizer is always inserted first, because summary and count logic treat index 0
        // specially.
        if (status == AttendeeStatus.MASTER) {
            inviteeList.add(0, item);
        } else {
            inviteeList.add(item);
        }

        // Updates the divider only; callers refresh the adapter and counts themselves.
        updateListVisibility();
    }

    /**
     * Makes this person the single to-do assignee, replacing any previous one. The name and email
     * also go to the views that show the selected assignee.
     */
    void setMasterInvitee(String id, String email, String name, String extra) {
        inviteeEditText.setText("");
        assigneeClearButton.setVisibility(View.VISIBLE);
        SparseArray<String> item = new SparseArray<String>();
        // BasicInviteeField.ID has ordinal 6, the same key ExtendedInviteeField.SUBDIARY_EMAIL
        // uses, so a stored ID reads back under that field too.
        item.append(BasicInviteeField.ID.ordinal(), id);
        item.append(BasicInviteeField.NAME.ordinal(), name);
        item.append(BasicInviteeField.EMAIL.ordinal(), email);
        item.append(BasicInviteeField.EXTRA.ordinal(), extra);
        inviteeList.clear();
        inviteeList.add(item);
        suggestionNameView.setText(item.get(BasicInviteeField.NAME.ordinal()));
        suggestionEmailView.setText(item.get(BasicInviteeField.EMAIL.ordinal()));
    }

    private boolean isTentativeStatus(String status) {
        return AttendeeStatus.fromKey(status) == AttendeeStatus.TENTATIVE;
    }

    private boolean isRejectStatus(String status) {
        return AttendeeStatus.fromKey(status) == AttendeeStatus.REJECT;
    }

    /**
     * Returns the first entry's name and id under the keys "name" and "id". The bundle is empty
     * when the layer is hidden or no assignee is set.
     */
    public Bundle getAssigneeBundle() {

        Bundle bundle = new Bundle();

        if (inviteeLayer != null) {
            if (inviteeLayer.getVisibility() == View.VISIBLE) {
                if (inviteeList.size() > 0) {

                    String name = inviteeList.get(0).get(
                            BasicInviteeField.NAME.ordinal());
                    String id = inviteeList.get(0).get(
                            BasicInviteeField.ID.ordinal());
                    bundle.putString("name", name);
                    bundle.putString("id", id);
                }
            }
        }

        return bundle;
    }

    /**
     * Opens the group contact screen with the send type, the contact list and the event's content
     * and memo. NEW_TASK lets the start succeed even when context is not an Activity.
     */
    private void startGroupContact(InviteeGroupContactActivity.SendType type) {
        Intent intent = new Intent(context,
                InviteeGroupContactActivity.class);
        intent.putExtra("sendType", type.toString());
        intent.putExtra("sendContacts",
                getContactGroupList(type));

        intent.putExtra("content", scheduleData.getSchedule().content);
        intent.putExtra("memo", scheduleData.getMaster().memoContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Loads defaults and builds the summary. masterEmail and masterName start as the logged-in
     * user and may be replaced by bindSchedule.
     */
    private void initialize(final boolean skipLoadSender) {
        calendarRepository = new EventManager();
        userRepository = new ExternalAccountManager();
        masterEmail = AuthManager.getAuth().getEmail();
        masterName = AuthManager.getAuth().getName();
        searcher = new ContactSearcher(context);
        if (!skipLoadSender) {
            phoneSmsHelper = new InviteeSender(activity);
        }
        updateViews();
    }

    /**
     * cancel(true) also interrupts the task's thread if it is already running.
     */
    public void cancelTasks() {
        if (isInviteeSearchRunning()) {
            inviteeSearchTask.cancel(true);
        }
        if (isSearchResultTaskRunning()) {
            searchResultTask.cancel(true);
        }
    }

    public boolean isInviteeLayerVisible() {
        return inviteeLayer != null && inviteeLayer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onRefresh() {
        // Called back by the suggestion adapter. It brings the keyboard back to the invitee input.
        host.showKeyboard(inviteeEditText);
    }

    private boolean isMasterStatus(SparseArray<String> item) {
        return TextUtils.equals(item.get(ExtendedInviteeField.STATUS.ordinal()), AttendeeStatus.MASTER.getKey());
    }

    /**
     * SMS uses smsInviteeList directly. Email uses inviteeList, and when the organizer is not in
     * it, a copy with masterInvitee at the front, so the shared list is never changed.
     */
    private Serializable getContactGroupList(InviteeGroupContactActivity.SendType type) {
        ArrayList<SparseArray<String>> contactGroupList = type == InviteeGroupContactActivity.SendType.SMS ? smsInviteeList : inviteeList;
        if (type == InviteeGroupContactActivity.SendType.EMAIL && !hasMasterInvitee()) {
            contactGroupList = new ArrayList<SparseArray<String>>(inviteeList);
            contactGroupList.add(0, masterInvitee);
        }
        return contactGroupList;
    }

    private String getInviteeName(SparseArray<String> item) {
        return item.get(ExtendedInviteeField.NAME.ordinal());
    }

    /**
     * Converts entries to Invitee objects for saving and counting. MASTER entries are dropped, and
     * a missing status becomes WAIT.
     */
    private ArrayList<Invitee> toInviteeItems(ArrayList<SparseArray<String>> items) {
        final ArrayList<Invitee> invitees = new ArrayList<Invitee>();
        for (SparseArray<String> item : items) {
            if (!isMasterStatus(item)) {
                final Invitee invitee = new Invitee(item.get(ExtendedInviteeField.NAME.ordinal()),
                        item.get(ExtendedInviteeField.EMAIL.ordinal()));
                final String status = item.get(ExtendedInviteeField.STATUS.ordinal());
                invitee.replyStatus = status == null ? AttendeeStatus.WAIT : AttendeeStatus.fromKey(status);
                invitees.add(invitee);
            }
        }
        return invitees;
    }

    String getInviteeEmail(SparseArray<String> item) {
        return item.get(ExtendedInviteeField.EMAIL.ordinal());
    }

    private String getInviteeJob(SparseArray<String> item) {
        return item.get(ExtendedInviteeField.JOB.ordinal());
    }

    private String getInviteeCompany(SparseArray<String> item) {
        return item.get(ExtendedInviteeField.COMPANY.ordinal());
    }

    /**
     * Adds each loaded invitee through the normal add path, so duplicates are skipped and the
     * create-mode cap applies. The counts are then recomputed from the passed list alone.
     */
    private void showInvitees(final ArrayList<Invitee> invitees) {

        for (final Invitee invitee : invitees) {
            addInviteeBasic(invitee.email, invitee.name, "", invitee.replyStatus);
        }

        inviteeAdapter.notifyDataSetChanged();

        updateStatusCount(invitees);
    }

    /**
     * Fills the count row template with (total including the user or organizer, accepted + 1,
     * tentative, waiting, rejected). Example: ACCEPT, WAIT and REJECT with no organizer entry give
     * (4, 2, 0, 1, 1). Other statuses are not counted.
     */
    private void updateStatusCount(ArrayList<Invitee> invitees) {
        int accept = 0;
        int tentative = 0;
        int wait = 0;
        int reject = 0;
        for (final Invitee item : invitees) {
            if (item.replyStatus == AttendeeStatus.ACCEPT) {
                accept++;
            } else if (item.replyStatus == AttendeeStatus.TENTATIVE) {
                tentative++;
            } else if (item.replyStatus == AttendeeStatus.WAIT) {
                wait++;
            } else if (item.replyStatus == AttendeeStatus.REJECT) {
                reject++;
            }
        }
        final String template = ResourceUtils.getString(R.string.write_invitee_list_cnt);
        listCountView.setText(MessageFormat.format(template, getInviteeCount() + 1, accept + 1, tentative, wait, reject));
    }

    /**
     * An empty list changes nothing. Otherwise the editor views are built, the invitees are added,
     * the count row and contact area are shown and the summary is refreshed.
     */
    public void setInvitees(final ArrayList<Invitee> invitees) {
        if(!invitees.isEmpty()) {
            setupEditViews();
            showInvitees(invitees);

            listCountView.setVisibility(View.VISIBLE);
            listCountLine.setVisibility(View.VISIBLE);
            contactLayout.setVisibility(View.VISIBLE);
            
            updateViews();
        }
    }

    @Override
    protected void bindSchedule(final EventBundle scheduleData) {

        if (scheduleData.getSchedule().appointmentType != MeetingRole.GENERAL) {
            editScope = RecurrenceScope.ALL;
            this.scheduleData = scheduleData;
            final CalendarEntity calendar = calendarRepository.findEventById(scheduleData.getSchedule().calendarId);
            // Account id 0 means the logged-in user's own calendar; otherwise the external
            // account's address is used.
            if(calendar.accountIdValue == 0) {
                masterEmail = AuthManager.getAuth().getEmail();
                masterName = AuthManager.getAuth().getName();
            } else {
                masterEmail = userRepository.getAccount(calendar.accountIdValue).userEmail;
                masterName = masterEmail;
                if(masterEmail.contains("@")) {
                    masterName = masterEmail.substring(0, masterEmail.lastIndexOf("@"));
                }
            }

            // The organizer comes from the event master's nickname and address. startEdit adds its
            // status later.
            EventMaster eventMaster = scheduleData.getMaster();
            Invitee master = new Invitee(eventMaster.masterNickName, eventMaster.masterEmail);

            masterInvitee.append(ExtendedInviteeField.EMAIL.ordinal(), master.email);
            masterInvitee.append(ExtendedInviteeField.NAME.ordinal(), master.name);

            setupEditViews();
            showInvitees(scheduleData.getAttendees());

            listCountView.setVisibility(View.VISIBLE);
            listCountLine.setVisibility(View.VISIBLE);
            contactLayout.setVisibility(View.VISIBLE);
            // Detail lookup starts only after the attendees are in the list, because
            // startInviteeSearch does nothing on an empty list.
            startInviteeSearch();

            updateViews();
        }
    }

    public void onEventLoaded(final TodoHolder holder) {
        // Only subscriber to-do calendars that have an assignee id show an assignee here.
        if (holder.todoCalendar != null && holder.todoCalendar.toTodo().isSubscriber()) {
            if (!TextUtils.isEmpty(holder.todo.assigneeUserId)) {
                assigneeTag = holder.todoCalendar.toTodo().description;
                setupEditViews();
                if (TextUtils.isEmpty(holder.todo.assigneeUserId)) {
                    updateViews();
                } else {
                    // The assignee is shown at once by id and name with an empty email, and
                    // InviteeLookupTask is started with the id to fill in the rest.
                    setMasterInvitee(holder.todo.assigneeUserId, "", holder.todo.assigneeName, "");
                    searchResultTask = new InviteeLookupTask(this);
                    searchResultTask.executeParallel(holder.todo.assigneeUserId);
                    updateViews();
                }
            }
        }
    }

    /**
     * inviteeLayer already exists here, because the constructor's updateViews inflated it.
     */
    public void setLayerVisibilityWithTag(boolean visibility, String assigneeTag) {
        this.assigneeTag = assigneeTag;
        inviteeLayer.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setOrganizer(final CalendarEntity calendar) {
        // The organizer is used for the first chip's label. The adapter is refreshed only if the
        // editor has been built.
        organizer = calendar;
        if (inviteeAdapter != null) {
            inviteeAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Builds the edit layer on the first call. On later calls it instead snapshots inviteeList for
     * cancelEdit, renews the suggestion adapter with the current tag and clears the list
     * selection.
     */
    private void setupEditViews() {
        if (editLayer != null) {
            savedInviteeList.clear();
            savedInviteeList.addAll(inviteeList);

            if (host.getEventType() == EventType.TODO) {
                suggestionAdapter = new InviteeSuggestionAdapter(context, true);
                suggestionAdapter.setAssigneeTag(assigneeTag);
            } else {
                suggestionAdapter = new InviteeSuggestionAdapter(context);
            }

            inviteeAdapter.setSelectedPosition(-1);
            inviteeAdapter.notifyDataSetChanged();
        } else {
            View stub = host.inflateStub(R.id.write_invitee_edit_stub);
            editLayer = (ViewGroup) stub.findViewById(R.id.write_invitee_edit_layer);
            headerView = stub.findViewById(R.id.write_header);
            addButton = (ImageButton) stub.findViewById(R.id.write_invitee_add);
            addButton.setOnClickListener(this);

            inviteeEditText = (AutoCompleteTextView) stub.findViewById(R.id.write_invitee_edit);
            // The hint from the layout gets the smaller extra text appended; decorateHint does not
            // append it twice.
            inviteeEditText.setHint(decorateHint(inviteeEditText.getHint().toString()));

            inviteeAdapter = new InviteeAdapter(context);
            inviteeListView = (ListView) stub.findViewById(R.id.write_invitee_edit_list);
            inviteeListView.setAdapter(inviteeAdapter);
            editListLine = stub.findViewById(R.id.write_invitee_edit_list_line);
            listCountView = (TextView) stub.findViewById(R.id.write_invitee_list_cnt);
            listCountLine = stub.findViewById(R.id.write_invitee_list_cnt_line);
            contactLayout = (ViewGroup) stub.findViewById(R.id.write_invitee_contact);
            editGroupSmsLayout = (ViewGroup) stub.findViewById(R.id.write_invitee_edit_group_sms);
            editGroupSmsLayout.setOnClickListener(this);

            editGroupEmailLayout = (ViewGroup) stub.findViewById(R.id.write_invitee_edit_group_email);
            editGroupEmailLayout.setOnClickListener(this);

            suggestionItemView = stub.findViewById(R.id.write_invitee_suggestion_item);

            assigneeClearButton = (ImageButton) editLayer.findViewById(R.id.write_assignee_clear);
            assigneeClearButton.setOnClickListener(this);

            backButton = (ImageButton) stub.findViewById(R.id.write_back);
            confirmButton = (ImageButton) stub.findViewById(R.id.write_confirm);
            backButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);

            // To-dos pick a single assignee, so the list is hidden and one suggestion row shows
            // the chosen name and email. Picks go to InviteeItemClickListener.
            if (host.getEventType() == EventType.TODO) {
                suggestionNameView = (TextView) suggestionItemView.findViewById(R.id.write_invitee_item_name);
                suggestionEmailView = (TextView) suggestionItemView.findViewById(R.id.write_invitee_item_email);

                suggestionNameView.setText("");
                suggestionEmailView.setText("");

                suggestionAdapter = new InviteeSuggestionAdapter(context, true);
                suggestionAdapter.setAssigneeTag(assigneeTag);
                suggestionAdapter.setListener(this);
                inviteeEditText.setAdapter(suggestionAdapter);
                inviteeEditText.setDropDownBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.shape_suggestion_background, null));
                inviteeEditText.setOnItemClickListener(new InviteeItemClickListener(this));

                ((ImageView) editLayer.findViewById(R.id.write_invitee_edit_icon)).setImageResource(R.drawable.todo_person_press);
                ((ImageView) editLayer.findViewById(R.id.write_invitee_edit_icon)).setBackgroundResource(R.drawable.shape_todo_circle_pressed);

                inviteeEditText.setHint(decorateHint(context.getString(R.string.assignee_hint)));

                inviteeListView.setVisibility(View.GONE);
                listCountView.setVisibility(View.INVISIBLE);
                suggestionItemView.setVisibility(View.VISIBLE);
            } else {
                suggestionAdapter = new InviteeSuggestionAdapter(context);
                suggestionAdapter.setListener(this);
                inviteeEditText.setAdapter(suggestionAdapter);
                inviteeEditText.setDropDownBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.shape_suggestion_background, null));
                inviteeEditText.setOnItemClickListener(new InviteeAddClickListener(this));

                inviteeListView.setVisibility(View.VISIBLE);
                suggestionItemView.setVisibility(View.GONE);

                assigneeClearButton.setVisibility(View.GONE);
            }

            applyTheme();
        }
    }

    /**
     * True once bindSchedule has loaded an existing meeting; it stays false for new events.
     */
    private boolean isModifyMode() {
        return editScope != RecurrenceScope.NEW;
    }

    /**
     * Appends the extra hint if it is not already there and shows it at 14sp. When the whole hint
     * would overflow, the main part shrinks to 18sp.
     */
    private SpannableStringBuilder decorateHint(String baseHint) {

        Paint basePaint = inviteeEditText.getPaint();
        Paint extraPaint = new Paint(basePaint);
        // Measurement uses a copy of the input's paint with a text size of 14, so the width check
        // sees the smaller extra text.
        extraPaint.setTextSize(14);
        
        String extraHint = ResourceUtils.getString(R.string.write_invitee_hint_extra);
        if (baseHint.indexOf(extraHint) == -1) {
            baseHint += extraHint;
        }

        SpannableStringBuilder hint = new SpannableStringBuilder(baseHint);
        int startPos = baseHint.indexOf(extraHint);
        int endPos = startPos + extraHint.length();
        hint.setSpan(new AbsoluteSizeSpan(14, true), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        float baseWidth = basePaint.measureText(baseHint.substring(0, startPos));
        float hintWidth = extraPaint.measureText(baseHint.substring(startPos, endPos));
        // Example: a 1080px-wide screen at density 3 loses 379.5px for 126.5dp, leaving 700.5px
        // for the hint.
        float availableWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(126.5f);

        if ((baseWidth + hintWidth) > availableWidth) {
            hint.setSpan(new AbsoluteSizeSpan(18, true), 0, startPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return hint;
    }

    /**
     * Common exit for confirm and cancel: stop lookups, slide the editor out, then redraw the
     * summary.
     */
    private void refreshInviteeViews() {
        cancelTasks();
        slideOut(editLayer);
        updateViews();
    }

    public ArrayList<Invitee> parseAddresses(final String addresses) {
        final ArrayList<Invitee> invitees = new ArrayList<Invitee>();
        if (!TextUtils.isEmpty(addresses)) {
            LinkedHashSet<Rfc822Token> result = parseRecipients(addresses);
            if (result.size() > MAX_INVITEE_COUNT) {
                ToastUtil.showToast(context, ErrorCode.EXCEED_INVITABLE_USERS.getMessage(), Toast.LENGTH_SHORT);
            } else {
                for (Rfc822Token rfc822Token : result) {
                    String name = rfc822Token.getName();
                    String email = rfc822Token.getAddress();
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                        if (TextUtils.indexOf(email, "@") > 0) {
                            name = TextUtils.split(email, "@")[0];
                        }
                    }
                    final Invitee invitee = new Invitee(name, email);
                    invitees.add(invitee);
                }
            }
        }
        return invitees;
    }

    /**
     * The validator is built from the user's email domain; its fixText rewrites the input before
     * Rfc822Tokenizer splits it.
     */
    private LinkedHashSet<Rfc822Token> parseRecipients(final String recipients) {
        final InviteeAddressValidator validator = new InviteeAddressValidator(EmailUtils.getEmailDomain(masterEmail));
        final LinkedHashSet<Rfc822Token> rfc822Tokens = new LinkedHashSet<Rfc822Token>();
        Rfc822Tokenizer.tokenize(validator.fixText(recipients), rfc822Tokens);
        // Removes invalid addresses through the iterator, which avoids a
        // ConcurrentModificationException while looping over the set.
        for (final Iterator<Rfc822Token> iter = rfc822Tokens.iterator(); iter.hasNext(); ) {
            final Rfc822Token token = iter.next();
            if (!validator.isValid(token.getAddress())) {
                iter.remove();
            }
        }
        return rfc822Tokens;
    }

    /**
     * Empties the list, the display list and the adapter; nothing happens when the list is already
     * empty.
     */
    public void clearAssignee() {
        if (inviteeList.size() > 0) {
            inviteeList.clear();
            displayInviteeList.clear();
            inviteeAdapter.notifyDataSetChanged();
            updateListVisibility();
        }
    }

    /**
     * Chooses the row icon from the status: accept, tentative or reject. Anything else, including
     * a missing status, WAIT or MASTER, gets the hyphen icon.
     */
    private int getStatusIconRes(SparseArray<String> item) {
        int iconRes = R.drawable.invitee_hyphen_icon;
        final String status = getInviteeStatus(item);

        if (!TextUtils.isEmpty(status)) {
            if (isAcceptStatus(status)) {
                iconRes = R.drawable.invitee_accept_icon;
            } else if (isTentativeStatus(status)) {
                iconRes = R.drawable.invitee_tentative_icon;
            } else if (isRejectStatus(status)) {
                iconRes = R.drawable.invitee_reject_icon;
            }
        }
        return iconRes;
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();

        // This check comes first so that, outside to-dos and in MODIFY scope, summary taps open
        // the item dialog instead of the editor.
        if (isEditableClick(id)) {
            onViewClicked(v);
        } else if (id == R.id.write_assignee_clear) {
            // Clearing the assignee counts as a change, so the confirm button is shown.
            onValueChanged();
            clearInvitees();
        } else if (id == R.id.write_invitee_add) {
            // Adds the typed address with WAIT status once validateEmail accepts it. The add
            // button is hidden whatever the outcome.
            final String email = inviteeEditText.getText().toString().trim();
            if (validateEmail(email)) {
                addInviteeBasic(inviteeEditText.getText().toString().trim(), "", "", AttendeeStatus.WAIT);
                inviteeAdapter.notifyDataSetChanged();
                host.setChanged(true);
                confirmButton.setVisibility(View.VISIBLE);
            }
            addButton.setVisibility(View.GONE);
        } else if (id == R.id.write_invitee_view_layer ||
                id == R.id.write_invitee_title ||
                id == R.id.write_invitee_cnt) {
            startEdit();
        } else if (id == R.id.write_invitee_view_contact_group_sms || id == R.id.write_invitee_edit_group_sms) {
            // Group SMS needs at least one SMS contact and group email needs at least one invitee.
            // Each sends a click statistic before opening the group screen.
            if (!ListUtils.isNullOrEmpty(smsInviteeList)) {
                PWENclicksManager.getSharedInstance().sendData("sco.asms");
                startGroupContact(InviteeGroupContactActivity.SendType.SMS);
            }
        } else if (id == R.id.write_invitee_view_contact_group_email || id == R.id.write_invitee_edit_group_email) {
            if (!ListUtils.isNullOrEmpty(inviteeList)) {
                PWENclicksManager.getSharedInstance().sendData("sco.amail");
                startGroupContact(InviteeGroupContactActivity.SendType.EMAIL);
            }
        } else if (id == R.id.write_back) {
            cancelEdit();
        } else if (id == R.id.write_confirm) {
            confirmEdit();
        }
    }

    /**
     * True only for non-to-do events in MODIFY recurrence scope, and only for the summary's layer,
     * title, count or chip row.
     */
    private boolean isEditableClick(int id) {
        return host.getEventType() != EventType.TODO && getRecurrenceScope() == RecurrenceScope.MODIFY &&
                (id == R.id.write_invitee_view_layer || id == R.id.write_invitee_title
                        || id == R.id.write_invitee_cnt || id == R.id.write_invitee_view_list);
    }

    @Override
    protected void sendClickStats() {
        if (host.getEventType() == EventType.ALLDAY || host.getEventType() == EventType.GENERAL) {
            PWENclicksManager.getSharedInstance().sendData("scm.invite");
        } else if (host.getEventType() == EventType.TODO) {
            PWENclicksManager.getSharedInstance().sendData("tdo.charge");
        }
    }

    @Override
    public void onClickDialogItem(final View v) {
        onClick(v);
    }

    @Override
    protected void onValueChanged() {
        if (editLayer != null) {
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns non-master invitees only when the summary layer exists, is visible and has entries;
     * otherwise an empty list.
     */
    protected ArrayList<Invitee> getInviteeList() {
        if (inviteeLayer != null) {
            if (inviteeLayer.getVisibility() == View.VISIBLE) {
                if (inviteeList.size() > 0) {
                    return toInviteeItems(inviteeList);
                }
            }
        }
        return new ArrayList<Invitee>();
    }

    /**
     * Redraws the summary after changing visibility so its counts and chips match.
     */
    public void setInviteeLayerVisibility(int visibility) {
        if (inviteeLayer != null) {
            inviteeLayer.setVisibility(visibility);
            updateViews();
        }
    }

    @Override
    public void disable() {
        if (inviteeLayer != null) {
            inviteeLayer.setEnabled(false);
            inviteeLayer.findViewById(R.id.write_invitee_title).setEnabled(false);
            inviteeLayer.findViewById(R.id.write_invitee_cnt).setEnabled(false);
        }
    }

    /**
     * Edit-list adapter that reads the outer inviteeList directly. Its position numbers are
     * inviteeList indexes, and selectedPosition is -1 when no row is selected.
     */
    public class InviteeAdapter extends BaseAdapter implements View.OnClickListener {

        private static final int NO_SELECTION = -1;
        private LayoutInflater inflater;
        private int selectedPosition = NO_SELECTION;

        public InviteeAdapter(final Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Returns a row from its action panel to the plain row and clears the selection.
         */
        private void resetEditState(final InviteeAdapter.InviteeViewHolder holder) {
            holder.rowContainer.setVisibility(View.VISIBLE);
            holder.editContainer.setVisibility(View.GONE);
            selectedPosition = NO_SELECTION;
        }

        /**
         * True when the entry has a SUBDIARY_EMAIL, meaning it represents someone; such rows hide
         * their remove button.
         */
        private boolean isSubdiaryInvitee(SparseArray<String> item) {
            final String subdiaryEmail = item.get(ExtendedInviteeField.SUBDIARY_EMAIL.ordinal());
            return subdiaryEmail != null && !TextUtils.isEmpty(subdiaryEmail);
        }

        public SparseArray<String> getInviteeAt(final int position) {
            return inviteeList.get(position);
        }

        public void setSelectedPosition(final int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            return inviteeList.size();
        }

        @Override
        public Object getItem(final int position) {
            return getInviteeAt(position);
        }

        @Override
        public long getItemId(final int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            InviteeAdapter.InviteeViewHolder holder;
            // View-holder pattern: a recycled row reuses its holder, and a new row is inflated and
            // its child views cached once.
            if (convertView != null) {
                holder = (InviteeAdapter.InviteeViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.write_invitee_list_item, null);
                holder = new InviteeViewHolder();
                holder.rowContainer = (ViewGroup) convertView.findViewById(R.id.write_invitee_list_item_view);
                holder.nameView = (TextView) convertView.findViewById(R.id.write_invitee_list_name);
                holder.emailView = (TextView) convertView.findViewById(R.id.write_invitee_list_email);
                holder.removeButton = (ImageButton) convertView.findViewById(R.id.write_invitee_list_remove);
                holder.editContainer = (ViewGroup) convertView.findViewById(R.id.write_invitee_list_item_edit);
                holder.tellButton = (ImageButton) convertView.findViewById(R.id.write_invitee_list_item_edit_tell);
                holder.smsButton = (ImageButton) convertView.findViewById(R.id.write_invitee_list_item_edit_sms);
                holder.mailButton = (ImageButton) convertView.findViewById(R.id.write_invitee_list_item_edit_email);
                holder.closeButton = (ImageButton) convertView.findViewById(R.id.write_invitee_list_item_edit_close);

                // The action panel buttons get their listener only when the row is first created
                // in modify mode; recycled rows keep whatever they got then.
                if (isModifyMode()) {
                    holder.tellButton.setOnClickListener(this);
                    holder.smsButton.setOnClickListener(this);
                    holder.mailButton.setOnClickListener(this);
                    holder.closeButton.setOnClickListener(this);
                }
                convertView.setTag(holder);
            }

            final SparseArray<String> item = getInviteeAt(position);
            final String name = getInviteeName(item);
            final String email = getInviteeEmail(item);
            final String job = getInviteeJob(item);
            final String company = getInviteeCompany(item);
            final String displayName = TextUtils.isEmpty(name) ? email.substring(0, email.lastIndexOf("@")) : name;

            holder.email = email;
            holder.nameView.setText(displayName);
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(getStatusIconRes(item), 0, 0, 0);

            // Under the service check in CalendarApp the second line shows the email. Otherwise it
            // shows job and company.
            if (CalendarApp.isNaverService()) {
                holder.emailView.setText(email);
            } else {
                final String workInfo = job + " / " + company;
                final String info;
                final String j = TextUtils.isEmpty(job) ? "" : job;
                final String c = TextUtils.isEmpty(company) ? "" : company;

                // Both present gives "job / company"; one present gives just that one; neither
                // gives an empty line.
                if ((TextUtils.isEmpty(j)) || (TextUtils.isEmpty(c))) {
                    info = j + c;
                } else {
                    info = workInfo;
                }

                holder.emailView.setText(info);
            }

            // Stored on every bind because recycled holders move between positions, and the click
            // handlers read it.
            holder.position = position;

            holder.rowContainer.setOnClickListener(this);
            holder.removeButton.setOnClickListener(this);


            holder.removeButton.setVisibility(View.VISIBLE);

            // Rows are recycled, so each visibility is set here for both outcomes. Only the
            // organizer may remove people, and not representative rows. The organizer's own row
            // gets the member icon and no remove button.
            if (isModifyMode()) {
                if (TextUtils.equals(scheduleData.getMaster().masterEmail, masterEmail)) {
                    holder.removeButton.setVisibility(isSubdiaryInvitee(item) ? View.GONE : View.VISIBLE);
                } else {
                    holder.removeButton.setVisibility(View.GONE);
                }

                if (TextUtils.equals(email, scheduleData.getMaster().masterEmail)) {
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plan_member_android, 0, 0, 0);
                    holder.removeButton.setVisibility(View.GONE);
                }

                // No phone and no other number hides call and SMS. Either number shows call, but
                // only PHONE shows SMS.
                if ((item.get(ExtendedInviteeField.PHONE.ordinal()) == null ||
                        TextUtils.isEmpty(item.get(ExtendedInviteeField.PHONE.ordinal()))) &&
                        (item.get(ExtendedInviteeField.ETC_NUM.ordinal()) == null ||
                                TextUtils.isEmpty(item.get(ExtendedInviteeField.ETC_NUM.ordinal())))) {
                    holder.tellButton.setVisibility(View.GONE);
                    holder.smsButton.setVisibility(View.GONE);
                }

                if ((item.get(ExtendedInviteeField.PHONE.ordinal()) != null && !TextUtils.isEmpty(item.get(ExtendedInviteeField.PHONE.ordinal()))) ||
                        (item.get(ExtendedInviteeField.ETC_NUM.ordinal()) != null && !TextUtils.isEmpty(item.get(ExtendedInviteeField.ETC_NUM.ordinal())))) {
                    holder.tellButton.setVisibility(View.VISIBLE);
                }

                if ((item.get(ExtendedInviteeField.PHONE.ordinal()) != null && !TextUtils.isEmpty(item.get(ExtendedInviteeField.PHONE.ordinal())))) {
                    holder.smsButton.setVisibility(View.VISIBLE);
                }

            } else {
                // When creating, every row is removable except representative rows.
                holder.removeButton.setVisibility(isSubdiaryInvitee(item) ? View.GONE : View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            updateStatusCount(InviteeWriteView.this.toInviteeItems(inviteeList));
        }

        @Override
        public void onClick(final View v) {
            final InviteeAdapter.InviteeViewHolder holder = (InviteeWriteView.InviteeAdapter.InviteeViewHolder) ((View) v.getParent().getParent()).getTag();
            final int id = v.getId();
            if (id == R.id.write_invitee_list_item_view) {
                // Tapping a row opens the profile dialog for that entry, with the event and the
                // current user's address and name.
                selectedPosition = ((InviteeWriteView.InviteeAdapter.InviteeViewHolder)((View) v.getParent()).getTag()).position;
                SparseArray<String> item = inviteeList.get(selectedPosition);

                ProfileDialogFragment fragment = ProfileDialogFragment.newInstance(
                        CalendarApp.isNaverService() ? ProfileDialogFragment.ProfileType.NAVER : ProfileDialogFragment.ProfileType.WORKS,
                        item, scheduleData, masterEmail, masterName);
                fragment.show(host.getHostFragmentManager(), "ProfileDialogFragment");

            } else if (id == R.id.write_invitee_list_remove) {
                // Before removing a row, its entry leaves the SMS list, and the representative it
                // points to has its SUBDIARY_EMAIL link cleared.
                SparseArray<String> targetItem = inviteeList.get(holder.position);

                if (targetItem != null && smsInviteeList.contains(targetItem)) {
                    smsInviteeList.remove(targetItem);
                }

                String representEmail = targetItem.get(ExtendedInviteeField.REPRESENT_EMAIL.ordinal());
                if (!TextUtils.isEmpty(representEmail)) {
                    for (SparseArray<String> invitee : inviteeList) {
                        if (invitee.get(ExtendedInviteeField.EMAIL.ordinal()).equals(representEmail)) {
                            invitee.remove(ExtendedInviteeField.SUBDIARY_EMAIL.ordinal());
                            break;
                        }
                    }
                }

                // Removes by the holder's stored position, then marks the change, refreshes counts
                // and the divider, and closes the row's panel.
                inviteeList.remove(holder.position);
                onValueChanged();
                notifyDataSetChanged();
                updateListVisibility();
                resetEditState(holder);

            } else if (id == R.id.write_invitee_list_item_edit_tell) {
                PWENclicksManager.getSharedInstance().sendData("sco.call");
                // Calls the PHONE number if present, otherwise the other number; with neither,
                // nothing is dialled.
                SparseArray<String> item = inviteeList.get(holder.position);
                String phoneNumber = item.get(ExtendedInviteeField.PHONE.ordinal());

                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneSmsHelper.makeCall(phoneNumber);
                } else {
                    final String calNumber = item.get(ExtendedInviteeField.ETC_NUM.ordinal());
                    if (!TextUtils.isEmpty(calNumber)) {
                        phoneSmsHelper.makeCall(calNumber);
                    }
                }
                resetEditState(holder);

            } else if (id == R.id.write_invitee_list_item_edit_sms) {
                PWENclicksManager.getSharedInstance().sendData("sco.sms");

                // SMS goes only to PHONE; the other number is not used.
                SparseArray<String> item = inviteeList.get(holder.position);
                String phoneNumber = item.get(ExtendedInviteeField.PHONE.ordinal());

                if (!TextUtils.isEmpty(phoneNumber)) {
                    final ArrayList<String> phoneNumbers = new ArrayList<String>(Arrays.asList(phoneNumber));

                    phoneSmsHelper.sendSms(phoneNumbers);
                }
                resetEditState(holder);

            } else if (id == R.id.write_invitee_list_item_edit_email) {
                PWENclicksManager.getSharedInstance().sendData("sco.mail");
                // Mails the entry's address through the mail app when it is installed, or shows an
                // alert otherwise. Only the alert path resets the row.
                boolean isInstalled = PWEPackageUtil.isInstalled(context, CalendarApp.getEnvironment().getMailAppPackage());
                final ArrayList<String> target = new ArrayList<String>();
                target.add((String)inviteeList.get(holder.position).get(ExtendedInviteeField.EMAIL.ordinal()));

                if (isInstalled) {
                    MailHelper.sendMail(activity, isInstalled, target,
                            scheduleData.getSchedule().content,  scheduleData.getMaster().memoContent);
                } else {
                    MailHelper.showMailAlert(activity, target,
                            scheduleData.getSchedule().content,  scheduleData.getMaster().memoContent);
                    resetEditState(holder);
                }
            } else if (id == R.id.write_invitee_list_item_edit_close) {
                resetEditState(holder);
            }
        }

        /**
         * Cached child views of one row plus the email and position from its last bind.
         */
        public class InviteeViewHolder {
            ViewGroup rowContainer;
            TextView nameView;
            TextView emailView;
            ImageButton removeButton;

            ViewGroup editContainer;
            ImageButton tellButton;
            ImageButton smsButton;
            ImageButton mailButton;
            ImageButton closeButton;

            String email = "";
            int position = 0;
        }
    }

    /**
     * Keys for assignee entries. The first six ordinals match ExtendedInviteeField, so values
     * written with one enum read back with the other.
     */
    public enum BasicInviteeField {
        NAME,
        EMAIL,
        EXTRA,
        STATUS,
        PHONE,
        ETC_NUM,
        ID
    }

    /**
     * Keys for invitee entries. Ordinals are the stored SparseArray keys, so reordering the
     * constants changes what existing entries return.
     */
    public enum ExtendedInviteeField {
        NAME,
        EMAIL,
        EXTRA,
        STATUS,
        PHONE,
        ETC_NUM,
        SUBDIARY_EMAIL,
        REPRESENT_EMAIL,
        COMPANY,
        DEPARTMENT,
        JOB,
        PHOTO_URL
    }

}
