/*
 * Decodes a byte payload as UTF-8 and parses it as a JSON object.
 */
package com.nhn.nni.library;

import com.nhn.nni.Logger;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Turns a decrypted packet payload (UTF-8 JSON text) back into a JSON object.
 */
public class JsonTranslator {

    public static JSONObject toJson(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject(new String(data, Charset.forName("UTF-8")));
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }
}
