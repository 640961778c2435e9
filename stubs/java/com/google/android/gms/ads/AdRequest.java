// Stand-in for the Google Mobile Ads SDK, which Google's Maven repository serves and this machine
// cannot reach.
package com.google.android.gms.ads;

public class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
