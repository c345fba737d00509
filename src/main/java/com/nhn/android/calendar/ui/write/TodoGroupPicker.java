package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.model.TodoHolder;
import com.nhn.android.calendar.ui.adapter.TodoGroupAdapter;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.todo.TodoListModel;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

public class TodoGroupPicker extends AbstractWriteController implements ExpandableListView.OnChildClickListener,
        OnRefreshListener {

    /**
     * Current selection, set through applyTodo. It must be non-null before startEdit, because the
     * edit view reads group ids and onChildClick reads calendar sharing.
     */
    private TodoGroup group;
    private TodoCalendar calendar;

    private TextView groupText;

    /**
     * Summary row, inflated in the constructor; its y is the slide-in target.
     */
    private ViewGroup groupLayer;
    /**
     * Null until the first startEdit.
     */
    private ViewGroup editLayer;

    private ImageButton backButton;
    private TodoGroupAdapter groupAdapter;
    private ExpandableListView groupList;

    private OnItemChangedListener listener;
    /**
     * loadGroupModel replaces this on every startEdit.
     */
    private TodoListModel groupModel = new TodoListModel();

    public TodoGroupPicker(Context context, Activity activity, WriteHost owner, WriteModeHolder viewModeListener) {
        super(context, activity, owner, viewModeListener);

        // The host must already be able to inflate stubs when the picker is constructed.
        inflateGroupView();
    }

    protected ViewGroup getLayer() {
        return editLayer;
    }

    /**
     * Always returns null here, so getData reports no data for this controller.
     */
    protected TodoGroup getSelectedTodo() {
        return null;
    }

    /**
     * Notifies the listener immediately, so setListener must be called before this.
     */
    protected void applyTodo(TodoHolder holder) {
        this.group = holder.todoGroup;
        this.calendar = holder.todoCalendar;
        listener.onItemChanged(group, calendar);
    }

    @Override
    protected Object getData() {
        return getSelectedTodo();
    }

    @Override
    protected void bindSchedule(EventBundle event) {
        // NOTE do nothing
    }

    @Override
    protected void onReset() {

    }

    public void setListener(OnItemChangedListener listener) {
        this.listener = listener;
    }

    public void setGroupText(String text) {
        groupText.setText(text);
    }

    /**
     * Order of steps: state and adapter highlight are updated first, then the listener is
     * notified, and confirmEdit closes the layer last.
     */
    private void applyGroupChange(TodoGroup group, TodoCalendar calendar) {
        this.group = group;
        this.calendar = calendar;
        groupAdapter.setSelection(group.todoCalendarId, group.groupServerId);
        listener.onItemChanged(group, calendar);
        confirmEdit();
    }

    /**
     * True only when the old calendar is shared and the ids differ. For example, shared 7 to 9 is
     * true, while unshared 7 to 9 and shared 7 to 7 are false.
     */
    private boolean isGroupChanged(TodoCalendar oldCalendar, TodoCalendar newCalendar) {
        return oldCalendar.isShared() && oldCalendar.todoCalendarId != newCalendar.todoCalendarId;
    }

    /**
     * The tag check prevents a second alert while one exists. In that case it returns false and
     * nothing is shown; onChildClick ignores the result.
     */
    private boolean showChangeAlert(TodoGroup group, TodoCalendar calendar) {
        FragmentManager fragmentManager = activity.getFragmentManager();

        if (fragmentManager.findFragmentByTag("AlertDialogFragment") == null) {
            AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.TODO, null, context
                    .getString(R.string.todo_group_change_alert_message));
            ChangeConfirmListener listener = new ChangeConfirmListener(group, calendar);
            alertDialog.setListener(listener);
            alertDialog.show(fragmentManager, "AlertDialogFragment");

            return true;
        }

        return false;
    }

    /**
     * Holds the pending pick until the dialog answers. Only onCancel applies it; onConfirm and
     * onNeutral leave the selection as it was.
     */
    private class ChangeConfirmListener implements AlertDialogFragment.AlertListener {
        private final TodoGroup group;
        private final TodoCalendar calendar;

        ChangeConfirmListener(TodoGroup group, TodoCalendar calendar) {
            this.group = group;
            this.calendar = calendar;
        }

        @Override
        public void onConfirm() {
            /**
             * no use, do nothing
             */
        }

        @Override
        public void onCancel() {
            applyGroupChange(group, calendar);
        }

        @Override
        public void onNeutral() {
            /**
             * no use, do nothing
             */
        }
    }

    /**
     * In MODIFY scope the model is built from the current group's calendar id; otherwise -1 is
     * passed. buildGroups runs before any reader of the model.
     */
    private void loadGroupModel() {
        if (host.getRecurrenceScope() == RecurrenceScope.MODIFY) {
            groupModel = new TodoListModel(group.todoCalendarId);
        } else {
            groupModel = new TodoListModel(-1L);
        }
        groupModel.buildGroups();
    }

    private void inflateGroupView() {
        if (groupLayer == null) {
            View stub = host.inflateStub(R.id.write_todo_group_list_view_stub);
            groupLayer = (ViewGroup) stub.findViewById(R.id.write_todo_group_view_layer);
            groupLayer.setOnClickListener(this);
            groupText = (TextView) stub.findViewById(R.id.write_todo_group_text);
        }
    }

    private void inflateGroupEditView() {
        // The first call builds the adapter and expands every top-level entry. Later calls refresh
        // the data only while the layer is hidden, so a visible layer keeps its current lists.
        if (editLayer == null) {
            View stub = host.inflateStub(R.id.write_todo_group_list_edit_stub);
            editLayer = (ViewGroup) stub.findViewById(R.id.write_todo_group_edit_layer);
            editLayer.setOnClickListener(this);

            backButton = (ImageButton) stub.findViewById(R.id.write_back);
            backButton.setOnClickListener(this);

            groupAdapter = new TodoGroupAdapter(activity, groupModel.getCalendars(), groupModel.getGroups(),
                    group.todoCalendarId, group.groupServerId);
            groupList = (ExpandableListView) editLayer.findViewById(R.id.write_group_list);
            groupList.setAdapter(groupAdapter);
            groupList.setOnChildClickListener(this);

            for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
                groupList.expandGroup(i);
            }
        } else {
            if (!editLayer.isShown()) {
                groupAdapter.updateData(groupModel.getCalendars(), groupModel.getGroups(),
                        group.todoCalendarId, group.groupServerId);

                editLayer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void applyTheme() {
        // NOTE do nothing
    }

    @Override
    protected void startEdit() {
        super.startEdit();

        PWENclicksManager.getSharedInstance().sendData("tdo.gr");
        prepareEdit();
        // Must run before inflateGroupEditView, which reads the model's calendars and groups.
        loadGroupModel();

        inflateGroupEditView();
        slideIn(editLayer, this, groupLayer.getY());
    }

    @Override
    protected void confirmEdit() {
        super.confirmEdit();
        slideOut(editLayer);
    }

    @Override
    protected void cancelEdit() {
        super.cancelEdit();
        slideOut(editLayer);
    }

    @Override
    public void release() {
        super.release();
        listener = null;
    }

    @Override
    protected View createView() {
        return getLayer();
    }

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    public void onRefresh() {
        // do nothing
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        // A null group leaves the click unhandled and the selection unchanged.
        TodoGroup group = groupAdapter.getGroupItem(groupPosition, childPosition);
        TodoCalendar calendar = groupAdapter.getCalendarAt(groupPosition);

        if (group == null) {
            return false;
        } else {
            // this.calendar is the previous pick; it is compared with the calendar of the clicked
            // section.
            if (isGroupChanged(this.calendar, calendar)) {
                showChangeAlert(group, calendar);
            } else {
                applyGroupChange(group, calendar);
            }

            return true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on the edit layer itself match neither id and do nothing.
        if (id == R.id.write_todo_group_view_layer) {
            startEdit();
        } else if (id == R.id.write_back) {
            cancelEdit();
        }
    }

}
