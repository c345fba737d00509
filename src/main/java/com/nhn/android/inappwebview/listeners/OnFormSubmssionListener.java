package com.nhn.android.inappwebview.listeners;

/**
 * Listener for form submissions of the web view (registered through setOnUrlControlLister).
 */
public interface OnFormSubmssionListener {
}
