package com.syrorex.gaozhongapp.listening.bean.eventbean;

/** Sent by the answer sheet: go back to the question with this number. */
public class ChangeOptionsEvent {
    private final int postion;

    public ChangeOptionsEvent(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
