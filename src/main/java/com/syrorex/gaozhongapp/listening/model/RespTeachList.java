/*
 * Gson parses the shelf answer into a list of DataBean books, each read-only after parsing, under
 * the top-level "Data" array and "RequestMsg" text.
 */
package com.syrorex.gaozhongapp.listening.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The books of one shelf (GetteachList): textbook audio, news or essays. */
public class RespTeachList {
    @SerializedName("Data")
    private List<DataBean> data;
    @SerializedName("RequestMsg")
    private String requestMsg;

    public List<DataBean> getData() {
        return data;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public static class DataBean {
        /**
         * Matched to JSON keys by their exact field names; a missing number reads as 0 and a
         * missing text as null.
         */
        private int id;
        private String teachImg;
        private String floattext;
        private String teachName;
        private int clickcount;
        /** The colour of the badge on the cover, as #RRGGBB. */
        private String floatcolor;

        public int getId() {
            return id;
        }

        public String getTeachImg() {
            return teachImg;
        }

        public String getFloattext() {
            return floattext;
        }

        public String getTeachName() {
            return teachName;
        }

        public int getClickcount() {
            return clickcount;
        }

        /**
         * Returned as raw text, so turning the #RRGGBB value into a colour is left to the caller.
         */
        public String getFloatcolor() {
            return floatcolor;
        }
    }
}
