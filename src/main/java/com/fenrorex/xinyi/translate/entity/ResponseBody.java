/*
 * Gson fills these classes from the service's JSON reply: a return code and a list of translation
 * entries, each holding an id and a list of translated segments with their text and scoring data.
 * Gson matches JSON keys to field names, so the underscore names must stay as they are, or those
 * fields keep their defaults. XinyiTranslate reads only translation, then each entry's translated
 * list, then each segment's text.
 */
package com.fenrorex.xinyi.translate.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseBody {

    /**
     * retcode : 1000
     * translation : [{"translated":[{"line_num":0,"rank":-1,"ret_code":1009,"score":-1.0010876655578613,"src-tokenized":"Good evening everyone.","src_text":"Good evening everyone.","text":"大家下午好。","unk_src_text":""}],"translationId":"_7e73bddf24925cb31fad8f5eb1550f53"}]
     */

    private int retcode;
    /**
     * Gson leaves this null when the key is absent, which XinyiTranslate treats as a failed
     * translation.
     */
    private List<TranslationBean> translation;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public List<TranslationBean> getTranslation() {
        return translation;
    }

    public void setTranslation(List<TranslationBean> translation) {
        this.translation = translation;
    }

    /**
     * Static so Gson can create it without an enclosing ResponseBody.
     */
    public static class TranslationBean {
        /**
         * translated : [{"line_num":0,"rank":-1,"ret_code":1009,"score":-1.0010876655578613,"src-tokenized":"Good evening everyone.","src_text":"Good evening everyone.","text":"大家下午好。","unk_src_text":""}]
         * translationId : _7e73bddf24925cb31fad8f5eb1550f53
         */

        private String translationId;
        /**
         * May be null or empty, in which case XinyiTranslate adds nothing for this entry.
         */
        private List<TranslatedBean> translated;

        public String getTranslationId() {
            return translationId;
        }

        public void setTranslationId(String translationId) {
            this.translationId = translationId;
        }

        public List<TranslatedBean> getTranslated() {
            return translated;
        }

        public void setTranslated(List<TranslatedBean> translated) {
            this.translated = translated;
        }

        /**
         * One translated segment; its JSON keys mix snake case and a hyphen.
         */
        public static class TranslatedBean {
            /**
             * line_num : 0
             * rank : -1
             * ret_code : 1009
             * score : -1.0010876655578613
             * src-tokenized : Good evening everyone.
             * src_text : Good evening everyone.
             * text : 大家下午好。
             * unk_src_text :
             */

            private int line_num;
            /**
             * rank, ret_code and the other metadata fields are stored but never read by
             * XinyiTranslate.
             */
            private int rank;
            private int ret_code;
            /**
             * A double because scores are fractional, such as -1.0010876655578613 in the sample.
             */
            private double score;
            /**
             * The key contains a hyphen, which no Java field name can hold, so the annotation maps
             * it.
             */
            @SerializedName("src-tokenized")
            private String srctokenized;
            private String src_text;
            /**
             * The translated segment text that XinyiTranslate appends to its output.
             */
            private String text;
            private String unk_src_text;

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

            public double getScore() {
                return score;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public String getSrctokenized() {
                return srctokenized;
            }

            public void setSrctokenized(String srctokenized) {
                this.srctokenized = srctokenized;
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

            public String getUnk_src_text() {
                return unk_src_text;
            }

            public void setUnk_src_text(String unk_src_text) {
                this.unk_src_text = unk_src_text;
            }
        }
    }
}
