package com.syrorex.gaozhongapp.listening.activity.myself.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** A grid that measures all its rows, for a list inside a scrolling page. */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
