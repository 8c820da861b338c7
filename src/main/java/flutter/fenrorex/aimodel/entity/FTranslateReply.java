/*
 * Plain holder for a translation result, filled from a TranslateReply by createBy or through
 * setters. It keeps the session, the source and target language ids and the translated text, and
 * the getters return the stored values unchanged.
 */
package flutter.fenrorex.aimodel.entity;

import com.fenrorex.model.ai.translate.TranslateReply;

public class FTranslateReply {
    private int session;
    private int srcLangId;
    private int dstLangId;
    private String resultText;

    /**
     * Copies the four values into a fresh object, so later changes to reply do not reach it. reply
     * must not be null.
     */
    public static FTranslateReply createBy(TranslateReply reply) {
        FTranslateReply fTReply = new FTranslateReply();

        fTReply.session = reply.getSession();
        fTReply.srcLangId = reply.getSrcLangId();
        fTReply.dstLangId = reply.getDstLangId();
        fTReply.resultText = reply.getResultText();

        return fTReply;
    }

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

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }
}
