/*
 * Supplies the black-line widget skin as fixed drawable resource ids and packed ARGB color ints,
 * most of them black at varying alpha, returned through the WidgetSkin interface. A few values are
 * derived from others: getLineColor uses getHolidayColor, getTodayColor uses getBlueColor, the
 * unpressed pressed and highlight colors fall back to getDimColor, and both widget background
 * getters call getBackgroundRes(false). The class holds no state, so its getters can be called in
 * any order and give the same result every time.
 */
package com.nhn.android.calendar.ui.widget.skin;

import android.graphics.Color;

import com.nhn.android.calendar.ui.widget.WidgetTheme;
import com.nhn.android.works.calendar.R;

public class BlackWidgetTheme implements WidgetSkin {

    @Override
    public int getDdaySettingButtonRes() {
        return R.drawable.dday_widget_black_line_setting_btn;
    }

    @Override
    public int getAddButtonBgRes() {
        return R.drawable.todo_black_line_widget_add_bkg_button_selector;
    }

    @Override
    public int getAddButtonRes() {
        return R.drawable.todo_white_widget_add_button_selector;
    }

    @Override
    public int getSettingButtonBgRes() { return R.drawable.todo_black_line_widget_setting_bkg_button_selector; }

    @Override
    public int getSettingButtonRes() {
        return R.drawable.todo_white_widget_setting_button_selector;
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
        return R.drawable.todo_scroll_up_black_button_selector;
    }

    @Override
    public int getScrollDownBtnBgRes() { return R.drawable.todo_scroll_down_black_button_selector; }

    /**
     * Colors are packed ARGB ints with alpha in the top byte and RGB below, so 0x4C000000 is black
     * at alpha 0x4C out of 0xFF.
     */
    @Override
    public int getHeaderColor() {
        return 0x4C000000;
    }

    @Override
    public int getMoreColor() {
        return 0x99000000;
    }

    @Override
    public int getOutlineColor() {
        return 0x99000000;
    }

    @Override
    public float getCornerRadius() {
        return 0f;
    }

    @Override
    public int getDdayBgRes() {
        return R.drawable.dday_widget_black_line_bg;
    }

    /**
     * Shifting 0x7F into the alpha byte gives 0x7F000000, the same half-alpha black that
     * getShadowColor returns as a literal.
     */
    @Override
    public int getMaskColor() {
        return 0x7F << 24;
    }

    @Override
    public int getEventTextColor() {
        return 0xB3000000;
    }

    @Override
    public int getSundayColor() {
        return 0x59000000;
    }

    @Override
    public int getTodoTextColor() {
        return 0x4D000000;
    }

    /**
     * Without a shadow background this is the opaque holiday red 0xFFFF6464; with one it keeps the
     * same RGB but drops alpha to 0xE5.
     */
    @Override
    public int getLineColor(boolean shadowBg) {
        return !shadowBg ? getHolidayColor() : 0xE5FF6464;
    }

    @Override
    public int getTitleTextColor() {
        return 0xCC000000;
    }

    @Override
    public int getDateTextColor() {
        return 0xCC000000;
    }

    @Override
    public int getDayHeaderColor() {
        return 0x59000000;
    }

    @Override
    public int getDayTextColor() {
        return 0xCC000000;
    }


    @Override
    public int getSeparatorColor() {
        return 0x99000000;
    }

    @Override
    public int getMonthTextColor() {
        return 0x33000000;
    }

    @Override
    public int getTodayTextColor() {
        return 0x99000000;
    }

    @Override
    public int getEmptyCellColor() {
        return 0x99000000;
    }

    @Override
    public int getCellColor() {
        return 0x59000000;
    }

    @Override
    public int getSaturdayColor() {
        return 0x27000000;
    }

    @Override
    public int getWeekendBgColor() {
        return 0x60000000;
    }

    @Override
    public int getShadowColor() {
        return 0x7F000000;
    }

    @Override
    public int getDisabledColor() {
        return 0xAA000000;
    }

    @Override
    public int getScrollTint() {
        return 0xCC000000;
    }

    /**
     * Builds a new WidgetTheme on every call, so each caller gets its own instance, always made
     * from the same arguments.
     */
    @Override
    public WidgetTheme getStrokeStyle() {
        return new WidgetTheme(0x4D000000, 0x1A000000, 1, 1, 4.f, 0);
    }

    @Override
    public int getScrollUpImageRes() { return R.drawable.scrollup_black; }

    @Override
    public int getScrollDownImageRes() { return R.drawable.scrolldown_black; }

    /**
     * A bare alpha level rather than a packed color; all four skins return the same 51.
     */
    @Override
    public int getShadowAlpha() { return 51; }

    @Override
    public int getButtonBgColor() {
        return 0x26000000;
    }

    @Override
    public int getStrikeRes() { return R.drawable.widget_strike_black; }

    @Override
    public int getEventBgRes() { return R.drawable.widget_event_black_line_selector; }

    /**
     * The isEvent flag is ignored: both values give widget_bg_black_line, which getWidgetBgRes and
     * getDefaultBgRes also reach by passing false.
     */
    @Override
    public int getBackgroundRes(boolean isEvent) {
        return R.drawable.widget_bg_black_line;
    }

    @Override
    public int getTextColor() {
        return Color.BLACK;
    }

    @Override
    public int getBorderColor() { return 0xCC000000; }

    @Override
    public int getSecondaryTextColor() { return 0xD9000000; }

    @Override
    public int getIconTint() { return Color.BLACK; }

    @Override
    public int getTitleBarColor() { return 0xCC000000; }

    @Override
    public int getWidgetBgRes() {
        return getBackgroundRes(false);
    }

    @Override
    public int getDefaultBgRes() {
        return getBackgroundRes(false);
    }

    @Override
    public int getBorderStrokeColor() { return 0x59000000; }

    /**
     * Linear scale by 26.67: an input of 3 gives about 80.01, 0 gives 0, and negative inputs stay
     * negative.
     */
    @Override
    public float scaleValue(float value) {
        return 26.67f * value;
    }

    /**
     * Returns the argument untouched, so callers get back whatever int they pass; the other three
     * skins instead add 0x00FFFFFF to it.
     */
    @Override
    public int applyAlpha(int alpha) {
        return alpha;
    }

    /**
     * Also an identity mapping, matching applyAlpha in this class.
     */
    @Override
    public int applyHighlightAlpha(int alpha) {
        return alpha;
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

    /**
     * Pressed gives 0xE564A2FF, the getBlueColor RGB at alpha 0xE5; unpressed gives the opaque
     * blue itself.
     */
    @Override
    public int getTodayColor(boolean pressed) {
        return pressed ? 0xE564A2FF : getBlueColor();
    }

    /**
     * Unlike most colors in this skin, the grid is white, at alpha 0x80.
     */
    @Override
    public int getGridColor() {
        return 0x80FFFFFF;
    }

    /**
     * Pressed gives the blue RGB at alpha 0xCC; unpressed falls back to getDimColor, which in this
     * skin is black at alpha 0x80.
     */
    @Override
    public int getPressedColor(boolean pressed) {
        return pressed ? 0xCC64A2FF : getDimColor();
    }

    /**
     * Pressed gives the holiday red at alpha 0xE5; unpressed shares the getDimColor fallback with
     * getPressedColor.
     */
    @Override
    public int getHighlightColor(boolean pressed) {
        return pressed ? 0xE5FF6464 : getDimColor();
    }

    /**
     * Picks one of two calendar backgrounds by the flag; all four skins return the same pair.
     */
    @Override
    public int getCalendarBgRes(boolean neoCaleNotSell) {
        return neoCaleNotSell ? R.drawable.calender_widget_bg_ncs : R.drawable.calender_widget_bg;
    }

    @Override
    public int getDimColor() {
        return 0x80000000;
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
