/*
 * Fetches the notice feed with an HTTP GET and passes the response to a SAX parser, whose
 * NaverNoticeXmlHandler reports into the given NaverNoticeManager. requestNaverNotice stores the
 * context and the manager before sending, because the listener and release read them once a
 * response or failure arrives. Both success and failure end in release, which calls the manager's
 * onPostExecute and shuts down the sender.
 */
package com.nhn.android.navernotice;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/** 네이버 공지 네트워크 요청 핸들러 */
public class NaverNoticeRequestHandler {
    private Context context;
    NaverNoticeManager manager;

    /**
     * Both callbacks finish in release, so the manager gets onPostExecute once per request whether
     * or not parsing works.
     */
    private HttpSender.Listener httpListener = new HttpSender.Listener() {
        public void onFailure(String url) {
            release();
        }

        public void onSuccess(String url, InputStream resultStream) {
            try {
                XMLReader xmlReader = XMLReaderFactory.createXMLReader();
                // 외부 엔티티를 불러오지 않는다
                try {
                    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                }
                NaverNoticeXmlHandler mHandler = new NaverNoticeXmlHandler(manager);

                xmlReader.setContentHandler(mHandler);
                xmlReader.setErrorHandler(mHandler);
                // SAX and IO errors are only printed, and the finally block still notifies the
                // manager.
                xmlReader.parse(new InputSource(resultStream));
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    };
    private HttpSender httpSender = null;

    final void release() {
        if(context != null) {
            // With a context, onPostExecute is posted to the main looper, so it runs on the main
            // thread whichever thread called release. Without a context, it runs at once on the
            // calling thread.
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                public void run() {
                    if(manager != null) {
                        manager.onPostExecute();
                    }
                }
            });
        } else if(manager != null) {
            manager.onPostExecute();
        }

        // The sender is quit and then nulled, so a later release call does not quit it a second
        // time.
        if(httpSender != null) {
            httpSender.quit();
            httpSender = null;
        }
    }

    public void requestNaverNotice(String url
            , Context context
            , NaverNoticeManager manager) {
        this.context = context;
        this.manager = manager;

        httpSender = new HttpSender(httpListener, "NaverNoticeRequestThread");
        httpSender.requestSendByGetMethod(url);
    }
}
