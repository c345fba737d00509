/*
 * Singleton that holds connection details taken from server replies, so the network tasks can read
 * them later. It keeps the push server address and port, an alternative address with a flag for
 * using it, the connection id, and an insertion-ordered map of services to subscribe. The fields
 * are plain and are set one at a time. getSubscribeMap returns the live map rather than a copy, so
 * callers' changes show up in the shared state.
 */
package com.nhn.nni.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the lookup and connect replies gave: the push server address (and an alternative), the
 * connection id, and the services to subscribe, keyed by service id.
 */
public class NNIConnectedData {

    private static NNIConnectedData instance;

    /**
     * Raw address bytes as InetAddress.getAddress gives them: 4 for IPv4, 16 for IPv6.
     */
    private byte[] connectIpAddress;
    private int connectPort;
    private byte[] alternativeConnectIpAddress;
    private int alternativeConnectPort;
    private boolean alternativeConnect;
    private String connectionId;
    /**
     * LinkedHashMap keeps services in the order they were put, so iterating follows insertion
     * order.
     */
    private final Map<String, SubscribeInfo> subscribeMap = new LinkedHashMap<String, SubscribeInfo>();

    public static synchronized NNIConnectedData getInstance() {
        if (instance == null) {
            instance = new NNIConnectedData();
        }
        return instance;
    }

    public byte[] getConnectIpAddress() {
        return connectIpAddress;
    }

    public int getConnectPort() {
        return connectPort;
    }

    /**
     * Address and port are set together, so they always come from the same reply.
     */
    public void setConnectAddress(byte[] ipAddress, int port) {
        this.connectIpAddress = ipAddress;
        this.connectPort = port;
    }

    public byte[] getAlternativeConnectIpAddress() {
        return alternativeConnectIpAddress;
    }

    public int getAlternativeConnectPort() {
        return alternativeConnectPort;
    }

    public void setAlternativeConnectAddress(byte[] ipAddress, int port) {
        this.alternativeConnectIpAddress = ipAddress;
        this.alternativeConnectPort = port;
    }

    public boolean isAlternativeConnect() {
        return alternativeConnect;
    }

    public void setAlternativeConnect(boolean alternativeConnect) {
        this.alternativeConnect = alternativeConnect;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public Map<String, SubscribeInfo> getSubscribeMap() {
        return subscribeMap;
    }

    /**
     * A service to subscribe: type 0 subscribes, success is set once it was sent.
     */
    public static class SubscribeInfo {
        /**
         * type, targetId and serviceId are fixed at construction; success and transId change as
         * the subscribe request goes out.
         */
        private final int type;
        private final String targetId;
        private final String serviceId;
        private boolean success;
        /**
         * Transaction id of the subscribe request, 0 until set, so its reply can be matched back.
         */
        private int transId;

        public SubscribeInfo(int type, String targetId, String serviceId) {
            this.type = type;
            this.targetId = targetId;
            this.serviceId = serviceId;
        }

        public int getType() {
            return type;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getServiceId() {
            return serviceId;
        }

        public int getTransId() {
            return transId;
        }

        public void setTransId(int transId) {
            this.transId = transId;
        }
    }
}
