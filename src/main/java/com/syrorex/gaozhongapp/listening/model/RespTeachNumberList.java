/*
 * Unlike the list answers, "Data" here is a single object: paging counts plus the list of
 * passages. Gson fills each ListenarticleBean by field name, and nothing changes after parsing
 * because there are no setters.
 */
package com.syrorex.gaozhongapp.listening.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The passages of a unit or book (GetteachNumberList), with the counts shown above them. */
public class RespTeachNumberList {
    @SerializedName("Data")
    private DataBean data;
    @SerializedName("RequestMsg")
    private String requestMsg;

    public DataBean getData() {
        return data;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public static class DataBean {
        /**
         * The server reports these counts; nothing here checks them against the size of
         * listenarticle.
         */
        private int totalpages;
        private int totalcount;
        private List<ListenarticleBean> listenarticle;

        public int getTotalpages() {
            return totalpages;
        }

        public int getTotalcount() {
            return totalcount;
        }

        public List<ListenarticleBean> getListenarticle() {
            return listenarticle;
        }

        public static class ListenarticleBean {
            private int articleID;
            private int dataID;
            /** The audio's addresses, comma separated. */
            private String listenURL;
            /** The address of the .lrc lyrics, or empty. */
            private String listenarticle;
            private int updateincrement;
            /** Seconds. */
            private double heartime;
            /** Bytes. */
            private double hearsize;
            private int clickCount;
            private String dataImg;
            private String title;

            public int getArticleID() {
                return articleID;
            }

            public int getDataID() {
                return dataID;
            }

            /**
             * Example: "a.mp3,b.mp3" splits on the comma into two addresses; a single address has
             * no comma.
             */
            public String getListenURL() {
                return listenURL;
            }

            /**
             * Empty rather than null when the passage has no lyrics.
             */
            public String getListenarticle() {
                return listenarticle;
            }

            public int getUpdateincrement() {
                return updateincrement;
            }

            /**
             * A double in seconds: 185.0 is 3 minutes 5 seconds, and any fraction of a second is
             * kept.
             */
            public double getHeartime() {
                return heartime;
            }

            /**
             * A double in bytes: 1048576.0 is 1 MiB; making it readable is left to the caller.
             */
            public double getHearsize() {
                return hearsize;
            }

            public int getClickCount() {
                return clickCount;
            }

            public String getDataImg() {
                return dataImg;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
