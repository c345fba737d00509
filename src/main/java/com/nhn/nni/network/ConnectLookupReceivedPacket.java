/*
 * Adapter that hands each JSON packet the socket channel receives during a lookup-server
 * connection to the owning task's controller.
 */
package com.nhn.nni.network;

import org.json.JSONObject;

class ConnectLookupReceivedPacket implements NNISocketChannel.ReceivedPacket {

	private final ConnectLookupServerTask task;

	ConnectLookupReceivedPacket(ConnectLookupServerTask task) {
		this.task = task;
	}

	@Override
	public void onReceivedPacket(JSONObject data) {
		task.networkController.receivedPacket(data);
	}

}
