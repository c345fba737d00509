/*
 * Keeps two drawable resource ids in static fields that the setters fill and the login screens
 * read when they set up their buttons. The apply methods change a view's background only when a
 * nonzero id has been set, so the layout's own background stays when nothing was chosen.
 */
package com.nhn.android.welogin.ui;

import android.view.View;

/**
 * Holds the button selectors an app chose for the login screens (see WELogin.changeButtonSelector).
 */
public class WELoginIdentityColorUtil {

	/**
	 * 0, the default value, means no selector has been chosen.
	 */
	private static int buttonSelectorResId;

	private static int prevButtonSelectorResId;

	private WELoginIdentityColorUtil() {
	}

	public static void setButtonSelectorResId(int resId) {
		buttonSelectorResId = resId;
	}

	public static void setPrevButtonSelectorResId(int resId) {
		prevButtonSelectorResId = resId;
	}

	public static int getButtonSelectorResId() {
		return buttonSelectorResId;
	}

	public static int getPrevButtonSelectorResId() {
		return prevButtonSelectorResId;
	}

	/**
	 * Gives the view the chosen button background, if one was set.
	 */
	static void applyButtonSelector(View view) {
		if (view != null && buttonSelectorResId != 0) {
			view.setBackgroundResource(buttonSelectorResId);
		}
	}

	static void applyPrevButtonSelector(View view) {
		if (view != null && prevButtonSelectorResId != 0) {
			view.setBackgroundResource(prevButtonSelectorResId);
		}
	}
}
