package com.nhn.android.calendar.ui.callback;

import android.view.View;

public interface TodoListener {
	
	/**
	 * 할일 영역 열었을 때 호출.
	 */
	void onTodoOpened();
	
	/**
	 * 할일 영역 닫았을 때 호출.
	 */
	void onTodoClosed();
	
	/**
	 * 할일 영역 클릭시 호출.
	 */
	void onSelectedTodoQuickWrite(View view);
}
