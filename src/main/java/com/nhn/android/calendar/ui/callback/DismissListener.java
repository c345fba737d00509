package com.nhn.android.calendar.ui.callback;

/**
 * Called once the popup it is registered on goes away.
 */
public interface DismissListener {
	/**
	 * 
	 * 해당 팝업이 사라지는 이벤트 
	 */
	void onDismiss( );
}
