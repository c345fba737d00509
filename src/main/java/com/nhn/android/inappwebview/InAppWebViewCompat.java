/*
 * Adapts Android webkit objects to the com.nhn.webkit interfaces by wrapping each one in a small
 * static class that forwards every call to the wrapped object. DownloadListenerEx works the other
 * way round: it wraps a com.nhn.webkit listener so the platform can call it. Each wrapper keeps
 * the object it was built with and passes arguments and results through unchanged. The one
 * exception is WebBackForwardListEx, which returns no history items.
 */
package com.nhn.android.inappwebview;

import android.annotation.SuppressLint;
import android.webkit.DownloadListener;

import com.nhn.webkit.HttpAuthHandler;
import com.nhn.webkit.SslErrorHandler;
import com.nhn.webkit.WebBackForwardList;
import com.nhn.webkit.WebChromeClient;
import com.nhn.webkit.WebHistoryItem;
import com.nhn.webkit.WebView;

public class InAppWebViewCompat
{
	/**
	 * HttpAuthHandler의 wrapper 클래스
	 *
	 */
	public static class HttpAuthHandlerEx implements HttpAuthHandler
	{
		/**
		 * No null check is made, so a wrapper built with null throws NullPointerException on its
		 * first call; the same holds for the other platform wrappers.
		 */
		android.webkit.HttpAuthHandler handler;

		public HttpAuthHandlerEx(android.webkit.HttpAuthHandler _handler)
		{
			handler = _handler;
		}

		public void cancel()
		{
			handler.cancel();
		}

		public void proceed(String username, String password)
		{
			handler.proceed(username, password);
		}

		@Override
		public boolean useHttpAuthUsernamePassword()
		{
			return handler.useHttpAuthUsernamePassword();
		}
	}

	/**
	 * SslErrorHandler 의 wrapper 클래스
	 *
	 */
	public static class SslErrorHandlerEx implements SslErrorHandler
	{
		android.webkit.SslErrorHandler handler;

		public SslErrorHandlerEx(android.webkit.SslErrorHandler _handler)
		{
			handler = _handler;
		}

		public void cancel()
		{
			handler.cancel();
		}

		public void proceed()
		{
			handler.proceed();
		}
	}

	/**
	 * WebBackForwardList 의 wrapper 클래스
	 *
	 */
	public static class WebBackForwardListEx implements WebBackForwardList
	{
		android.webkit.WebBackForwardList list;

		public WebBackForwardListEx(android.webkit.WebBackForwardList _list)
		{
			list = _list;
		}

		@Override
		public int getCurrentIndex()
		{
			// Index and size come from the platform list, so callers can count and position
			// entries even though item lookups return null.
			return list.getCurrentIndex();
		}

		@Override
		public WebHistoryItem getCurrentItem()
		{
			// 히스토리 항목은 제공하지 않는다.
			return null;

		}

		@Override
		public WebHistoryItem getItemAtIndex(int index)
		{
			// 히스토리 항목은 제공하지 않는다.
			return null;
		}

		@Override
		public int getSize()
		{
			return list.getSize();
		}


	}

	/**
	 * HitTestResult의 wrapper 클래스
	 *
	 */
	public static class HitTestResultEx implements com.nhn.webkit.WebView.HitTestResult
	{
		android.webkit.WebView.HitTestResult result;

		public HitTestResultEx(android.webkit.WebView.HitTestResult _result)
		{
			result = _result;
		}

		@Override
		public String getExtra()
		{
			return result.getExtra();
		}

		@Override
		public int getType()
		{
			// The type is the platform HitTestResult constant, passed through unchanged.
			return result.getType();
		}

	}

	/**
	 * DownloadListener의 wrapper 클래스
	 *
	 */
	public static class DownloadListenerEx implements DownloadListener
	{
		com.nhn.webkit.DownloadListener listener = null;

		public DownloadListenerEx(com.nhn.webkit.DownloadListener dl)
		{
			 listener = dl;
		}

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength)
		{

			// With a null listener, download requests are dropped instead of failing.
			if(listener != null)
			{
				listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
			}
		}

	}

    /*
     * CustomViewCallback 의 wrapper 클래스
     */
	@SuppressLint("NewApi")
	public static class CustomViewCallbackEx implements WebChromeClient.CustomViewCallback
	{
		android.webkit.WebChromeClient.CustomViewCallback callback = null;
		
		public CustomViewCallbackEx(android.webkit.WebChromeClient.CustomViewCallback _callback)
		{
			callback = _callback;
		}

		@Override
		public void onCustomViewHidden()
		{
			// InAppWebChromeClient hands this wrapper to the video listener, so calling it tells
			// WebView the fullscreen view has been hidden.
			callback.onCustomViewHidden();
		}
	}
}
