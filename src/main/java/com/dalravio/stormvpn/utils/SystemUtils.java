package com.dalravio.stormvpn.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {

    public static String packageName(Context context) {
        return context.getPackageName();
    }

    public static long packageCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
