/*
 * Wraps the platform WebChromeClient.FileChooserParams so callers use this package's type, and
 * passes every instance call straight to the wrapped object.
 */
package com.nhn.webkit;

import android.content.Intent;
import android.net.Uri;

public class FileChooserParams {

	android.webkit.WebChromeClient.FileChooserParams mParams;
	
	public FileChooserParams(final android.webkit.WebChromeClient.FileChooserParams params) {
		mParams = params;
	}

	/**
	 * Turns a file chooser activity result into the selected file URIs by handing it to the
	 * platform's parseResult.
	 */
	public static Uri[] parseResult(int resultCode, Intent intent) {
		return android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
	}
	
	public Intent createIntent() {
		return mParams.createIntent();
	}
	
	public String[] getAcceptTypes() {
		return mParams.getAcceptTypes();
	}

	public String getFilenameHint() {
		return mParams.getFilenameHint();
	}

	public int getMode() {
		return mParams.getMode();
	}
	
	public CharSequence getTitle() {
		return mParams.getTitle();
	}
	
	public boolean isCaptureEnabled() {
		return mParams.isCaptureEnabled();
	}

}
