package com.syrorex.gaozhongapp.listening.view.SortNameListView;

import com.syrorex.gaozhongapp.listening.model.RespWordList;

import java.util.Comparator;

/** The order of the word list: by heading letter with "#" last, then by word, ignoring case. */
public class PinyinComparator implements Comparator<RespWordList.DataBean.WordListBean> {
    @Override
    public int compare(RespWordList.DataBean.WordListBean o1, RespWordList.DataBean.WordListBean o2) {
        boolean other1 = "#".equals(o1.getSortLetters()), other2 = "#".equals(o2.getSortLetters());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int byLetter = o1.getSortLetters().compareTo(o2.getSortLetters());
        return byLetter != 0 ? byLetter : o1.getWord().trim().compareToIgnoreCase(o2.getWord().trim());
    }
}
