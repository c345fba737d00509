/*
 * Lists the external account kinds, each with a numeric code and a display name resource. fromCode
 * maps a stored code back to its constant. getSupportedTypeNames builds the localized names
 * offered to the user: GOOGLE always comes first, then NAVER, WORKS or both, depending on the
 * service the app runs as.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public enum AccountType {

    GOOGLE(0, R.string.external_account_google),
    NAVER(1, R.string.external_account_naver),
    WORKS(2, R.string.external_account_works),
    DAUM(3, R.string.external_account_daum),
    CUSTOM(99, R.string.external_account_manual);
    
    private int code;
    private int nameResId;
    
    private AccountType(int code, int nameResId) {
        this.code = code;
        this.nameResId = nameResId;
    }
    
    public static AccountType fromCode(int code) {
        for (AccountType type : AccountType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        // Callers must handle null for a code that matches no constant, such as 4.
        return null;
    }
    
    /**
     * Returns two or three names: GOOGLE, NAVER, WORKS when isNcsService; GOOGLE, NAVER when
     * isWorksService; otherwise GOOGLE, WORKS. DAUM and CUSTOM are never listed.
     */
    public static String[] getSupportedTypeNames() {
        final ArrayList<String> typeNames = new ArrayList<>();
        
        typeNames.add(ResourceUtils.getString(GOOGLE.getNameResId()));
        if (CalendarApp.isNcsService()) {
            typeNames.add(ResourceUtils.getString(NAVER.getNameResId()));
            typeNames.add(ResourceUtils.getString(WORKS.getNameResId()));
        } else if (CalendarApp.isWorksService()) {
            typeNames.add(ResourceUtils.getString(NAVER.getNameResId()));
        } else {
            typeNames.add(ResourceUtils.getString(WORKS.getNameResId()));
        }
        
        return typeNames.toArray(new String[typeNames.size()]);
    }

    public int getCode() {
        return code;
    }
    
    public int getNameResId() {
        return nameResId;
    }
}
