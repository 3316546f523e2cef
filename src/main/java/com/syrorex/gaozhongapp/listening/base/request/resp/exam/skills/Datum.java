/*
 * Holds one parsed JSON entry made of a "problem" string and a "title" string. Gson fills each
 * field through its @SerializedName key, and a key missing from the JSON leaves that field null.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.exam.skills;

import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("problem")
    private String mProblem;
    @SerializedName("title")
    private String mTitle;

    public String getProblem() {
        return mProblem;
    }

    public void setProblem(String problem) {
        mProblem = problem;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

}
