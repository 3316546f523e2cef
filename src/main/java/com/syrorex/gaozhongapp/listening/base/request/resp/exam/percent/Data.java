/*
 * Gson model for "Data" in a user-percent response, holding averagescore and averagetime as boxed
 * Doubles. Either stays null when its key is absent.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.exam.percent;

import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("averagescore")
    private Double mAveragescore;
    @SerializedName("averagetime")
    private Double mAveragetime;

    public Double getAveragescore() {
        return mAveragescore;
    }

    public void setAveragescore(Double mAveragescore) {
        this.mAveragescore = mAveragescore;
    }

    public Double getAveragetime() {
        return mAveragetime;
    }

    public void setAveragetime(Double mAveragetime) {
        this.mAveragetime = mAveragetime;
    }

}
