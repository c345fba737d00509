/*
 * Converts wall-clock strings between the device zone and a named zone, classifies zone names,
 * builds GMT offset labels, and validates and normalizes zone strings. Offsets come from
 * java.util.TimeZone. Because TimeZone.getTimeZone returns GMT for unrecognized IDs, an unknown
 * name gives a zero offset rather than an error.
 */
package com.nhn.android.calendar.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.nhn.android.calendar.common.TimeZoneManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeZoneUtils {

    /**
     * Prefixes used by getOffsetLabel and formatTime; a zero offset gets PLUS_SIGN.
     */
    public static String PLUS_SIGN = "+";
    public static String MINUS_SIGN = "-";
    
    /**
     * The offset includes daylight saving in effect at that instant. An unknown name resolves to
     * GMT and gives 0.
     */
    private static int getOffset(Date date, String timeZoneName) {
        TimeZone tz = TimeZone.getTimeZone(timeZoneName);

        return tz.getOffset(date.getTime());
    }
    
    @Deprecated
    @SuppressLint("SimpleDateFormat")
    public static String applyOffset(String originalDate, String timeZoneName) {
        // The pattern has no zone, so parse and format use the device's default zone. Only the
        // shift added below changes the clock reading.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        try {
            Date date = dateFormat.parse(originalDate);
            long offset = getOffset(date, timeZoneName);
            // For example, "12:00:00" on some day with Asia/Seoul (+9 h) becomes "21:00:00" on the
            // same day.
            long newDate = date.getTime() + offset ;
            originalDate = dateFormat.format(new Date(newDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If parsing fails, the input string comes back unchanged.
        return originalDate;
    }

    /**
     * 전달받은 타임존 이름값이 한국 타임존인지의 여부를 확인함
     */
    public static boolean isKoreaTimeZone(String timeZoneName) {
        // Case-insensitive, so "asia/seoul" also matches; null returns false.
        if (timeZoneName != null && timeZoneName.equalsIgnoreCase("Asia/Seoul")) {
            return true;
        }
        return false;
    }
    
    @Deprecated
    @SuppressLint("SimpleDateFormat")
    public static String removeOffset(String originalDate, String timeZoneName) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        try {
            Date date = dateFormat.parse(originalDate);
            int offset = getOffset(date, timeZoneName);
            // Opposite direction of applyOffset, using the offset at the parsed instant. For
            // example, "21:00:00" with Asia/Seoul becomes "12:00:00".
            long newDate = date.getTime() - offset;
            originalDate = dateFormat.format(new Date(newDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return originalDate;
    }

    /**
     * 전달받은 TimeZone값이 차이나 지역인지의 여부를 확인함
     */
    public static boolean isKnownTimeZone(String timeZone) {
        if (timeZone != null) {
            // Case-insensitive match against TimeZoneManager.CHINA_ZONE_IDS.
            for (String id : TimeZoneManager.CHINA_ZONE_IDS) {
                if (timeZone.equalsIgnoreCase(id)) {
                    return true;
                }
            }
            
            return false;
        }
        return false;
    }

    /**
     * 전달받은 타임존 이름값이 일본 타임존인지의 여부를 확인함
     */
    public static boolean isJapanTimeZone(String timeZoneName) {
        // Case-insensitive, like isKoreaTimeZone.
        if (timeZoneName != null && timeZoneName.equalsIgnoreCase("Asia/Tokyo")) {
            return true;
        }
        return false;
    }

    /**
     * 전달받은 TimeZone값으로 (GMT+0:00) 형태로 문자열을 반환함
     * @param timeZoneName
     * @return
     */
    public static String getOffsetLabel(String timeZoneName) {
        // Null or empty names return null instead of a label.
        if (TextUtils.isEmpty(timeZoneName)) {
            return null;
        }

        TimeZone timeZone = TimeZone.getTimeZone(timeZoneName);
        Calendar calendar = Calendar.getInstance();
        // The offset is taken at the current moment, so the label follows daylight saving as it
        // stands now.
        int offsetMillis = timeZone.getOffset(calendar.getTimeInMillis());
        String sign = (offsetMillis < 0) ? MINUS_SIGN : PLUS_SIGN;
        offsetMillis = Math.abs(offsetMillis);
        // The sign is split off first so that the integer divisions work on a positive value. For
        // example, -12600000 ms gives "-", 3 hours and 30 minutes, so the label is "(GMT-3:30)".
        int hour = offsetMillis / (60 * 60 * 1000);
        int min = (offsetMillis / (60 * 1000)) % 60;
        StringBuilder timeAheadStrBuilder = new StringBuilder();
        timeAheadStrBuilder.append("(GMT").append(sign).append(hour).append(":"); // (GMT+0 또는 (GMT-0

        // 1의자리가 0으로 끝나는 경우에도 처리할 수 있도록 변경함
        if (min != 0) {
            // Minutes are always two digits and hours are not padded. For example, +9 h gives
            // "(GMT+9:00)" and +5 h 45 min gives "(GMT+5:45)".
            if (min < 10) {
                timeAheadStrBuilder.append("0");
            }
            timeAheadStrBuilder.append(min);
        } else {
            timeAheadStrBuilder.append("00");
        }
        timeAheadStrBuilder.append(")");

        return timeAheadStrBuilder.toString();
    }

    /**
     * 전달받은 타임존이름으로 해당 Timezone인스턴스를 반환함
     * @param timeZoneName
     * @return
     */
    public static TimeZone getTimeZone(String timeZoneName) {
        return TimeZone.getTimeZone(timeZoneName);
    }

    /**
     * 전달받은 타임존이름으로 GMT+0 혹은 GMT-0 형태를 반환함
     * (일부 분 단위 포함됨)
     * @param timeZoneName
     * @return
     */
    public static String formatTime(String timeZoneName) {
        if (TextUtils.isEmpty(timeZoneName)) {
            return null;
        }

        TimeZone timeZone = TimeZone.getTimeZone(timeZoneName);
        Calendar calendar = Calendar.getInstance();
        int offsetMillis = timeZone.getOffset(calendar.getTimeInMillis());
        String sign = (offsetMillis < 0) ? MINUS_SIGN : PLUS_SIGN;
        offsetMillis = Math.abs(offsetMillis);
        int hour = offsetMillis / (60 * 60 * 1000);
        int min = (offsetMillis / (60 * 1000)) % 60;
        StringBuilder timeAheadStrBuilder = new StringBuilder();
        // Unlike getOffsetLabel, there are no parentheses and minutes are added only when
        // non-zero. For example, +9 h gives "GMT+9" and -3 h 30 min gives "GMT-3:30".
        timeAheadStrBuilder.append("GMT").append(sign).append(hour); // GMT+0 또는 GMT-0

        // 1의자리가 0으로 끝나는 경우에도 처리할 수 있도록 변경함
        if (min != 0) {
            timeAheadStrBuilder.append(":");
            if (min < 10) {
                timeAheadStrBuilder.append("0");
            }
            timeAheadStrBuilder.append(min);
        }

        return timeAheadStrBuilder.toString();
    }
    
    /**
     * 범용적으로 Timezone Offset을 체크함 
     * @param tzID=null 이면 로컬값 사용
     * @return
     */
    public static int getOffset(String tzID) {
    	// An ID is used only if it appears exactly, case-sensitively, in
    	// TimeZone.getAvailableIDs(); otherwise the default Calendar's zone is used.
    	String defaultTz = null;
    	String[] ids = TimeZone.getAvailableIDs();
    	for (String id : ids) {
			if (tzID != null && id.equals(tzID)) {
				defaultTz = tzID;
				break;
			}
		}
    	if (defaultTz==null) {
			Calendar rightNow = Calendar.getInstance();
			if (null != rightNow) {
				defaultTz = rightNow.getTimeZone().getID();
			}
		}

    	// Raw offsets ignore daylight saving. The result is in milliseconds relative to
    	// TimeZoneManager's zone. For example, Asia/Tokyo (+9 h) against a +8 h zone gives
    	// 3600000.
    	return TimeZone.getTimeZone(defaultTz).getRawOffset() - TimeZoneManager.getInstance().getTimeZone().getRawOffset();
    }

    /**
     * Alias of getOffsetLabel.
     */
    public static String getOffsetText(String timeZoneName) {
        return getOffsetLabel(timeZoneName);
    }

    /**
     * Alias of getOffsetLabel.
     */
    public static String formatOffset(String timeZoneName) {
        return getOffsetLabel(timeZoneName);
    }

    /**
     * 음력을 지원하는 지역(한국, 중국)의 타임존인지 확인함
     */
    public static boolean supportsLunar(String timeZoneName) {
        // True for the Korea zone or any ID in the China list.
        return isKoreaTimeZone(timeZoneName) || isKnownTimeZone(timeZoneName);
    }

    /**
     * 전달받은 값이 TimeZone ID 목록에 있는지 확인함
     */
    public static boolean isValidId(String timeZoneName) {
        if (TextUtils.isEmpty(timeZoneName)) {
            return false;
        }
        // Exact, case-sensitive match, so "asia/seoul" fails here even though isKoreaTimeZone
        // accepts it.
        for (String id : TimeZone.getAvailableIDs()) {
            if (id.equals(timeZoneName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ID 목록에는 없지만 TimeZone이 GMT가 아닌 다른 지역으로 풀어주는 별칭(예: 소문자 ID)인지 확인함
     */
    public static boolean isValidAlias(String timeZoneName) {
        if (TextUtils.isEmpty(timeZoneName)) {
            return false;
        }
        // An unrecognized name comes back as "GMT", so any other ID means the name was resolved.
        String id = TimeZone.getTimeZone(timeZoneName).getID();
        // A name that really is "GMT", in any letter case, is also accepted.
        return !"GMT".equals(id) || "GMT".equalsIgnoreCase(timeZoneName);
    }

    /**
     * GMT+9, GMT-03:30 형태의 오프셋 표기인지 확인함
     */
    public static boolean isValidOffset(String timeZoneName) {
        // An optional GMT or UTC prefix, a sign, one or two hour digits, then optionally two
        // minute digits with an optional colon. For example, "+9", "UTC-0330" and "GMT+09:00"
        // match, while "UTC" alone does not.
        return timeZoneName != null && timeZoneName.matches("(GMT|UTC)?[+-]\\d{1,2}(:?\\d{2})?");
    }

    /**
     * 별칭이나 오프셋 표기를 TimeZone의 ID로 바꿈 (null은 빈 문자열)
     */
    public static String normalizeZone(String timeZoneName) {
        if (TextUtils.isEmpty(timeZoneName)) {
            return "";
        }
        String zone = timeZoneName;
        // Offsets without a GMT prefix are rewritten into the custom "GMT" form that TimeZone
        // understands.
        if (isValidOffset(zone) && !zone.startsWith("GMT")) {
            // For example, "UTC+9" becomes "GMT+9" and "+5:30" becomes "GMT+5:30".
            zone = "GMT" + (zone.startsWith("UTC") ? zone.substring(3) : zone);
        }
        // Returns the resolved ID. For example, "GMT+9" comes back as "GMT+09:00", and an
        // unrecognized name comes back as "GMT".
        return TimeZone.getTimeZone(zone).getID();
    }
}
