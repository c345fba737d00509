/*
 * Plain holder for a widget's grid counts and total width and height.
 */
package com.nhn.android.calendar.ui.widget;

public class WidgetGridSize {
    public int minColumns;
    public int minRows;
    public float totalWidth;
    public float totalHeight;
    public int columnCount;
    public int rowCount;
}
