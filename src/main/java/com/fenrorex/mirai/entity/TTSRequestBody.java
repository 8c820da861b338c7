/*
 * A text-to-speech request body bean for Gson, holding the text plus voice settings, most of which
 * have field defaults, along with a user log, an app id and a nested user-properties object.
 * Because the defaults sit in field initializers, a new instance already carries them, and Gson
 * keeps them for keys absent from parsed JSON because it calls the implicit no-argument
 * constructor.
 */
package com.fenrorex.mirai.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TTSRequestBody {

    private String text;
    /**
     * The defaults gender "female", age 20, speed 500, volume 400 and pitch 500 are sent unless a
     * setter overrides them.
     */
    private String gender = "female";
    private int age = 20;
    private int speed = 500;
    private int volume = 400;
    private int pitch = 500;
    /**
     * The JSON keys "voice-format" and "sampling-rate" use hyphens that Java names cannot contain;
     * voiceformat has no default and is omitted while null.
     */
    @SerializedName("voice-format")
    private String voiceformat;
    @SerializedName("sampling-rate")
    private int samplingrate = 16000;
    private String userlog;
    private String appId;
    @SerializedName("user-properties")
    private UserpropertiesBean userproperties;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public String getVoiceformat() {
        return voiceformat;
    }

    public void setVoiceformat(String voiceformat) {
        this.voiceformat = voiceformat;
    }

    public int getSamplingrate() {
        return samplingrate;
    }

    public void setSamplingrate(int samplingrate) {
        this.samplingrate = samplingrate;
    }

    public String getUserlog() {
        return userlog;
    }

    public void setUserlog(String userlog) {
        this.userlog = userlog;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public UserpropertiesBean getUserproperties() {
        return userproperties;
    }

    public void setUserproperties(UserpropertiesBean userproperties) {
        this.userproperties = userproperties;
    }

    /**
     * It has the same shape as NMTRequestBody's nested bean but is a separate type, so an instance
     * of one cannot be passed to the other.
     */
    public static class UserpropertiesBean {

        private String sampleWord;
        private int sampleNumber;
        private SampleObjectBean sampleObject;
        private List<Integer> sampleArray;

        public String getSampleWord() {
            return sampleWord;
        }

        public void setSampleWord(String sampleWord) {
            this.sampleWord = sampleWord;
        }

        public int getSampleNumber() {
            return sampleNumber;
        }

        public void setSampleNumber(int sampleNumber) {
            this.sampleNumber = sampleNumber;
        }

        public SampleObjectBean getSampleObject() {
            return sampleObject;
        }

        public void setSampleObject(SampleObjectBean sampleObject) {
            this.sampleObject = sampleObject;
        }

        public List<Integer> getSampleArray() {
            return sampleArray;
        }

        public void setSampleArray(List<Integer> sampleArray) {
            this.sampleArray = sampleArray;
        }

        public static class SampleObjectBean {

            private boolean sampleBoolean;

            public boolean isSampleBoolean() {
                return sampleBoolean;
            }

            public void setSampleBoolean(boolean sampleBoolean) {
                this.sampleBoolean = sampleBoolean;
            }
        }
    }
}
