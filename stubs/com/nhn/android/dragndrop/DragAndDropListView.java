// Stand-in for the drag-and-drop list library (com.nhn.android.dragndrop): a ListView whose rows are moved by dragging.
package com.nhn.android.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nhn.android.calendar.ui.setting.SettingChangeListener;

import java.util.List;

public class DragAndDropListView extends ListView {
    private List itemList;
    private boolean dragEnabled = true;
    private int dragPosition = INVALID_POSITION;
    private SettingChangeListener listener;

    public DragAndDropListView(Context context) {
        super(context);
    }

    public DragAndDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragAndDropListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItemList(List itemList) {
        this.itemList = itemList;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
        if (!enabled) {
            dragPosition = INVALID_POSITION;
        }
    }

    public boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    public void setOnDragAndDropListener(SettingChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the row at from to the position to, as a finished drag does.
     */
    @SuppressWarnings("unchecked")
    public void moveItem(int from, int to) {
        if (itemList == null || from == to || from < 0 || to < 0 || from >= itemList.size() || to >= itemList.size()) {
            return;
        }
        Object item = itemList.remove(from);
        itemList.add(to, item);
        Adapter adapter = getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        if (listener != null) {
            listener.notifyEnabledChanged(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled || itemList == null) {
            return super.onTouchEvent(ev);
        }
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragPosition = position;
                break;
            case MotionEvent.ACTION_MOVE:
                return isDragging() || super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                if (isDragging() && position != INVALID_POSITION && position != dragPosition) {
                    int from = dragPosition;
                    dragPosition = INVALID_POSITION;
                    moveItem(from, position);
                    return true;
                }
                dragPosition = INVALID_POSITION;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
