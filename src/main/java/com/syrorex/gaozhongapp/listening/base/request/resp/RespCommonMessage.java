/*
 * Gson model for a response whose JSON object carries the keys "Data" and "RequestMsg", keeping
 * both as plain strings, so any nested structure under "Data" stays unparsed text.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp;

import com.google.gson.annotations.SerializedName;

public class RespCommonMessage {

    @SerializedName("Data")
    private String mData;
    @SerializedName("RequestMsg")
    private String mRequestMsg;

    public String getData() {
        return mData;
    }

    public void setData(String mData) {
        this.mData = mData;
    }

    public String getRequestMsg() {
        return mRequestMsg;
    }

    public void setRequestMsg(String mRequestMsg) {
        this.mRequestMsg = mRequestMsg;
    }

    /**
     * Quotes both values for logging; a null field prints as null without quotes around it.
     */
    @Override
    public String toString() {
        return "RespCommonMessage{" +
                "mData='" + mData + '\'' +
                ", mRequestMsg='" + mRequestMsg + '\'' +
                '}';
    }
}
