/*
 * Draws two horizontal lines around the middle fifth of the view to mark a wheel picker's selected
 * row. One static Paint serves every instance: the first constructor sets its color and a one-dp
 * stroke, and setSelectedLineColor recolors it for all instances.
 */
package com.nhn.android.calendar.ui.picker.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nhn.android.works.calendar.R;

public class MarginView extends View {

    private static Paint paint;
    private int selectedLineColor = getResources().getColor(R.color.wheel_date_time_picker_selected_line);

    public MarginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (paint == null) {
            paint = new Paint();
            paint.setColor(selectedLineColor);
            paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        }
    }

    private void drawLines(final Canvas canvas) {
        // Height 100 gives margin 40, so the lines sit at 40 and 60; integer division makes height
        // 12 give 4, with lines at 4 and 8.
        int margin = getHeight() / 5 * 2;

        canvas.drawLine(0, margin, getWidth(), margin, paint);
        canvas.drawLine(0, getHeight() - margin, getWidth(), getHeight() - margin, paint);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        drawLines(canvas);
    }

    public void setSelectedLineColor(final int selectedLineColor) {
        this.selectedLineColor = selectedLineColor;

        if (paint != null) {
            paint.setColor(this.selectedLineColor);
        }
    }
}
