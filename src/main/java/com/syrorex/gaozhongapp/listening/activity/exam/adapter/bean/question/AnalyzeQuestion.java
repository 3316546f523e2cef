/*
 * Links a BaseQuestion to a chosen option index and a correctness flag. userOptions is a boxed
 * Integer, so it stays null until it is set, while isUserRight defaults to false. The class is
 * Serializable, and its question field is a BaseQuestion, which is Serializable too.
 */
package com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.question;

import java.io.Serializable;

public class AnalyzeQuestion implements Serializable {
    private BaseQuestion question;
    private Integer userOptions;
    private boolean isUserRight;

    public BaseQuestion getQuestion() {
        return question;
    }

    public void setQuestion(BaseQuestion question) {
        this.question = question;
    }

    public Integer getUserOptions() {
        return userOptions;
    }

    public void setUserOptions(Integer userOptions) {
        this.userOptions = userOptions;
    }

    public boolean isUserRight() {
        return isUserRight;
    }

    public void setUserRight(boolean userRight) {
        isUserRight = userRight;
    }
}
