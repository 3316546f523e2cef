/*
 * Holds one parsed JSON record of a user's name, phone, avatar, counts and flags, which Gson fills
 * through the @SerializedName keys. The fields mix primitives and boxed types, and that choice
 * decides what a missing key yields: 0 or false for the int and the boolean, and null for the Long
 * and String fields.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.personal;

import com.google.gson.annotations.SerializedName;

public class Datum {

    /**
     * This field is a primitive int, so it reads 0 when "newstate" is absent from the JSON.
     */
    @SerializedName("newstate")
    private int mNewstate;
    @SerializedName("avatar")
    private String mAvatar;
    /**
     * The type is Long rather than long, so a missing value stays null. A caller that unboxes it,
     * for example in arithmetic or comparison, throws NullPointerException.
     */
    @SerializedName("learnLength")
    private Long mLearnLength;
    @SerializedName("noticecount")
    private Long mNoticecount;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("practicecount")
    private Long mPracticecount;
    /**
     * This field is a primitive boolean, so an absent "status" reads as false.
     */
    @SerializedName("status")
    private boolean mStatus;
    @SerializedName("userID")
    private Long mUserID;
    @SerializedName("userName")
    private String mUserName;

    public int getNewstate() {
        return mNewstate;
    }

    /**
     * The parameter has the same name as the field, so the this. qualifier is what makes the
     * assignment reach the field.
     */
    public void setNewstate(int mNewstate) {
        this.mNewstate = mNewstate;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public Long getLearnLength() {
        return mLearnLength;
    }

    public void setLearnLength(Long learnLength) {
        mLearnLength = learnLength;
    }

    public Long getNoticecount() {
        return mNoticecount;
    }

    public void setNoticecount(Long noticecount) {
        mNoticecount = noticecount;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public Long getPracticecount() {
        return mPracticecount;
    }

    public void setPracticecount(Long practicecount) {
        mPracticecount = practicecount;
    }

    public boolean getStatus() {
        return mStatus;
    }

    public void setStatus(boolean status) {
        mStatus = status;
    }

    public Long getUserID() {
        return mUserID;
    }

    public void setUserID(Long userID) {
        mUserID = userID;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

}
