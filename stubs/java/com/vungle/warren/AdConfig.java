// Stand-in for the Vungle SDK, which this machine cannot fetch.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        BANNER
    }
}
