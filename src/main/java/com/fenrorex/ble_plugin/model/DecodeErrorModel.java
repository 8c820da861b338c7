/*
 * Public-field holder for an error message, error number and file name.
 */
package com.fenrorex.ble_plugin.model;

public class DecodeErrorModel {

    public String errMsg;
    public int errNo;
    public String fileName;

}
