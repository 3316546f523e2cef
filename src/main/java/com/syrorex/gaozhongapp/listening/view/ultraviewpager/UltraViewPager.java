package com.syrorex.gaozhongapp.listening.view.ultraviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The paper's pager: pages side by side, with no indicator or automatic turning. */
public class UltraViewPager extends ViewPager {
    private boolean infiniteLoop;

    public enum ScrollMode {
        HORIZONTAL
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollMode(ScrollMode scrollMode) {
    }

    public void disableIndicator() {
    }

    public void disableAutoScroll() {
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    /** Turns to the next page; after the last, to the first when looping. */
    public void scrollNextPage() {
        int next = getCurrentItem() + 1;
        if (getAdapter() != null && next >= getAdapter().getCount()) {
            next = infiniteLoop ? 0 : getCurrentItem();
        }
        setCurrentItem(next, true);
    }
}
