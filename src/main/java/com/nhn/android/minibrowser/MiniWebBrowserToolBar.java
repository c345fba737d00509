/*
 * Builds a bottom navigation bar for an embedded WebView: init inflates the toolbar layout and
 * wires the back, forward, open-in-external-browser and close buttons. The owner assigns mWebView,
 * mHandler and mCanOpenBrowser after construction. Back and forward tolerate a null mWebView, but
 * the open-browser button and updateHistory dereference mWebView and the close button dereferences
 * mHandler, so these must be set first. Closing is not done here; it is posted as a message to
 * mHandler.
 */
package com.nhn.android.minibrowser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nhn.android.searchserviceapi.R;
import com.nhn.webkit.WebView;

public class MiniWebBrowserToolBar extends FrameLayout
{
	View mainView = null;
	public WebView mWebView = null;
	public Handler mHandler = null;
	public boolean mCanOpenBrowser = true;
	
	public MiniWebBrowserToolBar(Context context)
	{
		super(context);
		init();
		
	}
	
	public MiniWebBrowserToolBar(Context context, AttributeSet attr)
	{
		super(context,attr);
		init();
	}
	
	void init()
	{
		// Inflated without a parent and then added, so the layout root's own layout params are not
		// resolved against this FrameLayout.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.naver_notice_minibrowser_toolbar2,null);
		addView(v);
		
		findViewById(R.id.webview_backkey).setOnClickListener(mBackKeyListener);
		findViewById(R.id.webview_forwordkey).setOnClickListener(mFwdKeyListener);
		findViewById(R.id.webview_gotoKey).setOnClickListener(
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCanOpenBrowser) {
                        openBrowser(mWebView.getUrl());
                    }
                }
            }
		);
		findViewById(R.id.webview_endkey).setOnClickListener(
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends MiniWebViewFragment.CLOSE_BACKKEY as the message's what value, and the
                    // handler's owner decides how to close.
                    mHandler.obtainMessage(MiniWebViewFragment.CLOSE_BACKKEY).sendToTarget();
                }
            }
        );
		
	}
	
	void openBrowser(String url) {
		Uri uri = Uri.parse(url);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK allows the start even when the context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(uri);
			getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// When the start fails, such as when no app can handle the URI, file-scheme URIs get
			// one message and everything else, including a null scheme, gets the other.
			if (uri.getScheme()!=null && uri.getScheme().startsWith("file"))
				Toast.makeText(getContext(), "앱 내의 컨텐츠는 다른 브라우저에서 볼 수 없습니다.", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getContext(), "컨텐츠를 표시할 수 있는 다른 브라우저가 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}
	
	View.OnClickListener mBackKeyListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mWebView!=null && mWebView.canGoBack()) mWebView.goBack();
		}
	};
	
	View.OnClickListener mFwdKeyListener = new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			if (mWebView!=null && mWebView.canGoForward()) mWebView.goForward();
		}
	};

	public void updateHistory() {
		// Selected marks a direction with no history: on the first page canGoBack is false, so the
		// back key becomes selected.
		findViewById(R.id.webview_backkey).setSelected(!mWebView.canGoBack());
		findViewById(R.id.webview_forwordkey).setSelected(!mWebView.canGoForward());
	}
}
