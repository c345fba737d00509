/*
 * Supplies the WidgetSkin values for the class SkinFactory builds for type 1. These are drawable
 * ids from the white/black resource families and ARGB ints that are mostly black (RGB 000000) at
 * varying alphas, with a few fixed accents such as holiday red ff6464 and blue 64A2FF. Most
 * methods return a constant. The background, highlight, line, pressed and today getters derive
 * from other getters, so changing a base getter also changes them.
 */
package com.nhn.android.calendar.ui.widget.skin;

import com.nhn.android.calendar.ui.widget.WidgetTheme;
import com.nhn.android.works.calendar.R;

public class BlackSkin implements WidgetSkin {

    @Override
    public int getAddButtonBgRes() {
        return R.drawable.todo_white_widget_add_bkg_button_selector;
    }

    @Override
    public int getAddButtonRes() {
        return R.drawable.todo_white_widget_add_button_selector;
    }

    /**
     * getDefaultBgRes and getWidgetBgRes both route through getBackgroundRes(false), which ignores
     * its flag, so all three return widget_bg_white.
     */
    @Override
    public int getDefaultBgRes() {
        return getBackgroundRes(false);
    }

    @Override
    public int getSettingButtonBgRes() {
        return R.drawable.todo_white_widget_setting_bkg_button_selector;
    }

    @Override
    public int getSettingButtonRes() {
        return R.drawable.todo_white_widget_setting_button_selector;
    }

    @Override
    public int getScrollUpButtonRes() {
        return R.drawable.todo_widget_white_scroll_up_btn_selector;
    }

    @Override
    public int getScrollDownButtonRes() {
        return R.drawable.todo_widget_white_scroll_down_btn_selector;
    }

    @Override
    public int getDayScrollUpButtonRes() {
        return R.drawable.day_widget_white_scroll_up_btn_selector;
    }

    @Override
    public int getScrollUpBtnBgRes() {
        return R.drawable.todo_scroll_up_black_button_selector;
    }

    @Override
    public int getScrollDownBtnBgRes() {
        return R.drawable.todo_scroll_down_black_button_selector;
    }

    @Override
    public int getDdayBgRes() {
        return R.drawable.dday_widget_white_bg;
    }

    @Override
    public int getDdaySettingButtonRes() {
        return R.drawable.dday_widget_white_setting_btn;
    }

    @Override
    public int getShadowColor() {
        return 0x7F000000; // solid #7f000000
    }

    @Override
    public int getHeaderColor() {
        // solid #26000000
        return 0x26000000;
    }

    @Override
    public int getIconTint() {
        // solid #000000
        return 0xff000000;
    }

    @Override
    public int getOutlineColor() {
        // solid #9A000000
        return 0x9a000000;
    }

    @Override
    public int getScrollUpIconRes() {
        return R.drawable.todo_widget_white_scroll_up_btn;
    }

    @Override
    public int getScrollDownIconRes() {
        return R.drawable.todo_widget_white_scroll_down_btn;
    }

    @Override
    public int getDayScrollUpIconRes() {
        return R.drawable.day_widget_white_scroll_up_btn;
    }

    @Override
    public int getScrollUpImageRes() {
        return R.drawable.scrollup_black;
    }

    @Override
    public int getScrollDownImageRes() {
        return R.drawable.scrolldown_black;
    }

    @Override
    public int getSeparatorColor() {
        // solid #99000000
        return 0x99000000;
    }

    /**
     * 0xCC000000 is black at alpha 204 of 255, about 80% opaque; getScrollTint returns the same
     * value.
     */
    @Override
    public int getTextColor() {
        return 0xcc000000;
    }

    @Override
    public int getSecondaryTextColor() {
        // solid #666666
        return 0xff666666;
    }

    @Override
    public int getTitleTextColor() {
        // solid #CC000000
        return 0xcc000000;
    }

    @Override
    public int getDateTextColor() {
        // solid #CC000000
        return 0xcc000000;
    }

    @Override
    public int getDayTextColor() {
        // solid #CC000000
        return 0xcc000000;
    }

    @Override
    public float getCornerRadius() {
        return 0; // solid #0px
    }

    @Override
    public int getEventTextColor() {
        // solid #B3000000
        return 0xb3000000;
    }

    @Override
    public int getTodoTextColor() {
        // solid #1A000000
        return 0x1a000000;
    }

    @Override
    public int getStrikeRes() {
        return R.drawable.widget_strike_black;
    }

    @Override
    public int getEventBgRes() {
        return R.drawable.widget_event_black_selector;
    }

    @Override
    public int getEmptyCellColor() {
        // solid #99000000
        return 0x99000000;
    }

    @Override
    public int getBorderColor() {
        // solid #B3000000
        return 0xb3000000;
    }

    @Override
    public int getCellColor() {
        return 0x5a000000; // solid #5A000000
    }

    @Override
    public int getMaskColor() {
        // solid #7f000000
        return 0x7f000000;
    }

    @Override
    public int getDimColor() {
        // solid #80000000
        return 0x80000000;
    }

    @Override
    public int getWeekendBgColor() {
        // solid #60000000
        return 0x60000000;
    }

    @Override
    public int getMonthTextColor() {
        // solid #33FFFFFF
        return 0x33ffffff;
    }

    @Override
    public int getHolidayColor() {
        // solid #ff6464
        return 0xffff6464;
    }

    @Override
    public int getDisabledColor() {
        // solid #AA000000
        return 0xaa000000;
    }

    @Override
    public int getTodayTextColor() {
        // solid #99000000
        return 0x99000000;
    }

    @Override
    public int getSundayColor() {
        // solid #40abf0
        return 0xff40abf0;
    }

    @Override
    public int getMoreColor() {
        // solid #99000000
        return 0x99000000;
    }

    /**
     * The only resource getter here that honors its flag: ncsMode picks the _ncs variant of the
     * calendar background.
     */
    @Override
    public int getCalendarBgRes(boolean ncsMode) {
        if (ncsMode)
            return R.drawable.calender_widget_bg_ncs;
        else
            return R.drawable.calender_widget_bg;
    }

    @Override
    public int getWidgetBgRes() {
        return getBackgroundRes(false);
    }

    @Override
    public int getBackgroundRes(boolean ncsMode) {
        return R.drawable.widget_bg_white;
    }

    @Override
    public int getButtonBgColor() {
        // solid #26000000
        return 0x26000000;
    }

    @Override
    public int getBlueColor() {
        // solid #FF64A2FF
        return 0xFF64A2FF;
    }

    /**
     * A bare alpha byte, not an ARGB color: 0x33 is 51 of 255, about 20%.
     */
    @Override
    public int getShadowAlpha() {
        // solid #33
        return 0x33;
    }

    /**
     * Black at alpha 0xB3, 179 of 255 or about 70%, the same value as getBorderColor and
     * getEventTextColor.
     */
    @Override
    public int getTitleBarColor() {
        return 0xb3000000;
    }

    @Override
    public int getScrollTint() {
        return 0xcc000000;
    }

    /**
     * Linear scaling: 3 gives 3 × 26.67 = 80.01, and 0 gives 0.
     */
    @Override
    public float scaleValue(float dp) {
        return 26.67f * dp;
    }

    @Override
    public int getGridColor() {
        // solid #46000000
        return 0x46000000;
    }

    @Override
    public int getDayHeaderColor() {
        // solid #E02328
        return 0xffe02328;
    }

    /**
     * Delegates to getLineColor, so highlight and line colors are always equal in this skin.
     */
    @Override
    public int getHighlightColor(boolean showNcs) {
        return getLineColor(showNcs);
    }

    @Override
    public int getBorderStrokeColor() {
        // solid #5A000000
        return 0x5a000000;
    }

    /**
     * Both branches use RGB ff6464 and differ only in alpha: 0xCC (80%) with NCS on, and the
     * opaque getHolidayColor otherwise.
     */
    @Override
    public int getLineColor(boolean showNcs) {
        if (showNcs)
            // solid #CCFF6464
            return 0xCCff6464;
        else
            return getHolidayColor();
    }

    /**
     * Passes todayEnabled on as getTodayColor's showNcs flag, so pressed and today colors match
     * for the same boolean.
     */
    @Override
    public int getPressedColor(boolean todayEnabled) {
        return getTodayColor(todayEnabled);
    }

    @Override
    public int getSaturdayColor() {
        // solid #26000000
        return 0x26000000;
    }

    /**
     * Follows getLineColor's pattern with blue 64A2FF: alpha 0xCC with NCS on, else the opaque
     * getBlueColor.
     */
    @Override
    public int getTodayColor(boolean showNcs) {
        if (showNcs)
            // solid #CC64A2FF
            return 0xCC64A2FF;
        else
            return getBlueColor();
    }

    @Override
    public int applyAlpha(int alpha) {
        return 0x00000000 + alpha;
    }

    @Override
    public int applyHighlightAlpha(int alpha) {
        return 0x00000000 + alpha;
    }

    /**
     * Builds a new WidgetTheme on every call instead of sharing one instance.
     */
    @Override
    public WidgetTheme getStrokeStyle() {
        return new WidgetTheme(0x4d000000, 0x1a000000, 1, 1, 4.0f, 0);
    }
}
