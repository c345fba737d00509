/*
 * Encrypts and decrypts strings with SeedCipher, using a per-install map of 255 random 16-byte
 * keys kept as a JSON array in preferences. Each encrypt picks a random map index and saves it
 * under the caller's salt key as a SeedCipher-encrypted "ncal_<index>_ver<version>" string, then
 * encrypts with that map key. Decrypt reads the salt back to find the same key. Bytes and stored
 * strings are converted with default-flag Base64.
 */
package com.nhn.android.seed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.nhn.android.calendar.util.PreferenceUtils;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.config.ServerConfig;
import com.nhn.android.calendar.CalendarApplication;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SeedCipherUtils {
    private static final String PREF_EXN = "_exn_";
    private static final String PREF_KEYMAP = "pref_key_map";
    private static final String PREF_KEYMAP_VERSION = "pref_key_map_version";
    private static SeedCipherUtils instance;
    /**
     * Static and replaced on every getInstance call; key map reads and writes go through it, while
     * salts use the application context.
     */
    private static Context instanceContext;

    private SeedCipherUtils(Context context) {
        instanceContext = context;
        initKeyMap();
    }

    // The salt is stored encrypted as "ncal_<index>_ver<version>"; returns -1 for an invalid index.
    private int decryptKeyMapIndexSalt(String saltKey) {
        String encryptedSalt = PreferenceUtils.getString(CalendarApplication.getInstance(), saltKey);
        String salt = new SeedCipher().decryptAsString(toBytes(encryptedSalt), SeedCipher.KEY).trim();
        // The index is the text between the prefix and "_ver", so "ncal_17_ver3" yields 17.
        int index = Integer.parseInt(salt.substring("ncal_".length(), salt.indexOf("_ver")));
        int version = Integer.parseInt(salt.substring(salt.indexOf("_ver") + "_ver".length()));
        // A salt written under an earlier CONFIG_VERSION still yields its index, since the stored
        // key map is kept across versions.
        return index >= 0 && index <= 254 ? index : -1;
    }

    private static void generateKeyMap() {
        ArrayList keys = new ArrayList();
        SecureRandom random = new SecureRandom();
        // 255 keys give indices 0 to 254, the same range that encrypt draws from and the salt
        // check accepts.
        for (int i = 0; i < 255; i++) {
            byte[] keyBytes = new byte[16];
            random.nextBytes(keyBytes);
            keys.add(new String(keyBytes));
        }
        PreferenceUtils.putString(instanceContext, PREF_KEYMAP_VERSION, String.valueOf(ServerConfig.CONFIG_VERSION));
        JSONArray keyArray = new JSONArray(keys);
        PreferenceUtils.putString(instanceContext, PREF_KEYMAP, keyArray.toString());
    }

    private static void generateKeyMapIndexSalt(int index, String saltKey) {
        byte[] encrypt = new SeedCipher().encrypt("ncal_" + index + "_ver" + ServerConfig.CONFIG_VERSION, SeedCipher.KEY);
        PreferenceUtils.putString(CalendarApplication.getInstance(), saltKey, toString(encrypt));
    }

    /**
     * Synchronized so only one instance is built; later calls keep that instance but swap in the
     * new context.
     */
    public static synchronized SeedCipherUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SeedCipherUtils(context);
        } else {
            instanceContext = context;
        }
        return instance;
    }

    private static byte[] getKey(int index) {
        ArrayList<String> keyMap = getKeyMap();
        if (keyMap == null) {
            return null;
        }
        // The index must lie in 0 to 254, or the list lookup throws.
        return keyMap.get(index).getBytes();
    }

    private static ArrayList<String> getKeyMap() {
        ArrayList<String> keys = null;
        try {
            keys = new ArrayList<>();
            // On a JSON error the method still returns a list, holding whatever entries were added
            // before the failure.
            JSONArray keyArray = new JSONArray(PreferenceUtils.getString(instanceContext, PREF_KEYMAP));
            if (keyArray != null) {
                for (int i = 0; i < keyArray.length(); i++) {
                    keys.add((String) keyArray.get(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keys;
    }

    private void initKeyMap() {
        // A map is generated only when none is stored, so keys already in use survive restarts.
        if (TextUtils.isEmpty(PreferenceUtils.getString(instanceContext, PREF_KEYMAP))) {
            generateKeyMap();
        }
    }

    private static byte[] toBytes(String value) {
        return Base64.decode(value, 0);
    }

    private static String toString(byte[] bytes) {
        return Base64.encodeToString(bytes, 0);
    }

    private static void updateKeyMap() {
        int version = PreferenceUtils.getInt(instanceContext, PREF_KEYMAP_VERSION);
        // When the compiled config version is newer than the stored one, every key in the map is
        // replaced.
        if (ServerConfig.CONFIG_VERSION > version) {
            getKeyMap();
            generateKeyMap();
        }
    }

    public String decrypt(String encrypted, String saltKey) {
        byte[] encryptedBytes = toBytes(encrypted);
        // The saltKey must be the one given to the encrypt call that produced this text; an
        // invalid salt gives -1, which the lookup rejects.
        int keyMapIndex = getKeyMapIndex(saltKey);
        String key = getKeyMap().get(keyMapIndex);
        return new SeedCipher().decryptAsString(encryptedBytes, key.getBytes());
    }

    public String encrypt(String plain, String saltKey) {
        if (TextUtils.isEmpty(plain)) {
            // Null or empty input returns null and leaves any stored salt untouched.
            return null;
        }
        int nextInt = new SecureRandom().nextInt(255);
        // The salt is saved before encrypting, and each call overwrites it, so only the latest
        // value encrypted under a saltKey maps to the right key.
        generateKeyMapIndexSalt(nextInt, saltKey);
        return toString(new SeedCipher().encrypt(plain, getKey(nextInt)));
    }

    public String getDelegator(String first, String second) {
        // For user "u1" with "a" and "b" this gives "u1_exn_a_b".
        return AuthManager.getAuth().getUserId() + "_exn_" + first + "_" + second;
    }

    public int getKeyMapIndex(String saltKey) {
        return decryptKeyMapIndexSalt(saltKey);
    }
}
