/*
 * Reads typed values from a map that may be null, converting what it finds instead of failing.
 * Each numeric type has an OrNull reader built on getNumber, a plain reader that turns a missing
 * value into zero, and two defaulting readers, one primitive and one boxed. Booleans, strings,
 * nested maps and plain values follow the same null-tolerant pattern. Two converters build a
 * HashMap from a ResourceBundle and a Properties object from a map.
 */
package com.nhn.android.calendar.util;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

public class MapUtils {

    private MapUtils() {
    }

    /**
     * The default applies when the map is null, the key is absent, the value is null, or the value
     * is of a type getBoolean does not handle.
     */
    public static <K> boolean getBoolean(Map<? super K, ?> map, K key, boolean defaultValue) {
        Boolean _boolean = getBoolean(map, key);
        return (_boolean != null) ? _boolean : defaultValue;
    }

    /**
     * False for any absent or unconvertible value, not only for a stored false.
     */
    public static <K> boolean isTrue(Map<? super K, ?> map, K key) {
        return Boolean.TRUE.equals(getBoolean(map, key));
    }

    public static <K> Boolean getBooleanOr(Map<? super K, ?> map, K key, Boolean defaultIfNull) {
        Boolean _boolean = getBoolean(map, key);
        return (_boolean != null) ? _boolean : defaultIfNull;
    }

    // Accepts Boolean values, parsable strings and numbers (non-zero means true)
    public static <K> Boolean getBoolean(Map<? super K, ?> map, K key) {
        if (map != null) {
            Object answer = map.get(key);
            if (answer != null) {
                if (answer instanceof Boolean) {
                    return (Boolean)answer;
                } else if (answer instanceof String) {
                    // Boolean.valueOf is true only for "true" in any letter case; strings such as
                    // "yes" or "1" give FALSE.
                    return Boolean.valueOf((String)answer);
                } else if (answer instanceof Number) {
                    Number number = (Number)answer;
                    // intValue truncates first, so 0.5 becomes 0 and gives FALSE, while 2.7 gives
                    // TRUE.
                    return number.intValue() != 0 ? Boolean.TRUE : Boolean.FALSE;
                }
            }
        }
        return null;
    }

    public static <K> byte getByte(Map<? super K, ?> map, K key, byte defaultValue) {
        Byte _byte = getByteOrNull(map, key);
        return (_byte != null) ? _byte.byteValue() : defaultValue;
    }

    public static <K> Byte getByteOr(Map<? super K, ?> map, K key, Byte defaultIfNull) {
        Byte _byte = getByteOrNull(map, key);
        return (_byte != null) ? _byte : defaultIfNull;
    }

    // Strings are parsed with the default locale's number format; unparsable values give null
    public static <K> Number getNumber(Map<? super K, ?> map, K key) {
        if (map != null) {
            Object answer = map.get(key);
            if (answer != null) {
                if (answer instanceof Number) {
                    return (Number)answer;
                } else if (answer instanceof String) {
                    try {
                        String text = (String)answer;
                        // NumberFormat.parse returns a Long when the text is a whole number that
                        // fits and a Double otherwise. It reads only a leading number, so "12abc"
                        // gives 12L. Under an English locale "1,000" gives 1000L because the comma
                        // is grouping.
                        return NumberFormat.getInstance().parse(text);
                    } catch (ParseException e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Other Number types are narrowed by byteValue, which keeps the low 8 bits: 300 becomes 44 and
     * 128 becomes -128.
     */
    public static <K> Byte getByteOrNull(Map<? super K, ?> map, K key) {
        Number value = getNumber(map, key);
        if (value instanceof Byte) {
            return (Byte)value;
        } else if (value != null) {
            return Byte.valueOf((value).byteValue());
        }
        return null;
    }

    /**
     * A stored zero and a missing value both give 0 here and in each plain numeric reader below;
     * use the OrNull form to tell them apart.
     */
    public static <K> byte getByte(Map<? super K, ?> map, K key) {
        Byte _byte = getByteOrNull(map, key);
        return _byte == null ? (byte) 0 : _byte.byteValue();
    }

    public static <K> double getDouble(Map<? super K, ?> map, K key, double defaultValue) {
        Double _double = getDoubleOrNull(map, key);
        return (_double != null) ? _double.doubleValue() : defaultValue;
    }

    public static <K> Double getDoubleOr(Map<? super K, ?> map, K key, Double defaultIfNull) {
        Double _double = getDoubleOrNull(map, key);
        return (_double != null) ? _double : defaultIfNull;
    }

    public static <K> Double getDoubleOrNull(Map<? super K, ?> map, K key) {
        Number value = getNumber(map, key);
        if (value instanceof Double) {
            return (Double)value;
        } else if (value != null) {
            // A string value such as "3" arrives from getNumber as Long 3 and becomes 3.0.
            return Double.valueOf((value).doubleValue());
        }
        return null;
    }

    public static <K> double getDouble(Map<? super K, ?> map, K key) {
        Double _double = getDoubleOrNull(map, key);
        return _double == null ? 0.0 : _double.doubleValue();
    }

    public static <K> float getFloat(Map<? super K, ?> map, K key, float defaultValue) {
        Float _float = getFloatOrNull(map, key);
        return (_float != null) ? _float.floatValue() : defaultValue;
    }

    public static <K> Float getFloatOr(Map<? super K, ?> map, K key, Float defaultIfNull) {
        Float _float = getFloatOrNull(map, key);
        return (_float != null) ? _float : defaultIfNull;
    }

    public static <K> Float getFloatOrNull(Map<? super K, ?> map, K key) {
        Number value = getNumber(map, key);
        if (value instanceof Float) {
            return (Float)value;
        } else if (value != null) {
            // Converting a Long or Double to float can lose precision.
            return Float.valueOf((value).floatValue());
        }
        return null;
    }

    public static <K> float getFloat(Map<? super K, ?> map, K key) {
        Float _float = getFloatOrNull(map, key);
        return _float == null ? 0.0F : _float.floatValue();
    }

    public static <K> int getInt(Map<? super K, ?> map, K key, int defaultValue) {
        Integer _int = getIntegerOrNull(map, key);
        return (_int != null) ? _int.intValue() : defaultValue;
    }

    public static <K> Integer getIntegerOr(Map<? super K, ?> map, K key, Integer defaultIfNull) {
        Integer _int = getIntegerOrNull(map, key);
        return (_int != null) ? _int : defaultIfNull;
    }

    public static <K> Integer getIntegerOrNull(Map<? super K, ?> map, K key) {
        Number value = getNumber(map, key);
        if (value instanceof Integer) {
            return (Integer)value;
        } else if (value != null) {
            // intValue wraps values outside int range: Long 3,000,000,000 becomes -1,294,967,296,
            // and Double 2.9 becomes 2.
            return Integer.valueOf((value).intValue());
        }
        return null;
    }

    public static <K> int getInt(Map<? super K, ?> map, K key) {
        Integer _int = getIntegerOrNull(map, key);
        return _int == null ? 0 : _int.intValue();
    }

    public static <K> long getLong(Map<? super K, ?> map, K key, long defaultValue) {
        Long _long = getLongOrNull(map, key);
        return (_long != null) ? _long.longValue() : defaultValue;
    }

    public static <K> Long getLongOr(Map<? super K, ?> map, K key, Long defaultIfNull) {
        Long _long = getLongOrNull(map, key);
        return (_long != null) ? _long : defaultIfNull;
    }

    public static <K> Long getLongOrNull(Map<? super K, ?> map, K key) {
        Number value = getNumber(map, key);
        if (value instanceof Long) {
            return (Long)value;
        } else if (value != null) {
            // longValue truncates a Double toward zero: 1.9 becomes 1 and -1.9 becomes -1.
            return Long.valueOf((value).longValue());
        }
        return null;
    }

    public static <K> long getLong(Map<? super K, ?> map, K key) {
        Long _long = getLongOrNull(map, key);
        return _long == null ? 0L : _long.longValue();
    }

    public static <K> short getShort(Map<? super K, ?> map, K key, short defaultValue) {
        Short _short = getShortOrNull(map, key);
        return (_short != null) ? _short.shortValue() : defaultValue;
    }

    public static <K> Short getShortOr(Map<? super K, ?> map, K key, Short defaultIfNull) {
        Short _short = getShortOrNull(map, key);
        return (_short != null) ? _short : defaultIfNull;
    }

    public static <K> Short getShortOrNull(Map<? super K, ?> map, K key) {
        Number value = getNumber(map, key);
        if (value instanceof Short) {
            return (Short)value;
        } else if (value != null) {
            // shortValue keeps the low 16 bits: 70000 becomes 4464.
            return Short.valueOf((value).shortValue());
        }
        return null;
    }

    public static <K> short getShort(Map<? super K, ?> map, K key) {
        Short _short = getShortOrNull(map, key);
        return _short == null ? (short) 0 : _short.shortValue();
    }

    @SuppressWarnings({"unchecked"})
    public static <K, V> V getValue(Map<? super K, V> map, K key) {
        // A null map gives null, the same as an absent key or a stored null.
        V value = null;
        if (map != null) {
            value = ((Map<? super K, V>)map).get(key);
        }
        return value;
    }

    @SuppressWarnings({"unchecked"})
    public static <K, V> V getValueOr(Map<K, V> map, K key, V defaultIfNull) {
        // The default also replaces a value that is stored as null.
        V answer = defaultIfNull;
        if (map != null) {
            V answerTemp = map.get(key);
            if (answerTemp != null) {
                answer = answerTemp;
            }
        }
        return answer;
    }

    public static <K> String getString(Map<? super K, ?> map, K key) {
        if (map != null) {
            Object answer = map.get(key);
            if (answer != null) {
                // Any non-null value is turned into text with toString, so Integer 5 gives "5".
                return answer.toString();
            }
        }
        return null;
    }

    public static <K> String getStringOr(Map<? super K, ?> map, K key, String defaultIfNull) {
        String answer = getString(map, key);
        return (answer != null) ? answer : defaultIfNull;
    }

    public static <K> Map<?, ?> getMap(Map<? super K, ?> map, K key) {
        if (map != null) {
            Object answer = map.get(key);
            // A value that is not a Map gives null instead of a ClassCastException.
            if (answer != null && answer instanceof Map) {
                return (Map<?, ?>)answer;
            }
        }
        return null;
    }

    public static <K> Map<?, ?> getMapOr(Map<? super K, ?> map, K key, Map<?, ?> defaultIfNull) {
        Map<?, ?> answer = getMap(map, key);
        return (answer != null) ? answer : defaultIfNull;
    }

    /**
     * resourceBundle must not be null. getKeys also lists keys inherited from parent bundles, so
     * their entries are copied too.
     */
    public static Map<String, Object> toMap(ResourceBundle resourceBundle) {
        Enumeration<String> enumeration = resourceBundle.getKeys();
        Map<String, Object> map = new HashMap<String, Object>();
        while (enumeration.hasMoreElements()) {
            String key = enumeration.nextElement();
            Object value = resourceBundle.getObject(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * A null map gives empty Properties. Properties is a Hashtable, so a null key or value in the
     * map makes put throw NullPointerException.
     */
    public static <K, V> Properties toProperties(Map<K, V> map) {
        Properties answer = new Properties();
        if (map != null) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                answer.put(entry.getKey(), entry.getValue());
            }
        }
        return answer;
    }

}
