// Stand-in for the drag-and-drop list library (com.nhn.android.dragndrop): the adapter its list view reorders.
package com.nhn.android.dragndrop;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class DragAndDropAdapter<T> extends ArrayAdapter<T> {

    public DragAndDropAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }
}
