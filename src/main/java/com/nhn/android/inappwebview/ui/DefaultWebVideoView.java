/*
 * Handles a web page's full-screen video requests by laying a black full-size frame over a given
 * ViewGroup and removing that frame on hide. The overlay field is the only state: non-null means
 * showing, and onHideCustomView clears it.
 */
package com.nhn.android.inappwebview.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhn.android.inappwebview.listeners.OnVideoCustomViewListener;
import com.nhn.webkit.WebChromeClient;

public class DefaultWebVideoView implements OnVideoCustomViewListener {
	
	ViewGroup mViewGroup = null;
	FrameLayout overlayView = null;
	
	int mVideoPosterId = 0;
	
	public DefaultWebVideoView( ViewGroup viewGroup ) {
		mViewGroup = viewGroup;
	}
	
	public Bitmap getDefaultVideoPoster() {
		return null;
	}

	/**
	 * Builds a vertical layout holding an indeterminate spinning progress bar and a text view,
	 * using the host group's context.
	 */
	public View getVideoLoadingProgressView() {

		LinearLayout layout = new LinearLayout(mViewGroup.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		ProgressBar progressBar = new ProgressBar(mViewGroup.getContext());
		progressBar.setIndeterminate(true);
		TextView textView = new TextView(mViewGroup.getContext());
		textView.setTag("Progress..");

		layout.addView(progressBar);
		layout.addView(textView);

		return layout;
	}

	public boolean isShowing() {
        return (this.overlayView != null);
    }
	
	/**
	 * Returns true only when it removed an overlay; a second call in a row returns false.
	 */
	public boolean onHideCustomView() {
		if (overlayView != null) {
			mViewGroup.removeView(overlayView);
			overlayView = null;
			return true;
		}
		return false;
    }

	/**
	 * Each call makes a new black frame from the given view's context, adds it so it fills the
	 * host group, and keeps it as the overlay.
	 */
	public boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		overlayView = new FrameLayout(view.getContext());
		overlayView.setBackgroundColor(0xff000000);
		mViewGroup.addView(overlayView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		return true;

	}

	/**
	 * gravity is not used; this delegates to the two-argument form.
	 */
	public boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, int gravity) {
		onShowCustomView(view, callback);
		return true;
	}
}
