/*
 * Gson fills the notices from the "Data" array and the server's text from "RequestMsg"; either is
 * null when its key is missing.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of notices (GetNoticeListByKeys). */
public class RespMessageItem {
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
