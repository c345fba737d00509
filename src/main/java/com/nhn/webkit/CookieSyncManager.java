/*
 * Reflective wrapper around one of two cookie sync manager classes, chosen by the web engine's
 * type code in the same way as CookieManager. createInstance must run first: it builds a new
 * wrapper and resolves the delegate with the given Context, and getInstance returns null until
 * then. All other calls go through invoke and do nothing while the delegate is unresolved.
 */
package com.nhn.webkit;

import android.content.Context;

import java.lang.reflect.Method;

public class CookieSyncManager {
	static String[] CLS_NAME = { "android.webkit.CookieSyncManager", "labs.naver.higgs.CookieSyncManager" };
	
	static String mClass = CLS_NAME[WebEngine.mEngineType.getTypeCode()];
	
	static Object mCookieSyncManager = null;
	static CookieSyncManager mInstance = null;
	
	public static synchronized CookieSyncManager createInstance(Context context) {
		mInstance = new CookieSyncManager();
		
		try {
			Class<?> cls = Class.forName(mClass);
			Method method = cls.getDeclaredMethod("createInstance", Context.class);
			mCookieSyncManager = method.invoke(cls, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mInstance;
	}

	public static synchronized CookieSyncManager getInstance() {
		return mInstance;
	}
	
	static Object invoke(String methodName, Object... obj) {
		Object result = null;
		
		if (mCookieSyncManager == null) {
			return null;
		}
		
		try {
			Class<?>[] args = null;
			if (obj != null) {
				args = new Class<?>[obj.length];
				for (int i = 0; i < obj.length; i++) {
					// Arguments are matched by their exact runtime class. The public calls here
					// pass none, so an empty type list finds the no-argument method.
					args[i] = Class.forName(obj[i].getClass().getName());
				}
			}
			Method method = Class.forName(mClass).getDeclaredMethod(methodName, args);
			result = method.invoke(mCookieSyncManager, obj);
        } catch (Exception e) {
			e.printStackTrace();
        }
		
		return result;
		
	}

	public boolean isValid() {
		return (mCookieSyncManager != null) ? true : false;
	}
	
	public void resetSync() {
		invoke("resetSync");
	}

	public void run() {
		invoke("run");
	}

	public void startSync() {
		invoke("startSync");
	}

	public void stopSync() {
		invoke("stopSync");
	}
	
	public void sync() {
		invoke("sync");
	}
}
