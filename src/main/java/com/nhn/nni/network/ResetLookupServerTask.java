/*
 * Runnable that, when the controller reports the network available, asks the NNISocketChannel
 * instance to reset its lookup-server connection. A null instance is skipped and exceptions are
 * logged; with no network it does nothing.
 */
package com.nhn.nni.network;

import com.nhn.nni.Logger;

class ResetLookupServerTask implements Runnable {

	private final NNINetworkController networkController;

	ResetLookupServerTask(NNINetworkController networkController) {
		this.networkController = networkController;
	}

	@Override
	public void run() {
		if (networkController.isNetworkAvailable()) {
			try {
				NNISocketChannel npushSocketChannel = NNISocketChannel
						.getInstance();
				if (npushSocketChannel != null) {
					npushSocketChannel.resetConnectLookupServer();
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

}
