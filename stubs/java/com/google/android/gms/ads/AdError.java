// Stand-in for the Google Mobile Ads SDK, which Google's Maven repository serves and this machine
// cannot reach.
package com.google.android.gms.ads;

public class AdError {
    private final String mMessage;

    public AdError(int code, String message) {
        mMessage = code + ": " + message;
    }

    public String getMessage() {
        return mMessage;
    }
}
