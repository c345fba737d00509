/*
 * Supplies the per-thread map that DateFormatCache reads: the first get on each thread calls
 * initialValue, which returns a new ConcurrentHashMap from createMap, so threads never share a
 * map.
 */
package com.nhn.android.calendar.date;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class FormatCacheThreadLocal extends ThreadLocal<Map<String, SimpleDateFormat>> {
    FormatCacheThreadLocal(DateFormatCache owner) {
        this.owner = owner;
    }

    protected Map<String, SimpleDateFormat> createMap() {
        return new ConcurrentHashMap<String, SimpleDateFormat>();
    }

    @Override
    protected Map<String, SimpleDateFormat> initialValue() {
        return createMap();
    }

    final DateFormatCache owner;
}
