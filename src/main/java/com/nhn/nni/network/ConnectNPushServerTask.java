/*
 * Runnable that connects to the push server. It mirrors ConnectLookupServerTask but uses mode 1
 * and the controller's requestConnectJson, with anonymous callbacks in place of the adapter
 * classes. When the controller's status is not 5, it stores the NNISocketChannel instance on the
 * controller and routes received packets and status changes back to the controller. It then
 * connects, and on result 0 starts the channel on a fresh thread unless the controller is shut
 * down.
 */
package com.nhn.nni.network;

import com.nhn.nni.Logger;

import java.io.IOException;

import org.json.JSONObject;

class ConnectNPushServerTask implements Runnable {

	final NNINetworkController networkController;

	ConnectNPushServerTask(NNINetworkController networkController) {
		this.networkController = networkController;
	}

	/**
	 * Synchronized on this task object, so two overlapping runs of the same instance cannot
	 * interleave their connect steps; separate instances are not serialized against each other.
	 */
	@Override
	public synchronized void run() {
		try {
			if (networkController.getCurrentNetworkStatus() != 5) {
				Logger.d("Runnable ConnectNniHandler, connectNPushServerTask");
				networkController.npushSocketChannel = NNISocketChannel
						.getInstance();
				networkController.npushSocketChannel
						.setReceivedPacket(new NNISocketChannel.ReceivedPacket() {
							@Override
							public void onReceivedPacket(JSONObject data) {
								networkController.receivedPacket(data);
							}
						});
				networkController.npushSocketChannel
						.setNetworkStatusChanged(new NNISocketChannel.NetworkStatusChanged() {
							@Override
							public void onNetworkStatusChanged(int status) {
								networkController.networkStatusChanged(status);
							}
						});
				int result = networkController.npushSocketChannel
						.connectNPushServer(1,
								networkController.requestConnectJson);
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
