/*
 * Describes one language entry: id, scope, name, subname and tag, plus three nested settings
 * objects for recognition, synthesis and translation. copy builds a deep copy by calling copy on
 * each nested object. As a result, edits to the copy's nested settings leave the original's
 * unchanged, while the simple fields are copied by value or by an immutable reference.
 */
package com.fenrorex.universal.entity.language;

public class Language {

    private int id;
    private int scope;
    private String name;
    private String subname;
    private String tag;
    private LangRecognize recognition;
    private LangSynthesis synthesis;
    private LangTranslate translate;

    /**
     * Precondition: recognition, synthesis and translate must all be set before calling this. A
     * null one makes its copy call throw NullPointerException, and the new Language is never
     * returned. The nested copies run in the order recognition, synthesis, translate, so a failure
     * stops at the first null.
     */
    public Language copy() {
        Language language = new Language();
        language.id = this.id;
        language.name = this.name;
        language.scope = this.scope;
        language.tag = this.tag;
        language.subname = this.subname;
        language.recognition = this.recognition.copy();
        language.synthesis = this.synthesis.copy();
        language.translate = this.translate.copy();
        return language;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LangRecognize getRecognition() {
        return recognition;
    }

    public int getScope() {
        return scope;
    }

    public String getSubname() {
        return subname;
    }

    public LangSynthesis getSynthesis() {
        return synthesis;
    }

    public String getTag() {
        return tag;
    }

    public LangTranslate getTranslate() {
        return translate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecognition(LangRecognize recognition) {
        this.recognition = recognition;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public void setSynthesis(LangSynthesis synthesis) {
        this.synthesis = synthesis;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTranslate(LangTranslate translate) {
        this.translate = translate;
    }

    @Override
    public String toString() {
        // The three nested objects are appended through their own toString, so the output nests
        // LangRecognize{...}, LangSynthesis{...} and LangTranslate{...}, or prints null for a part
        // that is unset.
        return "Language{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", subname='" + subname + '\'' +
                ", tag='" + tag + '\'' +
                ", recognition=" + recognition +
                ", synthesis=" + synthesis +
                ", translate=" + translate +
                '}';
    }
}
