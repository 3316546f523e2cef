package com.syrorex.gaozhongapp.listening.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Shrinks the cards beside the one in the middle of the pager, when scaling is on. */
public class ShadowTransformer implements ViewPager.PageTransformer {
    private boolean scaling;

    public ShadowTransformer(ViewPager viewPager, CardPagerAdapter adapter) {
    }

    public void enableScaling(boolean enable) {
        scaling = enable;
    }

    @Override
    public void transformPage(View page, float position) {
        float scale = scaling ? 1 - 0.1f * Math.min(1f, Math.abs(position)) : 1f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
