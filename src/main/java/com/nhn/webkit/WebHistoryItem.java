/*
 * Gives an entry's URL, its original URL, its title and its favicon bitmap.
 */
package com.nhn.webkit;

import android.graphics.Bitmap;

/**
 * One entry of a web view's back/forward list.
 */
public interface WebHistoryItem {
	String getUrl();

	String getOriginalUrl();

	String getTitle();

	Bitmap getFavicon();
}
