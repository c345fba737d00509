/*
 * Supplies the glass widget skin as fixed drawable resource ids and packed ARGB color ints, most
 * of them white at varying alpha, returned through the WidgetSkin interface. Some values are
 * derived: getLineColor uses getHolidayColor, getTodayColor uses getBlueColor, the unpressed
 * pressed and highlight colors fall back to getDimColor, and both widget background getters call
 * getBackgroundRes(false). The applyAlpha helpers turn an alpha byte into white at that alpha. No
 * state is kept, so calls can come in any order.
 */
package com.nhn.android.calendar.ui.widget.skin;

import android.graphics.Color;

import com.nhn.android.calendar.ui.widget.WidgetTheme;
import com.nhn.android.works.calendar.R;

public class GlassWidgetTheme implements WidgetSkin {

    @Override
    public int getDdaySettingButtonRes() {
        return R.drawable.dday_widget_glass_setting_btn;
    }

    @Override
    public int getAddButtonBgRes() {
        return R.drawable.todo_glass_widget_add_bkg_button_selector;
    }

    @Override
    public int getAddButtonRes() {
        return R.drawable.todo_purple_tran_widget_add_button_selector;
    }

    @Override
    public int getSettingButtonBgRes() { return R.drawable.todo_glass_widget_setting_bkg_button_selector; }

    @Override
    public int getSettingButtonRes() {
        return R.drawable.todo_purple_tran_widget_setting_button_selector;
    }

    @Override
    public int getScrollUpButtonRes() {
        return R.drawable.todo_widget_glass_scroll_up_btn_selector;
    }

    @Override
    public int getDayScrollUpButtonRes() { return R.drawable.day_widget_glass_scroll_up_btn_selector; }

    @Override
    public int getScrollDownButtonRes() {
        return R.drawable.todo_widget_glass_scroll_down_btn_selector;
    }

    @Override
    public int getScrollUpBtnBgRes() {
        return R.drawable.todo_scroll_up_white_button_selector;
    }

    @Override
    public int getScrollDownBtnBgRes() { return R.drawable.todo_scroll_down_white_button_selector; }

    /**
     * Packed ARGB with alpha in the top byte: 0x26FFFFFF is white at alpha 0x26.
     */
    @Override
    public int getHeaderColor() {
        return 0x26FFFFFF;
    }

    @Override
    public int getMoreColor() {
        return 0x7FFFFFFF;
    }

    @Override
    public int getOutlineColor() {
        return 0x99FFFFFF;
    }

    @Override
    public float getCornerRadius() {
        return 0f;
    }

    @Override
    public int getDdayBgRes() {
        return R.drawable.dday_widget_glass_bg;
    }

    @Override
    public int getMaskColor() {
        return 0x7FFFFFFF;
    }

    @Override
    public int getEventTextColor() {
        return 0xE6FFFFFF;
    }

    @Override
    public int getSundayColor() {
        return 0x59FFFFFF;
    }

    @Override
    public int getTodoTextColor() {
        return 0x26FFFFFF;
    }

    /**
     * Without a shadow background this is the opaque holiday red 0xFFFF6464; with one it keeps the
     * same RGB at alpha 0xE5.
     */
    @Override
    public int getLineColor(boolean shadowBg) {
        return !shadowBg ? getHolidayColor() : 0xE5FF6464;
    }

    @Override
    public int getTitleTextColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getDateTextColor() {
        return 0xFFFFFFFF;
    }


    @Override
    public int getDayHeaderColor() {
        return 0x59FFFFFF;
    }

    @Override
    public int getDayTextColor() {
        return 0xFFFFFFFF;
    }


    @Override
    public int getSeparatorColor() {
        return 0x99FFFFFF;
    }

    @Override
    public int getMonthTextColor() {
        return 0x33FFFFFF;
    }

    @Override
    public int getTodayTextColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getEmptyCellColor() {
        return 0x99FFFFFF;
    }

    @Override
    public int getCellColor() {
        return 0x59FFFFFF;
    }

    /**
     * Built with shifts: 0x27 goes into the alpha byte and 255 into each of red, green and blue,
     * giving 0x27FFFFFF.
     */
    @Override
    public int getSaturdayColor() {
        return 0x27 << 24 | 255 << 16 | 255 << 8 | 255;
    }

    @Override
    public int getWeekendBgColor() {
        return 0x60FFFFFF;
    }

    /**
     * 15 << 27 sets bits 27 to 30, giving 0x78000000; OR with 0x0FFFFFFF fills every lower bit, so
     * the result is 0x7FFFFFFF, white at alpha 0x7F.
     */
    @Override
    public int getShadowColor() {
        return (15 << 27) | (0x0FFFFFFF);
    }

    @Override
    public int getDisabledColor() {
        return 0xAAFFFFFF;
    }

    @Override
    public int getScrollTint() {
        return 0xFFFFFFFF;
    }

    /**
     * Builds a new WidgetTheme on every call, so callers never share an instance; the arguments
     * are the same each time.
     */
    @Override
    public WidgetTheme getStrokeStyle() {
        return new WidgetTheme(0x33FFFFFF, 0x1affffff, 1, 1, 4.f, 0);
    }

    @Override
    public int getScrollUpImageRes() { return R.drawable.scrollup_white; }

    @Override
    public int getScrollDownImageRes() { return R.drawable.scrolldown_white; }

    @Override
    public int getShadowAlpha() { return 51; }

    @Override
    public int getButtonBgColor() {
        return 0x26FFFFFF;
    }

    /**
     * White at alpha 0x80, the same value as getGridColor; the unpressed branch of both
     * getPressedColor and getHighlightColor returns it.
     */
    @Override
    public int getDimColor() {
        return 0x80FFFFFF;
    }

    @Override
    public int getStrikeRes() { return R.drawable.widget_strike; }

    @Override
    public int getEventBgRes() { return R.drawable.widget_event_white_selector; }

    /**
     * The isEvent flag is ignored, so every call yields widget_bg_glass, including those from
     * getWidgetBgRes and getDefaultBgRes.
     */
    @Override
    public int getBackgroundRes(boolean isEvent) {
        return R.drawable.widget_bg_glass;
    }

    @Override
    public int getTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getBorderColor() { return Color.WHITE; }

    @Override
    public int getSecondaryTextColor() { return 0xCCFFFFFF; }

    @Override
    public int getBlueColor() { return 0xFF64A2FF; }

    @Override
    public int getIconTint() { return Color.WHITE; }

    @Override
    public int getTitleBarColor() { return Color.WHITE; }

    @Override
    public int getWidgetBgRes() {
        return getBackgroundRes(false);
    }

    @Override
    public int getDefaultBgRes() {
        return getBackgroundRes(false);
    }

    @Override
    public int getScrollUpIconRes() {
        return R.drawable.todo_widget_glass_scroll_up_btn;
    }

    @Override
    public int getDayScrollUpIconRes() { return R.drawable.day_widget_glass_scroll_up_btn; }

    @Override
    public int getScrollDownIconRes() {
        return R.drawable.todo_widget_glass_scroll_down_btn;
    }

    @Override
    public int getBorderStrokeColor() { return 0x59FFFFFF; }

    /**
     * Linear scale by 26.67: an input of 3 gives about 80.01, and 0 gives 0.
     */
    @Override
    public float scaleValue(float value) {
        return 26.67f * value;
    }

    /**
     * Adds 0x00FFFFFF so an alpha held in the top byte becomes white at that alpha: 0x80000000
     * gives 0x80FFFFFF. Because this is addition rather than OR, any set bit in the low 24 bits
     * carries upward; 128 passed unshifted gives 0x0100007F.
     */
    @Override
    public int applyAlpha(int alpha) {
        return alpha + (255 << 16) + (255 << 8) + 255;
    }

    @Override
    public int getTodayColor(boolean pressed) {
        return pressed ? 0xE564A2FF : getBlueColor();
    }

    @Override
    public int getGridColor() {
        return 0x80FFFFFF;
    }

    /**
     * Pressed gives the blue RGB at alpha 0xCC; unpressed falls back to getDimColor.
     */
    @Override
    public int getPressedColor(boolean pressed) {
        return pressed ? 0xCC64A2FF : getDimColor();
    }

    /**
     * Pressed gives the holiday red at alpha 0xE5; unpressed falls back to getDimColor, like
     * getPressedColor.
     */
    @Override
    public int getHighlightColor(boolean pressed) {
        return pressed ? 0xE5FF6464 : getDimColor();
    }

    @Override
    public int getCalendarBgRes(boolean neoCaleNotSell) {
        return neoCaleNotSell ? R.drawable.calender_widget_bg_ncs : R.drawable.calender_widget_bg;
    }

    /**
     * Same addition as applyAlpha, with the same need for an alpha that is already in the top
     * byte.
     */
    @Override
    public int applyHighlightAlpha(int alpha) {
        return alpha + (255 << 16) + (255 << 8) + 255;
    }

    @Override
    public int getHolidayColor() {
        return 0xFFFF6464;
    }

}
