/*
 * Builds and parses framed, encrypted packets: [magic 1 byte | size 3 bytes | AES(4-byte length +
 * payload) | padding count 1 byte]. The size counts the bytes after the header, and the magic byte
 * is derived from that size. createPacket leaves its frame in the shared packetBytes for
 * getPacketBytes. lookupPacket checks the magic byte, decrypts and cuts the payload out by the
 * inner length. setAesSecretKey picks the key for both directions, so setNewSecretKey must be
 * called before setAesSecretKey(true).
 */
package com.nhn.nni.library;

import com.nhn.nni.Logger;

import java.io.ByteArrayOutputStream;

/** AES 암호화 패킷 생성 및 복호화 **/
public class AesPacket {
	/** Singleton Object **/
	private static AesPacket instance = null;

	/** 패킷이 처리되기 위한 고정 시크릿 키 **/
	private static String AES_SECRET_KEY = "";
	private String NEW_AES_SECRET_KEY = "";
	/**
	 * Used both as the frame header length (magic byte plus 24-bit size) and as the length prefix
	 * inside the encrypted data.
	 */
	static final int PACKET_HEADER_SIZE = 4;
	/**
	 * The trailing byte that records how many bytes of block padding were needed.
	 */
	static final int PACKET_PADDING = 1;

	// placeholder key
	private static int ENCODE_AES_KEY[] = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00 };

	/**
	 * Holds whichever packet createPacket or lookupPacket handled last, so getPacketBytes must be
	 * called before the next call to either.
	 */
	private byte[] packetBytes;
	private boolean enable = false;

	/**
	 * generateHeader fills bytes 1..3 with the size, then byte 0 is overwritten with the magic
	 * code for the same size.
	 */
	private boolean addMagicCode(byte[] key, int nSize) {
		boolean result = false;

		try {
			generateHeader(key, nSize);
			key[0] = generateMagicCode(nSize);

			logbytes(key);
			result = true;
		} catch (Exception e) {

		}

		return result;
	}

	private boolean checkMagicCode(byte nOriginCode, byte code0) {
		boolean result = false;
		if (nOriginCode == code0) {
			result = true;
		}

		return result;
	}

	/**
	 * For example, header [m, 0x00, 0x01, 0x02] declares 0x0102 = 258 bytes and gives 262 with the
	 * header. That value is returned only if at least 262 bytes are present; otherwise the result
	 * is -1.
	 */
	public static int extractPacketSize(byte[] sumData) {
		int result = -1;
		/**
		 * 매직 코드를 제외한 나머지 3바이트가 패킷 사이즈 필드
		 * 패킷 사이즈와 실제 받은 바이너리 데이터와 크기를 비교하여 패킷이 온전한 패킷인지 체크
		 */
		
		if (sumData != null && sumData.length >= PACKET_HEADER_SIZE) {
			// 한 패킷 사이즈 계산
			int nPacketSize = (sumData[3] & 0xff) + ((sumData[2] & 0xff) << 8)
					+ ((sumData[1] & 0xff) << 16) + PACKET_HEADER_SIZE;

			if (nPacketSize <= sumData.length)
				result = nPacketSize;
		}
		return result;
	}

	/**
	 * 패킷 사이즈로 패킷의 MAGIC_CODE를 생성한다.
	 */
	private byte generateMagicCode(int nPacketSize) {
		int nCode;

		// The upper nibble is always 0x5 and the low four bits copy size bits 0, 2, 4 and 6. For
		// example, size 0x55 has all four set and gives 0x5F.
		nCode = 0x50 | (nPacketSize & 0x1) |
				((nPacketSize & 0x4) >> 1) |
				((nPacketSize & 0x10) >> 2) | ((nPacketSize & 0x40) >> 3);

		String bit = Integer.toBinaryString(nCode);

		while (bit.length() % 8 != 0) {
			bit = "0" + bit;
		}

		return (byte) nCode;
	}

	/**
	 * AES_SECRET_KEY를 반환한다.
	 */
	private String getAesSecretKey() {
		// The key string is built on first use unless setAesSecretKey has already set one.
		if (this.AES_SECRET_KEY.length() == 0) {
			this.AES_SECRET_KEY = keyConvertIntArrayToString();
		}

		return this.AES_SECRET_KEY;
	}

	public static AesPacket getInstance() {

		if (instance == null)
			instance = new AesPacket();

		return instance;
	}

	private String keyConvertIntArrayToString() {
		String str = "";
		// Each array entry is cast to byte and then to char, so the key string has one character
		// per entry.
		for (int i = 0; i < ENCODE_AES_KEY.length; i++) {
			byte b = (byte) ENCODE_AES_KEY[i];

			str += Character.toString((char) b);
		}

		return str;
	}

	/**
	 * 전달받은 데이터를 하나의 packet으로 변형한다. 변형된 패킷은 packetBytes에 저장된다.
	 * 
	 * @param bytes
	 *            암호화할 JSON데이터(바이트형태)
	 * @return 변형 중 오류시 false
	 * 최종 패킷: [ MAGIC_CODE(1BYTE) | PACKET_SIZE(3BYTE) | enc(SIZE_HEADER + DATA) | PADDING_SIZE(1BYTE) ]
	 */
	public boolean createPacket(byte[] bytes) {
		boolean result = false;

		try {

			int nPayloadSize = bytes.length;

			// 1) 사이즈를 처리한다.
			byte[] payloadStartPacketBytes = new byte[AesPacket.PACKET_HEADER_SIZE];
			// Byte 0 of this inner prefix stays 0 and bytes 1..3 hold the payload length;
			// lookupPacket reads all four as one big-endian int.
			generateHeader(payloadStartPacketBytes, nPayloadSize);

			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
			byteBuffer.write(payloadStartPacketBytes, 0, payloadStartPacketBytes.length);
			byteBuffer.write(bytes, 0, bytes.length);
			byte[] encTemp = byteBuffer.toByteArray();
			byteBuffer.close();

			// 2) 16바이트 블록 패딩 사이즈를 구한다.
			int padding = AesCrypto.GetPaddingSize(encTemp.length);
			byte[] paddingPacketBytes = new byte[1];
			paddingPacketBytes[0] = (byte) (padding & 0xFF);

			// 3) aes 암호화를 진행한다.
			byte[] encByte = AesCrypto.encrypt(encTemp, getAesSecretKey(), padding, this.enable);

			int encByteSize = encByte.length;

			ByteArrayOutputStream byteBuferEnc = new ByteArrayOutputStream();
			byte[] magicCodeBytes = new byte[AesPacket.PACKET_HEADER_SIZE];
			// The declared size covers the ciphertext plus the trailing padding byte, 33 in the
			// example above. extractPacketSize adds the 4 header bytes back.
			addMagicCode(magicCodeBytes, encByteSize + PACKET_PADDING);

			byteBuferEnc.write(magicCodeBytes, 0, magicCodeBytes.length);
			byteBuferEnc.write(encByte, 0, encByteSize);
			// The decoder drops this final byte and relies on the inner length prefix to remove
			// padding.
			byteBuferEnc.write(paddingPacketBytes, 0, paddingPacketBytes.length);
			packetBytes = byteBuferEnc.toByteArray();
			byteBuferEnc.close();
			result = true;
		} catch (Exception e) {
		}
		// On any exception the result is false and packetBytes keeps its earlier contents.
		return result;
	}

	/** 사이즈 구성 **/
	public void generateHeader(byte[] packetBytes, int byteSize) {

		// Only bytes 1..3 are written and byte 0 is left as it was. Sizes above 0xFFFFFF lose
		// their high bits.
		packetBytes[1] = (byte) ((byteSize >> 16) & 0xFF);
		packetBytes[2] = (byte) ((byteSize >> 8) & 0xFF);
		packetBytes[3] = (byte) (byteSize & 0xFF);

		logbytes(packetBytes);

	}

	public byte[] getPacketBytes() {
		return packetBytes;
	}

	public void logbytes(byte[] b) {
	}

	/**
	 * 부여된 packetBytes를 payload 데이터로 복호화한다.
	 * 
	 * @param packetBytes
	 *            복호화 하고자하는 데이터(바이트형태)
	 * @return 복호화된 payload 바이트 (실패시 null)
	 */
	public byte[] lookupPacket(byte[] packetBytes) {
		byte[] payloadBytes = null;

		try {
			this.packetBytes = packetBytes;
			// Subtracting the header gives the size the magic code was built from, 33 for a
			// 37-byte frame.
			int packetSize = extractPacketSize(this.packetBytes) - AesPacket.PACKET_HEADER_SIZE;
			byte originMagicCode = this.generateMagicCode(packetSize);

			// 매직코드 체크
			if (checkMagicCode(originMagicCode, this.packetBytes[0])) {
				
				// screts key에 의해 decrypt
				ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
				// Copies the ciphertext between the header and the trailing padding byte:
				// packetSize - 1 bytes starting at offset 4.
				byteBuffer.write(this.packetBytes, AesPacket.PACKET_HEADER_SIZE, packetSize - PACKET_PADDING);
				byte[] encByte = byteBuffer.toByteArray();
				byteBuffer.close();

				byte[] cipherText = AesCrypto.decrypt(encByte, getAesSecretKey(), enable);

				// The first four decrypted bytes give the payload length. Copying that many bytes
				// after the prefix discards the block padding, which NoPadding decryption leaves
				// in place; in the example, bytes 4..23 of 32.
				int originLen = ((cipherText[3] & 0xFF)) | ((cipherText[2] & 0xFF) << 8) | ((cipherText[1] & 0xFF) << 16) | ((cipherText[0] & 0xFF) << 24);

				byteBuffer = new ByteArrayOutputStream();
				byteBuffer.write(cipherText, AesPacket.PACKET_HEADER_SIZE, originLen);

				byte[] orgByte = byteBuffer.toByteArray();

				payloadBytes = orgByte;
				byteBuffer.close();
			}
		} catch (Exception e) {
			// Any failure, including a magic-code mismatch, leaves the result null.
			Logger.e(String.format("%s", e.toString()), e);
		}
		return payloadBytes;
	}

	/**
	 * true switches to the key from setNewSecretKey, parsed as base-36 by AesCrypto; false goes
	 * back to the built-in key, used as raw characters.
	 */
	public void setAesSecretKey(boolean enable) {
		if (enable) {
			this.AES_SECRET_KEY = NEW_AES_SECRET_KEY;
			this.enable = enable;

		} else {
			this.AES_SECRET_KEY = keyConvertIntArrayToString();
			this.enable = enable;
		}
	}

	/**
	 * Takes effect only at the next setAesSecretKey(true).
	 */
	public void setNewSecretKey(String key) {
		this.NEW_AES_SECRET_KEY = key;
	}
}
