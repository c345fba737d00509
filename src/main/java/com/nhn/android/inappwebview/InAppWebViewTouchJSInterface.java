/*
 * JavaScript bridge that receives touch events from page scripts; only a touch start acts, asking
 * the held parent view to stop intercepting touches, while cancel, end and move calls do nothing.
 */
package com.nhn.android.inappwebview;

import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.nhn.webkit.WebViewTouchJSInterface;

public class InAppWebViewTouchJSInterface implements WebViewTouchJSInterface {
    /**
     * May be null, in which case touch starts are ignored.
     */
    public ViewGroup mViewParent = null;

    public InAppWebViewTouchJSInterface(ViewGroup viewGroup) {
        this.mViewParent = viewGroup;
    }

    @Override
    @JavascriptInterface
    public void touchCancelEvent() {
    }

    @Override
    @JavascriptInterface
    public void touchEndEvent() {
    }

    @Override
    @JavascriptInterface
    public void touchMoveEvent() {
    }

    @Override
    @JavascriptInterface
    public void touchStartEvent() {
        // Stop the parent from intercepting touches once the page starts handling one.
        if (this.mViewParent != null) {
            // The request lasts only for the current gesture, since the view group clears it when
            // the gesture ends.
            this.mViewParent.requestDisallowInterceptTouchEvent(true);
        }
    }
}
