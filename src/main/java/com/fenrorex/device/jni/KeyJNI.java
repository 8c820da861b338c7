package com.fenrorex.device.jni;

public class KeyJNI {

    static {
        // The native library is loaded once, when the class is first initialised. If the library
        // is missing, that load throws an UnsatisfiedLinkError.
        System.loadLibrary("KeyJNI");
    }

    static native String getDeploy();

    public KeyJNI() {
    }

    /**
     * Each string getter is static and package-private, so only classes in this package can call
     * it.
     */
    static native String getAliyunAccessKey();

    static native String getAliyunCrectKey();

    static native String getIflytekAppid();

    static native String getBaiduAppkey();

    static native String getBaiduSecretKey();

    static native String getBaiduTranslateId();

    static native String getBaiduTranslateKey();

    static native String getMicrosoftSpeechKey();

    static native String getMicrosoftSpeechEA();

    static native String getMicrosoftSpeechEUS();

    static native String getMicrosoftSpeechSEA();

    static native String getMicrosoftSpeechWE();

    static native String getMicrosoftSpeechWUS();

    static native String getMicrosoftSpeechNE();

    static native String getGoogleTranslateKey();

    static native String getGoogleOCRKey();

    static native String getYDTranslateAppKey();

    static native String getYDTranslateAppSecret();

    static native String getMicrosoftTranslateKey();

    static native String getFenrorexAppkey();

    static native String getFenrorexSecretKey();

    static native String getTakumiMiraiKey();

    static native String getFMMiraiKey();

    static native String getProvider0WsUrl();

    static native String getProvider0WsNicheUrl();

    static native String getNiutransKey();

    static native String getPaddleKey();


    /**
     * Unlike the wrapper in KeyImpl, this takes an explicit size alongside the sample buffer.
     */
    static native int getVolumeDB(short[] buffer, int size);

    static native float add(float a, float b);

    static native float subtraction(float a, float b);

    static native float lsubtraction(float a, float b);

    static native float multiple(float a, float b);

    static native float divider(float a, float b);
}
