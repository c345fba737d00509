/*
 * Encrypts UTF-8 text with the SEED block cipher from Bouncy Castle and decrypts it back, one
 * 16-byte block at a time with no chaining between blocks. encrypt pads the text bytes with zeros
 * up to a whole number of blocks, and process runs the engine over each block. decryptAsString
 * strips all trailing zero bytes before decoding, so text that itself ends in zero bytes comes
 * back shorter.
 */
package com.nhn.android.seed;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * SEED-128 (KISA) block cipher, ECB, text padded with zero bytes to whole 16-byte blocks; callers
 * trim the decrypted text. Keys are the first 16 bytes of the given key (zero-filled when shorter).
 */
public class SeedCipher {

    private static final int BLOCK_SIZE = 16;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Key of the salt entries that say which key of the key map a secret uses. */
    public static byte[] KEY = {0x06, 0x2B, 0x40, 0x54, 0x2c, 0x36, 0x5F, 0x30, 0x5C, 0x6b, 0x79, 0x55, 0x4B, 0x6a, 0x11, 0x6C};

    public byte[] encrypt(String plain, byte[] key) {
        byte[] data = plain.getBytes(UTF_8);
        // Rounds the byte count up to a multiple of 16: 20 bytes give 32, 16 stay 16, and 0 gives
        // 0.
        int length = ((data.length + BLOCK_SIZE - 1) / BLOCK_SIZE) * BLOCK_SIZE;
        // Math.max keeps at least one block, so empty text still encrypts as 16 zero bytes; copyOf
        // fills the added bytes with zeros.
        byte[] padded = Arrays.copyOf(data, Math.max(length, BLOCK_SIZE));
        return process(true, padded, key);
    }

    public String decryptAsString(byte[] encrypted, byte[] key) {
        byte[] plain = process(false, encrypted, key);
        int end = plain.length;
        // Walks back over the zero padding; an all-zero result decodes to an empty string.
        while (end > 0 && plain[end - 1] == 0) {
            end--;
        }
        return new String(plain, 0, end, UTF_8);
    }

    private static byte[] process(boolean encrypt, byte[] input, byte[] key) {
        // Input that is not a whole number of blocks, such as 20 bytes, is rejected before the
        // engine is set up.
        if (input.length % BLOCK_SIZE != 0) {
            throw new IllegalArgumentException("data is not a whole number of blocks");
        }
        BlockCipher engine = new SEEDEngine();
        // copyOf cuts a longer key to 16 bytes and zero-fills a shorter one, so the engine always
        // gets a 128-bit key.
        engine.init(encrypt, new KeyParameter(Arrays.copyOf(key, BLOCK_SIZE)));
        byte[] output = new byte[input.length];
        for (int offset = 0; offset < input.length; offset += BLOCK_SIZE) {
            engine.processBlock(input, offset, output, offset);
        }
        return output;
    }
}
