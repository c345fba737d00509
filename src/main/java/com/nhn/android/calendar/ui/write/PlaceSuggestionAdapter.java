/*
 * Feeds a dropdown from QueryProxy. The adapter's filter passes the typed text to
 * runQueryOnBackgroundThread, the returned cursor becomes the adapter's data, and every row both
 * shows and completes to the cursor's column 1.
 */
package com.nhn.android.calendar.ui.write;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.nhn.android.calendar.data.QueryProxy;

/**
 * Suggests places already used by saved events while a place is typed.
 */
class PlaceSuggestionAdapter extends CursorAdapter {
    private final QueryProxy source;

    PlaceSuggestionAdapter(Context context, QueryProxy source) {
        // The adapter starts with no cursor and flags 0, so no requery observer is registered.
        // Rows appear only after filtering supplies a cursor.
        super(context, null, 0);
        this.source = source;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Blank or whitespace-only input yields a null cursor, so the list shows no rows. Other
        // input is trimmed first, e.g. " park " is queried as "park".
        if (constraint == null || constraint.toString().trim().length() == 0) {
            return null;
        }
        return source.queryCursor(constraint.toString().trim());
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Column 1 must hold the place text. bindView shows the same column, so the dropdown line
        // and the text filled in when a row is picked always match.
        return cursor.getString(1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(cursor.getString(1));
    }
}
