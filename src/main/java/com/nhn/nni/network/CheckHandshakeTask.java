/*
 * Runnable that asks the shared NNINetworkController to restart its service; RequestApiCallTask
 * posts it 30 seconds after sending a command 3587 packet.
 */
package com.nhn.nni.network;

import com.nhn.nni.Logger;

class CheckHandshakeTask implements Runnable {

	final NNINetworkController networkController;

	CheckHandshakeTask(NNINetworkController networkController) {
		this.networkController = networkController;
	}

	@Override
	public synchronized void run() {
		Logger.i("NNINetworkController.checkHandshakeTask is called");
		networkController.restartService();
	}

}
