package com.syrorex.gaozhongapp.listening.base;

import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.question.BaseQuestion;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Carries a paper's maps between screens: map holds the answers (question id to option) or the
 * analysis questions, rightMap the questions with their keys, in the paper's order.
 */
public class MapWrapper implements Serializable {
    private LinkedHashMap map;
    private LinkedHashMap<String, BaseQuestion> rightMap;

    public LinkedHashMap getMap() {
        return map;
    }

    public void setMap(LinkedHashMap map) {
        this.map = map;
    }

    public LinkedHashMap<String, BaseQuestion> getRightMap() {
        return rightMap;
    }

    public void setRightMap(LinkedHashMap<String, BaseQuestion> rightMap) {
        this.rightMap = rightMap;
    }
}
