/*
 * Holds the app configuration that arrives with node data: release version, ad order and time
 * rewards.
 */
package com.dalravio.stormvpn.models;

import java.util.ArrayList;
import java.util.List;

public class ConfigBean extends BaseBean {

    public String releaseVersion;
    public List<String> adsOrder = new ArrayList<>();
    public float videoAdTimeReward = 0f;
    public float newUserTimeFree = 0f;
}
