/*
 * Responds to a renderer crash on the fragment's WebView by reloading at once while the fragment
 * is in the foreground, or by setting isReloadForceForHiggs so that onResume reloads later. Next,
 * the crash dump files are deleted if the app is in the background; otherwise they are left in
 * place and the fragment's onReportCrash hook is called.
 */
package com.nhn.android.inappwebview.fragment;

import android.support.v4.app.FragmentActivity;

import com.nhn.android.inappwebview.listeners.OnRendererCrashListener;
import com.nhn.android.log.Logger;
import com.nhn.android.system.AppActiveChecker;

class RendererCrashHandler implements OnRendererCrashListener
{

	final InAppWebViewFragment fragment;

	RendererCrashHandler(InAppWebViewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onRendererCrash(boolean crashed) {
        final FragmentActivity activity = fragment.getActivity();
        // Does nothing once the fragment has lost its WebView or its activity.
        if (null != fragment.mWebView && null != activity) {

            /**
             * @note 백그라운드에 있을 때 무조건 리포팅 들어가지 않도록 적용
             * */
            if (!fragment.mActivityInPause) {
                fragment.reloadForceForHiggs(fragment.mWebView);
            } else {
                fragment.isReloadForceForHiggs = true;
            }
            if (AppActiveChecker.isBackground(activity)) {
                Logger.d("InAppWebViewFragment", "background : true");
                RendererCrashManager.deleteAll(RendererCrashManager.getDumpFileList(fragment.getActivity()));
            } else {
                fragment.onReportCrash(crashed);
            }
        }
	}
}
