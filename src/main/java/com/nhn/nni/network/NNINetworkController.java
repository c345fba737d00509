/*
 * Singleton that drives the NNI push client for a running Service. Public entry points store their
 * request and post a task to one HandlerThread, so socket work runs in posting order off the
 * caller's thread. receivedPacket dispatches server replies by command number, and each reply
 * starts the next step through NNIRequestApi. A socket error or a graceful close triggers
 * restartService, which disconnects, resets the server address and starts again with a lookup,
 * counting attempts in mRetryCount. shutdown clears pending tasks and posts a disconnect, and
 * posting and restarts do nothing until start runs again.
 */
package com.nhn.nni.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.nhn.nni.Logger;
import com.nhn.nni.NNIConstant;
import com.nhn.nni.NNIIntent;
import com.nhn.nni.library.AesPacket;
import com.nhn.nni.library.RsaCrypto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the NNI client inside the push service: every network step is a task posted to one network
 * thread. The order is lookup (3400) -> connect to the push server (3585) -> session key exchange
 * (3595, 3566) -> subscribe (3587); pushed messages (36357) are answered and handed to the apps
 * as ACTION_FROM_NNI_MESSAGE broadcasts.
 */
public class NNINetworkController {

    public static final int RECONNECT_COUNT = 3;

    /**
     * Values of a packet's command field; receivedPacket switches on them.
     */
    private static final int COMMAND_LOOKUP = 3400;
    private static final int COMMAND_CONNECT = 3585;
    private static final int COMMAND_SUBSCRIBE = 3587;
    private static final int COMMAND_KEY_EXCHANGE = 3595;
    private static final int COMMAND_SERVER_HEALTH_CHECK = 34896;
    private static final int COMMAND_NOTI_PUSH_EVENT = 36357;

    private static NNINetworkController instance;

    Service mServiceContext;
    /**
     * Counts restarts since the last connect reply, which resets it to 0.
     */
    public AtomicInteger mRetryCount = new AtomicInteger(0);
    /**
     * requestApi adds packets here for requestApiCallTask; the list is synchronized because
     * callers on any thread may add to it while the network thread works.
     */
    final List<JSONObject> preparedPackets = Collections.synchronizedList(new ArrayList<JSONObject>());
    NNISocketChannel npushSocketChannel;
    /**
     * Kept in fields so that the posted tasks can read the request when they run on the network
     * thread.
     */
    JSONObject requestConnectLookupJson;
    JSONObject requestConnectJson;
    Handler networkExecuteHandler;
    /**
     * Single instances, so that removeCallbacks can find the handshake check again when the
     * subscribe reply cancels it.
     */
    final Runnable checkHandshakeTask = new CheckHandshakeTask(this);
    final Runnable requestApiCallTask = new RequestApiCallTask(this);

    /**
     * volatile so that a write on one thread is seen by readers on other threads without locking.
     */
    private volatile int networkStatus = NNIConstant.NETWORK_STATUS_READY;
    private volatile boolean shutdown = false;

    public static synchronized NNINetworkController getInstance() {
        if (instance == null) {
            instance = new NNINetworkController();
        }
        return instance;
    }

    /**
     * Called by the push service when it starts: the network thread is created once.
     */
    public synchronized void start(Service service) {
        mServiceContext = service;
        // Clears the shutdown flag so a restarted service can post again; an existing thread and
        // handler are reused.
        shutdown = false;
        if (networkExecuteHandler == null) {
            HandlerThread thread = new HandlerThread("NNINetworkThread");
            thread.setUncaughtExceptionHandler(new NetworkThreadExceptionHandler(this));
            thread.start();
            // The handler runs tasks on the new thread's looper, one at a time, in posting order.
            networkExecuteHandler = new Handler(thread.getLooper());
            networkExecuteHandler.post(new LogVersionTask(this));
        }
    }

    public synchronized void shutdown() {
        shutdown = true;
        if (networkExecuteHandler != null) {
            // Dropping every pending task first leaves the disconnect as the only work; it is
            // posted directly because post() refuses tasks once shutdown is true.
            networkExecuteHandler.removeCallbacksAndMessages(null);
            networkExecuteHandler.post(new DisconnectNPushServerTask(this));
        }
    }

    public Service getServiceContext() {
        return mServiceContext;
    }

    public int getCurrentNetworkStatus() {
        return networkStatus;
    }

    public boolean isShutdown() {
        return shutdown;
    }

    public boolean isNetworkAvailable() {
        if (mServiceContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) mServiceContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No ConnectivityManager, or no active network, counts as unavailable.
        return info != null && info.isConnected();
    }

    public void connectLookupServer(JSONObject request) {
        // The request is stored before posting, so the task sees it when it runs.
        requestConnectLookupJson = request;
        post(new ConnectLookupServerTask(this));
    }

    public void connectNPushServer(JSONObject request) {
        requestConnectJson = request;
        post(new ConnectNPushServerTask(this));
    }

    public void requestApi(JSONObject packet) {
        // Each call queues one packet and posts the same shared task again.
        preparedPackets.add(packet);
        post(requestApiCallTask);
    }

    public void networkStatusChanged(int status) {
        Logger.d("NNINetworkController.networkStatusChanged " + networkStatus + " -> " + status);
        // The new status is stored even during shutdown; only the restart is skipped.
        networkStatus = status;
        if (shutdown) {
            return;
        }
        // Only a socket error or a graceful close leads to a restart; any other status is just
        // recorded.
        if (status == NNIConstant.NETWORK_STATUS_SOCKET_EXCEPTION
                || status == NNIConstant.NETWORK_STATUS_GRACEFULLY_CLOSED) {
            restartService();
        }
    }

    public void receivedPacket(JSONObject packet) {
        if (packet == null) {
            return;
        }
        Logger.i("NNINetworkController.receivedPacket(): " + packet);
        try {
            // optInt gives 0 for a missing or non-numeric command, which falls to default and is
            // ignored.
            int command = packet.optInt("command");
            JSONArray parameter = packet.optJSONArray("parameter");
            switch (command) {
                case COMMAND_LOOKUP:
                    onLookupReply(parameter);
                    break;
                case COMMAND_CONNECT:
                    // A connect reply means the server was reached, so the failure count starts
                    // over.
                    mRetryCount.set(0);
                    // The first parameter is the connection id; with no parameter array it becomes
                    // null.
                    NNIConnectedData.getInstance().setConnectionId(parameter == null ? null : parameter.optString(0));
                    NNIRequestApi.sessionKeyExchange();
                    break;
                case COMMAND_KEY_EXCHANGE:
                    // The status is set before decrypting, so it stays at session exchange even if
                    // decrypt throws and the catch below only logs.
                    networkStatus = NNIConstant.NETWORK_STATUS_SESSION_EXCHANGE;
                    // The session key arrives as RSA ciphertext in hex under "key", readable only
                    // with the private key made by RsaCrypto.createKey.
                    String key = RsaCrypto.getInstance().decrypt(packet.getString("key"));
                    NNIRequestApi.useNewSessionKey();
                    AesPacket.getInstance().setNewSecretKey(key);
                    AesPacket.getInstance().setAesSecretKey(true);
                    // Runs last, so the subscribe requests go out only after AesPacket holds the
                    // decrypted key.
                    NNIRequestApi.subscribeAllService();
                    break;
                case COMMAND_SUBSCRIBE:
                    // Subscription succeeded, so the pending handshake check is cancelled.
                    networkExecuteHandler.removeCallbacks(checkHandshakeTask);
                    networkStatus = NNIConstant.NETWORK_STATUS_CONNECTED_SUBSCRIBE;
                    break;
                case COMMAND_SERVER_HEALTH_CHECK:
                    NNIRequestApi.responseHealthCheck();
                    break;
                case COMMAND_NOTI_PUSH_EVENT:
                    onPushEvent(parameter);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure while handling a packet is logged and dropped, and the state reached
            // before it stays as it is.
            Logger.e(e);
        }
    }

    /**
     * The lookup reply names the push server: [ip, port, alternative ip, alternative port].
     */
    private void onLookupReply(JSONArray parameter) throws Exception {
        // Fewer than two entries give no usable address, so the whole cycle restarts and
        // mRetryCount goes up.
        if (parameter == null || parameter.length() < 2) {
            restartService();
            return;
        }
        NNIConnectedData data = NNIConnectedData.getInstance();
        // getByName parses an IP literal, or resolves a host name, into the raw address bytes
        // stored here.
        data.setConnectAddress(InetAddress.getByName(parameter.getString(0)).getAddress(), parameter.getInt(1));
        // The alternative is taken only from a reply with four or more entries; with two or three
        // entries the previously stored alternative stays.
        if (parameter.length() >= 4) {
            data.setAlternativeConnectAddress(InetAddress.getByName(parameter.getString(2)).getAddress(), parameter.getInt(3));
        }
        NNIConstant.nPushServerAddress = null;
        post(new ResetLookupServerTask(this));
        NNIRequestApi.connectNPushServer();
    }

    /**
     * A pushed message: [type, service id, message id, origin server, mq id, package, message].
     * It is acknowledged, then broadcast to the app that subscribed.
     */
    private void onPushEvent(JSONArray parameter) throws JSONException {
        // Fewer than five entries cannot be acknowledged, so the message is dropped without a
        // reply.
        if (parameter == null || parameter.length() < 5) {
            return;
        }
        String serviceId = parameter.getString(1);
        String messageId = parameter.getString(2);
        int originalServer = parameter.getInt(3);
        String mqId = parameter.getString(4);
        // The acknowledgement goes out before the broadcast, and also when the package and message
        // entries are absent.
        NNIRequestApi.responseNotiPushEvent(serviceId, messageId, originalServer, mqId);

        // Delivery needs the sixth and seventh entries; with five or six entries the event is
        // acknowledged but not delivered.
        if (mServiceContext != null && parameter.length() >= 7) {
            Intent intent = new Intent(NNIIntent.ACTION_FROM_NNI_MESSAGE);
            String packageName = parameter.getString(5);
            // setPackage limits delivery to that app, and the same name is added as a category for
            // receivers to filter on.
            intent.setPackage(packageName);
            intent.addCategory(packageName);
            intent.putExtra(NNIIntent.EXTRA_APPLICATION_SERVICE_ID, serviceId);
            intent.putExtra("msg", parameter.getString(6));
            mServiceContext.sendBroadcast(intent);
        }
    }

    /**
     * Drops the connection and starts again from the lookup; after RECONNECT_COUNT failures
     * NNIConstant.getServerHost switches to the alternative server.
     */
    public void restartService() {
        if (shutdown) {
            return;
        }
        // Each restart adds one; only a connect reply sets the count back to 0.
        mRetryCount.incrementAndGet();
        // Queued on the network thread, so the old connection closes before any task posted after
        // it.
        post(new DisconnectNPushServerTask(this));
        NNIConstant.initServerAddress();
        try {
            // A JSONException while starting the lookup is only logged, and nothing retries until
            // restartService is called again.
            NNIRequestApi.connectLookupServer();
        } catch (JSONException e) {
            Logger.e(e);
        }
    }

    private void post(Runnable task) {
        // Tasks are dropped before start has made the handler and after shutdown; the shutdown
        // disconnect bypasses this check.
        if (networkExecuteHandler != null && !shutdown) {
            networkExecuteHandler.post(task);
        }
    }
}
