/*
 * Serializable base shared by node entries and country groups, carrying an integer type.
 */
package com.dalravio.stormvpn.models;

import java.io.Serializable;

public class NodeBaseBean implements Serializable {

    public int type;
}
