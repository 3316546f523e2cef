/*
 * Gson model for one category entry holding a categoryName and an id, both left null when their
 * key is missing.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.exam.newlisttitle;

import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("categoryName")
    private String mCategoryName;
    @SerializedName("id")
    private Long mId;

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long mId) {
        this.mId = mId;
    }

}
