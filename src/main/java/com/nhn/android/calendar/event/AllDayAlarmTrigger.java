/*
 * Lists the fixed alarm offsets an all-day event can use. Each one carries a short key, an
 * ISO-8601 duration, the same offset in milliseconds, a label and a sort index. As an AlarmOption
 * it gives back the ISO duration as its value and the index as its code, so AlarmComparator sorts
 * these constants in the order 0 to 3. The lookup methods find a constant by key, label, ISO text,
 * parsed millis or millis text. Each lookup falls back differently: to null, to MIDDAY_DAY or to
 * CustomAlarmTime.UNKNOWN.
 */
package com.nhn.android.calendar.event;

import android.text.TextUtils;

import com.nhn.android.calendar.util.DurationParser;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public enum AllDayAlarmTrigger implements AlarmOption {
    /**
     * A key's sign is the opposite of the ISO and millis signs. "12H" pairs with "-PT12H" and
     * -43200000, that is -12 × 3,600,000 ms. The last constant is 156 × 3,600,000 = 561,600,000.
     */
    MIDDAY_DAY("-12H", "PT12H", 43200000, R.string.alarm_midday_day, 0), // 반나절
    MIDNIGHT_DAY("0H", "PT0S", 0, R.string.alarm_midnight_day, 1), // 0시부터
    MIDDAY_BEFORE_DAY("12H", "-PT12H", -43200000, R.string.alarm_midday_before_day, 2), // 전날 (반나절 전)
    MIDDAY_BEFORE_WEEK("156H", "-PT156H", -561600000, R.string.alarm_midday_before_week, 3); // 일주일전

    private String key;
    private String isoDuration;
    private long millis;
    private int labelResId;
    private int index;

    AllDayAlarmTrigger(String key, String isoDuration, long millis, int labelResId, int index) {
        this.key = key;
        this.isoDuration = isoDuration;
        this.millis = millis;
        this.labelResId = labelResId;
        this.index = index;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return isoDuration;
    }

    @Override
    public String getLabel() {
        return ResourceUtils.getString(labelResId);
    }

    @Override
    public int getCode() {
        return index;
    }

    /**
     * Returns null for a null or unknown key. The return type is AlarmOption, but the result is
     * always one of these constants.
     */
    public static AlarmOption fromKey(String key) {
        if (key != null) {
            for (AllDayAlarmTrigger alarmTime : AllDayAlarmTrigger.values()) {
                if (TextUtils.equals(alarmTime.key, key)) {
                    return alarmTime;
                }
            }
        }

        return null;
    }



    /**
     * An unmatched label, null included, gives MIDDAY_DAY and not null.
     */
    public static AllDayAlarmTrigger fromLabel(String label) {
        for (AllDayAlarmTrigger alarmTime : AllDayAlarmTrigger.values()) {
            if (TextUtils.equals(alarmTime.getLabel(), label)) {
                return alarmTime;
            }
        }

        return MIDDAY_DAY;
    }

    /**
     * Matches the ISO text exactly. For example, "-PT12H" gives the label of MIDDAY_BEFORE_DAY,
     * and text that matches nothing gives null.
     */
    public static String labelForDuration(String input) {
        for (AllDayAlarmTrigger alarmTime : AllDayAlarmTrigger.values()) {
            if (TextUtils.equals(alarmTime.getValue(), input)) {
                return alarmTime.getLabel();
            }
        }

        return null;
    }

    /**
     * Unlike findByValue, this compares numbers after DurationParser has converted the text. Input
     * that matches no offset gives CustomAlarmTime.UNKNOWN instead of null.
     */
    public static AlarmOption fromDuration(String input) {

        long inputMillis = DurationParser.parseDuration(input);

        for (AllDayAlarmTrigger alarmTime : AllDayAlarmTrigger.values()) {
            if (alarmTime.millis == inputMillis) {
                return alarmTime;
            }
        }

        return CustomAlarmTime.UNKNOWN;
    }

    /** The trigger whose ISO duration is the given value, or null. */
    public static AllDayAlarmTrigger findByValue(String value) {
        for (AllDayAlarmTrigger trigger : values()) {
            if (TextUtils.equals(trigger.isoDuration, value)) {
                return trigger;
            }
        }
        return null;
    }

    public static AllDayAlarmTrigger fromValue(String value) {
        return findByValue(value);
    }

    /** The trigger whose offset in milliseconds is the given number text, or null. */
    public static AllDayAlarmTrigger findByMillis(String millisText) {
        for (AllDayAlarmTrigger trigger : values()) {
            if (TextUtils.equals(String.valueOf(trigger.millis), millisText)) {
                return trigger;
            }
        }
        return null;
    }

    /** The trigger for a key ("12H") or an ISO duration ("-PT12H"), or null. */
    public static AllDayAlarmTrigger findByTime(String time) {
        AlarmOption byKey = fromKey(time);
        // The cast holds because fromKey returns only constants of this enum or null. Keys are
        // tried before ISO text.
        return byKey != null ? (AllDayAlarmTrigger) byKey : findByValue(time);
    }
}
