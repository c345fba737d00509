/*
 * Keeps arrow-key text movement but intercepts touches on URL spans. A press selects the link's
 * text, and a release shows a dialog asking whether to open the URL, whose buttons are handled by
 * UrlSpanClickListener and ConfirmDialogClickListener. A touch that hits no link goes on to
 * ArrowKeyMovementMethod.
 */
package com.nhn.android.calendar.ui.write;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.works.calendar.R;

public class UrlLinkMovementMethod extends ArrowKeyMovementMethod {
    OnLinkActionListener listener;

    public interface OnLinkActionListener {
        void onLinkClicked();

        void onLinkClicked(String str);
    }

    /**
     * The dialog's message is the raw URL of the touched span.
     */
    private AlertDialog buildLinkDialog(Context context, URLSpan url, View widget) {
        return new AlertDialog.Builder(context).setTitle(R.string.cal_link_connect_confirm_text).setMessage(url.getURL()).setPositiveButton(R.string.cal_link_connect, new UrlSpanClickListener(this, url, widget)).setNegativeButton(R.string.cal_link_connect_cancel, new ConfirmDialogClickListener(this)).create();
    }

    public static UrlLinkMovementMethod create(@NonNull OnLinkActionListener onLinkActionListener) {
        UrlLinkMovementMethod linkMovementMethod = new UrlLinkMovementMethod();
        linkMovementMethod.setListener(onLinkActionListener);
        return linkMovementMethod;
    }

    public void setListener(OnLinkActionListener onLinkActionListener) {
        this.listener = onLinkActionListener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Turns the touch point into layout coordinates by removing padding and adding scroll.
            // For example, x 120 with 20 px left padding and scrollX 0 gives 100.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            // Finds the line at y, then the character offset nearest x on that line.
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] urlSpans = buffer.getSpans(off, off, URLSpan.class);
            // When spans overlap at the offset, only the first one found is used.
            if (urlSpans.length != 0) {
                // A release past the last character opens no dialog, but the touch is still
                // consumed.
                if (action == MotionEvent.ACTION_UP && off < widget.getText().length()) {
                    buildLinkDialog(widget.getContext(), urlSpans[0], widget).show();
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(urlSpans[0]), buffer.getSpanEnd(urlSpans[0]));
                }
                // Consuming both down and up on a link keeps the base class from moving the cursor
                // there.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
