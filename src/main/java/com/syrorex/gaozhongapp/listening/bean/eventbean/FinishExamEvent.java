/*
 * Mutable pair of an exam id and a finished flag, both set by the constructor and replaceable
 * through setters; both fields are package-private.
 */
package com.syrorex.gaozhongapp.listening.bean.eventbean;

public class FinishExamEvent {

    long examId;
    boolean isFinish;

    public FinishExamEvent(long examId, boolean isFinish) {
        this.examId = examId;
        this.isFinish = isFinish;
    }

    public long getExamId() {
        return examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }
}
