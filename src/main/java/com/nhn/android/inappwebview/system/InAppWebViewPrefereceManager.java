/*
 * Keeps the app name in a lazily created, process-wide instance. The location-consent flag always
 * reads false, and writes to it are ignored, so callers never see consent recorded.
 */
package com.nhn.android.inappwebview.system;

/**
 * InAppWebView setting과 관련된 preference를 설정하거나 intance를 생성하는 속성의 클래스
 *
 */
public class InAppWebViewPrefereceManager {
	static InAppWebViewPrefereceManager mInstance = null;
	
	protected String mAppName = "";
	
	public static InAppWebViewPrefereceManager getInstance() {
		if (mInstance == null) {
			mInstance = new InAppWebViewPrefereceManager();
		}
		return mInstance;
	}
	
	public void setAppName(String appName) {
		mAppName = appName;
	}
	
	public boolean isLocationInfoAgreementAgreed() {
		return false;
	}
	
	public void setLocationInfoAgreementAgreed(boolean agree) {
		
	}
}
