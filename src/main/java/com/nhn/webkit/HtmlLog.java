/*
 * Captures the current page's HTML through a JavaScript bridge. Loading SCRIPT calls processHTML
 * on the object registered under WEBAPP_CLASS_NAME, and getPageSource returns the last captured
 * text, which is empty before any capture.
 */
package com.nhn.webkit;

import java.util.regex.Pattern;

import android.webkit.JavascriptInterface;

public class HtmlLog {

	public static final String SCRIPT = "javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');";
	/**
	 * Must match the window.HTMLOUT name used in SCRIPT.
	 */
	public static final String WEBAPP_CLASS_NAME = "HTMLOUT";
	
	String mLastPage;
	
	public HtmlLog() {
		mLastPage = "";
	}
	
	public static String convert(String html) {
		Pattern tagPattern = Pattern.compile("\\<.*?\\>", Pattern.CASE_INSENSITIVE);
		String[] tokens = tagPattern.split(html);
		int posStart = 0;
		for (int i = 0; i < tokens.length;i++) {
			int pos = html.indexOf(tokens[i], posStart);
			posStart = pos;
		}
		
		return "";
	}
	
	public String getPageSource() {
		return mLastPage;
	}
	
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void processHTML(final String html) {
		this.mLastPage = html;
	}
	
}
