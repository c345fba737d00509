/*
 * Starts the to-do change-history activity through its static start with a task uid, calendar id,
 * language and time zone, picks that activity's intent out of those the main screen started, and
 * builds it. The test checks that the WebView loads the calendar host's task-history page with
 * those four values as query parameters, in that order, with JavaScript on. It also checks that a
 * link handed to the WebViewClient becomes an ACTION_VIEW intent for that link, and that the back
 * button finishes the page.
 */
package com.nhn.android.calendar.ui.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.works.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The change-history page a to-do's write screen opens: the server's history page of that task.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoChangeHistoryTest {

    @Test
    public void historyPageOfTheTaskOpensAndLinksLeaveTheApp() throws Exception {
        // the write screen of a to-do, in the signed-in app
        Activity writeScreen = AppTestSupport.startSignedIn().get();
        HashMap<String, String> params = new HashMap<>();
        params.put(TodoDetailChangeHistoryActivity.EXTRA_TASK_UID, "task-17");
        params.put(TodoDetailChangeHistoryActivity.EXTRA_CALENDAR_ID, "cal-3");
        params.put(TodoDetailChangeHistoryActivity.EXTRA_LANGUAGE, "en");
        params.put(TodoDetailChangeHistoryActivity.EXTRA_TIMEZONE, "Asia/Seoul");
        // The id 17 and the title are passed too, but the URL checked below carries only the four
        // values from the map.
        TodoDetailChangeHistoryActivity.start(writeScreen, 17L, "Buy milk", params);

        Intent started = shadowOf(writeScreen).getNextStartedActivity();
        // Skips activities that the signed-in start launched earlier until the history one is
        // reached, or null; an intent with no component counts as null and is skipped.
        while (started != null && !TodoDetailChangeHistoryActivity.class.getName().equals(started.getComponent() == null
                ? null : started.getComponent().getClassName())) {
            started = shadowOf(writeScreen).getNextStartedActivity();
        }
        assertNotNull(started);
        TodoDetailChangeHistoryActivity history =
                Robolectric.buildActivity(TodoDetailChangeHistoryActivity.class, started).setup().get();
        WebView web = (WebView) history.findViewById(R.id.webview);
        // The expected query runs taskUid, calendarId, language, timezone, and the time zone's
        // slash stays as it is.
        assertEquals("https://" + CalendarApp.getEnvironment().getCalendarHost()
                        + "/mobile/TaskHistory.nhn?taskUid=task-17&calendarId=cal-3&language=en&timezone=Asia/Seoul",
                shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // a link of the page goes to the browser
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://help.example/task");
        Intent link = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://help.example/task", link.getDataString());

        history.findViewById(R.id.back_button).performClick();
        assertTrue(history.isFinishing());
    }
}
