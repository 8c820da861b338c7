/*
 * String constants for the app id, key and channel used by the recorder.
 */
package com.fenrorex.recorder;

public class Config {

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_CHANNEL = "000002";
}
