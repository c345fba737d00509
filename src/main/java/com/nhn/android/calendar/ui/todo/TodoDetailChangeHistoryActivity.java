package com.nhn.android.calendar.ui.todo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.works.calendar.R;

import java.util.HashMap;

public class TodoDetailChangeHistoryActivity extends BaseActivity {

	/**
	 * These four public keys double as the query parameter names in buildHistoryUrl, so callers
	 * fill the map passed to start under these keys.
	 */
	public static final  String EXTRA_CALENDAR_ID = "calendarId";
	public static final  String EXTRA_TASK_UID    = "taskUid";
	public static final  String EXTRA_LANGUAGE    = "language";
	public static final  String EXTRA_TIMEZONE    = "timezone";
	private static final String EXTRA_TODO_ID     = "todoId";
	private static final String EXTRA_CONTENT     = "content";
	private static final String EXTRA_HISTORY_URL = "history_url";
	/**
	 * Evaluated once, when the class is initialized, from the environment's calendar host; later
	 * changes to the environment are not seen here.
	 */
	private static final String HISTORY_BASE_URL  = "https://" + CalendarApp.getEnvironment().getCalendarHost() + "/mobile/TaskHistory.nhn";

	/**
	 * Appends taskUid, calendarId, language and timezone in this fixed order, joined by '&', with
	 * values inserted as they are; a key absent from the map yields the text "null". For example
	 * taskUid=abc, calendarId=7, language=en, timezone=UTC gives
	 * .../mobile/TaskHistory.nhn?taskUid=abc&calendarId=7&language=en&timezone=UTC.
	 */
	private static String buildHistoryUrl(HashMap<String, String> param) {
		StringBuilder sb = new StringBuilder(HISTORY_BASE_URL);
		sb.append("?");

		sb.append(EXTRA_TASK_UID).append("=").append(param.get(EXTRA_TASK_UID));
		sb.append("&");

		sb.append(EXTRA_CALENDAR_ID).append("=").append(param.get(EXTRA_CALENDAR_ID));
		sb.append("&");

		sb.append(EXTRA_LANGUAGE).append("=").append(param.get(EXTRA_LANGUAGE));
		sb.append("&");

		sb.append(EXTRA_TIMEZONE).append("=").append(param.get(EXTRA_TIMEZONE));
		Log.e("TODO", "history makeurl : " + sb.toString());

		return sb.toString();
	}

	public static void start(Context context, long todoId, String content, HashMap<String, String> historyParameter) {
		Intent historyIntent = new Intent(context, TodoDetailChangeHistoryActivity.class);
		historyIntent.putExtra(EXTRA_TODO_ID, todoId);
		historyIntent.putExtra(EXTRA_CONTENT, content);
		historyIntent.putExtra(EXTRA_HISTORY_URL, buildHistoryUrl(historyParameter));
		context.startActivity(historyIntent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todo_change_history);
		ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new TodoHistoryCloseListener(this));
		// cookie setting
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The credential cookie is set before loadUrl below, so it is already in place for the
		// first page request.
		cookieManager.setCookie("service.example", AuthManager.getAuth().getCredential());
		// Must be created here before onResume, onPause and the web client call
		// CookieSyncManager.getInstance.
		CookieSyncManager.createInstance(this);

		WebView webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		Intent intent = getIntent();
		String url = intent.getStringExtra(EXTRA_HISTORY_URL);
		webView.loadUrl(url);

		// Attached right after loading starts; links followed inside the page go through this
		// client's host check.
		webView.setWebViewClient(new TodoHistoryWebViewClient(this));
	}

	@Override
	protected void onPause() {
		// Stops syncing before the superclass pause, the mirror of onResume, which starts syncing
		// after the superclass resume.
		CookieSyncManager.getInstance().stopSync();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}
}
