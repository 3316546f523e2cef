/*
 * Wraps a reply that has a list of version entries under "Data" and a message under "RequestMsg",
 * both mapped by the @SerializedName keys.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.version;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespUpdate {

    /**
     * This field is null when "Data" is absent, while an empty JSON array gives an empty list.
     */
    @SerializedName("Data")
    private List<Datum> mData;
    @SerializedName("RequestMsg")
    private String mRequestMsg;

    public List<Datum> getData() {
        return mData;
    }

    public void setData(List<Datum> data) {
        mData = data;
    }

    public String getRequestMsg() {
        return mRequestMsg;
    }

    public void setRequestMsg(String requestMsg) {
        mRequestMsg = requestMsg;
    }

    @Override
    public String toString() {
        // Concatenating mData calls List.toString, which in turn calls each Datum.toString. A null
        // list prints as null.
        return "RespUpdate{" +
                "mData=" + mData +
                ", mRequestMsg='" + mRequestMsg + '\'' +
                '}';
    }
}
