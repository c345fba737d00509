/*
 * Hosts an in-app WebView page configured from its launching Intent. setIntentData reads the
 * display mode, title, user agent, APK-delegation flag and URL plugin classes, and getHeadView and
 * getTailView then use them to build an optional title bar and either the mini toolbar or the base
 * tail view. onCreatedWebViewLayout attaches download, progress, login and video handling to the
 * new WebView. Page start and finish refresh the toolbar's history state and toggle mProgressBar,
 * shouldOverrideUrlLoading hands URLs to the first matching plugin, and the toolbar's close button
 * reaches mCloseHandler, which finishes the activity.
 */
package com.nhn.android.minibrowser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhn.android.inappwebview.fragment.InAppWebViewFragment;
import com.nhn.android.inappwebview.listeners.OnNaverLoginRequestHandler;
import com.nhn.android.inappwebview.listeners.OnProgessChangedListener;
import com.nhn.android.log.Logger;
import com.nhn.android.searchserviceapi.R;
import com.nhn.webkit.DownloadListener;
import com.nhn.webkit.WebServicePlugin;
import com.nhn.webkit.WebView;

import java.lang.reflect.Constructor;
import java.util.Vector;

/** 미니 웹 브라우저 프래그먼트입니다.
 * - 지정된 UserAgent값을 가지고 로딩하는 기능.
 */
public class MiniWebViewFragment extends InAppWebViewFragment implements OnNaverLoginRequestHandler, OnProgessChangedListener{
	/**
	 * Display modes come from the "mode" extra; MINI_TOOLBAR is the default and the only mode that
	 * gets the mini toolbar as its tail view.
	 */
	public static final int MINI_TOOLBAR = 0x00;
	public static final int FULL_SCREEN = 0x01;
	public static final int MINI_TITLE = 0x02;
	public static final int MINI_TITLE_GREEN = 0x03;
    /**
     * Broadcast locally, with the URL under "url", when APK downloads are delegated.
     */
    final public static String ACTION_REQUEST_APK_DOWNLOAD = "com.nhn.android.minibrowser.ACTION_APK_DOWNLOAD";
    
    public static final String EXTRA_URL_PLUGINS = "url_plugins";
	
	ViewGroup mTitleView = null;
	private void setTitleView()
	{
		// Sets text only when a title exists, and mTitleView must already be inflated, which
		// getHeadView does before calling this.
		if (mTitle!=null)
		{
			TextView tv = ((TextView)mTitleView.findViewById(R.id.title));
			tv.setText(mTitle);
		}
	}
	
	@Override
	public View getHeadView(View view) {
		View titleView = null;
		// Without a title no head view is returned; the green layout is used only for
		// MINI_TITLE_GREEN, and any other mode with a title gets the common layout.
		if (mTitle!=null)
		{
			if (mMode==MINI_TITLE_GREEN)
				mTitleView = (ViewGroup)LayoutInflater.from(view.getContext()).inflate(R.layout.naver_notice_top_green_bar,null);
			else
				mTitleView = (ViewGroup)LayoutInflater.from(view.getContext()).inflate(R.layout.naver_notice_top_option_common,null);
			setTitleView();
			titleView = mTitleView;
		}
		return titleView;
	}

	
	public ViewGroup mMiniToolbar = null;
	public int mMode = 0;
	
	@Override
	public View getTailView(View view) {
		View mainView = null;
		if (mMode==MINI_TOOLBAR)
		{
			MiniWebBrowserToolBar tb = new MiniWebBrowserToolBar(view.getContext());
			// mWebView must already exist at this point because updateHistory reads it
			// immediately.
			tb.mWebView = mWebView;
			tb.mCanOpenBrowser = true;
			tb.updateHistory();
			// The close button's message goes to mCloseHandler, which finishes the host activity.
			tb.mHandler = mCloseHandler;
			mMiniToolbar = tb;
			mainView = mMiniToolbar;
		}
		else
			mainView = super.getTailView(view);
		
		return mainView;
	}
	
	public String mTitle = null;
	public String mAppID = null;
	boolean bDelegateApkDown = false;
	int mRequestCode = 0;
	public static final int CLOSE_BACKKEY = 0;
	public static final int CLOSE_NOHISTORY = 1;
	public static final int CLOSE_LOGOUT = 2;
	
	int mCloseOption = CLOSE_BACKKEY;
	protected Vector<WebServicePlugin> mPluginList = new Vector<WebServicePlugin>();
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreatedWebViewLayout(ViewGroup viewGroup, WebView view) {
		super.onCreatedWebViewLayout(viewGroup, view);
		
		// When supplied, the app ID string becomes the WebView's default user agent.
		if (mAppID!=null) view.setDefaultUserAgent(mAppID);
		
		view.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Delegation needs both the APK mime type and the flag; indexOf also matches when
                // parameters follow the type.
                if (mimetype != null && mimetype.indexOf("application/vnd.android.package-archive")>=0 && bDelegateApkDown)
                {
                    Intent intent = new Intent();
                    intent.setAction(ACTION_REQUEST_APK_DOWNLOAD);
                    intent.putExtra("url", url);
                    try {
                        if(LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent) == false)
                            Logger.d("MiniWeb", "failed to download");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), mimetype);
                    try{
                        startActivity(intent);
                    } catch(Throwable ex) {
                        ex.printStackTrace();
                        try{
                            // setData clears the MIME type set earlier, so the retry lets any
                            // viewer of the URI handle it, and a second failure is swallowed.
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch(Exception startEx){}
                    }
                }
            }
        });

		// This fragment takes the progress and login callbacks; both login requests are declined
		// by returning false.
		view.setOnProgressChangedListener(this);
		view.setOnNaverLoginRequestHandler(this);
		
		mVideoCustomView = new MiniVideoCustomView(view, this);
		setVideoCustomViewListener(mVideoCustomView);
	}


	
	public ProgressBar mProgressBar = null;
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		// In other modes mMiniToolbar is never built, so the cast would fail without this mode
		// check.
		if (mMode==MINI_TOOLBAR)
		{
			MiniWebBrowserToolBar tb = ((MiniWebBrowserToolBar)mMiniToolbar);
			tb.updateHistory();
		}
    	// mProgressBar is dereferenced without a check here, in onPageStarted and in
    	// onProgressChanged, so it must be assigned before any page loads.
    	mProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (mMode==MINI_TOOLBAR)
		{
			MiniWebBrowserToolBar tb = ((MiniWebBrowserToolBar)mMiniToolbar);
			tb.updateHistory();
		}
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		mProgressBar.setProgress(newProgress);
	}
	
	public static final int RESULT_CLOSE_BUTTON = 1000;
	public static final int RESULT_BACK_BUTTON = 1001;
	public static final int RESULT_LOGOUT = 1002;
	public static final String EXTRA_CLOSE_OPTION = "close_option";

	public void setIntentData(Intent intent)
	{
		mMode = intent.getIntExtra("mode",MINI_TOOLBAR);
		// Only the presence of EXTRA_SERVICE matters; its value is not read.
		if (intent.getStringExtra("EXTRA_SERVICE")!=null) bDelegateApkDown = true;
		mTitle = intent.getStringExtra("title");
		mAppID = intent.getStringExtra("appID");
		
        String[] urlPlugins = intent.getStringArrayExtra(EXTRA_URL_PLUGINS);
        if(urlPlugins != null)
        {
            // One try covers the whole loop, so a class that fails to load or has no constructor
            // taking IWebServicePlugin stops the remaining names: ["A","Bad","C"] keeps only A.
            try
            {
                for(String pluginClassName : urlPlugins)
                {
                    Class<?> clsPlugin = Class.forName(pluginClassName);
                    Constructor<?> cstPlugin = clsPlugin.getConstructor(WebServicePlugin.IWebServicePlugin.class);
                    // The fragment itself is passed to the plugin as its IWebServicePlugin host.
                    WebServicePlugin plugin = (WebServicePlugin) cstPlugin.newInstance(this);
                    mPluginList.add(plugin);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
		
		mCloseOption = intent.getIntExtra(EXTRA_CLOSE_OPTION, CLOSE_BACKKEY);
	}

    /**
     * Every message finishes the activity with RESULT_CLOSE_BUTTON, whatever its what value.
     */
    final Handler mCloseHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			getActivity().setResult(RESULT_CLOSE_BUTTON);
			getActivity().finish();
			
			return true;
		}
	});
    
	public MiniVideoCustomView mVideoCustomView = null;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        
        // Plugins are checked in the order their class names appeared in the intent, and the first
        // match consumes the URL so that later plugins and the base class never see it.
        for(int i = 0; i < mPluginList.size(); i++)
        {
            if(mPluginList.get(i).isMatchedURL(url))
            {
                mPluginList.get(i).processURL(view, url, null);
                return true;
            }
        }
        
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean onRequestLogin(String reqServiceName, boolean isAutoLogin) {
        return false;
    }

    @Override
    public boolean onRequestLogout(String reqServiceName) {
        return false;
    }
}
