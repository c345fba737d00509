/*
 * Supplies the purple bold widget skin, which mixes black-based and white-based ARGB colors with
 * its own drawable resource ids, returned through the WidgetSkin interface. Unlike the other
 * skins, getBackgroundRes depends on its flag, getWidgetBgRes and getDefaultBgRes return their own
 * drawables, and scaleValue uses a smaller factor. The pressed and highlight colors fall back to
 * getDimColor, and applyAlpha adds white bits while applyHighlightAlpha passes its argument
 * through. No state is kept, so the getters can be called in any order.
 */
package com.nhn.android.calendar.ui.widget.skin;

import android.graphics.Color;

import com.nhn.android.calendar.ui.widget.WidgetTheme;
import com.nhn.android.works.calendar.R;

public class PurpleBoldWidgetTheme implements WidgetSkin {

    @Override
    public int getDdaySettingButtonRes() {
        return R.drawable.dday_widget_purple_bold_setting_btn;
    }

    @Override
    public int getAddButtonBgRes() {
        return R.drawable.todo_purple_bold_widget_add_bkg_button_selector;
    }

    @Override
    public int getAddButtonRes() {
        return R.drawable.todo_purple_tran_widget_add_button_selector;
    }

    @Override
    public int getSettingButtonBgRes() { return R.drawable.todo_purple_bold_setting_bkg_button_selector; }

    @Override
    public int getSettingButtonRes() {
        return R.drawable.todo_purple_tran_widget_setting_button_selector;
    }

    @Override
    public int getScrollUpButtonRes() {
        return R.drawable.todo_widget_white_scroll_up_btn_selector;
    }

    @Override
    public int getDayScrollUpButtonRes() { return R.drawable.day_widget_white_scroll_up_btn_selector; }

    @Override
    public int getScrollDownButtonRes() {
        return R.drawable.todo_widget_white_scroll_down_btn_selector;
    }

    @Override
    public int getScrollUpBtnBgRes() {
        return R.drawable.todo_scroll_up_black_button_selector;
    }

    @Override
    public int getScrollDownBtnBgRes() { return R.drawable.todo_scroll_down_black_button_selector; }

    @Override
    public int getHeaderColor() {
        return 0x26000000;
    }

    @Override
    public int getMoreColor() {
        return 0x99000000;
    }

    @Override
    public int getOutlineColor() {
        return 0x99000000;
    }

    /**
     * Returns -4, where the other three skins return 0; callers receive the sign unchanged.
     */
    @Override
    public float getCornerRadius() {
        return -4f;
    }

    @Override
    public int getDdayBgRes() {
        return R.drawable.dday_widget_purple_bold_bg;
    }

    /**
     * 127 << 24 is 0x7F000000, black at alpha 0x7F.
     */
    @Override
    public int getMaskColor() {
        return 127 << 24;
    }

    @Override
    public int getEventTextColor() {
        return 0xB3FFFFFF;
    }

    @Override
    public int getSundayColor() {
        return 0x7FA6A6A6;
    }

    /**
     * 26 << 24 is 0x1A000000, black at alpha 0x1A.
     */
    @Override
    public int getTodoTextColor() {
        return 26 << 24;
    }

    /**
     * Without a shadow background this is the opaque holiday red; with one it keeps the same RGB
     * at alpha 0xE5.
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
        return 0xFFFFFFFF;
    }


    @Override
    public int getDayHeaderColor() {
        return 0x7FA6A6A6;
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
        return 0x7F000000;
    }

    @Override
    public int getCellColor() {
        return 0x7FA6A6A6;
    }

    @Override
    public int getSaturdayColor() {
        return 0x26000000;
    }

    @Override
    public int getWeekendBgColor() {
        return 0x60000000;
    }

    /**
     * 15 << 27 is 0x78000000; OR with 0x0FFFFFFF gives 0x7FFFFFFF, white at alpha 0x7F, although
     * most other colors here are black-based.
     */
    @Override
    public int getShadowColor() {
        return (15 << 27) | (0x0FFFFFFF);
    }

    @Override
    public int getDisabledColor() {
        return 0xAA000000;
    }

    @Override
    public int getScrollTint() {
        return 0xFFFFFFFF;
    }

    /**
     * Builds a new WidgetTheme on every call with the same arguments, so callers never share an
     * instance.
     */
    @Override
    public WidgetTheme getStrokeStyle() {
        return new WidgetTheme(0x4D000000, 0x1A000000, 1, 1, 4.f, 0);
    }

    @Override
    public int getScrollUpImageRes() { return R.drawable.scrollup_black; }

    @Override
    public int getScrollDownImageRes() { return R.drawable.scrolldown_black; }

    @Override
    public int getShadowAlpha() { return 51; }

    @Override
    public int getButtonBgColor() {
        return 0x26000000;
    }

    /**
     * White at alpha 0x80; the unpressed branch of getPressedColor and getHighlightColor returns
     * it.
     */
    @Override
    public int getDimColor() {
        return 0x80FFFFFF;
    }

    @Override
    public int getStrikeRes() { return R.drawable.widget_strike_black; }

    @Override
    public int getEventBgRes() { return R.drawable.widget_event_black_selector; }

    /**
     * This is the only skin in which the flag matters: true selects the month background, false
     * the plain one.
     */
    @Override
    public int getBackgroundRes(boolean isEvent) {
        return isEvent ? R.drawable.widget_bg_purple_bold_month : R.drawable.widget_bg_purple_bold;
    }

    @Override
    public int getTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getBorderColor() { return 0xB3000000; }

    @Override
    public int getSecondaryTextColor() { return 0xFF777777; }

    @Override
    public int getIconTint() { return 0xFF333333; }

    @Override
    public int getTitleBarColor() { return 0xB3000000; }

    /**
     * Returns a fixed drawable instead of calling getBackgroundRes, so changes to getBackgroundRes
     * do not reach it; getDefaultBgRes does the same.
     */
    @Override
    public int getWidgetBgRes() {
        return R.drawable.widget_bg_purple_bold_day;
    }

    @Override
    public int getDefaultBgRes() {
        return R.drawable.widget_daylist_bg;
    }

    @Override
    public int getBorderStrokeColor() { return 0x7FA6A6A6; }

    /**
     * Linear scale by 22.67 rather than 26.67: an input of 3 gives about 68.01, and 0 gives 0.
     */
    @Override
    public float scaleValue(float value) {
        return 22.67f * value;
    }

    /**
     * Adds 0x00FFFFFF to an alpha in the top byte, so 0x80000000 becomes 0x80FFFFFF; low bits
     * already set would carry upward.
     */
    @Override
    public int applyAlpha(int alpha) {
        return alpha + (255 << 16) + (255 << 8) + 255;
    }

    /**
     * Identity, so highlight alphas come back as passed, unlike applyAlpha in this class.
     */
    @Override
    public int applyHighlightAlpha(int alpha) {
        return alpha;
    }

    @Override
    public int getScrollUpIconRes() {
        return R.drawable.todo_widget_white_scroll_up_btn;
    }

    @Override
    public int getDayScrollUpIconRes() { return R.drawable.day_widget_white_scroll_up_btn; }

    @Override
    public int getScrollDownIconRes() {
        return R.drawable.todo_widget_white_scroll_down_btn;
    }

    /**
     * Pressed gives the blue RGB at alpha 0xE5; unpressed gives the opaque getBlueColor value.
     */
    @Override
    public int getTodayColor(boolean pressed) {
        return pressed ? 0xE564A2FF : getBlueColor();
    }

    /**
     * The grid here is black at alpha 0x46, where the glass, black-line and purple-trans skins use
     * white at 0x80.
     */
    @Override
    public int getGridColor() {
        return 0x46000000;
    }

    @Override
    public int getPressedColor(boolean pressed) {
        return pressed ? 0xCC64A2FF : getDimColor();
    }

    @Override
    public int getHighlightColor(boolean pressed) {
        return pressed ? 0xE5FF6464 : getDimColor();
    }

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
