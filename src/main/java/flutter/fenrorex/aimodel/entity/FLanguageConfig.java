/*
 * Holds a list of FLanguage entries. The setter keeps the given list reference and the getter
 * returns that same list, or null until set.
 */
package flutter.fenrorex.aimodel.entity;

import java.util.List;

public class FLanguageConfig {
    private List<FLanguage> languages;

    public List<FLanguage> getLanguages() {
        return languages;
    }

    public void setLanguages(List<FLanguage> languages) {
        this.languages = languages;
    }
}
