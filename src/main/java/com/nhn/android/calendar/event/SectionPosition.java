package com.nhn.android.calendar.event;

/**
 *	섹션 위치 열거형
 */
public enum SectionPosition {
	/**
	 * Marks whether a section item sits at the header or footer.
	 */
	HEADER,
	FOOTER
}
