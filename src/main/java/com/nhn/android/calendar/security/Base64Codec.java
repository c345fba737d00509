/*
 * Encodes bytes as standard Base64 text with '=' padding and a newline after every 72 input bytes,
 * and decodes such text back. The static block fills ENCODE_TABLE from ALPHABET. encode indexes
 * that table with 6-bit values, while decode looks characters up in ALPHABET directly. Both are
 * small state machines: encode consumes bytes in groups of three, carrying the previous byte in
 * last, and decode consumes characters in groups of four.
 */
package com.nhn.android.calendar.security;

/**
 * Base64 encode/decode.
 */
public class Base64Codec {
	static byte[] ENCODE_TABLE;
	static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	static {
		ENCODE_TABLE = new byte[64];

		for (int i = 0; i < 64; i++) {
			ENCODE_TABLE[i] = (byte) ALPHABET.charAt(i);
		}
	}

	/**
	 * Encode bytes.
	 * 
	 * @param ba bytes
	 * @return encoded String
	 */
	public static String encode(byte ba[]) {
		return encode(ba, 0, ba.length);
	}

	/**
	 * Encode bytes.
	 * 
	 * @param ba bytes
	 * @param off offset
	 * @param len length
	 * @return encoded String
	 */
	public static String encode(byte ba[], int off, int len) {
		int i = 0;
		byte last = 0;
		// Four characters per started 3-byte group plus one newline per full 72 bytes. For
		// example, len 5 gives 8 bytes, and len 72 gives 96 + 1 = 97.
		byte ca[] = new byte[((len + 2) / 3) * 4 + (len / 72)];
		int state = 0;
		int outText = 0;
		for (int index = off; index < off + len; index++) {
			i = ba[index];
			// state is the position within the current group. Byte 1 emits its top six bits, byte
			// 2 joins last's low two bits with its top four, and byte 3 joins last's low four with
			// its top two and then emits its own low six.
			switch (++state) {
			case 1:
				ca[outText++] = ENCODE_TABLE[(i >> 2) & 0x3f];
				break;
			case 2:
				ca[outText++] = ENCODE_TABLE[((last << 4) & 0x30) | ((i >> 4) & 0xf)];
				break;
			case 3:
				ca[outText++] = ENCODE_TABLE[((last << 2) & 0x3c) | ((i >> 6) & 0x3)];
				ca[outText++] = ENCODE_TABLE[i & 0x3f];
				state = 0;
				break;
			}
			last = (byte) i;
			// line break after every 72 input bytes
			int modulus = (index - off + 1) % 72;
			if (modulus == 0) {
				ca[outText++] = (byte) '\n';
			}
		}

		// One leftover byte gives one character plus "==", and two leftover bytes give one more
		// character plus "=". For example, the byte 0x4D encodes to "TQ==".
		switch (state) {
		case 1:
			ca[outText++] = ENCODE_TABLE[(last << 4) & 0x30];
			ca[outText++] = (byte) '=';
			ca[outText++] = (byte) '=';
			break;
		case 2:
			ca[outText++] = ENCODE_TABLE[(last << 2) & 0x3c];
			ca[outText++] = (byte) '=';
			break;
		}
		return new String(ca);
	}

	/**
	 * Decode bytes.
	 * 
	 * @param s encoded string
	 * @return bytes
	 */
	public static byte[] decode(String s) {
		int index = 0;
		// Removing the newlines that encode inserts keeps character positions modulo four aligned
		// with groups.
		s = s.replace("\n", "");

		// lenght checking
		int offset = 0;
		// offset counts trailing '=' (0 to 2) and shrinks the output. For example, "TQ==" gives
		// (4+3)/4*3 - 2 = 1 byte.
		if (s.endsWith("=")) {
			offset += 1;
		}
		if (s.endsWith("==")) {
			offset += 1;
		}

		byte[] out = new byte[(s.length() + 3) / 4 * 3 - offset];

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int pos = ALPHABET.indexOf(c);
			// The first character outside ALPHABET, including '=' or any whitespace, ends
			// decoding.
			if (pos == -1) {
				break;
			}

			try {
				switch (i % 4) {
				case 0:
					out[index] = (byte) (pos << 2);
					break;

				case 1:
					out[index++] |= (byte) ((pos >> 4) & 0x3);
					out[index] = (byte) (pos << 4);
					break;
				case 2:
					out[index++] |= (byte) ((pos >> 2) & 0xf);
					out[index] = (byte) (pos << 6);
					break;

				case 3:
					out[index++] |= (byte) (pos & 0x3f);
					break;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				break;
			}
		}
		return out;
	}

	private Base64Codec() {

	}
}
