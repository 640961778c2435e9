package com.dalravio.stormvpn.managers;

import android.util.Log;

/**
 * Analytics events. No analytics service is reachable, so they go to the log.
 */
public class TrackManager {

    private static final String TAG = "TrackManager";
    private static TrackManager mInstance;

    public static synchronized TrackManager getInstance() {
        if (mInstance == null) {
            mInstance = new TrackManager();
        }
        return mInstance;
    }

    public void track(String event, String value) {
        Log.i(TAG, value == null ? event : event + ": " + value);
    }
}
