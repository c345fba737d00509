/*
 * Static builders for the client's outgoing protocol packets. Each method fills a JSONObject with
 * a numeric command and a fresh transaction id from NNIProtocol.getTransId, and many add a
 * positional parameter JSONArray. The packet is usually logged, then handed to the
 * NNINetworkController singleton: the lookup and push connect requests go to their own controller
 * methods, and every other packet goes to requestApi. Methods returning int return the transaction
 * id they put in the packet. The subscribe and unsubscribe builders read and update shared
 * subscription state in NNIConnectedData, and may return without sending anything.
 */
package com.nhn.nni.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.nhn.nni.Logger;
import com.nhn.nni.NNIConstant;
import com.nhn.nni.NNIProtocol;
import com.nhn.nni.library.PermissionManager;
import com.nhn.nni.library.RsaCrypto;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NNIRequestApi {

	private static final int CATEGORY_ID = 0;

	/**
	 * Builds the lookup-server request (command 3400). Its only parameter is the operator country
	 * code, or the placeholder "--" when getCountryCode is negative, and it is passed to the
	 * controller's connectLookupServer.
	 */
	public static int connectLookupServer() throws JSONException {
		JSONObject connectLookupServerPacket = new JSONObject();
		connectLookupServerPacket.put("command",
				3400);
		int transId = NNIProtocol.getTransId();
		connectLookupServerPacket.put("transid", transId);

		JSONArray parameter = new JSONArray();
		PermissionManager.OperatorWrapper operator = PermissionManager.OperatorWrapper.getInstance(NNINetworkController
				.getInstance().getServiceContext());
		if (operator.getCountryCode() >= 0) {
			parameter.put(operator.getCountryCode());
		} else {
			parameter.put("--");
		}

		connectLookupServerPacket.put("parameter", parameter);

		NNINetworkController nniNetworkController = NNINetworkController
				.getInstance();
		Logger.i("NNIRequestApi.connectLookupServer(): "
				+ connectLookupServerPacket);
		nniNetworkController.connectLookupServer(connectLookupServerPacket);
		return transId;
	}

	/**
	 * Builds the push-server connect request (command 3585). The parameter array is positional, in
	 * this order: proto type 1, lan type 2, char set 200, connection kind, network information,
	 * library version, application name.
	 */
	public static int connectNPushServer() throws JSONException {
		JSONObject connectServerPacket = new JSONObject();
		connectServerPacket.put("command",
				3585);
		int transId = NNIProtocol.getTransId();
		connectServerPacket.put("transid", transId);

		JSONArray parameter = new JSONArray();
		parameter.put(1); // proto type
		parameter.put(2); // lan_type
		parameter.put(200); // char_set

		// 0: 3G network service, 1: wi-fi
		ConnectivityManager cm = (ConnectivityManager) NNINetworkController
				.getInstance().getServiceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A null active network falls into the 0 branch, the same as any non-Wi-Fi type.
		if (activeNetwork != null
				&& activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			parameter.put(1);
		} else {
			parameter.put(0);
		}

		PermissionManager.OperatorWrapper operator = PermissionManager.OperatorWrapper.getInstance(NNINetworkController
				.getInstance().getServiceContext());
		// A non-negative country code yields "country;operator;networkType" text; otherwise "--"
		// fills the slot so the later fields keep their positions.
		if (operator.getCountryCode() >= 0) {
			String networkInformation = operator.getCountryCode() + ";"
					+ operator.getOperatorCode() + ";"
					+ operator.getNetworkType();
			parameter.put(networkInformation);
		} else {
			parameter.put("--");
		}

		// NNI API Version
		parameter.put(NNIConstant.VERSION_NAME);

		// Application Name
		String packageName = NNINetworkController.getInstance()
				.getServiceContext().getPackageName();
		// The application name is the last dot-separated part of the package name, e.g.
		// com.example.app gives app. With no dot, lastIndexOf is -1 and substring(0) keeps the
		// whole name.
		int lastIndex = packageName.lastIndexOf(".");
		String applicationName = packageName.substring(lastIndex + 1);
		parameter.put(applicationName);

		connectServerPacket.put("parameter", parameter);
		Logger.i("NNIRequestApi.connectNPushServer(): " + connectServerPacket);
		NNINetworkController.getInstance().connectNPushServer(
				connectServerPacket);
		return transId;
	}

	/**
	 * The client health check (command 2129) carries no parameter array and is sent through
	 * requestApi.
	 */
	public static int requestClientHealthCheck() throws JSONException {
		JSONObject clientHealthCheckPacket = new JSONObject();
		clientHealthCheckPacket.put("command",
				2129);
		int transId = NNIProtocol.getTransId();
		clientHealthCheckPacket.put("transid", transId);
		NNINetworkController nniNetworkController = NNINetworkController
				.getInstance();
		Logger.i("NNIRequestApi.requestClientHealthCheck(): "
				+ clientHealthCheckPacket);
		nniNetworkController.requestApi(clientHealthCheckPacket);
		return transId;
	}

	/**
	 * Builds the broadcast event response (command 36631): the fixed marker "br", then the
	 * service, message and mq ids in that order.
	 */
	public static int responseBroadCastEvent(String serviceId,
			String messageId, String mqId) throws JSONException {
		JSONObject responseBroadcastEventPacket = new JSONObject();
		responseBroadcastEventPacket.put("command",
				36631);
		int transId = NNIProtocol.getTransId();
		responseBroadcastEventPacket.put("transid", transId);

		JSONArray parameter = new JSONArray();
		parameter.put("br");
		parameter.put(serviceId);
		parameter.put(messageId);
		parameter.put(mqId);

		responseBroadcastEventPacket.put("parameter", parameter);
		Logger.i("NNIRequestApi.responseBroadCastEvent(): "
				+ responseBroadcastEventPacket);
		NNINetworkController.getInstance().requestApi(
				responseBroadcastEventPacket);
		return transId;
	}

	/**
	 * Answers with command 34896 and no parameters; unlike requestClientHealthCheck, it writes no
	 * log line.
	 */
	public static int responseHealthCheck() throws JSONException {
		JSONObject healthCheckPacket = new JSONObject();
		healthCheckPacket.put("command",
				34896);
		int transId = NNIProtocol.getTransId();
		healthCheckPacket.put("transid", transId);
		NNINetworkController.getInstance().requestApi(healthCheckPacket);
		return transId;
	}

	/**
	 * Notification push response (command 36357). Its positional parameters are the constant 1,
	 * then service id, message id, originalServer and mq id; no log line is written.
	 */
	public static int responseNotiPushEvent(String serviceId, String messageId,
			int originalServer, String mqId) throws JSONException {
		JSONObject responseNotiPushEvent = new JSONObject();
		responseNotiPushEvent.put("command",
				36357);
		int transId = NNIProtocol.getTransId();
		responseNotiPushEvent.put("transid", transId);

		JSONArray parameter = new JSONArray();
		parameter.put(1);
		parameter.put(serviceId);
		parameter.put(messageId);
		parameter.put(originalServer);
		parameter.put(mqId);

		responseNotiPushEvent.put("parameter", parameter);
		NNINetworkController.getInstance().requestApi(responseNotiPushEvent);
		return transId;
	}

	/**
	 * Creates a new RSA key, then sends the public modulus, exponent and radix as top-level fields
	 * mod, exp and radix instead of a parameter array. A createKey failure is only logged, so the
	 * packet is still built from RsaCrypto's getters. No transaction id is returned.
	 */
	public static void sessionKeyExchange() throws JSONException {
		// 0x0E0B
		JSONObject sessionKeyExchangePacket = new JSONObject();
		sessionKeyExchangePacket.put("command",
				3595);
		int transId = NNIProtocol.getTransId();
		sessionKeyExchangePacket.put("transid", transId);
		try {
			RsaCrypto.getInstance().createKey();
		} catch (Exception e) {
			Logger.e(e);
		}
		sessionKeyExchangePacket.put("mod", RsaCrypto.getInstance()
				.getPublicKeyModulus());
		sessionKeyExchangePacket.put("exp", RsaCrypto.getInstance()
				.getPublicKeyExponent());
		sessionKeyExchangePacket.put("radix", RsaCrypto.getInstance()
				.getStringRadix());
		Logger.i("NNIRequestApi.sessionKeyExchange(): "
				+ sessionKeyExchangePacket);
		NNINetworkController.getInstance().requestApi(sessionKeyExchangePacket);
	}

	public static void subscribeAllService() throws JSONException {
		// 0x0E03
		JSONObject requestSubscribePacket = new JSONObject();
		requestSubscribePacket.put("command",
				3587);
		int transId = NNIProtocol.getTransId();
		requestSubscribePacket.put("transid", transId);

		JSONArray parameter = new JSONArray();
		parameter.put(1); // proto_type
		parameter.put(2); // lan_type
		parameter.put(200); // char_set
		// Without a non-empty connection id, nothing is built or sent and no subscription entry is
		// touched.
		if (NNIConnectedData.getInstance().getConnectionId() != null
				&& NNIConnectedData.getInstance().getConnectionId().length() != 0) {
			parameter.put(NNIConnectedData.getInstance().getConnectionId());
		} else {
			return;
		}
		Map<String, NNIConnectedData.SubscribeInfo> subscribeMap = NNIConnectedData
				.getInstance().getSubscribeMap();
		JSONArray service = new JSONArray();
		int total = 0;
		// Collects every type-0 entry not yet marked successful, as [targetId, serviceId, 0]. Each
		// gets this packet's transId and is marked successful before the packet is sent, so a
		// later call skips it unless its flag is reset.
		for (NNIConnectedData.SubscribeInfo item : subscribeMap.values()) {
			if (item.getType() == 0
					&& !item.isSuccess()) {
				JSONArray service_info = new JSONArray();
				service_info.put(item.getTargetId());
				service_info.put(item.getServiceId());
				service_info.put(0); // Qos
				service.put(service_info);
				item.setTransId(transId);
				item.setSuccess(true);
				total++;
			}
		}
		parameter.put(service);
		// No pending entries means no packet, e.g. a map whose type-0 entries are all already
		// successful; the connection id and service array built so far are discarded.
		if (total == 0) {
			return;
		}
		parameter.put(System.currentTimeMillis());
		String packageName = NNINetworkController.getInstance()
				.getServiceContext().getPackageName();
		// Device description string: model;manufacturer;display;SDK level;package name.
		String user_info = Build.MODEL + ";" + Build.MANUFACTURER + ";"
				+ Build.DISPLAY + ";" + Build.VERSION.SDK_INT + ";"
				+ packageName;
		parameter.put(user_info);
		requestSubscribePacket.put("parameter", parameter);
		Logger.i("NNIRequestApi.subscribeAllService(): "
				+ requestSubscribePacket);
		// Any packets still in the controller's preparedPackets list are dropped before this
		// request is handed to requestApi.
		NNINetworkController.getInstance().preparedPackets.clear();
		NNINetworkController.getInstance().requestApi(requestSubscribePacket);
	}

	/**
	 * Counterpart of subscribeAllService for type-1 entries (command 3588), without the timestamp
	 * or device fields; matching entries are stamped with this packet's transId.
	 */
	public static void unsubscribeAllService() throws JSONException {
		// 0x0E04
		JSONObject requestUnsubscribePacket = new JSONObject();
		requestUnsubscribePacket.put("command",
				3588);
		int transId = NNIProtocol.getTransId();
		requestUnsubscribePacket.put("transid", transId);

		JSONArray parameter = new JSONArray();
		parameter.put(1); // proto_type
		parameter.put(2); // lan_type
		parameter.put(200); // char_set
		if (NNIConnectedData.getInstance().getConnectionId() != null
				&& NNIConnectedData.getInstance().getConnectionId().length() != 0) {
			parameter.put(NNIConnectedData.getInstance().getConnectionId());
		} else {
			return;
		}
		Map<String, NNIConnectedData.SubscribeInfo> subscribeMap = NNIConnectedData
				.getInstance().getSubscribeMap();
		JSONArray service = new JSONArray();
		int total = 0;
		for (NNIConnectedData.SubscribeInfo item : subscribeMap.values()) {
			if (item.getType() == 1
					&& !item.isSuccess()) {
				JSONArray service_info = new JSONArray();
				service_info.put(item.getTargetId());
				service_info.put(item.getServiceId());
				service_info.put(0); // Qos
				service.put(service_info);
				item.setTransId(transId);
				total++;
			}
		}
		parameter.put(service);
		// Returns without sending when no type-1 entry is pending.
		if (total == 0) {
			return;
		}
		requestUnsubscribePacket.put("parameter", parameter);
		Logger.i("NNIRequestApi.unsubscribeAllService(): "
				+ requestUnsubscribePacket);
		NNINetworkController.getInstance().requestApi(requestUnsubscribePacket);
	}

	/**
	 * Command 3566 with no parameters, sent through requestApi; the transaction id is not
	 * returned.
	 */
	public static void useNewSessionKey() throws JSONException {
		JSONObject useNewSessionKeyPacket = new JSONObject();
		useNewSessionKeyPacket.put("command",
				3566);
		int transId = NNIProtocol.getTransId();
		useNewSessionKeyPacket.put("transid", transId);
		Logger.i("NNIRequestApi.useNewSessionKey(): " + useNewSessionKeyPacket);
		NNINetworkController.getInstance().requestApi(useNewSessionKeyPacket);
	}
}
