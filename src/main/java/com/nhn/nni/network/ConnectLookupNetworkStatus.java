/*
 * Adapter that forwards network status changes reported by the socket channel during a
 * lookup-server connection to the controller held by the owning ConnectLookupServerTask.
 */
package com.nhn.nni.network;

class ConnectLookupNetworkStatus implements NNISocketChannel.NetworkStatusChanged {

	private final ConnectLookupServerTask task;

	ConnectLookupNetworkStatus(ConnectLookupServerTask task) {
		this.task = task;
	}

	@Override
	public void onNetworkStatusChanged(int status) {
		task.networkController.networkStatusChanged(status);
	}

}
