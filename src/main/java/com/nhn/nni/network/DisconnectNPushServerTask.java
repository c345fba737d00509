/*
 * Runnable that disconnects the push server through the NNISocketChannel instance; a null instance
 * is skipped, and any exception is logged instead of reaching the executing thread.
 */
package com.nhn.nni.network;

import com.nhn.nni.Logger;

class DisconnectNPushServerTask implements Runnable {

	private final NNINetworkController networkController;

	DisconnectNPushServerTask(NNINetworkController networkController) {
		this.networkController = networkController;
	}

	@Override
	public void run() {
		try {
			NNISocketChannel npushSocketChannel = NNISocketChannel
					.getInstance();
			if (npushSocketChannel != null) {
				npushSocketChannel.disconnectNPushServer();
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

}
