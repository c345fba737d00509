/*
 * Caches one SimpleDateFormat per thread for each pattern, time zone and locale language, so
 * repeated formatting reuses an already configured formatter. Every getFormat overload ends in the
 * three-argument one, which defaults to LocaleUtil's locale and TimeZoneManager's zone.
 * SimpleDateFormat is not thread-safe, so the maps are kept per thread.
 */
package com.nhn.android.calendar.date;

import com.nhn.android.calendar.common.LocaleUtil;
import com.nhn.android.calendar.common.TimeZoneManager;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateFormatCache {
    private static DateFormatCache INSTANCE = new DateFormatCache();

    private ThreadLocal<Map<String, SimpleDateFormat>> formatCache = new FormatCacheThreadLocal(this);

    private DateFormatCache() {
    }

    public static DateFormatCache getInstance() {
        return INSTANCE;
    }

    public static SimpleDateFormat getFormat(String formatString) {
        return getFormat(formatString, LocaleUtil.getLocale(), TimeZoneManager.getInstance().getTimeZone());
    }

    public static SimpleDateFormat getFormat(String formatString, Locale locale, TimeZone timeZone) {

        Map<String, SimpleDateFormat> map = getInstance().formatCache.get();

        String localeKey = (locale == null) ? LocaleUtil.getLocale().getLanguage() : locale.getLanguage();
        // E.g. "yyyy-MM-dd", Asia/Seoul and Korean give the key "yyyy-MM-ddAsia/Seoulko"; locales
        // that share a language share an entry.
        String key = formatString + timeZone.getID() + localeKey;

        SimpleDateFormat format = map.get(key);
        if (format == null) {
            format = new SimpleDateFormat(formatString, locale);
            format.setTimeZone(timeZone);
            map.put(key, format);
            getInstance().formatCache.set(map);
        }
        return format;
    }

    public static SimpleDateFormat getFormat(String formatString, TimeZone timeZone) {
        return getFormat(formatString, LocaleUtil.getLocale(), timeZone);
    }

    /**
     * Later static lookups go through the new instance and start from empty maps.
     */
    public void reset() {
        INSTANCE = new DateFormatCache();
    }

}
