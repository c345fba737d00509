/*
 * Reads connectivity facts from system services: carrier name, roaming and data state, the
 * connected network type as a text label, Wi-Fi DHCP data, MAC address and SSID, and the
 * airplane-mode setting. Each method takes a Context to reach the service, queries it on every
 * call and keeps no state between calls.
 */
package com.nhn.android.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class NetworkInfo {

	/**
	 * Plain holder filled by getCarrierInfo; dataState holds the value returned by
	 * TelephonyManager.getDataState.
	 */
	static class CarrierInfo {
		public String carrierName = null;
		public boolean isRoaming = false;
		public int dataState = 0;
	}

	public static CarrierInfo getCarrierInfo(Context context) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		CarrierInfo carrier = new CarrierInfo();

		carrier.carrierName = telManager.getNetworkOperatorName();
		carrier.isRoaming = telManager.isNetworkRoaming();
		carrier.dataState = telManager.getDataState();

		return carrier;
	}

	/**
	 * Returns "MOBILE", "WIFI" or "BLUETOOTH" for the first type found connected in that order,
	 * "UNKNOWN" when none is connected, and "NONE" when the ConnectivityManager service is
	 * unavailable.
	 */
	public static String getConnectedNetwork(Context context) {

		String connectedNetwork = "";

		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan != null) {
			// Mobile is checked first, so mobile wins when both mobile and Wi-Fi report connected.
			android.net.NetworkInfo networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null && networkInfo.isConnected()) {
				connectedNetwork = "MOBILE";
			} else {
				networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (networkInfo != null && networkInfo.isConnected()) {
					connectedNetwork = "WIFI";
				} else {
					networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
					if (networkInfo != null && networkInfo.isConnected()) {
						connectedNetwork = "BLUETOOTH";
					} else {
						connectedNetwork = "UNKNOWN";
					}
				}
			}
		} else {
			connectedNetwork = "NONE";
		}

		return connectedNetwork;

	}

	/**
	 * wifi 연결시 Dhcp 정보를 반환한다.
	 * 
	 * @param context
	 * @return
	 */
	public static DhcpInfo getDhcpInfo(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			// Null is returned both when there is no WifiManager and when it has no DHCP data.
			DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
			if (dhcpinfo != null) {
				return dhcpinfo;
			}
		}
		return null;
	}

	public static String getWIFIMacAdddress(Context context) {
		String macAddessWifi = null;
		// Any exception, including a missing WifiManager or connection info, yields null.
		try {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifi = wifiMan.getConnectionInfo();

			macAddessWifi = wifi.getMacAddress();
		} catch (Exception e) {

		}
		return macAddessWifi;
	}

	public static String getWifiAPName(Context context) {

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo connectedWifi = wifiManager.getConnectionInfo();
			if (connectedWifi != null) {
				// The SSID is returned as WifiInfo reports it, which wraps names that decode as
				// UTF-8 in double quotes.
				return connectedWifi.getSSID();
			}
		}
		return null;
	}

	public static boolean isAirplainMode(Context context) {
		// The airplane-mode key is read with 0 as default, so a missing value counts as off and
		// only 1 counts as on.
		return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
	}

}
