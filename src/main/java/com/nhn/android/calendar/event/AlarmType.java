/*
 * Maps each alarm delivery type to a numeric code, a stored label, a localized display string and
 * a count of extra slots. Stored labels come back through parse, which accepts an exact label or a
 * two-word pair of email and display. fromString first tries the numeric code text and then falls
 * back to parse. fromDisplayName goes the other way, from the localized string shown to the user
 * back to a type.
 */
package com.nhn.android.calendar.event;

import android.text.TextUtils;

import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public enum AlarmType {
    NONE(0, "", R.string.alarm_type_none, 0),
    MAIL(1, "EMAIL", R.string.mail, 1),
    SMS(2, "SMS", 0, 0),
    MEMO(4, "MEMO", 0, 0),
    POPUP(8, "DISPLAY", R.string.popup, 0),
    DESKTOP(16, "DESKTOP", 0, 0),
    NOTE(32, "NOTE", 0, 0),
    MAIL_POPUP(64, "DISPLAY EMAIL", R.string.alarm_type_popup_mail, 0);

    private static final String DELIMITER = " ";
    private int code;
    private String label;
    private int displayResId;
    private int extraSlots;

    private AlarmType(int code, String label, int displayResId, int extraSlots) {
        this.code = code;
        this.label = label;
        this.displayResId = displayResId;
        this.extraSlots = extraSlots;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public int getExtraSlots() {
        return extraSlots;
    }

    public String getDisplayName() {
        return ResourceUtils.getString(displayResId);
    }

    /**
     * Only MAIL and POPUP read extraSlots; every other type takes one slot. For example, MAIL
     * gives 1 + 1 = 2 and POPUP gives 0 + 1 = 1.
     */
    public static int slotCountOf(AlarmType type) {
        if (type == MAIL || type == POPUP) {
            return type.getExtraSlots() + 1;
        } else {
            return 1;
        }
    }

    /**
     * Empty or null input means NONE. Otherwise a label is first matched against every constant's
     * label, ignoring case. For example, "display" returns POPUP and "display email" returns
     * MAIL_POPUP. Anything else gets one more chance as a two-word pair.
     */
    public static AlarmType parse(String label) {
        if (TextUtils.isEmpty(label)) {
            return NONE;
        }

        for (AlarmType type : AlarmType.values()) {
            if (type.getLabel().equalsIgnoreCase(label)) {
                return type;
            }
        }

        String[] labels;
        int delimiterIndex = TextUtils.indexOf(label, DELIMITER); // " "가 처음에 위치해 있을 경우를 제외하기 위해 1보다 큰 값인지 체크한다.
        // Index 0 or 1 fails this test, as does a missing space (-1); all of these return null.
        // For example, "email display" has its space at 5 and is split.
        if (delimiterIndex > 1) {
            labels = TextUtils.split(label, DELIMITER);
        } else {
            return null;
        }

        // Doubled spaces give an empty second part, so "EMAIL  DISPLAY" splits into "EMAIL", ""
        // and "DISPLAY" and returns null.
        if (TextUtils.isEmpty(labels[0]) || TextUtils.isEmpty(labels[1])) {
            return null;
        }
        // Upper-casing lets the contains checks below compare against the upper-case labels
        // "EMAIL" and "DISPLAY". The two words may come in either order, so "email display" gives
        // MAIL_POPUP.
        labels[0] = labels[0].toUpperCase(Locale.getDefault());
        labels[1] = labels[1].toUpperCase(Locale.getDefault());
        List<String> labelList = Arrays.asList(labels);

        if (labelList.contains(MAIL.getLabel()) && labelList.contains(POPUP.getLabel())) {
            return AlarmType.MAIL_POPUP;
        }

        return null;
    }

    /**
     * Compares against the current localized strings. Any other text, null included, falls back to
     * MAIL.
     */
    public static AlarmType fromDisplayName(String actualName) {
        if (TextUtils.equals(actualName, MAIL_POPUP.getDisplayName())) {
            return MAIL_POPUP;
        } else if (TextUtils.equals(actualName, POPUP.getDisplayName())) {
            return POPUP;
        } else {
            return MAIL;
        }
    }

    /** The stored form of a type: its label ("EMAIL", "DISPLAY" ...). */
    public String getValue() {
        return label;
    }

    public String getCodeText() {
        return label;
    }

    public static AlarmType fromValue(String value) {
        return parse(value);
    }

    /**
     * A numeric code comes first, so "8" gives POPUP and "0" gives NONE. Text that matches no code
     * goes through parse, so "EMAIL" still gives MAIL.
     */
    public static AlarmType fromString(String value) {
        // event and calendar rows hold the code (EventAlarm/CalendarEntity.toContentValues)
        for (AlarmType type : values()) {
            if (String.valueOf(type.code).equals(value)) {
                return type;
            }
        }
        return parse(value);
    }

    public static AlarmType fromName(String value) {
        return parse(value);
    }
}
