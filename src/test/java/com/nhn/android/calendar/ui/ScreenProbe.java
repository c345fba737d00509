/*
 * Finds the controls of a laid-out view tree that a user could not use. layOut must run first,
 * because every other method reads boxes from getLocationOnScreen and sizes from the last layout.
 * collectFaults walks the tree depth-first and checks each shown control. touched mimics how a
 * window hands a touch down, topmost child first, and reachedAt and tap use it to find a point
 * that really lands on a view. describe names views for the fault lines and the listing, and
 * picture draws the same laid-out tree to a PNG.
 */
package com.nhn.android.calendar.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What a screen lays out, as a user on the phone meets it: the controls (views a touch is for, and
 * texts) that are 0 px, off the screen, or that a touch at their middle does not reach; a listing
 * of each view's place and size; and a picture.
 */
public final class ScreenProbe {

    private ScreenProbe() {
    }

    /** The window's views laid out on the screen as the host does it. */
    public static View layOut(Activity activity) {
        // The decor view holds the whole window; measured EXACTLY, it takes the display's full
        // size, so at mdpi a 360 by 740 dp qualifier gives a 360 by 740 px root placed at 0,0.
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        return root;
    }

    /** A dialog's window laid out as the host does it: as large as it needs, at most the screen. */
    public static View layOut(View window, Activity over) {
        // AT_MOST lets the dialog take its wrapped size, capped at the display. It is then placed
        // at 0,0 rather than centred, so its boxes start at the top left.
        window.measure(View.MeasureSpec.makeMeasureSpec(over.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(over.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        return window;
    }

    /** The faults of the shown controls of a laid-out window, one line each. */
    public static List<String> faults(View root) {
        return faults(root, root);
    }

    /**
     * The faults of the shown controls in a part of a laid-out window (a panel, a page), one line
     * each, and a touch on the part that goes through it to a view under it.
     */
    public static List<String> faults(View root, View part) {
        List<String> faults = new ArrayList<>();
        collectFaults(root, part, false, faults);
        Rect box = onScreen(part);
        // The go-through probe runs only for a part, not the whole window, and only while no fault
        // is listed, so it stops after the first point that goes through. The points are the
        // centres of a 6 by 6 grid: for a box from 0 to 120 wide, x is 10, 30, 50, 70, 90 and 110.
        for (int i = 0; i < 36 && part != root && faults.isEmpty(); i++) {
            int x = box.left + (2 * (i % 6) + 1) * box.width() / 12;
            int y = box.top + (2 * (i / 6) + 1) * box.height() / 12;
            View reached = touched(root, x, y);
            // A touch that reaches a view inside the part, or one of the part's ancestors, is not
            // a fault; nor is a touch that reaches nothing.
            if (reached != null && !isWithin(reached, part) && !isWithin(part, reached)) {
                faults.add("a touch on " + describe(part) + " at " + x + "," + y + " goes through to " + describe(reached));
            }
        }
        return faults;
    }

    /** Whether code listens to the view's touches itself. */
    private static boolean hasTouchListener(View view) {
        // Reads the framework's private fields by name through Robolectric; a missing listener
        // holder counts as no touch listener.
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        return listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
    }

    /**
     * True also when the view is the ancestor itself. The walk ends where getParent returns a
     * parent that is no View.
     */
    private static boolean isWithin(View view, View ancestor) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static void collectFaults(View root, View view, boolean scrolled, List<String> faults) {
        // A hidden view and its whole subtree are skipped, so nothing under a GONE or INVISIBLE
        // group can be a fault.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Inside a scroller, a control may lie off the screen or under other views until it is
        // scrolled. Children therefore get scrolled set and skip those two checks; the scroller
        // itself skips only the touch check.
        boolean scrolls = view instanceof ScrollView || view instanceof HorizontalScrollView
                || view instanceof AbsListView || view instanceof ViewPager;
        if (isControl(view)) {
            Rect box = onScreen(view);
            // Each view gets at most one fault, in this order. A zero size comes first, since an
            // empty box is never on the screen and takes no touch.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                faults.add("0 px: " + describe(view));
            } else if (!scrolled && !onScreen(root, box)) {
                faults.add("off the screen " + box.toShortString() + ": " + describe(view));
            } else if (view.isClickable() && !scrolled && !scrolls && reachedAt(root, view) == null) {
                View reached = touched(root, box.centerX(), box.centerY());
                faults.add("touch reaches " + (reached == null ? "nothing" : describe(reached)) + " instead of " + describe(view));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectFaults(root, group.getChildAt(i), scrolled || scrolls, faults);
            }
        }
    }

    /** Whether the box lies on the screen, a pixel over allowed: code that moves views by fractions of a dp rounds. */
    private static boolean onScreen(View root, Rect box) {
        // Rect.contains needs the whole box inside. On a 360 px wide root, a box from -1 to 361
        // passes and one from -2 does not.
        return new Rect(-1, -1, root.getWidth() + 1, root.getHeight() + 1).contains(box);
    }

    private static boolean isControl(View view) {
        // && binds before ||, so any clickable view counts, and a TextView counts only when it has
        // text.
        return view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0;
    }

    /** The view a touch at the point goes to, as a window hands it down: the top one that takes clicks, touches or scrolls. */
    public static View touched(View view, int x, int y) {
        // Hit testing uses boxes from getLocationOnScreen, so x and y are screen coordinates.
        if (view.getVisibility() != View.VISIBLE || !onScreen(view).contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried last first, as later children draw over earlier ones. The first
            // child that yields a taker wins, and a group answers for itself only when none of its
            // children does.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = touched(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // A list view counts even when empty; a ScrollView or HorizontalScrollView counts only
        // when it has a child.
        return view.isClickable() || view.isLongClickable() || hasTouchListener(view) || view instanceof AbsListView
                || (view instanceof ScrollView || view instanceof HorizontalScrollView) && ((ViewGroup) view).getChildCount() > 0
                ? view : null;
    }

    /** A point of the view's box (its middle where it can) where a touch goes to the view itself, or null. */
    public static Point reachedAt(View root, View view) {
        Rect box = onScreen(view);
        // Thirty-seven tries: index 0 is the middle, and 1 to 36 are the same grid that faults
        // uses.
        for (int i = 0; i <= 36; i++) {
            // the middle first, then a grid of 6 by 6 over the box
            int x = i == 0 ? box.centerX() : box.left + (2 * ((i - 1) % 6) + 1) * box.width() / 12;
            int y = i == 0 ? box.centerY() : box.top + (2 * ((i - 1) / 6) + 1) * box.height() / 12;
            if (touched(root, x, y) == view) {
                return new Point(x, y);
            }
        }
        return null;
    }

    /**
     * Touches the view as a finger does, through the window, where the touch reaches it; fails
     * where no touch on it reaches it.
     */
    public static void tap(View root, View view) {
        // Down and up both go to the point reachedAt found, so the tap lands on the view even when
        // its middle is covered.
        Point at = reachedAt(root, view);
        if (at == null) {
            Rect box = onScreen(view);
            View reached = touched(root, box.centerX(), box.centerY());
            throw new AssertionError("a touch on " + describe(view) + " reaches "
                    + (reached == null ? "nothing" : describe(reached)));
        }
        long now = SystemClock.uptimeMillis();
        // The point is handed to the root as is, which matches while the root sits at 0,0, as both
        // layOut methods place it. The up event is stamped 50 ms after the down, with the same
        // down time.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    /** The view's box on the screen. */
    public static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Width and height come from the last layout, so the box is only right after layOut.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static String describe(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                // Resources throw a RuntimeException for an id with no entry name; the id is then
                // shown in hex.
                name += " " + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException unnamed) {
                name += " #" + Integer.toHexString(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            name += " \"" + ((TextView) view).getText() + "\"";
        }
        return name;
    }

    /** Each view of the window, indented by depth: class, id, text, box on the screen, and hidden ones marked. */
    public static String listing(View view) {
        StringBuilder out = new StringBuilder();
        list(view, "", out);
        return out.toString();
    }

    private static void list(View view, String indent, StringBuilder out) {
        out.append(indent).append(describe(view)).append(' ').append(onScreen(view).toShortString());
        if (view.getVisibility() != View.VISIBLE) {
            // A hidden view is listed with its mark, but its children are not.
            out.append(view.getVisibility() == View.GONE ? " GONE\n" : " INVISIBLE\n");
            return;
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** Saves a picture of the laid-out view as PNG. */
    public static void picture(View root, String file) throws IOException {
        // createBitmap needs a width and height above 0, so root must be laid out first. The
        // quality of 100 is ignored for PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
