/*
 * WebView client for the history screen. After each page finishes, it syncs cookies through
 * CookieSyncManager. When a link is followed, https URLs on the calendar host reload inside the
 * WebView, and every other URL goes to an ACTION_VIEW intent.
 */
package com.nhn.android.calendar.ui.todo;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nhn.android.calendar.CalendarApp;

class TodoHistoryWebViewClient extends WebViewClient {

    final TodoDetailChangeHistoryActivity activity;

    TodoHistoryWebViewClient(TodoDetailChangeHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("HISTORY", "url : " + url.toString());
        Uri uri = Uri.parse(url);
        // A matching history host reloads in place; any other URL is opened externally by the
        // intent below.
        if (isHistoryHost(uri)) {
            view.loadUrl(url);
            return true;
        }
        // Both branches return true, so the WebView never handles a followed URL on its own.
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(i);
        return true;
    }

    private static boolean isHistoryHost(Uri uri) {
        return "https".equalsIgnoreCase(uri.getScheme())
                && String.valueOf(CalendarApp.getEnvironment().getCalendarHost()).equalsIgnoreCase(uri.getHost());
    }

}
