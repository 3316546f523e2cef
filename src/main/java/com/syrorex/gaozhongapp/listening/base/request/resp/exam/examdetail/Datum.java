/*
 * Gson model for one exam-detail record: an id, a title, a type, six inforcon strings and six
 * question lists. The record is read straight from JSON through the @SerializedName keys, with no
 * logic of its own, so callers read fields only through the getters. Any key missing from the JSON
 * leaves its field null, including every list, so a caller must null-check before iterating or
 * unboxing.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.exam.examdetail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Datum {

    /**
     * Boxed Long rather than long, so an absent "id" stays null instead of 0; unboxing it into a
     * primitive would then throw a NullPointerException.
     */
    @SerializedName("id")
    private Long mId;
    @SerializedName("inforcon")
    private String mInforcon;
    @SerializedName("inforcon1")
    private String mInforcon1;
    @SerializedName("inforcon2")
    private String mInforcon2;
    @SerializedName("inforcon3")
    private String mInforcon3;
    @SerializedName("inforcon4")
    private String mInforcon4;
    @SerializedName("inforcon5")
    private String mInforcon5;
    /**
     * Each question list is declared with its own BaseQuestion subclass, and Gson reads the
     * element type from the generic field type, so "question" elements become Question,
     * "question1" elements become Question1, and so on up to Question5.
     */
    @SerializedName("question")
    private List<Question> mQuestion;
    @SerializedName("question1")
    private List<Question1> mQuestion1;
    @SerializedName("question2")
    private List<Question2> mQuestion2;
    @SerializedName("question3")
    private List<Question3> mQuestion3;
    @SerializedName("question4")
    private List<Question4> mQuestion4;
    @SerializedName("question5")
    private List<Question5> mQuestion5;
    @SerializedName("title")
    private String mTitle;
    /**
     * Kept as a boxed Long like mId, so an absent "type" reads back as null; comparing it with ==
     * against another Long compares references, so equals or unboxing is needed.
     */
    @SerializedName("type")
    private Long mType;

    public Long getId() {
        return mId;
    }

    public void setId(Long mId) {
        this.mId = mId;
    }

    public String getInforcon() {
        return mInforcon;
    }

    public void setInforcon(String mInforcon) {
        this.mInforcon = mInforcon;
    }

    public String getInforcon1() {
        return mInforcon1;
    }

    public void setInforcon1(String mInforcon1) {
        this.mInforcon1 = mInforcon1;
    }

    public String getInforcon2() {
        return mInforcon2;
    }

    public void setInforcon2(String mInforcon2) {
        this.mInforcon2 = mInforcon2;
    }

    public String getInforcon3() {
        return mInforcon3;
    }

    public void setInforcon3(String mInforcon3) {
        this.mInforcon3 = mInforcon3;
    }

    public String getInforcon4() {
        return mInforcon4;
    }

    public void setInforcon4(String mInforcon4) {
        this.mInforcon4 = mInforcon4;
    }

    public String getInforcon5() {
        return mInforcon5;
    }

    public void setInforcon5(String mInforcon5) {
        this.mInforcon5 = mInforcon5;
    }

    /**
     * Returns the list Gson built, not a copy, so changes made through it are seen by every holder
     * of this record.
     */
    public List<Question> getQuestion() {
        return mQuestion;
    }

    public void setQuestion(List<Question> mQuestion) {
        this.mQuestion = mQuestion;
    }

    public List<Question1> getQuestion1() {
        return mQuestion1;
    }

    public void setQuestion1(List<Question1> mQuestion1) {
        this.mQuestion1 = mQuestion1;
    }

    public List<Question2> getQuestion2() {
        return mQuestion2;
    }

    public void setQuestion2(List<Question2> mQuestion2) {
        this.mQuestion2 = mQuestion2;
    }

    public List<Question3> getQuestion3() {
        return mQuestion3;
    }

    public void setQuestion3(List<Question3> mQuestion3) {
        this.mQuestion3 = mQuestion3;
    }

    public List<Question4> getQuestion4() {
        return mQuestion4;
    }

    public void setQuestion4(List<Question4> mQuestion4) {
        this.mQuestion4 = mQuestion4;
    }

    public List<Question5> getQuestion5() {
        return mQuestion5;
    }

    public void setQuestion5(List<Question5> mQuestion5) {
        this.mQuestion5 = mQuestion5;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public Long getType() {
        return mType;
    }

    public void setType(Long mType) {
        this.mType = mType;
    }

}
