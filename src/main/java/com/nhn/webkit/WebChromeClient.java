/*
 * activityResult takes the same three values as an activity's onActivityResult, and
 * initChooseListener receives the support Fragment the chooser works from.
 */
package com.nhn.webkit;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Engine-neutral chrome client; file choosers report their result through activityResult.
 */
public interface WebChromeClient {

	interface CustomViewCallback {
		void onCustomViewHidden();
	}

	void activityResult(int requestCode, int resultCode, Intent intent);

	void initChooseListener(Fragment parent);
}
