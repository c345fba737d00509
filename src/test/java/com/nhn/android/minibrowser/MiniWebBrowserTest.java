/*
 * Checks MiniWebBrowser under a plain Application. Each test builds the browser from an
 * ACTION_VIEW intent, advances the main looper 600 ms so that work posted at start runs, and then
 * finds the WebView with a depth-first walk of the window's views. Through the WebView's shadow,
 * the tests read the loaded URL and user agent and feed load errors into the WebViewClient to
 * count reloads and the error dialog. They also drive the InAppWebChromeClient's file chooser with
 * camera and file results.
 */
package com.nhn.android.minibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nhn.android.inappwebview.InAppWebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * The mini browser (help and error report pages) opens the page of its intent in the in-app web
 * view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MiniWebBrowserTest {

	@Test
	public void opensIntentPage() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.portal.example/calendar?lang=ko"));
		// The appID extra is expected to show up in the web view's user agent, which the last
		// assert checks.
		intent.putExtra("appID", "calendar");
		MiniWebBrowser browser = Robolectric.buildActivity(MiniWebBrowser.class, intent).setup().get();
		// Moves the looper clock 600 ms forward so that a page load posted at start has run before
		// the URL is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		WebView webView = findWebView(browser.getWindow().getDecorView());
		assertNotNull(webView);
		assertEquals("https://help.portal.example/calendar?lang=ko", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getUserAgentString().contains("calendar"));
	}

	@Test
	public void retriesConnectErrorTwiceThenShowsErrorDialog() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.portal.example/calendar?lang=ko"));
		MiniWebBrowser browser = Robolectric.buildActivity(MiniWebBrowser.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		WebView webView = findWebView(browser.getWindow().getDecorView());
		WebViewClient client = shadowOf(webView).getWebViewClient();

		// the platform reports a failed load, then finishes the failing page
		for (int i = 0; i < 3; i++) {
			// Each round reports one failed load and then finishes that page; over three rounds
			// the test expects two reloads and then the error dialog.
			client.onReceivedError(webView, -6, "net::ERR_CONNECTION_REFUSED", "https://help.portal.example/calendar?lang=ko");
			client.onPageFinished(webView, "https://help.portal.example/calendar?lang=ko");
		}
		shadowOf(Looper.getMainLooper()).idle();

		// Two reloads, not three: the third failure ends the retries and shows the dialog.
		assertEquals(2, shadowOf(webView).getReloadInvocations());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void cancelledChooserAfterPhotoGivesNoFile() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.portal.example/calendar"));
		MiniWebBrowser browser = Robolectric.buildActivity(MiniWebBrowser.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The chrome client is cast to the library's type so that its openFileChooser can be
		// called with a callback.
		InAppWebChromeClient chrome = (InAppWebChromeClient) shadowOf(findWebView(browser.getWindow().getDecorView())).getWebChromeClient();
		// A one-element array, so that the lambdas can write the chosen URI.
		Uri[] chosen = new Uri[1];
		// as on a device, the photo folder lies on the external storage
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());

		// the page takes a photo: the camera saves it and the page gets it
		chrome.openFileChooser(uri -> chosen[0] = uri, "image/*", "camera");
		Intent camera = shadowOf(browser).getNextStartedActivityForResult().intent;
		// The camera is told to write to the EXTRA_OUTPUT URI, whose last segment names the photo
		// file.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test creates the photo file under DCIM/browser-photos as a camera would, so the
		// browser finds it when the OK result arrives.
		new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "browser-photos/" + photo.getLastPathSegment()).createNewFile();
		shadowOf(browser).receiveResult(camera, Activity.RESULT_OK, null);
		assertNotNull(chosen[0]);

		// the page then asks for a sound file and the user cancels: no file, not the old photo
		chrome.openFileChooser(uri -> chosen[0] = uri, "audio/*", "filesystem");
		shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// The cancelled chooser must report null rather than the earlier photo's URI.
		assertNull(chosen[0]);
	}

	/**
	 * Depth-first search of the view tree. It returns the first WebView found, or null when the
	 * tree has none.
	 */
	static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
