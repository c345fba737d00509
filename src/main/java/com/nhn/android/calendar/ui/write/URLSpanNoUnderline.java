/*
 * A link span drawn in black without underline whose clicks do nothing, plus a helper that swaps
 * every link span in a TextView's spannable text for this kind, keeping each link's URL and range.
 */
package com.nhn.android.calendar.ui.write;

import android.graphics.Color;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(Color.BLACK);
    }

    @Override
    public void onClick(View widget) {
        // link clicks do nothing
        return;
    }

    public static void stripUrlUnderlines(TextView textView) {
        CharSequence text = textView.getText();
        // Text that is not Spannable is left unchanged.
        if (text instanceof Spannable) {
            Spannable s = (Spannable)text;

            // getSpans returns an array, so removing and re-adding spans inside the loop does not
            // change which spans are visited.
            URLSpan[] spans = s.getSpans(0, text.length(), URLSpan.class);
            for (URLSpan span : spans) {

                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);

                s.removeSpan(span);
                s.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
            }
        }
    }

}
