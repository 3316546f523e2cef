/*
 * The top-level login reply as Gson parses it: a list of Datum records under Data and a status
 * message under RequestMsg.
 */
package com.syrorex.gaozhongapp.listening.activity.login;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The account a login gives (PostLogindetails). */
public class RespLoginDetails {
    /**
     * Null when the reply has no Data key, and an empty list when Data is an empty array.
     */
    @SerializedName("Data")
    private List<Datum> mData;
    @SerializedName("RequestMsg")
    private String mRequestMsg;

    public List<Datum> getmData() {
        return mData;
    }

    public String getRequestMsg() {
        return mRequestMsg;
    }

    @Override
    public String toString() {
        return "RespLoginDetails{mData=" + mData + ", mRequestMsg='" + mRequestMsg + "'}";
    }
}
