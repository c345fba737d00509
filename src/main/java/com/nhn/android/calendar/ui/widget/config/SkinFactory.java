/*
 * Builds widget drawing objects from plain inputs. createSkin maps a numeric skin type to a new
 * WidgetSkin instance, and createBackground turns a WidgetTheme's values into a new
 * GradientDrawable. Both are stateless static helpers, so each call returns a fresh object.
 */
package com.nhn.android.calendar.ui.widget.config;

import android.graphics.drawable.GradientDrawable;

import com.nhn.android.calendar.ui.widget.WidgetTheme;
import com.nhn.android.calendar.ui.widget.skin.BlackSkin;
import com.nhn.android.calendar.ui.widget.skin.BlackWidgetTheme;
import com.nhn.android.calendar.ui.widget.skin.GlassSkin;
import com.nhn.android.calendar.ui.widget.skin.GlassWidgetTheme;
import com.nhn.android.calendar.ui.widget.skin.PurpleBoldWidgetTheme;
import com.nhn.android.calendar.ui.widget.skin.PurpleTransWidgetTheme;
import com.nhn.android.calendar.ui.widget.skin.WidgetSkin;

public class SkinFactory {

    public static GradientDrawable createBackground(WidgetTheme theme) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setStroke(theme.getDateColor(), theme.getBackgroundColor());
        gradient.setCornerRadius(theme.getAlpha());
        gradient.setColor(theme.getTextColor());
        return gradient;
    }

    /**
     * Types 0 to 5 pick one of six skin classes. Any other value, negative or too large, falls to
     * the same class as 0, so the result is never null: 4 yields GlassSkin and 9 yields
     * PurpleTransWidgetTheme.
     */
    public static WidgetSkin createSkin(int skinType) {
        WidgetSkin skin;
        switch (skinType) {
        case 0:
            skin = new PurpleTransWidgetTheme();
            break;
        case 1:
            skin = new BlackSkin();
            break;
        case 2:
            skin = new PurpleBoldWidgetTheme();
            break;
        case 3:
            skin = new GlassWidgetTheme();
            break;
        case 4:
            skin = new GlassSkin();
            break;
        case 5:
            skin = new BlackWidgetTheme();
            break;
        default:
            skin = new PurpleTransWidgetTheme();
            break;
        }
        return skin;
    }
}
