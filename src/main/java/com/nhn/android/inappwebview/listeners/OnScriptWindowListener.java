/*
 * JavaScript dialog callbacks. Alert, confirm, before-unload and prompt each get the page URL, the
 * message and a JsResult, and return a boolean; prompt gets a default value and a JsPromptResult.
 * onJsTimeout takes nothing.
 */
package com.nhn.android.inappwebview.listeners;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.nhn.webkit.WebView;

public interface OnScriptWindowListener {
	boolean onJsAlert(WebView view, String url, String message, JsResult result);

	boolean onJsConfirm(WebView view, String url, String message, JsResult result);

	boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result);

	boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

	boolean onJsTimeout();
}
