/*
 * Row model for a sectioned list built on the com.chad.library SectionEntity, where each row is
 * either a header carrying a title string or an item wrapping a Video. Both kinds of row also
 * carry questionT, questionD, a clickable flag and a question id. The id is a boxed Long, so it
 * stays null when null is passed in.
 */
package com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MyQuestionSection extends SectionEntity<Video> {
    private int questionT;
    private int questionD;
    private boolean clickable;
    private Long questionId;

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public int getQuestionT() {
        return questionT;
    }

    public void setQuestionT(int questionT) {
        this.questionT = questionT;
    }

    public int getQuestionD() {
        return questionD;
    }

    public void setQuestionD(int questionD) {
        this.questionD = questionD;
    }

    public String getDisc() {
        return disc;
    }

    public void setDisc(String disc) {
        this.disc = disc;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    private String disc;
    private boolean isMore;
    /**
     * Header row: passes isHeader and header on to SectionEntity, and it is the only constructor
     * that sets isMore and disc.
     */
    public MyQuestionSection(boolean isHeader, String header,boolean isMore,String disc,
                             int questionT,int questionD, boolean clickable,Long questionId) {
        super(isHeader, header);
        this.questionT = questionT;
        this.questionD = questionD;
        this.isMore = isMore;
        this.disc =disc;
        this.clickable=clickable;
        this.questionId=questionId;
    }
    /**
     * Item row wrapping a Video; disc stays null and isMore stays false, because this constructor
     * does not set them.
     */
    public MyQuestionSection(Video video,  int questionT,int questionD,
                             boolean clickable,Long questionId) {
        super(video);
        this.questionT = questionT;
        this.questionD = questionD;
        this.clickable=clickable;
        this.questionId=questionId;
    }
}
