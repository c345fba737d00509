package com.nhn.android.calendar.ui.manage;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.data.TodoGroupManager;
import com.nhn.android.calendar.data.TodoItemManager;
import com.nhn.android.calendar.cache.SyncCalendarCache;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.dialog.EditDialogFragment;
import com.nhn.android.calendar.ui.picker.HorizontalPickerFragment;
import com.nhn.android.calendar.ui.picker.PickerCallback;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.ui.write.CustomScrollView;
import com.nhn.android.calendar.ui.write.WriteColorGridPanel;
import com.nhn.android.calendar.ui.write.AbstractWriteController;
import com.nhn.android.calendar.ui.write.WriteModeHolder;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity.WriteType;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class ManageTodoActivity extends BaseActivity implements AbstractWriteController.WriteHost, WriteModeHolder {
    /**
     * Static, so the suggested group number keeps growing across activity instances for the life
     * of the process.
     */
    private static int nextGroupNumber = 1;

    private ListView todoList;
    TodoGroupAdapter todoAdapter;

    private View headerView;
    private View footerView;

    private ImageButton cancelButton;
    private ImageButton confirmButton;

    /**
     * Read from the intent in onCreate with a default of -1; used to filter groups and to look up
     * the color.
     */
    Long calendarId;

    int selectedIndex;

    private int colorIndex;
    private WriteColorGridPanel writeHelper;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Filtered groups for this calendar. The adapter reads this list live, so every change needs a
     * following notifyDataSetChanged.
     */
    ArrayList<TodoGroup> todoGroups = new ArrayList<TodoGroup>();
    /**
     * Used by showEditDialog to check the group limit.
     */
    TodoGroupManager todoRepository = new TodoGroupManager();

    private WriteMode mode = WriteMode.VIEW;

    private View.OnClickListener clickListener = new TodoClickListener(this);

    /**
     * Inflates the header and footer only on the first call; every call then hides the footer once
     * 100 or more groups are listed.
     */
    final void updateHeaderFooter() {
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.manage_todo_list_header, null);
            todoList.addHeaderView(headerView);
        }
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.manage_todo_list_footer, null);
            todoList.addFooterView(footerView);
        }
        if (todoGroups.size() >= 100) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isWriteViewVisible() {
        // True only when the color panel exists, has a view, and that view is visible.
        return writeHelper != null && writeHelper.getPanelView() != null && writeHelper.getPanelView().getVisibility() == View.VISIBLE;
    }

    /**
     * Despite its name, this shows the error code's message as a long toast, not a dialog.
     */
    final void showExceedLimitDialog() {
        String message = ErrorCode.EXCEED_CREATE_TODO_GROUP.getMessage();
        ToastUtil.showToast(this, message, Toast.LENGTH_LONG);
    }

    /**
     * Back first closes an open color panel; only a later back finishes the activity.
     */
    private void handleBack() {
        if (isWriteViewVisible()) {
            writeHelper.cancel();
        } else {
            finish();
        }
    }

    private void refreshSelection() {
        writeHelper.setSelectedColor(colorIndex);
    }

    public HorizontalPickerFragment createPicker(int pickerToken, String dialogTitle, CalendarDate baseDate,
            PickerCallback callback) {
        return null;
    }

    public void setPickerHeight(int height) {
    }

    @Override
    public void setRecurrenceScope(RecurrenceScope scope) {
    }

    public void showEditDialog(TodoGroup target, String title) {
        // A null target means a new group. Only new groups are checked against the limit, and a
        // full limit shows the toast instead of the dialog.
        boolean isNew = (target == null);

        if (isNew && !todoRepository.canAddGroup()) {
            showExceedLimitDialog();
        } else {
            EditDialogFragment.EditDialogType type = isNew ? EditDialogFragment.EditDialogType.NEW_TODO_GROUP : EditDialogFragment.EditDialogType.MODIFY_TODO_GROUP;

            EditDialogFragment dialog = EditDialogFragment.newInstance(WriteType.TODO, type, title, null, null);
            dialog.setSubmitListener(new TodoTitleSaver(this, isNew, target));

            FragmentManager fragmentManager = getFragmentManager();
            dialog.show(fragmentManager, "EditDialogFragment");
        }
    }

    public void onDialogItemClick(AbstractWriteController.OnDialogItemClickListener listener, View view, int which) {
    }

    @Override
    public void setMode(WriteMode mode) {
        this.mode = mode;
    }

    public void confirmDelete(String title) {
        String message = getString(R.string.confirm_delete_group, title);

        FragmentManager fm = getFragmentManager();

        // The tag lookup stops repeated taps from stacking a second confirmation dialog.
        if (fm.findFragmentByTag("AlertDialogFragment") == null) {
            String positive = getString(R.string.delete);
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(WriteType.TODO, positive, message);
            dialog.setListener(new TodoDeleteListener(this));
            dialog.show(fm, "AlertDialogFragment");
        }
    }

    public void setConfirmVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        confirmButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public ImageView findImageView(int id) {
        return null;
    }

    public void saveColorAndFinish() {
        TodoItemManager todoModifier = new TodoItemManager();
        TodoCalendar todoVO = todoModifier.getTodoById(calendarId);
        todoVO.color = writeHelper.getSelectedColor();
        todoModifier.saveTodoAsPartial(todoVO);

        finish();
    }

    @Override
    public View inflateStub(int viewId) {
        ViewStub viewStub = (ViewStub)findViewById(viewId);
        return viewStub.inflate();
    }

    @Override
    public WriteMode getMode() {
        return mode;
    }

    public View findViewByIdCompat(int id) {
        return findViewById(id);
    }

    public void clearPicker() {
    }

    public void onSelectionChanged() {
    }

    @Override
    public CustomScrollView getScrollView() {
        return null;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public float getScrollRatio() {
        return 0;
    }

    public int getSelectedHour() {
        return 0;
    }

    public float getDensity() {
        return 0;
    }

    public CalendarDate getBaseDate() {
        return null;
    }

    @Override
    public EventType getEventType() {
        return EventType.TODO;
    }

    @Override
    public WriteType getWriteType() {
        return WriteType.TODO;
    }

    @Override
    public LunarType getLunarType() {
        return null;
    }

    class TodoGroupAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public TodoGroupAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return todoGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.manage_todo_list_item, container, false);
            }

            if (position < todoGroups.size()) {
                View changeTitle = convertView.findViewById(R.id.change_title);
                changeTitle.setOnClickListener(clickListener);
                View removeButton = convertView.findViewById(R.id.remove);
                removeButton.setOnClickListener(clickListener);

                // The tags carry the row position, so the shared click listener can tell which
                // group was tapped.
                changeTitle.setTag(position);
                removeButton.setTag(position);

                TodoGroup todoGroup = todoGroups.get(position);

                TextView text = (TextView)convertView.findViewById(R.id.text);
                text.setText(todoGroup.getDisplayName());

                // Groups whose server id is 0 show neither a rename nor a remove button.
                changeTitle.setVisibility(todoGroup.groupServerId == 0 ? View.GONE : View.VISIBLE);
                removeButton.setVisibility(todoGroup.groupServerId == 0 ? View.GONE : View.VISIBLE);

            } else {
                convertView = null;
            }

            return convertView;
        }
    }

    public void onAddTodoGroup(View view) {
        // The proposed name is the localized new-group label followed by the counter, for example
        // label + "1" and then label + "2". The counter advances even when the limit toast is
        // shown instead.
        showEditDialog(null, getString(R.string.new_todo_group) + nextGroupNumber);
        updateHeaderFooter();
        nextGroupNumber++;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.manage_todo_list);

        calendarId = getIntent().getLongExtra("calendarId", -1);

        todoList = (ListView)findViewById(R.id.list);
        cancelButton = (ImageButton)findClickableView(R.id.write_cancel, clickListener);
        confirmButton = (ImageButton)findClickableView(R.id.confirm, clickListener);

        // Keeps only this calendar's groups. The field list starts empty, so this fills it once
        // per instance.
        TodoGroupManager todoRepository = new TodoGroupManager();
        ArrayList<TodoGroup> todoGroups = todoRepository.getTodoGroups();

        for (TodoGroup todoGroup : todoGroups) {
            if (todoGroup.todoCalendarId == calendarId) {
                this.todoGroups.add(todoGroup);
            }
        }

        updateHeaderFooter();

        // The calendar's cached color becomes the panel's initial selection.
        colorIndex = getColorIndex();

        writeHelper = new WriteColorGridPanel(getApplicationContext(), this, this, this);
        writeHelper.setSelectedColor(colorIndex);

        todoAdapter = new TodoGroupAdapter(this);
        todoList.setAdapter(todoAdapter);
    }

    public View getPanelView() {
        return null;
    }

    public void hideWriteView() {
    }

    public void showWriteView() {
    }

    public void fadeOutCancel() {
        // Fades the cancel button out over 200 ms; only its alpha changes, so the view stays in
        // the layout.
        ValueAnimator animator = ObjectAnimator.ofFloat(cancelButton, "alpha", 1, 0);
        animator.setDuration(200);
        animator.start();
    }

    public void fadeInCancel() {
        // Resets the icon before fading it back in over 200 ms.
        cancelButton.setImageResource(R.drawable.selector_write_cancel);

        ValueAnimator animator = ObjectAnimator.ofFloat(cancelButton, "alpha", 0, 1);
        animator.setDuration(200);
        animator.start();
    }

    public void onCancelClick() {
    }

    public RecurrenceScope getWriteTypeOrNull() {
        return null;
    }

    public void onDatePickerShown() {
    }

    public void onDatePickerHidden() {
    }

    public FragmentManager fragmentManager() {
        return null;
    }

    private int getColorIndex() {
        return (int)SyncCalendarCache.getInstance().getColor(calendarId);
    }
    @Override
    public float getScrollOffset() {
        return 0;
    }

    @Override
    public RecurrenceScope getRecurrenceScope() {
        return null;
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public void showItemDialog(AbstractWriteController.OnDialogItemClickListener listener, View view, int which) {
        // Passes the tapped view straight to the listener without showing any dialog.
        listener.onClickDialogItem(view);
    }

    @Override
    public CalendarDate getStartDate() {
        return null;
    }

    @Override
    public void hideKeyboardToView(View view) {
        // Ignores the given view and hides the keyboard through BaseActivity.
        hideKeyboard();
    }

    @Override
    public void hidePanels() {
        // The color panel is the only panel closed here.
        if (isWriteViewVisible()) {
            writeHelper.cancel();
        }
    }

    @Override
    public void refreshDatePanel() {
    }

    @Override
    public void setContentFocusable(boolean focusable) {
    }

    @Override
    public void onPanelClosed() {
    }

    @Override
    public void onPanelHidden() {
    }

    @Override
    public void refreshPanels() {
    }

    @Override
    public void resetPanelState() {
    }

    @Override
    public View getAnchorView() {
        // The list serves as both the anchor and the content view for the write controller.
        return todoList;
    }

    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    @Override
    public void setChanged(boolean changed) {
    }

    @Override
    public View getContentView() {
        return todoList;
    }

    @Override
    public void setHeaderTitle(int resId) {
    }

    @Override
    public void close() {
        // A close request from the write controller finishes the whole activity.
        finish();
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void hideEmptyView() {
    }

    @Override
    public void lockTouch() {
    }

    @Override
    public void unlockTouch() {
    }
}
