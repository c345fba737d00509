/*
 * Shows page-load progress as a thin 2 dp horizontal bar on a 0–100 scale and hides the bar once
 * loading completes.
 */
package com.nhn.android.inappwebview.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nhn.android.baseui.ScreenInfo;

public class InAppWebViewProgressTitleBar extends LinearLayout {

	private ProgressBar mProgressBar = null;

	public InAppWebViewProgressTitleBar(final Context context) {
		super(context, null);

		setOrientation(VERTICAL);
		mProgressBar = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		addView(mProgressBar, LayoutParams.FILL_PARENT,
				ScreenInfo.dp2px(2.0f));
	}

	/**
	 * Only exactly 100 hides the bar. INVISIBLE keeps its 2 dp of space so the layout does not
	 * shift; for example, 40 shows it 40% filled, and a later 0 shows it again.
	 */
	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
		if (progress == 100) {
			mProgressBar.setVisibility(View.INVISIBLE);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	public void setProgressDrawable(Resources resource, int progressDrawableId) {
		// An id that does not resolve makes getDrawable throw; the current drawable is replaced
		// only when a non-null one comes back.
		Drawable d = resource.getDrawable(progressDrawableId);
		if (d != null) {
			mProgressBar.setProgressDrawable(d);
		}
	}
}
