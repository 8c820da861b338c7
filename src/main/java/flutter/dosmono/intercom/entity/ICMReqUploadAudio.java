/*
 * Mutable holder of one string and two int fields, each reached only through its plain getter and
 * setter; the ints default to 0 and the string to null until set.
 */
package flutter.dosmono.intercom.entity;

public class ICMReqUploadAudio {
    private String monoid;

    private int use;

    private int sourceapp;

    public String getMonoid() {
        return monoid;
    }

    public void setMonoid(String monoid) {
        this.monoid = monoid;
    }

    public int getUse() {
        return use;
    }

    public void setUse(int use) {
        this.use = use;
    }

    public int getSourceapp() {
        return sourceapp;
    }

    public void setSourceapp(int sourceapp) {
        this.sourceapp = sourceapp;
    }
}
