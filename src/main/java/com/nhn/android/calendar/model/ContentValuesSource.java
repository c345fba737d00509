package com.nhn.android.calendar.model;

import android.content.ContentValues;

/**
 * ContentValues를 생성 할 수 있음을 나타냅니다.
 * 
 */
public interface ContentValuesSource {

	/**
	 * ContentValues를 반환 합니다.
	 */
	public ContentValues toContentValues();

}
