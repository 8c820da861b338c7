/*
 * Flat bean for a single translated segment, with the same kind of fields as
 * ResponseBody.TranslatedBean but without unk_src_text, with an int score and with src_tokenized
 * spelled with an underscore. XinyiTranslate parses replies into ResponseBody instead.
 */
package com.fenrorex.xinyi.translate.entity;

public class XinyiTranslatResult {

    /**
     * line_num : 0
     * rank : -1
     * ret_code : 1009
     * score : -1
     * src_tokenized : We protect your privacy by doing translations privately on our servers.
     * src_text : We protect your privacy by doing translations privately on our servers.
     * text : 我们通过在我们的服务器上私下进行翻译来保护您的隐私。
     */

    private int line_num;
    private int rank;
    private int ret_code;
    /**
     * An int, so it holds whole scores like -1 but not fractional ones like the doubles in
     * TranslatedBean.
     */
    private int score;
    /**
     * Matches the JSON key src_tokenized, not the hyphenated src-tokenized that TranslatedBean
     * maps.
     */
    private String src_tokenized;
    private String src_text;
    private String text;

    public int getLine_num() {
        return line_num;
    }

    public void setLine_num(int line_num) {
        this.line_num = line_num;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSrc_tokenized() {
        return src_tokenized;
    }

    public void setSrc_tokenized(String src_tokenized) {
        this.src_tokenized = src_tokenized;
    }

    public String getSrc_text() {
        return src_text;
    }

    public void setSrc_text(String src_text) {
        this.src_text = src_text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
