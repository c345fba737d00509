/*
 * Application subclass that supplies a WorksAppConfig through the createConfig override, so the
 * shared CalendarApplication runs with works settings.
 */
package com.nhn.android.calendar.we;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.appconfig.AppConfig;
import com.nhn.android.calendar.works.settings.WorksAppConfig;

public class WECalendarApplication extends CalendarApplication {

    public static final String APP_NAME = "wecalendarapp";

    @Override
    protected AppConfig createConfig() {
        return new WorksAppConfig();
    }
}
