/*
 * Lists the setting screens and binds each constant to the fixed string returned by getTag.
 */
package com.nhn.android.calendar.ui.setting;

public enum SettingType {
    HELP("setting_help_fragment"),
    PROGRAM_INFO("setting_program_info_fragment"),
    ALARM("setting_alarm_fragment"),
    PASSWORD("password"),
    TIMEZONE_FIX("setting_timezone_fragment"),
    RECENT_SYNC("setting_sync_fragment"),
    IMPORT_FACEBOOK_BIRTHDAY("birthday"),
    EXTERNAL_ACCOUNT("setting_external_account_fragement"),
    LEGAL_AGREEMENT("setting_legal_agreement_fragment");
    
    /**
     * Set once by the constructor; the field is not final, but nothing here reassigns it.
     */
    private String tag;
    
    private SettingType(String tag){
        this.tag = tag;
    }
    
    public String getTag(){
        return tag;
    }
}
