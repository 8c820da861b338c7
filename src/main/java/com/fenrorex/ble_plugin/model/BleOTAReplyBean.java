/*
 * Public mutable fields: int state, progress and total, plus String method and error.
 */
package com.fenrorex.ble_plugin.model;

public class BleOTAReplyBean {

    public int state;
    public int progress;
    public String method;
    public int total;

    // 错误码
    public String error;

}
