/*
 * Reads a web view's history by index, with getCurrentIndex naming the current entry.
 */
package com.nhn.webkit;

public interface WebBackForwardList {
	int getCurrentIndex();

	WebHistoryItem getCurrentItem();

	WebHistoryItem getItemAtIndex(int index);

	int getSize();
}
