/*
 * Forwards cookie calls by reflection to one of two cookie manager classes, picked by name from
 * the web engine's type code. getInstance resolves the underlying singleton and keeps it in static
 * state. Every other call goes through invoke, which looks up the same-named method on that class
 * and calls it. Until getInstance succeeds, invoke returns null and the setters do nothing.
 */
package com.nhn.webkit;

import java.lang.reflect.Method;

public class CookieManager {
	static String[] CLS_NAME = { "android.webkit.CookieManager", "labs.naver.higgs.CookieManager" };
	
	/**
	 * The type code indexes the two-entry CLS_NAME, so any code other than 0 or 1 throws when the
	 * class loads.
	 */
	static String mClass = CLS_NAME[WebEngine.mEngineType.getTypeCode()];
	
	static Object mCookieManager = null;
	static CookieManager mInstance = null;
	
	protected CookieManager() {
	}
	
	public static boolean allowFileSchemeCookies() {
		return (Boolean)invoke("allowFileSchemeCookies");
	}
	
	/**
	 * The wrapper is created only once, but the delegate is looked up again on every call. A
	 * failed lookup is printed and leaves any earlier delegate in place.
	 */
	public static CookieManager getInstance() {
		if (mInstance == null) {
			mInstance = new CookieManager();
		}
		
		try {
			Class<?> cls = Class.forName(mClass);
			Method method = cls.getDeclaredMethod("getInstance");
			mCookieManager = method.invoke(cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mInstance;
	}
	
	static Object invoke(String methodName, Object... obj) {
		Object result = null;
		
		if (mCookieManager == null) {
			return null;
		}
		
		try {
			Class<?>[] args = null;
			if (obj != null) {
				args = new Class<?>[obj.length];
				for (int i = 0; i < obj.length; i++) {
					// Boolean arguments are matched as primitive boolean so that setters taking
					// boolean, such as setAcceptCookie(true), resolve. Other arguments match their
					// exact runtime class.
					args[i] = (obj[i] instanceof Boolean) ? boolean.class : Class.forName(obj[i].getClass().getName());
				}
			}
			Method method = Class.forName(mClass).getDeclaredMethod(methodName, args);
			result = method.invoke(mCookieManager, obj);
        } catch (Exception e) {
			e.printStackTrace();
        }
		
		return result;
		
	}

	public static void setAcceptFileSchemeCookies(boolean accept) {
		invoke("setAcceptFileSchemeCookies", accept);
	}

	public synchronized boolean acceptCookie() {
		return (Boolean)invoke("acceptCookie");
	}

	public String getCookie(String url) {
		return (String)invoke("getCookie", url);
	}

	public boolean isValid() {
		return (mCookieManager != null) ? true : false;
	}

	public void removeAllCookie() {
		invoke("removeAllCookie");
	}
	
	public void removeExpiredCookie() {
		invoke("removeExpiredCookie");
	}
	
	public void removeSessionCookie() {
		invoke("removeSessionCookie");
	}

	public synchronized void setAcceptCookie(boolean accept) {
		invoke("setAcceptCookie", accept);
	}

	public void setCookie(String url, String value) {
		invoke("setCookie", url, value);
	}
	
}
