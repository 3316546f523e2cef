/*
 * Gson fills the tips from the "Data" array and the server's text from "RequestMsg"; either is
 * null when its key is missing.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.exam.skills;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The answering tips (GetproblemList). */
public class RespSkills {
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
