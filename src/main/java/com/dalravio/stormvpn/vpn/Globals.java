package com.dalravio.stormvpn.vpn;

import android.content.Context;

import java.io.File;

/**
 * The proxy core's files in the app's own storage, and the app's one TrojanConfig.
 */
public class Globals {

    private static String sBaseDir;
    private static TrojanConfig sTrojanConfig;

    public static void Init(Context context) {
        sBaseDir = context.getFilesDir().getAbsolutePath();
        getTrojanConfigInstance().setCaCertPath(getCaCertPath());
    }

    public static synchronized TrojanConfig getTrojanConfigInstance() {
        if (sTrojanConfig == null) {
            sTrojanConfig = new TrojanConfig();
        }
        return sTrojanConfig;
    }

    public static String getTrojanConfigPath() {
        return sBaseDir + File.separator + "config.json";
    }

    public static String getCaCertPath() {
        return sBaseDir + File.separator + "cacert.pem";
    }

    public static String getCountryMmdbPath() {
        return sBaseDir + File.separator + "Country.mmdb";
    }

    public static String getClashConfigPath() {
        return sBaseDir + File.separator + "clash_config.yaml";
    }
}
