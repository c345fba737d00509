/*
 * A single callback that carries a didCrash flag for a renderer crash.
 */
package com.nhn.android.inappwebview.listeners;

public interface OnRendererCrashListener {
	void onRendererCrash(boolean didCrash);
}
