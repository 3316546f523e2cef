/*
 * Holds one src/dst pair parsed by Gson, whose SerializedName tags map the JSON keys src and dst
 * onto the private fields exposed through the getters and setters.
 */
package com.syrorex.gaozhongapp.listening.base.request;

import com.google.gson.annotations.SerializedName;

public class TransResult {

    @SerializedName("dst")
    private String mDst;
    @SerializedName("src")
    private String mSrc;

    public String getDst() {
        return mDst;
    }

    public void setDst(String dst) {
        mDst = dst;
    }

    public String getSrc() {
        return mSrc;
    }

    public void setSrc(String src) {
        mSrc = src;
    }
}
