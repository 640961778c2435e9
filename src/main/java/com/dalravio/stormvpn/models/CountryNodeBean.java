/*
 * Groups node entries under a country code and its display name.
 */
package com.dalravio.stormvpn.models;

import java.util.ArrayList;
import java.util.List;

public class CountryNodeBean extends NodeBaseBean {

    public String country;
    public String country_display;
    public List<NodeBaseBean> nodeList = new ArrayList<>();
}
