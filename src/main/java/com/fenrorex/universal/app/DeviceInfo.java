/*
 * Keeps device and push settings in the private SharedPreferences file named DeviceInfo. getPrefs
 * builds a fresh object from the stored values, callers change it through chaining setters, and
 * toPrefs writes ten fields back in one synchronous commit. The record-gain and BLE-record flags
 * live only in memory, and neither method reads or writes them.
 */
package com.fenrorex.universal.app;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceInfo {

    public static DeviceInfo getPrefs(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        SharedPreferences preferences = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        // A missing key falls back to true for supportBpush and autoUpdateConfig, to an empty
        // string for the text fields and to -1 for the int fields.
        deviceInfo.supportBpush = preferences.getBoolean("supportBpush", true);
        deviceInfo.pushUrl = preferences.getString("pushUrl", "");
        deviceInfo.pushDevid = preferences.getString("pushDevid", "");
        deviceInfo.pushAccount = preferences.getString("pushAccount", "");
        deviceInfo.pushTags = preferences.getString("pushTags", "");
        deviceInfo.devType = preferences.getInt("devType", -1);
        deviceInfo.onlyMarkType = preferences.getInt("onlyMarkType", -1);
        // The stored key is capitalised, unlike the field name; toPrefs must use the same
        // spelling, or the value reads back empty.
        deviceInfo.identification = preferences.getString("Identification", "");
        deviceInfo.autoUpdateConfig = preferences.getBoolean("autoUpdateConfig", true);
        deviceInfo.from = preferences.getInt("from", -1);
        return deviceInfo;
    }

    /**
     * A DeviceInfo built with new rather than getPrefs has zero ints, so saving it stores devType
     * 0, not the -1 that getPrefs uses for a missing key.
     */
    public static void toPrefs(Context context, DeviceInfo deviceInfo) {
        SharedPreferences preferences = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        // Passing a null string field removes its key, so after saving and reloading it comes back
        // as an empty string. commit blocks until the write is done, and its success result is
        // ignored.
        preferences.edit()
                .putBoolean("supportBpush", deviceInfo.supportBpush)
                .putString("pushUrl", deviceInfo.pushUrl)
                .putString("pushDevid", deviceInfo.pushDevid)
                .putString("pushAccount", deviceInfo.pushAccount)
                .putString("pushTags", deviceInfo.pushTags)
                .putInt("devType", deviceInfo.devType)
                .putInt("onlyMarkType", deviceInfo.onlyMarkType)
                .putString("Identification", deviceInfo.identification)
                .putBoolean("autoUpdateConfig", deviceInfo.autoUpdateConfig)
                .putInt("from", deviceInfo.from)
                .commit();
    }

    private int devType;
    private int onlyMarkType;
    private String identification;
    private String pushUrl;
    private String pushDevid;
    private String pushAccount;
    private String pushTags;
    private boolean autoUpdateConfig;
    /**
     * Not saved by toPrefs or loaded by getPrefs, so after a reload this is always false.
     */
    private boolean enabledRecordGain = false;
    /**
     * Also kept only in memory; every getPrefs call gives back 0.
     */
    private int recordGainMultiple = 0;
    private boolean supportBpush;
    private boolean enableBleRecord = false;
    private int from;

    public int getDevType() {
        return devType;
    }

    public int getFrom() {
        return from;
    }

    public String getIdentification() {
        return identification;
    }

    public int getOnlyMarkType() {
        return onlyMarkType;
    }

    public String getPushAccount() {
        return pushAccount;
    }

    public String getPushDevid() {
        return pushDevid;
    }

    public String getPushTags() {
        return pushTags;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public int getRecordGainMultiple() {
        return recordGainMultiple;
    }

    public boolean isAutoUpdateConfig() {
        return autoUpdateConfig;
    }

    public boolean isEnableBleRecord() {
        return enableBleRecord;
    }

    public boolean isEnabledRecordGain() {
        return enabledRecordGain;
    }

    public boolean isSupportBpush() {
        return supportBpush;
    }

    /**
     * Each setter returns this, so calls can be chained before the object is passed to toPrefs.
     */
    public DeviceInfo setAutoUpdateConfig(boolean autoUpdateConfig) {
        this.autoUpdateConfig = autoUpdateConfig;
        return this;
    }

    public DeviceInfo setDevType(int devType) {
        this.devType = devType;
        return this;
    }

    public DeviceInfo setEnableBleRecord(boolean enableBleRecord) {
        this.enableBleRecord = enableBleRecord;
        return this;
    }

    public DeviceInfo setEnabledRecordGain(boolean enabledRecordGain) {
        this.enabledRecordGain = enabledRecordGain;
        return this;
    }

    public DeviceInfo setFrom(int from) {
        this.from = from;
        return this;
    }

    public DeviceInfo setIdentification(String identification) {
        this.identification = identification;
        return this;
    }

    public DeviceInfo setOnlyMarkType(int onlyMarkType) {
        this.onlyMarkType = onlyMarkType;
        return this;
    }

    public DeviceInfo setPushAccount(String pushAccount) {
        this.pushAccount = pushAccount;
        return this;
    }

    public DeviceInfo setPushDevid(String pushDevid) {
        this.pushDevid = pushDevid;
        return this;
    }

    public DeviceInfo setPushTags(String pushTags) {
        this.pushTags = pushTags;
        return this;
    }

    public DeviceInfo setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
        return this;
    }

    public DeviceInfo setRecordGainMultiple(int recordGainMultiple) {
        this.recordGainMultiple = recordGainMultiple;
        return this;
    }

    public DeviceInfo setSupportBpush(boolean supportBpush) {
        this.supportBpush = supportBpush;
        return this;
    }

}
