/*
 * A request body bean meant for Gson serialization, holding source text, a user log, an app id,
 * two string-id lists and a nested user-properties object. Gson maps the fields by their Java
 * names, except where @SerializedName gives the JSON key. Setters store what they are given with
 * no validation.
 */
package com.fenrorex.mirai.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NMTRequestBody {

    private String source;
    private String userlog;
    private String appId;
    /**
     * Gson reads and writes this field under the key "user-properties"; the other fields keep
     * their Java names, so appId stays "appId".
     */
    @SerializedName("user-properties")
    private UserpropertiesBean userproperties;
    /**
     * The setters keep the caller's list reference as is, so later changes to that list show up in
     * this body.
     */
    private List<String> dids;
    private List<String> tmids;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public List<String> getDids() {
        return dids;
    }

    public void setDids(List<String> dids) {
        this.dids = dids;
    }

    public List<String> getTmids() {
        return tmids;
    }

    public void setTmids(List<String> tmids) {
        this.tmids = tmids;
    }

    /**
     * Serialized as a nested JSON object: sampleObject becomes an inner object and sampleArray
     * becomes an array of integers.
     */
    public static class UserpropertiesBean {

        private String sampleWord;
        /**
         * Primitive fields are always written, as 0 if never set, while null references are left
         * out under Gson's default settings.
         */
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
