package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.TodoHolder;
import com.nhn.android.calendar.model.TodoMemo;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;

public class MemoEditor extends AbstractWriteController implements UrlLinkMovementMethod.OnLinkActionListener, AbstractWriteController.OnDialogItemClickListener, OnRefreshListener {

    private CustomScrollView memoScroll = null;
    private ViewGroup memoLayer = null;
    private EditText memoEdit;
    private View memoIcon;
    private ListView memoListView;
    private MemoAdapter memoAdapter;
    /**
     * Package-visible so MemoTextWatcher can show or hide it.
     */
    ImageButton removeButton;

    /**
     * Text last passed to setMemoText; MemoTextWatcher compares edits with it and cancelEdit
     * writes it back.
     */
    String originalMemo = "";

    private TextWatcher textWatcher = new MemoTextWatcher(this);

    private long scheduleId = -1;

    public MemoEditor(Context context, Activity activity, WriteHost host, WriteModeHolder viewModeListener) {
        super(context, activity, host, viewModeListener);
        setTitleStyle(R.drawable.plan_memo_icon, R.drawable.shape_schedule_circle_pressed, activity.getResources().getColor(R.color.navi_plan_title_text), R.drawable.plan_calendar_cancel);
        initMemoView();
    }

    private void initMemoView() {
        setListVisibility(View.GONE);
        // The stub is inflated only on the first call; later calls from bindTodo, setMemoText and
        // resetMemo just reapply the theme.
        if (memoLayer == null) {
            View root = host.inflateStub(R.id.write_memo_view_stub);
            memoLayer = (ViewGroup) root.findViewById(R.id.write_memo_view_layer);
            memoLayer.setOnClickListener(this);
            memoEdit = (EditText) root.findViewById(R.id.write_memo_edit);
            memoEdit.setLinksClickable(true);
            memoEdit.setAutoLinkMask(Linkify.ALL);
            memoEdit.setMovementMethod(UrlLinkMovementMethod.create(this));
            // The auto-link mask covers later input, while this addLinks call also links any text
            // already present.
            Linkify.addLinks(memoEdit, Linkify.ALL);

            memoEdit.addTextChangedListener(textWatcher);
            memoEdit.setOnClickListener(this);

            memoIcon = root.findViewById(R.id.write_memo_icon);
            removeButton = (ImageButton) root.findViewById(R.id.write_memo_edit_remove);
            removeButton.setOnClickListener(this);
        }
        applyTheme();
    }

    private String getMemoText() {
        // Returns an empty string before the view exists; trimming makes whitespace-only text
        // count as empty in saveMemo and getMemoValue.
        return memoEdit == null ? "" : memoEdit.getText().toString().trim();
    }

    private boolean hasMemoList() {
        return memoListView != null;
    }

    private void setListVisibility(int show) {
        if (memoListView != null) {
            memoListView.setVisibility(show);
        }
    }

    private TodoMemo createMemo(String memoContent) {
        TodoMemo memo = new TodoMemo();
        // Register and modify times get the same GMT timestamp, and memoOrder is one past the
        // current count, so with 3 memos it is 4; memoAdapter must already exist.
        memo.todoId = scheduleId;
        memo.content = memoContent;
        memo.registerUserId = AuthManager.getAuth().getUserId();
        memo.registerDatetime = CalendarDate.now().setTimeZone(TimeZoneManager.GMT_ZONE).toString();
        memo.registerName = PreferenceStore.getNickname();
        memo.modifyDatetime = memo.registerDatetime;
        memo.memoOrder = memoAdapter.memos.size() + 1;
        return memo;
    }

    private void clearMemoText() {
        memoEdit.setText("");
    }

    final boolean isMemoDisabled() {
        // True only after disable has switched the layer off; a layer not yet inflated counts as
        // enabled.
        return memoLayer != null && !memoLayer.isEnabled();
    }

    final void showMemoEditor() {
        // Hides the memo row, slides the edit scroll in at the row's Y position and puts the
        // cursor at the end of the text.
        setMemoVisible(false);
        slideIn(memoScroll, this, memoLayer.getY());
        memoEdit.setSelection(getMemoText().length());

        if (hasMemoList()) {
            host.setChanged(true);
        }
    }

    private void saveMemo() {
        // Blank text stores nothing but still closes the editor; a negative selectedPosition means
        // a new memo, otherwise the selected one is overwritten.
        if (!TextUtils.isEmpty(getMemoText())) {
            if (memoAdapter.selectedPosition < 0) {
                memoAdapter.addMemo(getMemoText().toString().trim());
            } else {
                memoAdapter.editSelectedMemo(getMemoText().toString().trim());
            }
        }
        slideOut(memoScroll);
    }


    private void resetMemo() {
        slideOut(memoScroll);
        initMemoView();
    }

    private int memoIconResource() {
        int resource = R.drawable.plan_memo_icon;
        if (host.getWriteType() == AbstractWriteActivity.WriteType.TODO) {
            resource = R.drawable.todo_memo_icon;
        } else if (host.getWriteType() == AbstractWriteActivity.WriteType.TIMETABLE || host.getWriteType() == AbstractWriteActivity.WriteType.SUBJECT) {
            resource = R.drawable.timetable_memo_icon;
        }
        return resource;
    }

    /**
     * Returns false when there is no list; otherwise it shows the existing list and returns true.
     */
    private boolean ensureMemoList() {
        // if already exist, simply return true;
        if (!hasMemoList()) {
            return false;
        } else if (memoListView != null) {
            setListVisibility(View.VISIBLE);
            return true;
        }

        ViewStub stub = (ViewStub) host.findView(R.id.write_memo_list_edit_stub);
        if (stub == null) {
            return false;
        }

        TodoManager todoManager = new TodoManager();
        memoAdapter = new MemoAdapter(context, todoManager.getMemos(scheduleId));

        // Inflate the stub and grab the listview
        View root = stub.inflate();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        memoListView = (ListView) root.findViewById(R.id.write_todo_works_memo_list);
        View addBtn = layoutInflater.inflate(R.layout.todo_works_memo_add_btn_layout, null).findViewById(R.id.todo_works_memo_add_btn_layer);
        addBtn.findViewById(R.id.todo_memo_add).setOnClickListener(this);
        addBtn.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        memoListView.addFooterView(addBtn, null, true);
        memoListView.setAdapter(memoAdapter);
        memoListView.setEmptyView(layoutInflater.inflate(R.layout.todo_works_memo_add_btn_layout, null).findViewById(R.id.todo_works_memo_add_btn_layer));

        setListVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onLinkClicked() {
        // After a link tap, replaces the movement method set in initMemoView with the standard
        // editing one and strips the link underlines.
        memoEdit.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        URLSpanNoUnderline.stripUrlUnderlines(memoEdit);
    }

    public void setTitleStyle(int icon, int titleBackId, int titleColor, int cancelBtn) {
    }

    protected void bindTodo(TodoHolder todoHolder) {
        scheduleId = todoHolder.todo.todoId;

        if (todoHolder.todoCalendar.toTodo().isEditable() && host.getRecurrenceScope() == RecurrenceScope.MODIFY) {
            initMemoView();
        }
        setMemoText(todoHolder.todo.description);
    }

    @Override
    protected void bindSchedule(EventBundle bundle) {
        setMemoText(bundle.getMaster().memoContent);
    }

    @Override
    public void onLinkClicked(String guid) {
        host.hidePanels();
    }

    public void setMemoVisible(boolean needVisible) {
        if (memoLayer != null) {
            memoLayer.setVisibility(needVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void onDataLoaded(boolean isEditable, TodoHolder holder) {

        if (isEditable && host.getRecurrenceScope() == RecurrenceScope.MODIFY) {
        }
        if (null != memoLayer) {
        }

        bindTodo(holder);
    }

    @Override
    public void onRefresh() {
        // With a list present and the edit scroll hidden, a refresh closes the host panels; in
        // every other case it opens the keyboard on the edit field.
        if (hasMemoList() && memoScroll.getVisibility() != View.VISIBLE) {
            host.hidePanels();
        } else {
            host.showKeyboard(memoEdit);
        }
    }

    protected void setMemoText(String text) {
        // originalMemo is updated even for null or empty text, but the field is only overwritten
        // for non-empty text, so an empty value leaves the previous field text in place.
        originalMemo = text;
        if (!TextUtils.isEmpty(text)) {
            memoEdit.setText(text);
            initMemoView();
        }
    }

    public void setMemoFocus(boolean on) {
        memoEdit.setFocusable(on);
        memoEdit.setFocusableInTouchMode(on);
        // Focusability follows the flag; the keyboard is only requested when focus is turned on.
        if (on) {
            host.showKeyboard(memoEdit);
        }
    }

    @Override
    protected void startEdit() {
        super.startEdit();
        sendClickStats();
    }

    @Override
    protected void confirmEdit() {


        // In the list branch the base confirm is skipped and saveMemo stores the memo directly.
        boolean isMemoList = hasMemoList() && memoScroll != null && memoScroll.getVisibility() == View.VISIBLE;
        if (isMemoList) {
            host.setChanged(false);
            saveMemo();
        } else {
            super.confirmEdit();
            resetMemo();
        }
    }

    @Override
    protected void cancelEdit() {
        // The bound text is written back before branching, so either path sees the original memo
        // and MemoTextWatcher finds it equal to originalMemo.
        memoEdit.setText(originalMemo);
        boolean isMemoList = hasMemoList() && memoScroll != null && memoScroll.getVisibility() == View.VISIBLE;
        if (isMemoList) {
            host.setChanged(false);
            saveMemo();
        } else {
            super.cancelEdit();
            resetMemo();
        }
    }

    @Override
    protected void applyTheme() {
        // memoIcon exists only after initMemoView has inflated the layer, hence the null check.
        if (memoLayer != null) {
            memoIcon.setBackgroundResource(memoIconResource());
        }
    }

    protected ViewGroup getMemoView() {
        return hasMemoList() ? memoListView : memoScroll;
    }

    @Override
    protected Object getData() {
        return getMemoValue();
    }

    @Override
    protected boolean isValid() {
        // Reports valid only when no memo list exists.
        return !hasMemoList();
    }

    @Override
    protected View createView() {
        return getMemoView();
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    protected String getMemoValue() {
        // Empty when the row is hidden, not yet inflated or blank; otherwise the trimmed text.
        return memoLayer != null && memoLayer.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(getMemoText()) ? getMemoText() : "";
    }

    @Override
    public void onClick(View view) {
        // After disable every click is ignored.
        if (isMemoDisabled()) {
            return;
        }

        final int id = view.getId();
        if (host.getEventType() != EventType.TODO && host.getWriteType() != AbstractWriteActivity.WriteType.SUBJECT && getRecurrenceScope() == RecurrenceScope.MODIFY
                && (id == R.id.write_memo_icon || id == R.id.write_memo_view_layer || id == R.id.write_memo_edit || id == R.id.write_memo_edit_remove)) {
            host.showItemDialog(this, view, 0);
            return;
        }

        // Both the remove button and the list's add button clear the field, while tapping the row
        // or the field focuses it and shows the keyboard.
        if (id == R.id.write_memo_edit_remove) {
            clearMemoText();
        } else if (id == R.id.write_memo_view_layer || id == R.id.write_memo_edit) {
            setMemoFocus(true);
        } else if (id == R.id.todo_memo_add) {
            clearMemoText();
        }
    }

    @Override
    public void onClickDialogItem(View view) {
        onClick(view);
    }

    @Override
    public void disable() {
        // Hides the remove button as well; MemoTextWatcher keeps it hidden afterwards because
        // isMemoDisabled is then true.
        if (memoLayer != null) {
            memoLayer.setEnabled(false);
            removeButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void sendClickStats() {
        // Sends one click-stat key per write or event type, checked in order; types not listed
        // send nothing.
        if (host.getWriteType() == AbstractWriteActivity.WriteType.TODO) {
            PWENclicksManager.getSharedInstance().sendData("tdo.memo");
        } else if (host.getWriteType() == AbstractWriteActivity.WriteType.SUBJECT) {
            PWENclicksManager.getSharedInstance().sendData("sbj.memo");
        } else if (host.getEventType() == EventType.ALLDAY || host.getEventType() == EventType.GENERAL) {
            PWENclicksManager.getSharedInstance().sendData("scm.memo");
        }
    }

    /**
     * Caches row views in the row's tag so recycled rows skip findViewById.
     */
    private class MemoViewHolder {

        TextView titleView;
        TextView dateView;
        TextView contentView;
        ImageButton modifyButton;
        ImageButton deleteButton;
    }

    class MemoAdapter extends ArrayAdapter {

        /**
         * The same list is passed to the superclass; getCount and getItem read it directly.
         */
        ArrayList<TodoMemo> memos = new ArrayList<TodoMemo>();

        /**
         * Store used to persist adds, edits and deletes, all with partial sync scope.
         */
        TodoManager memoStore = new TodoManager();

        /**
         * Index of the memo being edited, -1 when none; MemoItemClickListener sets it, and each
         * add, edit or delete clears it.
         */
        int selectedPosition = -1;

        // editor owning this adapter, used by the item click listener
        final MemoEditor editor = MemoEditor.this;

        private LayoutInflater inflater;

        private View.OnClickListener memoClickListener = new MemoItemClickListener(this);

        public MemoAdapter(Context context, ArrayList<TodoMemo> memos) {
            super(context, 0, memos);
            inflater = LayoutInflater.from(context);
            this.memos = memos;
        }

        private void addMemo(String memo) {
            TodoMemo todoMemo = createMemo(memo);
            // Only in MODIFY scope is the memo written to the store first, and a negative id there
            // drops it without touching the list; in other scopes it enters the list with no
            // stored id.
            if (host.getRecurrenceScope() == RecurrenceScope.MODIFY) {
                long memoId = memoStore.addMemo(todoMemo, SyncScope.PARTIAL);
                if (memoId < 0) {
                    return;
                }
                todoMemo.memoId = memoId;
            }
            // New memos go to the front, so the newest is listed first.
            memos.add(0, todoMemo);

            selectedPosition = -1;
            notifyDataSetChanged();
        }

        private void editSelectedMemo(String memoContent) {

            // Requires a valid selectedPosition; the memo is updated in the store whatever the
            // recurrence scope.
            TodoMemo memo = getSelectedMemo();
            memo.content = memoContent;
            memoStore.updateMemo(memo, SyncScope.PARTIAL);

            selectedPosition = -1;
            notifyDataSetChanged();
        }

        public TodoMemo getSelectedMemo() {
            return memos.get(selectedPosition);
        }

        public TodoMemo getMemoAt(int p) {
            return memos.get(p);
        }

        public void refresh(boolean forceRefresh) {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return memos.size();
        }

        @Override
        public Object getItem(int position) {
            return getMemoAt(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemoViewHolder holder;
            // A row is inflated only when no recycled view is offered; both of its buttons share
            // one listener.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.todo_detail_explain_listview_row, null);
                holder = new MemoViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.modify_name);
                holder.dateView = (TextView) convertView.findViewById(R.id.register_date);
                holder.contentView = (TextView) convertView.findViewById(R.id.todo_memo);
                holder.modifyButton = (ImageButton) convertView.findViewById(R.id.modify_memo);
                holder.deleteButton = (ImageButton) convertView.findViewById(R.id.delete_memo);

                holder.modifyButton.setOnClickListener(memoClickListener);
                holder.deleteButton.setOnClickListener(memoClickListener);

                convertView.setTag(holder);
            } else {
                holder = (MemoViewHolder) convertView.getTag();
            }

            TodoMemo memo = getMemoAt(position);

            holder.titleView.setText(memo.registerName);
            holder.dateView.setText(" " + memo.getModifyDateText());
            holder.contentView.setText(memo.content);

            // The row position is stored on both buttons so MemoItemClickListener can find the
            // memo.
            holder.modifyButton.setTag(R.id.position, Integer.valueOf(position));
            holder.deleteButton.setTag(R.id.position, Integer.valueOf(position));

            // Modify and delete are shown and clickable only on memos registered by the signed-in
            // user; those rows are disabled as a whole, while other rows stay enabled.
            boolean hasAccessGroup = AuthManager.getAuth().getUserId().equals(memo.registerUserId);
            holder.modifyButton.setVisibility(hasAccessGroup ? View.VISIBLE : View.INVISIBLE);
            holder.deleteButton.setVisibility(hasAccessGroup ? View.VISIBLE : View.INVISIBLE);
            holder.modifyButton.setClickable(hasAccessGroup);
            holder.deleteButton.setClickable(hasAccessGroup);

            convertView.setEnabled(!hasAccessGroup);

            return convertView;
        }
    }
}
