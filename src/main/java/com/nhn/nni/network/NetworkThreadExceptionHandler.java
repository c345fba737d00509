/*
 * Uncaught-exception handler for the network thread. It logs the failure and sends a crash report
 * through NeloLog at most once per 24 hours, judged by a timestamp in NNIPreferences. It then
 * waits 10 seconds and restarts the controller's service.
 */
package com.nhn.nni.network;

import com.nhn.nni.Logger;
import com.nhn.nni.NNIPreferences;
import com.nhn.npush.NPushMessaging;
import com.nhncorp.nelo2.android.NeloLog;

class NetworkThreadExceptionHandler implements
		Thread.UncaughtExceptionHandler {

	final NNINetworkController networkController;

	NetworkThreadExceptionHandler(NNINetworkController networkController) {
		this.networkController = networkController;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.e("Network Thread is going to Die!!!", ex);
		// 로그 전송 (하루에 한 번)
		if (System.currentTimeMillis() - NNIPreferences
				.getLastSentNetwork(networkController.mServiceContext) > 24 * 60
				* 60 * 1000) {
			// Exceptions and Errors from reporting are swallowed, so they cannot block the sleep
			// and restart below.
			try {
				String deviceId = NPushMessaging.getDeviceId(
						networkController.mServiceContext, 16);
				String message = deviceId + " / " + ex.getMessage();
				NeloLog.crashWithInstanceName(
						"NNI_NELO", ex,
						"NETWORK_THREAD_UNCAUGHT_EXCEPTION",
						message);
			} catch (Exception e) {
			} catch (Error e) {
			}
			NNIPreferences.setLastSentNetwork(
					networkController.mServiceContext,
					System.currentTimeMillis());
		}
		try {
			// delay for 10 seconds
			Thread.sleep(1000 * 10);
		} catch (InterruptedException e) {
			Logger.e(e);
		} finally {
			networkController.restartService();
		}
	}

}
