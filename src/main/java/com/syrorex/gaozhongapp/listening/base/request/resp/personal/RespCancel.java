/*
 * Holds a reply's RequestMsg and Data strings. There is no @SerializedName, so a reflective mapper
 * such as Gson matches JSON keys to these exact field names.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.personal;

public class RespCancel {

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
