package com.fenrorex.mirai.entity;

import java.util.List;

/**
 * A mutable holder for a result made of sentence entries, each with utterance text, words and an
 * integer confidence; the list stays null until it is set.
 */
public class ASRRespone {

    private List<SentenceInfoBean> sentenceInfo;
    public List<SentenceInfoBean> getSentenceInfo() {
        return sentenceInfo;
    }

    public void setSentenceInfo(List<SentenceInfoBean> sentenceInfo) {
        this.sentenceInfo = sentenceInfo;
    }

    /**
     * Static nested, so it can be created without an outer instance; confidence reads 0 when it
     * was never set.
     */
    public static class SentenceInfoBean {
        private String utterance;
        private String words;
        private int confidence;

        public String getUtterance() {
            return utterance;
        }

        public void setUtterance(String utterance) {
            this.utterance = utterance;
        }

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }

        public int getConfidence() {
            return confidence;
        }

        public void setConfidence(int confidence) {
            this.confidence = confidence;
        }
    }
}
