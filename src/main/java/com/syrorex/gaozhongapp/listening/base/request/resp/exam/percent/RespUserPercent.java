/*
 * Gson model wrapping the percent Data under the "Data" key together with the "RequestMsg" string.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.exam.percent;

import com.google.gson.annotations.SerializedName;

public class RespUserPercent {

    /**
     * Null when "Data" is missing; check it before reading the averages.
     */
    @SerializedName("Data")
    private Data mData;
    @SerializedName("RequestMsg")
    private String mRequestMsg;

    public Data getData() {
        return mData;
    }

    public void setData(Data mData) {
        this.mData = mData;
    }

    public String getRequestMsg() {
        return mRequestMsg;
    }

    public void setRequestMsg(String mRequestMsg) {
        this.mRequestMsg = mRequestMsg;
    }
}
