/*
 * Carries one parsed JSON record of four strings. Gson fills the fields through their
 * @SerializedName keys rather than the field names, so a field can be renamed freely, but changing
 * a key string breaks the mapping.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.helplist;

import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("helpName")
    private String mHelpName;
    @SerializedName("helpcon")
    private String mHelpcon;
    /**
     * The key is upper-case "ID", and Gson matches keys by exact case, so a payload that sends
     * "id" leaves this field null.
     */
    @SerializedName("ID")
    private String mID;
    @SerializedName("userID")
    private String mUserID;

    public String getHelpName() {
        return mHelpName;
    }

    public void setHelpName(String helpName) {
        mHelpName = helpName;
    }

    public String getHelpcon() {
        return mHelpcon;
    }

    public void setHelpcon(String helpcon) {
        mHelpcon = helpcon;
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

}
