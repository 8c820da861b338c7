/*
 * Describes one language's synthesis settings as ints and strings, with a copy method that
 * Language.copy uses for its synthesis part. The getters and setters here read and write provider,
 * language, voicer, gender and support directly.
 */
package com.fenrorex.universal.entity.language;

public class LangSynthesis {

    private int provider;
    private String language;
    private String voicer;
    private String voicer2;
    private int gender;
    private int gender2;
    private int support;

    /**
     * copy returns a new instance rather than this, so later setters on either object do not
     * affect the other. Strings are shared by reference, which is enough because they cannot
     * change.
     */
    public LangSynthesis copy() {
        LangSynthesis synthesis = new LangSynthesis();
        synthesis.provider = this.provider;
        synthesis.language = this.language;
        synthesis.voicer = this.voicer;
        synthesis.gender = this.gender;
        synthesis.support = this.support;
        return synthesis;
    }

    public int getGender() {
        return gender;
    }

    public String getLanguage() {
        return language;
    }

    public int getProvider() {
        return provider;
    }

    public int getSupport() {
        return support;
    }

    public String getVoicer() {
        return voicer;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public void setVoicer(String voicer) {
        this.voicer = voicer;
    }

    @Override
    public String toString() {
        // toString quotes language and voicer but prints the ints bare. For example, gender 1 and
        // support 0 appear as gender=1, support=0, and a null voicer appears as voicer='null'.
        return "LangSynthesis{" +
                "provider=" + provider +
                ", language='" + language + '\'' +
                ", voicer='" + voicer + '\'' +
                ", gender=" + gender +
                ", support=" + support +
                '}';
    }
}
