package com.syrorex.gaozhongapp.listening.request.qq;

/** QQ's answer to the union id look-up. */
public class QQResp {
    private String client_id;
    private String openid;
    private String unionid;

    public String getUnionid() {
        return unionid;
    }
}
