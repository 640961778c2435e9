// Stand-in for Google Play Core (in-app updates and reviews), which Google's Maven repository serves
// and this machine cannot reach.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int mAvailability;

    AppUpdateInfo(int availability) {
        mAvailability = availability;
    }

    public int updateAvailability() {
        return mAvailability;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return false;
    }
}
