/*
 * Runnable that, when the controller reports the network available, asks the NNISocketChannel
 * instance to reset its push-server connection. A null instance is skipped and exceptions are
 * logged; with no network it does nothing.
 */
package com.nhn.nni.network;

import com.nhn.nni.Logger;

class ResetNPushServerTask implements Runnable {

	private final NNINetworkController networkController;

	ResetNPushServerTask(NNINetworkController networkController) {
		this.networkController = networkController;
	}

	@Override
	public void run() {
		if (networkController.isNetworkAvailable()) {
			try {
				NNISocketChannel npushSocketChannel = NNISocketChannel
						.getInstance();
				if (npushSocketChannel != null) {
					npushSocketChannel.resetConnectNPushServer();
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

}
