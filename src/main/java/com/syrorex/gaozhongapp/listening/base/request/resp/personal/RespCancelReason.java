/*
 * Has the same two-string shape as RespCancel. Because there is no @SerializedName, the JSON keys
 * must equal the field names, and renaming a field changes which key fills it.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.personal;

public class RespCancelReason {

    private String RequestMsg;
    private String Data;

    public String getRequestMsg() {
        return RequestMsg;
    }

    public void setRequestMsg(String RequestMsg) {
        this.RequestMsg = RequestMsg;
    }

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }

}
