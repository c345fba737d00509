/*
 * Turns stored alarm offset strings into a normalized duration form, into a signed count of
 * minutes, and into display text. normalizeAlarmTime cleans the input, and getAlarmMinutes runs it
 * first before summing each number and unit pair. getAlarmText picks its label from one of three
 * places in turn: the all-day trigger labels, a matching TimedAlarm, or plain unit-letter
 * replacement through AlarmOffsetType. The only shared state is UNIT_MULTIPLIERS, which the static
 * block fills once when the class loads.
 */
package com.nhn.android.calendar.notification;

import android.text.TextUtils;

import com.nhn.android.calendar.event.AllDayAlarmTrigger;
import com.nhn.android.calendar.event.TimedAlarm;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.calendar.util.HourTextFormatter;
import com.nhn.android.works.calendar.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmTimeHelper {
    /**
     * Accepts an optional leading "-", an optional P part of week and day units and an optional T
     * part of hour, minute and second units, for example "-P1D", "PT30M" or "-P1DT2H". The empty
     * string also matches.
     */
    private static final String DURATION_PATTERN = "^\\-?(P([0-9]+(W|D))+)?(P?T([0-9]+(H|M|S))+)?$";

    /**
     * Minutes per unit letter, for example "D" gives 1440. Seconds have no entry here because
     * getAlarmMinutes sums them separately.
     */
    public static final Map<String, Integer> UNIT_MULTIPLIERS = new HashMap<String, Integer>();

    static {
        UNIT_MULTIPLIERS.put("M", 1);
        UNIT_MULTIPLIERS.put("H", 60);
        UNIT_MULTIPLIERS.put("D", 24 * 60);
        UNIT_MULTIPLIERS.put("W", 7 * 24 * 60);
    }

    /**
     * Blank input and "none" become null. A value that matches DURATION_PATTERN is returned
     * unchanged. A bare signed integer is read as hours, so "-2" becomes "-2H", which
     * getAlarmMinutes later turns into -120. Any other text becomes null, so callers must handle a
     * null result.
     */
    public static String normalizeAlarmTime(String alarmTime) {
        if (HourTextFormatter.isBlank(alarmTime)) {
            alarmTime = null;
        } else if (TextUtils.equals("none", alarmTime)) {
            alarmTime = null;
        } else {
            if (!alarmTime.matches(DURATION_PATTERN)) {
                // The "-2H" built here does not match DURATION_PATTERN, but it is returned anyway
                // without being checked again.
                if (alarmTime.matches("\\-?[0-9]+")) {
                    alarmTime += "H";
                } else {
                    alarmTime = null;
                }
            }
        }

        return alarmTime;
    }

    /**
     * An empty value gives the "no alarm" string. With useLabel, a non-empty all-day label wins
     * outright. Otherwise a TimedAlarm found by findByMillis supplies the label, and failing that,
     * the unit letters are swapped for localized words.
     */
    public static String getAlarmText(String value, boolean useLabel) {
        String text;

        if (TextUtils.isEmpty(value)) {
            text = ResourceUtils.getString(R.string.alarm_no);
        } else {
            if (useLabel) {
                text = AllDayAlarmTrigger.labelForDuration(value);

                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
            }

            if (TimedAlarm.findByMillis(value) != null) {
                text = TimedAlarm.findByMillis(value).getLabel();
            } else {
                text = AlarmOffsetType.replaceUnits(value);
            }
        }

        return text;
    }

    public static Integer getAlarmMinutes(String alarmTime) {
        alarmTime = normalizeAlarmTime(alarmTime);
        if (alarmTime == null) {
            return null;
        }

        int ret = 0;
        // The MIDNIGHT_DAY value stands for zero offset, so it returns 0 before any parsing.
        if (alarmTime.equals(AllDayAlarmTrigger.MIDNIGHT_DAY)) {
            return ret;
        }

        // Reads each number and unit pair, so a mixed value such as "P1DT2H" is read as 26 hours.
        // Seconds are summed and converted to whole minutes.
        int seconds = 0;
        // The letters P and T are never captured, so only the digit and unit pairs count, and "M"
        // is always read as minutes. For example, "PT90S" sums to 90 seconds.
        Matcher matcher = Pattern.compile("([0-9]+)([WDHMS])").matcher(alarmTime);
        while (matcher.find()) {
            String key = matcher.group(2);
            int value = Integer.parseInt(matcher.group(1));

            if (key.equals("M")) {
                ret += UNIT_MULTIPLIERS.get(key) * value;
            } else if (key.equals("H")) {
                ret += UNIT_MULTIPLIERS.get(key) * value;
            } else if (key.equals("D")) {
                ret += UNIT_MULTIPLIERS.get(key) * value;
            } else if (key.equals("W")) {
                ret += UNIT_MULTIPLIERS.get(key) * value;
            } else if (key.equals("S")) {
                seconds += value;
            }
        }
        // Integer division drops leftover seconds: 90 seconds adds 1 minute, and 59 seconds adds
        // nothing.
        ret += seconds / 60;

        // A "-" anywhere negates the whole sum, so "-P1W" gives 10080 and then -10080.
        if (alarmTime.contains("-")) {
            ret *= -1;
        }

        return ret;
    }

    /**
     * Ties each minute, hour, day or week unit letter to the localized "before" label that
     * replaces it in display text.
     */
    public enum AlarmOffsetType {
        MINUTE_BEFORE("M", R.string.alarm_before_minute), HOUR_BEFORE("H", R.string.alarm_before_hour),
        DAY_BEFORE("D", R.string.alarm_before_day), WEEK_BEFORE("W", R.string.alarm_before_week);

        private String unit;
        private int labelRes;

        AlarmOffsetType(String unit, int labelRes) {
            this.unit = unit;
            this.labelRes = labelRes;
        }

        /**
         * Replaces every occurrence of each unit letter with its label, in declared order M, H, D,
         * W, using plain String.replace. The "0M" check matches case-insensitively and returns the
         * o'clock string in place of a minute label.
         */
        public static String replaceUnits(String alarmTime) {
            String replaced = alarmTime;

            for (AlarmOffsetType type : AlarmOffsetType.values()) {
                if ("0M".equalsIgnoreCase(replaced)) {
                    replaced = ResourceUtils.getString(R.string.alram_oclock);
                    break;
                }

                replaced = replaced.replace(type.unit, type.getUnitText());
            }

            return replaced;
        }

        public String getUnitText() {
            return ResourceUtils.getString(labelRes);
        }
    }
}
