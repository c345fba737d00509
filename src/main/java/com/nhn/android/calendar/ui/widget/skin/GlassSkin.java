/*
 * Supplies the WidgetSkin values for the class SkinFactory builds for type 4. These are drawable
 * ids from the white_line/glass/white resource families and ARGB ints that are mostly white (RGB
 * ffffff) at varying alphas, plus red ff6464 and blue 64A2FF accents. Most methods return a
 * constant. The background, highlight, line, pressed and today getters pick between a fixed value
 * and another getter, so changing getDimColor, getHolidayColor or getBlueColor also changes them.
 */
package com.nhn.android.calendar.ui.widget.skin;

import com.nhn.android.calendar.ui.widget.WidgetTheme;
import com.nhn.android.works.calendar.R;

public class GlassSkin implements WidgetSkin {

    @Override
    public int getAddButtonBgRes() {
        return R.drawable.todo_white_line_widget_add_bkg_button_selector;
    }

    @Override
    public int getAddButtonRes() {
        return R.drawable.todo_purple_tran_widget_add_button_selector;
    }

    /**
     * getDefaultBgRes and getWidgetBgRes both route through getBackgroundRes(false), which ignores
     * its flag, so all three return widget_bg_white_line.
     */
    @Override
    public int getDefaultBgRes() {
        return getBackgroundRes(false);
    }

    @Override
    public int getSettingButtonBgRes() {
        return R.drawable.todo_glass_widget_setting_bkg_button_selector;
    }

    @Override
    public int getSettingButtonRes() {
        return R.drawable.todo_purple_tran_widget_setting_button_selector;
    }

    @Override
    public int getScrollUpButtonRes() {
        return R.drawable.todo_widget_white_line_scroll_up_btn_selector;
    }

    @Override
    public int getScrollDownButtonRes() {
        return R.drawable.todo_widget_white_line_scroll_down_btn_selector;
    }

    @Override
    public int getDayScrollUpButtonRes() {
        return R.drawable.day_widget_white_line_scroll_up_btn_selector;
    }

    @Override
    public int getScrollUpBtnBgRes() {
        return R.drawable.todo_scroll_up_white_button_selector;
    }

    @Override
    public int getScrollDownBtnBgRes() {
        return R.drawable.todo_scroll_down_white_button_selector;
    }

    @Override
    public int getDdayBgRes() {
        return R.drawable.dday_widget_white_line_bg;
    }

    @Override
    public int getDdaySettingButtonRes() {
        return R.drawable.dday_widget_white_line_setting_btn;
    }

    @Override
    public int getShadowColor() {
        return 0x7FFFFFFF; // glass #7fffffff
    }

    @Override
    public int getHeaderColor() {
        // glass #2bffffff
        return 0x2bffffff;
    }

    @Override
    public int getIconTint() {
        // glass #ffffff
        return 0xffffffff;
    }

    @Override
    public int getOutlineColor() {
        // glass #99ffffff
        return 0x99ffffff;
    }

    @Override
    public int getScrollUpIconRes() {
        return R.drawable.todo_widget_glass_scroll_up_btn;
    }

    @Override
    public int getScrollDownIconRes() {
        return R.drawable.todo_widget_glass_scroll_down_btn;
    }

    @Override
    public int getDayScrollUpIconRes() {
        return R.drawable.day_widget_glass_scroll_up_btn;
    }

    @Override
    public int getScrollUpImageRes() {
        return R.drawable.scrollup_white;
    }

    @Override
    public int getScrollDownImageRes() {
        return R.drawable.scrolldown_white;
    }

    @Override
    public int getSeparatorColor() {
        // glass #99ffffff
        return 0x99ffffff;
    }

    /**
     * Opaque white. Secondary, title, date, day and today text all return this same value, while
     * event text uses alpha 0xE6.
     */
    @Override
    public int getTextColor() {
        return 0xffffffff;
    }

    @Override
    public int getSecondaryTextColor() {
        // glass #ffffffff
        return 0xffffffff;
    }

    @Override
    public int getTitleTextColor() {
        // glass #ffffffff
        return 0xffffffff;
    }

    @Override
    public int getDateTextColor() {
        // glass #ffffffff
        return 0xffffffff;
    }

    @Override
    public int getDayTextColor() {
        // glass #ffffffff
        return 0xffffffff;
    }

    @Override
    public float getCornerRadius() {
        return 0; // glass #0px
    }

    @Override
    public int getEventTextColor() {
        // glass #E6FFFFFF
        return 0xE6FFFFFF;
    }

    @Override
    public int getTodoTextColor() {
        // glass #2bffffff
        return 0x2bffffff;
    }

    @Override
    public int getStrikeRes() {
        return R.drawable.widget_strike;
    }

    @Override
    public int getEventBgRes() {
        return R.drawable.widget_event_white_selector;
    }

    @Override
    public int getEmptyCellColor() {
        // glass #99ffffff
        return 0x99ffffff;
    }

    @Override
    public int getBorderColor() {
        // glass #ffffffff
        return 0xffffffff;
    }

    @Override
    public int getCellColor() {
        // glass #59ffffff
        return 0x59ffffff;
    }

    @Override
    public int getMaskColor() {
        // glass #7fffffff
        return 0x7fffffff;
    }

    @Override
    public int getDimColor() {
        // glass #80ffffff
        return 0x80ffffff;
    }

    @Override
    public int getWeekendBgColor() {
        // glass #60ffffff
        return 0x60ffffff;
    }

    @Override
    public int getMonthTextColor() {
        // glass #33ffffff
        return 0x33ffffff;
    }

    @Override
    public int getHolidayColor() {
        // glass #ffff6464
        return 0xffff6464;
    }

    @Override
    public int getDisabledColor() {
        // glass #aaffffff
        return 0xaaffffff;
    }

    @Override
    public int getTodayTextColor() {
        // glass #ffffffff
        return 0xffffffff;
    }

    /**
     * Translucent white at alpha 0x59 (89 of 255, about 35%), the same value as getCellColor,
     * getBorderStrokeColor and getDayHeaderColor.
     */
    @Override
    public int getSundayColor() {
        // glass #59ffffff
        return 0x59ffffff;
    }

    @Override
    public int getMoreColor() {
        // glass #7fffffff
        return 0x7fffffff;
    }

    /**
     * Returns the same two resource ids as BlackSkin for the same flag, and is the only resource
     * getter here that honors it.
     */
    @Override
    public int getCalendarBgRes(boolean ncsMode) {
        if (ncsMode) {
            return R.drawable.calender_widget_bg_ncs;
        }
        return R.drawable.calender_widget_bg;
    }

    @Override
    public int getWidgetBgRes() {
        return getBackgroundRes(false);
    }

    @Override
    public int getBackgroundRes(boolean ncsMode) {
        return R.drawable.widget_bg_white_line;
    }

    @Override
    public int getButtonBgColor() {
        // glass #26ffffff
        return 0x26ffffff;
    }

    @Override
    public int getBlueColor() {
        // glass #FF64A2FF
        return 0xFF64A2FF;
    }

    /**
     * A bare alpha byte, not an ARGB color: 0x33 is 51 of 255, about 20%.
     */
    @Override
    public int getShadowAlpha() {
        // glass #33
        return 0x33;
    }

    /**
     * Opaque white, as is getScrollTint.
     */
    @Override
    public int getTitleBarColor() {
        return 0xffffffff;
    }

    @Override
    public int getScrollTint() {
        return 0xFFFFFFFF;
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
        // glass #80ffffff
        return 0x80ffffff;
    }

    @Override
    public int getDayHeaderColor() {
        // glass #59ffffff
        return 0x59ffffff;
    }

    /**
     * With NCS on it returns red ff6464 at alpha 0xE5 (229 of 255, about 90%), equal to
     * getLineColor's NCS value. With NCS off it falls back to getDimColor, half-transparent white,
     * where getLineColor falls back to the holiday color.
     */
    @Override
    public int getHighlightColor(boolean showNcs) {
        if (showNcs)
            // glass #E5FF6464
            return 0xE5FF6464;
        else
            return getDimColor();
    }

    @Override
    public int getBorderStrokeColor() {
        // glass #59ffffff
        return 0x59ffffff;
    }

    @Override
    public int getLineColor(boolean showNcs) {
        if (showNcs)
            // glass #E5FF6464
            return 0xE5FF6464;
        else
            return getHolidayColor();
    }

    /**
     * Does not delegate to getTodayColor. True gives blue at alpha 0xCC rather than
     * getTodayColor's 0xE5, and false gives getDimColor.
     */
    @Override
    public int getPressedColor(boolean todayEnabled) {
        if (todayEnabled)
            // glass #CC64A2FF
            return 0xCC64A2FF;
        else
            return getDimColor();
    }

    @Override
    public int getSaturdayColor() {
        // glass #2bffffff
        return 0x2bffffff;
    }

    /**
     * With NCS on it returns blue 64A2FF at alpha 0xE5 (about 90%); otherwise it returns the
     * opaque getBlueColor.
     */
    @Override
    public int getTodayColor(boolean showNcs) {
        if (showNcs)
            // glass #E564A2FF
            return 0xE564A2FF;
        else
            return getBlueColor();
    }

    @Override
    public int applyAlpha(int alpha) {
        return 0x00FFFFFF + alpha;
    }

    @Override
    public int applyHighlightAlpha(int alpha) {
        return 0x00FFFFFF + alpha;
    }

    /**
     * Builds a new WidgetTheme on every call instead of sharing one instance.
     */
    @Override
    public WidgetTheme getStrokeStyle() {
        return new WidgetTheme(0x33ffffff, 0x1affffff, 1, 1, 4.0f, 0);
    }
}
