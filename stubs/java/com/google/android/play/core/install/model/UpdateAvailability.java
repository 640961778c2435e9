// Stand-in for Google Play Core (in-app updates and reviews), which Google's Maven repository serves
// and this machine cannot reach.
package com.google.android.play.core.install.model;

public final class UpdateAvailability {
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;
}
