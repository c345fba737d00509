/*
 * Supplies the purple translucent widget skin as drawable resource ids and ARGB colors, mostly
 * white plus several opaque tints, returned through the WidgetSkin interface. Unlike the other
 * skins, getPressedColor and getHighlightColor delegate to getTodayColor and getLineColor, so
 * their unpressed results are opaque blue and red rather than a dim color. getLineColor uses
 * getHolidayColor, getTodayColor uses getBlueColor, and both widget background getters call
 * getBackgroundRes(false). No state is kept, so call order does not matter.
 */
package com.nhn.android.calendar.ui.widget.skin;

import android.graphics.Color;

import com.nhn.android.calendar.ui.widget.WidgetTheme;
import com.nhn.android.works.calendar.R;

public class PurpleTransWidgetTheme implements WidgetSkin {

    @Override
    public int getDdaySettingButtonRes() {
        return R.drawable.dday_widget_purple_trans_setting_btn;
    }

    @Override
    public int getAddButtonBgRes() {
        return R.drawable.todo_purple_tran_widget_add_bkg_button_selector;
    }

    @Override
    public int getAddButtonRes() {
        return R.drawable.todo_purple_tran_widget_add_button_selector;
    }

    @Override
    public int getSettingButtonBgRes() { return R.drawable.todo_purple_tran_widget_setting_bkg_button_selector; }

    @Override
    public int getSettingButtonRes() {
        return R.drawable.todo_purple_tran_widget_setting_button_selector;
    }

    @Override
    public int getScrollUpButtonRes() {
        return R.drawable.todo_widget_purple_tran_scroll_up_btn_selector;
    }

    @Override
    public int getDayScrollUpButtonRes() { return R.drawable.day_widget_pruple_tran_scroll_up_btn_selector; }

    @Override
    public int getScrollDownButtonRes() {
        return R.drawable.todo_widget_pruple_tran_scroll_down_btn_selector;
    }

    @Override
    public int getScrollUpBtnBgRes() {
        return R.drawable.todo_scroll_up_white_button_selector;
    }

    @Override
    public int getScrollDownBtnBgRes() { return R.drawable.todo_scroll_down_white_button_selector; }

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
        return 0xDAA9A9A9;
    }

    @Override
    public float getCornerRadius() {
        return 0f;
    }

    @Override
    public int getDdayBgRes() {
        return R.drawable.dday_widget_purple_trans_bg;
    }

    @Override
    public int getMaskColor() {
        return 0x7FFFFFFF;
    }

    @Override
    public int getEventTextColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getSundayColor() {
        return 0xFF40ABF0;
    }

    @Override
    public int getTodoTextColor() {
        return 0x26FFFFFF;
    }

    /**
     * Without a shadow background this is the opaque holiday red 0xFFFF6464; with one it keeps the
     * same RGB at alpha 0xE5. getHighlightColor also depends on this method.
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
        return 0xFFE02328;
    }

    @Override
    public int getDayTextColor() {
        return 0xFFFFFFFF;
    }


    @Override
    public int getSeparatorColor() {
        return 0xAAFFFFFF;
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
        return 0xFFD7C7FF;
    }

    @Override
    public int getCellColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getSaturdayColor() {
        return 0x27FFFFFF;
    }

    @Override
    public int getWeekendBgColor() {
        return 0xFFD7C7FF;
    }

    /**
     * 15 << 27 is 0x78000000; OR with 0x0FFFFFFF gives 0x7FFFFFFF, white at alpha 0x7F.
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
     * Builds a new WidgetTheme on every call; its second color is opaque 0xFF653CC8, while the
     * other skins pass a value at alpha 0x1A there.
     */
    @Override
    public WidgetTheme getStrokeStyle() {
        return new WidgetTheme(0x4D000000, 0xFF653CC8, 1, 1, 4.f, 0);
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
     * Opaque 0xFFD7C7FF, the same literal as the empty-cell, weekend, secondary-text and
     * border-stroke colors; each is written separately, so changing one leaves the others
     * unchanged.
     */
    @Override
    public int getDimColor() {
        return 0xFFD7C7FF;
    }

    @Override
    public int getStrikeRes() { return R.drawable.widget_strike; }

    @Override
    public int getEventBgRes() { return R.drawable.widget_event_white_selector; }

    /**
     * The isEvent flag is ignored, so getWidgetBgRes and getDefaultBgRes also get
     * widget_background.
     */
    @Override
    public int getBackgroundRes(boolean isEvent) {
        return R.drawable.widget_background;
    }

    @Override
    public int getTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getBorderColor() { return Color.WHITE; }

    @Override
    public int getSecondaryTextColor() { return 0xFFD7C7FF; }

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
    public int getBorderStrokeColor() { return 0xFFD7C7FF; }

    /**
     * Linear scale by 26.67: an input of 3 gives about 80.01, and 0 gives 0.
     */
    @Override
    public float scaleValue(float value) {
        return 26.67f * value;
    }

    /**
     * Adds 0x00FFFFFF so a top-byte alpha becomes white at that alpha: 0x80000000 gives
     * 0x80FFFFFF; set low bits would carry upward.
     */
    @Override
    public int applyAlpha(int alpha) {
        return alpha + (255 << 16) + (255 << 8) + 255;
    }

    /**
     * Same addition as applyAlpha, so both helpers give identical results in this skin.
     */
    @Override
    public int applyHighlightAlpha(int alpha) { return alpha + (255 << 16) + (255 << 8) + 255; }

    @Override
    public int getScrollUpIconRes() {
        return R.drawable.todo_widget_purple_tran_scroll_up_btn;
    }

    @Override
    public int getDayScrollUpIconRes() { return R.drawable.day_widget_purple_tran_scroll_up_btn; }

    @Override
    public int getScrollDownIconRes() {
        return R.drawable.todo_widget_purple_tran_scroll_down_btn;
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
     * Delegates to getTodayColor: pressed gives 0xE564A2FF, unpressed the opaque getBlueColor
     * 0xFF64A2FF. Any change to getTodayColor changes this result too.
     */
    @Override
    public int getPressedColor(boolean pressed) {
        return getTodayColor(pressed);
    }

    /**
     * Passes pressed in as getLineColor's shadowBg flag: pressed gives 0xE5FF6464, and unpressed
     * gives getHolidayColor, 0xFFFF6464.
     */
    @Override
    public int getHighlightColor(boolean pressed) {
        return getLineColor(pressed);
    }

    /**
     * Picks one of two calendar backgrounds by the flag; all four skins return the same pair.
     */
    @Override
    public int getCalendarBgRes(boolean neoCaleNotSell) {
        return neoCaleNotSell ? R.drawable.calender_widget_bg_ncs : R.drawable.calender_widget_bg;
    }

    @Override
    public int getBlueColor() {
        return 0xFF64A2FF;
    }

    @Override
    public int getHolidayColor() {
        return 0xFFFF6464;
    }

}
