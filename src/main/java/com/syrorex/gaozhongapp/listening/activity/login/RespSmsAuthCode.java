/*
 * Holds a JSON response read by Gson, where the keys "Data" and "RequestMsg" are bound to two
 * string fields that are read and written through plain getters and setters.
 */
package com.syrorex.gaozhongapp.listening.activity.login;

import com.google.gson.annotations.SerializedName;

public class RespSmsAuthCode {

    @SerializedName("Data")
    private String mData;
    @SerializedName("RequestMsg")
    private String mRequestMsg;

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public String getRequestMsg() {
        return mRequestMsg;
    }

    public void setRequestMsg(String requestMsg) {
        mRequestMsg = requestMsg;
    }
}
