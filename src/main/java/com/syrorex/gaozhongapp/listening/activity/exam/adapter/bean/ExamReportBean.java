/*
 * Pairs a question id with the option string recorded for it. toString prints both and wraps the
 * option in single quotes, so id 5 with option A gives ExamReportBean{questionID=5,
 * selectoption='A'}.
 */
package com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean;

public class ExamReportBean {
    Long questionID;
    String selectoption;

    public ExamReportBean(Long questionID, String selectoption) {
        this.questionID = questionID;
        this.selectoption = selectoption;
    }

    @Override
    public String toString() {
        return "ExamReportBean{" +
                "questionID=" + questionID +
                ", selectoption='" + selectoption + '\'' +
                '}';
    }

    public Long getQuestionID() {
        return questionID;
    }

    public void setQuestionID(Long questionID) {
        this.questionID = questionID;
    }

    public String getSelectoption() {
        return selectoption;
    }

    public void setSelectoption(String selectoption) {
        this.selectoption = selectoption;
    }
}
