package com.syrorex.gaozhongapp.listening.base;

import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.MyQuestionSection;

import java.util.List;

/** The rows of one page of a practice paper: a question group's headings and options. */
public class ListWrapper {
    private List<MyQuestionSection> map;

    public List getMap() {
        return map;
    }

    public void setMap(List<MyQuestionSection> map) {
        this.map = map;
    }
}
