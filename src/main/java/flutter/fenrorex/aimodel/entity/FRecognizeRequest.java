/*
 * Mutable request that carries a session number, a language id and a recognize mode as ints. Each
 * starts at 0 until set, and the setters accept any value without checks.
 */
package flutter.fenrorex.aimodel.entity;

public class FRecognizeRequest {
    private int session;
    private int langId;
    private int recognizeMode;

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

    public int getRecognizeMode() {
        return recognizeMode;
    }

    public void setRecognizeMode(int recognizeMode) {
        this.recognizeMode = recognizeMode;
    }
}
