package com.nhn.android.calendar.ui.callback;

import com.nhn.android.calendar.base.ScreenType;

/**
 * Receives screen changes; both methods take the target ScreenType to switch to.
 */
public interface MainViewListener {
	/**
	 * 메뉴 Screen 변경할 때 호출
	 * 
	 * @param screenType 선택화면
	 */
	void onItemSelected(ScreenType screenType);
	
	/**
	 * 캘린더 타입 변경할 때 호출
	 * 
	 * @param screenType 캘린더타입
	 */
	void onChangeMainView(ScreenType screenType);

	/**
	 * 화면(피커, 일/주 보기)을 닫을 때 호출
	 */
	void closeView(ScreenType screenType);

	void changeScreen(ScreenType screenType);

	void finishChangeMainView(ScreenType screenType);

	void onViewModeChanged(ScreenType screenType);
}
