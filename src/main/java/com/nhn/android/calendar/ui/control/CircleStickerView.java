/*
 * ImageView that clips its drawing to a circle centred in the view, with a diameter equal to the
 * shorter side, so the image's corners outside the circle are not drawn.
 */
package com.nhn.android.calendar.ui.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image (sticker or profile photo) drawn inside a circle.
 */
public class CircleStickerView extends ImageView {

    private final Path clipPath = new Path();

    public CircleStickerView(Context context) {
        super(context);
    }

    public CircleStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The path is rebuilt on each draw so it follows size changes; a 100 by 80 view gets a
        // radius of 40 centred at (50, 40), and padding is not taken into account.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn on this canvas after the
        // image.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
