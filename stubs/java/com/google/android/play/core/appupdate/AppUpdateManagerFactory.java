// Stand-in for Google Play Core (in-app updates and reviews), which Google's Maven repository serves
// and this machine cannot reach.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
