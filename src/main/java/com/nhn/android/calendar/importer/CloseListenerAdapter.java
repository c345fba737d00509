/*
 * Forwards SearchView close events to the listener stored statically in HolidayImporter. It
 * returns false so SearchView keeps its default close behavior.
 */
package com.nhn.android.calendar.importer;

import android.widget.SearchView;

final class CloseListenerAdapter implements SearchView.OnCloseListener {
    @Override
    public boolean onClose() {
        HolidayImporter.closeListener.onClose();
        return false;
    }
}
