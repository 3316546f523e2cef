/*
 * Gson builds this from the collect-list answer: the "Data" array becomes DataBean entries whose
 * server fields are bound by their own names. The app then fills the remaining fields of each
 * entry through setters, so one object carries both the server's record and the local files.
 */
package com.syrorex.gaozhongapp.listening.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A user's collected sentences or articles (GetcollectList). */
public class RespCollectList {
    /**
     * Null, not empty, when the answer has no "Data" key.
     */
    @SerializedName("Data")
    private List<DataBean> data;
    @SerializedName("RequestMsg")
    private String requestMsg;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** The sentence's id (the number after "@@" in the lyrics), or the article's id. */
        private int dataID;
        /**
         * With no SerializedName, Gson matches these fields to JSON keys spelled exactly like
         * them, including case.
         */
        private int articleID;
        private int updateincrement;
        private String title;
        // Filled on the device: the downloaded files and the sentence's text.
        private String lrc;
        private String audioUrl;
        private String english;
        private String chinese;

        public int getDataID() {
            return dataID;
        }

        public int getArticleID() {
            return articleID;
        }

        public int getUpdateincrement() {
            return updateincrement;
        }

        public String getTitle() {
            return title;
        }

        public String getLrc() {
            return lrc;
        }

        /**
         * Only the fields filled on the device have setters; the server's fields stay as parsed.
         */
        public void setLrc(String lrc) {
            this.lrc = lrc;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public String getEnglish() {
            return english;
        }

        public void setEnglish(String english) {
            this.english = english;
        }

        public String getChinese() {
            return chinese;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }
    }
}
