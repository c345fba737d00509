/*
 * Holds the service type, server type and connection flag given at construction, which the getters
 * return unchanged; constructing one also sets the WELog level from the server type.
 */
package com.nhn.android.welogin;

import com.nhn.android.welogin.WELoginConstant.WELoginServerType;
import com.nhn.android.welogin.WELoginConstant.WELoginServiceType;
import com.nhn.android.welogin.util.WELog;

public class Configuration {
	private WELoginServiceType serviceType = WELoginServiceType.WE;
	private WELoginServerType serverType = WELoginServerType.REAL;
	private boolean useUrlConnection;

	public Configuration(WELoginServiceType serviceType, WELoginServerType serverType, boolean useUrlConnection) {
		this.serviceType = serviceType;
		this.serverType = serverType;

		// REAL sets level 100; every other server type, null included, sets level 1.
		if (this.serverType == WELoginServerType.REAL)
			WELog.setLevel(100);
		else
			WELog.setLevel(1);
		this.useUrlConnection = useUrlConnection;
	}

	public WELoginServerType getServerType() {
		return serverType;
	}

	public WELoginServiceType getServiceType() {
		return serviceType;
	}

	public boolean isUseUrlConnection() {
		return useUrlConnection;
	}

}
