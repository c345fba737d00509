/*
 * Single callback; PinnedSectionListView only ever passes true, during an upward pull at the top.
 */
package com.nhn.android.calendar.ui.control;

/**
 * Told when a list is pulled past its edge (isPast: past the top).
 */
public interface OverScrollListener {
    void onOverScroll(boolean isPast);
}
