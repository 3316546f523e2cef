package com.syrorex.gaozhongapp.listening.model;

import com.google.gson.annotations.SerializedName;

/** The answer to collecting or un-collecting a sentence or article. */
public class UpdateCollectionInfo {
    @SerializedName("RequestMsg")
    private String requestMsg;

    public String getRequestMsg() {
        return requestMsg;
    }
}
