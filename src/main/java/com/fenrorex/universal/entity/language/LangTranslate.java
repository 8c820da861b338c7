/*
 * Holds translation settings for one language: an int provider, an int support and five separately
 * named string fields. copy duplicates all seven fields into a new instance, and Language.copy
 * uses it for its translate part.
 */
package com.fenrorex.universal.entity.language;

public class LangTranslate {

    private int provider;
    /**
     * The five string fields are independent of each other. No method here maps provider to one of
     * them, so reading the right field for a given provider is left to the code that uses this
     * class.
     */
    private String baidu;
    private String google;
    private String youdao;
    private String microsoft;
    private String hcicloud;
    private int support;

    /**
     * A fresh object keeps edits on the copy from reaching the original. All seven fields are
     * copied; strings share their references, which is safe to do because they are immutable.
     */
    public LangTranslate copy() {
        LangTranslate translate = new LangTranslate();
        translate.provider = this.provider;
        translate.baidu = this.baidu;
        translate.google = this.google;
        translate.youdao = this.youdao;
        translate.microsoft = this.microsoft;
        translate.hcicloud = this.hcicloud;
        translate.support = this.support;
        return translate;
    }

    public String getBaidu() {
        return baidu;
    }

    public String getGoogle() {
        return google;
    }

    public String getHcicloud() {
        return hcicloud;
    }

    public String getMicrosoft() {
        return microsoft;
    }

    public int getProvider() {
        return provider;
    }

    public int getSupport() {
        return support;
    }

    public String getYoudao() {
        return youdao;
    }

    public void setBaidu(String baidu) {
        this.baidu = baidu;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    public void setHcicloud(String hcicloud) {
        this.hcicloud = hcicloud;
    }

    public void setMicrosoft(String microsoft) {
        this.microsoft = microsoft;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public void setYoudao(String youdao) {
        this.youdao = youdao;
    }

    @Override
    public String toString() {
        // Each of the five string fields is quoted, so an unset field prints as 'null' inside
        // quotes. provider and support print bare, for example provider=2.
        return "LangTranslate{" +
                "provider=" + provider +
                ", baidu='" + baidu + '\'' +
                ", google='" + google + '\'' +
                ", youdao='" + youdao + '\'' +
                ", microsoft='" + microsoft + '\'' +
                ", hcicloud='" + hcicloud + '\'' +
                ", support=" + support +
                '}';
    }
}
