package com.nhn.android.calendar.ui.todo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.calendar.event.Importance;
import com.nhn.android.works.calendar.R;

class QuickWriteEditorActionListener implements TextView.OnEditorActionListener {
    private final TodoFragment fragment;
    QuickWriteEditorActionListener(TodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.createTodo(v.getText().toString().trim(), fragment.importance);
            // The reset happens after createTodo has used the old value, so the next entry starts
            // at NORMAL; the drawable level below keeps the icon in step.
            fragment.importance = Importance.NORMAL;
            ((ImageView) fragment.quickWriteView.findViewById(R.id.todo_quick_item_important))
                    .getDrawable().setLevel(fragment.importance.getLevel());
            handled = true;
        }
        // Any action other than Done returns false, which leaves the editor's default handling in
        // place.
        return handled;
    }
}
