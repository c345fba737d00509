/*
 * Keeps one shared TCP connection, to either the lookup address or the push address from
 * NNIConstant, and carries JSON objects over it as AES packets. connectNPushServer closes any
 * earlier channel, empties the AES reassembly pool, connects with a timeout and may send a first
 * request. sendRequestPacket encodes and writes a packet. run is meant for its own thread after a
 * connect: it blocks on reads, feeds the pool and hands out every whole packet. The connect, send,
 * disconnect and reset methods hold the instance lock, while run works without it on the channel
 * it captured when it began.
 */
package com.nhn.nni.network;

import com.nhn.nni.Logger;
import com.nhn.nni.NNIConstant;
import com.nhn.nni.library.AesBufferPool;
import com.nhn.nni.library.AesPacket;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * The one TCP connection of the client, to the lookup server or to the push server. Requests go
 * out as AES packets; run() reads the replies, reassembles them in the buffer pool and hands each
 * JSON packet to the ReceivedPacket listener. Status changes go to the NetworkStatusChanged
 * listener with the NNIConstant.NETWORK_STATUS_* codes.
 */
public class NNISocketChannel implements Runnable {

    public interface ReceivedPacket {
        void onReceivedPacket(JSONObject data);
    }

    public interface NetworkStatusChanged {
        void onNetworkStatusChanged(int status);
    }

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_BUFFER_SIZE = 4096;
    /**
     * Made on the first getInstance call under the class lock and never replaced, so all callers
     * share one channel and one pair of listeners; setting a listener replaces the one before it.
     */
    private static NNISocketChannel instance;

    private SocketChannel socketChannel;
    private ReceivedPacket receivedPacket;
    private NetworkStatusChanged networkStatusChanged;

    public static synchronized NNISocketChannel getInstance() {
        if (instance == null) {
            instance = new NNISocketChannel();
        }
        return instance;
    }

    public void setReceivedPacket(ReceivedPacket receivedPacket) {
        this.receivedPacket = receivedPacket;
    }

    public void setNetworkStatusChanged(NetworkStatusChanged networkStatusChanged) {
        this.networkStatusChanged = networkStatusChanged;
    }

    /**
     * type REQ_LOOKUP_CONNECT connects to the lookup server, REQ_NPUSH_CONNECT to the push server
     * the lookup named; the request packet is sent at once. Returns RES_CODE_SUCCESS or
     * INT_CODE_ERRORLOGIN when there is no address.
     */
    public synchronized int connectNPushServer(int type, JSONObject request) throws IOException {
        // Only REQ_LOOKUP_CONNECT picks the lookup address; any other type is treated as a push
        // connect.
        InetSocketAddress address = type == NNIConstant.REQ_LOOKUP_CONNECT
                ? NNIConstant.getLookupServerHost() : NNIConstant.getServerHost();
        // With no address, the current channel, if any, is left open and untouched, and only
        // REFUSE is reported.
        if (address == null) {
            notifyStatus(NNIConstant.NETWORK_STATUS_REFUSE);
            return NNIConstant.INT_CODE_ERRORLOGIN;
        }
        // Closing the old channel and emptying the pool before connecting keeps leftover bytes of
        // the old stream from being joined to the first packet of the new one.
        closeChannel();
        AesBufferPool.getInstance().clearBufferPool();
        notifyStatus(NNIConstant.NETWORK_STATUS_CONNECTIONPENDING);
        SocketChannel channel = SocketChannel.open();
        try {
            // Connecting through the socket gives the 10-second timeout, which
            // SocketChannel.connect lacks; the channel stays in blocking mode, so run's reads wait
            // until data or end of stream arrives.
            channel.socket().connect(address, CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            // socketChannel is already null from closeChannel, so a failed connect leaves no
            // channel at all and later sends throw "not connected".
            channel.close();
            notifyStatus(NNIConstant.NETWORK_STATUS_SOCKET_EXCEPTION);
            throw e;
        }
        socketChannel = channel;
        notifyStatus(type == NNIConstant.REQ_LOOKUP_CONNECT
                ? NNIConstant.NETWORK_STATUS_CONNECTED_LOOKUP : NNIConstant.NETWORK_STATUS_CONNECTED_NPUSH);
        if (request != null) {
            sendRequestPacket(request);
        }
        return NNIConstant.RES_CODE_SUCCESS;
    }

    public synchronized void sendRequestPacket(JSONObject packet) throws IOException {
        SocketChannel channel = socketChannel;
        if (channel == null || !channel.isConnected()) {
            throw new IOException("not connected");
        }
        AesPacket aesPacket = AesPacket.getInstance();
        if (!aesPacket.createPacket(packet.toString().getBytes("UTF-8"))) {
            throw new IOException("packet encoding failed");
        }
        ByteBuffer buffer = ByteBuffer.wrap(aesPacket.getPacketBytes());
        // write may take only part of the buffer, so it loops until the whole packet is out.
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
    }

    @Override
    public void run() {
        // run returns at once when no channel is open, so it must be started after a successful
        // connect.
        SocketChannel channel = socketChannel;
        if (channel == null) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(READ_BUFFER_SIZE);
        try {
            while (channel.isOpen()) {
                buffer.clear();
                int read = channel.read(buffer);
                // -1 means the peer closed its side; the channel is closed and GRACEFULLY_CLOSED
                // is reported once.
                if (read < 0) {
                    closeChannel();
                    notifyStatus(NNIConstant.NETWORK_STATUS_GRACEFULLY_CLOSED);
                    return;
                }
                byte[] bytes = new byte[read];
                buffer.flip();
                buffer.get(bytes);
                AesBufferPool pool = AesBufferPool.getInstance();
                pool.addRecvBuffer(bytes);
                JSONObject json;
                while ((json = pool.popJsonPackets()) != null) {
                    if (receivedPacket != null) {
                        receivedPacket.onReceivedPacket(json);
                    }
                }
            }
        } catch (IOException e) {
            // a channel closed on purpose ends the loop the same way
            if (channel == socketChannel) {
                Logger.e(e);
                closeChannel();
                notifyStatus(NNIConstant.NETWORK_STATUS_SOCKET_EXCEPTION);
            }
        }
    }

    public synchronized void disconnectNPushServer() {
        closeChannel();
        notifyStatus(NNIConstant.NETWORK_STATUS_DISCONNECTED);
    }

    /**
     * Drops the lookup connection once its reply arrived; the push server connection follows.
     */
    public synchronized void resetConnectLookupServer() {
        // Unlike resetConnectNPushServer, this reports no status.
        closeChannel();
        AesBufferPool.getInstance().clearBufferPool();
    }

    public synchronized void resetConnectNPushServer() {
        closeChannel();
        AesBufferPool.getInstance().clearBufferPool();
        notifyStatus(NNIConstant.NETWORK_STATUS_READY);
    }

    private void closeChannel() {
        SocketChannel channel = socketChannel;
        socketChannel = null;
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                Logger.e(e);
            }
        }
    }

    private void notifyStatus(int status) {
        if (networkStatusChanged != null) {
            networkStatusChanged.onNetworkStatusChanged(status);
        }
    }
}
