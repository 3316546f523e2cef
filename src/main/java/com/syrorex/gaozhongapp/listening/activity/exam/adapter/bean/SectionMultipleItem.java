/*
 * Each instance is one row of a sectioned list that mixes row types. The first constructor makes a
 * header row with a heading string and a more flag. The second makes a content row that carries a
 * Video and an item type, which the adapter uses to pick that row's layout.
 */
package com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

/** A row of SectionMultipleItemAdapter: a heading (with a "more" mark) or an option of type 1 or 3. */
public class SectionMultipleItem extends SectionMultiEntity<Video> implements MultiItemEntity {
    private int itemType;
    private boolean isMore;

    public SectionMultipleItem(boolean isHeader, String header, boolean isMore) {
        super(isHeader, header);
        this.isMore = isMore;
    }

    /**
     * A content row keeps isMore false, and a header row keeps itemType at 0.
     */
    public SectionMultipleItem(int itemType, Video video) {
        super(video);
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isMore() {
        return isMore;
    }

    public Video getVideo() {
        // t is the Video that the content constructor passed to the superclass; a header row built
        // with the first constructor passes none.
        return t;
    }
}
