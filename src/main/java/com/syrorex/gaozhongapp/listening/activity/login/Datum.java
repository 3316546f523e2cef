/*
 * Gson fills one account record from a login reply, binding each field to its JSON key through
 * @SerializedName. A Java field can be renamed freely, but changing a key string breaks parsing.
 * Nothing sets the fields after parsing.
 */
package com.syrorex.gaozhongapp.listening.activity.login;

import com.google.gson.annotations.SerializedName;

/** The account of a login. */
public class Datum {
    @SerializedName("userID")
    private Long mUserID;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("userName")
    private String mUserName;
    @SerializedName("avatar")
    private String mAvatar;
    /**
     * The boxed Long fields stay null when their key is missing, so unboxing one needs a null
     * check first.
     */
    @SerializedName("learnLength")
    private Long mLearnLength;
    @SerializedName("practicecount")
    private Long mPracticecount;
    @SerializedName("noticecount")
    private Long mNoticecount;
    /**
     * A primitive boolean, so a missing status key reads as false rather than null.
     */
    @SerializedName("status")
    private boolean mStatus;

    public Long getUserID() {
        return mUserID;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public Long getLearnLength() {
        return mLearnLength;
    }

    public Long getPracticecount() {
        return mPracticecount;
    }

    public Long getNoticecount() {
        return mNoticecount;
    }

    public boolean getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        // Prints only the id, phone and name, and leaves out the other five fields.
        return "Datum{userID=" + mUserID + ", phone='" + mPhone + "', userName='" + mUserName + "'}";
    }
}
