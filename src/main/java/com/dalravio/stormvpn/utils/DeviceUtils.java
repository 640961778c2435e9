package com.dalravio.stormvpn.utils;

import com.tencent.mmkv.MMKV;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {
    private static final String KEY_DEVICE_ID = "key_device_id";

    /**
     * The install's own id, 40 upper-case hex characters made once and kept, followed by the salt
     * in upper case.
     */
    public static String getUUID(String salt) {
        MMKV mmkv = MMKV.defaultMMKV();
        String id = mmkv.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-1")
                        .digest(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                StringBuilder builder = new StringBuilder();
                for (byte b : digest) {
                    builder.append(String.format("%02X", b));
                }
                id = builder.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            mmkv.putString(KEY_DEVICE_ID, id);
        }
        return id + salt.toUpperCase(Locale.ROOT);
    }
}
