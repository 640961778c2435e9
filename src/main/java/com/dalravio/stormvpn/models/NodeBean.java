/*
 * Describes one server node; VPNHelper reads host, ip, tags and cpsw from it, checking tags for
 * "VIP" and decrypting cpsw before use.
 */
package com.dalravio.stormvpn.models;

public class NodeBean extends NodeBaseBean {
    public int pk;
    public int weight;
    public String name;
    public String host;
    public String ip;
    public String port;
    public String country;
    public String country_display;
    public String subtitle;
    public String icon;
    public String[] tags;
    public String cpsw;
}
