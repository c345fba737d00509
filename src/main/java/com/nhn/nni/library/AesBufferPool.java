/*
 * Process-wide buffers for the encrypted stream. Incoming bytes collect in a receive buffer until
 * complete length-framed packets can be cut off. Each packet is decrypted by
 * AesPacket.lookupPacket, turned into JSON and queued in arrival order for popJsonPackets. Bytes
 * of an incomplete packet stay buffered for the next call. A separate send buffer collects
 * outgoing bytes until getSendBuffer drains it. None of these methods are synchronized.
 */
package com.nhn.nni.library;

import com.nhn.nni.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Buffer Pool 관리 Class <br/>
 * (수신 및 재조립된 메시지 handling)
 */

public class AesBufferPool {
    private static AesBufferPool instance = null;

    private ByteArrayOutputStream recvBufferStream;
    private ByteArrayOutputStream sendBufferStream;

    /** 재조립된 JSON 패킷 목록 **/
    private List<JSONObject> jsonPackets;

    private AesBufferPool() {
    }

    /**
     * Lazily creates the single instance and its three containers on first call. There is no
     * locking, so the first call must not race with another thread.
     */
    public static AesBufferPool getInstance() {
        if (null == instance) {
            instance = new AesBufferPool();

            instance.sendBufferStream = new ByteArrayOutputStream();
            instance.recvBufferStream = new ByteArrayOutputStream();
            instance.jsonPackets = new ArrayList<JSONObject>();
        }

        return instance;
    }

    private void restructPacket(byte[] packetBuffer) {
        // If lookupPacket fails and returns null, the packet is dropped silently; addRecvBuffer
        // still removes its bytes.
        byte[] data = AesPacket.getInstance().lookupPacket(packetBuffer);

        if (data != null) {
            pushJsonPackets(JsonTranslator.toJson(data));
            Logger.i(this.getClass().getSimpleName() + ".restruckPacket()");
        }

    }

    /**
     * 수신된 Buffer 값을 Recv Buffer에 저장하고 <br/>
     * 완성된 패킷이 있으면 재조립하여 Json 패킷 목록에 추가한다.
     */
    public void addRecvBuffer(byte[] packetBuffer) throws IOException {
        // New bytes are appended after any unfinished packet kept from earlier calls, so one
        // packet may span several reads.
        recvBufferStream.write(packetBuffer);

        byte[] sumData = getRecvBuffer();

        /** 수신한 패킷중 여러개의 패킷이 있을 경우 확인 **/
        while (sumData.length > 0) {
            // extractPacketSize returns -1 while the 4-byte header is incomplete or fewer bytes
            // are buffered than the header declares; the loop then stops and the partial packet
            // waits for more data.
            int packetSize = AesPacket.extractPacketSize(sumData);

            if (packetSize <= 0) {
                break;
            }

            /** 한 패킷 크기만큼 잘라낸다 **/
            ByteBuffer buffer = ByteBuffer.wrap(sumData, 0, packetSize);
            byte[] dst = new byte[packetSize];
            buffer.get(dst);

            restructPacket(dst);

            /** 재조립 되지 않은 패킷이 있다면 계속 RecvBuff 로 유지 **/
            recvBufferStream.reset();

            // Rewrites only the bytes after the consumed packet. For example, with 100 bytes
            // buffered and a 60-byte packet, the 40 remaining bytes stay for the next pass.
            if (sumData.length > packetSize) {
                int reserve = sumData.length - packetSize;
                recvBufferStream.write(sumData, packetSize, reserve);
            }

            sumData = getRecvBuffer();

        }

    }

    public void addSendBuffer(byte[] writeBytes) throws IOException {
        sendBufferStream.write(writeBytes);
    }

    public void clearBufferPool() {
        sendBufferStream.reset();
        recvBufferStream.reset();
    }

    public List<JSONObject> getJsonPacketLists() {
        // Returns null instead of an empty list. A non-empty result is the live internal list, so
        // changes to it affect the queue.
        if (jsonPackets.size() == 0)
            return null;
        else
            return jsonPackets;
    }

    public byte[] getRecvBuffer() {

        return recvBufferStream.toByteArray();
    }

    public byte[] getSendBuffer() {

        // Reading drains the buffer, so a second call with no new writes returns an empty array.
        byte[] sendBuff = sendBufferStream.toByteArray();

        sendBufferStream.reset();

        return sendBuff;
    }

    public JSONObject popJsonPackets() {
        /** json packet list에서 하나를 꺼내온다 **/
        if (jsonPackets.size() == 0)
            return null;
        else {
            // Takes from the head, so packets come out in the order addRecvBuffer finished them.
            JSONObject json = jsonPackets.get(0);

            jsonPackets.remove(0);

            return json;
        }

    }

    public void pushJsonPackets(JSONObject json) {
        /** json packet list에 저장 **/
        jsonPackets.add(json);
    }

    public void removeAllPacketLists() {
        /** Packet List의 모든 값을 삭제 **/
        jsonPackets.clear();
    }
}
