/*
 * Runnable that builds one line holding the library version name and the client type derived from
 * the controller's service context, then writes it both through Logger.m under tag NNI and through
 * Logger.i.
 */
package com.nhn.nni.network;

import com.nhn.nni.Logger;
import com.nhn.nni.NNIConstant;

class LogVersionTask implements Runnable {

	private final NNINetworkController networkController;

	LogVersionTask(NNINetworkController networkController) {
		this.networkController = networkController;
	}

	@Override
	public void run() {
		String message = "NNI Version: " + NNIConstant.VERSION_NAME + ", "
				+ "Server Information: "
				+ NNIConstant.getClientType(networkController.mServiceContext);
		Logger.m("NNI", message);
		Logger.i(message);
	}

}
