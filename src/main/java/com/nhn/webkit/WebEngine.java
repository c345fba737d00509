/*
 * Keeps one static, process-wide web view engine choice, defaulting to ANDROID_WEBVIEW, and
 * reports it as a numeric code.
 */
package com.nhn.webkit;

public class WebEngine {

	public enum WEBVIEW_TYPE {
		ANDROID_WEBVIEW(0),
		NAVER_WEBVIEW(1);
		
		int typeCode = 0; 
		
		private WEBVIEW_TYPE(int code){
			typeCode = code;
		}

		int getTypeCode() {
			return typeCode;
		}
		
	};
	
	public static int getEngineType(){
		// Gives 0 or 1, from the type last passed to setEngine.
		return mEngineType.getTypeCode();
	}
	
	public static void setEngine(WEBVIEW_TYPE type){
		mEngineType = type;
	}
	
	public static WEBVIEW_TYPE mEngineType = WEBVIEW_TYPE.ANDROID_WEBVIEW;
	
	public static String NAVER_WEBENGINE_PKGNAME = "com.nhn.android.naverwebengine";
	public static int NAVER_WEBENGINE_PKGVERSION = 101;
}
