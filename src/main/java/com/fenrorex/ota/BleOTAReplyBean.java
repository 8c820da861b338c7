package com.fenrorex.ota;

/**
 * Fields are package-private with no accessors, so only code in com.fenrorex.ota can use them.
 */
public class BleOTAReplyBean {

    int state;
    String onError;
}
