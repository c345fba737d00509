/*
 * Checks the start-up notice flow against NoticeServer and StatsServer. setUp clears the notices
 * and finishes the manager, so each test sets it up again through init or through the app. The
 * tests add notices, trigger the notice request, the count check or the archive screen, and then
 * pump the main looper until a dialog, an adapter, a started activity or a count appears.
 * Statistics calls recorded by StatsServer are matched by host and URI part. The last test runs
 * the real application and follows a notice from app start, through the settings badge and the
 * notice list, to the statistics it sends.
 */
package com.nhn.android.navernotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.SplashLauncher;
import com.nhn.android.calendar.ui.setting.SettingViewActivity;
import com.nhn.android.calendar.we.WECalendarApplication;
import com.nhn.android.welogin.WELoginTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.NoticeServer;
import stubserver.StatsServer;

/**
 * The start-up notice: fetched from the notice server and shown as a dialog once; the notice list
 * of the settings and the statistics the app sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NaverNoticeManagerTest {

	NoticeServer server;
	/**
	 * Records the statistics calls; hasCall and hasClick search them.
	 */
	StatsServer stats;

	@Before
	public void setUp() {
		server = NoticeServer.start();
		server.clear();
		stats = StatsServer.start();
		// Finishing the manager drops any earlier test's setup, so the following init, or the
		// app's own, starts it fresh.
		NaverNoticeManager.getInstance().finish();
	}

	/** Without the app's start, the manager is set up here. */
	static void init() {
		// Sets the manager up for the real server type with calendar as the app name;
		// noticeIsShownOnce then expects app=calendar in the requests.
		NaverNoticeManager.getInstance().init(NaverNoticeManager.SERVER_TYPE_REAL, "calendar", "calendar", null);
	}

	/** The notices stay with this class: the app's later starts in this run find none. */
	@After
	public void tearDown() {
		server.clear();
	}

	static AlertDialog waitForDialog() throws InterruptedException {
		// Polls for up to twenty seconds. It returns the latest dialog, which is null if none was
		// shown, and leaves the failure to the caller's assert.
		long end = System.currentTimeMillis() + 20000;
		while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void noticeIsShownOnce() throws Exception {
		init();
		server.add(new NoticeServer.Notice(101, 1, "Maintenance", "The service stops at 2 a.m."));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// True means the request was started; the dialog only appears after the answer is handled
		// on the main looper.
		assertTrue(NaverNoticeManager.getInstance().requestNaverNotice(activity));
		AlertDialog dialog = waitForDialog();

		assertNotNull(dialog);
		ShadowAlertDialog shadow = shadowOf(dialog);
		assertEquals("Maintenance", shadow.getTitle().toString());
		assertEquals("The service stops at 2 a.m.", shadow.getMessage().toString());
		// The first request to the notice server carries the app name given to init.
		assertTrue(server.getRequests().get(0).contains("app=calendar"));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming with the positive button records notice 101 as confirmed for this context.
		assertTrue(NaverNoticeUtil.isConfirmedNotice(activity, 101));

		// the click reaches the click statistics
		long end = System.currentTimeMillis() + 10000;
		// This loop only sleeps and doesn't pump the looper while it waits for the click call to
		// reach StatsServer.
		while (!hasClick("nrm.ok") && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(hasClick("nrm.ok"));
	}

	@Test
	public void archiveListsNotices() throws Exception {
		init();
		server.add(new NoticeServer.Notice(201, 1, "New widget", "A week widget was added."));
		server.add(new NoticeServer.Notice(202, 3, "Holiday", "Support is closed on the holiday."));
		// Once built, the archive screen asks the server for the list by itself.
		NaverNoticeArchiveActivity activity = Robolectric.buildActivity(NaverNoticeArchiveActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(com.nhn.android.searchserviceapi.R.id.naver_notice_listview);
		long end = System.currentTimeMillis() + 20000;
		while (list.getAdapter() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull(list.getAdapter());
		// one header and one footer spacer around the two notices
		assertEquals(4, list.getAdapter().getCount());
		// Position 1 is the first notice, right after the header row at 0.
		android.view.View item = list.getAdapter().getView(1, null, list);
		assertEquals("New widget", ((TextView) item.findViewById(com.nhn.android.searchserviceapi.R.id.naver_notice_title)).getText().toString());
		// The list request is the last one made, and it is marked with archive=Y.
		assertTrue(server.getRequests().get(server.getRequests().size() - 1).contains("archive=Y"));
	}

	@Test
	public void eventNoticeOpensItsPage() throws Exception {
		init();
		NoticeServer.Notice event = new NoticeServer.Notice(301, 4, "Spring event", "");
		// The notice carries a link, and with it the manager is expected to start the notice
		// browser on that link rather than show a dialog.
		event.linkUrl = "https://event.portal.example/spring";
		event.closedOpt = "0";
		server.add(event);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(NaverNoticeManager.getInstance().requestNaverNotice(activity));

		long end = System.currentTimeMillis() + 20000;
		// Waits until the manager starts an activity from the host activity.
		while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NaverNoticeBrowser.class.getName(), intent.getComponent().getClassName());
		assertEquals("https://event.portal.example/spring", intent.getDataString());

		NaverNoticeBrowser browser = Robolectric.buildActivity(NaverNoticeBrowser.class, intent).setup().get();
		// Advances the looper so the browser's posted start-up work loads the link.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		android.webkit.WebView webView = findWebView(browser.getWindow().getDecorView());
		assertEquals("https://event.portal.example/spring", shadowOf(webView).getLastLoadedUrl());
		// The event layout is shown around the page for this notice.
		assertEquals(android.view.View.VISIBLE,
				browser.findViewById(com.nhn.android.searchserviceapi.R.id.navernotice_webview_eventlayout).getVisibility());
	}

	@Test
	public void newNoticeCountReachesBadge() throws Exception {
		init();
		server.add(new NoticeServer.Notice(401, 1, "One", "First"));
		server.add(new NoticeServer.Notice(402, 1, "Two", "Second"));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// -1 means no answer yet, because zero is a valid count.
		final java.util.concurrent.atomic.AtomicInteger count = new java.util.concurrent.atomic.AtomicInteger(-1);

		// True means the count request was started; the callback later gets the count, which
		// should be two for the two notices added.
		assertTrue(NaverNoticeManager.getInstance().checkNewNoticeCount(activity, counts -> count.set(counts)));
		long end = System.currentTimeMillis() + 20000;
		while (count.get() < 0 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(2, count.get());
	}

	@Test
	@Config(application = WECalendarApplication.class, qualifiers = "ko")
	public void appStartBringsTheNoticeItsCountAndTheArchiveAndSendsTheStatistics() throws Exception {
		// a new process, which checks the start-up notice once
		ReflectionHelpers.setStaticField(SplashLauncher.class, "noticeChecked", true);
		// Added before the app starts, so that the app's own notice request at start finds it.
		server.add(new NoticeServer.Notice(501, 1, "Maintenance", "The service stops at 2 a.m."));
		MainActivity main = AppTestSupport.startSignedIn().get();

		AlertDialog dialog = waitForDialog();
		assertNotNull(dialog);
		assertEquals("Maintenance", shadowOf(dialog).getTitle().toString());
		// Every request, for the dialog and for the count alike, must name the app the way the
		// real application sets it up, not calendar as init does.
		for (String request : server.getRequests()) {
			assertTrue(request, request.contains("app=CALANDWORKS"));
		}
		// The count that comes back puts the new-notice badge on the settings button.
		WELoginTestSupport.waitFor(() -> main.findViewById(com.nhn.android.works.calendar.R.id.set_new_icon).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(com.nhn.android.works.calendar.R.id.set_new_icon).getVisibility());
		// Confirming closes the dialog before the settings are opened.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// the settings row "Notices" lists them
		main.findViewById(com.nhn.android.works.calendar.R.id.setting).performClick();
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		SettingViewActivity settings = Robolectric.buildActivity(SettingViewActivity.class, started).setup().get();
		// Tapping the notices row is expected to start the archive screen, whose intent is built
		// here.
		settings.findViewById(com.nhn.android.works.calendar.R.id.setting_notice_container).performClick();
		Intent archive = shadowOf(settings).getNextStartedActivity();
		NaverNoticeArchiveActivity activity = Robolectric.buildActivity(NaverNoticeArchiveActivity.class, archive).setup().get();
		final ListView list = (ListView) activity.findViewById(com.nhn.android.searchserviceapi.R.id.naver_notice_listview);
		WELoginTestSupport.waitFor(() -> list.getAdapter() != null);
		assertNotNull(list.getAdapter());
		// Three rows: header, footer and the one notice.
		assertEquals(3, list.getAdapter().getCount());

		// the tap on the row and the month view's load time reach the statistics
		AppTestSupport.settle(10);
		// Waits for both the row tap statistic and the month view's load timing, which go to two
		// different statistics hosts.
		WELoginTestSupport.waitFor(() -> hasCall("cc.stats.example", "a=set.ann") && hasCall("sp.example", "MonthView"));
		// The tap statistic also carries the app's own nsc value.
		assertTrue(hasCall("cc.stats.example", "a=set.ann&nsc=androidapp.works_calendar"));
		assertTrue(hasCall("sp.example", "MonthView"));
	}

	/**
	 * True if any recorded call went to the host and its URI contains the part.
	 */
	private boolean hasCall(String host, String part) {
		for (StatsServer.Call call : stats.getCalls()) {
			if (host.equals(call.host) && call.uri.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Click statistics go to their own host with the code as the a= parameter; this looks for that
	 * host and that code in any recorded call.
	 */
	private boolean hasClick(String code) {
		for (StatsServer.Call call : stats.getCalls()) {
			if ("cc.clicklog.example".equals(call.host) && call.uri.contains("a=" + code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The same depth-first WebView search as in the mini browser test, used here on the notice
	 * browser's window.
	 */
	static android.webkit.WebView findWebView(android.view.View view) {
		if (view instanceof android.webkit.WebView) {
			return (android.webkit.WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				android.webkit.WebView found = findWebView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
