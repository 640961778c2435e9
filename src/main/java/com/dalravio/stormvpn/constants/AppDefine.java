package com.dalravio.stormvpn.constants;

import java.util.Locale;

public class AppDefine {
    /**
     * The device's locale country, such as "US"; "CN" turns on the China checks.
     */
    public static String LOCALE_COUNTRY = Locale.getDefault().getCountry();

    /**
     * The app server's base address; every API path is appended to it. It points at the server
     * stand-in on this machine (stubs/server).
     */
    public static String SERVER_BASE_URL = "http://127.0.0.1:18080";
}
