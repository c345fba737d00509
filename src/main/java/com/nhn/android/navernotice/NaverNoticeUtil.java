/*
 * Static helpers for notices, built around three SharedPreferences files. "pref_key_notices"
 * keeps, under each notice's seq as a string, either a Boolean confirm flag from
 * addConfirmedNotice or a long close-until time from setSaveCloseOption, and its readers tell the
 * two apart by type. "pref_key_saved_update" keeps a serialized update notice and a time, and
 * "pref_key_notice_count_update" keeps the new-notice count baseline. The other helpers turn
 * exposure strings into millisecond windows, check versions and installed packages, copy
 * NaverNoticeManager's static settings to and from a Bundle, and open links or the update page.
 */
package com.nhn.android.navernotice;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.URLUtil;

import com.nhn.android.searchserviceapi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;


public class NaverNoticeUtil {
	/**
	 * Trims the store before writing, so adding this seq keeps the notice file at about twenty
	 * entries. The value written is a Boolean, which is what isNoticeKey and isConfirmedNotice
	 * look for.
	 */
	public static void addConfirmedNotice(Context context, int seq, boolean bRemember) {
		if (context != null) {

			generatorNoticeListsCapaicty(context);

			final SharedPreferences prefs = context.getSharedPreferences("pref_key_notices", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = prefs.edit();

			editor.putBoolean(String.valueOf(seq), bRemember);
			editor.commit();
		}
	}

	/**
	 * dp를 px의 값을 반환한다.
	 *
	 * @param dp dp
	 * @return px값
	 */
	public static int dp2px(final Context context, final float dp) {
		int px;
		try {
			// applyDimension multiplies by the display density and the cast truncates: 1 dp at
			// density 1.5 gives 1.5, which becomes 1. Any exception, such as one from a null
			// context, yields 0.
			px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dp, context.getApplicationContext().getResources().getDisplayMetrics());
		} catch (Exception e) {
			e.printStackTrace();
			px = 0;
		}
		return px;
	}

	/**
	 * Runs before each insert: when 20 or more keys exist, every key is parsed as an int and the
	 * smallest is removed. For example, keys 5 to 24 (20 entries) lose "5", leaving 19 before the
	 * new one is added.
	 */
	private static void generatorNoticeListsCapaicty(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("pref_key_notices", Context.MODE_PRIVATE);
		final Map<String, ?> mapAllNoticeLists =  prefs.getAll();
		// 저장된 공지가 20개 이상일 경우 번호가 가장 작은 공지를 삭제한다.

		final int maxNotice = 20;
		// 공지 최대 개수 확인 로직
		if (mapAllNoticeLists.size() >= maxNotice) {
			int minNumber = 0;
			final Set<? extends Map.Entry<String, ?>> set = mapAllNoticeLists.entrySet();
			for (Map.Entry<String, ?> item : set) {
				final int num = Integer.valueOf(item.getKey());
				if (minNumber == 0) {
					minNumber = num;
				} else {
					minNumber = (minNumber <= num) ? minNumber : num;
				}
			}

			final SharedPreferences.Editor editor = prefs.edit();
			editor.remove(String.valueOf(minNumber));
			editor.commit();

			final Map<String, ?> mapCheck =  prefs.getAll();
			final int totalCount = mapCheck.size();
			final int count = mapCheck.size();
		}

	}

	/**
	 * Returns 0 for null data, or when the end date or time is empty or does not parse.
	 */
	public static long getEndTimeInLong(NaverNoticeData data) {
		long endTime = 0;
		if (data == null) {
			return 0;
		}
		endTime = getTimeInLong(makeTimeString(data.getExpsEndDate(), data.getExpsEndTime()));
		return endTime;
	}

	public static long getNewNoticeCountUpdateTime(Context context) {
		final SharedPreferences pref = context.getSharedPreferences("pref_key_notice_count_update", Context.MODE_PRIVATE);
		long value = pref.getLong("pref_key_notice_count_update", 0);
		// Only on the first call is nothing stored, so the baseline is set to three days before
		// now and saved. Later calls return that stored value until setNewNoticeCountUpdateTime
		// changes it.
		if (value == 0) {
			Calendar calendar = Calendar.getInstance();
			Date date = calendar.getTime();
			long todayTime = date.getTime();
			// 3일 전
			value = todayTime - 259200000L;
			setNewNoticeCountUpdateTime(context, value);
		}
		return value;
	}

	public static long getSaveCloseOption(Context context, String prefKey) {
		final SharedPreferences prefs = context.getSharedPreferences("pref_key_notices", Context.MODE_PRIVATE);
		long date = 0;
		try {
			// If the key holds a Boolean confirm flag instead of a long, getLong throws
			// ClassCastException, which is caught so that 0 is returned.
			date = prefs.getLong(prefKey, 0);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	public static NaverNoticeData getSavedUpdateNoticeInfo(Context context) {
		NaverNoticeData result = null;
		if (context != null) {
			try{
				java.util.Objects.requireNonNull(context);
				SharedPreferences pref = context.getSharedPreferences("pref_key_saved_update", Context.MODE_PRIVATE);
				String savedData = pref.getString("saved_updateinfo", "");

				// Any failure here, including a stored value that does not deserialize to
				// NaverNoticeData, is printed and null is returned.
				result = (NaverNoticeData)ObjectSerializer.deserialize(savedData);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}

	public static long getSavedUpdateTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("pref_key_saved_update", Context.MODE_PRIVATE);
		// 0 means no update time has been saved.
		long value = pref.getLong("saved_updatetime", 0);
		return value;
	}

	public static long getStartTimeInLong(NaverNoticeData data) {
		long startTime = 0;
		if (data == null) {
			return 0;
		}

		startTime = getTimeInLong(makeTimeString(data.getExpsStartDate(), data.getExpsStartTime()));
		return startTime;
	}

	private static long getTimeInLong(String timeString) {
		long result = 0;
		try {
			// Parses in the device's default time zone to the minute. A null string from
			// makeTimeString makes parse throw, and that becomes 0, so callers treat the bound as
			// missing.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			result = format.parse(timeString).getTime();
		} catch (Exception e) {
			result = 0;
			e.printStackTrace();
		}
		return result;
	}

	private static boolean isBetween(long startTime, long endTime, long nowTime) {
		// Both bounds are inclusive: with start 1000 and end 2000, a now of 2000 gives true and
		// 2001 gives false.
		return (nowTime >= startTime && nowTime <= endTime) ? true : false;
	}

	public static boolean isConfirmedNotice(Context context, int seq) {
		final SharedPreferences prefs = context.getSharedPreferences("pref_key_notices", Context.MODE_PRIVATE);
		boolean bCheck = false;
		try {
			// getBoolean throws ClassCastException when the key holds a long close option, and
			// that case is reported as not confirmed.
			bCheck = prefs.getBoolean(String.valueOf(seq), false);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return bCheck;
	}

	public static boolean isLatestVersion(Context context, NaverNoticeData data) {
		boolean latest = false;
		if (context != null) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

				// A non-numeric updateVersion throws NumberFormatException, which this catch does
				// not take, so it reaches the caller. For example, versionCode 120 against "118"
				// counts as latest.
				if (packageInfo.versionCode >= Integer.parseInt(data.getUpdateVersion())) {
					latest = true;
				}
			} catch (PackageManager.NameNotFoundException nnfe) {
				nnfe.printStackTrace();
			}
		}
		return latest;
	}

	/**
	 * Only these two http prefixes count as market links, so https store links go to the browser
	 * branch of showLink.
	 */
	private static boolean isMarketWeb(String applinkURL) {
		return
			applinkURL.startsWith("http://market.android.com/details?")
			|| applinkURL.startsWith("http://market.android.com/search?");
	}

	public static boolean isNaverAppStoreInstalled(Context context) {
		boolean success = false;
		if (context != null) {
			try {
				// getPackageInfo throws NameNotFoundException when the package is absent, which
				// leaves success false.
				final PackageInfo info = context.getPackageManager()
						.getPackageInfo("com.nhn.android.appstore", PackageManager.GET_META_DATA);
				if (info != null) {
					success = true;
				}
			} catch(PackageManager.NameNotFoundException notFound) {
			}
		}
		return success;
	}

	/**
	 * 사용자가 보지 않은 신규 공지 여부 검사
	 *
	 * @param lastCheckTime 마지막으로 사용자가 앱을 사용한 시간
	 */
	public static boolean isNewNotice(Context context, NaverNoticeData noticeData, long lastCheckTime) {
		try {
			final long nowDeviceTimeOrServerTime = Calendar.getInstance().getTime().getTime();
			final long startTime = getStartTimeInLong(noticeData);
			final long endTime = getEndTimeInLong(noticeData);
			// All four conditions must hold: both bounds parsed, the end not yet passed, and the
			// last check earlier than the start. With a last check of 100, start 200, end 500 and
			// now 300, the result is true. A last check of 250 gives false, because the notice had
			// already started by then.
			if (startTime != 0 && endTime != 0 && endTime >= nowDeviceTimeOrServerTime && lastCheckTime < startTime) {
				return true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isNoticeKey(Context context, int seq){
		final SharedPreferences prefs = context.getSharedPreferences("pref_key_notices", Context.MODE_PRIVATE);
		final Map<String, ?> list = prefs.getAll();
		final Set<? extends Map.Entry<String, ?>> getKey = list.entrySet();
		boolean bCheck = false;
		// Every key is parsed as an int during the scan. Only a matching key whose value is a
		// Boolean, as written by addConfirmedNotice, counts, so a long close option under the same
		// seq gives false.
		for (Map.Entry<String, ?> item : getKey) {
			int sec = Integer.valueOf(item.getKey());
			Object temp = item.getValue();

			if (seq == sec) {
				if (temp instanceof Boolean) {
					bCheck = true;
					break;
				}
			}
		}

		return bCheck;
	}

	/**
	 * 특정일이 지났는지 여부 검사.
	 *
	 * @param checkDate 지났는지 여부를 검사할 날짜 Date 형태
	 * @return Date가 지났으면 true 지나지 않았으면 false를 반환합니다.
	 */
	public static boolean isOutOfDateNotice(Date checkDate) {
		// Adds one day to checkDate itself, so the caller's Date is changed, and Date rolls day 31
		// into the next month. The notice counts as out of date only once now is after the day
		// following checkDate.
		checkDate.setDate(checkDate.getDate() + 1);

		Date today = Calendar.getInstance().getTime();
		if (today.after(checkDate))
			return true;

		return false;
	}

	public static boolean isValidNotice(NaverNoticeData data) {
		try {
			final long nowDeviceTimeOrServerTime = Calendar.getInstance().getTime().getTime();
			final long startTime = getStartTimeInLong(data);
			final long endTime = getEndTimeInLong(data);
			// A missing or unparseable bound makes the notice invalid rather than open-ended.
			if (startTime != 0 && endTime != 0) {
				return isBetween(startTime, endTime, nowDeviceTimeOrServerTime);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static String makeTimeString(String date, String time) {
		// Both parts are required. If either is null or empty the result is null, which
		// getTimeInLong turns into 0.
		if (!(TextUtils.isEmpty(date) || TextUtils.isEmpty(time))) {
			date = date + " " + time;
		} else {
			date = null;
		}

		return date;
	}

	private static void removeConfirmNotice(Context context, int seq) {
		SharedPreferences pref = context.getSharedPreferences("pref_key_notices", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(String.valueOf(seq));
		editor.commit();
	}

	public static void removeEventSaveData(Context context, int seq) {
		// Acts only when the key holds a Boolean. A confirmed (true) notice is removed and then
		// rewritten as the long -1 close option, so its key remains but isNoticeKey becomes false.
		// An unconfirmed notice is simply removed.
		if (NaverNoticeUtil.isNoticeKey(context, seq)) {
			if (NaverNoticeUtil.isConfirmedNotice(context, seq)) {
				removeConfirmNotice(context, seq);
				NaverNoticeUtil.setSaveCloseOption(context, seq, -1);
			} else {
				removeConfirmNotice(context, seq);
			}
		}
	}

	public static void restoreImportantBundleState(Bundle bundle) {
		if (bundle != null) {
			// These keys must match saveImportantBundleState one for one. A missing key leaves the
			// field at the Bundle default of null, 0 or false.
			NaverNoticeManager.sServerDomain = bundle.getString("server_domain");
			NaverNoticeManager.sServerType = bundle.getInt("intent_host_domain");
			NaverNoticeManager.sAppCode = bundle.getString("app_name");
			NaverNoticeManager.sNClicksUserAgent = bundle.getString("intent_user_agent");
			NaverNoticeManager.sNClicksReferer = bundle.getString("intent_referer");
			NaverNoticeManager.sIsTest = bundle.getBoolean("is_test");
		}
	}

	public static void saveImportantBundleState(Bundle bundle) {
		if (bundle != null) {
			bundle.putString("server_domain", NaverNoticeManager.sServerDomain);
			bundle.putInt("intent_host_domain", NaverNoticeManager.sServerType);
			bundle.putString("app_name", NaverNoticeManager.sAppCode);
			bundle.putString("intent_user_agent", NaverNoticeManager.sNClicksUserAgent);
			bundle.putString("intent_referer", NaverNoticeManager.sNClicksReferer);
			bundle.putBoolean("is_test", NaverNoticeManager.sIsTest);
		}
	}

	public static void saveUpdateNoticeInfo(Context context, NaverNoticeData data) {
		try {
			NaverNoticeData savedData = getSavedUpdateNoticeInfo(context);
			// Writes only when nothing usable is saved or the incoming updateVersion is
			// numerically greater, so saved "120" and incoming "118" keeps the saved notice. An
			// unparseable version throws, and the catch leaves the stored value untouched.
			if (savedData == null || data == null
					|| Integer.parseInt(data.getUpdateVersion()) > Integer.parseInt(savedData.getUpdateVersion())) {
				String objectStr = null;

				objectStr = ObjectSerializer.serialize(data);

				SharedPreferences.Editor editor = context.getSharedPreferences("pref_key_saved_update", Context.MODE_PRIVATE).edit();
				editor.putString("saved_updateinfo", objectStr);
				editor.commit();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void setNewNoticeCountUpdateTime(Context context, long time) {
		final SharedPreferences.Editor editor = context.getSharedPreferences("pref_key_notice_count_update", Context.MODE_PRIVATE).edit();

		editor.putLong("pref_key_notice_count_update", time);
		editor.commit();
	}

	public static void setSaveCloseOption(Context context, int seq, int clue) {
		// clue is a day count added to now: 7 stores now plus seven days in milliseconds, and 0
		// stores now. -1 is stored unchanged as the marker that removeEventSaveData writes.
		if (clue != -1) {
			final Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, clue);
			final long date = calendar.getTimeInMillis();
			setSaveCloseOption(context, String.valueOf(seq), date);
		} else {
			final long date = -1;
			setSaveCloseOption(context, String.valueOf(seq), date);
		}
	}

	private static void setSaveCloseOption(Context context, String prefKey, long value) {
		final SharedPreferences pref = context.getSharedPreferences("pref_key_notices", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();

		// Writes a long under the same seq key that addConfirmedNotice uses for its Boolean,
		// replacing that flag.
		editor.putLong(prefKey, value);
		editor.commit();
	}

	public static void setSavedUpdateTime(Context context, long time) {
		SharedPreferences.Editor editor = context.getSharedPreferences("pref_key_saved_update", Context.MODE_PRIVATE).edit();
		editor.putLong("saved_updatetime", time);
		editor.commit();
	}

	public static void showAlertDialog(String msg, Context context, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		Resources resources = context.getResources();
		String ok;
		ok = resources.getString(R.string.notice_popup_ok);
		builder.setPositiveButton(ok, listener);

		AlertDialog alertDialog = builder.create();
		try {
			// If show fails, the exception is printed and no dialog appears, and the caller is not
			// told.
			alertDialog.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Link로 이동합니다.
	 * 마켓 링크는 외부 앱으로 열고, http:, https: 스킴은 {@link NaverNoticeBrowser}로, 그 외 스킴은 암시적 인텐트로 엽니다.
	 *
	 * @param linkUrl 링크주소
	 */
	public static void showLink(Context context, String linkUrl) {
		// linkUrl must not be null, because startsWith is called on it before any other check.
		final boolean marketApplink = linkUrl.startsWith("market://");

		if (marketApplink || isMarketWeb(linkUrl)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(linkUrl));
			try {
				context.startActivity(intent);
			} catch (Throwable e) {
				e.printStackTrace();
				// 실패하면 한번 더 시도를 한다.
				try {
					intent.setData(Uri.parse(linkUrl));
					context.startActivity(intent);
				} catch (Exception e1) {
				}
			}
		} else {
			Intent intent;

			if (URLUtil.isHttpUrl(linkUrl) || URLUtil.isHttpsUrl(linkUrl)) {
				// 내부 브라우저
				intent = new Intent(context, NaverNoticeBrowser.class);
				intent.setData(Uri.parse(linkUrl));
			} else {
				// 암시적 인텐트 실행
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(linkUrl));
			}

			// This start is not wrapped in a try, so a scheme with no handling activity throws
			// ActivityNotFoundException to the caller.
			context.startActivity(intent);
		}
	}

	public static void updateApp(Context context, NaverNoticeData data) {
		if (context != null && data != null) {
			// The app store route is tried first. The data's linkURL, opened through showLink, is
			// the fallback when that route declines or fails.
			if (!updateWithAppStoreApp(context, data)) {
				showLink(context, data.getLinkURL());
			}
		}
	}

	/**
	 * 네이버앱스토어 미설치 및 지원하지 않는 환경에서는 false가 반환된다.
	 */
	private static boolean updateWithAppStoreApp(Context context, NaverNoticeData data) {
		// Declines unless appstoreYn equals "Y" (ignoring case) and the store package is
		// installed.
		if (context == null || data == null || !"Y".equalsIgnoreCase(data.getAppStoreYN())
				|| !isNaverAppStoreInstalled(context)) {
			return false;
		}

		boolean success = false;
		try {
			Uri uri = Uri.parse(
				"appstore://store?version=7&action=view&packageName=" + context.getPackageName());

			Intent intent = new Intent();
			intent.setData(uri);

			context.startActivity(intent);
			// success becomes true only after startActivity returns without throwing. Any
			// exception leaves it false, so updateApp falls back to the link.
			success = true;
		} catch(ActivityNotFoundException notFound) {
			notFound.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return success;
	}
}
