/*
 * Sends click-log GET requests through one lazily created HttpSender shared by all calls. Its
 * listener calls release after any result, so each sender lasts until its first response and a
 * later send builds a new one. User agent, referer and app code are read from NaverNoticeManager
 * fields on every send.
 */
package com.nhn.android.navernotice;

import android.text.TextUtils;

import java.io.InputStream;

/**
 * NClick 클릭로그를 전송한다.
 *
 */
public class NClickSender {

    /**
     * Null until the first send and again after each release.
     */
    private static HttpSender httpSender;


    /**
     * NClick 전송에 사용되던 리소스를 해제한다.
     */
    public static void release() {

        if (httpSender != null) {
            httpSender.quit();
            httpSender = null;
        }
    }


    /**
     * clickCode에 대한 클릭로그를 전송한다.
     *
     * @param clickCode 클릭 코드
     */
    public static void send(String clickCode) {

        // A null or empty code sends nothing.
        if (TextUtils.isEmpty(clickCode)) {
            return;
        }

        if (httpSender == null) {
            httpSender = new HttpSender(Thread.MIN_PRIORITY, new HttpSender.Listener() {

                @Override
                public void onSuccess(String url, InputStream inStream) {

                    // Runs on the sender's worker thread once the first response arrives.
                    release();
                }

                @Override
                public void onFailure(String url) {

                    release();
                }
            }, "NClickHandler");
        }

        httpSender.setUserAgent(NaverNoticeManager.sNClicksUserAgent);
        httpSender.setReferer(NaverNoticeManager.sNClicksReferer);

        String appCode = NaverNoticeManager.sAppCode;
        // For clickCode "x" and appCode "y" this gives
        // "a=x&i=y&nsc=androidapp.notice&m=0&u=about%3Ablank"; neither value is URL-encoded.
        String params = "a=" + clickCode + "&i=" + appCode + "&nsc=" + "androidapp" + "." + "notice"
                + "&m=0&u=about%3Ablank";

        String url = "http://cc.clicklog.example" + "/cc" + "?" + params;
        httpSender.requestSendByGetMethod(url);
    }
}
