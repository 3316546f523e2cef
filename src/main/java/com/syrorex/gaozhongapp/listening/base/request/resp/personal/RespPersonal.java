/*
 * Gson fills the profile list from "Data" and the server's text from "RequestMsg"; either is null
 * when its key is missing.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.personal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The profile of GetUserInfo. */
public class RespPersonal {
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
