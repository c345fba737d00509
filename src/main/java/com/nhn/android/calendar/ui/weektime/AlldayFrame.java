/*
 * Draws one day's all-day events in the week view: the selected day shows each event's title
 * beside a colored bar, and other days show one dot per event. WeekTimeAlldayDrawView owns seven
 * frames. It calls setSelected on each frame when the selection moves, then calls drawEvents on
 * every frame of its slide animation, passing the column's left edge and the remaining step count.
 * The dp-derived sizes are static, so every frame shares them, and the static getters let the draw
 * view map heights and touches to rows.
 */
package com.nhn.android.calendar.ui.weektime;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.ui.weektime.layout.WeekTimeLayout;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

/**
 * 주간보기에서 하루종일 일정의 제목을 영역을 그리는 객체.
 * 일정이 선택되었는지 여부에 따라 텍스트로 보여주거나, 색상 점으로 보여주기도 한다.
 */
public class AlldayFrame {
    /**
     * Pixel sizes recomputed from the dp values below by every constructor; they stay 0 until the
     * first frame has been built.
     */
    private static float textInset;
    private static float topMargin;
    private static float itemHeight;
    private static float lineHeight;

    private static float textInsetDp = 2.5f;
    private static int topMarginDp = 7;
    private static int itemHeightDp = 14;
    private static int lineHeightDp = 10;

    private int dayIndex;
    private String[] labels;
    private int[] colors;

    private boolean showText;
    private boolean selectionChanged;

    public AlldayFrame(int index) {
        dayIndex = index;
        textInset = DisplayUtils.dpToPx(textInsetDp);
        topMargin = DisplayUtils.dpToPx(topMarginDp);
        itemHeight = DisplayUtils.dpToPx(itemHeightDp);
        lineHeight = DisplayUtils.dpToPx(lineHeightDp);
    }

    // number of leading characters of text that fit into the given width
    private int findBreakIndex(String text, float left, Paint paint) {
        // Null or blank text draws nothing. Otherwise the prefix grows one character at a time
        // until it measures at least the given width; if that happens at index i, i characters
        // fit, and from index 5 on one more is dropped. Example: if the 8-character prefix is the
        // first to reach the width (i = 7), 6 characters are drawn.
        if (text == null || text.trim().length() == 0) {
            return 0;
        }

        char[] ch = text.toCharArray();
        int count = ch.length;

        String comp = "";
        for (int i = 0; i < ch.length; i++) {
            comp += String.valueOf(ch[i]);
            if (paint.measureText(comp) >= left) {
                if (i >= 5) {
                    return i - 1;
                } else {
                    return i;
                }
            }
        }

        // The whole text fits.
        return count;
    }

    /**
     * Copies each item's content, and the int drawn as its bar color, into parallel arrays indexed
     * by row; drawEvents passes items.size() as count.
     */
    private void loadEvents(ArrayList<ScheduleItemView> items, int count) {
        labels = new String[count];
        colors = new int[count];

        int index = 0;
        for (ScheduleItemView item : items) {
            labels[index] = item.getContent();
            colors[index] = item.getYear();
            index++;
        }
    }

    public static float getItemHeight() {
        return itemHeight;
    }

    public static float getTopMargin() {
        return topMargin;
    }

    /**
     * Drops the cached arrays; the next text-mode drawEvents reloads them.
     */
    public void clear() {
        labels = null;
        colors = null;
    }

    public void drawEvents(Canvas canvas, float x, int step, WeekTimeFragment.WeekEventCache adapter, Paint textPaint, Paint linePaint, Paint circlePaint, CalendarDate date) {
        if (adapter == null) {
            return;
        }

        float dp1 = DisplayUtils.dpToPx(1);
        // The selected day's column is wider than a plain cell; 1dp is subtracted from whichever
        // width applies.
        float frameWidth = ((showText ? WeekTimeLayout.getColumnWidth() : WeekTimeLayout.getCellWidth())) - dp1;

        ArrayList<ScheduleItemView> items = adapter.getDayEventsAt(date, dayIndex);

        if (items == null) {
            return;
        }

        int count = items.size();

        // Only the text branch reads the arrays, so dot frames skip loading.
        if (showText) {
            loadEvents(items, count);
        }

        float offset = 0;
        float offsetAccel = 1.f;

        // Remaining slide distance: with column 200px, cell 40px and step 10 it is 16 * 10 = 160.
        // It stays 0 unless this frame's text/dot state changed, and the text frame negates it.
        if (step != 0) {
            if (selectionChanged) {
                offset = (WeekTimeLayout.getColumnWidth() - WeekTimeLayout.getCellWidth()) / 10.0F * step;
            }

            if (showText) {
                offsetAccel = -offsetAccel;
            }
        }

        float nowOffset = offset * offsetAccel;

        if (showText) {
            // Text starts textInset right of the bar; row i's baseline sits lineHeight below its
            // top, topMargin + i * itemHeight.
            float l = textInset + x + dp1;
            float t = topMargin + lineHeight;

            for (int i = 0; i < count; i++) {
                // The paint color changes only when a row's color differs from the row before it.
                if (i == 0 || colors[i] != colors[i - 1]) {
                    linePaint.setColor(colors[i]);
                }

                String name = labels[i];

                if (name == null) {
                    // A missing title is replaced with the empty-content string resource.
                    name = ResourceUtils.getString(R.string.content_empty);
                }

                int index = findBreakIndex(name, frameWidth, textPaint);

                canvas.drawText(name, 0, index, l, t + i * itemHeight, textPaint);
                canvas.drawLine(x, topMargin + i * itemHeight, x, topMargin + i * itemHeight + lineHeight, linePaint);
            }
        } else {
            // The dot's x is the middle of frameWidth plus the remaining offset. With frameWidth
            // 39 and offset 160 it starts at x + 99.5 and settles at x + 19.5 once step reaches 0.
            float r = x + (nowOffset + frameWidth) / 2;

            for (int i = 0; i < count; i++) {
                // One dot per row, with textInset as its radius.
                canvas.drawCircle(r, topMargin + textInset + i * itemHeight + dp1, textInset, circlePaint);
            }
        }
    }

    public void setSelected(boolean selected, boolean update) {
        // True only when this call flips the text/dot state, so drawEvents computes a slide offset
        // only for a frame whose state changed.
        selectionChanged = showText != selected;
        showText = selected;
    }
}
