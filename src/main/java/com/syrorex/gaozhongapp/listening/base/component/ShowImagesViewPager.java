/*
 * Adds nothing to ViewPager; its context-and-attributes constructor lets a layout inflate it from
 * XML.
 */
package com.syrorex.gaozhongapp.listening.base.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The image viewer's pager. */
public class ShowImagesViewPager extends ViewPager {
    public ShowImagesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
