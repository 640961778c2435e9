package com.dalravio.stormvpn;

import android.app.Application;

import com.tencent.mmkv.MMKV;
import com.dalravio.stormvpn.vpn.Globals;

/**
 * Sets up the key-value store and the VPN file paths before any screen starts.
 */
public class StormApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        Globals.Init(this);
    }
}
