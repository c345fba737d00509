/*
 * Holds a palette's colors as strings and parses each one into an Android color int on request.
 */
package com.nhn.android.calendar.model;

import android.graphics.Color;

public class ColorPalette {

	public int style;

	public int paletteIndex;

	public String primaryColor;
	public String secondaryColor;
	public String tertiaryColor;
	public String accentColor;
	public String textColor;

	public int getPrimaryColor() {
		// Parsing happens on every call; Color.parseColor throws IllegalArgumentException for a
		// string it cannot read.
		return Color.parseColor(primaryColor);
	}

	public int getSecondaryColor() {
		return Color.parseColor(secondaryColor);
	}

	public int getTertiaryColor() {
		return Color.parseColor(tertiaryColor);
	}

	public int getAccentColor() {
		return Color.parseColor(accentColor);
	}

	public int getTextColor() {
		return Color.parseColor(textColor);
	}

}
