// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout), which no registry serves: a row of
// titled tabs over a ViewPager of fragments. A tap on a tab turns the pager; the tab of the shown page is
// drawn in the selected colour with the indicator under it.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabs;
    private ViewPager viewPager;
    private int currentTab;
    private int selectColor = Color.BLACK;
    private int unselectColor = Color.GRAY;
    private int indicatorColor = Color.BLACK;
    private float indicatorHeight = 2;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity activity, final ArrayList<Fragment> fragments) {
        viewPager = vp;
        vp.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                updateTabs();
            }
        });
        tabs.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(30, 20, 30, 20);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index, true);
                }
            });
            tabs.addView(tab);
        }
        currentTab = vp.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? selectColor : unselectColor);
            if (selected) {
                android.graphics.drawable.GradientDrawable line = new android.graphics.drawable.GradientDrawable();
                line.setColor(indicatorColor);
                line.setSize(1, Math.max(1, (int) (indicatorHeight * density)));
                tab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, line);
            } else {
                tab.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int tab, boolean smoothScroll) {
        currentTab = tab;
        if (viewPager != null) {
            viewPager.setCurrentItem(tab, smoothScroll);
        }
        updateTabs();
    }

    public void setTextSelectColor(int color) {
        selectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        unselectColor = color;
        updateTabs();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        updateTabs();
    }

    public void setIndicatorHeight(float heightDp) {
        indicatorHeight = heightDp;
        updateTabs();
    }

    /**
     * Ignored in this stub, so the indicator never follows the title width, unlike FlycoTabLayout,
     * where this setter sizes the indicator to the title text.
     */
    public void setIndicatorWidthEqualTitle(boolean equal) {
    }

    /**
     * This setter and the two divider setters below it have empty bodies here, so no dividers are
     * drawn between tabs, unlike FlycoTabLayout, which draws them with the given colour, width and
     * padding.
     */
    public void setDividerColor(int color) {
    }

    public void setDividerWidth(float widthDp) {
    }

    public void setDividerPadding(float paddingDp) {
    }

}
