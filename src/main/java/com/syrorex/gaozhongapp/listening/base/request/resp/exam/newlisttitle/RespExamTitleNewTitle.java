/*
 * Gson fills the categories from the "Data" array and the server's text from "RequestMsg"; either
 * stays null when its key is missing.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.exam.newlisttitle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The categories of papers (GetcategoryList). */
public class RespExamTitleNewTitle {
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
