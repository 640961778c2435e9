package com.dalravio.stormvpn.vpn;

import android.content.Context;
import android.content.Intent;

public class ProxyHelper {

    public static void startProxyService(Context context) {
        context.startService(new Intent(context, ProxyService.class).setAction(ProxyService.ACTION_START));
    }

    public static void stopProxyService(Context context) {
        context.startService(new Intent(context, ProxyService.class).setAction(ProxyService.ACTION_STOP));
    }
}
