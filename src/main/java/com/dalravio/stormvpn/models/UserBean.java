/*
 * Describes a user by identifier, country, private nodes and manager flag; the nested Invisi holds
 * account type, referral code, China permission and expiry details.
 */
package com.dalravio.stormvpn.models;

import java.util.List;

public class UserBean extends BaseBean {

    /**
     * Non-static inner class, so every instance is tied to an enclosing UserBean instance.
     */
    public class Invisi extends BaseBean {
        public int the_type = 0;
        public String the_type_display = "";
        public String referral_code = "";
        public boolean enabled_in_china = false;
        public String info = "";
        public String expire_time = "";
        public String create_time = "";
        public long expire_timestamp = 0L;
    }

    public String uuid = "";
    public Invisi invisi = null;
    public String country = "";
    public List<NodeBean> private_nodes;
    public String create_time = "";
    public boolean is_manager = false;
}
