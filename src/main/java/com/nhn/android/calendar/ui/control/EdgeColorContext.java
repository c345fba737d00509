/*
 * Context wrapper that holds one colour, set by setEdgeColor and read by getEdgeColor, and
 * otherwise defers everything to its base context; the colour is 0 until it is set.
 */
package com.nhn.android.calendar.ui.control;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context of a scroll view that carries the colour its over-scroll edge is drawn in.
 */
public class EdgeColorContext extends ContextWrapper {

    private int edgeColor;

    public EdgeColorContext(Context base) {
        super(base);
    }

    public void setEdgeColor(int color) {
        this.edgeColor = color;
    }

    public int getEdgeColor() {
        return edgeColor;
    }
}
