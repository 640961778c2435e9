package com.dalravio.stormvpn.utils;

public class DateUtils {
    /**
     * Seconds since the epoch (UTC).
     */
    public static long getUTCTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }
}
