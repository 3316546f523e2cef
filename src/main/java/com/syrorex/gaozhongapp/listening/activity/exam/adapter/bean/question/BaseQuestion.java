/*
 * Question record filled by Gson: each @SerializedName maps a JSON key such as answer or options
 * onto its m-prefixed field, so the Java fields can be renamed freely but the key strings must
 * match the JSON being parsed. It holds a single option string and a list of options, plus the
 * answer, original text, question text and a numeric type. The ids and the type are boxed Longs,
 * so keys missing from the JSON leave them null.
 */
package com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.question;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BaseQuestion implements Serializable {
    @SerializedName("answer")
    private String mAnswer;
    @SerializedName("dataID")
    private Long mDataID;
    @SerializedName("id")
    private Long mId;
    @SerializedName("option")
    private String mOption;
    /**
     * Kept separate from option above; each field maps its own key, and Gson leaves either one
     * null when its key is missing.
     */
    @SerializedName("options")
    private List<String> mOptions;
    @SerializedName("original")
    private String mOriginal;
    @SerializedName("question")
    private String mQuestion;
    @SerializedName("type")
    private Long mType;

    public String getAnswer() {
        return mAnswer;
    }

    public void setAnswer(String answer) {
        mAnswer = answer;
    }

    public Long getDataID() {
        return mDataID;
    }

    public void setDataID(Long dataID) {
        mDataID = dataID;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public String getOption() {
        return mOption;
    }

    public void setOption(String option) {
        mOption = option;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public void setOptions(List<String> options) {
        mOptions = options;
    }

    public String getOriginal() {
        return mOriginal;
    }

    public void setOriginal(String original) {
        mOriginal = original;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public void setQuestion(String question) {
        mQuestion = question;
    }

    public Long getType() {
        return mType;
    }

    public void setType(Long type) {
        mType = type;
    }

}
