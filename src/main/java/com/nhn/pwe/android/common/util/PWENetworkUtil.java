package com.nhn.pwe.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <pre>
 *  PWENetworkUtil
 * 
 *          PWENetworkUtil Class 정보를 제공한다.
 * </pre>
 */
public class PWENetworkUtil {

	public static final int NETWORK_STATUS_NONE = 0;
	public static final int NETWORK_STATUS_WIFI = 1;
	public static final int NETWORK_STATUS_3G = 2;
	public static final int NETWORK_STATUS_WIBRO = 3;
	public static final int NETWORK_STATUS_BLUETOOTH = 4;

	/**
	 * Used in place of a named ConnectivityManager constant for the Bluetooth type.
	 */
	private static final int TYPE_BLUETOOTH = 7;

	private PWENetworkUtil() {
	}

	/**
	 * 
	 * 함수 명 : getNetworkInfo
	 * 함수 설명 : 현재 접속중인 네트워크 정보
	 * 
	 * @param context Context 정보
	 * @return 네트워크 타입
	 */
	public static int getNetworkInfo(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checked in priority order WiFi, WiMAX, mobile, Bluetooth; the first connected type wins
		// even if several are up.
		if (isAvailable(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI))) {
			return NETWORK_STATUS_WIFI;
		}

		if (isAvailable(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX))) {
			return NETWORK_STATUS_WIBRO;
		}

		if (isAvailable(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))) {
			return NETWORK_STATUS_3G;
		}

		if (isAvailable(connectivityManager.getNetworkInfo(TYPE_BLUETOOTH))) {
			return NETWORK_STATUS_BLUETOOTH;
		}

		return NETWORK_STATUS_NONE;

	}

	/**
	 * 
	 * 함수 명 : isAvailable
	 * 함수 설명 : 네트워크 Connection 여부
	 * 
	 * @param info 네트워크 정보
	 * @return Connection 여부
	 */

	private static boolean isAvailable(NetworkInfo info) {

		// A type unsupported on the device yields null info and counts as not connected.
		if (info != null && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}

		return false;

	}
}
