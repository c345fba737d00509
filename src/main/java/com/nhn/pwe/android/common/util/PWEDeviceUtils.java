package com.nhn.pwe.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 *  PWEDeviceUtils
 * 
 *          PWEDeviceUtils Class 정보를 제공한다.
 * </pre>
 */
public class PWEDeviceUtils {

	private static final String PREF_COMMON_FILE = "prefCommonFile";

	// 특정 기기에서 android id가 고정값으로 나타나는 버그가 있음.
	public static final String ANDROID_ID_IN_BUG = "9774d56d682e549c";

	// 특정 기기에서 device id를 0으로 반환하는 버그가 있음.
	public static final String ANDROID_ID_ZERO = "000000000000000";

	/**
	 * 
	 * 함수 명 : createAppVersion
	 * 함수 설명 : 어플리케이션 버전 정보
	 * 
	 * @param context Context 정보
	 * @return 버전정보
	 */
	public static String createAppVersion(Context context) {
		return createAppVersion(context, context.getPackageName());
	}

	/**
	 * 
	 * 함수 명 : createAppVersion
	 * 함수 설명 : 어플리케이션 버전 정보
	 * 
	 * @param context Context 정보
	 * @param packageName 패키지명
	 * @return 버전정보
	 */
	public static String createAppVersion(Context context, String packageName) {

		// Stays "x.x" when the package is not found; versionName itself may still come back null
		// for a found package.
		String appVersion = "x.x";

		try {
			appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}

		return appVersion;
	}

	/**
	 * 
	 * 함수 명 : createDeviceType
	 * 함수 설명 : 디바이스 OS 및 모델 정보
	 * 
	 * @return OS&Model 정보
	 */
	public static String createDeviceType() {
		return String.format("Android OS %s; %s;", Build.VERSION.RELEASE, Build.MODEL);
	}

	/**
	 * 
	 * 함수 명 : createDeviceUniqueId
	 * 함수 설명 : 기기 고유key
	 * 
	 * @param context Context 정보
	 * @return 디바이스 고유 ID
	 */

	public static String createDeviceUniqueId(Context context) {

		// 저장된 device unique id 가 있다면 사용한다.
		String deviceUniqueId = getSavedDeviceUniqueId(context);

		// A stored id is reused as is, so once saved the value never changes until the preferences
		// are cleared.
		if (StringUtils.isNotBlank(deviceUniqueId) == false) {

			// android Id 를 확인한다.
			deviceUniqueId = getAndroidId(context);

			// android Id가 잘못된 값이면 임의의 UUID를 생성하여 사용한다.
			if (StringUtils.isBlank(deviceUniqueId)) {
				// Random fallback when the platform id is rejected; it is only stable because it
				// is saved below.
				deviceUniqueId = UUID.randomUUID().toString();
			}

			// The chosen id is persisted whichever source produced it, so later calls skip the
			// platform lookup.
			saveDeviceUniqueId(deviceUniqueId, context);
		}
		return deviceUniqueId;
	}

	/**
	 * 
	 * 함수 명 : getAndroidId
	 * 함수 설명 : 유효한 디바이스 유니크 아이디 반환
	 * 
	 * @param context 컨텍스트 정보
	 * @return 디바이스 ID
	 */
	private static String getAndroidId(Context context) {
		String androidId = "";

		// May return null or one of the known fixed values; both are turned into null below so the
		// caller falls back to a UUID.
		androidId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		if (isInvalidAndroidId(androidId)) {
			androidId = null;
		}

		return androidId;

	}

	/**
	 * 
	 * 함수 명 : getSavedDeviceUniqueId
	 * 함수 설명 : 저장된 디바이스 ID
	 * 
	 * @param context Context
	 * @return 저장된 디바이스 ID
	 */
	private static String getSavedDeviceUniqueId(Context context) {

		String savedDeviceUniqueId = null;

		SharedPreferences pref = getSharedPreferences(context);
		// The preference key reuses the file name constant, so file name and key are the same
		// string.
		savedDeviceUniqueId = pref.getString(PREF_COMMON_FILE, null);

		return savedDeviceUniqueId;
	}

	/**
	 * 
	 * 함수 명 : getSharedPreferences
	 * 함수 설명 : 공용영역 SharedPreferences
	 * 
	 * @param context Context
	 * @return 공용영역 SharedPreferences
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREF_COMMON_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * 
	 * 함수 명 : isInvalidAndroidId
	 * 함수 설명 : 디바이스 유효 검증
	 * 
	 * @param androidId 유니크 아이디
	 * @return 값 정상여부
	 */
	private static boolean isInvalidAndroidId(String androidId) {

		// Blank, all zeros and the one fixed value are all rejected because they are not unique
		// per device.
		return StringUtils.isBlank(androidId) || ANDROID_ID_ZERO.equals(androidId) ||
				ANDROID_ID_IN_BUG.equals(androidId);
	}

	/**
	 * 
	 * 함수 명 : saveDeviceUniqueId
	 * 함수 설명 : 디바이스 ID 저장
	 * 
	 * @param deviceUniqueId 디바이스 ID
	 * @param context Context
	 */
	private static void saveDeviceUniqueId(String deviceUniqueId, Context context) {

		SharedPreferences pref = getSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_COMMON_FILE, deviceUniqueId);
		// commit writes synchronously, so the id is on disk before createDeviceUniqueId returns.
		edit.commit();

	}

}
