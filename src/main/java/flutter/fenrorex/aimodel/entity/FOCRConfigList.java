/*
 * Holds a list of OCRConfig objects. The setter keeps the given list reference and the getter
 * returns that same list, or null until set.
 */
package flutter.fenrorex.aimodel.entity;

import com.fenrorex.universal.entity.ocr.OCRConfig;

import java.util.List;

public class FOCRConfigList {
    private List<OCRConfig> configs;

    public List<OCRConfig> getConfigs() {
        return configs;
    }

    public void setConfigs(List<OCRConfig> configs) {
        this.configs = configs;
    }
}
