/*
 * Holds one display entry as a plain mutable bean: an int id, a name, a set of subname strings
 * that differ only by suffix, a flag string and a country code. Every field has one getter and one
 * setter. No method checks, trims or converts a value, so setters store whatever they are given,
 * including null, and getters return it unchanged. FlagBean groups these entries in its language
 * list.
 */
package com.fenrorex.universal.entity.flag;

public class Flag {

    /**
     * id is a primitive int, so an entry that never has setId called reports 0. Every String field
     * here starts as null instead.
     */
    private int id;
    private String name;
    /**
     * Each subname field is independent. No getter falls back to another suffix when its own value
     * is null, so a caller wanting a default must choose one itself.
     */
    private String subname_en;
    private String subname_zh;
    private String subname_hk;
    private String subname_tw;
    private String subname_de;
    private String subname_es;
    private String subname_fr;
    private String subname_it;
    private String subname_ja;
    private String subname_ko;
    private String subname_nl;
    private String subname_pt;
    private String subname_ru;
    private String subname_th;
    private String subname_vi;
    private String flag;
    /**
     * CountryCode is the only field that starts with a capital letter. Renaming it changes the
     * name that any field-based mapping of this class sees, even though the accessor names would
     * stay the same.
     */
    private String CountryCode;

    public String getCountryCode() {
        return CountryCode;
    }
    public String getFlag() {
        return flag;
    }
    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getSubname_de() {
        return subname_de;
    }
    public String getSubname_en() {
        return subname_en;
    }
    public String getSubname_es() {
        return subname_es;
    }
    public String getSubname_fr() {
        return subname_fr;
    }
    public String getSubname_hk() {
        return subname_hk;
    }
    public String getSubname_it() {
        return subname_it;
    }
    public String getSubname_ja() {
        return subname_ja;
    }
    public String getSubname_ko() {
        return subname_ko;
    }
    public String getSubname_nl() {
        return subname_nl;
    }
    public String getSubname_pt() {
        return subname_pt;
    }
    public String getSubname_ru() {
        return subname_ru;
    }
    public String getSubname_th() {
        return subname_th;
    }
    public String getSubname_tw() {
        return subname_tw;
    }
    public String getSubname_vi() {
        return subname_vi;
    }
    public String getSubname_zh() {
        return subname_zh;
    }


    /**
     * The parameter has the same name as the field, so this. is needed. Without it the assignment
     * would write the parameter to itself and leave the field null.
     */
    public void setCountryCode(String CountryCode) {
        this.CountryCode = CountryCode;
    }
    public void setFlag(String flag) {
        this.flag = flag;
    }
    /**
     * The plain assignment accepts any int, including negatives and duplicates of other entries'
     * ids. Nothing here enforces uniqueness.
     */
    public void setId(int id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setSubname_de(String subname_de) {
        this.subname_de = subname_de;
    }
    public void setSubname_en(String subname_en) {
        this.subname_en = subname_en;
    }
    public void setSubname_es(String subname_es) {
        this.subname_es = subname_es;
    }
    public void setSubname_fr(String subname_fr) {
        this.subname_fr = subname_fr;
    }
    public void setSubname_hk(String subname_hk) {
        this.subname_hk = subname_hk;
    }
    public void setSubname_it(String subname_it) {
        this.subname_it = subname_it;
    }
    public void setSubname_ja(String subname_ja) {
        this.subname_ja = subname_ja;
    }
    public void setSubname_ko(String subname_ko) {
        this.subname_ko = subname_ko;
    }
    public void setSubname_nl(String subname_nl) {
        this.subname_nl = subname_nl;
    }
    public void setSubname_pt(String subname_pt) {
        this.subname_pt = subname_pt;
    }
    public void setSubname_ru(String subname_ru) {
        this.subname_ru = subname_ru;
    }
    public void setSubname_th(String subname_th) {
        this.subname_th = subname_th;
    }
    public void setSubname_tw(String subname_tw) {
        this.subname_tw = subname_tw;
    }
    public void setSubname_vi(String subname_vi) {
        this.subname_vi = subname_vi;
    }
    public void setSubname_zh(String subname_zh) {
        this.subname_zh = subname_zh;
    }
}
