/*
 * Lays the page's video view over the activity's content inside a black FrameLayout and hides the
 * web view underneath it. mOverlay marks whether a video is showing, and mCallback keeps the web
 * view's callback until hiding. Only one video can be shown at a time, and onHideCustomView undoes
 * the show in reverse order.
 */
package com.nhn.android.minibrowser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nhn.android.inappwebview.listeners.OnVideoCustomViewListener;
import com.nhn.webkit.WebChromeClient;
import com.nhn.webkit.WebView;

/**
 * Full-screen video of the mini browser: the page's video view is laid over the browser screen
 * until the page or the back key ends it.
 */
public class MiniVideoCustomView implements OnVideoCustomViewListener {

	final WebView mWebView;
	final MiniWebViewFragment mFragment;
	/**
	 * Non-null exactly while a video is shown, so it doubles as the showing flag.
	 */
	FrameLayout mOverlay = null;
	/**
	 * Kept so that the hide path can tell the web view its custom view is gone.
	 */
	WebChromeClient.CustomViewCallback mCallback = null;

	public MiniVideoCustomView(WebView webView, MiniWebViewFragment fragment) {
		mWebView = webView;
		mFragment = fragment;
	}

	private ViewGroup getContentView() {
		Activity activity = mFragment.getActivity();
		// Null when the fragment is not attached to an activity; nothing can be shown then.
		return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
	}

	@Override
	public boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		ViewGroup content = getContentView();
		// A second show while one is active returns false, and its callback is not kept.
		if (content == null || mOverlay != null) {
			return false;
		}
		mOverlay = new FrameLayout(content.getContext());
		// An opaque black background; a null view still gives a black overlay.
		mOverlay.setBackgroundColor(0xff000000);
		if (view != null) {
			mOverlay.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		content.addView(mOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mCallback = callback;
		// INVISIBLE hides the page behind the overlay but keeps its layout size.
		mWebView.getThis().setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	public boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, int requestedOrientation) {
		// The requested orientation is ignored.
		return onShowCustomView(view, callback);
	}

	@Override
	public boolean onHideCustomView() {
		if (mOverlay == null) {
			return false;
		}
		// The overlay is removed only if it still has a parent.
		ViewGroup parent = (ViewGroup) mOverlay.getParent();
		if (parent != null) {
			parent.removeView(mOverlay);
		}
		mOverlay = null;
		mWebView.getThis().setVisibility(View.VISIBLE);
		if (mCallback != null) {
			// The field is cleared before the call, so onCustomViewHidden runs at most once per
			// shown video even if it leads back into this method.
			WebChromeClient.CustomViewCallback callback = mCallback;
			mCallback = null;
			callback.onCustomViewHidden();
		}
		return true;
	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		// Returns null: no poster is supplied.
		return null;
	}

	@Override
	public View getVideoLoadingProgressView() {
		// Returns null: no loading view is supplied.
		return null;
	}

	@Override
	public boolean isShowing() {
		return mOverlay != null;
	}
}
