/*
 * Plain copy of a RecognizerReply, made by createBy or filled through setters. It holds a session,
 * a language id, the recognized text and two flags.
 */
package flutter.fenrorex.aimodel.entity;

import com.fenrorex.model.ai.recognizer.RecognizerReply;

public class FRecognizeReply {
    private int session;
    private int langId;
    private String text;
    /**
     * Boxed so an unset flag can be held as null. isLast() and isValid() read null as false, so
     * callers always get a plain boolean.
     */
    private Boolean isLast;
    private Boolean isValid;


    /**
     * Copies the five values one by one, so reply must not be null.
     */
    public static FRecognizeReply createBy(RecognizerReply reply) {
        FRecognizeReply fRReply = new FRecognizeReply();

        fRReply.session = reply.getSession();
        fRReply.langId = reply.getLangId();
        fRReply.text = reply.getText();
        fRReply.isLast = reply.isLast();
        fRReply.isValid = reply.isValid();
        return fRReply;
    }



    public boolean isLast() {
        // A field that was never set is null, so this returns false; Boolean.TRUE gives true.
        return isLast != null && isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public boolean isValid() {
        return isValid != null && isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
