/*
 * Keeps a lazily created singleton that tracks registered WebViews and whether their JavaScript
 * timers are running. register and unregister keep the list and the mRunCount counter. resume,
 * activate and unregister move mStatus between NONE, RUNNING and PAUSED by calling resumeTimers or
 * pauseTimers on one view. That view is usually the most recently registered one.
 */
package com.nhn.webkit;

import android.widget.Toast;

import java.util.Vector;

public class WebViewTimers {
    enum Status { NONE, RUNNING, PAUSED };
    public static enum TimerStatus { None, Controlled };

    /**
     * Public static flag set by other code. This class does not read it.
     */
    public static TimerStatus sTimerStatus = TimerStatus.None;
    
    static WebViewTimers mInstance = null;
    /**
     * Incremented by each register and decremented by each unregister, so it can differ from
     * mWebViews.size().
     */
    int mRunCount = 0;
    
    Vector<WebView> mWebViews = new Vector<WebView>();
    Status mStatus = Status.NONE;
    
    boolean mEnabled = false;
    
    WebView mCurrentWebView = null;
    
    
    /**
     * Creates the instance on first call with mEnabled false. Nothing here sets mEnabled to true.
     */
    public static WebViewTimers getInstance() {
        if (mInstance == null) {
            mInstance = new WebViewTimers();
            mInstance.mEnabled = false;
        }
        return mInstance;
    }
    
    /**
     * Returns 1 only when the status actually changes. true resumes timers through the last
     * registered view unless already RUNNING, and false pauses them only when RUNNING. The call
     * returns 0 when no view is registered.
     */
    public int activate(boolean flag) {
        if (flag == true) {
            if (mStatus != Status.RUNNING &&
                    mWebViews.size() > 0) {
                WebView wv = mWebViews.lastElement();
                if (wv != null) {
                    wv.resumeTimers();    
                    mStatus = Status.RUNNING;
                    return 1;
                }
            }
        } else {
            if (mStatus == Status.RUNNING &&
                    mWebViews.size() > 0) {
                WebView wv = mWebViews.lastElement();
                if (wv != null) {
                    wv.pauseTimers();    
                    mStatus = Status.PAUSED;
                    return 1;
                }
            }
        }
        
        return 0;
    }
    
    public void finish() {
        mWebViews.clear();
    }
    
    public WebView getCurrentWebView() {
        return mCurrentWebView;
    }
    
    public Vector<WebView> getWebViews() { return mWebViews; }
    
    public boolean isEnabled() { return mEnabled; }
    
    /**
     * Does not change timers or status. It returns 0 when no view is registered, else mRunCount.
     */
    public int pause(WebView wv) {        
        final int size = mWebViews.size();
        if (size == 0) {
            return 0;
        }
        
        return mRunCount;
    }
    
    public void register(WebView wv) {
        mRunCount++;
        mWebViews.add(wv);
    }
    
    /**
     * Registers an unknown view first. A null wv is not registered; it is replaced by the last
     * element only for the resume call.
     */
    public int resume(WebView wv) {
        // Registering here means mRunCount also grows for a view seen first by resume.
        if (wv != null && mWebViews.contains(wv) == false) {
            register(wv);
        }
        if (mWebViews.size() == 0) {
            return 0;
        }

        // Timers are resumed only from NONE or PAUSED, so a second resume while RUNNING makes no
        // resumeTimers call.
        if (mStatus == Status.NONE || mStatus == Status.PAUSED) {
            if (wv == null) {
                wv = mWebViews.lastElement();
            }

            mStatus = Status.RUNNING;
            wv.resumeTimers();
        }
         
        return mRunCount;
    }
    
    public void setCurrentWebView(WebView cwv) {
        mCurrentWebView = cwv;
    }
    
    public void showToast(WebView wv, boolean enable) {
        if (enable == true) {
            Toast.makeText(wv.getContext(), "WebView is activated!!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(wv.getContext(), "WebView is deactivated!!", Toast.LENGTH_SHORT).show();
        }
    }
    
    public void unregister(WebView wv) {
        mWebViews.removeElement(wv);
        // When the last view leaves while RUNNING, the removed view itself is used to pause the
        // timers.
        if (mStatus == Status.RUNNING && mWebViews.size() == 0) {
            wv.pauseTimers();
            mStatus = Status.PAUSED;
        }
        mRunCount--;
    }
}
