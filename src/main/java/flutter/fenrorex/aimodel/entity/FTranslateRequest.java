/*
 * Mutable translation request holding a session, source and target language ids, the text to
 * translate, and a provider id. Setters store any value without checks.
 */
package flutter.fenrorex.aimodel.entity;

public class FTranslateRequest {
    private int session;
    private int srcLangId;
    private int dstLangId;
    private String text;
    //翻译引擎
    private int defaultProvider = -1;

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public int getSrcLangId() {
        return srcLangId;
    }

    public void setSrcLangId(int srcLangId) {
        this.srcLangId = srcLangId;
    }

    public int getDstLangId() {
        return dstLangId;
    }

    public void setDstLangId(int dstLangId) {
        this.dstLangId = dstLangId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDefaultProvider() {
        return defaultProvider;
    }

    public void setDefaultProvider(int defaultProvider) {
        this.defaultProvider = defaultProvider;
    }
}
