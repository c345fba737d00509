/*
 * Opens a notice page in a mini browser. It reads the URL from the intent data and builds the web
 * view fragment from the same intent. It then gives the fragment the progress bar and toolbar,
 * hides the toolbar unless mode is 2 with an event or close option, and swaps the fragment into
 * web_holder.
 */
package com.nhn.android.navernotice;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nhn.android.minibrowser.MiniWebBrowser;
import com.nhn.android.searchserviceapi.R;

public class NaverNoticeBrowser extends MiniWebBrowser implements View.OnClickListener {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreateLayout() {
        
        setContentView(R.layout.naver_notice_webview_layout2);
        
        Intent intent = getIntent();
        // The launching intent must carry a data URI; its string form becomes the page address.
        mURL = intent.getData().toString();
        
        NaverNoticeWebViewFragment webViewFragment = new NaverNoticeWebViewFragment();
        webViewFragment.setIntentData(intent);

        webViewFragment.mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        webViewFragment.mMiniToolbar = (ViewGroup) findViewById(R.id.navernotice_webview_eventlayout);
        
        // Mode, event flag and close option are read after setIntentData, so values it derives
        // from the intent are in place.
        if (webViewFragment.mMode == 2) {
            //일반 web 페이지 띄우기 
            if (webViewFragment.isEventType == true || webViewFragment.closeOption != null) {
                //이벤트 이거나 메시지 있을 때
            } else {
                //이벤트 아님 & 메시지 없음
                webViewFragment.mMiniToolbar.setVisibility(View.GONE);
            }
        } else {
            webViewFragment.mMiniToolbar.setVisibility(View.GONE);
        }
                
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.web_holder, webViewFragment);
        transaction.commit();
        
        mWebViewFragment = webViewFragment;
        
    }


}
