/*
 * Section row for a list of QuestionItem entries: the first constructor builds a header with a
 * title and an isMore flag, and the second wraps one item and leaves isMore false.
 */
package com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MySection extends SectionEntity<QuestionItem> {

    private boolean isMore;
    public MySection(boolean isHeader, String header,boolean isMore) {
        super(isHeader, header);
        this.isMore = isMore;
    }
    public MySection(QuestionItem QuestionItem) {
        super(QuestionItem);
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }
}
