/*
 * An immutable holder for one widget's skin values: the constructor sets all four and the getters
 * only read them back.
 */
package com.nhn.android.calendar.ui.widget;

/**
 * Skin settings of one widget as stored by WidgetPreferences: "skinType;alpha;showNcs;notice".
 */
public class WidgetSettings {
    private final int skinType;
    private final int alphaPercent;
    private final boolean showNcs;
    private final int notice;

    public WidgetSettings(int skinType, int alphaPercent, boolean showNcs, int notice) {
        this.skinType = skinType;
        this.alphaPercent = alphaPercent;
        this.showNcs = showNcs;
        this.notice = notice;
    }

    public int getSkinType() {
        return skinType;
    }

    /**
     * Returns the stored alphaPercent unchanged, with no range check and no conversion to a 0–255
     * alpha.
     */
    public int getAlpha() {
        return alphaPercent;
    }

    public boolean isShowNcs() {
        return showNcs;
    }

    public int getNotice() {
        return notice;
    }
}
