/*
 * Exposes static getters for service keys, app keys and endpoint strings. Each getter takes a raw
 * string from Bridge.INSTANCE and returns it after DeviceUtil.INSTANCE.getPassword has processed
 * it. A second group forwards audio-level and float arithmetic calls to Bridge.INSTANCE unchanged.
 * The class holds no state, so any getter can be called at any time and in any order. Every call
 * goes back to Bridge and DeviceUtil, with nothing cached here.
 */
package com.fenrorex.device;

import com.fenrorex.device.jni.Bridge;
import com.fenrorex.security.DeviceUtil;

public class KeyImpl {

    /**
     * Every string getter below has this same shape. The Bridge value is handed to getPassword,
     * and only the result of getPassword reaches the caller. Whatever getPassword returns,
     * including null, goes straight back to the caller with no check here.
     */
    public static String getAliyunAccessKey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getAliyunAccessKey());
    }

    public static String getAliyunCrectKey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getAliyunCrectKey());
    }

    public static String getIflytekAppid() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getIflytekAppid());
    }

    public static String getBaiduAppkey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getBaiduAppkey());
    }

    public static String getBaiduSecretKey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getBaiduSecretKey());
    }

    public static String getBaiduTranslateId() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getBaiduTranslateId());
    }

    public static String getBaiduTranslateKey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getBaiduTranslateKey());
    }

    public static String getMicrosoftSpeechKey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getMicrosoftSpeechKey());
    }

    public static String getMicrosoftSpeechEA() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getMicrosoftSpeechEA());
    }

    public static String getMicrosoftSpeechEUS() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getMicrosoftSpeechEUS());
    }

    public static String getMicrosoftSpeechSEA() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getMicrosoftSpeechSEA());
    }

    public static String getMicrosoftSpeechWE() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getMicrosoftSpeechWE());
    }

    public static String getMicrosoftSpeechWUS() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getMicrosoftSpeechWUS());
    }

    public static String getMicrosoftSpeechNE() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getMicrosoftSpeechNE());

    }

    public static String getGoogleTranslateKey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getGoogleTranslateKey());

    }

    public static String getGoogleOCRKey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getGoogleOCRKey());
    }

    public static String getYDTranslateAppKey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getYDTranslateAppKey());
    }

    public static String getYDTranslateAppSecret() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getYDTranslateAppSecret());
    }

    public static String getMicrosoftTranslateKey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getMicrosoftTranslateKey());
    }


    public static String getFenrorexAppkey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getFenrorexAppkey());
    }

    public static String getFenrorexSecretKey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getFenrorexSecretKey());
    }

    public static String getTakumiMiraiKey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getTakumiMiraiKey());
    }

    public static String getFMMiraiKey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getFMMiraiKey());
    }


    /**
     * The two URL getters pass through the same getPassword step as the keys, so their Bridge
     * values are handled exactly like key values.
     */
    public static String getProvider0WsUrl() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getProvider0WsUrl());
    }

    public static String getProvider0WsNicheUrl() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getProvider0WsNicheUrl());
    }

    public static String getNiutransKey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getNiutransKey());
    }

    public static String getPaddleKey() {
        return DeviceUtil.INSTANCE.getPassword(Bridge.INSTANCE.getPaddleKey());
    }


    /**
     * Unlike the string getters, the numeric methods skip getPassword and return the Bridge result
     * as is. Here the whole buffer is passed with no separate length, so the array size alone sets
     * how many samples are offered.
     */
    public static int getVolumeDB(short[] buffer) {
        return Bridge.INSTANCE.getVolumeDB(buffer);
    }

    public static float add(float a, float b) {
        return Bridge.INSTANCE.add(a, b);
    }

    public static float subtraction(float a, float b) {
        return Bridge.INSTANCE.subtraction(a, b);
    }

    /**
     * lsubtraction takes the same two floats as subtraction. Which operand order or rule each one
     * applies is decided inside Bridge, not here.
     */
    public static float lsubtraction(float a, float b) {
        return Bridge.INSTANCE.lsubtraction(a, b);
    }

    public static float multiple(float a, float b) {
        return Bridge.INSTANCE.multiple(a, b);
    }

    /**
     * As with the other arithmetic methods, any handling of a zero or special value for b is left
     * entirely to Bridge.
     */
    public static float divider(float a, float b) {
        return Bridge.INSTANCE.divider(a, b);
    }

}
