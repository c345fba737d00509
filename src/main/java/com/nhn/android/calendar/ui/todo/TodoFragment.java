package com.nhn.android.calendar.ui.todo;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.base.BaseFragment;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.TodoGroupManager;
import com.nhn.android.calendar.data.TodoItemManager;
import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoSummary;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.event.TodoDateFilter;
import com.nhn.android.calendar.event.TodoSortOrder;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.callback.CalendarViewRenderer;
import com.nhn.android.calendar.ui.callback.DismissListener;
import com.nhn.android.calendar.ui.callback.PickerListener;
import com.nhn.android.calendar.ui.callback.TodoListener;
import com.nhn.android.calendar.ui.dialog.EditDialogFragment;
import com.nhn.android.calendar.ui.dialog.TodoSortDialog;
import com.nhn.android.calendar.ui.picker.LabeledItem;
import com.nhn.android.calendar.ui.picker.PickerCallback;
import com.nhn.android.calendar.ui.picker.PickerItem;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.HourTextFormatter;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;
import com.nhn.pwe.android.common.stats.PWESplogManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Implements PickerCallback to supply the date-filter and group entries for the host activity's
 * picker. It also implements DismissListener, whose onDismiss opens the sort dialog.
 */
public class TodoFragment extends BaseFragment implements View.OnClickListener, DismissListener,
        PickerCallback {
    private static final String ARG_CALENDAR_ID = "calendarId";
    private static final String ARG_GROUP_ID = "groupId";

    private static final String LOG_TAG = CalendarLog.getTag(TodoFragment.class);

    // 할 일 한페이지 로딩하는 아이템 수
    private static final int PAGE_SIZE = 30;

    // todo 표시 방법 초기 설정 - 중요순
    static TodoSortOrder sortOrder = TodoSortOrder.IMPORTANT;
    static TodoDateFilter collectType = TodoDateFilter.ALL; // 날짜 필터(전체/미래/과거 일정 할일..)
    static GroupFilter selectedGroup = new GroupFilter();

    TodoGroupManager groupManager = new TodoGroupManager(); // 할 일 그룹 매니저.
    Importance importance = Importance.NORMAL;

    private boolean isSortReversed = false;

    TodoListView listView;

    TodoAdapter adapter;

    /**
     * Quick-write panel that holds the text field and the importance icon; isQuickWriteVisible
     * reads its visibility.
     */
    View quickWriteView;

    PickerListener contentCallback;
    private TodoListener quickWriteHandler;
    CalendarViewRenderer mainCallback;
    private View quickWriteHeader;
    private View footerView;

    /**
     * Set by HeightUpdater once the list view has been posted to after creation.
     */
    int listHeight;

    /**
     * Page that the next load will request. reload sets it to 0, and PageIncrementListener
     * increments it whenever a page comes back full.
     */
    int pageIndex = 0;
    private TodoManager todoManager;
    ArrayList<TodoSummary> items = new ArrayList<TodoSummary>();

    IntentFilter refreshFilter = new IntentFilter(SyncActions.ACTION_LOGOUT);

    /**
     * Registered in onActivityCreated and unregistered in onDestroyView.
     */
    BroadcastReceiver receiver = new TodoReceiver(this);

    /**
     * Set by KeyboardLayoutListener after it expands the content once. onStop clears it while
     * quick write is hidden, so the next layout notifies again.
     */
    boolean keyboardNotified = false;

    private View emptyView;

    Executor threadExecutor = new ThreadExecutor(this);

    /**
     * Runs load tasks strictly in order through threadExecutor, and reports full pages to
     * PageIncrementListener.
     */
    SerialLoader loader = new SerialLoader(threadExecutor, new PageIncrementListener(this));

    private TodoSortDialog.TodoSortListener sortListener = new SortSelectionListener(this);

    private EditDialogFragment newGroupDialog;

    /**
     * Handed to the picker through getSecondaryClickListener.
     */
    private View.OnClickListener footerClickListener = new NewGroupClickListener(this);

    /**
     * Acts only when a dialog reference exists and the dialog is not visible; it then dismisses
     * the dialog and clears the reference. Called before a new dialog is shown and from
     * DialogDismissListener.
     */
    final void dismissNewGroupDialog() {
        if (newGroupDialog != null && !newGroupDialog.isVisible()) {
            newGroupDialog.dismiss();
            newGroupDialog = null;
        }
    }

    private void showExceedGroupLimitMessage() {
        ToastUtil.showToast(getActivity(), ErrorCode.EXCEED_CREATE_TODO_GROUP.getMessage(),
                Toast.LENGTH_LONG);
    }

    /**
     * Counts the soft keyboard as shown when the root view is more than 100 pixels taller than the
     * visible window frame. For example, a root of 1920 and a visible frame of 1200 give 720,
     * which returns true.
     */
    private boolean isKeyboardShown() {
        Rect r = new Rect();
        listView.getWindowVisibleDisplayFrame(r);
        int screenHeight = listView.getRootView().getHeight();
        int heightDiff = (screenHeight - (r.bottom - r.top));

        return heightDiff > 100;
    }

    /**
     * Passes both ids through the arguments bundle, which the framework keeps when the fragment is
     * recreated.
     */
    public static Fragment newInstance(long calendarId, long groupId) {
        TodoFragment fragment = new TodoFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CALENDAR_ID, calendarId);
        args.putLong(ARG_GROUP_ID, groupId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the subtitle only from the parts that differ from the defaults: a date filter other
     * than ALL, then a specific group, joined by a slash. With ALL and all groups the subtitle is
     * empty; with a date filter and a group it has the form filter/group.
     */
    void updateSubtitle(TodoDateFilter collectType, GroupFilter selectedGroup) {
        StringBuilder sb = new StringBuilder();
        GroupFilter emptyGroup = new GroupFilter();

        if (!TodoDateFilter.ALL.equals(collectType)) {
            sb.append(collectType.toString());
        }
        // GroupFilter.equals compares calendarId, groupId and subGroupId. Any filter that fell
        // back to ids -1 and 0 therefore counts as the entire group and adds nothing.
        if (!emptyGroup.equals(selectedGroup)) {
            sb.append(sb.length() > 0 ? "/" : "").append(selectedGroup.toString());
        }
        mainCallback.setTitleText(null, sb.toString());
    }

    /**
     * Snapshots selectedGroup with copy so the task keeps the ids of this moment. copy re-runs the
     * validating constructor, so a group deleted in the meantime collapses to all groups before
     * the query is built.
     */
    private void loadTodos(TodoSortOrder sort, TodoDateFilter filter) {
        GroupFilter todoGroup = selectedGroup.copy();
        loader.execute(loader.createTask(todoGroup.calendarId, todoGroup.groupId, pageIndex, sort,
                filter));
    }

    /**
     * Merges one page into items by position. For page 0, it first replaces the whole list. Then
     * it scans each index from pageIndex*PAGE_SIZE up to the larger of the list size and the end
     * of this page. A missing old entry is filled from the page, an old entry with no counterpart
     * is removed, and an entry that differs is swapped for the new one. Example: pageIndex 1, 30
     * results and 40 items scan indices 30 to 59. Indices 30 to 39 are compared and replaced where
     * unequal, and 40 to 59 are appended unless already present.
     */
    private void applyPage(ArrayList<TodoSummary> newItems, int pageIndex) {
        if (pageIndex == 0) {
            items.clear();
            items.addAll(newItems);
        }
        // 결과세트에서 index 별로 하나씩 대응시켜서 처리해보자
        int maxIndex = Math.max(items.size(), newItems.size() + pageIndex * PAGE_SIZE);
        int currentPageIndexBase = pageIndex * PAGE_SIZE;

        for (int i = pageIndex * PAGE_SIZE; i < maxIndex; i++) {
            TodoSummary item = items.size() > i ? items.get(i) : null;
            TodoSummary newItem = newItems.size() > i - currentPageIndexBase ? newItems.get(i
                    - currentPageIndexBase) : null;

            if (item == null) {
                if (newItem != null && !items.contains(newItem)) {
                    items.add(i, newItem);
                }
            } else {
                if (newItem == null) {
                    items.remove(i);
                } else {
                    if (!item.equals(newItem)) {
                        items.remove(i);
                        items.add(i, newItem);
                    }
                }
            }
        }

        // The adapter gets the current group filter's category before it redraws.
        adapter.setGroupId(selectedGroup.category);
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates the quick-write header and a non-selectable footer, attaches an adapter over the
     * shared items list, and routes clicks on the empty view, quick-write button, block view and
     * importance icon to onClick.
     */
    private void initViews(View contentView) {
        listView = (TodoListView) contentView.findViewById(R.id.todo_list);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        quickWriteHeader = layoutInflater.inflate(R.layout.todo_quick_write_layout, null, false);
        footerView = layoutInflater.inflate(R.layout.todo_footer_layout, null, false);

        listView.addHeaderView(quickWriteHeader);
        // footer is not clickable
        listView.addFooterView(footerView, null, false);
        listView.setOverscrollHeader(ResourcesCompat.getDrawable(getActivity().getResources(),
                R.drawable.selector_todo_list_item_bg, null));

        // An over-scroll calls refresh, which asks for whichever page pageIndex currently points
        // at.
        listView.setOnOverScrollListener(new OverScrollListener(this));

        adapter = new TodoAdapter(getActivity(), items);

        listView.setAdapter(adapter);

        emptyView = contentView.findViewById(R.id.todo_list_empty);
        quickWriteView = contentView.findViewById(R.id.todo_list_quick_write_text_view);

        // While items is empty the list shows emptyView, and a click on it also opens quick write.
        listView.setEmptyView(emptyView);
        bindClick(contentView, R.id.todo_list_empty, this);
        bindClick(contentView, R.id.todo_list_quick_write_btn, this);
        bindClick(contentView, R.id.quick_write_block_view, this);
        bindClick(contentView, R.id.todo_quick_item_important, this);

        // 첫 레이아웃 시 빠른 쓰기가 닫혀 있으면 메인 화면에 한 번 알림
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(this));
    }

    /**
     * Logs the click and closes any earlier dialog. It then shows the group-limit toast when
     * canAddGroup is false, or otherwise opens the edit dialog with groupName prefilled. The
     * dialog's submit goes to createGroup, and its finish goes to dismissNewGroupDialog.
     */
    void showNewGroupDialog(String groupName) {
        PWENclicksManager.getSharedInstance().sendData("tdl.ngr");
        dismissNewGroupDialog();
        if (!groupManager.canAddGroup()) {
            showExceedGroupLimitMessage();
        } else {
            newGroupDialog = EditDialogFragment.newInstance(AbstractWriteActivity.WriteType.TODO,
                    EditDialogFragment.EditDialogType.NEW_TODO_GROUP, groupName, null, null);
            newGroupDialog.setSubmitListener(new NewGroupNameListener(this));
            newGroupDialog.setDismissListener(new DialogDismissListener(this));
            newGroupDialog.show(getFragmentManager(), getTag());
        }
    }

    /**
     * Returns false while quickWriteView is still null, so layout callbacks that run before the
     * views are set treat quick write as closed.
     */
    final boolean isQuickWriteVisible() {
        return quickWriteView != null && quickWriteView.getVisibility() == View.VISIBLE;
    }

    final void refresh() {
        loadTodos(sortOrder, collectType);
    }

    /**
     * Restarting at page 0 makes applyPage replace the whole list rather than merge into it.
     */
    final void reload() {
        pageIndex = 0;
        loadTodos(sortOrder, collectType);
    }

    /**
     * Runs only when nothing is loaded yet and the user is logged in. It restores sort, date
     * filter and group from preferences, then loads page 0 and updates the subtitle.
     */
    private void loadInitialIfNeeded() {
        if (items.isEmpty()) {
            if (CalendarApplication.getInstance().getAuthManager().isLoggedIn()) {
                restoreFilterState();
                // 복원 후 유효성 검증
                if (!selectedGroup.hasGroup()) {
                    // Falls back to all groups when the stored group no longer exists, and
                    // persists that, so the stale group is not restored again.
                    selectedGroup = new GroupFilter();
                    saveFilterState();
                }
                reload();
                updateSubtitle(collectType, selectedGroup);
            }
        }
    }

    private void showQuickWrite() {
        PWENclicksManager.getSharedInstance().sendData("tdl.sp");
        EditText textEdit = (EditText) quickWriteView.findViewById(R.id.todo_list_quick_write_text);

        textEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textEdit.setOnEditorActionListener(new QuickWriteEditorActionListener(this));

        quickWriteHandler.onSelectedTodoQuickWrite(textEdit);
        quickWriteView.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the panel without saving: it clears the text, resets importance to NORMAL and sets
     * the icon's drawable level to match.
     */
    private void hideQuickWrite() {
        quickWriteHandler.onTodoClosed();
        quickWriteView.setVisibility(View.GONE);
        ((EditText) quickWriteView.findViewById(R.id.todo_list_quick_write_text)).setText("");

        importance = Importance.NORMAL;
        ((ImageView) quickWriteView.findViewById(R.id.todo_quick_item_important)).getDrawable()
                .setLevel(importance.getLevel());
    }

    /**
     * This DismissListener callback opens the sort dialog. Looking up the tag first prevents a
     * second sort dialog from being shown while one is already attached.
     */
    @Override
    public void onDismiss() {
        PWENclicksManager.getSharedInstance().sendData("tdl.sort");

        FragmentManager fragmentManager = getFragmentManager();
        Fragment dialog = fragmentManager.findFragmentByTag("TodoSortDialog");
        if (dialog == null) {
            TodoSortDialog sortDialog = TodoSortDialog.newInstance(sortOrder, isSortReversed);
            sortDialog.setListener(sortListener);
            sortDialog.show(fragmentManager, "TodoSortDialog");
        }
    }

    /**
     * Focuses the view before asking the input method to show the keyboard for it, with no flags.
     */
    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public void createGroup(String title) {
        TodoItemManager todoItemManager = new TodoItemManager();
        TodoGroup group = new TodoGroup();
        group.todoCalendarId = todoItemManager.getLatestTodo().todoCalendarId;
        if (TextUtils.isEmpty(title)) {
            group.name = groupManager.getNextGroupTitle();
        } else {
            group.name = title;
        }
        group.registerUserId = AuthManager.getAuth().getUserId();
        group.registerDatetime = new CalendarDate().toString();
        group.groupServerId = groupManager.countGroups() + 1;
        group.sortOrder = -1;

        long result = groupManager.addTodoGroup(group, SyncScope.PARTIAL);

        if (result == ErrorCode.EXCEED_CREATE_TODO_GROUP.getNegatedCode()) {
            showExceedGroupLimitMessage();
        }

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(
                new Intent(SyncActions.ACTION_CHANGE_TODO_GROUP));
    }

    void createTodo(String title, Importance level) {
        CalendarPrefs calendarPrefs = new CalendarPrefs();
        if (TextUtils.isEmpty(calendarPrefs.getSetting(CalendarPrefs.LAST_SYNC_TIME))) {
            ToastUtil.showToast(
                    getActivity(),
                    String.format(getString(R.string.sync_no_starts_to_write),
                            getString(R.string.create_todo)), Toast.LENGTH_SHORT);
        } else {
            if (title == null || title.length() == 0) {
                ToastUtil.showToast(getActivity(), R.string.todo_alert_empty_content,
                        Toast.LENGTH_SHORT);
            } else {
                EditText editText = (EditText) quickWriteView
                        .findViewById(R.id.todo_list_quick_write_text);
                editText.setText("");
                editText.clearFocus();

                hideKeyboard();

                long selectCalendarId = selectedGroup.calendarId;
                long selectRefId = selectedGroup.groupId;

                // 최초 빠른 할일 쓰기 시 설정값이 -1 인 경우를 고려해 처리한다.
                if (selectCalendarId < 0 || selectRefId < 0) {
                    TodoGroupManager manager = new TodoGroupManager();
                    TodoGroup defaultTodoGroup = manager.getFirstGroup();
                    if (defaultTodoGroup == null) {
                        CalendarLog.error(LOG_TAG, "defaultTodoGroup is NULL");
                        return;
                    }
                    selectCalendarId = defaultTodoGroup.todoCalendarId;
                    selectRefId = defaultTodoGroup.groupServerId;
                }

                long id = todoManager.createTodo(title, selectCalendarId, selectRefId, level);
                if (id > 0) {
                    reload();
                }

                // Sync is restarted whatever id the insert returned.
                SyncManager.getInstance().clearAndStart();

                quickWriteHandler.onTodoClosed();
                quickWriteView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the picker's date filter and group, and ignores the call when either item is null.
     * The new values are not stored here; the next onPause persists them through saveFilterState.
     */
    @Override
    public void onRangeChanged(PickerItem filterItem, PickerItem groupItem) {
        if (filterItem == null || groupItem == null) {
            return;
        }

        collectType = (TodoDateFilter) filterItem.getValue();
        selectedGroup = (GroupFilter) groupItem.getValue();

        reload();
        updateSubtitle((TodoDateFilter) filterItem.getValue(),
                (GroupFilter) groupItem.getValue());
    }

    @Override
    public ArrayList<PickerItem> getPickerItems() {
        ArrayList<PickerItem> items = new ArrayList<>();
        String[] rangeNames = getResources().getStringArray(R.array.menu_collect_todos);
        for (int i = 0; i < rangeNames.length; i++) {
            items.add(new LabeledItem(rangeNames[i], TodoDateFilter.fromIndex(i)));
        }
        return items;
    }

    @Override
    public ArrayList<PickerItem> getSecondaryItems() {
        ArrayList<PickerItem> secondaryItems = new ArrayList<>();

        secondaryItems.add(new LabeledItem(getString(R.string.todo_entire_group), new GroupFilter()));

        TodoListModel groupsModel = new TodoListModel();
        groupsModel.buildGroups();
        int size = groupsModel.getGroups().size();
        for (int i = 0; i < size; i++) {
            ArrayList<TodoGroup> todoGroups = groupsModel.getGroups().get(i);
            for (TodoGroup todoGroup : todoGroups) {
                long category = 0;
                String domainId = groupsModel.getDomainId(todoGroup.todoCalendarId);
                // The category is taken from the domain id only when that id is numeric.
                // Otherwise it stays 0, and the GroupFilter constructor then turns the entry into
                // the entire-group filter.
                if (HourTextFormatter.isNumeric(domainId)) {
                    category = Long.parseLong(domainId);
                }
                // The constructor validates the group again, so an entry whose group cannot be
                // found also becomes the all-groups filter, though it keeps this group's label.
                GroupFilter to = new GroupFilter(todoGroup.todoCalendarId, todoGroup.groupServerId,
                        todoGroup.todoGroupId, category);
                secondaryItems.add(new LabeledItem(todoGroup.getDisplayName(),
                        to));
            }
        }
        return secondaryItems;
    }

    @Override
    public Object getPayload() {
        return getCollectType();
    }

    @Override
    public Object getExtra() {
        return getSelectedGroup();
    }

    @Override
    public View.OnClickListener getSecondaryClickListener() {
        return footerClickListener;
    }

    public void saveFilterState() {
        prefs = new CalendarPrefs();
        prefs.setSetting(CalendarPrefs.TODO_SORT_ORDER, sortOrder.getValue());
        prefs.setSetting(CalendarPrefs.TODO_FILTER_TYPE, collectType.getValue());
        prefs.setSetting(CalendarPrefs.TODO_CALENDAR_ID, String.valueOf(selectedGroup.calendarId));
        prefs.setSetting(CalendarPrefs.TODO_GROUP_SERVER_ID, String.valueOf(selectedGroup.groupId));
        prefs.setSetting(CalendarPrefs.TODO_GROUP_ID, String.valueOf(selectedGroup.category));
        prefs.setSetting(CalendarPrefs.TODO_GROUP_DOMAIN_ID, String.valueOf(selectedGroup.subGroupId));
    }

    /**
     * Long.parseLong throws NumberFormatException for any stored value that is not a decimal long,
     * so every id key must hold a number. The four-argument constructor then checks the group
     * again, and a group that no longer exists comes back as all groups.
     */
    public void restoreFilterState() {
        CalendarPrefs calendarPrefs = new CalendarPrefs();
        sortOrder = TodoSortOrder.fromValue(calendarPrefs.getSetting(CalendarPrefs.TODO_SORT_ORDER));
        collectType = TodoDateFilter
                .fromValue(calendarPrefs.getSetting(CalendarPrefs.TODO_FILTER_TYPE));

        long cid = Long.parseLong(calendarPrefs.getSetting(CalendarPrefs.TODO_CALENDAR_ID));
        long gid = Long.parseLong(calendarPrefs.getSetting(CalendarPrefs.TODO_GROUP_SERVER_ID));
        long cat = Long.parseLong(calendarPrefs.getSetting(CalendarPrefs.TODO_GROUP_ID));
        long domain = Long.parseLong(calendarPrefs.getSetting(CalendarPrefs.TODO_GROUP_DOMAIN_ID));

        selectedGroup = new GroupFilter(cid, gid, cat, domain);
    }

    @Override
    public void onPrevRequested() {
        PWENclicksManager.getSharedInstance().sendData("tdl.vttime");
    }

    /**
     * Only a focused view supplies a window token; when nothing has focus, no hide request is
     * made.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onNextRequested() {
        PWENclicksManager.getSharedInstance().sendData("tdl.vtgr");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = registerActions();
        intentFilter.addAction(SyncActions.ACTION_CHANGE_TODO_GROUP);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    /**
     * The empty view and the quick-write button open the panel, and the block view closes it. The
     * importance icon moves to the next importance and sets the icon's drawable level to that
     * importance's level.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.todo_list_empty:
            case R.id.todo_list_quick_write_btn:
                showQuickWrite();
                break;
            case R.id.quick_write_block_view:
                hideQuickWrite();
                break;
            case R.id.todo_quick_item_important:
                importance = importance.next();

                ((ImageView) quickWriteView.findViewById(R.id.todo_quick_item_important))
                        .getDrawable().setLevel(importance.getLevel());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        todoManager = new TodoManager();
        mainCallback = (CalendarViewRenderer) getActivity();
        quickWriteHandler = (TodoListener) getActivity();
        contentCallback = (PickerListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.todo_view, viewGroup, false);

        // Views have to exist before the first load, because applyPage notifies the adapter that
        // initViews creates.
        initViews(contentView);

        loadInitialIfNeeded();

        // Posting defers the height read until the list view handles its queued message, after the
        // current pass.
        listView.post(new HeightUpdater(this));

        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Persists the filters on every pause so that restoreFilterState can bring them back on
        // the next first load.
        saveFilterState();
        PWESplogManager.getInstance().setPrevPageName("TodoView");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Collapses the content and re-arms KeyboardLayoutListener, but only while quick write is
        // closed.
        if (!isQuickWriteVisible()) {
            keyboardNotified = false;
            mainCallback.setContentExpanded(false);
        }

        super.onStop();
    }

    public TodoDateFilter getCollectType() {
        return collectType;
    }

    public GroupFilter getSelectedGroup() {
        return selectedGroup;
    }

    public static class GroupFilter {
        private final long calendarId;
        private final long groupId;
        private final long category;
        private final long subGroupId;
        private final String groupName;

        public GroupFilter() {
            calendarId = -1L;
            groupId = -1L;
            category = 0L;
            subGroupId = 0L;
            groupName = ResourceUtils.getString(R.string.todo_entire_group);
        }

        /**
         * Keeps the given ids only when category is positive and the group manager finds the group
         * by groupId and subGroupId; anything else becomes the all-groups filter. Example:
         * category 0, as from a non-numeric domain id, gives calendarId -1 and groupId -1.
         */
        public GroupFilter(long calendarId, long groupId, long category, long subGroupId) {
            TodoGroup todoGroup = new TodoGroupManager().findTodoGroup(groupId, subGroupId);
            if (category > 0 && todoGroup != null) {
                this.calendarId = calendarId;
                this.groupId = groupId;
                this.category = category;
                this.subGroupId = subGroupId;
                this.groupName = todoGroup.getDisplayName();
            } else {
                this.calendarId = -1;
                this.groupId = -1;
                this.category = 0;
                this.subGroupId = 0;
                this.groupName = ResourceUtils.getString(R.string.todo_entire_group);
            }
        }

        /**
         * Queries the group manager on every call, so the answer reflects groups deleted after
         * construction.
         */
        public boolean hasGroup() {
            return new TodoGroupManager().findTodoGroup(groupId, subGroupId) != null;
        }

        /**
         * Goes through the validating constructor, so copying a filter whose group was deleted
         * yields the all-groups filter.
         */
        protected GroupFilter copy() {
            return new GroupFilter(calendarId, groupId, category, subGroupId);
        }

        @Override
        protected Object clone() {
            return copy();
        }

        @Override
        public boolean equals(Object otherObj) {
            // Compares calendarId, groupId and subGroupId only; category and groupName are not
            // compared.
            boolean isEquals = false;
            if (otherObj != null && otherObj instanceof GroupFilter) {
                GroupFilter other = (GroupFilter) otherObj;
                isEquals = calendarId == other.calendarId
                        && groupId == other.groupId && subGroupId == other.subGroupId;
            }
            return isEquals;
        }

        @Override
        public int hashCode() {
            return (int) this.category;
        }

        @Override
        public String toString() {
            return groupName;
        }
    }

    /**
     * Runs LoadTasks one at a time in arrival order. execute queues a task unless an equal one is
     * already waiting, and starts it when nothing is current. Each task calls runNext in its
     * finally block, so the next queued task starts even if loading throws.
     */
    class SerialLoader implements Executor {
        final Executor delegate;
        final OnLoadMoreListener callback;
        /**
         * Task now running, or null when idle. Only runNext assigns it, and it does so under the
         * loader's lock.
         */
        LoadTask current;

        final Queue<LoadTask> queue = new ArrayDeque<LoadTask>();

        SerialLoader(Executor delegate, OnLoadMoreListener callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        private LoadTask createTask(long calendarId, long groupId, int pageIndex,
                                    TodoSortOrder sort, TodoDateFilter filter) {
            return new LoadTask(calendarId, groupId, pageIndex, sort, filter);
        }

        private synchronized void runNext() {
            if ((current = queue.poll()) != null) {
                delegate.execute(current);
            }
        }

        /**
         * Matches with LoadTask.equals, so a second request for the same ids, page, sort and
         * filter is dropped while the first is still waiting. The running task has already been
         * polled off the queue and is not matched.
         */
        private boolean isQueued(Runnable r) {
            return queue.contains(r);
        }

        @Override
        public synchronized void execute(Runnable r) {
            if (!isQueued(r)) {
                // Only LoadTask instances can be passed; any other Runnable fails this cast with
                // ClassCastException.
                queue.offer((LoadTask) r);
                if (current == null) {
                    runNext();
                }
            }
        }

        /**
         * Captures the query parameters when it is created, so later changes to the fragment's
         * static filters do not alter a task that is already queued.
         */
        class LoadTask implements Runnable {
            private long calendarId;
            private long groupId;
            private int pageIndex;
            private TodoSortOrder todoSortOrder;
            private TodoDateFilter todoDateFilter;

            LoadTask(long calendarId, long groupId, int pageIndex, TodoSortOrder todoSortOrder,
                     TodoDateFilter todoDateFilter) {
                this.calendarId = calendarId;
                this.groupId = groupId;
                this.pageIndex = pageIndex;
                this.todoSortOrder = todoSortOrder;
                this.todoDateFilter = todoDateFilter;
            }

            @Override
            public boolean equals(Object otherObj) {
                boolean isEquals = false;
                if (otherObj != null && otherObj instanceof LoadTask) {
                    LoadTask other = (LoadTask) otherObj;
                    // Enums are compared by ordinal, and two tasks match only when all five
                    // parameters are equal.
                    isEquals = this.calendarId == other.calendarId
                            && this.groupId == other.groupId
                            && this.pageIndex == other.pageIndex
                            && this.todoSortOrder.ordinal() == other.todoSortOrder.ordinal()
                            && this.todoDateFilter.ordinal() == other.todoDateFilter.ordinal();
                }
                return isEquals;
            }

            @Override
            public int hashCode() {
                return (int) this.calendarId;
            }

            @Override
            public void run() {
                // data loading
                try {
                    // Fetches the page, reports it as full when it holds exactly PAGE_SIZE items,
                    // merges the results into items, and then starts the next task.
                    ArrayList<TodoSummary> results = todoManager.getTodoPage(calendarId, groupId,
                            pageIndex, todoSortOrder, todoDateFilter);
                    // A short page leaves pageIndex unchanged. For example, 30 results advance it,
                    // while 12 mean a later refresh fetches the same page again.
                    if (results.size() == PAGE_SIZE) {
                        callback.onLoadMore();
                    }
                    applyPage(results, pageIndex);
                } finally {
                    runNext();
                }
            }
        }
    }

    /**
     * PageIncrementListener implements this interface, and SerialLoader calls it after a full
     * page.
     */
    interface OnLoadMoreListener {
        void onLoadMore();
    }

}
