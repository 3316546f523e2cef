/*
 * Models one parsed JSON record with content, time, id, link, image, type and status fields, which
 * Gson fills through the @SerializedName keys. The class implements Serializable, so a whole
 * record can pass through Java serialization. Every field is a String, a boxed type or an int, and
 * all of these serialize.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Datum implements Serializable {

    @SerializedName("content")
    private String mContent;
    @SerializedName("createTime")
    private String mCreateTime;
    /**
     * This field is a boxed Long, so a missing or null key leaves it null. Unboxing that null into
     * a long throws NullPointerException.
     */
    @SerializedName("dataID")
    private Long mDataID;
    @SerializedName("expcontent")
    private String mExpcontent;
    @SerializedName("ID")
    private Long mID;
    @SerializedName("jumplink")
    private String mJumplink;
    /**
     * The keys "NotImg", "TheImg" and "ID" start with capitals. Gson matches keys by exact case,
     * so the JSON must use this casing.
     */
    @SerializedName("NotImg")
    private String mNotImg;
    /**
     * This field is a primitive int, so a missing "noticeType" leaves it at 0. A value of 0
     * therefore cannot be told apart from an absent type.
     */
    @SerializedName("noticeType")
    private int mNoticeType;
    /**
     * This field is a boxed Boolean and can be true, false, or null when "status" is absent. An if
     * test on getStatus() with a null value throws NullPointerException.
     */
    @SerializedName("status")
    private Boolean mStatus;
    @SerializedName("TheImg")
    private String mTheImg;
    @SerializedName("userID")
    private Long mUserID;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public Long getDataID() {
        return mDataID;
    }

    public void setDataID(Long dataID) {
        mDataID = dataID;
    }

    public String getExpcontent() {
        return mExpcontent;
    }

    public void setExpcontent(String expcontent) {
        mExpcontent = expcontent;
    }

    public Long getID() {
        return mID;
    }

    public void setID(Long ID) {
        mID = ID;
    }

    public String getJumplink() {
        return mJumplink;
    }

    public void setJumplink(String jumplink) {
        mJumplink = jumplink;
    }

    public String getNotImg() {
        return mNotImg;
    }

    public void setNotImg(String notImg) {
        mNotImg = notImg;
    }

    public int getNoticeType() {
        return mNoticeType;
    }

    public void setNoticeType(int noticeType) {
        mNoticeType = noticeType;
    }

    public Boolean getStatus() {
        return mStatus;
    }

    public void setStatus(Boolean status) {
        mStatus = status;
    }

    public String getTheImg() {
        return mTheImg;
    }

    public void setTheImg(String theImg) {
        mTheImg = theImg;
    }

    public Long getUserID() {
        return mUserID;
    }

    public void setUserID(Long userID) {
        mUserID = userID;
    }

}
