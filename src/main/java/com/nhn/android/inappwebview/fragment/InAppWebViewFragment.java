/*
 * Hosts a WebView inside a support-library Fragment, building the view, its clients and its layout
 * in onCreateView, then sending page events, load errors, activity results and URL loads through
 * the registered WebServicePlugin list. Lifecycle callbacks pause and resume the WebView and its
 * timers, either through the WebViewTimers singleton when it is enabled or through this fragment's
 * own flags and the static sUseWebViewTimerControl switch. When isWebViewForKitkat holds, a static
 * list of fragments lets the newest fragment swap the previous one's WebView for a bitmap
 * snapshot, and restore it once the newer fragment is deleted. Renderer crashes and the retry
 * button of the network error dialog are handled by two helper classes that read and write this
 * fragment's package-private fields.
 */
package com.nhn.android.inappwebview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nhn.android.inappwebview.InAppBaseWebView;
import com.nhn.android.inappwebview.listeners.OnPageLoadingListener;
import com.nhn.android.inappwebview.listeners.OnRendererCrashListener;
import com.nhn.android.inappwebview.listeners.OnUserClickListener;
import com.nhn.android.inappwebview.listeners.OnVideoCustomViewListener;
import com.nhn.android.inappwebview.plugins.InAppFileUploader;
import com.nhn.android.inappwebview.plugins.UriActionRunner;
import com.nhn.android.inappwebview.ui.DefaultLayoutCreater;
import com.nhn.android.inappwebview.ui.DialogManager;
import com.nhn.android.inappwebview.ui.InAppWebViewProgressTitleBar;
import com.nhn.android.log.Logger;
import com.nhn.android.system.SystemInfo;
import com.nhn.webkit.CookieSyncManager;
import com.nhn.webkit.SslErrorHandler;
import com.nhn.webkit.WebChromeClient;
import com.nhn.webkit.WebEngineDataManager;
import com.nhn.webkit.WebResourceResponseEx;
import com.nhn.webkit.WebServicePlugin;
import com.nhn.webkit.WebView;
import com.nhn.webkit.WebViewClient;
import com.nhn.webkit.WebViewTimers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

@SuppressLint("NewApi")
public class InAppWebViewFragment extends Fragment implements OnPageLoadingListener, DefaultLayoutCreater.ViewAdapter,
        WebServicePlugin.IWebServicePlugin {
    /**
     * Delayed loader posted by loadPendingPage; stop() only clears mRun, so a superseded or
     * destroyed fragment's post stays queued but does nothing when it fires.
     */
    public class UrlLoadingRunnable implements Runnable {
        String mUrl;
        boolean mRun = true;

        public UrlLoadingRunnable(String url) {
            mUrl = url;
        }

        public void run() {
            if (mRun) {
                loadURL(mUrl);
            }
        }

        public void stop() {
            mRun = false;
        }
    }

    /**
     * The fragment at the end of the list counts as the top one: before a new fragment is
     * appended, the current top detaches its WebView. A fragment already in the list is ignored
     * and nothing is detached.
     */
    public static void addWebViewFragment(final InAppWebViewFragment fragment) {
        if (!webviewFragments.contains(fragment)) {
            detachWebViewInFragment();
            webviewFragments.add(fragment);
        }
    }

    /**
     * Reattaches the WebView of the last fragment in the list; an empty list does nothing.
     */
    public static void attachWebViewInFragment() {
        final int fragmentSize = webviewFragments.size();
        if (fragmentSize > 0) {
            final InAppWebViewFragment fragment = webviewFragments.get(fragmentSize - 1);
            if (null != fragment) {
                fragment.attachWebView();
            }
        }
    }

    /**
     * Removing a registered fragment reattaches whichever fragment is now last, e.g. with [A, B],
     * deleting B calls A.attachWebView(); deleting an unregistered fragment does nothing.
     */
    public static void deleteWebViewFragment(final InAppWebViewFragment fragment) {
        if (webviewFragments.contains(fragment)) {
            webviewFragments.remove(fragment);
            attachWebViewInFragment();
        }
    }

    /**
     * Empties the list without attaching or detaching any WebView.
     */
    public static void deleteWebViewFragmentList() {
        if (null != webviewFragments && webviewFragments.size() > 0) {
            webviewFragments.clear();
        }
    }

    /**
     * Detaches the WebView of the current top (last) fragment, if any.
     */
    public static void detachWebViewInFragment() {
        final int fragmentSize = webviewFragments.size();
        if (fragmentSize > 0) {
            final InAppWebViewFragment fragment = webviewFragments.get(fragmentSize - 1);
            if (null != fragment) {
                fragment.detachWebView();
            }
        }
    }

    /**
     * WebViewTimer 제어 핸들러와 각각 Fragment에서 역할이 겹치는 부분을 비활성화 시킴.
     */
    public static void enableWebViewTimerControl(boolean useWebViewTimerControl) {
        // Once a pause or resume helper has marked the timers as Controlled, turning control off
        // is refused with a log message; turning it on is always accepted.
        if (useWebViewTimerControl == false && WebViewTimers.sTimerStatus == WebViewTimers.TimerStatus.Controlled) {
            Log.e("WebViewTimerControll",
                    "WebView has been controlled already. You can't disable webview timer control.");
            return;
        }
        sUseWebViewTimerControl = useWebViewTimerControl;
    }

    private boolean isHomeActivity(Activity activity) {
        if ("SearchMainActivity".equals(activity.getClass().getSimpleName())) {
            return true;
        }
        return false;
    }

    /**
     * Only these six codes count as network errors; when not isNaverWebView, onReceivedError
     * ignores every other code.
     */
    public static boolean isNetworkError(int errorCode) {
        return errorCode == -6
                || errorCode == -12
                || errorCode == -14
                || errorCode == -10
                || errorCode == -8
                || errorCode == -2;
    }

    /**
     * True only when SystemInfo.isFixInKK() holds, isNaverWebView() does not, and the hosting
     * activity's simple class name matches one of the two names; a null activity gives false.
     * Registration in the static list and all attach/detach work depend on this.
     */
    private boolean isWebViewForKitkat() {
        if (SystemInfo.isFixInKK() && !SystemInfo.isNaverWebView()) {
            final FragmentActivity activity = getActivity();
            if (null != activity
                    && ("SlideWindowActivity".equals(activity.getClass().getSimpleName()) || "InAppBrowserActivity"
                            .equals(activity.getClass().getSimpleName()))) {
                return true;
            }
        }
        return false;
    }

    private void loadHomeActivityForHiggs(Activity activity) {
        if (!isHomeActivity(activity)) {
            final Intent intent = new Intent();
            intent.setClassName(activity, "com.nhn.android.search.proto.MainActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("go2home", true);
            activity.finish();
            activity.startActivity(intent);
        } else {
            String mCurrentUri = mWebView.getUrl();
            if (TextUtils.isEmpty(mCurrentUri)) {
                mCurrentUri = "http://m.portal.example?app_page=main";
            }
            loadURL(mCurrentUri);
        }
    }

    /**
     * @description 렌더러 프로세스가 죽었을 때 다시 로딩해주고 강제 리로드 플래그를 해제함
     * */
    final void reloadForceForHiggs(WebView webView) {
        if (null != webView) {
            webView.reload();
            // The flag is cleared only after a reload has been issued, so onResume does not reload
            // a second time; with a null WebView the flag stays set.
            isReloadForceForHiggs = false;
        }
    }

    static final String TAG = "InAppWebViewFragment";
    public static final int ACTIVITY_REQUEST_CODE_LOGIN = 10;
    static final int ACTIVITY_REQUEST_CODE_LOCATION_AGREE = 11;
    public static final int MENU_TYPE_NONE = 0;
    public static final int MENU_TYPE_NORMAL = 1;

    /**
     * Static and shared by every fragment; when false, pauseWebViewTimersIfResumed and
     * resumeWebViewTimersIfPaused do nothing.
     */
    protected static boolean sUseWebViewTimerControl = true;
    // 웹뷰파편의 동작을 위해, activity에 인식된 파편들 등록
    public static ArrayList<InAppWebViewFragment> webviewFragments = new ArrayList<InAppWebViewFragment>();

    /**
     * Activity 단위 Plug In List
     * */
    protected Vector<WebServicePlugin> mPlugInList = new Vector<WebServicePlugin>();

    protected OnUserClickListener mUserClickListener;

    /**
     * 웹뷰의 기본적인 Layout
     * */
    protected View mRootView = null;

    /**
     * 사용하는 WebView
     * */
    protected WebView mWebView = null;

    /**
     * 사용하는 WebView의 Client
     * */
    protected WebViewClient mWebViewClient = null;

    /**
     * 사용하는 WebView의 ChromeClient
     * */
    protected WebChromeClient mWebChromeClient = null;

    Bundle saveStateBundle = null;

    /**
     * 메뉴 사용여부
     * */
    boolean mUseMenu = true;

    /**
     * Builds a new Bundle on every call from the WebView's saved state plus its isFromAddView
     * flag; it dereferences mWebView, so it must run after onCreateView.
     */
    public Bundle getSavedStateBundle() {
        Bundle b = new Bundle();
        mWebView.saveStateEx(b);
        b.putBoolean("IS_FROM_ADDVIEW", mWebView.isFromAddView());
        return b;
    }

    /**
     * 로딩 실패시 표시되는 문자열
     * */
    String mRetryDisplay = null;

    /**
     * Whether this fragment has resumed the timers; starting false lets the first resume call act,
     * and pause acts only when it is true, so the two helpers alternate.
     */
    boolean mWebViewTimerResumed = false;

    /**
     * 외부에서 WebViewTimer를 관리하는 경우
     */
    protected boolean mWebViewTimerManually = false;

    /**
     * Set in onPause and cleared in onResume; read by the timer pause helper, detachWebView and
     * RendererCrashHandler.
     */
    protected boolean mActivityInPause = false;
    boolean mPageLoading = false;
    String mFailingUrl = null;
    public String mRefererUrl = null;
    InAppFileUploader mFileUploader = null;
    protected int mTaskId = -1;

    /**
     * Set by processUrl whenever any plugin matches a URL; onResume reloads once and clears it.
     */
    boolean mNeededToReloadOnResume = false;

    boolean mIsCacheClear = false;

    /**
     * URL queued by setPendingPage and loaded by loadPendingPage; null means nothing is pending.
     */
    String mPendingURL;
    UrlLoadingRunnable mUrlLoadRunnable;

    private InAppWebViewProgressTitleBar mProgressTitleBar = null;

    private String mUrl = null;

    protected DefaultLayoutCreater mLayoutCreater = null;

    /**
     * isNaverWebView 환경에서 렌더러 프로세스의 죽음에 따른 Crash시, 강제로 리로드 해주기 위한 플래그
     * */
    boolean isReloadForceForHiggs = false;

    /**
     * When false, onPause and onResume skip the WebView's own onPause/onResume but still handle
     * the timers.
     */
    protected boolean mCallingWebViewCycle = true;

    /**
     * Passed to the network error dialog built in onReceivedError.
     */
    protected DialogInterface.OnClickListener mRetryListener = new RetryClickListener(this);

    protected long startTick = 0;

    /**
     * Installed on the WebView by initWebViewClient only when isNaverWebView() holds.
     */
    private OnRendererCrashListener mRendererCrashListener = new RendererCrashHandler(this);

    public ImageView dummyWebViewImage = null;

    OnVideoCustomViewListener mVideoCustomViewListener = null;

    protected void onInitPlugIns(WebViewClient client, WebServicePlugin.IWebServicePlugin lis) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chrome client always sees the result first; the plugins then get it in list order
        // until one returns true. Needs mWebChromeClient, so it relies on onCreateView having run.
        this.mWebChromeClient.activityResult(requestCode, resultCode, data);
        for (WebServicePlugin plugin : mPlugInList) {
            if (plugin.fireActivityResult(mWebView, requestCode, resultCode, data)) {
                return;
            }
        }
    }

    /*
     * 뒤로가기 처리. 처리하지 않았으면 false를 반환한다.
     */
    public boolean onBackKeyPressed() {
        // A showing custom video view takes priority over page history; false tells the caller
        // that nothing was handled so it can apply its own back handling.
        boolean isProcess = false;
        if (null != mVideoCustomViewListener && mVideoCustomViewListener.isShowing()) {
            mVideoCustomViewListener.onHideCustomView();
            isProcess = true;
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
            isProcess = true;
        }
        return isProcess;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate makes the previous top fragment detach its WebView as
        // soon as this one is created.
        if (isWebViewForKitkat()) {
            addWebViewFragment(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context;
        // Uses the container's context when there is one, otherwise the activity's.
        if (container == null) {
            context = getActivity();
        } else {
            context = container.getContext();
        }

        // The WebView must exist before initWebViewClient installs clients on it and before the
        // layout creater wraps it; the root is cast to ViewGroup for the hook, so createView must
        // return a ViewGroup.
        mWebView = WebViewFactory.create(context);
        // Registers this WebView with the timer singleton; onDestroy sets it back to null.
        WebViewTimers.getInstance().setCurrentWebView(mWebView);
        initWebViewClient();
        mLayoutCreater = new DefaultLayoutCreater();
        mRootView = mLayoutCreater.createView(context, mWebView, this);
        onCreatedWebViewLayout((ViewGroup) mRootView, mWebView);
        return mRootView;
    }

    /**
     * @param rootView 생성된 layout
     * @param webView 생성된 webView
     * @description Fragment가 생성되면서 Root Layout에 대한 정보를 생성해 줌
     * */
    public void onCreatedWebViewLayout(final ViewGroup rootView, WebView webView) {
    }

    @Override
    public void onDestroy() {
        // Stopping the pending loader first keeps a delayed loadURL from running once the WebView
        // below has been destroyed.
        if (mUrlLoadRunnable != null)
            mUrlLoadRunnable.stop();
        if (mWebView != null) {
            if (!mWebViewTimerManually) {
                mWebView.stopLoading();
            }
            mWebView.removeFromParent();

            // With the singleton enabled the WebView is unregistered; otherwise the timers are
            // paused with force=true, which skips the page-loading and paused checks.
            if (WebViewTimers.getInstance().isEnabled()) {
                WebViewTimers.getInstance().unregister(mWebView);
            } else {
                pauseWebViewTimersIfResumed(true);
            }
            // The cache is cleared, if requested through setCacheClear, while the WebView still
            // exists, because destroy() follows.
            if (this.mIsCacheClear) {
                mWebView.clearCache(false);
            }
            mWebView.destroy();
            WebViewTimers.getInstance().setCurrentWebView(null);
        }
        // Drops any snapshot left by webViewCaptureForKitkat, removing it from its parent first
        // when it is still attached.
        if (dummyWebViewImage != null) {
            final ViewGroup parent = (ViewGroup) dummyWebViewImage.getParent();
            if (parent != null) {
                parent.removeView(dummyWebViewImage);
                dummyWebViewImage = null;
            } else {
                dummyWebViewImage = null;
            }
        }

        // Leaving the static list reattaches the WebView of the fragment that is now last.
        if (isWebViewForKitkat()) {
            deleteWebViewFragment(this);
        }
        // Each plugin is finished after the WebView has been destroyed.
        for (WebServicePlugin plugin : mPlugInList) {
            plugin.finish();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onLowMemory() {
        // Frees WebView memory only while the fragment is resumed.
        if (null != mWebView && isResumed()) {
            mWebView.freeMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 페이지 로딩 끝남을 호출
        if (SystemInfo.isNaverWebView()) {
            // Cookies are synced only for the isNaverWebView engine.
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 페이지 로딩 시작한걸 호출

    }

    @Override
    public void onPause() {
        // Hides any custom view before the WebView is paused.
        mWebView.onHideCustomView();

        // Must be set before the timer call: pauseWebViewTimersIfResumed(false) pauses only when
        // mActivityInPause is already true.
        mActivityInPause = true;

        if (WebViewTimers.getInstance().isEnabled()) {
            WebViewTimers.getInstance().pause(mWebView);
        } else {
            pauseWebViewTimersIfResumed(false);
        }

        if (mCallingWebViewCycle) {
            mWebView.onPause();
        }

        super.onPause();
    }

    protected void onReportCrash(boolean reportCrash) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Returns early once the activity is gone or finishing, or the fragment is detached or
        // being removed, so no dialog is built for a window that is closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger.d("InappWebView", "Activity is already finished.");
            return;
        }

        if (isDetached() || isRemoving())
            return;

        // For the isNaverWebView engine this method does nothing; for other engines only the six
        // network codes get past the next check.
        if (!SystemInfo.isNaverWebView()) {
            if (isNetworkError(errorCode) == false)
                return;

            // Without a custom error page, the failed page is replaced: code -2 loads
            // "about:blank?nerror", any other network code loads "about:blank".
            if (false == WebEngineDataManager.hasCustomErrorPage()) {
                // 호스트 조회 실패(-2)인 경우 구분용 파라미터를 붙임
                boolean nerror = errorCode == -2;
                view.loadUrl("about:blank" + (nerror ? "?nerror" : ""));
            }

            // The builder may be null, in which case no dialog is shown; its retry button runs
            // RetryClickListener.
            AlertDialog.Builder builder = DialogManager.createNetworkErrorDialog(getActivity(),
                    mRetryListener, errorCode, description, failingUrl);
            if (null != builder) {
                builder.show();
            }
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
            SslError error) {
    }

    @Override
    public void onResume() {
        // super.onResume runs first, then the WebView and its timers are resumed after
        // mActivityInPause is cleared.
        super.onResume();

        if (mCallingWebViewCycle) {
            mWebView.onResume();
        }
        mActivityInPause = false;

        if (WebViewTimers.getInstance().isEnabled()) {
            WebViewTimers.getInstance().resume(mWebView);
        } else {
            resumeWebViewTimersIfPaused();
        }

        // A pending plugin reload and a deferred crash reload are checked separately, so after
        // both are set the page is reloaded twice.
        if (mNeededToReloadOnResume) {
            mWebView.reload();
            mNeededToReloadOnResume = false;
        }
        if (SystemInfo.isNaverWebView()) {
            /**
             * @note 렌더러 프로세스가 죽었던 경우 다시 로딩처리를 해줌
             * */
            if (isReloadForceForHiggs) {
                reloadForceForHiggs(mWebView);
            }
        }
    }

    public boolean onShowLoginActivity() { // true 이면 done 처리
        return false;
    }

    public void onUpdateHistory() {

    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Example: onPause calls this with force=false after setting mActivityInPause, so the timers
     * pause only if mPageLoading is false; onDestroy passes force=true to pause them anyway.
     * Marking the status Controlled stops enableWebViewTimerControl(false) from taking effect
     * afterwards.
     */
    public void pauseWebViewTimersIfResumed(boolean force) {
        if (mWebViewTimerManually)
            return;

        if (sUseWebViewTimerControl && mWebViewTimerResumed
                && (force || !mPageLoading && mActivityInPause)) {
            mWebViewTimerResumed = false;
            WebViewTimers.sTimerStatus = WebViewTimers.TimerStatus.Controlled;
            sUseWebViewTimerControl = true;
            mWebView.pauseTimers();
        }
    }

    /**
     * Logs milliseconds since setStartTick; if setStartTick was never called, startTick is 0 and
     * the value is the whole epoch time.
     */
    public void printLoadingTime() {

        long tick = System.currentTimeMillis() - startTick;
        Logger.e("FILECACHE", String.format("Tick = %d", tick));
        long fileCacheSize = InAppBaseWebView.getFileCacheSize(getActivity());
        Logger.e("FILECACHE", String.format("FileCache Size = %d", fileCacheSize));
    }

    /**
     * Every matching plugin marks the page for reload on resume, even if it then declines the URL.
     * Meeting the app-downloader plugin ends the search and returns false, so the URL is still
     * loaded normally; otherwise the first plugin whose processURL returns true consumes it.
     */
    protected boolean processUrl(StringBuffer requestUrl) {
        String url = requestUrl.toString();

        for (WebServicePlugin plugin : mPlugInList) {
            if (plugin.isMatchedURL(url)) {
                mNeededToReloadOnResume = true;
                if (plugin.getPlugInCode() == WebServicePlugin.PLUGIN_APP_DOWNLOADER) {
                    break;
                }
                if (plugin.processURL(mWebView, url, null)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void resumeWebViewTimersIfPaused() {
        if (mWebViewTimerManually)
            return;

        // Resumes only if this fragment has not already resumed the timers, and marks the status
        // Controlled as the pause helper does.
        if (sUseWebViewTimerControl && !mWebViewTimerResumed) {
            mWebViewTimerResumed = true;
            WebViewTimers.sTimerStatus = WebViewTimers.TimerStatus.Controlled;
            sUseWebViewTimerControl = true;
            mWebView.resumeTimers();
        }
    }

    public void setCacheClear(boolean iscache) {
        this.mIsCacheClear = iscache;
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.mUserClickListener = listener;
    }

    /**
     * Null is accepted and clears the pending URL, so loadPendingPage becomes a no-op. A URL
     * containing any of the three host substrings is rejected with false, and the previous pending
     * URL stays.
     */
    public boolean setPendingPage(String url) {
        if (url == null) {
            mPendingURL = url;
            return true;
        }
        if (url.indexOf("nid.portal.example") != -1 || url.indexOf("cc.portal.example") != -1
                || url.indexOf("cr.portal.example") != -1) {
            return false;
        }
        mPendingURL = url;
        return true;
    }

    public void setReferer(String ref) {
        mRefererUrl = ref;
    }

    public void setStartTick() {
        startTick = System.currentTimeMillis();
    }

    /**
     * The listener is always stored for onBackKeyPressed and isVideoCustomViewShowing, but it
     * reaches the WebView only if the WebView already exists at the time of the call.
     */
    public void setVideoCustomViewListener(OnVideoCustomViewListener listener) {
        Log.d("HTML5FullScreen", "setVideoCUstomViewListener()");
        mVideoCustomViewListener = listener;
        if (null != mWebView) {
            Log.d("HTML5FullScreen", "setVideoCUstomViewListener() mWebView.setOnVideoCustomViewListener is called.");
            Log.e("HTML5FullScreen", "[InAppWebViewFragment]setVideoCustomViewListener(), webview = " + mWebView.getId());
            mWebView.setOnVideoCustomViewListener(mVideoCustomViewListener);
        }
    }

    public void setWebViewTimerManually(boolean manually) {
        mWebViewTimerManually = manually;
    }

    public View getRootView() {
        return mRootView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    protected void initWebViewClient() {
        // The chrome client gets the chooser listener before it is installed, and this fragment is
        // set as the page loading listener, which routes onPageStarted, onPageFinished and
        // onReceivedError here.
        mWebView.setWebViewClient(WebViewFactory.createWebViewClient(mWebView, this));

        mWebChromeClient = WebViewFactory.createWebChromeClient(getActivity(), mWebView, this);

        mWebChromeClient.initChooseListener(this);
        mWebView.setWebChromeClient(mWebChromeClient);

        mWebView.setOnPageLoadingListener(this);

        // The crash listener is attached only for the isNaverWebView engine, matching the guards
        // in onPause and onResume.
        if (SystemInfo.isNaverWebView()) {
            mWebView.setOnRendererCrashListener(mRendererCrashListener);
        }
    }

    public boolean isVideoCustomViewShowing() {
        return null != mVideoCustomViewListener ? mVideoCustomViewListener.isShowing() : false;

    }

    /**
     * 대기중인 페이지를 바로 로딩하지 않고 500ms 후에 로딩함
     * */
    public void loadPendingPage() {

        // Example: a call with URL A and another 200 ms later with URL B stops A's runnable, so
        // only B loads, 500 ms after the second call. mPendingURL is not cleared, so a later call
        // loads the same URL again. new Handler() binds to the calling thread's Looper, so this
        // must be called on a thread that has one.
        if (mPendingURL == null)
            return;

        if (mUrlLoadRunnable != null) {
            mUrlLoadRunnable.stop();
        }

        mUrlLoadRunnable = new UrlLoadingRunnable(mPendingURL);

        final Handler handler = new Handler();
        handler.postDelayed(mUrlLoadRunnable, 500);
    }

    public void loadURL(String url) {

        // Any current load is stopped before the URL is routed, even when a plugin or an external
        // launch ends up handling it.
        mWebView.stopLoading();

        StringBuffer surl = new StringBuffer(url);
        final boolean pluginProcessed = processUrl(surl);

        if (pluginProcessed) {
            return;
        }

        // URLs the WebView cannot load are offered to the default-URI launcher, then to the
        // unknown-URI launcher; if neither launches anything, the URL still falls through to the
        // WebView.
        if (false == UriActionRunner.isLoadableUriByWebView(url)) {
            if (UriActionRunner.launchByDefaultUri(getActivity(), url)) {
                return;
            }
            if (UriActionRunner.launchByUnknowUri(getActivity(), url)) {
                return;
            }
        }

        if (mRefererUrl == null) {
            mWebView.loadUrl(surl.toString());
        } else {
            // The referer is used once: it goes into the extra headers for this load and is then
            // cleared, so later loads carry no referer until setReferer is called again.
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", mRefererUrl);
            mWebView.loadUrl(surl.toString(), extraHeaders);
            mRefererUrl = null;
        }
    }

    /**
     * These DefaultLayoutCreater.ViewAdapter callbacks add nothing to the layout: null for head,
     * tail, both buttons and body, and the given parent itself for the two overlay views.
     */
    @Override
    public View getHeadView(View parent) {
        return null;
    }

    @Override
    public View getTailView(View parent) {
        return null;
    }

    @Override
    public View getLeftButton(View parent) {
        return null;
    }

    @Override
    public View getRightButton(View parent) {
        return null;
    }

    @Override
    public View getBodyView(View parent, WebView webview) {
        return null;
    }

    @Override
    public View getOverayHeadView(View parent) {
        return parent;
    }

    @Override
    public View getOverayTailView(View parent) {
        return parent;
    }

    @Override
    public Activity getParentActivity() {
        return getActivity();
    }

    /**
     * As the plugin callback, this fragment intercepts no request and overrides no URL loading.
     */
    @Override
    public WebResourceResponseEx shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        return false;
    }

    @Override
    public void startActivityForResultOnFr(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Draws rootView at its current size into an RGB_565 bitmap and adds it to rootView as a
     * software-layer ImageView, so the area still shows the last frame once the WebView is taken
     * out. Any exception, such as createBitmap rejecting a zero width or height, is ignored and
     * then no snapshot is added.
     */
    public void webViewCaptureForKitkat(final ViewGroup rootView, final WebView webview) {

        try {
            final Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(),
                    Bitmap.Config.RGB_565);

            rootView.draw(new Canvas(bitmap));

            dummyWebViewImage = new ImageView(getActivity());
            dummyWebViewImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            dummyWebViewImage.setImageBitmap(bitmap);

            rootView.addView(dummyWebViewImage);
        } catch (Exception e) {

        }
    }

    /**
     * Three cases: the snapshot still has a parent, so the WebView is put back into that parent if
     * it has none and the snapshot is removed; the snapshot has no parent, so it is dropped and
     * the WebView goes back into the layout body; there is no snapshot, so the WebView is re-added
     * to the body only if it is detached. Exceptions are ignored.
     */
    public void attachWebView() {
        if (null != mWebView && isWebViewForKitkat()) {
            try {
                if (null != dummyWebViewImage) {
                    final ViewGroup parentNaverWebView = (ViewGroup) dummyWebViewImage.getParent();
                    if (null != parentNaverWebView) {
                        if (null == mWebView.getParent()) {
                            parentNaverWebView.addView(mWebView.getThis());
                        }
                        parentNaverWebView.removeView(dummyWebViewImage);
                        dummyWebViewImage = null;
                        parentNaverWebView.invalidate();
                    } else {
                        dummyWebViewImage = null;
                        if (null != mLayoutCreater && null == mWebView.getParent()) {
                            mLayoutCreater.bodyView.addView(mWebView.getThis());
                            mLayoutCreater.bodyView.invalidate();
                        }
                    }
                } else {
                    if (null != mLayoutCreater && null == mWebView.getParent()) {
                        mLayoutCreater.bodyView.addView(mWebView.getThis());
                        mLayoutCreater.bodyView.invalidate();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * A snapshot is taken whenever the WebView has a parent, but the WebView itself is removed
     * only while the fragment is paused; otherwise the snapshot just covers the still-attached
     * WebView until attachWebView removes it.
     */
    public void detachWebView() {
        if (null != mWebView && isWebViewForKitkat()) {

            final ViewGroup parentNaverWebView = (ViewGroup) mWebView.getParent();

            if (null != parentNaverWebView) {
                webViewCaptureForKitkat(parentNaverWebView, mWebView);
                if (mActivityInPause && null != parentNaverWebView && null != mWebView) {
                    parentNaverWebView.removeView(mWebView.getThis());
                }
            }
        }
    }
}
