/*
 * Gson model for the exam-list response, mapping "Data" to a typed Data object and "RequestMsg" to
 * a string.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.exam.examlist;

import com.google.gson.annotations.SerializedName;

public class RespExamList {

    /**
     * Stays null if the response has no "Data" key, so check it before calling getInformation.
     */
    @SerializedName("Data")
    private Data data;
    @SerializedName("RequestMsg")
    private String requestMsg;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public void setRequestMsg(String requestMsg) {
        this.requestMsg = requestMsg;
    }

}
