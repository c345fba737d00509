/*
 * Runs HTTP GET and POST requests one at a time on its own background HandlerThread and reports
 * each result to a Listener. The public request methods only pack the URL, plus the POST body,
 * into a Message. The handler built in startThread sends each message to doGet or doPost by its
 * what code. Those methods open a connection with shared timeouts and optional User-Agent and
 * Referer headers, then call onSuccess only for HTTP 200 and onFailure otherwise. The constructor
 * starts the thread, so requests can be queued at once, and header fields are read when a request
 * runs, not when it is queued.
 */
package com.nhn.android.navernotice;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.nhn.android.log.Logger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * HTTP/HTTPS 통신을 담당한다.
 */
public class HttpSender {

    private static final String LOG_TAG              = "HttpSender";
    private static final boolean DEBUG               = false;

    /**
     * Sentinel for "no priority given"; when startThread sees it, the thread keeps its default
     * priority.
     */
    private static final int INVALID_INT_VALUE       = -1;

    /**
     * Message what codes; handleMessage treats GET_METHOD as GET and any other value as POST
     * carrying a String[] of url and body.
     */
    private static final int GET_METHOD              = 0;
    private static final int POST_METHOD             = 1;

    /**
     * Both connect and read give up after 10000 ms, that is 10 seconds each.
     */
    private static final int HTTP_CONNECT_TIMEOUT    = 10000; // ms
    private static final int HTTP_READ_TIMEOUT       = 10000; // ms
    private static final String HTTP_HEADER_USER_AGENT = "User-Agent";
    private static final String HTTP_HEADER_REFERER    = "Referer";

    int threadPriority;
    String threadName;
    private String userAgent;
    private String referer;
    /**
     * Sent only on POST requests, and only when non-empty.
     */
    private String cookie;

    /**
     * Called on the worker thread, not the caller's thread; when null, results are silently
     * dropped.
     */
    Listener listener;

    /**
     * Bound to the worker's looper in startThread; every request is posted here, so requests run
     * strictly one after another.
     */
    private Handler threadHandler;
    private HandlerThread workerThread;


    /**
     * HTTP 응답에 대한 콜백 인터페이스
     */
    public interface Listener {

        /**
         * doGet and doPost close the stream as soon as onSuccess returns, so an implementation
         * must finish reading it before returning.
         */
        public void onSuccess(String url, InputStream inStream);
        public void onFailure(String url);
    }


    /**
     * Passes the sentinel so the worker thread keeps its default priority.
     */
    public HttpSender(Listener listener, String threadName) {

        this(INVALID_INT_VALUE, listener, threadName);
    }


    public HttpSender(int threadPriority, Listener listener, String threadName) {

        this.threadPriority = threadPriority;
        this.listener = listener;
        this.threadName = threadName;
        // Started here so threadHandler exists before any request method posts to it.
        startThread();
    }


    /**
     * Listener 콜백 메소드를 호출한다.
     *
     * @param url
     * @param responseCode HTTP response code
     */
    private void callBackOnFailure(String url, int responseCode) {

        // The response code is not passed on; the listener learns only the url.
        if (listener != null) {
            listener.onFailure(url);
        }
    }


    /**
     * Listener 콜백 메소드를 호출한다.
     *
     * @param url
     */
    private void callBackOnSuccess(String url, InputStream inStream) {

        if (listener != null) {
            listener.onSuccess(url, inStream);
        }
    }


    /**
     * 지정한 url과 connection 설정으로 {@link java.net.HttpURLConnection} 인스턴스를 생성한다.
     * 생성된 connection은 반환 전에 disconnect()가 호출된다.
     *
     * @param url
     * @return 생성 실패 시 null
     */
    private HttpURLConnection openConnection(String url) {

        HttpURLConnection connection = null;

        try {
            // A URL string that cannot be parsed raises MalformedURLException; null is then
            // returned and the caller reports failure.
            connection = (HttpURLConnection)(new URL(url)).openConnection();
            connection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            connection.setReadTimeout(HTTP_READ_TIMEOUT);
            connection.setDefaultUseCaches(false);
            connection.setUseCaches(false);

            // Null headers are left out; since they are read as each request runs, a setter call
            // also affects requests already queued.
            if (userAgent != null) {
                connection.setRequestProperty(HTTP_HEADER_USER_AGENT, userAgent);
            }

            if (referer != null) {
                connection.setRequestProperty(HTTP_HEADER_REFERER, referer);
            }

            return connection;

        } catch (MalformedURLException e) {

            Logger.e(LOG_TAG, e.getMessage(), e);
            return null;
        } catch (IOException e) {

            Logger.e(LOG_TAG, e.getMessage(), e);
            return null;
        } finally {
            if (connection != null) {
              connection.disconnect();
            }
        }
    }


    /**
     * 지정한 url과 responseCode로 response를 처리한다.
     *
     * @param url
     * @param responseCode
     * @param inStream
     */
    private void processResponse(String url, int responseCode, InputStream inStream) {

        // Only 200 counts as success; other 2xx codes such as 204 go to onFailure.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            callBackOnSuccess(url, inStream);
        } else {
            callBackOnFailure(url, responseCode);
        }
    }


    /**
     * POST 전송을 위한 conncetion 설정을 한다.
     *
     * @param connection
     */
    private void setPostRequestHeader(HttpURLConnection connection) {

        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // TextUtils.isEmpty treats both null and "" as no cookie.
        if (!TextUtils.isEmpty(this.cookie)) {
            connection.setRequestProperty("Cookie", this.cookie);
        }
    }


    /**
     * 요청을 쓰레드에서 처리하기 위해 쓰레드를 시작한다.
     */
    private void startThread() {

        workerThread = new HandlerThread(threadName);
        // Priority must be set before start() to take effect on the new thread.
        if (threadPriority != INVALID_INT_VALUE) {
            workerThread.setPriority(threadPriority);
        }
        workerThread.start();

        // Because the handler uses the worker's looper, handleMessage and the whole network call
        // run off the calling thread.
        threadHandler = new Handler(workerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == GET_METHOD) {
                    doGet((String)msg.obj);
                } else {
                    // Array built by requestSendByPostMethod: index 0 is the url, index 1 the
                    // body.
                    String obj[] = (String []) msg.obj;
                    doPost(obj[0], obj[1]);
                }
            }
        };
    }


    /**
     * POST 전송을 위해 outputStream에 파라미터로 받은 byte[]을 쓴다.
     *
     * @param outStream
     * @param postBytes
     */
    private void writePostContent(OutputStream outStream, byte[] postBytes) throws IOException {

        // Closing the buffered stream also closes the connection's output stream, ending the
        // request body before the response is read.
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outStream);
        bufferedOutputStream.write(postBytes, 0, postBytes.length);
        bufferedOutputStream.flush();
        bufferedOutputStream.close();
    }


    public void cancelAllRequests() {

        try {
            // A null token removes every pending message; a request already running is not
            // interrupted.
            threadHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 지정한 what값의 메시지를 취소한다.
     *
     * @param what
     */
    void cancelRequest(int what) {

        try {
            // Removes all pending messages with this what, so 0 cancels every queued GET and 1
            // every queued POST.
            threadHandler.removeMessages(what);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * url로 GET 전송을 수행한다.
     *
     * @param url
     */
    void doGet(String url) {

        // A null url returns without any callback, so the listener never hears of it.
        if (url == null) {
            return;
        }

        HttpURLConnection connection = openConnection(url);

        if (connection != null) {

            InputStream inStream = null;
            try {
                // Sends the request and reads the status; any IOException is caught below and
                // reported as failure.
                inStream = connection.getInputStream();
                processResponse(url, connection.getResponseCode(), inStream);
            } catch (IOException e) {
                Logger.e(LOG_TAG, e.getMessage(), e);
                if (listener != null) {
                    listener.onFailure(url);
                }
            } finally {

                // Closed only after the listener callback has returned.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // The connection could not be created, reported like any other failure.
            if (listener != null) {
                listener.onFailure(url);
            }
        }
    }


    /**
     * url에 대해 POST 전송을 수행한다.
     *
     * @param url
     * @param data 전송할 데이터
     */
    void doPost(String url, String data) {

        // Same rule as doGet: a null url ends with no callback.
        if (url == null) {
            return;
        }

        HttpURLConnection connection = openConnection(url);

        if (connection != null) {

            InputStream inStream = null;

            try {
                setPostRequestHeader(connection);
                connection.setDoOutput(true);

                // With null data no body is written, but the request is still sent as POST with
                // output enabled.
                if (data != null) {
                    // The fixed length is the UTF-8 byte count, not the character count; "가" is 1
                    // char but 3 bytes, so the declared length matches what writePostContent
                    // writes.
                    byte[] dt = data.getBytes("UTF-8");
                    connection.setFixedLengthStreamingMode(dt.length);

                    writePostContent(connection.getOutputStream(), dt);
                }

                inStream = connection.getInputStream();
                processResponse(url, connection.getResponseCode(), inStream);

            } catch (IOException e) {
                Logger.e(LOG_TAG, e.getMessage(), e);
                if (listener != null) {
                    listener.onFailure(url);
                }
            } finally {

                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (listener != null) {
                listener.onFailure(url);
            }
        }
    }


    /**
     * HTTP 통신을 종료하고, handler thread를 종료한다.
     */
    public void quit() {

        // Stops the worker's looper and drops pending messages; the thread is never restarted, so
        // this sender cannot take further requests.
        this.workerThread.quit();
    }


    /**
     * GET 전송을 한다.
     *
     * @param url
     */
    public void requestSendByGetMethod(String url) {

        // Returns at once; Message.obtain reuses a pooled message and sendToTarget queues it on
        // the worker thread.
        Message.obtain(threadHandler, GET_METHOD, url).sendToTarget();
    }


    /**
     * POST 전송을 한다.
     *
     * @param url
     * @param data
     */
    public void requestSendByPostMethod(String url, String data) {

        // Packed in the order handleMessage expects: url first, then body.
        String [] urlData = { url, data };
        Message.obtain(threadHandler, POST_METHOD, urlData).sendToTarget();
    }

    /**
     * 쿠키를 설정한다.
     *
     * @param cookie
     */
    public void setCookie(String cookie) {

        this.cookie = cookie;
    }


    public void setReferer(String referer) {

        this.referer = referer;
    }


    public void setUserAgent(String userAgent) {

        this.userAgent = userAgent;
    }
}
