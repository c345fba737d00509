package com.nhn.android.calendar.ui.write;

import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nhn.android.calendar.ActivityLauncher;
import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.TodoGroupManager;
import com.nhn.android.calendar.data.TodoItemManager;
import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.TodoCompleteState;
import com.nhn.android.calendar.model.TodoAlarm;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.model.TodoHolder;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.picker.HorizontalPickerFragment;
import com.nhn.android.calendar.ui.picker.HourItem;
import com.nhn.android.calendar.ui.picker.MinuteLabelItem;
import com.nhn.android.calendar.ui.picker.PickerCallback;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.calendar.ui.todo.TodoDetailChangeHistoryActivity;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.urlscheme.EventParams;
import com.nhn.android.calendar.urlscheme.UrlSchemeContract;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.calendar.util.ViewVisibilityWatcher;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.HashMap;

public class WriteTodoActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AbstractWriteController.WriteHost,
        WriteDatePanel.DateChangeListener, RepeatEditView.RepeatSelectionListener, OnItemChangedListener,
        WriteModeHolder {

    // ----------------------------- constants ------------------------------

    private static final int MAX_YEAR = 2037;
    private static final int MIN_YEAR = 1971;

    // ----------------------------- variables ------------------------------
    TodoHolder todoData = null;
    /** 완료일 편집 전 일자 (취소 시 복구용) */
    private CalendarDate originalDate;
    private ListView listView;
    private TextView contentView;
    private ImageView importantIcon;
    private ToggleButton completedToggle;
    private TextView completeDateView;
    private View emptyView = null;
    private View completedDateLayer = null;

    /**
     * Never null: applyDate substitutes now for a null date. So this field alone cannot tell
     * whether a due date is set; hasCompleteDate reads the shown text for that.
     */
    private CalendarDate selectedDate = CalendarDate.now();
    /**
     * The quick-pick dates are computed once when the activity is constructed, and
     * updateQuickDateButtons compares the due date against these three.
     */
    private CalendarDate todayDate = CalendarDate.now();
    private CalendarDate tomorrowDate = CalendarDate.now().plusDays(1);
    private CalendarDate nextWeekDate = CalendarDate.now().plusDays(7);

    WriteDateTimePanel dateTimePicker;

    private long beginMillis = -1, endMillis = -1, calendarId = -1, todoId = -1;
    private TodoCompleteState status = TodoCompleteState.TODO;
    private TodoGroupPicker groupPicker;
    TodoManager todoManager = new TodoManager();

    private boolean hasHistory = false;

    private ViewGroup container = null;

    // -------------------------------- Status --------------------------------

    // The current mode of the activity
    private WriteModeHolder.WriteMode editMode = WriteMode.CREATE;

    private boolean isCreateMode() {
        return editMode == WriteMode.CREATE;
    }

    private boolean isViewAction() {
        return TextUtils.equals(getIntent().getAction(), Intent.ACTION_VIEW);
    }

    private boolean loadTodoFromIntent() {
        todoId = getIntent().getLongExtra("todoId", -1L);

        if (todoId < 0) {
            editMode = WriteMode.CREATE;
            createNewTodo();
        } else {
            todoData = todoManager.getTodoBundle(todoId);
            if (isTodoMissing()) {
                ToastUtil.showToast(this, getString(R.string.already_deleted_todo), Toast.LENGTH_LONG);
                LocalBroadcastManager.getInstance(getApplicationContext())
                        .sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_TODO));
                finish();
                return false;
            }
            // In view mode the three id fields come from the stored group, so isRepeatInstance
            // compares the stored calendar with that group's calendar id until the group picker
            // changes them.
            editMode = WriteMode.VIEW;
            hasHistory = todoData.todoCalendar.isShared();
            beginMillis = todoData.todoGroup.todoCalendarId;
            endMillis = todoData.todoGroup.groupServerId;
            calendarId = todoData.todoGroup.todoGroupId;
        }
        return true;
    }

    private boolean isTodoMissing() {
        return todoData == null;
    }

    private void createNewTodo() {
        todoData = new TodoHolder();
        todoData.todoGroup = resolveDefaultGroup();

        TodoItemManager itemManager = new TodoItemManager();
        // Runs after resolveDefaultGroup, because it looks up the calendar by the beginMillis that
        // call just set.
        todoData.todoCalendar = itemManager.getTodoById(beginMillis);

        // The month screen sends the date as millis, the widget and delegator as a date string.
        Object selectedDateExtra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("selectedDate");
        long selectedDateValue = selectedDateExtra instanceof Long ? (Long) selectedDateExtra : -1L;
        // 지정한 날짜가 있는 경우 완료일 기본값 설정
        if (selectedDateValue > 0) {
            selectedDate = new CalendarDate(selectedDateValue);
            todoData.todo.endDatetime = selectedDate.toCompactDate();
        } else if (selectedDateExtra instanceof String && !TextUtils.isEmpty((String) selectedDateExtra)) {
            selectedDate = new CalendarDate((String) selectedDateExtra);
            todoData.todo.endDatetime = selectedDate.toCompactDate();
        }
    }

    /**
     * Reads the saved default group ids from CalendarPrefs. Each setting must parse as a long, or
     * Long.parseLong throws NumberFormatException.
     */
    private TodoGroup resolveDefaultGroup() {

        CalendarPrefs prefs = new CalendarPrefs();
        beginMillis = Long.parseLong(prefs.getSetting(CalendarPrefs.TODO_CALENDAR_ID));
        endMillis = Long.parseLong(prefs.getSetting(CalendarPrefs.TODO_GROUP_SERVER_ID));
        calendarId = Long.parseLong(prefs.getSetting(CalendarPrefs.TODO_GROUP_ID));
        long groupDomainId = Long.parseLong(prefs.getSetting(CalendarPrefs.TODO_GROUP_DOMAIN_ID));

        TodoGroupManager manager = new TodoGroupManager();
        TodoGroup defaultGroup = manager.findTodoGroup(endMillis, groupDomainId);
        // Falls back to the first group when the saved server and domain ids find nothing, or when
        // both the saved calendar id and server id are negative. For example, saved values of -1
        // and -1 pick the first group, and the three fields are rewritten from it so they match
        // the returned group.
        if (defaultGroup == null || (endMillis < 0 && beginMillis < 0)) {
            defaultGroup = manager.getFirstGroup();
            beginMillis = defaultGroup.todoCalendarId;
            endMillis = defaultGroup.groupServerId;
            calendarId = defaultGroup.todoGroupId;
        }

        return defaultGroup;
    }

    private void bindTodoToViews() {
        contentView.setText(todoData.todo.content);
        Selection.setSelection(contentView.getEditableText(), contentView.getText().toString().length());
        contentView.addTextChangedListener(new ViewVisibilityWatcher(this, findViewById(R.id.write_add)));
        // The importance is kept as the drawable level while editing; toggleImportant and
        // buildTodo both read it back from there.
        importantIcon.getDrawable().setLevel(todoData.todo.importantType.getCode());
        // setChecked calls onCheckedChanged (attached in findViews) only when the checked state
        // actually changes, which runs toggleCompleteDateLayer. The applyDate below then sets the
        // stored end date, replacing the date that toggle showed.
        completedToggle.setChecked(!TextUtils.isEmpty(todoData.todo.endDatetime));
        if (!TextUtils.isEmpty(todoData.todo.endDatetime)) {
            applyDate(todoData.getTodo().getEnd().copy());
        }
        status = todoData.todo.completeType;
        updateStatusButtons(status);
        ((TextView) findViewById(R.id.write_master)).setText(todoData.todo.masterName);

        masterPanel.onEventLoaded(todoData);
        repeatPanel.setTodoRepeat(todoData);
        reminderPanel.applyTodo(todoData);
        memoPanel.bindTodo(todoData);
        groupPicker.applyTodo(todoData);
    }

    private void findViews() {

        contentView = (TextView) findViewById(R.id.write_content);
        importantIcon = (ImageView) findViewById(R.id.todo_write_important);
        completedToggle = (ToggleButton) findViewById(R.id.write_completed_date_onoff_button);
        completedToggle.setOnCheckedChangeListener(this);
        completeDateView = (TextView) findViewById(R.id.write_selected_complete_date_view);

        emptyView = findViewById(R.id.write_empty_view);

        scrollView = (CustomScrollView) findViewById(R.id.write_scroll_view_todo);
        scrollView.setOnScrollListener(scrollListener);

        findClickableView(R.id.write_cancel, this);
        findClickableView(R.id.write_add, this);
        findClickableView(R.id.todo_write_important, this);
        findClickableView(R.id.write_content, this);

        findClickableView(R.id.write_completed_date_onoff_button, this);
        findClickableView(R.id.today_completed_btn, this);
        findClickableView(R.id.tommorrow_completed_btn, this);
        findClickableView(R.id.nextweek_completed_btn, this);
        findClickableView(R.id.write_selected_complete_date_view, this);
        findClickableView(R.id.write_completed_status_todo, this);
        findClickableView(R.id.write_completed_status_doing, this);
        findClickableView(R.id.write_completed_status_done, this);

        findClickableView(R.id.write_remove_icon, this);
        updateLayers();
    }

    /**
     * The runnable is queued on the scroll view rather than run at once, so it runs after the
     * current pass on the UI thread.
     */
    private void postScrollCheck() {
        scrollView.post(new TodoLayoutRunnable(this));
    }

    // -------------------------------- Frames --------------------------------

    private InviteeWriteView masterPanel;

    @Override
    public void setMode(WriteMode mode) {
        editMode = mode;
    }

    @Override
    public WriteMode getMode() {
        return editMode;
    }

    // -------------------------------- Views/ApplyChanges --------------------------------

    private void updateLayers() {
        updateHistoryLayer();
        updateActionButtons();
    }

    /**
     * A shared calendar shows the master and history layers unless isRepeatInstance is true; the
     * history click listener is attached only in that branch.
     */
    private void updateHistoryLayer() {
        // 공유일정이면 권한등록버튼 표기
        if (!hasHistory) {
            findViewById(R.id.write_master_layer).setVisibility(View.GONE);
            findViewById(R.id.write_history_layer).setVisibility(View.GONE);
        } else {
            findViewById(R.id.write_master_layer).setVisibility(isRepeatInstance() ? View.GONE : View.VISIBLE);
            findViewById(R.id.write_history_layer).setVisibility(isRepeatInstance() ? View.GONE : View.VISIBLE);
            findClickableView(R.id.write_history_layer, this);
        }
    }

    /**
     * updateLayers runs this after updateHistoryLayer, so in create mode the hiding of the master
     * and history layers here wins over the shared-calendar branch. In view mode the save button
     * is INVISIBLE, keeping its layout space, until an edit switches to edit mode.
     */
    private void updateActionButtons() {
        if (!isCreateMode()) {
            findViewById(R.id.write_add).setVisibility(editMode == WriteMode.VIEW ? View.INVISIBLE : View.VISIBLE);
            findViewById(R.id.write_remove_icon).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.write_remove_icon).setVisibility(View.GONE);
            findViewById(R.id.write_master_layer).setVisibility(View.GONE);
            findViewById(R.id.write_history_layer).setVisibility(View.GONE);
        }
    }

    // -------------------------------- Dismiss --------------------------------

    @Override
    public void onDismiss() {
        restoreDueDate();
    }

    /**
     * The due date is restored before any panel closes, so a cancelled date edit is rolled back;
     * then the topmost open panel is cancelled, or the activity finishes when none is open.
     */
    private void handleCancel() {
        onDismiss();
        dismissPanelOrFinish();
    }

    /**
     * 완료일자 원상복구..
     */
    private void restoreDueDate() {
        // Acts only while a snapshot exists, and then resets both the picker and the shown date to
        // it.
        if (originalDate != null) {
            selectedDate = originalDate.copy();
            dateTimePicker.setDateWithFlag(selectedDate, true);
            applyDate(originalDate);
        }
    }

    private boolean hasCompleteDate() {
        // A due date counts as set only when the shown text is non-empty; showCompleteDate writes
        // an empty string for null, so turning the toggle off clears it.
        return completeDateView != null && !TextUtils.isEmpty(completeDateView.getText().toString());
    }

    // -------------------------------- Ui Actions --------------------------------

    @Override
    public void onBackPressed() {
        handleCancel();
    }

    private boolean isKeyboardVisible() {
        // The keyboard is taken as open when the visible window frame ends above the root view's
        // bottom. For example, with a root height of 1920 and a frame bottom of 1100 this returns
        // true; with both at 1920 it returns false.
        Rect r = new Rect();
        scrollView.getWindowVisibleDisplayFrame(r);
        int screenHeight = scrollView.getRootView().getHeight();
        return r.bottom < screenHeight;
    }

    private void toggleImportant() {
        // Moves to the next importance by reading the current level back from the drawable and
        // setting the level of Importance.next().
        Importance lvl = Importance.fromCode(importantIcon.getDrawable().getLevel());
        importantIcon.getDrawable().setLevel(lvl.next().getCode());
    }

    private void openCompleteDatePanel() {
        PWENclicksManager.getSharedInstance().sendData("tdo.due");
        // The layer found here also serves as getAnchorView and feeds getCompleteHeight until a
        // close path sets it back to null.
        completedDateLayer = scrollView.findViewById(R.id.write_completed_date_layer);
        // The first open snapshots the due date for a cancel. When a snapshot survives from an
        // earlier cancelled open, only its time of day is refreshed from selectedDate and its date
        // is kept.
        if (originalDate == null) {
            originalDate = selectedDate.copy();
        } else {
            originalDate.setTimeOfDayFrom(selectedDate);
        }

        // Scrolling and event delivery to children stay off while the picker is open;
        // resetPanelState turns scrolling back on.
        scrollView.setScrollingEnabled(false);
        scrollView.setSendEventToChild(false);
        View completeDateRowContainer = completedDateLayer.findViewById(R.id.write_complete_date_row_container);
        View completeDateSubLayer = completedDateLayer.findViewById(R.id.write_completed_date_sublayer);
        float headerHeight = completedDateLayer.getY();
        float tabHeight = completedDateLayer.getY();
        // The picker is placed at the layer's Y position, and its extent adds the heights of the
        // date row container, the picker panel and the sublayer.
        dateTimePicker.setPickerPosition(headerHeight,
                completeDateRowContainer.getHeight() + tabHeight + dateTimePicker.getPanelHeight() + completeDateSubLayer.getHeight());

        dateTimePicker.setDate(this.selectedDate);
        dateTimePicker.open();
        setBottomLineIndent(false);
    }

    private void closeGroupPicker() {
        groupPicker.cancel();
    }

    private void openHistory() {
        PWENclicksManager.getSharedInstance().sendData("tdo.histr");

        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtil.showToast(getApplicationContext(), R.string.sync_network_unavailable, Toast.LENGTH_SHORT);
            return;
        }

        if (todoData.todo != null && TextUtils.isEmpty(todoData.todo.eTag)) {
            ToastUtil.showToast(this, R.string.external_account_syncing_wait, Toast.LENGTH_SHORT);
            return;
        }

        HashMap<String, String> data = new HashMap<>();

        // The calendar id is the last segment of a path ending in "/". For example "/x/cal/abc/"
        // loses its trailing slash to become "/x/cal/abc", then everything up to and including the
        // new last slash is deleted, leaving "abc". The path must contain a slash, or
        // deleteCharAt(-1) throws.
        StringBuilder path = new StringBuilder(todoData.todoCalendar.path);
        int lastSlashIdx = path.lastIndexOf("/");
        path.deleteCharAt(lastSlashIdx);
        lastSlashIdx = path.lastIndexOf("/");
        path.delete(0, lastSlashIdx + 1);
        String calendarId = path.toString();

        data.put("taskUid", todoData.todo.serverId);
        data.put("calendarId", calendarId);
        data.put("language", "KOR");
        data.put("timezone", TimeZoneManager.getInstance().getTimeZone().getID());

        TodoDetailChangeHistoryActivity.start(this, todoData.todo.todoId, todoData.todo.content, data);
    }

    // -------------------------------- Click Events --------------------------------

    /** The date picker closed from a touch outside: the date row is drawn closed again. */
    void closeDatePicker(boolean indent) {
        setBottomLineIndent(indent);
        // Clearing both lets the next openCompleteDatePanel take a fresh snapshot and makes
        // getAnchorView return null.
        completedDateLayer = null;
        originalDate = null;
    }

    /**
     * Only the first shown panel in this order is confirmed per tap; saveTodo runs only when none
     * is open. The repeat panel is confirmed only when a due date is set, and is otherwise
     * cancelled so its changes are dropped. Confirming the date picker clears originalDate, so a
     * later cancel no longer rolls the date back.
     */
    private void onSaveClicked() {
        if (isDatePanelShown()) {
            dateTimePicker.confirm();
            setBottomLineIndent(true);
            completedDateLayer = null;
            originalDate = null;
        } else if (isMemoPanelShown()) {
            memoPanel.confirmEdit();
        } else if (isGroupPickerShown()) {
            groupPicker.confirm();
        } else if (isMasterPanelShown()) {
            masterPanel.confirm();
        } else if (isReminderPanelShown()) {
            reminderPanel.confirm();
        } else if (isRepeatPanelShown()) {
            if (hasCompleteDate()) {
                repeatPanel.confirm();
            } else {
                repeatPanel.cancel();
            }
        } else {
            saveTodo();
        }
    }

    /**
     * Checks panels in the same order as onSaveClicked. The date branch cancels the picker but
     * leaves originalDate set, so the next open keeps that snapshot's date. saveTodo calls this
     * only when no panel is shown, so after a save the activity finishes.
     */
    private void dismissPanelOrFinish() {
        if (isDatePanelShown()) {
            dateTimePicker.cancel();
            setBottomLineIndent(true);
            completedDateLayer = null;
        } else if (isMemoPanelShown()) {
            memoPanel.cancelEdit();
        } else if (isGroupPickerShown()) {
            groupPicker.cancel();
        } else if (isMasterPanelShown()) {
            masterPanel.cancel();
        } else if (isReminderPanelShown()) {
            reminderPanel.cancel();
        } else if (isRepeatPanelShown()) {
            repeatPanel.cancel();
        } else {
            finish();
        }
    }

    /**
     * 일정 구성
     */
    private TodoHolder buildTodo(TodoHolder holder, String title) {

        holder.todo.content = title;
        holder.todo.importantType = Importance.fromCode(importantIcon.getDrawable().getLevel());
        holder.todo.endDatetime = hasCompleteDate() ? selectedDate.toCompactDate() : null;
        holder.todo.modifyDatetime = CalendarDate.now().toString();
        holder.todo.todoGroupServerId = endMillis;
        holder.todo.todoCalendarId = beginMillis;

        if (isCreateMode() || isRepeatInstance()) {
            holder.todo.masterUserId = AuthManager.getAuth().getUserId();
            holder.todo.masterName = PreferenceStore.getNickname();
            holder.todo.masterEmail = AuthManager.getAuth().getEmail();
        }

        holder.setAssignee(masterPanel.getAssigneeBundle().getString("id"),
                masterPanel.getAssigneeBundle().getString("name"));
        holder.todo.completeType = status;

        /** 반복 설정 **/
        holder.todoRepeat = repeatPanel.buildTodoModel();
        if (holder.todoRepeat.repeatType != null) {
            holder.todoRepeat.eventId = holder.todo.todoId;
            holder.todo.repeatCompositionType = RepeatType.REPEAT;
            holder.todo.repeatEndYmd = repeatPanel.getRepeatEndDate().toCompactDate();
        } else {
            holder.todo.repeatCompositionType = RepeatType.NONE;
            holder.todo.repeatEndYmd = repeatPanel.getRepeatEndDate().toCompactDate();
            holder.todoRepeat = null;
        }

        /** 메모 설정 */
        if (isRepeatInstance()) {
            holder.memo = null;
            holder.setGroupName(memoPanel.getMemoValue());
        } else if (isCreateMode() && hasHistory) {
            holder.setMemo(memoPanel.getMemoValue());
        } else if (!hasHistory) {
            holder.setGroupName(memoPanel.getMemoValue());
        }

        /** 알람 설정 */
        holder.todoAlarm = (TodoAlarm) reminderPanel.getData();
        if (holder.todoAlarm != null) {
            holder.todoAlarm.todoId = holder.todo.todoId;
        }
        // The only effect here is setResult(RESULT_OK). The change broadcast itself is sent by
        // storeTodo once the todo is stored.
        setResultOk();

        return holder;
    }

    private void setResultOk() {
        setResult(RESULT_OK);
    }

    /**
     * 번들 값으로 일정 파라미터 구성
     */
    private EventParams buildScheduleFromBundle(Bundle bundle) {
        // onStart reads only the uid and the description from the result.
        EventParams operation = new EventParams();
        operation.setUid(bundle.getString("title"));
        operation.setAllDay(bundle.getBoolean("allDay"));
        operation.setDescription(bundle.getString("description"));
        operation.setLocation(bundle.getString("android.intent.extra.EMAIL"));
        operation.setBeginTime(bundle.getLong("beginTime"));
        operation.setEndTime(bundle.getLong("endTime"));
        operation.setRrule(bundle.getString("eventLocation"));
        operation.setScrapTitle(bundle.getString("scrapLink"));
        operation.setPlace(bundle.getString("scrapTitle"));
        operation.setScrapLink(bundle.getString("rrule"));
        operation.setLunar(bundle.getBoolean("isLunar"));
        operation.setUserId(bundle.getString("userId"));

        return operation;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.write_content) {
            PWENclicksManager.getSharedInstance().sendData("tdo.title");
            setContentFocusable(true);
            showKeyboard(contentView);
        } else if (isKeyboardVisible()) {
            hideKeyboard();
            handler.postDelayed(new TodoUpdateTask(this, id), FRAME_DELAY_FOR_KEYBOARD);
        } else {
            handleClick(id);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Fires both for user toggles and for the setChecked call in bindTodoToViews.
        if (compoundButton.getId() == R.id.write_completed_date_onoff_button) {
            toggleCompleteDateLayer(isChecked);
        }
    }

    // -------------------------------- Etc Members() --------------------------------

    @Override
    public void setContentFocusable(boolean focusable) {
        contentView.setFocusable(focusable);
        contentView.setFocusableInTouchMode(focusable);
    }

    // -------------------------------- Panels --------------------------------

    private void setStatus(TodoCompleteState value) {
        // The first change in view mode switches to edit mode and reveals the save button; the
        // buttons are updated before the field that buildTodo later reads.
        PWENclicksManager.getSharedInstance().sendData("tdo.sta");
        if (getMode() == WriteMode.VIEW) {
            setMode(WriteMode.EDIT);
            findViewById(R.id.write_add).setVisibility(View.VISIBLE);
        }
        updateStatusButtons(value);
        status = value;
    }

    private void setGroupText(String label) {
        groupPicker.setGroupText(label);
    }

    private boolean isDatePanelShown() {
        return dateTimePicker != null && dateTimePicker.isOpen();
    }

    /**
     * Each of these checks tolerates a null controller or panel view, and a panel counts as shown
     * only while its view is VISIBLE.
     */
    private boolean isGroupPickerShown() {
        return groupPicker != null && groupPicker.getPanelView() != null
                && groupPicker.getPanelView().getVisibility() == View.VISIBLE;
    }

    private boolean isMasterPanelShown() {
        return masterPanel != null && masterPanel.getPanelView() != null
                && masterPanel.getPanelView().getVisibility() == View.VISIBLE;
    }

    private boolean isReminderPanelShown() {
        return reminderPanel != null && reminderPanel.getPanelView() != null
                && reminderPanel.getPanelView().getVisibility() == View.VISIBLE;
    }

    private boolean isRepeatPanelShown() {
        return repeatPanel != null && repeatPanel.getPanelView() != null
                && repeatPanel.getPanelView().getVisibility() == View.VISIBLE;
    }

    private boolean isMemoPanelShown() {
        return memoPanel != null && memoPanel.getMemoView() != null
                && memoPanel.getMemoView().getVisibility() == View.VISIBLE;
    }

    private void updateStatusButtons(TodoCompleteState status) {
        // For the three known states exactly one status button ends up selected.
        findViewById(R.id.write_completed_status_todo).setSelected(status == TodoCompleteState.TODO);
        findViewById(R.id.write_completed_status_doing).setSelected(status == TodoCompleteState.DOING);
        findViewById(R.id.write_completed_status_done).setSelected(status == TodoCompleteState.DONE);
    }

    void applyDueDate(CalendarDate date) {
        // A quick-pick date also counts as an edit. An open picker is moved to the same date so it
        // stays in step with the shown value.
        if (getMode() == WriteMode.VIEW) {
            setMode(WriteMode.EDIT);
            findViewById(R.id.write_add).setVisibility(View.VISIBLE);
        }

        if (isDatePanelShown()) {
            dateTimePicker.setDate(date);
        }
        applyDate(date);

        PWENclicksManager.getSharedInstance().sendData("tdo.due");
    }

    @Override
    public CustomScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    
    public float getHeaderHeight() {
        return headerHeight;
    }

    
    public int getScrollPosition() {
        return scrollPosition;
    }

    
    public float getCompleteHeight() {
        // Zero while no date layer is open, because the close paths null the layer.
        return completedDateLayer != null ? completedDateLayer.getHeight() : 0;
    }

    private boolean isTaskUrl(Bundle bundle) {
        // A task-type URL is recognised by its "type" extra equal to TASK_TYPE's string.
        return bundle != null && bundle.containsKey("type")
                && bundle.getString("type").equals(UrlSchemeContract.UriParam.TASK_TYPE.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_todo_activity);

        findViews();
        postScrollCheck();

        dateTimePicker = new WriteDateTimePanel(this, this, this, this);
        dateTimePicker.setOnDateTimeChangeListener(dateTimeListener);
        dateTimePicker.setPickerMode(WriteDateTimePanel.PickerMode.YEAR_MONTH_DAY);
        dateTimePicker.setOptionVisibility(View.GONE);

        groupPicker = new TodoGroupPicker(getApplicationContext(), this, this, this);
        groupPicker.setListener(this);

        masterPanel = new InviteeWriteView(getApplicationContext(), this, this, this, true);
        repeatPanel = new RepeatEditView(getApplicationContext(), this, this, this);
        repeatPanel.setStyle(R.drawable.todo_repeat_01, R.drawable.shape_todo_circle_pressed,
                getResources().getColor(R.color.navi_do_title_text),
                getResources().getColorStateList(R.color.text_selector_a5a8ab_fc85a50),
                R.color.navi_do_title_text);
        repeatPanel.setSelectionListener(this);
        reminderPanel = new TodoReminderController(getApplicationContext(), this, this, this);
        memoPanel = new MemoEditor(getApplicationContext(), this, this, this);
        memoPanel.setTitleStyle(R.drawable.plan_todo_memo, R.drawable.shape_todo_circle_pressed,
                getResources().getColor(R.color.navi_do_title_text), R.drawable.plan_todo_cancel);

        if (isViewAction()) {
            String todoUid = getIntent().getExtras().getString(UrlSchemeContract.UriParam.UID.toString());
            long todoId = todoManager.getTodoIdByKeyword(todoUid);
            getIntent().putExtra("todoId", todoId);
        }

        if (loadTodoFromIntent()) {
            bindTodoToViews();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The scroll check runs only while nothing is measured yet.
        if (scrollPosition == 0) {
            postScrollCheck();
        }

        // A task-type URL pre-fills the title and description. This is applied only on the first
        // onStart, so returning to the screen keeps any edits.
        Bundle bundle = getIntent().getExtras();
        if (!taskUrlApplied && isTaskUrl(bundle)) {
            taskUrlApplied = true;
            EventParams eventParams = buildScheduleFromBundle(bundle);
            contentView.setText(eventParams.getUid());
            todoData.todo.description = eventParams.getDescription();

            memoPanel.bindTodo(todoData);
        }
        // Outside create mode the title and memo start non-focusable, and sync-end broadcasts are
        // received only while the activity is started.
        if (!isCreateMode()) {
            setContentFocusable(false);
            setNoteEnabled(false);
            LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, syncFilter);
        }
        // While the group, repeat or reminder panel is open, the title and memo stay
        // non-focusable.
        if (isGroupPickerShown() || isRepeatPanelShown() || isReminderPanelShown()) {
            setContentFocusable(false);
            setNoteEnabled(false);
        }
    }

    @Override
    protected void onStop() {
        // This mirrors the registration in onStart under the same condition, so editMode must not
        // enter or leave create mode between the two calls.
        if (!isCreateMode()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        }
        super.onStop();
    }

    private void setBottomLineIndent(boolean isEnabled) {
        // The left margin of the bottom line becomes the indent dimension when enabled and 0 when
        // not.
        View empty = findViewById(R.id.write_completed_date_row_bottom_line_indent);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) empty.getLayoutParams();

        int width = isEnabled ? (int) getResources().getDimension(R.dimen.completed_date_row_bottom_line_indent) : 0;

        layoutParams.setMargins(width, 0, 0, 0);
        empty.setLayoutParams(layoutParams);
    }

    // -------------------------------- View Members --------------------------------

    private void updateQuickDateButtons(CalendarDate date) {
        // A null date clears all three quick buttons; otherwise each is selected only when it
        // falls on the same day as the due date.
        if (date == null) {
            findViewById(R.id.today_completed_btn).setSelected(false);
            findViewById(R.id.tommorrow_completed_btn).setSelected(false);
            findViewById(R.id.nextweek_completed_btn).setSelected(false);

        } else {
            findViewById(R.id.today_completed_btn).setSelected(date.isSameAs(todayDate, true));
            findViewById(R.id.tommorrow_completed_btn).setSelected(date.isSameAs(tomorrowDate, true));
            findViewById(R.id.nextweek_completed_btn).setSelected(date.isSameAs(nextWeekDate, true));
        }
    }

    private void showCompleteDate(CalendarDate date) {
        String text = date != null ? date.toDottedDateWeek() : "";
        completeDateView.setText(text);
    }

    private void toggleCompleteDateLayer(boolean completed) {
        // Turning it off cancels an open picker and clears the shown date. Turning it on shows the
        // current selectedDate, which may be now when no date was set before, and moves the picker
        // to it.
        findViewById(R.id.write_completed_date_sublayer).setVisibility(completed ? View.VISIBLE : View.GONE);
        findViewById(R.id.write_completed_date_title).setVisibility(completed ? View.GONE : View.VISIBLE);
        findViewById(R.id.write_completed_date_row_bottom_line_indent)
                .setVisibility(completed ? View.VISIBLE : View.GONE);
        if (!completed) {
            if (isDatePanelShown()) {
                dateTimePicker.cancel();
                setBottomLineIndent(true);
            }

            applyDate(null);
        } else {
            applyDate(selectedDate);
            dateTimePicker.setDate(selectedDate);
        }
    }

    /**
     * Reached directly from onClick, or later from the task that onClick posts while the keyboard
     * is open.
     */
    void handleClick(int id) {
        if (id == R.id.write_cancel) {
            handleCancel();
        } else if (id == R.id.write_add) {
            onSaveClicked();
        } else if (id == R.id.todo_write_important) {

            PWENclicksManager.getSharedInstance().sendData("tdo.star");

            if (getMode() == WriteMode.VIEW) {
                setMode(WriteMode.EDIT);
                findViewById(R.id.write_add).setVisibility(View.VISIBLE);
            }
            toggleImportant();
        } else if (id == R.id.write_completed_date_onoff_button) {

            PWENclicksManager.getSharedInstance().sendData("tdo.due");

            if (getMode() == WriteMode.VIEW) {
                setMode(WriteMode.EDIT);
                findViewById(R.id.write_add).setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.today_completed_btn) {
            applyDueDate(todayDate);
        } else if (id == R.id.tommorrow_completed_btn) {
            applyDueDate(tomorrowDate);
        } else if (id == R.id.nextweek_completed_btn) {
            applyDueDate(nextWeekDate);
        } else if (id == R.id.write_selected_complete_date_view) {
            // Tapping the shown date confirms an open picker. When closed it opens the picker only
            // if a date is set, so a blank date row does nothing.
            if (isDatePanelShown()) {
                dateTimePicker.confirm();
                setBottomLineIndent(true);
                originalDate = null;
            } else if (hasCompleteDate()) {
                openCompleteDatePanel();
            }
        } else if (id == R.id.write_completed_status_todo) {
            setStatus(TodoCompleteState.TODO);
        } else if (id == R.id.write_completed_status_doing) {
            setStatus(TodoCompleteState.DOING);
        } else if (id == R.id.write_completed_status_done) {
            setStatus(TodoCompleteState.DONE);
        } else if (id == R.id.write_history_layer) {
            openHistory();
        } else if (id == R.id.write_remove_icon) {
            PWENclicksManager.getSharedInstance().sendData("tdo.del");

            confirmDelete();
        }
    }

    private void applyDate(CalendarDate date) {
        // 편집 전 일자와 다른 날짜가 오면 picker 선택 해제
        if (originalDate != null && date != null && !originalDate.isSameAs(date, true)) {
            dateTimePicker.resetPicker();
        }

        // A null date keeps selectedDate non-null while the views show no date; the repeat panel
        // receives the null as it is.
        selectedDate = date != null ? date : CalendarDate.now();
        updateQuickDateButtons(date);
        showCompleteDate(date);
        repeatPanel.setRepeatDate(date);
    }

    private void setNoteEnabled(boolean visible) {
        // The memo panel may still be null here, so the call is guarded.
        if (memoPanel != null) {
            memoPanel.setMemoFocus(visible);
        }
    }

    // -------------------------------- Listeners/Callbacks --------------------------------

    
    public void onPageSelected(int position) {
    }

    @Override
    public void setRecurrenceScope(RecurrenceScope mode) {
    }

    @Override
    public void onDateChanged(CalendarDate date) {
        applyDate(date);
    }

    @Override
    public void onItemChanged(TodoGroup todoGroup, TodoCalendar todoCalendar) {
        // A group picked in the group picker rewrites the three id fields, the shared flag and the
        // holder. The memo panel reloads for the new shared state and the layers are recomputed.
        beginMillis = todoGroup.todoCalendarId;
        endMillis = todoGroup.groupServerId;
        calendarId = todoGroup.todoGroupId;

        hasHistory = todoCalendar.isShared();
        todoData.todoGroup = todoGroup;
        todoData.todoCalendar = todoCalendar;
        setGroupText(todoGroup.getDisplayName());

        // domainId값은 권한 설정 버튼 tag에 설정해놓는다.
        masterPanel.setLayerVisibilityWithTag(hasHistory, todoCalendar.domainId);

        memoPanel.onDataLoaded(hasHistory, todoData);

        updateLayers();
    }

    private boolean isRepeatInstance() {
        // True only outside create mode, when the held calendar's id differs from beginMillis.
        return !isCreateMode() && todoData.todoCalendar.todoCalendarId != beginMillis;
    }

    private void saveTodo() {
        PWENclicksManager.getSharedInstance().sendData("tdo.save");

        // The screen closes only after a successful store; a failed validation leaves it open with
        // a toast.
        if (storeTodo()) {
            dismissPanelOrFinish();
        }
    }

    public void showDeleteConfirm(String title, OnConfirmListener listener) {
        FragmentManager fm = getFragmentManager();
        // The tag lookup keeps repeated taps from stacking a second confirmation dialog.
        if (fm.findFragmentByTag("AlertDialogFragment") == null) {
            AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(
                    AbstractWriteActivity.WriteType.TODO,
                    getString(R.string.btn_remove_schedule),
                    String.format(getString(R.string.delete_confirm_msg), getString(R.string.todo)));
            alertDialog.setListener(new TodoDialogListener(this, listener));
            alertDialog.show(fm, "AlertDialogFragment");
        }
    }

    private void confirmDelete() {
        // The delete confirmation opens only when ActivityLauncher.canWrite allows writing.
        if (ActivityLauncher.canWrite(this, null, false) == false) {
            return;
        }
        showDeleteConfirm(getString(R.string.todo), new TodoRefreshCallback(this));
    }

    
    public HorizontalPickerFragment showPicker(int containerId, String title, CalendarDate point,
                                               final PickerCallback callback) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        HorizontalPickerFragment pickerFragment = new HorizontalPickerFragment();

        // The row heights are converted with DisplayUtils.toSmallDp; the wheels get 24 hour items
        // and 12 minute labels.
        float avgHeight = DisplayUtils.toSmallDp(21.0f);
        float selectedHeight = DisplayUtils.toSmallDp(34.0f);
        // The minute wheel holds five-minute steps, so a time of 37 minutes selects label 7.
        pickerFragment.configure(new HourItem(0, point.getHour()),
                new MinuteLabelItem(0, point.getMinute() / 5), avgHeight, selectedHeight, 24, 12, ScreenType.TODO);
        pickerFragment.setListener(callback);

        // replace swaps out any picker already in the container, and the fixed tag lets it be
        // found again.
        ft.replace(containerId, pickerFragment, "picker_fragment");
        ft.show(pickerFragment);
        ft.commit();

        return pickerFragment;
    }

    @Override
    public void showItemDialog(AbstractWriteController.OnDialogItemClickListener listener, View view, int position) {
    }

    @Override
    public View getAnchorView() {
        return completedDateLayer;
    }

    // -------------------------------- Dismiss members --------------------------------

    
    public void onDataReset() {

    }

    @Override
    public void close() {
        finish();
    }

    
    public void fadeOutCancel() {
        // Fades the cancel button from fully shown to hidden over 200 milliseconds.
        ObjectAnimator anim = ObjectAnimator.ofFloat(findViewById(R.id.write_cancel), "alpha", 1f, 0f);
        anim.setDuration(200);
        anim.start();
    }

    
    public void fadeInCancel() {
        ((ImageView) findViewById(R.id.write_cancel)).setImageResource(R.drawable.selector_write_cancel);

        if (!isDatePanelShown()) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(findViewById(R.id.write_cancel), "alpha", 0f, 1f);
            anim.setDuration(200);
            anim.start();
        }
    }

    
    public void onKeyboardHidden() {
    }

    private boolean governEnabled = true;

    private boolean taskUrlApplied = false;

    /**
     * Delay in milliseconds between hiding the keyboard and handling the deferred click.
     */
    private static final int FRAME_DELAY_FOR_KEYBOARD = 100;
    CustomScrollView scrollView;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both stay 0 until set from outside this class; onStart takes a scrollPosition of 0 to mean
     * the layout has not been measured yet.
     */
    int headerHeight = 0;
    int scrollPosition = 0;

    @Override
    public RecurrenceScope getRecurrenceScope() {
        // NEW in create mode and MODIFY for any other mode.
        return isCreateMode() ? RecurrenceScope.NEW : RecurrenceScope.MODIFY;
    }

    @Override
    public void lockTouch() {
        touchEnabled = false;
        setContentFocusable(false);
        setNoteEnabled(false);
        handler.post(new TodoRefreshTask(this));
    }

    @Override
    public void unlockTouch() {
        touchEnabled = true;
    }

    private boolean touchEnabled = true;

    private WheelDateTimePicker.OnDateTimeChangeListener dateTimeListener = new TodoDatePickerListener(this);

    private CustomScrollView.TouchOutsideListener scrollListener = new TodoScrollListener(this);

    private MemoEditor memoPanel;
    private RepeatEditView repeatPanel;
    private TodoReminderController reminderPanel;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 터치 잠금 중이거나 멀티터치면 이벤트를 소비한다
        if (!touchEnabled || ev.getPointerCount() > 1) {
            // Returning true without calling super means no view receives the event.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public AbstractWriteActivity.WriteType getWriteType() {
        return AbstractWriteActivity.WriteType.TODO;
    }

    @Override
    public LunarType getLunarType() {
        return LunarType.SOLAR;
    }

    @Override
    public CalendarDate getStartDate() {
        // Falls back to now when no due date text is shown.
        return hasCompleteDate() ? selectedDate : CalendarDate.now();
    }

    @Override
    public EventType getEventType() {
        return EventType.TODO;
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    @Override
    public View inflateStub(int stubId) {
        // The id must name a ViewStub that has not been inflated yet, or the cast fails.
        return ((ViewStub) findViewById(stubId)).inflate();
    }

    
    public ImageView findImageView(int viewId) {
        return (ImageView) findViewById(viewId);
    }

    @Override
    public void setChanged(boolean visible) {
        // INVISIBLE rather than GONE keeps the header layout in place when the save button hides.
        findViewById(R.id.write_add).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onConfirmEnabled(boolean enabled) {
        // Forwards the flag to the reminder panel's repeat mode.
        reminderPanel.setRepeatMode(enabled);
    }

    // -------------------------------- Add/Edit --------------------------------

    public boolean storeTodo() {

        // Checks run in order: write permission, a non-empty title, the repeat end against the due
        // date, then an eTag in edit mode. Any failure returns false before anything is stored.
        if (ActivityLauncher.canWrite(this, null, false) == false) {
            return false;
        }

        final String title = contentView.getText().toString().trim();
        // The title is trimmed first, so a title of only spaces counts as empty and is refused.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, R.string.todo_alert_empty_content, Toast.LENGTH_SHORT);
            return false;
        }

        // A repeat ending before the due date is refused; for example a repeat end three days
        // before the due date shows the toast and returns false.
        if (hasCompleteDate() && repeatPanel != null && repeatPanel.getRepeatEndDate() != null
                && repeatPanel.getRepeatEndDate().isBefore(selectedDate)) {
            ToastUtil.showToast(this, getString(R.string.invalid_repeat_end_than_complete_date), Toast.LENGTH_SHORT);
            return false;
        }

        if (!isCreateMode()) {
            if (todoData.todo != null && TextUtils.isEmpty(todoData.todo.eTag)) {
                ToastUtil.showToast(this, R.string.external_account_syncing_wait, Toast.LENGTH_SHORT);
                return false;
            }

            boolean isRepeat = isRepeatInstance();
            todoManager.replaceTodoBundle(isRepeat ? todoData : null, buildTodo(todoData.copy(), title),
                    SyncScope.PARTIAL);
        } else {
            TodoHolder todo = buildTodo(new TodoHolder(), title);
            todoManager.addTodoBundle(todo, SyncScope.PARTIAL);
        }
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_TODO));
        return true;
    }

    public void deleteTodo() {

        PWENclicksManager.getSharedInstance().sendData("tdo.cancel");

        todoManager.deleteTodoById(this.todoData.todo.todoId, SyncScope.PARTIAL);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_TODO));

        // Finishes the activity only when no panel is open, otherwise closes the topmost panel.
        dismissPanelOrFinish();
    }

    /**
     * Registered in onStart and unregistered in onStop, both only outside create mode.
     */
    IntentFilter syncFilter = new IntentFilter(SyncActions.ACTION_SYNC_END);
    BroadcastReceiver syncReceiver = new TodoAccountReceiver(this);

    public static void start(Context context, long todoId) {
        Intent intent = new Intent(context, WriteTodoActivity.class);
        intent.putExtra("todoId", todoId);
        context.startActivity(intent);
    }

    // -------------------------------- WriteHost --------------------------------

    @Override
    public float getScrollOffset() {
        return scrollPosition;
    }

    @Override
    public void hideKeyboardToView(View view) {
        hideKeyboard();
    }

    @Override
    public void hidePanels() {
        // After hiding the keyboard the layers are recomputed from the current mode and shared
        // state.
        hideKeyboard();
        updateLayers();
    }

    @Override
    public void refreshDatePanel() {
        updateLayers();
    }

    @Override
    public void onPanelClosed() {
    }

    @Override
    public void onPanelHidden() {
    }

    @Override
    public void refreshPanels() {
        updateLayers();
    }

    @Override
    public void resetPanelState() {
        // Turns scrolling back on after openCompleteDatePanel switched it off, and hides the empty
        // view.
        scrollView.setScrollingEnabled(true);
        hideEmptyView();
    }

    @Override
    public View getContentView() {
        return scrollView;
    }

    @Override
    public void setHeaderTitle(int resId) {
        ((TextView) findViewById(R.id.write_header_title)).setText(resId);
    }
}
