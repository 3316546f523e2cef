/*
 * Gson parses the edit answer into a list of profiles under "Data", each read-only after parsing.
 */
package com.syrorex.gaozhongapp.listening.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The profile after an edit (PostUpdateUserInfoDetails). */
public class UpdateUserInfo {
    @SerializedName("Data")
    private List<DataBean> data;
    @SerializedName("RequestMsg")
    private String requestMsg;

    public List<DataBean> getData() {
        return data;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    /**
     * Fields are bound by their exact names; any field the answer leaves out reads as null.
     */
    public static class DataBean {
        private String userName;
        private String phone;
        private String avatar;

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
