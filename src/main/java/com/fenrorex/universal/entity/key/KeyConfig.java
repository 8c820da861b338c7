/*
 * Binds one int provider to up to four Key objects, one each for synthesis, recognizer, translate
 * and ocr. KeyBean collects these in a list. Any slot may be null, since nothing here requires a
 * value to be set.
 */
package com.fenrorex.universal.entity.key;

public class KeyConfig {

    private int provider;
    private Key synthesis;
    private Key recognizer;
    private Key translate;
    private Key ocr;

    public Key getOcr() {
        return ocr;
    }

    public int getProvider() {
        return provider;
    }

    public Key getRecognizer() {
        return recognizer;
    }

    public Key getSynthesis() {
        return synthesis;
    }

    public Key getTranslate() {
        return translate;
    }

    public void setOcr(Key ocr) {
        this.ocr = ocr;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public void setRecognizer(Key recognizer) {
        this.recognizer = recognizer;
    }

    public void setSynthesis(Key synthesis) {
        this.synthesis = synthesis;
    }

    public void setTranslate(Key translate) {
        this.translate = translate;
    }

    @Override
    public String toString() {
        // Each Key is appended through its own toString. A null slot prints as ocr=null, while a
        // set slot prints its full nested Key{...} text.
        return "KeyConfig{" +
                "provider=" + provider +
                ", synthesis=" + synthesis +
                ", recognizer=" + recognizer +
                ", translate=" + translate +
                ", ocr=" + ocr +
                '}';
    }
}
