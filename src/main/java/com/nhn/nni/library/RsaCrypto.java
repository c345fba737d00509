/*
 * Keeps one process-wide RSA key pair, and createKey must run before the other methods use it. The
 * modulus and exponent getters give hex text for sending, and they return empty strings before a
 * key exists. decrypt turns hex ciphertext back into bytes and opens it with the private key using
 * PKCS#1 padding.
 */
package com.nhn.nni.library;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * RSA key pair for the session key exchange: the public modulus and exponent are sent as text in
 * the given radix, and the server's answer (the new AES session key) is decrypted with the private
 * key.
 */
public class RsaCrypto {

    private static final int KEY_SIZE = 1024;
    private static final int STRING_RADIX = 16;
    private static RsaCrypto instance;

    private KeyPair keyPair;

    private RsaCrypto() {
    }

    public static synchronized RsaCrypto getInstance() {
        if (instance == null) {
            instance = new RsaCrypto();
        }
        return instance;
    }

    public synchronized void createKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024-bit keys, so each ciphertext is 128 bytes long.
        generator.initialize(KEY_SIZE);
        keyPair = generator.generateKeyPair();
    }

    public String getPublicKeyModulus() {
        return keyPair == null ? "" : ((RSAPublicKey) keyPair.getPublic()).getModulus().toString(STRING_RADIX);
    }

    public String getPublicKeyExponent() {
        return keyPair == null ? "" : ((RSAPublicKey) keyPair.getPublic()).getPublicExponent().toString(STRING_RADIX);
    }

    public int getStringRadix() {
        return STRING_RADIX;
    }

    public String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Calling this before createKey throws, because keyPair is still null.
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        // toByteArray adds a leading zero sign byte when the top bit is set, giving 129 bytes for
        // a 1024-bit value; it is removed below so the cipher gets 128.
        byte[] bytes = new BigInteger(encrypted, STRING_RADIX).toByteArray();
        if (bytes.length > 1 && bytes[0] == 0) {
            byte[] trimmed = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, trimmed, 0, trimmed.length);
            bytes = trimmed;
        }
        return new String(cipher.doFinal(bytes), "UTF-8");
    }
}
