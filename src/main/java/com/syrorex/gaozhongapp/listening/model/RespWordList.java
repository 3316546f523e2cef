/*
 * "Data" here is a single object: one audio flag for the whole list, plus the words themselves.
 * Each WordListBean has setters as well as getters, so entries can be changed or built after Gson
 * parses them.
 */
package com.syrorex.gaozhongapp.listening.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A word list (GetwordList). */
public class RespWordList {
    @SerializedName("Data")
    private DataBean data;
    @SerializedName("RequestMsg")
    private String requestMsg;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** "true" when the words have sound. */
        private String americanaudioSta;
        private List<WordListBean> wordList;

        /**
         * Kept as text, so it is compared with "true" as a string; a missing flag reads as null.
         */
        public String getAmericanaudioSta() {
            return americanaudioSta;
        }

        public List<WordListBean> getWordList() {
            // Null when the answer has no wordList key, so check it before iterating.
            return wordList;
        }

        public static class WordListBean {
            private String word;
            private boolean isphrase;
            private String wordAmerican;
            private String wordAmericanUrl;
            private String wordDefinition;
            /** The heading the word is listed under: its first letter, or "#". */
            private String sortLetters;

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            /**
             * The getter adds an "is" prefix to a field whose name already starts with "is",
             * giving isIsphrase.
             */
            public boolean isIsphrase() {
                return isphrase;
            }

            public void setIsphrase(boolean isphrase) {
                this.isphrase = isphrase;
            }

            public String getWordAmerican() {
                return wordAmerican;
            }

            public void setWordAmerican(String wordAmerican) {
                this.wordAmerican = wordAmerican;
            }

            public String getWordAmericanUrl() {
                return wordAmericanUrl;
            }

            public void setWordAmericanUrl(String wordAmericanUrl) {
                this.wordAmericanUrl = wordAmericanUrl;
            }

            public String getWordDefinition() {
                return wordDefinition;
            }

            public void setWordDefinition(String wordDefinition) {
                this.wordDefinition = wordDefinition;
            }

            public String getSortLetters() {
                return sortLetters;
            }

            /**
             * Any string is accepted; the single-letter-or-"#" rule is kept only by whoever sets
             * it.
             */
            public void setSortLetters(String sortLetters) {
                this.sortLetters = sortLetters;
            }
        }
    }
}
