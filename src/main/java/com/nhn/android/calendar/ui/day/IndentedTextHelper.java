/*
 * Sets a TextView's text as one flow and, when a companion view is visible, leaves a blank
 * first-line margin as wide as that view plus a gap. setIndentedText measures the companion view
 * and the text, raises the TextView's minimum width to fit both, and attaches IndentSpan.
 * IndentSpan supplies the margin to the text layout without drawing anything.
 */
package com.nhn.android.calendar.ui.day;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

class IndentedTextHelper {
    private static final int INDENT_GAP = 10;

    static void setIndentedText(@NonNull TextView textView, @NonNull View indentedView,
                                @NonNull String body) {
        // Line separators become spaces so the body flows as a single paragraph.
        final SpannableString text = new SpannableString(body.replace(System.getProperty("line.separator"), " "));
        if (indentedView.getVisibility() == View.GONE) {
            // The minimum width is reset because a hidden companion view needs no indent.
            textView.setMinWidth(0);
            textView.setText(text);
            return;
        }

        // Measured with unspecified specs to get the view's natural width before layout.
        // INDENT_GAP is then added in pixels.
        indentedView.measure(0, 0);
        int indent = indentedView.getMeasuredWidth() + INDENT_GAP;
        int minWidth = measureTextWidth(textView, text) + indent;
        textView.setMinWidth(minWidth);
        // The span covers the whole body and is inclusive, so an empty or one-character body is still valid.
        text.setSpan(new IndentSpan(indent), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(text);
    }

    private static int measureTextWidth(TextView textView, CharSequence body) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = textView.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(textView.getTextSize());
        textPaint.setTypeface(textView.getTypeface());
        textPaint.drawableState = textView.getDrawableState();
        return (int) textPaint.measureText(body.toString(), 0, body.length());
    }

    private static class IndentSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
        private final int indent;

        private IndentSpan(int indent) {
            this.indent = indent;
        }

        @Override
        public int getLeadingMarginLineCount() {
            // Only the first line is indented, and later lines start at the left edge.
            return 1;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            return first ? indent : 0;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        }
    }
}
