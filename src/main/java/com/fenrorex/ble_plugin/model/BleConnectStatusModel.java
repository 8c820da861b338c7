/*
 * Public-field holder pairing a mac string with a boolean status.
 */
package com.fenrorex.ble_plugin.model;

public class BleConnectStatusModel {

    public String mac;
    public boolean status;

}
