/*
 * Gson fills the entries from the "Data" array and the server's text from "RequestMsg"; either is
 * null when its key is missing.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.helplist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The help questions and answers (GethelpList). */
public class RespHelpList {
    @SerializedName("Data")
    private List<Datum> mData;
    @SerializedName("RequestMsg")
    private String mRequestMsg;

    public List<Datum> getData() {
        return mData;
    }

    public String getRequestMsg() {
        return mRequestMsg;
    }
}
