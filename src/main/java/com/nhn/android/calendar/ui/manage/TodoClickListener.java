package com.nhn.android.calendar.ui.manage;

import android.view.View;

import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.works.calendar.R;

class TodoClickListener implements View.OnClickListener {

    final ManageTodoActivity activity;

    TodoClickListener(ManageTodoActivity act) {
        activity = act;
    }

   @Override
    public void onClick(View v) {
        int tag = v.getId();
        if (tag == R.id.write_cancel) {
            activity.onBackPressed();
        } else if (tag == R.id.change_title) {
            // The button's tag must hold the row's Integer index. A null tag fails on unboxing and
            // any other type fails the cast, both before anything is stored.
            activity.selectedIndex = (Integer) v.getTag();
            TodoGroup tgi = activity.todoGroups.get(activity.selectedIndex);
            activity.showEditDialog(tgi, tgi.name);
        } else if (tag == R.id.remove) {
            activity.selectedIndex = (Integer) v.getTag();
            TodoGroup todoGroup = activity.todoGroups.get(activity.selectedIndex);
            activity.confirmDelete(todoGroup.name);
            activity.updateHeaderFooter();
        } else if (tag == R.id.confirm) {
            activity.saveColorAndFinish();
        }
    }
}
