package com.nhn.android.inappwebview;

import android.annotation.SuppressLint;

import com.nhn.webkit.WebSettings;
import com.nhn.webkit.WebViewSettings;

/**
 * WebSettings의 기본 구현
 * 플랫폼에서 제한되는 작업은 구현되어 있지 않다.
 *
 */
public class InAppWebViewSettings extends WebViewSettings implements WebSettings
{
	/**
	 * Never changed by setDefaultContextMenu, which ignores its argument, so it stays false unless
	 * assigned directly.
	 */
	public boolean mDefaultContextMenu = false;
	public boolean mUseNaverLogin = false;
	/**
	 * Defaults to accepting every MIME type. It only changes through setUploadableFileFormat.
	 */
	public String mUploadFileType = "*/*";
	/**
	 * Only stored here; this class does not perform cookie sync itself.
	 */
	public boolean mAutomaticCookeSync = true;
	
	/**
	 * May be null. Most setters skip the call and getters return 0 or "" in that case, but
	 * setHTML5AppCache does not check.
	 */
	android.webkit.WebSettings mSettings = null;

	public InAppWebViewSettings(android.webkit.WebSettings setting)
	{
		mSettings = setting;
	}

	/**
	 * 자동 쿠키 동기화 여부 지정
	 */
	public void setAutomaticCookieSync(boolean result)
	{
		mAutomaticCookeSync = result;
	}
	
	/**
	 * WebSettings의 동명 메소드를 호출한다.
	 */
	@Override
	public void setBuiltInZoomControls(boolean result)
	{
		if (mSettings != null)
		{
			mSettings.setBuiltInZoomControls(result);
		}
	}

	public void setDefaultContextMenu(boolean value)
	{
		// 지원하지 않음
	}

	/**
	 * HTML5 AppCache를 사용하도록 설정한다.
	 * 최대 크기는 8MB로 고정되며 Cache Path, 파일 접근, 캐시 모드를 설정한다.
	 */
	@SuppressLint("NewApi")
	public void setHTML5AppCache(boolean enabledAppCache, int cacheMode, boolean offlineMode, int size, String databasePath)
	{
		// 캐시 모드 사용함
		mSettings.setAppCacheEnabled(true);
		// 8388608 bytes is 8 × 1024 × 1024, which is 8 MB. The size argument is ignored, and the
		// cache is enabled whatever enabledAppCache says.
		mSettings.setAppCacheMaxSize(8388608L);
		mSettings.setAppCachePath(databasePath);
		// File access follows offlineMode, so turning offline mode off also blocks file URLs.
		mSettings.setAllowFileAccess(offlineMode);
		mSettings.setCacheMode(cacheMode);
	}

	public void setHTML5DefaultAppCache()
	{
		// 지원하지 않음
	}

	public void setHTMLDatabase(boolean enabledhtmlDatabase, String databasePath)
	{
		// 지원하지 않음
	}

	public void setLoadingIndicator()
	{
		// 지원하지 않음
	}

	public void setAppLogin(boolean useAppLogin)
	{
		// 지원하지 않음
	}

	/**
	 * userAgent 설정
	 * WebSettings 의 동명 메소드를 호출한다. 
	 */
	@Override
	public void setUserAgentString(String value)
	{
		if (mSettings != null)
		{
			mSettings.setUserAgentString(value);
		}
	}

	public void setCopyAndPaste(boolean isCopyAndPaste)
	{
		// 지원하지 않음
	}

	public void setShareInContextMenu(boolean isShareInContextMenu)
	{
		// 지원하지 않음
	}

	public void setLocationAgreement(boolean agree)
	{
		// 지원하지 않음
	}

	/**
	 * 파일업로드시에 제한하고자 하는 Type값을 적용한다.
	 */
	public void setUploadableFileFormat(String format)
	{
		mUploadFileType = format;
	}

	/**
	 * WebView의 Supports Zoom을 수행한다.
	 * WebSettings의 동명 메소드를 호출한다.
	 */
	@Override
	public void setSupportZoom(boolean supportZoom)
	{
		if (mSettings != null)
		{
			mSettings.setSupportZoom(supportZoom);
		}
	}

	@Override
	public void setJavaScriptEnabled(boolean flag)
	{
		if (mSettings != null)
		{
			mSettings.setJavaScriptEnabled(flag);
		}
	}

	/**
	 * Cahce Mode를 설정한다.
	 * WebSettings의 동명 메소드 호출
	 */
	@Override
	public void setCacheMode(int mode)
	{
		if (mSettings != null)
		{
			mSettings.setCacheMode(mode);
		}
	}

	/**
	 * Cache Mode를 반환한다.
	 * WebSettings의 동명 메소드 호출
	 * @return mSettings의 동명 메소드 호출
	 */
	@Override
	public int getCacheMode()
	{
		if (mSettings != null)
		{
			return mSettings.getCacheMode();
		}

		// Returned only when there are no platform settings. It is a placeholder, not a real cache
		// mode setting.
		return 0;
	}

	/**
	 * wide viewport 설정 변경
	 * WebSettings의 동명 메소드 호출
	 */
	@Override
	public void setUseWideViewPort(boolean use)
	{
		if (mSettings != null)
		{
			mSettings.setUseWideViewPort(use);
		}
	}

	/**
	 * WebSettings의 동명 메소드 호출
	 * @return mSettings의 동명 메소드 호출
	 */
	@Override
	public String getUserAgentString()
	{
		if (mSettings != null)
		{
			return mSettings.getUserAgentString();
		}

		// An empty user agent is returned only when there are no platform settings.
		return "";
	}

	/**
	 * WebSettings의 동명 메소드 호출
	 */
	@Override
	public void setLoadWithOverviewMode(boolean overview)
	{
		if (mSettings != null)
		{
			mSettings.setLoadWithOverviewMode(overview);
		}
	}

	/**
	 * WebSettings의 동명 메소드 호출
	 * @return mSettings의 동명 메소드 호출
	 */
	@Override
	public int getTextZoom()
	{
		// A zoom of 0 means there are no platform settings, not a real zoom percentage.
		return mSettings != null ? mSettings.getTextZoom() : 0;
	}

}
