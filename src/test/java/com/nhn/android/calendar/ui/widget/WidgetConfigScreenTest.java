/*
 * Walks the widget settings screen the way the launcher would: a day-list widget with events from
 * two calendars is placed first, then WidgetConfigActivity is started with the configure action
 * and that widget's id. The test picks a skin, an alpha and one calendar, then saves, and checks
 * the activity result. It then waits until the widget has been redrawn with the new settings, and
 * checks them there and in WidgetPreferences.
 */
package com.nhn.android.calendar.ui.widget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.works.calendar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static com.nhn.android.calendar.AppTestSupport.addCalendar;
import static com.nhn.android.calendar.AppTestSupport.findText;
import static com.nhn.android.calendar.AppTestSupport.saveRemindedEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The widget settings screen, as the launcher opens it for a placed day-list widget, sets the
 * widget's skin, transparency and calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigScreenTest {

    @Before
    public void setUp() throws Exception {
        // Runs WidgetKindsTest's forgetEarlierApp before each test here.
        WidgetKindsTest.forgetEarlierApp();
    }

    @Test
    public void configScreenSetsSkinTransparencyAndCalendar() throws Exception {
        AppTestSupport.startSignedIn();
        Application app = RuntimeEnvironment.getApplication();
        // Two calendars with one upcoming event each, so limiting the widget to Work must drop
        // exactly the Piano lesson row.
        long work = addCalendar("Work");
        long home = addCalendar("Home");
        saveRemindedEvent(work, "Plan review", CalendarDate.now().plusHours(1));
        saveRemindedEvent(home, "Piano lesson", CalendarDate.now().plusHours(2));

        final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        final int widgetId = widgets.createWidget(CalendarDayListWidgetProvider.class, R.layout.widget4x2_day_list);
        // the system's record of the placed widget, as the launcher bound it
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, CalendarDayListWidgetProvider.class);
        widgets.putWidgetInfo(widgetId, info);
        // Both rows must be present before configuring; otherwise a later missing row could just
        // mean the widget had not loaded yet.
        WELoginTestSupport.waitFor(() -> findText(widgets.getViewFor(widgetId), "Piano lesson") != null);
        assertNotNull(findText(widgets.getViewFor(widgetId), "Plan review"));

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup runs the activity through create, start and resume, so its views exist before they
        // are clicked.
        WidgetConfigActivity config = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();
        config.findViewById(R.id.skin_white).performClick();
        ((SeekBar) config.findViewById(R.id.seek_alpha)).setProgress(40);
        Spinner calendars = (Spinner) config.findViewById(R.id.calendar_spinner);
        // Selects the spinner entry whose WidgetItem id is the Work calendar; if several matched,
        // the last one would win.
        for (int i = 0; i < calendars.getCount(); i++) {
            if (((WidgetItem) calendars.getItemAtPosition(i)).getId() == work) {
                calendars.setSelection(i);
            }
        }
        config.findViewById(R.id.btn_save).performClick();
        // Saving finishes the screen with RESULT_OK.
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

        // the widget is redrawn with the settings: the chosen calendar's event only, 60% opaque
        WELoginTestSupport.waitFor(() -> findText(widgets.getViewFor(widgetId), "Piano lesson") == null
                && ((ImageView) widgets.getViewFor(widgetId).findViewById(R.id.day_list_widget_image_bg)).getImageAlpha() != 255);
        assertNull(findText(widgets.getViewFor(widgetId), "Piano lesson"));
        assertNotNull(findText(widgets.getViewFor(widgetId), "Plan review"));
        ImageView background = (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.day_list_widget_image_bg);
        // 60 % of 255, truncated by the int cast, is 153.
        assertEquals((int) (60 * 2.55f), background.getImageAlpha());
        // The skin setting is stored per widget id under the provider class and reads back as 1
        // after the white skin was clicked.
        assertEquals(1, WidgetPreferences.getSkinInfo(CalendarDayListWidgetProvider.class, widgetId).getSkinType());
    }
}
