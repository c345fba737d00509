/*
 * Runs when the network error dialog's button is pressed, and does nothing if the fragment has no
 * activity, is detached or being removed, or its activity is finishing. With a custom error page
 * the WebView reloads. Otherwise it goes back one page and reports "network.retry" to the
 * user-click listener, if one is set.
 */
package com.nhn.android.inappwebview.fragment;

import android.content.DialogInterface;

import com.nhn.android.log.Logger;
import com.nhn.webkit.WebEngineDataManager;

class RetryClickListener implements android.content.DialogInterface.OnClickListener
{
	final InAppWebViewFragment fragment;

	RetryClickListener(InAppWebViewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        try
        {
        	if (null == fragment.getActivity() || fragment.isDetached() || fragment.isRemoving())
        		return;

        	if (fragment.getActivity().isFinishing())
        	{
        		Logger.d("InappWebView", "Activity is already finished.");
        		return;
        	}

        	if(WebEngineDataManager.hasCustomErrorPage()) {
        		fragment.mWebView.reload();
        	} else {
	            if( fragment.mWebView != null && fragment.mWebView.canGoBack()) {
	                fragment.mWebView.goBack();
	                
	                if ( fragment.mUserClickListener != null ) {     // OnUserClickListener 가 등록되어 있다면.
	                    String state = "network.retry";
	                    fragment.mUserClickListener.onClick(fragment.mWebView.getThis(), which, state);    // UI에 Listener 를 전달한다.
	                }
	            } else {
	                // With no page history to go back to, the retry ends the hosting activity; any
	                // exception on this path is printed instead of being thrown.
	                fragment.getActivity().finish();
	            }
        	}
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}
}
