package com.dalravio.stormvpn.utils;

import android.content.Context;

import com.dalravio.stormvpn.R;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    private static final Gson GSON = new Gson();

    public static String join(String[] parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Turns parsed JSON (or a JSON string) into a bean.
     */
    public static <T> T objectToModel(Object data, Class<T> classOfT) {
        if (data == null) {
            return null;
        }
        return GSON.fromJson(data instanceof String ? (String) data : GSON.toJson(data), classOfT);
    }

    /**
     * The largest whole unit in words: 3600 gives "1 hour", 7200 "2 hours".
     */
    public static String formatTimeWithSeconds(Context context, long seconds) {
        long[] unitSeconds = {365 * 24 * 3600L, 30 * 24 * 3600L, 24 * 3600L, 3600L, 60L};
        int[] singular = {R.string.time_year, R.string.time_month, R.string.time_day, R.string.time_hour, R.string.time_minute};
        int[] plural = {R.string.time_years, R.string.time_months, R.string.time_days, R.string.time_hours, R.string.time_minutes};
        for (int i = 0; i < unitSeconds.length; i++) {
            long count = seconds / unitSeconds[i];
            if (count > 0 || i == unitSeconds.length - 1) {
                return count + " " + context.getString(count < 2 ? singular[i] : plural[i]);
            }
        }
        return "";
    }
}
