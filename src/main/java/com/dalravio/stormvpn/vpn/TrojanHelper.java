package com.dalravio.stormvpn.vpn;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TrojanHelper {
    private static final String TAG = "TrojanHelper";

    public static boolean WriteTrojanConfig(TrojanConfig config, String path) {
        try {
            Files.write(Paths.get(path), config.generateTrojanConfigJSON().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogHelper.e(TAG, "could not write " + path + ": " + e);
            return false;
        }
    }

    public static void ShowConfig(String path) {
        try {
            LogHelper.i(TAG, new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogHelper.e(TAG, "could not read " + path + ": " + e);
        }
    }
}
