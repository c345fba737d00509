/*
 * Turns a URL that the web view should not load into an Android activity launch. launchByUri first
 * looks up the scheme in mSchemeMap and calls the named static method by reflection with (Context,
 * String). If there is no entry, or that call returns false, it tries ACTION_VIEW and then
 * ACTION_SEND. isCustomScheme tells callers whether a URL should take this path. The shared static
 * mSelfScheme decides which launches skip FLAG_ACTIVITY_NEW_TASK.
 */
package com.nhn.android.inappwebview.plugins;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class UriActionRunner {
	public static String mSelfScheme = null;

	/**
	 * Keys are matched case-sensitively; each value must name a public static method taking
	 * (Context, String) and returning boolean, because launchByDefaultUri resolves it by name with
	 * getMethod.
	 */
	public static Map<String, String> mSchemeMap = new HashMap<String, String>(8);

	static {
		mSchemeMap.put("tel", "doActionView");
		mSchemeMap.put("mailto", "doActionView");
		mSchemeMap.put("sms", "doOpenSMS");		
		mSchemeMap.put("mms", "doOpenSMS");
		mSchemeMap.put("geo", "doActionView");		
		mSchemeMap.put("market", "doActionView");		
		mSchemeMap.put("intent", "doOpenNewIntent");
	}

	/**
	 * Splits "scheme:hier?query" without decoding. mParams stays null when there is no '?' or the
	 * query is empty. For "sms:123?body=hi&x" the hier part is "123" and the pairs are (body, hi)
	 * and (x, null).
	 */
	static class GenericUri {
		String mScheme;

		String mHierPart = null;

		String mQuery = null;

		String mFragment = null;

		Vector<Pair> mParams = null;

		public GenericUri() {
		}

		public GenericUri(String url) {
			parse(url);
		}

		public String getHierPart() {
			return mHierPart;
		}

		public Vector<Pair> getQueryList() {
			return mParams;
		}

		public boolean parse(String url) {
			boolean retval = false;

			int nEnd = url.indexOf(':');
			// If there is no colon, or the colon is at index 0, no field is set and false is
			// returned.
			if (nEnd > 0) {
				mScheme = url.substring(0, nEnd);

				int i = url.indexOf('?', nEnd + 1);
				if (i >= 0) {
					mHierPart = url.substring(nEnd + 1, i);
					String strQuery = url.substring(i + 1);

					StringTokenizer st = new StringTokenizer(strQuery, "&");
					if (st.hasMoreElements()) {
						mParams = new Vector<Pair>();
					}

					while (st.hasMoreTokens()) {
						String param = st.nextToken();
						// "a=b=c" splits into three parts, so the value kept is "b".
						String[] keyValue = param.split("=");
						mParams.add(new Pair(keyValue[0], keyValue.length > 1 ? keyValue[1] : null));
					}

					retval = true;

				} else {
					mHierPart = url.substring(nEnd + 1);
					retval = true;
				}
			}
			return retval;
		}
	}

	public static boolean doActionSend(Context context, String url) {
		boolean res = true;
		try {
			Uri uri = Uri.parse(url);
			Intent sendIntent = new Intent(Intent.ACTION_SEND, uri);
			
			// When mSelfScheme is set and the URL has no scheme, getScheme returns null; the
			// resulting exception is caught and reported as false.
			if (mSelfScheme == null || !uri.getScheme().equalsIgnoreCase(mSelfScheme))
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.startActivity(sendIntent);
		} catch (Exception e) {
			res = false;
		}
		return res;
		
	}

	public static boolean doActionView(Context context, String url) {
		boolean res = true;
		try {
			Uri uri = Uri.parse(url);
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
			
			if (mSelfScheme == null || !uri.getScheme().equalsIgnoreCase(mSelfScheme))
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.startActivity(sendIntent);
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	public static boolean doMakeCall(Context context, String url) {
		boolean res = true;
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND, Uri.parse(url));
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sendIntent);
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	public static boolean doOpenNewIntent(Context context, String url) {
		boolean res = false;
		Intent intent = null;
		
		try {
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			// Forcing BROWSABLE and clearing the component and selector limits the targets to
			// activities that accept browsable links matching the intent's action and data.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
			context.startActivity(intent);

			res = true;
		} catch (URISyntaxException e) {
			try {
				e.printStackTrace();

				Toast.makeText(context, "형식이 잘못된 URI scheme 입니다.", Toast.LENGTH_LONG).show();
				res = true;
			} catch (Exception e1) {
			}
		} catch (Exception e) {
			// 일치하는 intent를 받아라.
			try {
				// Reached when startActivity throws. If the intent names a package and no activity
				// matches it, that package's store page opens and the call counts as handled.
				String packageName = intent.getPackage();				
				if (packageName != null) {
					PackageManager manager = context.getPackageManager();
					List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
					if (infos == null || infos.isEmpty()) {
						launchGooglePlay(context, packageName);
						res = true;
					} 
				}
			} catch (Exception e1) {
			}
		}

		// Every path ends in true: any failure not handled above only shows a toast.
		if (!res) {
			Toast.makeText(context, "URI처리할 수 있는 앱이 존재하지 않아 실행할 수 없습니다.", Toast.LENGTH_LONG).show();
			res = true;
		}
		
		return res;
	}

	public static boolean doOpenSMS(Context context, String url) {
		boolean res = true;
		String msg = null;

		if (url.startsWith("mms://")) {
			res = doActionView(context, url);
		} else {
			GenericUri uri = new GenericUri(url);
			if (uri.getHierPart() != null) {
				url = "sms:" + uri.getHierPart();
			} else {
				url = "sms:";
			}

			if (uri.getQueryList() != null && uri.getQueryList().size() > 0) {
				for (Pair param : uri.getQueryList()) {
					// If several body or sms_body parameters appear, the last one wins. "a%20b"
					// decodes to "a b"; if decoding throws, the raw value is used.
					if (param.first.equals("body") || param.first.equals("sms_body")) {
						try {
							msg = URLDecoder.decode((String) param.second);
						} catch (Exception e) {
							e.printStackTrace();
							msg = (String) param.second;
						}
					}
				}
			}

			res = false;
			try {
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (msg != null) {
					sendIntent.putExtra("sms_body", msg);
				}
				context.startActivity(sendIntent);
				res = true;
			} catch (Exception e) {
			}
		}

		return res;
	}

	// web view 에서 읽어들이지 못하는 uri 인지 확인한다.
	// ex) UNKNOWN URI, valid URI...
	public static boolean isCustomScheme(String url) {
		// Either condition is enough: "tel:1" qualifies through the map even if URLUtil were to
		// accept it.
		return !isLoadableUriByWebView(url) || isDefaultScheme(url);
	}

	// 지원되는 Scheme 인지 확인한다.
	public static boolean isDefaultScheme(String url) {
		int nEnd = url.indexOf(':');

		if (nEnd > 0) {
			String scheme = url.substring(0, nEnd);
			return (mSchemeMap.get(scheme) != null);
		}

		return false;
	}

	// web view 에서 읽어들일 수 있는 uri 인지 확인한다.
	public static boolean isLoadableUriByWebView(String url) {
		if (URLUtil.isValidUrl(url)) {
			return true;
		}
		return false;
	}	

	// defaulst url scheme 에 해당하는 경우 호출 후보를 실행한다.
	public static boolean launchByDefaultUri(Context context, String url) {
		boolean res = false;

		int nEnd = url.indexOf(':');
		if (nEnd > 0) {
			String scheme = url.substring(0, nEnd);

			String methodName = mSchemeMap.get(scheme);
			if (methodName != null) {
				try {
					Method method = UriActionRunner.class.getMethod(methodName, new Class[] { Context.class, String.class });
					// Passing a Class as the receiver works because static methods ignore the
					// receiver; a false result or any thrown exception both lead launchByUri to
					// its fallback.
					res = (Boolean) method.invoke(UriActionRunner.class, context, url);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					res = false;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					res = false;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					res = false;
				} catch (Exception e) {
					e.printStackTrace();
					res = false;
				}
			}
		}

		return res;
	}

	// under android default scheme 외 인식되지 않는 url scheme.
	public static boolean launchByUnknowUri(Context context, String url) {
		boolean res = true;

		// ACTION_SEND is tried only when the view launch fails, and its result becomes the return
		// value.
		if (!doActionView(context, url)) {
			res = doActionSend(context, url);
		}

		return res;
	}
	
	// uri 실행 런쳐
	public static boolean launchByUri(Context context, String url) {
		// Short-circuits: a mapped handler that returns false is followed by a second view attempt
		// and then a send.
		return launchByDefaultUri(context, url) || launchByUnknowUri(context, url);
	}

	public static boolean launchGooglePlay(Context context, String marketUri) {
		boolean res = false;
		
		try {
			marketUri = "market://details?id=" + marketUri;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}

	// 전화 디바이스 여부 확인
	public static boolean supportsTelephony(Context context) {
		PackageManager pm = context.getPackageManager();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		boolean hasTelephonyFeature = false;
		boolean hasPhoneRadio = false;

		hasTelephonyFeature = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

		hasPhoneRadio = (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);

		// Either signal is enough: a declared telephony feature, or a phone type other than NONE.
		return (hasTelephonyFeature || hasPhoneRadio);
	}
	
}
