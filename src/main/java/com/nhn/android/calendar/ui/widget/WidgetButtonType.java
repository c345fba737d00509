/*
 * Widget button kinds, each tied to an integer code that fromCode maps back to its constant.
 */
package com.nhn.android.calendar.ui.widget;

public enum WidgetButtonType {
    EXECUTE(0), CONFIG(1), WRITE(2), VIEW(3), PREV(4), NEXT(5);

    private int code = 0;

    private WidgetButtonType(int code) {
        this.code = code;
    }

    /**
     * Linear search over the constants; a code outside 0-5 returns null.
     */
    public static WidgetButtonType fromCode(int code) {
        WidgetButtonType buttonType = null;
        for (WidgetButtonType typeNum : WidgetButtonType.values()) {
            if (typeNum.getCode() == code) {
                buttonType = typeNum;
                break;
            }
        }
        return buttonType;
    }

    public int getCode() {
        return code;
    }
}
