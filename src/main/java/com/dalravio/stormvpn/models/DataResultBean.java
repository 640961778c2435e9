/*
 * Pairs the app configuration with the list of available nodes.
 */
package com.dalravio.stormvpn.models;

import java.util.List;

public class DataResultBean extends BaseBean {

    public ConfigBean config;
    public List<NodeBean> nodes;
}
