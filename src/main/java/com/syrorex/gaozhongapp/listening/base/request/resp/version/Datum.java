/*
 * Holds one parsed JSON entry of version data: a file URL, a flag and four strings, which Gson
 * fills through the @SerializedName keys. toString prints every field in declaration order.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.version;

import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("apkfileurl")
    private String mApkfileurl;
    /**
     * This field is a boxed Boolean, so it is null when "constraint" is absent. Using
     * getConstraint() directly in an if condition then throws NullPointerException.
     */
    @SerializedName("constraint")
    private Boolean mConstraint;
    /**
     * The size arrives as a String, not a number, so it must be parsed before any numeric
     * comparison.
     */
    @SerializedName("targetsize")
    private String mTargetsize;
    @SerializedName("update")
    private String mUpdate;
    @SerializedName("updateContent")
    private String mUpdateContent;
    @SerializedName("versions")
    private String mVersions;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes but mConstraint is not, and a null String
        // prints as 'null'. For example: Datum{mApkfileurl='null', mConstraint=true,
        // mTargetsize='12', ...}.
        return "Datum{" +
                "mApkfileurl='" + mApkfileurl + '\'' +
                ", mConstraint=" + mConstraint +
                ", mTargetsize='" + mTargetsize + '\'' +
                ", mUpdate='" + mUpdate + '\'' +
                ", mUpdateContent='" + mUpdateContent + '\'' +
                ", mVersions='" + mVersions + '\'' +
                '}';
    }

    public String getApkfileurl() {
        return mApkfileurl;
    }

    public void setApkfileurl(String apkfileurl) {
        mApkfileurl = apkfileurl;
    }

    public Boolean getConstraint() {
        return mConstraint;
    }

    public void setConstraint(Boolean constraint) {
        mConstraint = constraint;
    }

    public String getTargetsize() {
        return mTargetsize;
    }

    public void setTargetsize(String targetsize) {
        mTargetsize = targetsize;
    }

    public String getUpdate() {
        return mUpdate;
    }

    public void setUpdate(String update) {
        mUpdate = update;
    }

    public String getUpdateContent() {
        return mUpdateContent;
    }

    public void setUpdateContent(String updateContent) {
        mUpdateContent = updateContent;
    }

    public String getVersions() {
        return mVersions;
    }

    public void setVersions(String versions) {
        mVersions = versions;
    }

}
