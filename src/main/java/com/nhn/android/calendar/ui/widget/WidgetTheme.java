/*
 * Mutable holder for one widget appearance: background, text, date and lunar colours, plus an
 * alpha and a skin type.
 */
package com.nhn.android.calendar.ui.widget;

public class WidgetTheme {
    /**
     * Fields are package-private, so code in this package can read and write them directly as well
     * as through the accessors.
     */
    int backgroundColor;
    int textColor;
    int dateColor;
    int lunarColor;
    /**
     * Held as a float, unlike the integer alpha values used by the renderer and the seek bar
     * listener.
     */
    float alpha;
    int skinType;

    /**
     * All six values are stored as given, with no range check.
     */
    public WidgetTheme(int bgColor, int textColor, int dateColor, int lunarColor, float alpha, int skinType) {
        this.backgroundColor = bgColor;
        this.textColor = textColor;
        this.dateColor = dateColor;
        this.lunarColor = lunarColor;
        this.alpha = alpha;
        this.skinType = skinType;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getDateColor() {
        return dateColor;
    }

    public void setDateColor(int dateColor) {
        this.dateColor = dateColor;
    }

    public int getLunarColor() {
        return lunarColor;
    }

    public void setLunarColor(int lunarColor) {
        this.lunarColor = lunarColor;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public int getSkinType() {
        return skinType;
    }
}
