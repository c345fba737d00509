/*
 * Loads, caches and serves one region's per-day forecasts. start() spawns a worker thread that
 * fetches the server XML through load and parses it into a SparseArray keyed by the date digits.
 * onLoaded then swaps that array in on the main thread under the instance lock. getWeather reads
 * the array with the same key, built by toKey. The region code lives in SharedPreferences and is
 * appended to the configured base URL; changing it does not drop the forecast already kept.
 */
package com.nhn.android.calendar.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.util.Xml;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.works.calendar.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the weekly forecast of the user's region. start() loads it from the weather server (XML,
 * one &lt;day date="yyyyMMdd" minTemp maxTemp am pm/&gt; per day) at most once an hour; when it
 * arrives the views are told with ACTION_CHANGE_WEATHER and read it through getWeather.
 */
public class WeatherUpdater {

    private static final String TAG = CalendarLog.getTag(WeatherUpdater.class);
    private static final String PREF_NAME = "weather";
    private static final String KEY_REGION_CODE = "regionCode";
    /** Region used until a location has given another one (Seoul, Jung-gu). */
    static final String DEFAULT_REGION_CODE = "09140104";
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long UPDATE_INTERVAL = 60 * 60 * 1000L;
    /**
     * Ten seconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * Created lazily by getInstance; there is one per process.
     */
    private static WeatherUpdater instance;

    /**
     * A main-looper handler, so onLoaded applies results and broadcasts on the UI thread rather
     * than on the loader thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SparseArray<WeatherInfo> forecasts = new SparseArray<WeatherInfo>();
    /**
     * Wall-clock milliseconds of the last successful load; only onLoaded sets it, and reset zeroes
     * it.
     */
    private long lastUpdate;
    /**
     * True from start() until the main-thread part of onLoaded runs, so a second loader thread is
     * never started meanwhile.
     */
    private boolean loading;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized WeatherUpdater getInstance() {
        if (instance == null) {
            instance = new WeatherUpdater();
        }
        return instance;
    }

    /**
     * Loads the forecast in the background unless a recent one is kept or a load runs.
     */
    public synchronized void start() {
        // Skips when a load is running or when a non-empty forecast is under an hour old. An empty
        // result never counts as fresh, so the next start() tries again at once.
        if (loading || (forecasts.size() > 0 && System.currentTimeMillis() - lastUpdate < UPDATE_INTERVAL)) {
            return;
        }
        // Set under the lock before the thread starts, so a start() from another thread in between
        // returns early.
        loading = true;
        // The region code is appended directly to the configured base URL.
        final String url = CalendarApp.getConfig().getWeatherUrl() + getRegionCode();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SparseArray<WeatherInfo> result = null;
                // Any failure, whether network, HTTP status or parsing, is logged and becomes a
                // null result.
                try {
                    result = load(url);
                } catch (Exception e) {
                    CalendarLog.error(TAG, "weather not loaded: " + e);
                }
                // Called on success and failure alike, so loading is always cleared.
                onLoaded(result);
            }
        }, "WeatherUpdater").start();
    }

    /**
     * Forgets the forecast (log-out, settings change).
     */
    public synchronized void reset() {
        forecasts = new SparseArray<WeatherInfo>();
        lastUpdate = 0;
        // Zeroing lastUpdate and loading together with the empty array lets the next start() load
        // immediately.
        loading = false;
    }

    /**
     * @return the forecast of the day, or null when the day has none
     */
    public synchronized WeatherInfo getWeather(CalendarDate date) {
        // A null date gives null rather than a lookup.
        if (date == null) {
            return null;
        }
        // getMonth() + 1 is taken as the 1-based month the key needs, so the key matches the MM
        // digits of the server's date attribute.
        return forecasts.get(toKey(date.getYear(), date.getMonth() + 1, date.getDayOfMonth()));
    }

    /**
     * Read from the private "weather" preferences; DEFAULT_REGION_CODE is returned until
     * setRegionCode stores another value.
     */
    public static String getRegionCode() {
        return getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_REGION_CODE, DEFAULT_REGION_CODE);
    }

    /**
     * apply() writes asynchronously. The new code is used by the next start() that gets past the
     * freshness check, not by a forecast already kept.
     */
    public static void setRegionCode(String regionCode) {
        getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_REGION_CODE, regionCode).apply();
    }

    private static Context getContext() {
        return CalendarApplication.getContext();
    }

    private void onLoaded(final SparseArray<WeatherInfo> result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The lock is held only while state is swapped, not during the broadcast.
                synchronized (WeatherUpdater.this) {
                    loading = false;
                    // A failed load keeps the previous forecast and sends no broadcast.
                    if (result == null) {
                        return;
                    }
                    forecasts = result;
                    lastUpdate = System.currentTimeMillis();
                }
                // Sent from the main thread, and only after a successful swap.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_WEATHER));
            }
        });
    }

    /**
     * The key reads like the yyyyMMdd digits, e.g. month 9 and day 5 add 905 to year * 10000.
     */
    private static int toKey(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    /**
     * Runs on the loader thread. A non-200 status throws so the caller logs it, and the stream and
     * the connection are closed on every path.
     */
    static SparseArray<WeatherInfo> load(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                return parse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    static SparseArray<WeatherInfo> parse(InputStream in) throws Exception {
        SparseArray<WeatherInfo> result = new SparseArray<WeatherInfo>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Only <day> start tags are read; every other event, nested or not, is skipped.
            if (event != XmlPullParser.START_TAG || !"day".equals(parser.getName())) {
                continue;
            }
            String date = parser.getAttributeValue(null, "date");
            // A missing date, or one that is not 8 characters long, drops that day. An 8-character
            // value must still be numeric, or parseInt at the put throws and the whole load fails.
            if (date == null || date.length() != 8) {
                continue;
            }
            WeatherInfo info = new WeatherInfo();
            // minTemp and maxTemp must be present integers. A missing or non-numeric one throws
            // NumberFormatException, which loses the whole forecast rather than just that day.
            info.minTemp = Integer.parseInt(parser.getAttributeValue(null, "minTemp"));
            info.maxTemp = Integer.parseInt(parser.getAttributeValue(null, "maxTemp"));
            // The am attribute gives the day icon and the pm attribute gives the night icon.
            info.dayIconRes = toIcon(parser.getAttributeValue(null, "am"), false);
            info.nightIconRes = toIcon(parser.getAttributeValue(null, "pm"), true);
            // The key is the date digits as an int, the same form toKey builds; a repeated date
            // overwrites the earlier entry.
            result.put(Integer.parseInt(date), info);
        }
        return result;
    }

    /**
     * Icon of a sky condition (SUNNY, CLOUDY, RAIN, SNOW); a clear night has its own icon.
     */
    static int toIcon(String sky, boolean night) {
        // A switch on a null String throws NullPointerException, so a missing attribute is handled
        // first and means no icon.
        if (sky == null) {
            return 0;
        }
        switch (sky) {
            case "SUNNY":
                // Only SUNNY differs between day and night. Matching is case-sensitive, and any
                // other value falls to the default of 0.
                return night ? R.drawable.weather_night_clear : R.drawable.weather_sunny;
            case "CLOUDY":
                return R.drawable.weather_cloudy;
            case "RAIN":
                return R.drawable.weather_rain;
            case "SNOW":
                return R.drawable.weather_snow;
            default:
                return 0;
        }
    }
}
