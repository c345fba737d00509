package com.nhn.android.calendar.ui.setting;

/**
 * 설정 하급 fragment의 back 버튼 눌림 처리 등에 활용하기 위한 acitivity 활성을 위한 종료 이벤트.
 */
public interface SettingCloseListener {

    /**
     * Tells the activity to close the current sub-fragment.
     */
    void close();

}
