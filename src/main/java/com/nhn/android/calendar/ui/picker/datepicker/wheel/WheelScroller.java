/*
 * Turns touch events and scroll requests into a stream of pixel deltas for a ScrollingListener.
 * Drags are measured directly in onTouchEvent. Flings and timed scrolls run on an Android Scroller
 * that is stepped by a Handler message loop. When motion ends, a justify pass lets the listener
 * snap to an item while a second message chain plays that out. onStarted and onFinished bracket a
 * whole gesture through the isScrollingPerformed flag. The handler binds to the looper of the
 * thread that constructs this object.
 */
package com.nhn.android.calendar.ui.picker.datepicker.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Drives a wheel's dragging, flinging and the final justify to the nearest item.
 */
public class WheelScroller {
    /**
     * Scrolling listener interface
     */
    public interface ScrollingListener {
        /**
         * Receives the pixel change since the previous step; for drags and flings it is positive
         * when the content moves down.
         */
        void onScroll(int distance);

        void onStarted();

        void onFinished();

        /**
         * Called just before the JUSTIFY chain starts. If the listener calls scroll() here, the
         * JUSTIFY message replaces scroll()'s SCROLL message, so that animation ends in
         * finishScrolling and not in another justify.
         */
        void onJustify();
    }

    /**
     * Offsets up to this many pixels are not scrolled away on justify.
     */
    public static final int MIN_DELTA_FOR_SCROLLING = 1;

    /**
     * Duration in milliseconds used by scroll() when it is called with a time of 0.
     */
    private static final int SCROLLING_DURATION = 400;

    /**
     * The message code also records the phase: a finished SCROLL chain leads to justify, and a
     * finished JUSTIFY chain ends the gesture.
     */
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;

    private ScrollingListener listener;
    private Context context;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Scroller Y already reported. Every new scroll or fling starts from 0 and resets it, so each
     * step sends only the difference.
     */
    private int lastScrollY;
    /**
     * Y of the last touch that produced a drag delta.
     */
    private float lastTouchedY;
    /**
     * True between onStarted and onFinished, so each fires once per gesture.
     */
    private boolean isScrollingPerformed;

    public WheelScroller(Context context, ScrollingListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long-press off, holding the finger still before moving does not stop the detector
        // from reporting a later fling.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.listener = listener;
        this.context = context;
    }

    public void setInterpolator(Interpolator interpolator) {
        // Stops the running animation before replacing the Scroller; the new interpolator applies
        // to later scrolls and flings.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Scrolls by the distance in the given time (a default time when 0).
     */
    public void scroll(int distance, int time) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        // The scroll runs from 0, so distance is relative, and the listener receives deltas that
        // add up to -distance. Example: scroll(-80, 0) delivers +80 pixels over 400 ms.
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
        setNextMessage(MESSAGE_SCROLL);
        startScrolling();
    }

    public void stopScrolling() {
        scroller.forceFinished(true);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch halts any fling or justify in progress and drops its pending steps,
                // so the finger takes over at once.
                lastTouchedY = event.getY();
                scroller.forceFinished(true);
                clearMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates to whole pixels. A sub-pixel move leaves lastTouchedY
                // unchanged, so small moves add up until a full pixel is reported. The first
                // non-zero move starts the gesture.
                int distanceY = (int) (event.getY() - lastTouchedY);
                if (distanceY != 0) {
                    startScrolling();
                    listener.onScroll(distanceY);
                    lastTouchedY = event.getY();
                }
                break;
            default:
                break;
        }

        // The detector returns true on the release of a fling, whose own SCROLL chain justifies
        // later. Any other release goes straight to justify.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Dragging is handled in onTouchEvent
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            // The fling starts at 0 with the velocity reversed and bounds of plus or minus
            // Integer.MAX_VALUE, so in practice only friction stops it.
            final int maxY = 0x7FFFFFFF;
            final int minY = -maxY;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minY, maxY);
            setNextMessage(MESSAGE_SCROLL);
            return true;
        }
    };

    private void setNextMessage(int message) {
        // Pending steps are cleared first, so only one message chain runs at a time.
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // computeScrollOffset moves the scroller to the current time. The delta is the
            // previous Y minus the current Y, which is the sign the listener receives.
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll(delta);
            }

            // The scroller may stop short of its final position: finish it when close enough.
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                // For integers, a distance below MIN_DELTA_FOR_SCROLLING of 1 means currY already
                // equals finalY. Example: 120 against 120 ends the scroller, while 119 keeps it
                // going.
                currY = scroller.getFinalY();
                scroller.forceFinished(true);
            }
            // An unfinished scroller repeats the same message. A finished SCROLL (a fling or
            // scroll()) goes on to justify, and a finished JUSTIFY ends the gesture.
            if (!scroller.isFinished()) {
                animationHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == MESSAGE_SCROLL) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    private void justify() {
        listener.onJustify();
        setNextMessage(MESSAGE_JUSTIFY);
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            listener.onStarted();
        }
    }

    /**
     * Package visible. onFinished fires only if onStarted did, and the flag is then cleared for
     * the next gesture.
     */
    void finishScrolling() {
        if (isScrollingPerformed) {
            listener.onFinished();
            isScrollingPerformed = false;
        }
    }
}
