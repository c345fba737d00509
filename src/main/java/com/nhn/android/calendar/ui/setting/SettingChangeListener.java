package com.nhn.android.calendar.ui.setting;

/**
 * Callbacks a settings list uses to report its changes.
 */
public interface SettingChangeListener {

    /**
     * 리스트 아이템 복합 변경처리에 대응하기 위한 이벤트.
     */
    void notifyChanged();

    /**
     * 특정 체크박스 아이템의 단순 활성/비활성 처리에 대응하기 위한 이벤트.
     */
    void notifyEnabledChanged(boolean enabled);

}
