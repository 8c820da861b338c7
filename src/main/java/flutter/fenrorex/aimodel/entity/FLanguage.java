/*
 * Mutable holder for one language entry: an int id, a name, a country code, a flag string, and one
 * display name per locale suffix, each in its own field. Every accessor reads or writes its field
 * directly, with no checks or conversion. No constructor is declared, so an instance starts with
 * all strings null and langId 0 until setters run.
 */
package flutter.fenrorex.aimodel.entity;

public class FLanguage {
    private String countryCode;
    /**
     * An int, so an entry whose id was never set reads as 0 rather than null.
     */
    private int langId;
    private String name;
    /**
     * The subname fields do not fall back to each other. If subnameFR was never set, getSubnameFR
     * returns null even when subnameEN holds a value.
     */
    private String subnameEN;
    private String subnameHK;
    private String subnameZH;
    private String subnameJA;
    private String subnameRU;
    private String subnameKO;
    private String subnameES;
    private String subnameFR;
    private String subnameNL;
    private String subnamePT;
    private String subnameIT;
    private String subnameTW;
    private String subnameDE;
    private String subnameTH;
    private String subnameVI;
    /**
     * Stored as given; no format is checked here.
     */
    private String flag;



    public int getLangId() {
        return langId;
    }

    /**
     * Any int is accepted, including 0 or negative values, and nothing checks that ids are unique
     * across entries.
     */
    public void setLangId(int langId) {
        this.langId = langId;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters in this class take null and store it as is, which overwrites any earlier value.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getSubnameEN() {
        return subnameEN;
    }

    public void setSubnameEN(String subnameEN) {
        this.subnameEN = subnameEN;
    }

    public String getSubnameHK() {
        return subnameHK;
    }

    public void setSubnameHK(String subnameHK) {
        this.subnameHK = subnameHK;
    }

    public String getSubnameZH() {
        return subnameZH;
    }

    public void setSubnameZH(String subnameZH) {
        this.subnameZH = subnameZH;
    }

    public String getSubnameJA() {
        return subnameJA;
    }

    public void setSubnameJA(String subnameJA) {
        this.subnameJA = subnameJA;
    }

    public String getSubnameRU() {
        return subnameRU;
    }

    public void setSubnameRU(String subnameRU) {
        this.subnameRU = subnameRU;
    }

    public String getSubnameKO() {
        return subnameKO;
    }

    public void setSubnameKO(String subnameKO) {
        this.subnameKO = subnameKO;
    }

    public String getSubnameES() {
        return subnameES;
    }

    public void setSubnameES(String subnameES) {
        this.subnameES = subnameES;
    }

    public String getSubnameFR() {
        return subnameFR;
    }

    public void setSubnameFR(String subnameFR) {
        this.subnameFR = subnameFR;
    }

    public String getSubnameNL() {
        return subnameNL;
    }

    public void setSubnameNL(String subnameNL) {
        this.subnameNL = subnameNL;
    }

    public String getSubnamePT() {
        return subnamePT;
    }

    public void setSubnamePT(String subnamePT) {
        this.subnamePT = subnamePT;
    }

    public String getSubnameIT() {
        return subnameIT;
    }

    public void setSubnameIT(String subnameIT) {
        this.subnameIT = subnameIT;
    }

    public String getSubnameTW() {
        return subnameTW;
    }

    public void setSubnameTW(String subnameTW) {
        this.subnameTW = subnameTW;
    }

    public String getSubnameDE() {
        return subnameDE;
    }

    public void setSubnameDE(String subnameDE) {
        this.subnameDE = subnameDE;
    }

    public String getSubnameTH() {
        return subnameTH;
    }

    public void setSubnameTH(String subnameTH) {
        this.subnameTH = subnameTH;
    }

    public String getSubnameVI() {
        return subnameVI;
    }

    public void setSubnameVI(String subnameVI) {
        this.subnameVI = subnameVI;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * countryCode is independent of langId and the subnames; nothing here keeps them consistent.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
