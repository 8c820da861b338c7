/*
 * Plain holder for a synthesis result, filled from a SynthesisReply by createBy or field by field
 * through setters. It keeps the session, language id, audio type and audio file path, and the
 * getters return the stored values unchanged.
 */
package flutter.fenrorex.aimodel.entity;

import com.fenrorex.model.ai.synthesis.SynthesisReply;

public class FSynthesisReply {
    private int session;
    private int langId;
    private int audioType;
    private String audioPath;

    /**
     * Copies the four values, so later changes to reply do not show up in this object. reply must
     * not be null.
     */
    public static FSynthesisReply createBy(SynthesisReply reply) {
        FSynthesisReply fSReply = new FSynthesisReply();

        fSReply.session = reply.getSession();
        fSReply.audioPath = reply.getAudioPath();
        fSReply.langId = reply.getLangId();
        fSReply.audioType = reply.getAudioType();

        return fSReply;
    }


    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }
}
