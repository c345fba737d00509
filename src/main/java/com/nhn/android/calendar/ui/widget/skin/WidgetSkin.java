/*
 * Declares everything a widget skin supplies to drawing code: drawable resource ids (the ...Res
 * methods), ARGB color ints, a corner radius, a stroke WidgetTheme and a scaling function. A few
 * members take a flag that switches between an NCS-specific value and a default one.
 */
package com.nhn.android.calendar.ui.widget.skin;

import com.nhn.android.calendar.ui.widget.WidgetTheme;

public interface WidgetSkin {

    int getAddButtonBgRes();

    int getAddButtonRes();

    int getDefaultBgRes();

    int getSettingButtonBgRes();

    int getSettingButtonRes();

    int getScrollUpButtonRes();

    int getScrollDownButtonRes();

    int getDayScrollUpButtonRes();

    int getScrollUpBtnBgRes();

    int getScrollDownBtnBgRes();

    int getDdayBgRes();

    int getDdaySettingButtonRes();

    int getShadowColor();

    int getHeaderColor();

    int getIconTint();

    int getOutlineColor();

    int getScrollUpIconRes();

    int getScrollDownIconRes();

    int getDayScrollUpIconRes();

    int getScrollUpImageRes();

    int getScrollDownImageRes();

    int getSeparatorColor();

    int getTextColor();

    int getSecondaryTextColor();

    int getTitleTextColor();

    int getDateTextColor();

    int getDayTextColor();

    float getCornerRadius();

    int getEventTextColor();

    int getTodoTextColor();

    int getStrikeRes();

    int getEventBgRes();

    int getEmptyCellColor();

    int getBorderColor();

    int getCellColor();

    int getMaskColor();

    int getDimColor();

    int getWeekendBgColor();

    int getMonthTextColor();

    int getHolidayColor();

    int getDisabledColor();

    int getTodayTextColor();

    int getSundayColor();

    int getMoreColor();

    /**
     * In BlackSkin and GlassSkin the flag selects the _ncs calendar background, whereas
     * getBackgroundRes ignores its flag.
     */
    int getCalendarBgRes(boolean ncsMode);

    int getWidgetBgRes();

    int getBackgroundRes(boolean ncsMode);

    int getBlueColor();

    int applyAlpha(int alpha);

    int applyHighlightAlpha(int alpha);

    /**
     * Returns a bare alpha byte, 0x33 in both BlackSkin and GlassSkin, unlike the color getters,
     * which return full ARGB ints.
     */
    int getShadowAlpha();

    int getTitleBarColor();

    WidgetTheme getStrokeStyle();

    int getScrollTint();

    float scaleValue(float dp);

    int getDayHeaderColor();

    int getHighlightColor(boolean showNcs);

    int getBorderStrokeColor();

    int getLineColor(boolean showNcs);

    /**
     * BlackSkin forwards this flag to getTodayColor as its showNcs argument, while GlassSkin tests
     * it directly.
     */
    int getPressedColor(boolean todayEnabled);

    int getSaturdayColor();

    int getTodayColor(boolean showNcs);

    int getButtonBgColor();

    int getGridColor();
}
