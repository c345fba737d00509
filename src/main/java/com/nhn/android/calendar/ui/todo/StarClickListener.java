package com.nhn.android.calendar.ui.todo;

import android.view.View;
import android.widget.ImageView;

import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoSummary;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

class StarClickListener implements View.OnClickListener {
    final TodoAdapter adapter;

    StarClickListener(TodoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        PWENclicksManager.getSharedInstance().sendData("tdl.star");
        // The position comes from the tag that getView writes on every bind, so a recycled icon
        // acts on the row it currently shows.
        int position = (Integer) v.getTag(R.id.position);
        TodoSummary todo = adapter.getTodo(position);
        Importance level = todo.priority.next();
        ((ImageView) v).getDrawable().setLevel(level.getLevel());
        todo.priority = level;
        adapter.notifyDataSetChanged();
        Todo todoEntity = adapter.todoManager.getTodo(todo.todoId);
        todoEntity.importantType = level;
        adapter.todoManager.setTodoCategory(todoEntity, level);
        adapter.todoManager.updateTodo(null, todoEntity, SyncScope.PARTIAL);
    }
}
