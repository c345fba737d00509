/*
 * Handles the modify and delete buttons on memo rows. Each click reads the row position from the
 * view's tag and records it as the adapter's selectedPosition. Modify loads that memo's text into
 * the editor and opens it, so the next saveMemo overwrites this memo. Delete removes it from the
 * store and the list, clears the selection, and shows the memo row again once no memos remain.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;

import com.nhn.android.calendar.model.TodoMemo;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.works.calendar.R;

class MemoItemClickListener implements View.OnClickListener {

    final MemoEditor.MemoAdapter adapter;

    MemoItemClickListener(MemoEditor.MemoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        adapter.selectedPosition = (Integer) v.getTag(R.id.position);
        TodoMemo memo = adapter.memos.get(adapter.selectedPosition);
        if (id == R.id.modify_memo || id == R.id.todo_memo) {
            adapter.editor.setMemoText(memo.content);
            adapter.editor.showMemoEditor();
        } else if (id == R.id.delete_memo) {
            adapter.memoStore.deleteMemo(memo, SyncScope.PARTIAL);
            adapter.memos.remove(adapter.selectedPosition);
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
            if (adapter.memos.isEmpty()) {
                adapter.editor.setMemoVisible(true);
            }
        }
    }

}
