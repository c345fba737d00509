/*
 * Lazily created singleton of UI resource hooks whose view getters return null and whose getString
 * returns an empty string for any id.
 */
package com.nhn.android.inappwebview.ui;

import android.content.Context;
import android.view.View;

public class WebViewResources {
	private static WebViewResources mInstance = null;

	public static final int ID_WEBTOOLBAR_PAGE_SHARE = 1;
	public static final int ID_COMBACK_TO_APP = 2;
	
	protected View getProgressBar() {
		return null;
	}

	protected View getProgressBarLayout(Context context) {
		return null;
	}

	public void setWebViewContextMenu(String title) {
	}
	
	public String getString(int stringId) {
		// Both declared ids fall through to the shared empty-string return.
		switch (stringId) {
		case ID_WEBTOOLBAR_PAGE_SHARE:
		case ID_COMBACK_TO_APP:
		}
		return "";
	}

	public static WebViewResources getInstance() {
		if (mInstance == null) {
			mInstance = new WebViewResources();
		}
		return mInstance;
	}
}
