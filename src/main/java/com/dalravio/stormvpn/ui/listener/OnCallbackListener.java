/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package com.dalravio.stormvpn.ui.listener;

public interface OnCallbackListener {
    public void callback();
}
