/*
 * Gives the device id used for statistics by delegating to PWEDeviceUtils.createDeviceUniqueId;
 * the private constructor leaves only the static call.
 */
package com.nhn.android.system;

import android.content.Context;

import com.nhn.pwe.android.common.util.PWEDeviceUtils;

/**
 * Id of this device as the statistics (LCS) know it: the suite's device unique id.
 */
public class DeviceID {

	private DeviceID() {
	}

	public static String getUniqueDeviceId(Context context) {
		return PWEDeviceUtils.createDeviceUniqueId(context);
	}
}
