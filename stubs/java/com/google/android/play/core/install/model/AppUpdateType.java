// Stand-in for Google Play Core (in-app updates and reviews), which Google's Maven repository serves
// and this machine cannot reach.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int IMMEDIATE = 1;
}
