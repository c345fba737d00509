/*
 * Defines the base type for URL-handling plugins: numeric plugin codes, filter categories, and
 * no-op default methods that subclasses override. A host implements IWebServicePlugin to give a
 * plugin its Activity and a way to start activities for a result. Callers ask a plugin whether it
 * matches a URL, scheme or MIME type, then call processURL or execute. Results come back through
 * fireActivityResult, and finish runs at the end.
 */
package com.nhn.webkit;

import android.app.Activity;
import android.content.Intent;

import com.nhn.android.inappwebview.ui.DialogManager;

public class WebServicePlugin {
    protected IWebServicePlugin mParent;
    
    /**
     * Inner, non-static class, so each Filter instance needs an enclosing plugin instance.
     */
    public class Filter {
        public String mURL;
    }
    
    // PlugIn Class
    
    public static final int PLUGIN_NOT_MATCHED      = -1;
    /**
     * Plugin codes start at 1001. The unmatched value -1 is also what the default getPlugInCode
     * returns.
     */
    public static final int PLUGIN_ANDROID_MARKET   = 1001;
    public static final int PLUGIN_CUSTOM_URI       = 1002;
    public static final int PLUGIN_NAVER_CODE_CONTACT = 1003;
    public static final int PLUGIN_NAVER_CODE_MAP = 1004;
    public static final int PLUGIN_SEARCH_KEYWORD   = 1005;
    public static final int PLUGIN_APP_DOWNLOADER	= 1006;
    public static final int PLUGIN_IGNORE_CASE		= 1007;
    public static final int PLUGIN_NAVER_HOME	= 1008;
    public static final int PLUGIN_NAVER_REDIRECT = 1009;
    public static final int PLUGIN_TOOLBAR_FIX = 1010;
    public static final int PLUGIN_NAVER_ME = 1011;
    public static final int PLUGIN_SE_WINDOW = 1012;
    public static final int PLUGIN_LOGOUT_URL = 1013;
    public static final int PLUGIN_FAVORITE_SITE = 1014;
    public static final int PLUGIN_PICK_CONTACT = 1015;
    public static final int PLUGIN_MOVIE_PLAY = 1016;
    public static final int PLUGIN_SETUP_URI = 1017;
    
    public static final int PLUGIN_PICK_PHONENUMS = 1018;
    
    // Filter Category
    
    public static final int CATEGORY_URL_FILTER                 = 0;
    /**
     * Filter categories say which of the isMatched methods applies: URL, scheme or MIME type.
     */
    public static final int CATEGORY_SCHEME_FILTER              = 1;
    public static final int CATEGORY_MIME_TYPE_FILTER           = 2;
    
    /**
     * Host callback interface that plugins reach through mParent.
     */
    public interface  IWebServicePlugin {
        public Activity getParentActivity();
        public void startActivityForResultOnFr(Intent intent, int requestCode);
        
    }

    /**
     * Protected, so plugins are made only through subclasses or from this package. mParent stays
     * null until something assigns it.
     */
    protected WebServicePlugin() {
        mParent = null;
    }
    
    public int getPlugInType() { return 0; }

    public boolean isMatchedURL(String inURL) { return false; }

    // switch url or url scheme function
    public boolean isMatchedScheme(String inURL) { return false; }
    
    public boolean isMatchedMIMEType(String mimeType) {return false; }
    
    // checkURL and execute function
    public boolean processURL(WebView parent, String url, Object extraParameter) { return false; }
    
    /**
     * Default returns false, meaning the activity result was not handled by this plugin.
     */
    public boolean fireActivityResult(WebView parent, int requestCode, int resultCode, Intent data) {
    	return false;
    }
    
    public int getPlugInCode() { return -1; }
    
    public void execute(WebView parent, String url, Object extraParameter) {}
    
    public void finish() {}
    
    /**
     * Static, so a single DialogManager is shared by every plugin instance.
     */
    public static DialogManager mDialogManager = null;

}
