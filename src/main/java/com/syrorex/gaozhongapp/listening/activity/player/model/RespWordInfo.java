/*
 * Gson maps a word lookup reply onto these classes. The outer object holds the Data payload and a
 * RequestMsg status. DataBean holds a sound flag string and the list of words. Each WordListBean
 * holds one word's strings and many list-valued fields. Only the two top-level fields carry
 * @SerializedName, so inside DataBean and WordListBean each Java field name must match its JSON
 * key exactly. There are no setters, so the objects are only read after parsing.
 */
package com.syrorex.gaozhongapp.listening.activity.player.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A word's dictionary entry (GetwordInfo). */
public class RespWordInfo {
    @SerializedName("Data")
    private DataBean data;
    @SerializedName("RequestMsg")
    private String requestMsg;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** "true" when the word has sound. */
        private String americanaudioSta;
        /**
         * Null when the key is missing, and an empty list when the reply sends an empty array.
         */
        private List<WordListBean> wordList;

        public String getAmericanaudioSta() {
            return americanaudioSta;
        }

        public List<WordListBean> getWordList() {
            return wordList;
        }
    }

    /**
     * Declared static so Gson can create it without an enclosing RespWordInfo instance.
     */
    public static class WordListBean {
        private String word;
        private String wordEnglish;
        private String wordAmerican;
        private String wordAmericanUrl;
        /**
         * A primitive, so a missing key reads as false rather than null.
         */
        private boolean isphrase;
        private String worddefinition;
        /**
         * Every List field here stays null when its key is missing, so a caller must check for
         * null before iterating.
         */
        private List<String> worddefinitionstr;
        private List<String> wordexamplestr;
        private List<String> wordExamplesourcestr;
        private List<String> wordexamplechistr;
        private List<String> wordmatchstr;
        private List<String> wordchangestr;
        private List<String> wordexpandstr;
        private List<String> wordsynonymstr;
        private List<String> wordantonymstr;
        /**
         * The String fields likewise stay null when their key is missing.
         */
        private String wordplural;
        private String wordtoplevel;
        private String wordnear;
        private String wordantonym;
        private String worddiscrimination;
        private String wordnote;

        public String getWord() {
            return word;
        }

        public String getWordEnglish() {
            return wordEnglish;
        }

        public String getWordAmerican() {
            return wordAmerican;
        }

        public String getWordAmericanUrl() {
            return wordAmericanUrl;
        }

        public boolean isIsphrase() {
            return isphrase;
        }

        public String getWorddefinition() {
            return worddefinition;
        }

        public List<String> getWorddefinitionstr() {
            return worddefinitionstr;
        }

        public List<String> getWordexamplestr() {
            return wordexamplestr;
        }

        public List<String> getWordExamplesourcestr() {
            return wordExamplesourcestr;
        }

        public List<String> getWordexamplechistr() {
            return wordexamplechistr;
        }

        public List<String> getWordmatchstr() {
            return wordmatchstr;
        }

        public List<String> getWordchangestr() {
            return wordchangestr;
        }

        public List<String> getWordexpandstr() {
            return wordexpandstr;
        }

        public List<String> getWordsynonymstr() {
            return wordsynonymstr;
        }

        public List<String> getWordantonymstr() {
            return wordantonymstr;
        }

        public String getWordplural() {
            return wordplural;
        }

        public String getWordtoplevel() {
            return wordtoplevel;
        }

        public String getWordnear() {
            return wordnear;
        }

        public String getWordantonym() {
            return wordantonym;
        }

        public String getWorddiscrimination() {
            return worddiscrimination;
        }

        public String getWordnote() {
            return wordnote;
        }
    }
}
