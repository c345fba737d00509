/*
 * Asks the notice server how many new notices exist and reports the number to a callback on the
 * main thread. checkNewNoticeCount stores the callback and context, builds the request URL and
 * sends it on an HttpSender. The listener parses the reply with NewNoticeCountXMLHandler and posts
 * the count through a main-looper Handler. Success and failure both end in release, which stops
 * the sender.
 */
package com.nhn.android.navernotice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * 새로운 공지사항 개 수를 가져오는 역할을 핸들러한다.
 */
public class NewNoticeCountHandler {
	Context context;
	private HttpSender.Listener httpListener = new HttpSender.Listener() {

		@Override
		public void onSuccess(String url, InputStream aIs) {
			try {
				XMLReader reader = XMLReaderFactory.createXMLReader();
				try {
					// External entities are turned off where the parser supports it; an
					// unsupported feature is ignored and parsing goes on.
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					// the parser does not support these features
				}
				final NewNoticeCountXMLHandler xmlhandler = new NewNoticeCountXMLHandler();
				reader.setContentHandler(xmlhandler);
				reader.setErrorHandler(xmlhandler);
				reader.parse(new InputSource(aIs));
				// Without a context there is no main looper to post to, so the count is dropped.
				if (context != null) {
					Handler handler = new Handler(context.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (NewNoticeCountHandler.this.handler != null) {
								NewNoticeCountHandler.this.handler.onNewNoticeCount(xmlhandler.getNewNoticeCount());
							}
						}
					});
				}
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs after a parse error as well, so the sender is quit in that case too.
				release();
			}
		}

		@Override
		public void onFailure(String url) {
			release();
		}
	};
	
	
	NaverNoticeManager.NewNoticeCountRequestHandler handler;
	private HttpSender httpSender = null;

	private String getNewNoticeCountUrl() {
		String retVal = null;
		// "xxx" is sent as appVer when there is no context or the package lookup fails.
		String appVersion = "xxx";
		try {
			if (context != null) {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				appVersion = String.valueOf(pInfo.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}		
		long time = NaverNoticeUtil.getNewNoticeCountUpdateTime(context);
		Date readDt = new Date(time);
		// A configured domain overrides the server type; otherwise type 1 picks the test branch, 2
		// picks the alpha host, and anything else the default.
		if (NaverNoticeManager.sServerDomain != null) {
			retVal = NaverNoticeManager.sServerDomain + "/moaNotice/moa/count.xml?os=android";
			if (NaverNoticeManager.sIsTest) {
				retVal = retVal + "&br=test";
			}
		} else {
			retVal = "http://api.appnotice.example/notice/count.nhn?os=android";
			switch (NaverNoticeManager.sServerType) {
			case 1:
				retVal = "http://api.appnotice.example/notice/count.nhn?os=android&br=test";
				break;
			case 2:
				retVal = "http://alpha.api.appnotice.example/notice/count.nhn?os=android";
				break;
			default:
				break;
			}
		}
		StringBuilder send = new StringBuilder(retVal);
		send.append("&osVer=");
		send.append(Build.VERSION.RELEASE);
		send.append("&app=");
		send.append(NaverNoticeManager.sAppCode);
		send.append("&ver=");
		send.append("3.0");
		send.append("&appVer=");
		send.append(appVersion);
		// The stored last-read time, formatted in the device's default zone, is sent as readDate
		// and readTime.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = formatter.format(readDt);
		send.append("&readDate=");
		send.append(dateStr);
		
		SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm");
		String timeStr = formatterTime.format(readDt);
		send.append("&readTime=");
		send.append(timeStr);
		if (NaverNoticeManager.sLanguage != null) {
			send.append("&language="+NaverNoticeManager.sLanguage);
		}
		retVal = send.toString();
		
		return retVal;
	}

	
	/**
	 * Nulling the field makes repeated calls harmless.
	 */
	final void release() {
		if (httpSender != null) {
			httpSender.quit();
			httpSender = null;
		}
	}
	
	
	
	/**
	 * 새로운 공지사항 개 수를 체크한다.
	 */
	public void checkNewNoticeCount(NaverNoticeManager.NewNoticeCountRequestHandler handler, Context context) {
		this.handler = handler;
		this.context = context;
		// Each call replaces the sender field with a new one; the response comes back through
		// httpListener.
		httpSender = new HttpSender(httpListener,"NewNoriceCountThread");
		httpSender.requestSendByGetMethod(getNewNoticeCountUrl());
	}
}
