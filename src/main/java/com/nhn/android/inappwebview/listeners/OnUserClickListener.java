/*
 * A click callback carrying the clicked view, an int type and a URL.
 */
package com.nhn.android.inappwebview.listeners;

import android.view.View;

public interface OnUserClickListener {
	void onClick(View view, int type, String url);
}
