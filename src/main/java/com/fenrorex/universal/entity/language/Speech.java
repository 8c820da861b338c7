/*
 * Carries one speech item as a plain mutable bean. It holds int settings (tid, bitRate, encoding,
 * modes, mid, sign, suffix and playSpeed), a lang string, a content string and a byte array bt. No
 * setter validates a range, and the int fields default to 0 when never set.
 */
package com.fenrorex.universal.entity.language;

import java.util.Arrays;

public class Speech {

    private int tid;
    private String lang;
    private int bitRate;
    private int encoding;
    private int modes;
    private int mid;
    /**
     * bt is stored and returned by reference. setBt keeps the caller's array and getBt hands out
     * that same array, so a write through either reference changes what this Speech holds.
     */
    private byte[] bt;
    private int sign;
    private int suffix;
    private String content;
    private int playSpeed;

    public int getBitRate() {
        return bitRate;
    }
    public byte[] getBt() {
        return bt;
    }
    public String getContent() {
        return content;
    }
    public int getEncoding() {
        return encoding;
    }
    public String getLang() {
        return lang;
    }
    public int getMid() {
        return mid;
    }
    public int getModes() {
        return modes;
    }
    public int getPlaySpeed() {
        return playSpeed;
    }

    public int getSign() {
        return sign;
    }

    public int getSuffix() {
        return suffix;
    }

    public int getTid() {
        return tid;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setBt(byte[] bt) {
        this.bt = bt;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setModes(int modes) {
        this.modes = modes;
    }

    public void setPlaySpeed(int playSpeed) {
        this.playSpeed = playSpeed;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public void setSuffix(int suffix) {
        this.suffix = suffix;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    @Override
    public String toString() {
        // bt goes through Arrays.toString, so its element values print, for example bt=[1, 2, 3],
        // instead of an array identity string. A null bt prints as bt=null, and a long array makes
        // the output long as well.
        return "Speech{" +
                "tid=" + tid +
                ", lang='" + lang + '\'' +
                ", bitRate=" + bitRate +
                ", encoding=" + encoding +
                ", modes=" + modes +
                ", mid=" + mid +
                ", bt=" + Arrays.toString(bt) +
                ", sign=" + sign +
                ", suffix=" + suffix +
                ", content='" + content + '\'' +
                '}';
    }
}
