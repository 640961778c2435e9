// Stand-in for the Vungle SDK, which this machine cannot fetch.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public static final int VUNGLE_NOT_INTIALIZED = 9;
    public static final int NETWORK_ERROR = 20;

    public VungleException(int code) {
        super("Vungle error " + code);
    }
}
