/*
 * Gson turns the "Data" array into units, each a name and a numeric id.
 */
package com.syrorex.gaozhongapp.listening.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The units of a book (GetteachcatalogList). */
public class RespTeachcatalogList {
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
        private String catalogName;
        /**
         * The JSON key is upper-case "ID", so the field needs SerializedName; a missing id reads
         * as 0.
         */
        @SerializedName("ID")
        private int id;

        public String getCatalogName() {
            return catalogName;
        }

        public int getID() {
            return id;
        }
    }
}
