package com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean;

/** A cell of the answer sheet: the question's number and its state (see ReadySubmitSectionAdapter). */
public class QuestionItem {
    private final String questionTitle;
    private final int questionState;

    public QuestionItem(String questionTitle, int questionState) {
        this.questionTitle = questionTitle;
        this.questionState = questionState;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public int getQuestionState() {
        return questionState;
    }
}
