package com.nhn.android.calendar.util;

import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.works.calendar.R;

import java.util.List;
import java.util.regex.Pattern;

/**
 *	문자열 변환 및 형식 처리 유틸리티
 */
public class HourTextFormatter {

	public final static String EMPTY = "";
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Integer 타입인지 String타입인지 확인 후 int값으로 변환하는 작업을 수행함
	 * 	@param 	value 		값 ( Integer or String )
	 *  @param 	defaultTo   변환할 수 없을 때 반환할 기본값
	 *  
	 * @return
	 */
	public static int toIntOr(Object value, int defaultTo){
		// Any other type makes the String cast throw ClassCastException; null reaches the parser
		// and returns defaultTo.
		return (value instanceof Integer) ? (Integer) value : toInt((String)value, defaultTo) ; 
	}

	/**
	 * 전달받은 String값을 int로 변환하는 작업을 수행함
	 * @param str 
	 * @param defaultValue
	 * @return
	 */
	public static int toInt(String str, int defaultValue) {
		int value = defaultValue;
		try {
			if(str!=null) value = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * filterText와 일치하는 부분에 글자색을 적용함
	 * @param regionName
	 * @param filterText
	 * @param textColor
	 * @return
	 */
	public static SpannableStringBuilder highlightText(String regionName, String filterText, int textColor) {

		SpannableStringBuilder ssb = new SpannableStringBuilder(regionName);
		if (TextUtils.isEmpty(regionName) || TextUtils.isEmpty(filterText)) {
			return ssb;
		}

		// Matches case-insensitively and colours only the first occurrence.
		int startNum = regionName.toLowerCase().indexOf(filterText.toLowerCase());
		int endNum = startNum + filterText.length();
		if (startNum > -1) {
			ssb.setSpan(new ForegroundColorSpan(CalendarApplication.getInstance().getResources().getColor(textColor)), startNum, endNum,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return ssb;
	}

	/**
	 * hour 값에 따라 오전 또는 오후 문자를 붙여 시간 문자열을 반환함
	 * @param hour
	 * @return
	 */
	public static String format(int hour) {
		String dateFormat = null;
		if (hour == 0 || hour == 24) {
			dateFormat = CalendarApplication.getInstance().getString(R.string.manage_am_hour_format);
			hour = 12;
		} else if (hour == 12) {
			dateFormat = CalendarApplication.getInstance().getString(R.string.manage_pm_hour_format);
		} else if (hour < 12) {
			dateFormat = CalendarApplication.getInstance().getString(R.string.manage_am_hour_format);
		} else {
			dateFormat = CalendarApplication.getInstance().getString(R.string.manage_pm_hour_format);
			hour -= 12;
		}

		// The format resource takes a single integer argument.
		return String.format(dateFormat, hour);
	}

	/**
	 * KitKat 이하 버전에서 줄바꿈을 공백으로 바꿈
	 */
	public static String format(String origin) {
		// 롤리팝 이상에서는 정상처리
		if (Build.VERSION_CODES.KITKAT_WATCH <= Build.VERSION.SDK_INT)
			return origin;
		else
			return origin.replaceAll(LINE_SEPARATOR, " ");
	}

	/**
	 * Splits the string into pieces of at most limit bytes in the given charset. Null input
	 * returns null; an unsupported charset or other failure returns the input.
	 */
	public static String splitByBytes(String substitutionChunk, int limit, String type) {
		String chunkBytes = null;
		try {
			if (substitutionChunk != null) {
				byte[] bytes = substitutionChunk.getBytes(type);
				int size = bytes.length;
				// Multibyte width is taken as 3 for UTF-8 and 2 for any other charset.
				int bLength = type.equalsIgnoreCase("UTF-8") ? 3 : 2;
				String[] returnStr;
				if (size > limit) {
					// Ceiling division, e.g. 25 bytes with limit 10 gives 3 chunks.
					int chunkCount = size / limit + ((size % limit == 0) ? 0 : 1);

					returnStr = new String[chunkCount];
					int count = 0, index = 0, tempCount = 0;
					while (count < chunkCount) {
						tempCount = 0;
						int chunkSize = limit;
						if (index + limit > bytes.length) {
							chunkSize = bytes.length - index;
						}
						for (int i = 0; i < chunkSize; i++) {
							if ((bytes[index + i] & 0x80) != 0) {
								tempCount++;
							}
						}
						// 멀티바이트 문자가 잘리지 않도록 남는 바이트를 다음 조각으로 넘김
						if (tempCount % bLength != 0) {
							// Example: limit 10 in UTF-8 with 4 high-bit bytes leaves 4 % 3 = 1,
							// so the chunk shrinks to 9 bytes.
							chunkSize -= (tempCount % bLength);
						}
						returnStr[count++] = new String(bytes, index, chunkSize, type);
						index += chunkSize;
					}
				} else {
					returnStr = new String[] { substitutionChunk };
				}
				chunkBytes = joinArray(returnStr, LINE_SEPARATOR);
			}
		} catch (Exception e) {
			chunkBytes = substitutionChunk;
		}
		return chunkBytes;
	}

    /**
     * Null or empty gives "". Each item gets a trailing separator, and the last one is cut off,
     * e.g. [a, b] with "," gives "a,b".
     */
    public static <T> String joinList(List<T> list, String separator) {
        if (ListUtils.isNullOrEmpty(list)) {
            return EMPTY;
        }
        
        StringBuilder builder =  new StringBuilder();
        for (T data : list) {
            builder.append(data+ separator);
        }
        
        return builder.substring(0, builder.length() - separator.length());
    }
    
    /**
     * Unlike joinList, null input returns null; null elements are written as "null".
     */
    public static String joinArray(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        int arraySize = array.length;
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < arraySize; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            Object value = array[i];
            builder.append(value);
        }

        return builder.toString();
    }

    /**
     * Null and "" count as blank.
     */
    public static boolean isBlank(String string) {
        string = nullToEmpty(string);
        int stringLength = string.length();
        for (int index = 0; index < stringLength; index++) {
            if (Character.isWhitespace(string.charAt(index)) == false) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * String 형태로 반환
     * 
     * @param string
     * @return String
     */
    public static String nullToEmpty(String string) {
        return (string == null) ? EMPTY : string;
    }
    

    /**
     * String 값이 숫자로만 이루어져 있는지 확인
     * 
     * @param 입력값
     * @return
     */
    public static boolean isNumeric(String string) {
        if (isBlank(string)) {
            return false;
        }

        // Without extra flags \d matches only ASCII 0-9, so full-width digits fail here.
        return Pattern.compile("\\d+").matcher(string).matches();
    }
    
    public static int parseIntOrZero(String string) {
        return toInt(string, 0);
    }

    /**
     * 입력 값 중 숫자만 return
     * @param str
     * @return
     */
    public static String digitsOnly(String str) {
        if (str != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0,length =str.length(); i < length; i++) {
                char c = str.charAt(i);
                if (Character.isDigit(c)) {
                    builder.append(c);
                }
            }
            return builder.toString();
        }
        return str;
    }

    /**
     * 컨텐츠 내 Entity문자열  치환 (&nbsp -> Space)
     * @param text
     */
    public static String unescapeHtml(String text) {
        if (!TextUtils.isEmpty(text)) {
            text = text.replace("&amp;", "&");
            text = text.replace("&quot;", "\"");
            text = text.replace("&lt;", "<");
            text = text.replace("&gt;", ">");
            text = text.replace("&nbsp;", " ");
        }
        return text;
    }

    
    /**
    * 자릿수만 입력받았는지 확인하는 메서드
    * @param text 판결 대상 텍스트
    * @return 자릿수만으로 구성된 텍스트 여부
    */
	public static boolean isDigitsOnly(String text) {
		// Empty or null text returns false even though the pattern allows an empty match.
		if (!TextUtils.isEmpty(text) && Pattern.compile("^[0-9]*$").matcher(text).matches())
			return true;
		else
			return false;
	}    

    /**
    * 주어진 텍스트 값이 YYYY-MM-DD 형태인지 필터링함
    * @param text 판결 대상 텍스트
    * @return YYYY-MM-DD 형태인지 여부
    */
    public static boolean isDateString(String text) {
        // yyyy-MM-dd 형태인지 필터링
        if (!TextUtils.isEmpty(text) && Pattern.compile("^([0-9][0-9][0-9][0-9]-[0-9][0-9]-[0-9][0-9])$").matcher(text).matches()) { 
            return true;
        } else {
            return false;
        }
    }

    /**
     * 주차 값(예: BYMONTH로 넘어온 n번째 주)을 int로 변환함, 변환할 수 없으면 defaultValue
     */
    public static int getWeekIndex(String weekIndex, int defaultValue) {
        return toInt(weekIndex, defaultValue);
    }
}
