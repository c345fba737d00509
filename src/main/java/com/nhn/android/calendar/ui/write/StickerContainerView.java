/*
 * A frame layout that dispatches touches normally while enabled; while disabled it takes every
 * touch itself and calls the registered listener's onCancel when a finger lifts.
 */
package com.nhn.android.calendar.ui.write;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class StickerContainerView extends FrameLayout {

    private OnCancelListener touchListener;

    public StickerContainerView(Context context) {
        super(context);
    }

    public StickerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.isEnabled()) {
            return super.dispatchTouchEvent(ev);
        }

        // Returning true for DOWN keeps the rest of the gesture coming here; UP then calls
        // onCancel, MOVE is declined, and any other action is consumed.
        switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                return false;
            case MotionEvent.ACTION_UP:
                touchListener.onCancel();
                return true;
        }
        return true;
    }

    public void setOnStickerDispatchTouchListener(OnCancelListener listener) {
        this.touchListener = listener;
    }

}
