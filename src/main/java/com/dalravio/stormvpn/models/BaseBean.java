/*
 * Common Serializable base for the response, config and user models.
 */
package com.dalravio.stormvpn.models;

import java.io.Serializable;

public class BaseBean implements Serializable {

    public BaseBean() {

    }
}
