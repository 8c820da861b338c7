/*
 * Wraps a list of OCRConfig entries in one field. The getter returns the stored list reference
 * itself.
 */
package com.fenrorex.universal.entity.ocr;

import java.util.List;

public class OCRBean {
    private List<OCRConfig> ocr;

    public List<OCRConfig> getOcr() {
        return ocr;
    }

    public void setOcr(List<OCRConfig> ocr) {
        this.ocr = ocr;
    }
}
