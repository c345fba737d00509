/*
 * Runnable that sends every packet in the controller's preparedPackets list, in list order,
 * through the NNISocketChannel instance, then clears the list. It is synchronized on this task
 * object.
 */
package com.nhn.nni.network;

import com.nhn.nni.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class RequestApiCallTask implements Runnable {

	private final NNINetworkController networkController;

	RequestApiCallTask(NNINetworkController networkController) {
		this.networkController = networkController;
	}

	@Override
	public synchronized void run() {
		try {
			Logger.d("NNINetworkController.requestApiCallTask is called");
			NNISocketChannel npushSocketChannel = NNISocketChannel
					.getInstance();
			if (networkController.preparedPackets.size() != 0) {
				for (int i = 0; i < networkController.preparedPackets.size(); i++) {
					JSONObject packet = networkController.preparedPackets
							.get(i);
					int command = packet.getInt("command");
					npushSocketChannel.sendRequestPacket(packet);
					// After a command 3587 packet, checkHandshakeTask is posted on
					// networkExecuteHandler to run 30,000 ms later, which restarts the service.
					switch (command) {
					case 3587:
						networkController.networkExecuteHandler.postDelayed(
								networkController.checkHandshakeTask,
								1000 * 30);
						break;
					default:
						break;
					}
				}
				// The list is cleared only after the whole loop. If a send or getInt throws, the
				// error is logged, and both the sent and the unsent packets stay in the list.
				networkController.preparedPackets.clear();
			}
		} catch (IOException e) {
			Logger.e(e);
		} catch (JSONException e) {
			Logger.e(e);
		}
	}

}
