/*
 * Runnable that opens the lookup-server connection through the NNISocketChannel instance, unless
 * the controller reports status 5. It stores the channel on the controller and installs the two
 * adapter callbacks before connecting, so anything the channel reports from then on reaches the
 * controller. It then connects in mode 0 with the controller's requestConnectLookupJson.
 */
package com.nhn.nni.network;

import com.nhn.nni.Logger;

import java.io.IOException;

class ConnectLookupServerTask implements Runnable {

	final NNINetworkController networkController;

	ConnectLookupServerTask(NNINetworkController networkController) {
		this.networkController = networkController;
	}

	@Override
	public void run() {
		try {
			if (networkController.getCurrentNetworkStatus() != 5) {
				Logger.d("Runnable ConnectNniHandler, connectLookupServerTask");
				networkController.npushSocketChannel = NNISocketChannel
						.getInstance();
				networkController.npushSocketChannel
						.setReceivedPacket(new ConnectLookupReceivedPacket(
								this));
				networkController.npushSocketChannel
						.setNetworkStatusChanged(new ConnectLookupNetworkStatus(
								this));
				int result = networkController.npushSocketChannel
						.connectNPushServer(0,
								networkController.requestConnectLookupJson);
				// A result of 0 counts as success, and the channel's own run loop is then started
				// on a new thread, but not once the controller is shut down.
				if (result == 0
						&& !networkController.isShutdown()) {
					new Thread(networkController.npushSocketChannel).start();
				}
			} else {
				Logger.d("Runnable ConnectNniHandler before return = "
						+ networkController.getCurrentNetworkStatus());
			}
		} catch (IOException e) {
			Logger.e(e);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

}
