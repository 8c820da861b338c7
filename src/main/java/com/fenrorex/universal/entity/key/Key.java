/*
 * Holds the settings of one credential set as plain string properties: pdk, appid, key, secret,
 * url, credentials and three ws-prefixed values. It also holds one Glossary object, and every
 * field has a plain getter and setter. KeyConfig holds up to four of these, one per service slot.
 */
package com.fenrorex.universal.entity.key;

public class Key {

    private String  pdk;
    private String  appid;
    private String  key;
    private String  secret;
    private String  url;
    /**
     * glossary is the only field that is not a String. It is held by reference, so changes made
     * through the object returned by getGlossary show up in this Key.
     */
    private Glossary glossary;
    private String  credentials;
    private String  wsAppid;
    private String  wsAppkey;
    private String  wsApiSecret;

    public String getAppid() {
        return appid;
    }

    public String getCredentials() {
        return credentials;
    }

    public Glossary getGlossary() {
        return glossary;
    }

    public String getKey() {
        return key;
    }

    public String getPdk() {
        return pdk;
    }

    public String getSecret() {
        return secret;
    }

    public String getUrl() {
        return url;
    }

    public String getWsApiSecret() {
        return wsApiSecret;
    }

    public String getWsAppid() {
        return wsAppid;
    }

    public String getWsAppkey() {
        return wsAppkey;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    public void setGlossary(Glossary glossary) {
        this.glossary = glossary;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPdk(String pdk) {
        this.pdk = pdk;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWsApiSecret(String wsApiSecret) {
        this.wsApiSecret = wsApiSecret;
    }

    public void setWsAppid(String wsAppid) {
        this.wsAppid = wsAppid;
    }

    public void setWsAppkey(String wsAppkey) {
        this.wsAppkey = wsAppkey;
    }

    @Override
    public String toString() {
        // toString covers pdk, appid, key, secret, url and glossary in declaration order. It
        // quotes the strings but not glossary, so a null url prints as url='null' while a null
        // glossary prints as glossary=null.
        return "Key{" +
                "pdk='" + pdk + '\'' +
                ", appid='" + appid + '\'' +
                ", key='" + key + '\'' +
                ", secret='" + secret + '\'' +
                ", url='" + url + '\'' +
                ", glossary=" + glossary +
                '}';
    }
}
